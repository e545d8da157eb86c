/*
 * Masks identifiers, phone numbers and strings for logs, keeping a few characters at each end or
 * only separator characters. The static sDebug switch, shared by every caller, turns all masking
 * off so input comes back unchanged.
 */
package com.huawei.base.utils;

import java.util.ArrayList;
import java.util.List;

public class MoreStrings {
    private static final int MASK_PHONENUMBERS_COUNT_UPPER = 100;
    private static final int DISPLAY_CHARACTER_COUNT = 3;
    /**
     * Written by setDebug and read without synchronization by each masking method.
     */
    private static boolean sDebug = false;

    /**
     * Keeps indices up to maskStartIndex and from count - maskStartIndex - 1 on, starring the
     * rest; with start index 2, 12345678901 yields 123*****901. count must not exceed the string
     * length.
     */
    private static void appendEncryptNumber(final String number, final StringBuffer buffer, final int count,
            final int maskStartIndex) {
        for (int iNumber = 0; iNumber < count; iNumber++) {
            char num = number.charAt(iNumber);
            if (iNumber > maskStartIndex && iNumber < count - maskStartIndex - 1) {
                buffer.append("*");
            } else {
                buffer.append(num);
            }
        }
    }

    /**
     * Inputs of six characters or fewer become empty; longer ones keep three characters at each
     * end around exactly two stars, so abcdefgh gives abc**fgh.
     */
    public static String maskLongIdString(String str) {
        if (sDebug) {
            return str;
        }

        if (str == null) {
            return "";
        }
        final int length = str.length();
        if (length <= 6) {
            return "";
        }
        final String startStr = str.substring(0, 3);
        final String endStr = str.substring(length - 3, length);
        return startStr + "**" + endStr;
    }

    public static String maskPhoneNumber(String number) {
        if (sDebug) {
            return number;
        }

        if (number == null) {
            return "";
        }
        final StringBuffer buffer = new StringBuffer();
        final int count = number.length();
        // Numbers under seven characters return an empty string rather than a partly visible one.
        if (number.length() < 7) {
            return buffer.toString();
        }
        appendEncryptNumber(number, buffer, count, 2);
        return buffer.toString();
    }

    /**
     * Masks at most the first 100 entries and renders them in List.toString form, such as
     * [123*567]; null entries become empty strings and a null list gives null.
     */
    public static String maskPhoneNumbers(final List<String> numbers) {
        if (numbers == null) {
            return null;
        }

        final List<String> encryptNumbers = new ArrayList<>();
        int n = 0;
        for (String number : numbers) {
            encryptNumbers.add(maskPhoneNumber(number));
            n++;
            if (n >= 100) {
                break;
            }
        }
        return encryptNumbers.toString();
    }

    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
    }

    /**
     * Replaces every character except hyphen, at sign and dot with x, keeping the shape of an
     * address: a.b@c-d becomes x.x@x-x; null stays null.
     */
    public static String toSafeString(String str) {
        if (sDebug) {
            return str;
        }

        if (str == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            switch (c) {
                case '-':
                case '@':
                case '.':
                    sb.append(c);
                    break;
                default:
                    sb.append('x');
                    break;
            }
        }
        return sb.toString();
    }
}
