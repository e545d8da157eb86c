/*
 * Maps between slots, subscriptions and phone indexes, and returns the active, inactive and
 * invalid-index values from getters instead of constants.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface MsimSubscriptionManagerApi {
    static MsimSubscriptionManagerApi create() {
        return ApiFactory.create("Vendor", MsimSubscriptionManagerApi.class);
    }

    int getActive();

    int getInactive();

    int getInvalidPhoneIndex();

    int getPhoneId(int subId);

    /**
     * Returns an array, so a single slot may yield more than one subscription id, or none.
     */
    int[] getSubId(int slotId);
}
