package com.huawei.kit.tts.utils;

import android.util.Log;

/**
 * this class is used to print the log at different levels.
 */
public class TLog {
    private static final String TAG_TEST = "TEST ";

    private static final String TAG_PREFIX = "HwTtsSdk ";

    // VERBOSE:2 DEBUG:3, INFO:4, WARN:5, ERROR:6
    private static int sLogLevel = Log.INFO;

    private static boolean sLogSecurity = false;

    static {
        // Debug or beta builds lower the threshold to VERBOSE and enable security logs when the
        // class is first loaded.
        if (SystemPropertyUtils.isDebugOn() || SystemPropertyUtils.isBetaType()) {
            setLogLevelInner(Log.VERBOSE);
            setLogSecurity(true);
        }
    }

    private TLog() {
    }

    public static void setLogLevelInner(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void setLogSecurity(boolean security) {
        sLogSecurity = security;
    }

    /**
     * debug log
     *
     * @param tag tag
     * @param msg message
     */
    public static void d(String tag, String msg) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * info log
     *
     * @param tag tag
     * @param msg message
     */
    public static void i(String tag, String msg) {
        if (sLogLevel <= Log.INFO) {
            Log.i(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * security debug log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void sd(String tag, String msg) {
        // When all logs are open, the message is printed with the test tag whatever the level or
        // security flag is.
        if (TtsSharedProperty.getInstance().getIsOpenAllLog()) {
            Log.d(TAG_PREFIX + TAG_TEST + tag, msg);
        } else if ((sLogLevel <= Log.DEBUG) && sLogSecurity) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * enable warning log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        if (sLogLevel <= Log.WARN) {
            Log.w(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * error log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        if (sLogLevel <= Log.ERROR) {
            Log.e(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * error log with exception
     *
     * @param tag           tag
     * @param msg           msg
     * @param e             Exception
     */
    public static void e(String tag, String msg, Exception e) {
        if (sLogLevel <= Log.ERROR) {
            Log.e(TAG_PREFIX + tag, msg, e);

        }
    }

    /**
     * verbose log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        if (sLogLevel <= Log.VERBOSE) {
            Log.v(TAG_PREFIX + tag, msg);
        }
    }
}
