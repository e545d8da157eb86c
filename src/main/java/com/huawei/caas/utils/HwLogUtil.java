package com.huawei.caas.utils;

import android.text.TextUtils;

import com.huawei.usp.UspLog;

/**
 * 日志打印工具类
 */
public final class HwLogUtil {
    private static final String SPLIT_CHAR = ":";
    private static final String TAG = "HIRTX";

    private static final int LOG_MASK_START_INDEX = 5;
    private static final int LOG_MASK_MARK_LENGTH = 64;
    private static final int LOG_MASK_SPLIT_COMMA = (1 << 15);
    private static final String LOG_MASK_USER_ID = "userId";
    private static final int USER_ID_PRINT_BITS = 4;

    private HwLogUtil() {

    }

    /**
     * UserId掩码
     *
     * @param userId 用户名
     */
    public static String getMaskedUserId(String userId) {
        // Null, empty and strings of four characters or fewer all return the same fixed mask, so
        // short ids never leak whole.
        if (TextUtils.isEmpty(userId) || userId.length() <= USER_ID_PRINT_BITS) {
            return "****";
        }
        // Keeps only the last four characters, e.g. "abcdef12" gives "ef12".
        return userId.substring(userId.length() - USER_ID_PRINT_BITS);
    }

    /**
     * 打印debug日志
     *
     * @param tag 模块名
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        // Every tag is prefixed, e.g. tag "Call" logs as "HIRTX:Call"; the other levels build it
        // the same way.
        UspLog.d(TAG + SPLIT_CHAR + tag, msg);
    }

    /**
     * 打印info日志
     *
     * @param tag 模块名
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        UspLog.i(TAG + SPLIT_CHAR + tag, msg);
    }

    /**
     * 打印warning日志
     *
     * @param tag 模块名
     * @param msg 日志信息
     */
    public static void w(String tag, String msg) {
        UspLog.w(TAG + SPLIT_CHAR + tag, msg);
    }

    /**
     * 打印error日志
     *
     * @param tag 模块名
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {
        UspLog.e(TAG + SPLIT_CHAR + tag, msg);
    }

    /**
     * 设置打印日志掩码
     */
    public static void setLogMask() {
        // Registers a filter for the "userId" key with UspLog; the numeric arguments are passed as
        // they stand and their meaning lies in UspLog.
        UspLog.addFilter(LOG_MASK_USER_ID, 0, LOG_MASK_START_INDEX,
                LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
    }
}
