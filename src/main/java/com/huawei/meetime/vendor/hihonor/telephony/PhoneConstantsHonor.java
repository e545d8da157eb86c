/*
 * Supplies fixed telephony constants behind PhoneConstantsApi: result codes, the CDMA phone type,
 * the two subscription indexes, and the intent extra keys for subscription and slot. Each method
 * returns a literal, so every call yields the same value.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;

@ApiDefine(uri = PhoneConstantsApi.class)
@Singleton
public class PhoneConstantsHonor implements PhoneConstantsApi {
    /**
     * Success is 0 and failure is 1, so a result must be compared with these values rather than
     * read as a boolean truth.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public int success() {
        return 0;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public int failure() {
        return 1;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public int getPhoneTypeCdma() {
        return 2;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public String subscriptionKey() {
        return "subscription";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public int getSub1() {
        return 0;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public int getSub2() {
        return 1;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi
    public String getSlotKey() {
        return "slot";
    }
}
