/*
 * Forwards each log level to LogUtils with every tag prefixed by the shared TAG and delimiter.
 */
package com.huawei.contacts.standardlib.log;

import com.huawei.base.utils.LogUtils;

public final class Log {
    public static final boolean IS_DEBUG_ON = false;

    public static final String TAG = "HiContact";

    private static final String TAG_DELIMITER = " - ";

    public static final boolean VERBOSE = false;

    public static void debug(String tag, String info) {
        LogUtils.debug(delimit(tag), info);
    }

    public static void error(String tag, String info) {
        LogUtils.error(delimit(tag), info);
    }

    /**
     * The mapped exception name is appended straight after info with no separator, so "load
     * failed: " with an OutOfMemoryError logs "load failed: exception 8"; a null throwable logs
     * info alone.
     */
    public static void error(String tag, String info, Throwable throwable) {
        if (throwable == null) {
            LogUtils.error(delimit(tag), info);
        } else {
            LogUtils.error(delimit(tag), info + ExceptionMapping.getMappedException(throwable.getClass().getSimpleName()));
        }
    }

    private Log() {
    }

    private static String delimit(String tag) {
        return "HiContact - " + tag;
    }

    public static void info(String tag, String info) {
        LogUtils.info(delimit(tag), info);
    }

    public static void warn(String tag, String info) {
        LogUtils.warn(delimit(tag), info);
    }
}
