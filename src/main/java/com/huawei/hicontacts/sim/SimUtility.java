/*
 * Answers SIM-state questions for a slot index through the vendor subscription and telephony
 * wrappers; getSimState and isSimLoaded treat slot -1 as slot 0, while isSimReady asks
 * SimFactoryManager and logs the result.
 */
package com.huawei.hicontacts.sim;

import android.telephony.TelephonyManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

/**
 * This class contains necessary methods for Sim utility.
 */
public final class SimUtility {
    private static final String LOG_TAG = "SimUtility";

    private SimUtility() {
    }

    /**
     * Get the Sim state of the given slot.
     */
    public static int getSimState(int slotId) {
        // A slot of -1 is remapped to 0, so getSimState(-1) returns the same state as
        // getSimState(0).
        if (slotId == -1) {
            slotId = 0;
        }
        return SubscriptionManagerApi.create().getSimStateForSlotIndex(slotId);
    }

    public static boolean isSimLoaded(int slotId) {
        if (slotId == -1) {
            slotId = 0;
        }
        // Loaded is judged by equality with the vendor wrapper's loaded constant rather than a
        // TelephonyManager constant.
        return SubscriptionManagerApi.create().getSimStateForSlotIndex(slotId)
                == TelephonyManagerApi.create().simStateLoaded();
    }

    public static boolean isSimReady(int slotId) {
        boolean res = (SimFactoryManager.getSimState(slotId) == TelephonyManager.SIM_STATE_READY);
        Log.debug(LOG_TAG, "Sim State : " + res);
        return res;
    }
}
