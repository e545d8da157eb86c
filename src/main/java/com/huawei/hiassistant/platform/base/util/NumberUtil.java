/*
 * Parses decimal strings into int, long or short. Each method logs under the caller's tag and
 * returns the caller's default when the text is null, empty or unparseable.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

/**
 * 封装了常用的一些工具类
 *
 */
public class NumberUtil {
    private static final String LOG_EXCEPTION_STR = " exception with ";

    private NumberUtil() {
    }

    /**
     * 字符串转换为int型
     *
     * @param str          字符串
     * @param defaultValue int型的默认值
     * @param tag          日志标签
     * @return 返回字符串所转换为int型（出现异常则返回int型的默认值）
     */
    public static int parseInt(String str, int defaultValue, String tag) {
        // The result starts as the default, so both the empty branch and the caught exception
        // return it, e.g. parseInt("12a", -1, tag) logs and returns -1.
        int result = defaultValue;
        try {
            if (TextUtils.isEmpty(str)) {
                KitLog.warn(tag, "parseInt value is empty");
            } else {
                // Whitespace is not trimmed, so " 5" also fails and gives the default.
                result = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            KitLog.warn(tag, "parseInt " + str + LOG_EXCEPTION_STR + e.getMessage());
        }
        return result;
    }

    /**
     * 字符串转换为long型
     *
     * @param str          字符串
     * @param defaultValue long型的默认值
     * @param tag          日志标签
     * @return 返回字符串所转换为long型（出现异常则返回long型的默认值）
     */
    public static long parseLong(String str, long defaultValue, String tag) {
        long result = defaultValue;
        try {
            if (TextUtils.isEmpty(str)) {
                KitLog.warn(tag, "parseLong value is empty");
            } else {
                // Text beyond the long range also throws NumberFormatException and yields the
                // default.
                result = Long.parseLong(str);
            }
        } catch (NumberFormatException e) {
            KitLog.warn(tag, "parseLong " + str + LOG_EXCEPTION_STR + e.getMessage());
        }
        return result;
    }

    /**
     * 字符串转换为short型
     *
     * @param str          字符串
     * @param defaultValue short型的默认值
     * @param tag          日志标签
     * @return 返回字符串所转换为short型（出现异常则返回short型的默认值）
     */
    public static short parseShort(String str, short defaultValue, String tag) {
        short result = defaultValue;
        try {
            if (TextUtils.isEmpty(str)) {
                KitLog.warn(tag, "parseShort value is empty");
            } else {
                // Values outside -32768..32767 are rejected, e.g. "40000" returns the default
                // rather than wrapping.
                result = Short.parseShort(str);
            }
        } catch (NumberFormatException e) {
            KitLog.warn(tag, "parseShort " + str + LOG_EXCEPTION_STR + e.getMessage());
        }
        return result;
    }
}
