/*
 * Looks up the slot index, the default subscription and the SIM state for a slot; subState yields
 * a String, while active tests an int subscription state.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface SubscriptionManagerApi {
    static SubscriptionManagerApi create() {
        return ApiFactory.create("Vendor", SubscriptionManagerApi.class);
    }

    boolean active(int subState);

    int getDefaultSubIdBaseInSlotId(int slotId);

    int getSimStateForSlotIndex(int slotIndex);

    int getSlotIndex(int subId);

    String subState();
}
