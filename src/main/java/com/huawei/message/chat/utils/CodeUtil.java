/*
 * Holds ten public String constants, one for each keyboard digit code "0" through "9", with no
 * methods or state.
 */
package com.huawei.message.chat.utils;

/**
 * 返回键盘code值工具类
 *
 */
public class CodeUtil {
    public static final String CODE_ZERO = "0";

    public static final String CODE_ONE = "1";

    public static final String CODE_TWO = "2";

    public static final String CODE_THREE = "3";

    public static final String CODE_FOUR = "4";

    public static final String CODE_FIVE = "5";

    public static final String CODE_SIX = "6";

    public static final String CODE_SEVEN = "7";

    public static final String CODE_EIGHT = "8";

    public static final String CODE_NINE = "9";

}
