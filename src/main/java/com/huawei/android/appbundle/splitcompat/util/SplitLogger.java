/*
 * Builds log lines as "tag:msg" with printf-style arguments and writes them through BundleLog
 * under one fixed tag. It writes only when Android reports that tag as loggable at the requested
 * level.
 */
package com.huawei.android.appbundle.splitcompat.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.android.bundlebase.common.BundleLog;

import java.util.IllegalFormatException;
import java.util.Locale;

public class SplitLogger {

    private static final String TAG = "Bundle_Logger";

    private final String mTag;

    public SplitLogger(@NonNull String tag) {
        this.mTag = tag;
    }

    public void debug(String msg, Object... objs) {
        log(Log.DEBUG, msg, objs);
    }

    public void info(String msg, Object... objs) {
        log(Log.INFO, msg, objs);
    }

    public void warn(String msg, Object... objs) {
        log(Log.WARN, msg, objs);
    }

    public void error(String msg, Object... objs) {
        log(Log.ERROR, msg, objs);
    }

    public void error(Throwable throwable, String msg, Object... objs) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            BundleLog.e(TAG, "%s ex=%s", logInternal(this.mTag, msg, objs), BundleLog.toString(throwable));
        }
    }

    private void log(int level, String msg, Object[] objs) {
        if (Log.isLoggable(TAG, level)) {
            BundleLog.i(TAG, logInternal(this.mTag, msg, objs));
        }
    }

    /**
     * Example: tag "Loader", msg "load %s", objs {"a"} gives "Loader:load a". If the pattern is
     * "load %d", formatting fails and the line becomes "Loader:load %d [a]". With no arguments the
     * message is never formatted, so a bare "%" passes through. Locale.ENGLISH keeps number
     * formatting the same on every device.
     */
    private static String logInternal(String tag, String msg, Object... objs) {
        String log = tag + ":" + msg;
        if (objs != null && objs.length > 0) {
            try {
                log = String.format(Locale.ENGLISH, log, objs);
            } catch (IllegalFormatException e) {
                BundleLog.e(TAG, "Unable to format %s, ex=%s", log, BundleLog.toString(e));
                log += " [" + TextUtils.join(", ", objs) + "]";
            }
        }
        return log;
    }
}
