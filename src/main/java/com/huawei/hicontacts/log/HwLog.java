package com.huawei.hicontacts.log;

import com.huawei.contacts.standardlib.log.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log front end of the contacts modules. Messages may carry HiLog style placeholders
 * ("%{public}s", "%{private}d"); they are turned into plain format specifiers and filled with the
 * arguments. The boolean flag of the three-argument forms marks a message that may hold user
 * data: such a message keeps its private arguments out of the log.
 */
public final class HwLog {
    /** Debug logging switch. */
    public static final boolean HWDBG = Log.IS_DEBUG_ON;

    /** Flow (info) logging switch. */
    public static final boolean IS_HWFLOW_ON = true;

    private HwLog() {
    }

    public static void d(String tag, String msg) {
        Log.debug(tag, msg);
    }

    public static void d(String tag, boolean isPrivate, String msg, Object... args) {
        Log.debug(tag, format(isPrivate, msg, args));
    }

    public static void i(String tag, String msg) {
        Log.info(tag, msg);
    }

    public static void i(String tag, boolean isPrivate, String msg, Object... args) {
        Log.info(tag, format(isPrivate, msg, args));
    }

    public static void w(String tag, String msg) {
        Log.warn(tag, msg);
    }

    public static void w(String tag, boolean isPrivate, String msg, Object... args) {
        Log.warn(tag, format(isPrivate, msg, args));
    }

    public static void e(String tag, String msg) {
        Log.error(tag, msg);
    }

    public static void e(String tag, boolean isPrivate, String msg, Object... args) {
        Log.error(tag, format(isPrivate, msg, args));
    }

    /**
     * Fills the placeholders of msg. Arguments marked {@code %{private}} are shown as "*" when
     * isPrivate is set.
     */
    static String format(boolean isPrivate, String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        String pattern = msg.replace("%{public}", "%");
        if (isPrivate) {
            pattern = pattern.replaceAll("%\\{private\\}[a-zA-Z]", "%.0s*");
        } else {
            pattern = pattern.replace("%{private}", "%");
        }
        try {
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }
}
