/*
 * Static pass-throughs for reading system properties as strings, ints or booleans; the overloads
 * that take a default hand it to the platform call, which returns it when the key is unset.
 */
package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesF {
    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
