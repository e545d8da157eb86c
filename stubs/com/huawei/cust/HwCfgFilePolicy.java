package com.huawei.cust;

import android.os.SystemProperties;

/*
 * Stand-in for the system extension com.huawei.cust.HwCfgFilePolicy of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwCfgFilePolicy {
    private HwCfgFilePolicy() {
    }

    /**
     * A customisation value: the system property named after the feature, when the device has
     * one (plain devices have no carrier customisation files).
     */
    public static Object getValue(String feature, int type, Class<?> clazz) {
        String value = SystemProperties.get("ro.config." + feature, "");
        if (value.isEmpty()) {
            return null;
        }
        if (clazz == Integer.class) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (clazz == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
