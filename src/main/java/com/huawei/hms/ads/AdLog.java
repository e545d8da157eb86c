/*
 * Writes the ad SDK's messages to the Android log under tags prefixed with "HiAd-"; log with two
 * arguments and info both write at info level.
 */
package com.huawei.hms.ads;

import android.util.Log;

import java.util.Locale;

/**
 * The ad SDK's log, written to the Android log under an "HiAd-" tag.
 */
public final class AdLog {
    private static final String PREFIX = "HiAd-";

    private AdLog() {
    }

    public static void log(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    /**
     * Appends only the throwable's simple class name, giving a message like "load failed:
     * IOException"; a null throwable adds nothing.
     */
    public static void log(int level, String tag, String message, Throwable throwable) {
        Log.println(level, PREFIX + tag, message + (throwable == null ? "" : ": " + throwable.getClass().getSimpleName()));
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void debug(String tag, String format, Object... args) {
        // The loggability check comes first, so String.format runs only when debug output is on;
        // Locale.ROOT keeps the formatting independent of the device locale.
        if (Log.isLoggable(PREFIX + tag, Log.DEBUG)) {
            Log.d(PREFIX + tag, String.format(Locale.ROOT, format, args));
        }
    }
}
