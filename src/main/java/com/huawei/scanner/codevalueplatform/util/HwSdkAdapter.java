package com.huawei.scanner.codevalueplatform.util;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

/**
 * 兼容处理类
 * SystemPropertiesApi 调用失败时回退到 HwLowerSdkAdapter
 */
public class HwSdkAdapter {

    /**
     *  get property
     *
     * @param key property
     * @param defaultValue default value
     * @return the property value
     */
    public static String getProperty(String key, String defaultValue) {
        if (!isLowerSdkVersion()) {
            try {
                // Any failure, including linkage errors from a missing vendor API, falls back to
                // HwLowerSdkAdapter.
                return SystemPropertiesApi.create().get(key, defaultValue);
            } catch (Throwable throwable) {
                return HwLowerSdkAdapter.getProperty(key, defaultValue);
            }
        }
        return HwLowerSdkAdapter.getProperty(key, defaultValue);
    }

    /**
     * get property
     *
     * @param key key in the map
     * @param defaultValue default value
     * @return int value
     */
    public static int getPropertyInt(String key, int defaultValue) {
        if (!isLowerSdkVersion()) {
            try {
                return SystemPropertiesApi.create().getInt(key, defaultValue);
            } catch (Throwable throwable) {
                return HwLowerSdkAdapter.getPropertyInt(key, defaultValue);
            }
        }
        return HwLowerSdkAdapter.getPropertyInt(key, defaultValue);
    }

    private static boolean isLowerSdkVersion() {
        // Always false, so the vendor API is always tried first.
        return false;
    }
}
