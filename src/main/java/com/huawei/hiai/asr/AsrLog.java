package com.huawei.hiai.asr;

import android.util.Log;

/**
 * Log tool of the speech recognition SDK. Debug lines are written only when the debug system
 * property is on; info, warn and error lines always are.
 */
public class AsrLog {
    private static final String PREFIX = "HiAiAsr_";

    private AsrLog() {
    }

    /**
     * Debug log, printed only when debugging is switched on.
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void d(String tag, String msg) {
        if (SystemPropertiesUtil.isDebugOn()) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    /**
     * Info log.
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * Warn log.
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * Error log.
     *
     * @param tag log tag
     * @param msg log message
     */
    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
