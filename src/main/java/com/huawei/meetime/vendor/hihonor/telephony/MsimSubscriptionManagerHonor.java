/*
 * Answers MsimSubscriptionManagerApi by passing slot and subscription lookups straight to
 * SubscriptionManagerEx. It returns fixed codes for the other queries: 1 for active, 0 for
 * inactive and -1 for an invalid phone index.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi;

@ApiDefine(uri = MsimSubscriptionManagerApi.class)
@Singleton
public class MsimSubscriptionManagerHonor implements MsimSubscriptionManagerApi {
    @Override // com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi
    public int getPhoneId(int subId) {
        return SubscriptionManagerEx.getPhoneId(subId);
    }

    /**
     * The array reaches the caller exactly as the extension returns it; SubscriptionManagerHonor
     * checks the same call for null or empty before indexing.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi
    public int[] getSubId(int slotId) {
        return SubscriptionManagerEx.getSubId(slotId);
    }

    /**
     * SubscriptionManagerHonor.active compares a sub state against this same value, 1.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi
    public int getActive() {
        return 1;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi
    public int getInactive() {
        return 0;
    }

    @Override // com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi
    public int getInvalidPhoneIndex() {
        return -1;
    }
}
