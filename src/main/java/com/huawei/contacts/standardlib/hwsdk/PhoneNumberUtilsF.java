/*
 * Static pass-throughs to platform phone-number helpers: an emergency-number check per
 * subscription id, URI-number detection, pre-dial conversion and extraction of a number's network
 * portion. No argument checks are added and no results are changed.
 */
package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

public class PhoneNumberUtilsF {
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
