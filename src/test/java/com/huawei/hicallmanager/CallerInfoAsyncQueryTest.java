/*
 * Checks that when the lookup in the default directory finds a contact, no other directory is
 * searched, even though that lookup finishes late. The shadow below stands in for the built-in
 * synchronous AsyncQueryHandler shadow, so queries run on the handler's worker thread.
 * SlowContacts holds the default phone lookup on a latch and counts lookups sent to a directory.
 * The test runs the main looper while the lookup is held, then releases it. It then alternates
 * sleeps and looper idles until the result comes back to the listener.
 */
package com.huawei.hicallmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.huawei.hicallmanager.contacts.ContactQueriesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The caller lookup searches the default directory first and the remote directories only when it
 * finds no contact there. Queries run on the handler's real worker thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallerInfoAsyncQueryTest.RealAsyncQueryHandler.class)
public class CallerInfoAsyncQueryTest {
    /**
     * Static, so the provider instance that Robolectric creates can reach the same latch the test
     * counts down.
     */
    static final CountDownLatch RELEASE_LOOKUP = new CountDownLatch(1);
    /**
     * Counts phone lookups that name a directory. The test expects it to stay 0.
     */
    static final AtomicInteger DIRECTORY_QUERIES = new AtomicInteger();

    /** Replaces the synchronous built-in shadow so that the real handler runs. */
    @Implements(AsyncQueryHandler.class)
    public static class RealAsyncQueryHandler {
    }

    /** The default lookup waits for the test and then finds Alice. */
    public static class SlowContacts extends ContactQueriesTest.ContactsDb {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Anything other than a phone lookup is answered by the parent's contacts data.
            if (!uri.getPath().startsWith("/phone_lookup")) {
                return super.query(uri, projection, selection, args, order);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // A directory parameter marks a lookup in another directory. It is counted and
            // answered with an empty cursor.
            if (uri.getQueryParameter("directory") != null) {
                DIRECTORY_QUERIES.incrementAndGet();
                return cursor;
            }
            // This blocks the worker thread, not the main thread, so the main looper keeps running
            // while the lookup waits.
            try {
                RELEASE_LOOKUP.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the await cleared, and the lookup goes on to
                // answer.
                Thread.currentThread().interrupt();
            }
            // One row, given in the column order of the projection that the lookup asks for. Its
            // number equals the one being looked up.
            cursor.addRow(new Object[] {7L, "Alice", "alice", "13800000000", null, null});
            return cursor;
        }
    }

    @Test
    public void slowDefaultLookupThatFindsContactSkipsOtherDirectories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SlowContacts contacts = Robolectric.setupContentProvider(SlowContacts.class, ContactsContract.AUTHORITY);
        ContentValues directory = new ContentValues();
        directory.put("_id", 5L);
        // An enterprise directory with id 5 gives the lookup another directory it could search.
        contacts.insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "directories_enterprise"), directory);
        CallerInfo info = new CallerInfo();
        info.phoneNumber = "13800000000";
        List<CallerInfo> results = new ArrayList<>();

        // Token 0. The listener keeps every CallerInfo delivered, so the last one is the final
        // answer.
        CallerInfoAsyncQuery.startQuery(0, app, info, (token, cookie, ci) -> results.add(ci), null);
        // A second of main-looper time while the default lookup is held: a lookup that moved on to
        // other directories without waiting would be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RELEASE_LOOKUP.countDown();
        // Up to 100 rounds of 10 ms sleep and idle. This gives the worker time to finish and the
        // main looper time to deliver the result.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        assertEquals(0, DIRECTORY_QUERIES.get());
        // The last delivered result must report that the contact exists.
        assertTrue(results.get(results.size() - 1).contactExists);
    }
}
