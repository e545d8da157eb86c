/*
 * Masks strings for logging unless debug mode is on, in which case every method returns its input
 * unchanged. toSafeString keeps '-', '@' and '.' and turns every other character into 'x'.
 * maskPhoneNumber keeps the first and last three characters, and maskListString applies it to each
 * element.
 */
package com.huawei.hicaas.helper.utils;

import java.util.List;

public class MoreStrings {
    private static boolean sIsDebug = false;

    /**
     * The hex form is masked, so 255 becomes "ff" and then "xx".
     */
    public static String toSafeString(int code) {
        return toSafeString(Integer.toHexString(code));
    }

    public static String toSafeString(long code) {
        return toSafeString(Long.toHexString(code));
    }

    public static String toSafeString(String val) {
        if (sIsDebug) {
            return val;
        }

        if (val == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        final int length = val.length();
        for (int i = 0; i < length; i++) {
            char ch = val.charAt(i);
            if (ch == '-' || ch == '@' || ch == '.') {
                builder.append(ch);
            } else {
                builder.append('x');
            }
        }
        return builder.toString();
    }

    private MoreStrings() {
    }

    /**
     * mask each string in the list
     *
     * @param strList strings to mask
     * @return masked strings
     */
    public static String maskListString(List<String> strList) {
        // This check runs before the debug check, so a null or empty list gives null even in debug
        // mode.
        if (strList == null || strList.isEmpty()) {
            return null;
        }

        if (sIsDebug) {
            return strList.toString();
        }

        // Each element is followed by ", ", including the last one. A null element appends the
        // text "null", because maskPhoneNumber returns null for it.
        StringBuffer ret = new StringBuffer();
        for (String val : strList) {
            ret.append(MoreStrings.maskPhoneNumber(val));
            ret.append(", ");
        }

        return ret.toString();
    }

    /**
     * mask phone number
     *
     * @param val phone number
     * @return masked phone number
     */
    public static String maskPhoneNumber(String val) {
        if (sIsDebug) {
            return val;
        }

        if (val == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        final int length = val.length();
        // Values shorter than seven characters come back as an empty string, so none of their
        // characters are shown.
        if (length < 7) {
            return builder.toString();
        }
        for (int i = 0; i < length; i++) {
            char ch = val.charAt(i);
            // For "abcdefgh" (length 8), indices 0-2 and 5-7 are kept and indices 3 and 4 become
            // stars, giving "abc**fgh".
            if (i <= 2 || i >= length - 3) {
                builder.append(ch);
            } else {
                builder.append("*");
            }
        }
        return builder.toString();
    }

    /**
     * The flag is static, so it switches masking on or off for every caller in the process.
     */
    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }
}
