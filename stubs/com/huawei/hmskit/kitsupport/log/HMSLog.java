package com.huawei.hmskit.kitsupport.log;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the HMS kit SDK log: writes to the Android log under the caller's tag.
 */
public final class HMSLog {
    private HMSLog() {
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

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Describes the log's version and the calling package, for the first log line of a client.
     */
    public static String getVersion(Context context) {
        return "HMSLog stand-in, package " + (context == null ? "" : context.getPackageName());
    }
}
