/*
 * Reads system properties through SystemPropertiesEx. The overloads with a default pass that
 * default through unchanged.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesF {
    private SystemPropertiesF() {
    }

    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String defaultValue) {
        return SystemPropertiesEx.get(key, defaultValue);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }

}
