/*
 * Adapts the PhoneNumberUtilsEx helpers to PhoneNumberUtilsApi. Each method passes its arguments
 * through unchanged and returns the helper's result. The class keeps no state, so the singleton
 * can serve any number of callers.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.android.telephony.PhoneNumberUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi;

/**
 * phone number utils
 */
@ApiDefine(uri = PhoneNumberUtilsApi.class)
@Singleton
public class PhoneNumberUtilsEmui implements PhoneNumberUtilsApi {
    /**
     * No null or format checks are made here; whatever string arrives goes to the helper as given.
     */
    @Override
    public String extractNetworkPortionAlt(String str) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(str);
    }

    /**
     * The subscription id is passed with the number, so the emergency check is made for one
     * subscription rather than for the device as a whole.
     */
    @Override
    public boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }

    @Override
    public String convertPreDial(String phoneNumber) {
        return PhoneNumberUtilsEx.convertPreDial(phoneNumber);
    }

    @Override
    public boolean isUriNumber(String number) {
        return PhoneNumberUtilsEx.isUriNumber(number);
    }
}
