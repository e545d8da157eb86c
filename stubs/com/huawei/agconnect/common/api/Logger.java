/*
 * Stands in for the AppGallery Connect SDK's logger (com.huawei.agconnect.common.api.Logger):
 * writes to the Android log.
 */
package com.huawei.agconnect.common.api;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
