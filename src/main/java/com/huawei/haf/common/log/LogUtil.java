/*
 * Each level method asks LogConfig whether its level may be written. It passes that flag, with the
 * tag and the message parts, to one shared Logger that does the writing. The class keeps no other
 * state.
 */
package com.huawei.haf.common.log;

/**
 * <p>日志输出入口：按LogConfig的级别过滤后交给Logger输出</p>
 */
public final class LogUtil {
    /**
     * 日志级别，与LogConfig的0-4对应。
     */
    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    /**
     * ReleaseLogUtil writes through this logger directly, without the level check.
     */
    static final Logger sLogger = new LogImpl();

    private LogUtil() {
        // 不允许实例化
    }

    public static boolean isDebugVersion() {
        return sLogger.isDebugVersion();
    }

    /**
     * The check result is handed on rather than acted on here, so the logger receives every call
     * together with the flag.
     */
    public static void v(String tag, Object... msg) {
        sLogger.v(tag, LogConfig.isAllowOutput(LEVEL_VERBOSE), msg);
    }

    public static void d(String tag, Object... msg) {
        sLogger.d(tag, LogConfig.isAllowOutput(LEVEL_DEBUG), msg);
    }

    public static void i(String tag, Object... msg) {
        sLogger.i(tag, LogConfig.isAllowOutput(LEVEL_INFO), msg);
    }

    public static void w(String tag, Object... msg) {
        sLogger.w(tag, LogConfig.isAllowOutput(LEVEL_WARN), msg);
    }

    public static void e(String tag, Object... msg) {
        sLogger.e(tag, LogConfig.isAllowOutput(LEVEL_ERROR), msg);
    }

    public static String toString(Throwable e) {
        return sLogger.toString(e);
    }
}
