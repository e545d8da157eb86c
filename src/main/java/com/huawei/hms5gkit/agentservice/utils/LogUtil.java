/*
 * Wraps android.util.Log, gating each level with a public static flag and tagging every message
 * with the caller's simple class name, method and line, prefixed by customTagPrefix. Each public
 * logging method calls getCallerStackTraceElement directly, which depends on a fixed stack depth;
 * adding another helper layer in between would shift the reported caller. Verbose is off by
 * default, and the other levels are on.
 */
package com.huawei.hms5gkit.agentservice.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static boolean allowD = true;

    public static boolean allowE = true;

    public static boolean allowI = true;

    public static boolean allowV = false;

    public static boolean allowW = true;

    public static boolean allowWtf = true;

    public static String customTagPrefix = "[hms_modem_kit_sdk]";

    public static String buildTag(StackTraceElement stackTraceElement) {
        String format = String.format("%s.%s(L:%d)", stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".") + 1), stackTraceElement.getMethodName(), Integer.valueOf(stackTraceElement.getLineNumber()));
        // A null or empty prefix leaves out both the prefix and the colon.
        if (TextUtils.isEmpty(customTagPrefix)) {
            return format;
        }
        return customTagPrefix + ":" + format;
    }

    // Index 4 skips the stack frames of the VM, getStackTrace, this method and the logging method.
    public static StackTraceElement getCallerStackTraceElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * The flag is checked before the tag is built, so a disabled level skips the stack walk.
     */
    public static void d(String message) {
        if (!allowD) {
            return;
        }
        Log.d(buildTag(getCallerStackTraceElement()), message);
    }

    public static void e(String message) {
        if (!allowE) {
            return;
        }
        Log.e(buildTag(getCallerStackTraceElement()), message);
    }

    public static void i(String message) {
        if (!allowI) {
            return;
        }
        Log.i(buildTag(getCallerStackTraceElement()), message);
    }

    public static void v(String message) {
        if (!allowV) {
            return;
        }
        Log.v(buildTag(getCallerStackTraceElement()), message);
    }

    public static void w(String message) {
        if (!allowW) {
            return;
        }
        Log.w(buildTag(getCallerStackTraceElement()), message);
    }

    public static void wtf(String message) {
        if (!allowWtf) {
            return;
        }
        Log.wtf(buildTag(getCallerStackTraceElement()), message);
    }

    public static void d(String message, Throwable th) {
        if (!allowD) {
            return;
        }
        Log.d(buildTag(getCallerStackTraceElement()), message, th);
    }

    public static void e(String message, Throwable th) {
        if (!allowE) {
            return;
        }
        Log.e(buildTag(getCallerStackTraceElement()), message, th);
    }

    public static void i(String message, Throwable th) {
        if (!allowI) {
            return;
        }
        Log.i(buildTag(getCallerStackTraceElement()), message, th);
    }

    public static void v(String message, Throwable th) {
        if (!allowV) {
            return;
        }
        Log.v(buildTag(getCallerStackTraceElement()), message, th);
    }

    public static void w(String message, Throwable th) {
        if (!allowW) {
            return;
        }
        Log.w(buildTag(getCallerStackTraceElement()), message, th);
    }

    public static void wtf(String message, Throwable th) {
        if (!allowWtf) {
            return;
        }
        Log.wtf(buildTag(getCallerStackTraceElement()), message, th);
    }

    /**
     * Throwable-only overloads exist only for w and wtf, matching the Log methods that take a tag
     * and a throwable without a message.
     */
    public static void w(Throwable th) {
        if (!allowW) {
            return;
        }
        Log.w(buildTag(getCallerStackTraceElement()), th);
    }

    public static void wtf(Throwable th) {
        if (!allowWtf) {
            return;
        }
        Log.wtf(buildTag(getCallerStackTraceElement()), th);
    }
}
