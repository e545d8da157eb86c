/*
 * Gives fixed codes for active (1), inactive (0) and invalid phone index (-1), and passes the
 * subId-to-phone and slot-to-subIds lookups to SubscriptionManagerEx. It holds no state, so its
 * singleton instance can be shared.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.internal.telephony.msim.SubscriptionManagerEx;
import com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi;

@ApiDefine(uri = MsimSubscriptionManagerApi.class)
@Singleton
public class MsimSubscriptionManagerEmui implements MsimSubscriptionManagerApi {
    @Override
    public int getActive() {
        return 1;
    }

    @Override
    public int getInactive() {
        return 0;
    }

    @Override
    public int getInvalidPhoneIndex() {
        return -1;
    }

    @Override
    public int getPhoneId(int subId) {
        return SubscriptionManagerEx.getPhoneId(subId);
    }

    @Override
    public int[] getSubId(int slot) {
        // The array from SubscriptionManagerEx is returned as is, with no null or length check
        // here, unlike SubscriptionManagerEmui.getDefaultSubIdBaseInSlotId.
        return SubscriptionManagerEx.getSubId(slot);
    }
}
