package com.huawei.hicontacts.numberidentity;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Constants of the number identification service (the yellow page and number marks) and the
 * numbers its location logic applies to.
 */
public final class NumberIdentityConstant {
    /** Mainland China mobile (11 digits from 1) or fixed-line (area code from 0) number, with or without +86. */
    private static final Pattern CHINA_PHONE_OR_FIX_NUMBER = Pattern.compile("^(\\+86|0086)?(1\\d{10}|0\\d{9,11})$");

    private NumberIdentityConstant() {
    }

    /**
     * The number marks the service keeps.
     */
    public static final class NumberMark {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.contacts.app/number_mark");

        private NumberMark() {
        }
    }

    /**
     * Whether the number is a mainland China mobile or fixed-line number, whose location comes from
     * its area code or number segment.
     */
    public static boolean handleWithChinaPhoneOrFixNumberLogic(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        StringBuilder digits = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (Character.isDigit(ch) || (ch == '+' && digits.length() == 0)) {
                digits.append(ch);
            }
        }
        return CHINA_PHONE_OR_FIX_NUMBER.matcher(digits).matches();
    }
}
