/*
 * Thin wrappers over android.util.Log at the debug, error, info, verbose and warn levels. Each one
 * passes the tag and message through only while enableHwLog is set.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.util.Log;

public class HwLog {
    // enableHwLog: whether logs are printed
    private static boolean enableHwLog = true;

    /**
     * The flag is private and nothing in this class changes it, so every call here currently logs.
     */
    public static void d(String tag, String msg) {
        if (enableHwLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enableHwLog) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enableHwLog) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (enableHwLog) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enableHwLog) {
            Log.w(tag, msg);
        }
    }
}
