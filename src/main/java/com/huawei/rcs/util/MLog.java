package com.huawei.rcs.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log of the RCS code. A message may carry format arguments, written as "%{public}s" or
 * "%{private}s" (or plain "%s"); they are filled in before the message goes to the Android log.
 */
public final class MLog {
    private MLog() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        String plain = msg.replace("%{public}", "%").replace("%{private}", "%");
        try {
            return String.format(plain, args);
        } catch (IllegalFormatException e) {
            return plain;
        }
    }
}
