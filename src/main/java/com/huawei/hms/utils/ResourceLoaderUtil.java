package com.huawei.hms.utils;

import android.content.Context;

/**
 * Holds the application context from which the HMS client code loads its resources.
 */
public final class ResourceLoaderUtil {
    private static Context sContext;

    private ResourceLoaderUtil() {
    }

    public static synchronized void setmContext(Context context) {
        sContext = context;
    }
}
