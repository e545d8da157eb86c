package com.huawei.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's preference store as the screens use it: values go by their type into the
 * package-named file of the device-protected storage (readable before the first unlock), a null
 * value is not stored, and the satellite message counters stamp their receive time.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mContext);
    }

    private SharedPreferences deviceProtectedFile() {
        return mContext.createDeviceProtectedStorageContext()
            .getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void valuesAreStoredByTypeInTheDeviceProtectedFile() {
        SharedPreferencesHelper.put(mContext, "name", "alice");
        SharedPreferencesHelper.put(mContext, "count", 3);
        SharedPreferencesHelper.put(mContext, "flag", true);
        SharedPreferencesHelper.put(mContext, "time", 42L);
        SharedPreferencesHelper.put(mContext, "ratio", 0.5f);

        SharedPreferences file = deviceProtectedFile();
        assertEquals("alice", file.getString("name", null));
        assertEquals(3, file.getInt("count", 0));
        assertTrue(file.getBoolean("flag", false));
        assertEquals(42L, file.getLong("time", 0L));
        assertEquals("alice", SharedPreferencesHelper.getString(mContext, "name", ""));
        assertEquals(Integer.valueOf(3), SharedPreferencesHelper.getInt(mContext, "count", 0));
        assertEquals(Long.valueOf(42L), SharedPreferencesHelper.getLong(mContext, "time", 0L));
        assertEquals(0.5f, SharedPreferencesHelper.getFloat(mContext, "ratio", 0f), 0f);

        SharedPreferencesHelper.remove(mContext, "count");
        assertFalse(SharedPreferencesHelper.contains(mContext, "count"));
    }

    @Test
    public void nullValuesAreDroppedAndCountersStampTheirTime() {
        SharedPreferencesHelper.put(mContext, "name", "alice");
        SharedPreferencesHelper.put(mContext, "name", null);
        assertEquals("alice", SharedPreferencesHelper.getString(mContext, "name", ""));
        // Any other type is kept as its text.
        SharedPreferencesHelper.put(mContext, "list", java.util.Arrays.asList(1, 2));
        assertEquals("[1, 2]", SharedPreferencesHelper.getString(mContext, "list", ""));

        SharedPreferencesHelper.putSmcNumberToReceive(mContext, 2);
        assertEquals(2, SharedPreferencesHelper.getSmcNumberToReceive(mContext));
        assertTrue(SharedPreferencesHelper.getSmcReceiveTime(mContext) > 0L);
        SharedPreferencesHelper.putSmcNumberToReceive(mContext, 0);
        assertEquals(0L, SharedPreferencesHelper.getSmcReceiveTime(mContext));

        // The privacy switch is on until set, and reads off without a context.
        assertTrue(SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(mContext));
        assertFalse(SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(null));
    }
}
