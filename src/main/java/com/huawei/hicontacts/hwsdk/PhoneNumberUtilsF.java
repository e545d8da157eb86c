/*
 * Phone-number checks and conversions delegated to PhoneNumberUtilsEx, with each result returned
 * unchanged.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

public class PhoneNumberUtilsF {
    /**
     * The emergency check is scoped to a subscription id, so the same number can give different
     * results on different subscriptions.
     */
    public static boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }

    public static boolean isUriNumber(String number) {
        return PhoneNumberUtilsEx.isUriNumber(number);
    }

    public static String convertPreDial(String phoneNumber) {
        return PhoneNumberUtilsEx.convertPreDial(phoneNumber);
    }

    public static String extractNetworkPortionAlt(String phoneNumber) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(phoneNumber);
    }

}
