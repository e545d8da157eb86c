/*
 * Logging wrapper that writes every message under one module tag, prefixed with the caller's tag
 * and a space, so tag 'Foo' with info 'started' logs as 'Foo started'.
 */
package com.huawei.caasservice.util;

import android.util.Log;

public final class HwLog {
    private static final String BLANK_SPACE = " ";
    private static final boolean DEBUG_ON = false;
    public static final boolean HWDBG = false;
    public static final boolean HWFLOW = true;
    private static final String MODULE_TAG = "HWCAAS_SERVICE";

    private HwLog() {
    }

    public static void i(String tag, String info) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" ");
        sb.append(info);
        Log.i(MODULE_TAG, sb.toString());
    }

    public static void d(String tag, String info) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" ");
        sb.append(info);
        Log.d(MODULE_TAG, sb.toString());
    }

    public static void e(String tag, String info) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" ");
        sb.append(info);
        Log.e(MODULE_TAG, sb.toString());
    }

    public static void w(String tag, String info) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" ");
        sb.append(info);
        Log.w(MODULE_TAG, sb.toString());
    }

    /**
     * Verbose logging does nothing; messages passed here are dropped.
     */
    public static void v(String tag, String info) {
    }

    /**
     * Passes the throwable to Log.e so its stack trace is printed after the message.
     */
    public static void e(String tag, String info, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" ");
        sb.append(info);
        Log.e(MODULE_TAG, sb.toString(), tr);
    }
}
