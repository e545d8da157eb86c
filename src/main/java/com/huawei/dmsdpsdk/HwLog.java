package com.huawei.dmsdpsdk;

import android.util.Log;

/**
 * Stands in for the device virtualization SDK's log class: writes to the Android log.
 */
public final class HwLog {
    private HwLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
