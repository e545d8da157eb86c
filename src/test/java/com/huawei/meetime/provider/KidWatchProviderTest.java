package com.huawei.meetime.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.kidwatch.utils.ImMessageDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The kid watch chat keeps each peer account's newest message sequence through KidWatchProvider
 * (authority com.huawei.meetime.kidwatch): ImMessageDbManager stores the sequence the chat has
 * reached and reads it back by account. The database helper is a process singleton, so the cases
 * run in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class KidWatchProviderTest {
    private static ContentValues seq(String account, String latestSeq) {
        ContentValues values = new ContentValues();
        values.put(KidWatchDatabaseHelper.MessageTable.ACCOUNT_ID, account);
        values.put(KidWatchDatabaseHelper.MessageTable.LATEST_SEQ, latestSeq);
        return values;
    }

    @Test
    public void newestSequenceReplacesOlderOnePerAccount() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(KidWatchProvider.class, KidWatchDatabaseHelper.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ImMessageDbManager manager = ImMessageDbManager.getInstance();

        assertTrue(manager.insertNewestSeqToDb("watch-1", "17") > 0);
        assertTrue(manager.insertNewestSeqToDb("watch-2", "3") > 0);
        // A newer sequence of the same account replaces the row instead of adding a second one.
        assertTrue(manager.insertNewestSeqToDb("watch-1", "18") > 0);
        assertEquals("18", manager.queryNewestSeqFromDb("watch-1"));
        assertEquals("3", manager.queryNewestSeqFromDb("watch-2"));
        assertEquals("", manager.queryNewestSeqFromDb("watch-3"));
        try (Cursor cursor = resolver.query(KidWatchDatabaseHelper.MessageTable.CONTENT_URI, null, null, null,
                null)) {
            assertEquals(2, cursor.getCount());
        }

        // A path other than the table's is refused.
        Uri other = Uri.parse("content://" + KidWatchDatabaseHelper.AUTHORITY + "/other");
        assertNull(resolver.insert(other, seq("watch-1", "1")));
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals(0, resolver.delete(other, null, null));
    }
}
