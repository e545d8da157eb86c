package com.huawei.health.h5pro.utils;

import android.util.Log;

import com.huawei.health.h5pro.core.H5ProInstance;

/**
 * Log of the H5 engine, tagged with a common prefix.
 */
public class LogUtil {
    private static final String PREFIX = "H5PRO_";

    private LogUtil() {
    }

    /**
     * Tag of a mini program's own log: the flag, then the program's package.
     */
    public static String getTag(H5ProInstance instance, String flag) {
        if (instance == null || instance.getAppInfo() == null) {
            return flag;
        }
        return flag + "_" + instance.getAppInfo().getPkgName();
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
