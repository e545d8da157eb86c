/*
 * Passes a number through PhoneNumberUtilsEx.convertPreDial and returns that result unchanged.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

public class PhoneNumberUtilsF {
    public static String convertPreDial(String origNumber) {
        return PhoneNumberUtilsEx.convertPreDial(origNumber);
    }
}
