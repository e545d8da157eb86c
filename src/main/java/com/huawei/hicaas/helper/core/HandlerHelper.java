/*
 * Non-instantiable holder of one Handler bound to the main Looper, created at class load and
 * shared by all callers.
 */
package com.huawei.hicaas.helper.core;

import android.os.Handler;
import android.os.Looper;

public class HandlerHelper {
    private static final Handler MAIN_LOOPER_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerHelper() {
    }

    public static Handler getMainLooperHandler() {
        return MAIN_LOOPER_HANDLER;
    }
}
