/*
 * Keeps one process-wide Context in a static field for later reads through getContext.
 */
package com.huawei.hmskit.utils;

import android.content.Context;

public abstract class AppContextHolder {
    private static Context context = null;

    private static String packageName = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
        // A null argument clears the stored context and skips the package-name lookup.
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
    }
}
