/*
 * Supplies fixed telephony constants through PhoneConstantsApi: slot numbers 0 and 1 for the two
 * subscriptions, CDMA phone type 2, intent-extra key names, and result codes.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;

@ApiDefine(uri = PhoneConstantsApi.class)
@Singleton
public class PhoneConstantsEmui implements PhoneConstantsApi {
    @Override
    public int getSub1() {
        return 0;
    }

    @Override
    public int getSub2() {
        return 1;
    }

    @Override
    public int getPhoneTypeCdma() {
        return 2;
    }

    @Override
    public String getSlotKey() {
        return "slot";
    }

    @Override
    public String subscriptionKey() {
        return "subscription";
    }

    /**
     * Failure is 1 and success is 0, so callers must compare against these methods rather than
     * read the value as a boolean.
     */
    @Override
    public int failure() {
        return 1;
    }

    @Override
    public int success() {
        return 0;
    }
}
