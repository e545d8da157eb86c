/*
 * Routes log messages to a native println with a level bitmask: d, i, w and e each pass one level
 * bit, while unmark adds bit 24 to a level the caller supplies. The remaining native methods
 * configure the logger directly.
 */
package com.huawei.usp;

public class UspLog {
    public static final int JEN_LOG_LEVEL_ERROR = (1);
    public static final int JEN_LOG_LEVEL_WARN = (1 << 1);
    public static final int JEN_LOG_LEVEL_INFO = (1 << 2);
    public static final int JEN_LOG_LEVEL_DEBUG = (1 << 3);

    /**
     * Bit 24 lies above the four level bits, so OR-ing it leaves the level intact; for example
     * INFO | UNMARK is 0x1000004.
     */
    private static final int JEN_LOG_LEVEL_UNMARK = (1 << 24);
    public static final int JEN_LOG_FILTER_MARK = 0;

    public static int unmark(String tag, String fmt, int lvl) {
        return println(tag, lvl | JEN_LOG_LEVEL_UNMARK, fmt);
    }

    public static int d(String tag, String fmt) {
        return println(tag, JEN_LOG_LEVEL_DEBUG, fmt);
    }

    public static int i(String tag, String fmt) {
        return println(tag, JEN_LOG_LEVEL_INFO, fmt);
    }

    public static int w(String tag, String fmt) {
        return println(tag, JEN_LOG_LEVEL_WARN, fmt);
    }

    public static int e(String tag, String fmt) {
        return println(tag, JEN_LOG_LEVEL_ERROR, fmt);
    }

    public native static int println(String tag, int lvl, String fmt);

    public native static int setLogMaskFlag(int flag);

    public native static int setLogLevel(int lvl);

    public native static int addFilter(String tag, int lvl, int sync, int async, int policy);

    public native static int flush();
}
