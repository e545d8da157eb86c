package com.huawei.scanner.codevalueplatform.util;

import android.os.SystemProperties;

/**
 * System properties read through the platform's own class, for when the vendor API cannot be
 * used.
 */
public class HwLowerSdkAdapter {
    private HwLowerSdkAdapter() {
    }

    public static String getProperty(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getPropertyInt(String key, int defaultValue) {
        try {
            return SystemProperties.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
