package com.huawei.simstate.miscs;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * reflect SystemProperties.
 *
 */
public class SystemPropertiesF {

    /**
     * reflect SystemPropertiesEx.
     *
     * @param key system properties key.
     * @return SPE.
     */
    public static String get(String key) {
        // Each method forwards to the SystemPropertiesEx method with the same name and arguments.
        // Nothing is cached here.
        return SystemPropertiesEx.get(key);
    }

    /**
     * reflect SystemPropertiesEx.
     *
     * @param key system properties key.
     * @param def default value.
     * @return SPE.
     */
    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    /**
     * reflect SystemPropertiesEx.
     *
     * @param key system properties key.
     * @param def default value.
     * @return SPE.
     */
    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    /**
     * reflect SystemPropertiesEx.
     *
     * @param key system properties key.
     * @param def default value.
     * @return SPE.
     */
    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
