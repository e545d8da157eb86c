package com.huawei.caasservice.hiutils;

/**
 * Holds the physical screen diagonal, in inches, once the contact list has worked it out from the
 * display size (0 until then), so the work runs once per process.
 */
public final class ScreenSizeUtils {
    public static final String TAG = "ScreenSizeUtils";

    public static volatile double screenInches = 0.0d;

    private ScreenSizeUtils() {
    }
}
