package com.huawei.simstate.miscs;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

/**
 * Accesses PhoneNumberUtilsEx.
 */
public class PhoneNumberUtilsF {

    /**
     * Reflects PhoneNumberUtilsF.isEmergencyNumber().
     *
     * @param subscriber the subscription.
     * @param number the number to look up.
     *
     * @return true if the number is in the list of emergency numbers.
     */
    public static boolean isEmergencyNumber(int subscriber, String number) {
        // Every method here forwards straight to PhoneNumberUtilsEx with no null handling, so a
        // null number reaches it unchanged.
        return PhoneNumberUtilsEx.isEmergencyNumber(subscriber, number);
    }

    /**
     * Reflects PhoneNumberUtilsF.isUriNumber().
     *
     * @param number the number to look up.
     *
     * @return true indicate that the number might be a very complex SIP URI
     */
    public static boolean isUriNumber(String number) {
        return PhoneNumberUtilsEx.isUriNumber(number);
    }

    /**
     * Reflects PhoneNumberUtilsF.convertPreDial().
     *
     * @param phoneNumber the number to convert.
     *
     * @return modified number, if matched, otherwise returns original number.
     */
    public static String convertPreDial(String phoneNumber) {
        // When no rule matches, the same string comes back, so callers cannot rely on getting a
        // new value.
        return PhoneNumberUtilsEx.convertPreDial(phoneNumber);
    }

    /**
     *reflects PhoneNumberUtilsF.extractNetworkPortionAlt().
     *
     *
     * @param phoneNumber the number begin extract
     *@return phone number or number, if matched, otherwise returns original number.
     */
    public static String extractNetworkPortionAlt(String phoneNumber) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(phoneNumber);
    }

}
