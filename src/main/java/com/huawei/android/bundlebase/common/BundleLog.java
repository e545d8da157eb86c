package com.huawei.android.bundlebase.common;

import com.huawei.haf.common.log.LogUtil;

import java.util.IllegalFormatException;

/**
 * Log of the bundle framework: messages are format strings with arguments, written through the
 * app's log.
 */
public final class BundleLog {
    private BundleLog() {
    }

    public static void i(String tag, String format, Object... args) {
        LogUtil.i(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        LogUtil.e(tag, format(format, args));
    }

    public static String toString(Throwable throwable) {
        return LogUtil.toString(throwable);
    }

    /**
     * A format that does not match its arguments is written as it stands.
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
