/*
 * Registers the migration provider under its authority, writes two entries to one preferences file
 * and queries the provider, keying each row by its column 2. The sequence entry must appear with
 * its file name, a 0 in column 1, the long type's ordinal and its value as text. The other entry
 * must not appear. tearDown clears the manager's static instance and instance map, so no test
 * inherits cached managers.
 */
package com.huawei.meetime.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.provider.CaasDataMigrationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The data migration provider (com.huawei.meetime.dataMigration) through which the call
 * service's process takes the app's settings: it lists the message sequence numbers (and no other
 * entry of their file) with their file, its storage and type.
 */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationProviderTest {
    private static final String AUTHORITY = "com.huawei.meetime.dataMigration";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Robolectric registers the provider, so content resolver queries to this authority reach
        // it.
        Robolectric.setupContentProvider(CaasDataMigrationProvider.class, AUTHORITY);
    }

    /** The manager and the preference files it opened are kept per process. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(DataMigrationManager.class, "sInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DataMigrationManager.class, "sInstanceMap")).clear();
    }

    @Test
    public void listsTheMessageSequenceNumbers() {
        // commit writes synchronously, so both entries exist before the query runs.
        app.getSharedPreferences("HiImMsgConfig", 0).edit()
            .putLong("msgSeq_peer", 42L).putString("other", "x").commit();
        Map<String, Object[]> rows = new HashMap<>();
        try (Cursor cursor = app.getContentResolver().query(
            Uri.parse("content://" + AUTHORITY + "/data_migration"), null, null, null, null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                // Columns are read by position: 0 the file name, 1 an int expected to be 0, 2 the
                // key, 3 the type ordinal, 4 the value as a string.
                rows.put(cursor.getString(2), new Object[] {cursor.getString(0), cursor.getInt(1),
                    cursor.getInt(3), cursor.getString(4)});
            }
        }
        Object[] seq = rows.get("msgSeq_peer");
        assertNotNull(rows.keySet().toString(), seq);
        assertEquals("HiImMsgConfig", seq[0]);
        assertEquals(0, seq[1]);
        assertEquals(DataMigrationManager.DataType.TYPE_LONG.ordinal(), seq[2]);
        assertEquals("42", seq[3]);
        assertNull(rows.get("other"));
    }
}
