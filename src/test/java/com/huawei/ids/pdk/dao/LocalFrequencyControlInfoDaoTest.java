/*
 * Before each test, points EnvironmentUtil at the Robolectric application and registers
 * IdsProvider under its authority, so the DAO singleton works against a real provider; the context
 * is cleared after each test. The single test inserts two rows with the same tag, one with keys
 * and one without, then deletes by tag and keys and queries again.
 */
package com.huawei.ids.pdk.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;
import com.huawei.ids.pdk.db.local.IdsProvider;
import com.huawei.ids.pdk.util.EnvironmentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Frequency-control rows are deleted by tag and by the keys the caller names.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFrequencyControlInfoDaoTest {
    private static final String AUTHORITY = "com.huawei.meetime.provider.idsprovider";

    private final LocalFrequencyControlInfoDao dao = LocalFrequencyControlInfoDao.getInstance();

    @Before
    public void setUp() {
        // The DAO reaches the provider through this context, so it must be set before any DAO
        // call.
        EnvironmentUtil.setAppContext(RuntimeEnvironment.getApplication());
        Robolectric.buildContentProvider(IdsProvider.class).create(AUTHORITY);
    }

    @After
    public void tearDown() {
        // Clearing the context keeps the next test from using the application of a finished one.
        EnvironmentUtil.setAppContext(null);
    }

    private static LocalFrequencyControlInfo info(String tag, String keys) {
        LocalFrequencyControlInfo info = new LocalFrequencyControlInfo();
        info.setDataTag(tag);
        info.setDataKeys(keys);
        // A current timestamp keeps the row inside the age limit that IdsProvider applies on
        // insert.
        info.setLastTime(System.currentTimeMillis());
        return info;
    }

    @Test
    public void deletingByKeysSkipsARowOfTheTagThatHasNoKeys() {
        // A non-negative result marks a successful insert; the first row has no keys.
        assertTrue(dao.insertFrequencyControlInfo(info("contacts", null)) >= 0);
        assertTrue(dao.insertFrequencyControlInfo(info("contacts", "{\"uid\":\"1\"}")) >= 0);

        // Only the keyed row matches tag and keys, so one row is deleted and the keyless row of
        // the same tag is left.
        assertEquals(1, dao.deleteFrequencyControlInfo(info("contacts", "{\"uid\":\"1\"}")));
        assertFalse(dao.queryFrequencyControlInfo("contacts", "{\"uid\":\"1\"}").isPresent());
    }
}
