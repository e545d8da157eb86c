/*
 * Holds one process-wide context for FileCacheManager. The field is volatile, so a context set on
 * one thread is seen by resolver threads.
 */
package com.huawei.rtc.rtsa4j.dns.util;

import android.content.Context;

/**
 * The application context that the DNS resolver's file cache uses.
 */
public final class ContextHolder {
    private static volatile Context sAppContext;

    private ContextHolder() {
    }

    public static void setAppContext(Context context) {
        // Prefers the application context and falls back to the given one when it has none.
        sAppContext = context == null ? null : context.getApplicationContext() != null
            ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
