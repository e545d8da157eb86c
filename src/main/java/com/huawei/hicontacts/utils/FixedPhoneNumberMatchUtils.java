package com.huawei.hicontacts.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Fixed phone Number Match data
 */
public class FixedPhoneNumberMatchUtils {
    private FixedPhoneNumberMatchUtils() {
    }

    /**
     * parse Fixed Phone number
     *
     * @param context context
     * @param number number
     * @return String
     */
    public static String parseFixedPhoneNumber(Context context, String number) {
        // Null or empty input is returned as given without touching the helpers.
        if (number != null && number.length() != 0) {
            String standardNumber = ContactsUtils.removeDashesAndBlanks(number);
            String simpleNumber = BlacklistCommonUtils.getNoAreaNumber(context, standardNumber);
            // Falls back to the input as passed in (dashes and blanks kept) when no shorter form
            // is produced.
            if (!TextUtils.isEmpty(simpleNumber)) {
                number = simpleNumber;
            }
        }
        return number;
    }
}
