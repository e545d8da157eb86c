/*
 * Implements PhoneNumberUtilsApi by calling the matching static PhoneNumberUtilsEx method with the
 * same arguments and returning its result unchanged. Nothing is checked, cached or caught here, so
 * null input and any exception from the extension reach the caller as they are.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.hihonor.android.telephony.PhoneNumberUtilsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi;

@ApiDefine(uri = PhoneNumberUtilsApi.class)
@Singleton
public class PhoneNumberUtilsHonor implements PhoneNumberUtilsApi {
    @Override // com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi
    public boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi
    public boolean isUriNumber(String number) {
        return PhoneNumberUtilsEx.isUriNumber(number);
    }

    /**
     * Whatever string the extension produces, null included, is returned without being replaced by
     * an empty string.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi
    public String convertPreDial(String phoneNumber) {
        return PhoneNumberUtilsEx.convertPreDial(phoneNumber);
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi
    public String extractNetworkPortionAlt(String phoneNumber) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(phoneNumber);
    }
}
