/*
 * Drives the avatar photo loader against a fake contacts provider registered under the contacts
 * authority. The test steps the loader thread's looper by virtual time, then checks three things:
 * the files under PhotoFileWriter.PHOTO_DIR, the path the loader reports, and the account id lists
 * posted on the default EventBus. The static ROWS list is shared with the provider. setUp clears
 * it and registers the test before each test; tearDown unregisters and quits the loader thread.
 */
package avatar.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.base.utils.AppHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The account avatars as the contacts screens load them: the loader's thread reads the MeeTime
 * photo rows of the contacts provider, writes each photo to photo_thumbnail/accountId_revision,
 * drops the file of an older revision, and posts the accounts whose photo changed.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarPhotoLoaderTest {
    /** The photo rows that the contacts provider holds: account id, revision, photo. */
    static final List<Object[]> ROWS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Synchronized because the subscriber can run on the thread that posts, which may be the
     * loader's thread rather than the test's.
     */
    private final List<List<String>> mEvents = Collections.synchronizedList(new ArrayList<>());

    private AvatarPhotoLoader mLoader;

    /**
     * The contacts provider's data table, as far as the loader reads it.
     */
    public static class ContactsData extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row's values must
            // follow that order: a fixed 1L, then the photo, the revision and the account id.
            MatrixCursor cursor = new MatrixCursor(projection);
            // ROWS is locked while iterated, as a synchronized list requires, since the test
            // thread may change it while the loader thread queries.
            synchronized (ROWS) {
                for (Object[] row : ROWS) {
                    // The third argument, when given, is the one account asked for.
                    if (args.length < 3 || args[2].equals(row[0])) {
                        cursor.addRow(new Object[] {1L, row[2], row[1], row[0]});
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only the loader's queries are answered; insert, delete and update change nothing and
         * report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Subscribe
    public void onAccountIds(AccountIdsEvent event) {
        // The ids are copied, so a later change to the event's own list can't alter what the test
        // recorded.
        mEvents.add(new ArrayList<>(event.getAccountIds()));
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // Registering under ContactsContract.AUTHORITY sends every contacts URI the loader queries
        // to ContactsData.
        Robolectric.setupContentProvider(ContactsData.class, ContactsContract.AUTHORITY);
        // ROWS is static, so it is cleared to drop the rows of the previous test.
        ROWS.clear();
        EventBus.getDefault().register(this);
        mLoader = new AvatarPhotoLoader();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Quitting ends the loader thread's looper so a loader does not outlive its test.
        mLoader.mLoaderThread.quit();
    }

    private void runLoaderFor(long millis) {
        // idleFor advances the looper's clock by the given time and runs every message due by
        // then, including delayed ones.
        shadowOf(mLoader.mLoaderThread.getLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void accountPhotoIsWrittenByRevisionReplacedAndDeleted() throws Exception {
        ROWS.add(new Object[] {"acc1", 5L, new byte[] {1, 2, 3}});

        mLoader.scheduleLoadOne("acc1");
        // Two seconds of virtual time cover the load's delay; the file is named account id,
        // underscore, revision, so revision 5 of acc1 gives acc1_5.
        runLoaderFor(2000);
        File first = new File(PhotoFileWriter.PHOTO_DIR, "acc1_5");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(first.toPath()));
        // The loader reports a canonical path, so the file's canonical path is the one compared.
        assertEquals(first.getCanonicalPath(), mLoader.getAvatarPhotoPath("acc1"));
        // One event, listing only the account whose photo changed.
        assertEquals(Arrays.asList(Arrays.asList("acc1")), mEvents);

        // A new revision of the photo replaces the file of the old one.
        ROWS.clear();
        ROWS.add(new Object[] {"acc1", 6L, new byte[] {4}});
        mLoader.scheduleLoadOne("acc1");
        runLoaderFor(2000);
        File second = new File(PhotoFileWriter.PHOTO_DIR, "acc1_6");
        // Writing revision 6 must remove acc1_5, leaving one file per account.
        assertFalse(first.exists());
        assertArrayEquals(new byte[] {4}, Files.readAllBytes(second.toPath()));

        // A delete is run with 800 ms of virtual time.
        mLoader.scheduleDeleteOne("acc1");
        runLoaderFor(800);
        assertFalse(second.exists());
        assertNull(mLoader.getAvatarPhotoPath("acc1"));
        // Load, reload and delete each post one event, so three in all; the delete's event lists
        // acc1 just as a change does.
        assertEquals(3, mEvents.size());
        assertEquals(Arrays.asList("acc1"), mEvents.get(2));
    }

    @Test
    public void loadingAllListsOnlyAccountsWhosePhotoWasSaved() {
        ROWS.add(new Object[] {"acc2", 7L, new byte[] {9}});
        // A row of no account and a row without a photo are not saved.
        ROWS.add(new Object[] {"", 7L, new byte[] {8}});
        ROWS.add(new Object[] {"acc3", 7L, null});

        mLoader.scheduleLoadAll();
        // The whole load runs within 800 ms of virtual time.
        runLoaderFor(800);

        // Loading all posts a single event, not one per row, and it holds only acc2.
        assertEquals(Arrays.asList(Arrays.asList("acc2")), mEvents);
        assertTrue(new File(PhotoFileWriter.PHOTO_DIR, "acc2_7").exists());
        // acc3 has a row but a null photo, so no file is written for it.
        assertFalse(new File(PhotoFileWriter.PHOTO_DIR, "acc3_7").exists());
    }
}
