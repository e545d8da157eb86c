/*
 * Stand-in for the system extension's log: it writes to Android's log; debug lines only when
 * isDebug is set.
 */
package com.huawei.android.app;

import android.util.Log;

public class HiLog {
    protected HiLog() {
    }

    public static void d(int type, String tag, boolean isDebug, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(int type, String tag, boolean isDebug, String msg) {
        Log.i(tag, msg);
    }

    public static void w(int type, String tag, boolean isDebug, String msg) {
        Log.w(tag, msg);
    }

    public static void w(int type, String tag, boolean isDebug, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    public static void e(int type, String tag, boolean isDebug, String msg) {
        Log.e(tag, msg);
    }

    public static void e(int type, String tag, boolean isDebug, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
