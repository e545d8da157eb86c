package com.huawei.scanner.codevalueplatform.util;

import android.app.Application;
import android.content.Context;

/**
 * get the context of app
 *
 */
public class BaseAppUtil {
    /**
     * Stays null until setContext is called, so getContext returns null before the application
     * registers itself.
     */
    private static Application context;

    /**
     * get context
     *
     * @return application context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * set context
     *
     * @param application context
     */
    public static void setContext(Application application) {
        context = application;
    }
}
