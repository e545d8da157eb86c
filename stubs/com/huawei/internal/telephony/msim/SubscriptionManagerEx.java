package com.huawei.internal.telephony.msim;

import android.telephony.SubscriptionManager;

/*
 * Stand-in for the system extension com.huawei.internal.telephony.msim.SubscriptionManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class SubscriptionManagerEx {
    private SubscriptionManagerEx() {
    }

    public static int getPhoneId(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubId(int slotIndex) {
        return SubscriptionManager.getSubId(slotIndex);
    }
}
