/*
 * Wraps android.util.Log, adding "ASR_Authentication_" to the front of every tag and suppressing
 * debug output unless allowed. The debug flag is decided once, when the class loads, and is set
 * only when SystemProperties reports both debug on and a beta build. Error, info and warning calls
 * always print.
 */
package com.huawei.hiai.asr.authentication.util;

import android.util.Log;

/**
 * 日志类
 */
public class AuthenticationLog {
    // 默认返回值，没有获取到处理结果
    private static final int DEFAULT = -1;
    private static final String TAG_PREFIX = "ASR_Authentication_";
    private static boolean isDlogCanPrint;

    static {
        // Computed once; later changes to the system properties have no effect until the process
        // restarts.
        isDlogCanPrint = false;
        if (SystemProperties.isDebugOn() && SystemProperties.isBetaType()) {
            isDlogCanPrint = true;
        }
    }

    private AuthenticationLog() {
    }

    // Debug日志仅在调试开启的beta版本输出
    public static int d(String tag, String msg) {
        // Returns -1 when suppressed, otherwise the value Log.d returns.
        return isDlogCanPrint ? Log.d(TAG_PREFIX + tag, msg) : DEFAULT;
    }

    public static int e(String tag, String msg) {
        return Log.e(TAG_PREFIX + tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(TAG_PREFIX + tag, msg);
    }

    public static int w(String tag, String msg) {
        return Log.w(TAG_PREFIX + tag, msg);
    }

    public static int d(String tag, String msg, Throwable throwable) {
        return isDlogCanPrint ? Log.d(TAG_PREFIX + tag, msg, throwable) : DEFAULT;
    }

    public static int e(String tag, String msg, Throwable throwable) {
        return Log.e(TAG_PREFIX + tag, msg, throwable);
    }

    public static int i(String tag, String msg, Throwable throwable) {
        return Log.i(TAG_PREFIX + tag, msg, throwable);
    }

    public static int w(String tag, String msg, Throwable throwable) {
        return Log.w(TAG_PREFIX + tag, msg, throwable);
    }

    public static int w(String tag, Throwable throwable) {
        return Log.w(TAG_PREFIX + tag, throwable);
    }
}
