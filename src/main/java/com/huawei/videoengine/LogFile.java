package com.huawei.videoengine;

import android.util.Log;

/**
 * The video engine's log switch: whether its detailed logcat output is on.
 */
public final class LogFile {
    private static final String TAG = "hme_engine";

    private LogFile() {
    }

    /**
     * Whether detailed logs go to logcat: the engine's log tag is loggable at debug level.
     */
    public static boolean isOpenLogcat() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
