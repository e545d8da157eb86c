/*
 * Stand-in for the quick app engine SDK's log helper (no registry serves it): writes to the
 * Android log under the caller's tag.
 */
package com.huawei.fastengine.fastview.download.utils.log;

import android.util.Log;

/** The engine SDK's log. */
public final class FastViewLogUtils {
    private FastViewLogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
