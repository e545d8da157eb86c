/*
 * Each test registers IdsProvider for the authority, takes the frequency-control URI from Contract
 * and works through the application's ContentResolver, so every request passes the provider's URI
 * matching. The tests cover a full insert, query, update and delete cycle, the refusal of an
 * unknown table path, a JSON sort-order argument that carries a row limit, and the removal of old
 * rows at insert. count runs one query and returns its row count.
 */
package com.huawei.ids.pdk.db.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.ids.pdk.util.EnvironmentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IDS provider keeps the frequency-control and resource tables under the authority the
 * manifest declares, and answers queries with them.
 */
@RunWith(RobolectricTestRunner.class)
public class IdsProviderTest {
    private static final String AUTHORITY = "com.huawei.meetime.provider.idsprovider";

    /**
     * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms. The long literal keeps products such as 60
     * days (5,184,000,000) from overflowing int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private ContentResolver resolver;

    private Uri frequencyUri;

    @Before
    public void setUp() {
        EnvironmentUtil.setAppContext(RuntimeEnvironment.getApplication());
        Robolectric.buildContentProvider(IdsProvider.class).create(AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Contract builds the URI; the first test checks that its authority equals the one
        // registered above.
        frequencyUri = Contract.getIdsProviderAuthority(Contract.FrequencyControlData.PATH).get();
    }

    @After
    public void tearDown() {
        EnvironmentUtil.setAppContext(null);
    }

    /**
     * Only tag, keys and time vary between tests, so the query and max frequency are fixed at 1
     * and 5.
     */
    private static ContentValues frequencyRow(String tag, String keys, long lastTime) {
        ContentValues values = new ContentValues();
        values.put(Contract.FrequencyControlData.DATA_TAG, tag);
        values.put(Contract.FrequencyControlData.DATA_KEYS, keys);
        values.put(Contract.FrequencyControlData.LAST_TIME, lastTime);
        values.put(Contract.FrequencyControlData.QUERY_FREQUENCY, 1);
        values.put(Contract.FrequencyControlData.MAX_FREQUENCY, 5);
        return values;
    }

    private int count(String selection, String[] args, String orderBy) {
        // try-with-resources closes the cursor even when assertNotNull throws.
        try (Cursor cursor = resolver.query(frequencyUri, null, selection, args, orderBy)) {
            assertNotNull(cursor);
            return cursor.getCount();
        }
    }

    @Test
    public void storesRowsAndAnswersQueries() {
        // A URI under another authority would reach no registered provider.
        assertEquals(AUTHORITY, frequencyUri.getAuthority());
        Uri inserted = resolver.insert(frequencyUri, frequencyRow("contacts", "k1", System.currentTimeMillis()));
        assertNotNull(inserted);

        try (Cursor cursor = resolver.query(frequencyUri, null,
            Contract.FrequencyControlData.DATA_TAG + "=?", new String[] {"contacts"}, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("k1", cursor.getString(cursor.getColumnIndexOrThrow(Contract.FrequencyControlData.DATA_KEYS)));
        }

        ContentValues update = new ContentValues();
        update.put(Contract.FrequencyControlData.QUERY_FREQUENCY, 3);
        // The update and the delete each match the one "contacts" row and report 1; the final
        // count of 0 over all rows shows the delete removed it.
        assertEquals(1, resolver.update(frequencyUri, update, Contract.FrequencyControlData.DATA_TAG + "=?",
            new String[] {"contacts"}));
        assertEquals(1, resolver.delete(frequencyUri, Contract.FrequencyControlData.DATA_TAG + "=?",
            new String[] {"contacts"}));
        assertEquals(0, count(null, null, null));
    }

    @Test
    public void unknownTableIsRefused() {
        // A path that names none of the provider's tables: insert and query give null and delete
        // gives Contract.RESULT_ERROR, with no exception.
        Uri unknown = Uri.parse("content://" + AUTHORITY + "/t_unknown");
        assertNull(resolver.insert(unknown, frequencyRow("a", "b", 1L)));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(Contract.RESULT_ERROR, resolver.delete(unknown, null, null));
    }

    @Test
    public void jsonOrderByLimitsTheRows() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            resolver.insert(frequencyUri, frequencyRow("tag", "k" + i, now));
        }
        assertEquals(3, count(null, null, null));
        // The sort-order argument carries JSON here; a "limit" of "2" cuts the three matching rows
        // to two.
        assertEquals(2, count(null, null, "{\"limit\":\"2\"}"));
    }

    @Test
    public void insertDropsRowsOlderThanTheTimeToLive() {
        long now = System.currentTimeMillis();
        // Stamped 60 × 86,400,000 ms before now. Once both inserts have run, the old row is gone
        // and the fresh row remains.
        resolver.insert(frequencyUri, frequencyRow("old", "k", now - 60 * DAY_MILLIS));
        resolver.insert(frequencyUri, frequencyRow("fresh", "k", now));

        assertEquals(0, count(Contract.FrequencyControlData.DATA_TAG + "=?", new String[] {"old"}, null));
        assertEquals(1, count(Contract.FrequencyControlData.DATA_TAG + "=?", new String[] {"fresh"}, null));
    }
}
