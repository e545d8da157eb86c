package com.huawei.hicallmanager;

import com.huawei.meetime.contacts.PhoneNumberUtil;

/**
 * Number clean-up for the special (yellow page) number lookups.
 */
public final class FixSpecialNumberUtils {
    private FixSpecialNumberUtils() {
    }

    /**
     * @return the number without spaces and dashes; an empty string for an empty number
     */
    public static String removeDashesAndBlanks(String number) {
        return PhoneNumberUtil.removeDashesAndBlanks(number);
    }
}
