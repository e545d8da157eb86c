/*
 * Builds LocalMusicSettingActivity against a fake media store whose rows come from the static
 * AUDIO list, which each test fills before the screen is created. The first test offers four audio
 * rows and expects only the small, existing MP3 to be listed. It then taps that row and checks the
 * media store URI handed back on leaving. The second test opens the toolbar search and checks that
 * the search bar replaces the search button.
 */
package com.huawei.meetime.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toolbar;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Local music as the incoming call ringtone (LocalMusicSettingActivity): the list holds the
 * phone's readable MP3 files of at most 800 KB that the media store knows, and the one tapped is
 * handed back to the ringtone screen when leaving; the search button puts the search bar in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    /**
     * Static because Robolectric creates the provider instance and the instance has no other way
     * to get the test's rows; setUp clears the list before each test.
     */
    private static final List<Object[]> AUDIO = new ArrayList<>();

    /** The media store of the phone: its audio rows. */
    public static class MediaStoreRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets all AUDIO rows, whatever its URI, projection or selection. Each
            // Object[] must give its values in this column order.
            MatrixCursor rows = new MatrixCursor(new String[] {"_id", "title", "_data", "is_drm"});
            AUDIO.forEach(rows::addRow);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AUDIO.clear();
        // Registered under the media store authority, so the screen's MediaStore queries reach
        // MediaStoreRows.
        Robolectric.buildContentProvider(MediaStoreRows.class).create(MediaStore.AUTHORITY);
    }

    private String file(String name, long size) throws IOException {
        File file = folder.newFile(name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // Only the size matters here: setLength gives the file that many bytes without writing
            // any content.
            data.setLength(size);
        }
        return file.getPath();
    }

    @Test
    public void onlySmallReadableMp3FilesAreListedAndTheTappedOneIsReturned() throws Exception {
        AUDIO.add(new Object[] {1, "Morning", file("morning.mp3", 1024), 0});
        // 2048 × 401 = 821,248 bytes, just over 800 KB (819,200 bytes), so this MP3 is left out.
        AUDIO.add(new Object[] {2, "Symphony", file("symphony.mp3", 2048 * 401L), 0});
        AUDIO.add(new Object[] {3, "Voice", file("voice.wav", 1024), 0});
        // This path is never created, so the file cannot be read and the row is left out. With the
        // WAV row also dropped, only Morning remains.
        AUDIO.add(new Object[] {4, "Gone", folder.getRoot().getPath() + "/gone.mp3", 0});
        LocalMusicSettingActivity screen = Robolectric.buildActivity(LocalMusicSettingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.local_music_listview);
        // The list fills only after the screen is set up. The loop allows up to 100 rounds of 20
        // ms real sleep plus 100 ms of main looper time before the count is checked.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Row 1 is Morning, so the expected result is id 1 appended to the primary external audio
        // URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri("external_primary"), 1),
            shadowOf(screen).getResultIntent().getData());
    }

    @Test
    public void searchButtonOpensTheSearchBarInItsPlace() {
        LocalMusicSettingActivity screen = Robolectric.buildActivity(LocalMusicSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = ((MeeTimeToolBar) screen.findViewById(R.id.hwtoolbar)).getDelegateToolBar();
        MenuItem search = bar.getMenu().findItem(R.id.search_local_music_btn);
        assertTrue(search.isVisible());
        // Acts as a tap on the menu's search button; idling afterwards lets the swap to the search
        // bar run.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.search_local_music_btn, 0));
        shadowOf(Looper.getMainLooper()).idle();
        SearchView field = screen.findViewById(R.id.local_music_search);
        assertTrue(field.isShown());
        assertEquals(app.getString(R.string.search_local_music), field.getQueryHint().toString());
        assertFalse(search.isVisible());
    }
}
