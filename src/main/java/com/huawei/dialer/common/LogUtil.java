package com.huawei.dialer.common;

import android.util.Log;

/**
 * The dialer's log: each line names the place it comes from ("Class.method") before its message.
 */
public final class LogUtil {
    private static final String TAG = "Dialer";

    private LogUtil() {
    }

    /** Logs an information line. */
    public static void i(String tag, String msg) {
        Log.i(TAG, tag + " - " + msg);
    }
}
