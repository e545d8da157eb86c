/*
 * Wraps android.util.Log. Each tag gets the "DNS-" prefix, messages are formatted only when there
 * are arguments, and a trailing Throwable is passed on as the logged stack.
 */
package com.huawei.rtc.rtsa4j.dns.log;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log of the DNS resolver: messages may carry format arguments (%s...); a Throwable given as the
 * last argument is logged with its stack.
 */
public final class Logger {
    private static final String PREFIX = "DNS-";

    private Logger() {
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(PREFIX + tag, format(msg, args), throwable(args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(PREFIX + tag, format(msg, args), throwable(args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(PREFIX + tag, format(msg, args), throwable(args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(PREFIX + tag, format(msg, args), throwable(args));
    }

    private static String format(String msg, Object... args) {
        // With no arguments or no '%', the message is returned unchanged, so a literal '%' in an
        // argument-free message never reaches the formatter.
        if (msg == null || args == null || args.length == 0 || !msg.contains("%")) {
            return String.valueOf(msg);
        }
        try {
            // Locale.ROOT keeps digits and separators the same whatever the device language.
            return String.format(Locale.ROOT, msg, args);
        } catch (IllegalFormatException e) {
            // A bad pattern logs the raw message instead of throwing from a log call.
            return msg;
        }
    }

    private static Throwable throwable(Object... args) {
        // The Throwable is still a format argument too; for example, w(tag, "failed %s", e) prints
        // e's text in the message and also logs its stack.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
