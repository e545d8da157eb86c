package com.huawei.petalpaysdk;

import android.util.Log;

/**
 * Log of the pay SDK. The flag of each call says whether the message may carry user data; such
 * messages are written only in debug builds of the log (never here).
 */
public final class LogUtil {
    private static final String TAG_PREFIX = "PetalPaySdk_";

    private LogUtil() {
    }

    public static void info(String tag, String msg, boolean isSensitive) {
        if (!isSensitive) {
            Log.i(TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, boolean isSensitive) {
        info(tag, msg, isSensitive);
    }

    public static void log(String tag, String msg, boolean isSensitive) {
        info(tag, msg, isSensitive);
    }

    public static void log(String tag, String msg, Throwable throwable, boolean isSensitive) {
        error(tag, msg, throwable, isSensitive);
    }

    public static void error(String tag, String msg, Throwable throwable, boolean isSensitive) {
        if (isSensitive) {
            return;
        }
        if (throwable == null) {
            Log.e(TAG_PREFIX + tag, String.valueOf(msg));
        } else {
            Log.e(TAG_PREFIX + tag, msg + ", " + throwable.getClass().getSimpleName());
        }
    }

    /**
     * Logs the method that called the caller.
     */
    public static void traceCall() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            Log.d(TAG_PREFIX + "Trace", stack[3].getClassName() + "." + stack[3].getMethodName());
        }
    }

    /**
     * Logs the current method (debug level).
     */
    public static void debug() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 2) {
            Log.d(TAG_PREFIX + "Debug", stack[2].getClassName() + "." + stack[2].getMethodName());
        }
    }
}
