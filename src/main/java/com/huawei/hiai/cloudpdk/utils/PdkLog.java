package com.huawei.hiai.cloudpdk.utils;

import android.util.Log;

/**
 * 云端pdk Log
 *
 */
public class PdkLog {
    private static final int INVALID = -1;

    /**
     * Debug and verbose output are off unless both flags are set at class load; error, warn and
     * info always print.
     */
    private static boolean isDLogCanPrint = false;

    private static boolean isVLogCanPrint = false;

    static {
        // 必须是debug版本并且是beta用户才可打印日志
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            isDLogCanPrint = true;
            isVLogCanPrint = true;
        }
    }

    /**
     * 打印调试（debug）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @return debug日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int d(String tag, String msg) {
        if (isDLogCanPrint) {
            // Every tag is prefixed, e.g. tag "FileUtil" logs as "CloudPdk_FileUtil".
            return Log.d(Constants.TAG_PREFIX + tag, msg);
        }
        // -1 here means suppressed, not a logging failure.
        return INVALID;
    }

    /**
     * 打印调试（error）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @return error日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int e(String tag, String msg) {
        return Log.e(Constants.TAG_PREFIX + tag, msg);
    }

    /**
     * 打印调试（info）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @return info日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int i(String tag, String msg) {
        return Log.i(Constants.TAG_PREFIX + tag, msg);
    }

    /**
     * 打印调试（verbose）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @return verbose日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int v(String tag, String msg) {
        if (isVLogCanPrint) {
            return Log.v(Constants.TAG_PREFIX + tag, msg);
        }
        return INVALID;
    }

    /**
     * 打印调试（warn）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @return warn日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int w(String tag, String msg) {
        return Log.w(Constants.TAG_PREFIX + tag, msg);
    }

    /**
     * 打印调试（debug）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @param tr  调试异常
     * @return debug日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (isDLogCanPrint) {
            return Log.d(Constants.TAG_PREFIX + tag, msg, tr);
        }
        return INVALID;
    }

    /**
     * 打印调试（error）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @param tr  调试异常
     * @return error日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(Constants.TAG_PREFIX + tag, msg, tr);
    }

    /**
     * 打印调试（info）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @param tr  调试异常
     * @return info日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(Constants.TAG_PREFIX + tag, msg, tr);
    }

    /**
     * 打印调试（verbose）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @param tr  调试异常
     * @return verbose日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int v(String tag, String msg, Throwable tr) {
        if (isVLogCanPrint) {
            return Log.v(Constants.TAG_PREFIX + tag, msg, tr);
        }
        return INVALID;
    }

    /**
     * 打印调试（warn）级别日志
     *
     * @param tag 调试tag
     * @param msg 调试信息
     * @param tr  调试异常
     * @return warn日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(Constants.TAG_PREFIX + tag, msg, tr);
    }

    /**
     * 打印调试（warn）级别日志
     *
     * @param tag 调试tag
     * @param tr  调试异常
     * @return warn日志打印标记位，-1表示打印失败，其余表示成功
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(Constants.TAG_PREFIX + tag, tr);
    }

    private PdkLog() {
    }
}
