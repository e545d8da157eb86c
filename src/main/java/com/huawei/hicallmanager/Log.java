/*
 * Static logging facade over LogUtils that prefixes every tag with the app tag, so tag
 * "InCallReceiver" becomes "HiCallManager - InCallReceiver". The short forms d, i, w and e forward
 * to debug, info, warn and error. The VERBOSE, DEBUG and INFO flags are not read by any method
 * here.
 */
package com.huawei.hicallmanager;

import com.huawei.base.utils.LogUtils;

public class Log {
    public static final String TAG = "HiCallManager";
    public static final boolean VERBOSE = false;
    public static final boolean DEBUG = false;
    public static final boolean INFO = true;
    private static final String TAG_DELIMETER = " - ";


    public static void error(String tag,String msg,Exception exception){
        LogUtils.error(delimit(tag), msg, exception);
    }

    /**
     * Logs at warn level; there is no separate severity for this call.
     */
    public static void wtf(String tag,String msg){
        LogUtils.warn(delimit(tag), msg);
    }

    public static void warn(String tag,String msg){
        LogUtils.warn(delimit(tag), msg);
    }

    public static void error(String tag, String msg){
        LogUtils.error(delimit(tag), msg);
    }

    public static void debug(String tag, String msg){
        LogUtils.debug(delimit(tag), msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.info(delimit(tag), msg);
    }

    public static void verbose(String tag,String msg){
        LogUtils.verbose(delimit(tag), msg);
    }

    /**
     * The object is appended by string concatenation, so a null object prints as "null".
     */
    public static void debug(String tag,String msg,Object obj){
        LogUtils.debug(delimit(tag), msg + obj);
    }

    public static void info(String tag, String msg,Object obj) {
        LogUtils.info(delimit(tag), msg + obj);
    }

    /**
     * Logs at debug level, unlike the two-argument verbose, which logs at verbose level.
     */
    public static void verbose(String tag,String msg,Object obj){
        LogUtils.debug(delimit(tag), msg + obj);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private Log(){}

    private static String delimit(String tag) {
        return TAG + TAG_DELIMETER + tag;
    }
}
