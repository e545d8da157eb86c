package com.huawei.simstate.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.simstate.SimFactoryManager;

/**
 * Operator names of the SIM cards.
 */
public final class MessageUtils {
    private MessageUtils() {
    }

    /**
     * The name of the operator that the card's MCC and MNC belong to.
     *
     * @param context Context
     * @param slotId the slot of the card
     * @return the operator name, or empty when there is no card
     */
    public static String getSpnAccordingToMCCMNC(Context context, int slotId) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = context.getSystemService(TelephonyManager.class);
        if (manager == null) {
            return "";
        }
        int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId);
        TelephonyManager slotManager = subId >= 0 ? manager.createForSubscriptionId(subId) : manager;
        String name = slotManager.getSimOperatorName();
        return name != null ? name : "";
    }
}
