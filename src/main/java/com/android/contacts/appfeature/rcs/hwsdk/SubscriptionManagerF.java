/*
 * Maps a subscription id to its SIM slot index through SubscriptionManagerEx.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.telephony.SubscriptionManagerEx;

public class SubscriptionManagerF {
    public static int getSlotIndex(int subId) {
        return SubscriptionManagerEx.getSlotIndex(subId);
    }
}
