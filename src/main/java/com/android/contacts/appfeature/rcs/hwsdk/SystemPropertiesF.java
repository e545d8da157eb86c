/*
 * Static pass-throughs to SystemPropertiesEx for reading system properties as strings, ints or
 * booleans.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesF {
    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    /**
     * Takes no caller-supplied default, so whatever SystemPropertiesEx returns for an unset key
     * passes through unchanged.
     */
    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key,
                                     boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
