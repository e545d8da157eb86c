/*
 * Runs insert, bulk insert, query, delete and update on the threads table through a content
 * resolver. setUp registers the provider and deletes every row, so each test starts from an empty
 * table. counts() builds a row from two counters and a date. Row ids are read from the uri that
 * insert returns, and then used in the selections of delete and update.
 */
package com.huawei.hicaas.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hicaas.constant.ThreadsConstant;
import com.huawei.hicaas.provider.bean.ThreadsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The threads provider (authority com.huawei.hicaas.provider.threads) keeps the counters of new
 * dynamics, moments and recommendations: rows are inserted, queried back, counted in bulk and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadsProviderTest {
    /**
     * The provider's base uri string followed by the table name.
     */
    private static final Uri THREADS = Uri.parse(ThreadsSqliteHelper.CONTENT_URI_STR + ThreadsTable.TABLE_NAME);

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ThreadsProvider.class, "com.huawei.hicaas.provider.threads");
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A null selection matches every row, so rows left by another test can't change the counts
        // below.
        mResolver.delete(THREADS, null, null);
    }

    private static ContentValues counts(int dynamics, int moments, long date) {
        ContentValues values = new ContentValues();
        values.put(ThreadsConstant.DYNAMIC_COUNTS, dynamics);
        values.put(ThreadsConstant.MOMENT_COUNTS, moments);
        values.put(ThreadsTable.DATE, date);
        return values;
    }

    @Test
    public void threadCountersAreStoredQueriedAndDeleted() {
        Uri first = mResolver.insert(THREADS, counts(3, 1, 100L));
        assertNotNull(first);
        // Insert answers the table uri with the new row's id appended. Rebuilding that uri from
        // the parsed id checks the form.
        assertEquals(ContentUris.withAppendedId(THREADS, ContentUris.parseId(first)), first);
        // Bulk insert answers how many rows it stored: 2 here.
        assertEquals(2, mResolver.bulkInsert(THREADS,
                new ContentValues[] {counts(0, 2, 200L), counts(5, 0, 300L)}));

        String[] projection = {ThreadsConstant.DYNAMIC_COUNTS, ThreadsConstant.MOMENT_COUNTS};
        // DATE >= 200 keeps the rows dated 200 and 300 and drops the one dated 100. Ascending
        // order puts (0, 2) before (5, 0). The projection order makes column 0 the dynamic count
        // and column 1 the moment count.
        try (Cursor cursor = mResolver.query(THREADS, projection, ThreadsTable.DATE + " >= ?",
                new String[] {"200"}, ThreadsTable.DATE + " ASC")) {
            assertNotNull(cursor);
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
            assertEquals(2, cursor.getInt(1));
            assertTrue(cursor.moveToNext());
            assertEquals(5, cursor.getInt(0));
        }

        long id = ContentUris.parseId(first);
        // Deleting by the first row's id removes one row and leaves the two bulk-inserted ones.
        assertEquals(1, mResolver.delete(THREADS, ThreadsTable.ID + " = ?", new String[] {String.valueOf(id)}));
        try (Cursor cursor = mResolver.query(THREADS, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // After the delete, the first remaining row must be a different one.
            assertFalse(cursor.getLong(cursor.getColumnIndex(ThreadsTable.ID)) == id);
        }
    }

    @Test
    public void updateChangesOnlyTheSelectedThread() {
        long id = ContentUris.parseId(mResolver.insert(THREADS, counts(3, 1, 100L)));
        mResolver.insert(THREADS, counts(5, 0, 200L));

        // The update answers 1 although two rows exist: only the row with this id matched.
        assertEquals(1, mResolver.update(THREADS, counts(0, 0, 100L), ThreadsTable.ID + " = ?",
                new String[] {String.valueOf(id)}));
    }
}
