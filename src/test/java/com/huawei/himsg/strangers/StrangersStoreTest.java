/*
 * Drives StrangersProvider through the application's ContentResolver after registering it on its
 * authority with Robolectric. The first test inserts rows for two signed-in users, then checks the
 * one-row-per-pair rule on insert, the order of an unsorted query, update by the pair in the
 * values, delete by selection, and the refusals for a path the provider does not serve. The second
 * test checks the uri that insert returns when a pair already has a row. Rows are shared across
 * tests in the process, so the counts here rely on the other tests removing what they add.
 */
package com.huawei.himsg.strangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.himsg.strangers.provider.StrangerSqliteHelper;
import com.huawei.himsg.strangers.provider.StrangerSqliteHelper.StrangersTable;
import com.huawei.himsg.strangers.provider.StrangersProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The strangers store (StrangersProvider on the "com.huawei.meetime.mtsns" authority the manifest
 * registers): strangers who wrote to the user are kept once per (user, stranger) pair, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangersStoreTest {
    private static final String AUTHORITY = "com.huawei.meetime.mtsns";

    @Test
    public void strangerIsKeptOncePerPairAndListedNewestFirst() {
        Robolectric.buildContentProvider(StrangersProvider.class).create(AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri strangers = StrangerSqliteHelper.getStrangerTableUri(StrangersTable.TABLE_NAME);

        // These make three distinct pairs: ("other", "s1") is kept apart from ("me", "s1")
        // although the stranger is the same.
        assertNotNull(resolver.insert(strangers, stranger("me", "s1", "Ann", 100L)));
        assertNotNull(resolver.insert(strangers, stranger("me", "s2", "Bob", 200L)));
        assertNotNull(resolver.insert(strangers, stranger("other", "s1", "Ann", 50L)));
        // The same stranger writing again updates the row of the pair instead of adding one.
        assertNotNull(resolver.insert(strangers, stranger("me", "s1", "Anna", 300L)));

        // No sort order is passed, yet s1 (received 300) must come before s2 (received 200), so
        // the store is expected to order by received time, newest first.
        try (Cursor cursor = resolver.query(strangers,
            new String[] {StrangersTable.ACCOUNT_ID, StrangersTable.NICKMANE, StrangersTable.RECEIVED_TIME},
            StrangersTable.CURRENT_ACCOUNT_ID + " = ?", new String[] {"me"}, null)) {
            assertNotNull(cursor);
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("s1", cursor.getString(0));
            assertEquals("Anna", cursor.getString(1));
            assertEquals(300L, cursor.getLong(2));
            cursor.moveToNext();
            assertEquals("s2", cursor.getString(0));
        }

        // An update names its row by the pair in the values.
        ContentValues stop = new ContentValues();
        stop.put(StrangersTable.CURRENT_ACCOUNT_ID, "me");
        stop.put(StrangersTable.ACCOUNT_ID, "s2");
        stop.put(StrangersTable.STOP_RECOMMEND, 1);
        // The selection is null; the pair in the values picks the single row for s2, hence a count
        // of 1.
        assertEquals(1, resolver.update(strangers, stop, null, null));
        ContentValues noPair = new ContentValues();
        noPair.put(StrangersTable.STOP_RECOMMEND, 1);
        // Values without the pair cannot name a row, and the store answers -1 instead of a count.
        assertEquals(-1, resolver.update(strangers, noPair, null, null));

        // Only ("other", "s1") matches, so exactly one row is removed.
        assertEquals(1, resolver.delete(strangers, StrangersTable.CURRENT_ACCOUNT_ID + " = ?", new String[] {"other"}));
        // The rows left are me/s1 and me/s2. DESC on ACCOUNT_ID puts s2 first, and s2 is the row
        // just set to STOP_RECOMMEND 1.
        try (Cursor cursor = resolver.query(strangers, new String[] {StrangersTable.STOP_RECOMMEND}, null, null,
            StrangersTable.ACCOUNT_ID + " DESC")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }

        // Other paths of the authority are no table: refused, not thrown.
        Uri unknown = Uri.parse(StrangerSqliteHelper.CONTENT_URI_STR + "threads");
        // For this path, insert and query give null and delete gives -1, with no exception
        // reaching the caller.
        assertNull(resolver.insert(unknown, stranger("me", "s3", "Cy", 1L)));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(-1, resolver.delete(unknown, null, null));
    }

    @Test
    public void aStrangerWritingAgainGetsTheUriOfItsOwnRow() {
        Robolectric.buildContentProvider(StrangersProvider.class).create(AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri strangers = StrangerSqliteHelper.getStrangerTableUri(StrangersTable.TABLE_NAME);

        // A user of its own, "you", so these rows cannot mix with the pairs of the first test.
        Uri ann = resolver.insert(strangers, stranger("you", "s1", "Ann", 100L));
        Uri bob = resolver.insert(strangers, stranger("you", "s2", "Bob", 200L));
        assertNotNull(ann);
        assertNotNull(bob);
        // Bob writing again updates his row, and the returned uri names that row, not Ann's.
        Uri again = resolver.insert(strangers, stranger("you", "s2", "Bobby", 300L));
        // The store's helper is kept per process: leave it as it was found.
        resolver.delete(strangers, StrangersTable.CURRENT_ACCOUNT_ID + " = ?", new String[] {"you"});
        // Compared only after the delete, so the rows are removed even when this assertion fails.
        assertEquals(bob, again);
    }

    /**
     * STOP_RECOMMEND is left unset here, unlike in the suggestion screen test's helper.
     */
    private static ContentValues stranger(String me, String account, String nickname, long receivedTime) {
        ContentValues values = new ContentValues();
        values.put(StrangersTable.CURRENT_ACCOUNT_ID, me);
        values.put(StrangersTable.ACCOUNT_ID, account);
        values.put(StrangersTable.TYPE, 0);
        values.put(StrangersTable.NICKMANE, nickname);
        values.put(StrangersTable.RECEIVED_TIME, receivedTime);
        return values;
    }
}
