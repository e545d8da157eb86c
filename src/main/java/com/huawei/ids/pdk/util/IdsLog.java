package com.huawei.ids.pdk.util;

import android.util.Log;

/**
 * IDS日志打印类
 *
 */
public class IdsLog {
    /**
     * 未打印时的返回值
     */
    private static final int INVALID = -1;

    /**
     * 调试日志打印开关
     */
    private static boolean sIsDLogCanPrint = false;

    /**
     * verbose日志打印开关
     */
    private static boolean sIsVLogCanPrint = false;

    static {
        // 仅在调试开关打开且为beta版本时打印debug日志和verbose日志
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            // Evaluated once at class load, so later property changes take effect only after the
            // process restarts.
            sIsDLogCanPrint = true;
            sIsVLogCanPrint = true;
        }
    }

    private IdsLog() {
    }

    /**
     * debug日志打印
     *
     * @param tag 日志tag
     * @param msg 打印信息
     * @return 写入的字节数，未打印时返回-1
     */
    public static int d(String tag, String msg) {
        if (sIsDLogCanPrint) {
            // Every tag gets the "IDS_" prefix so all module logs can be filtered together.
            return Log.d("IDS_" + tag, msg);
        }
        // -1 distinguishes a suppressed call from a printed one, whose return is the byte count
        // written.
        return INVALID;
    }

    /**
     * error日志打印
     *
     * @param tag 日志tag
     * @param msg 打印信息
     * @return 写入的字节数
     */
    public static int e(String tag, String msg) {
        return Log.e("IDS_" + tag, msg);
    }

    /**
     * info日志打印
     *
     * @param tag 日志tag
     * @param msg 打印信息
     * @return 写入的字节数
     */
    public static int i(String tag, String msg) {
        return Log.i("IDS_" + tag, msg);
    }

    /**
     * verbose日志打印
     *
     * @param tag 日志tag
     * @param msg 打印信息
     * @return 写入的字节数，未打印时返回-1
     */
    public static int v(String tag, String msg) {
        if (sIsVLogCanPrint) {
            return Log.v("IDS_" + tag, msg);
        }
        return INVALID;
    }

    /**
     * warn日志打印
     *
     * @param tag 日志tag
     * @param msg 打印信息
     * @return 写入的字节数
     */
    public static int w(String tag, String msg) {
        return Log.w("IDS_" + tag, msg);
    }

    /**
     * debug日志打印
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return 写入的字节数，未打印时返回-1
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (sIsDLogCanPrint) {
            return Log.d("IDS_" + tag, msg, tr);
        }
        return INVALID;
    }

    /**
     * error日志打印
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return 写入的字节数
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e("IDS_" + tag, msg, tr);
    }

    /**
     * info日志打印
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return 写入的字节数
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Log.i("IDS_" + tag, msg, tr);
    }

    /**
     * verbose日志打印
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return 写入的字节数，未打印时返回-1
     */
    public static int v(String tag, String msg, Throwable tr) {
        if (sIsVLogCanPrint) {
            return Log.v("IDS_" + tag, msg, tr);
        }
        return INVALID;
    }

    /**
     * warn日志打印
     *
     * @param tag tag
     * @param msg msg
     * @param tr  tr
     * @return 写入的字节数
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w("IDS_" + tag, msg, tr);
    }

    /**
     * warn日志打印
     *
     * @param tag tag
     * @param tr  tr
     * @return 写入的字节数
     */
    public static int w(String tag, Throwable tr) {
        return Log.w("IDS_" + tag, tr);
    }
}
