package com.huawei.android.telephony;

import android.telephony.SubscriptionManager;

/**
 * Stands in for the system extension's subscription manager: wraps Android's own.
 */
public class SubscriptionManagerEx {
    protected SubscriptionManagerEx() {
    }

    /**
     * The subscription ids of a SIM slot (empty when the slot has none).
     */
    public static int[] getSubId(int slotId) {
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        return SubscriptionManager.isValidSubscriptionId(subId) ? new int[] {subId} : new int[0];
    }

    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    /** The phone (modem) of a subscription: on plain Android, its SIM slot. */
    public static int getPhoneId(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    /** The SIM state of a slot, from Android's telephony manager of the running app. */
    public static int getSimStateForSlotIndex(int slotIndex) {
        android.app.Application application = android.app.ActivityThread.currentApplication();
        android.telephony.TelephonyManager telephonyManager = application == null ? null
                : application.getSystemService(android.telephony.TelephonyManager.class);
        return telephonyManager == null ? android.telephony.TelephonyManager.SIM_STATE_UNKNOWN
                : telephonyManager.getSimState(slotIndex);
    }
}
