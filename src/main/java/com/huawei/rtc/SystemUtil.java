package com.huawei.rtc;

import android.os.Build;

/**
 * The device facts that the RTC engine reports: system version, model and brand.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
