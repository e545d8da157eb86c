/*
 * Static helpers for phone number strings: one tells address-style URIs from plain numbers, and
 * the other reduces a number to its digits with an optional leading plus.
 */
package com.huawei.hicallmanager;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public class PhoneNumberHelper {
    private static final int RADIX_TEN = 10;
    private PhoneNumberHelper() {
    }

    public static boolean isUriNumber(String number) {
        // %40 is the percent-encoded form of @, so encoded addresses are recognized too.
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * Example: "+1 (800) ABC" reaches A, restarts on the keypad-converted "+1 (800) 222" and
     * returns "+1800222". A plus after the first character and any other symbol is dropped.
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        final int length = number.length();
        for (int i = 0; i < length; i++) {
            char c = number.charAt(i);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            int digit = Character.digit(c, RADIX_TEN);
            if (digit != -1) {
                sb.append(digit);
            } else if (i == 0 && c == '+') {
                sb.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            }
        }
        return sb.toString();
    }
}
