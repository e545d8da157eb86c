package com.huawei.base.utils;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class SystemPropertiesF {
    private SystemPropertiesF() {}

    /**
     * get
     *
     * @param key key
     * @return String
     */
    public static String get(String key) {
        // Every call builds a new vendor API instance; unlike SystemPropertiesUtil there is no
        // device check first, so callers rely on the vendor API being usable.
        return SystemPropertiesApi.create().getString(key);
    }

    /**
     * get
     *
     * @param key key
     * @param def def
     * @return String
     */
    public static String get(String key, String def) {
        return SystemPropertiesApi.create().getString(key, def);
    }

    /**
     * getInt
     *
     * @param key key
     * @param def def
     * @return int
     */
    public static int getInt(String key, int def) {
        return SystemPropertiesApi.create().getInt(key, def);
    }

    /**
     * getBoolean
     *
     * @param key key
     * @param def def
     * @return boolean
     */
    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesApi.create().getBoolean(key, def);
    }
}
