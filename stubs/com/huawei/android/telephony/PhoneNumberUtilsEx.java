/*
 * Stand-in for the system extension's phone number helpers: Android's PhoneNumberUtils.
 */
package com.huawei.android.telephony;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

/**
 * Each method passes its number to the PhoneNumberUtils call of the same name;
 * isLocalEmergencyNumber drops its subId argument.
 */
public class PhoneNumberUtilsEx {
    protected PhoneNumberUtilsEx() {
    }

    public static String extractNetworkPortionAlt(String number) {
        return PhoneNumberUtils.extractNetworkPortionAlt(number);
    }

    public static boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtils.isEmergencyNumber(subId, number);
    }

    public static boolean isLocalEmergencyNumber(Context context, int subId, String number) {
        return PhoneNumberUtils.isLocalEmergencyNumber(context, number);
    }

    public static String convertPreDial(String number) {
        return PhoneNumberUtils.convertPreDial(number);
    }

    public static boolean isUriNumber(String number) {
        return PhoneNumberUtils.isUriNumber(number);
    }
}
