package com.huawei.hicontacts.utils;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Decides whether two data rows of a contact show the same thing, so the detail screen lists it
 * once.
 */
public final class MoreContactUtils {
    private static final String DIAL_SEPARATORS = ",;";

    private MoreContactUtils() {
    }

    /**
     * Rows collapse when their mimetypes are equal and their data is equal; phone numbers also
     * collapse when they are the same number written differently (spaces, dashes, a country code),
     * as long as the pause and wait parts that follow the number are the same.
     */
    public static boolean shouldCollapse(CharSequence mimetype1, CharSequence data1,
            CharSequence mimetype2, CharSequence data2) {
        if (!TextUtils.equals(mimetype1, mimetype2)) {
            return false;
        }
        if (TextUtils.equals(data1, data2)) {
            return true;
        }
        if (data1 == null || data2 == null) {
            return false;
        }
        if (!TextUtils.equals(Phone.CONTENT_ITEM_TYPE, mimetype1)) {
            return false;
        }
        return shouldCollapsePhoneNumbers(data1.toString(), data2.toString());
    }

    private static boolean shouldCollapsePhoneNumbers(String number1, String number2) {
        String[] parts1 = splitDialString(number1);
        String[] parts2 = splitDialString(number2);
        if (!TextUtils.equals(parts1[1], parts2[1])) {
            return false;
        }
        if (TextUtils.isEmpty(parts1[0]) || TextUtils.isEmpty(parts2[0])) {
            return TextUtils.equals(parts1[0], parts2[0]);
        }
        return PhoneNumberUtils.compare(parts1[0], parts2[0]);
    }

    /** The number before the first pause or wait character, and the rest (pause, wait, digits). */
    private static String[] splitDialString(String number) {
        String stripped = PhoneNumberUtils.stripSeparators(number.replace('p', ',').replace('P', ',')
                .replace('w', ';').replace('W', ';'));
        if (stripped == null) {
            stripped = "";
        }
        int cut = stripped.length();
        for (int i = 0; i < stripped.length(); i++) {
            if (DIAL_SEPARATORS.indexOf(stripped.charAt(i)) >= 0) {
                cut = i;
                break;
            }
        }
        return new String[] {stripped.substring(0, cut), stripped.substring(cut)};
    }
}
