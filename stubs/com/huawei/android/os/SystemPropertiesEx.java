package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * Stands in for the maker's system extension (com.huawei.android.os.SystemPropertiesEx): reads the plain Android system properties.
 */
public class SystemPropertiesEx {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    /**
     * Only the system may set properties; for an app the call fails as on a device.
     */
    public static void set(String key, String val) {
        try {
            SystemProperties.set(key, val);
        } catch (RuntimeException e) {
            android.util.Log.w("SystemPropertiesEx", "cannot set " + key);
        }
    }
}
