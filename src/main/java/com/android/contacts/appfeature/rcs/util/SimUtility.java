/*
 * Reads SIM state and the default 4G slot through the platform and wrapper telephony APIs.
 * isSimReady calls getSimState, which asks for a specific slot's state when multi-SIM is enabled
 * and for the single device state otherwise. Failures fall back to fixed values: false for
 * readiness, slot 0 for the default subscription.
 */
package com.android.contacts.appfeature.rcs.util;


import com.huawei.hicontacts.log.HwLog;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.contacts.appfeature.rcs.hwsdk.MSimTelephonyManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.TelephonyManagerF;

/* Helper methods for querying SIM state and the default slot. */
public class SimUtility {
    private static final String TAG = "SimUtility";

    /**
     * False for a null context or any state other than SIM_STATE_READY, including the invalid-slot
     * value getSimState returns.
     */
    public static boolean isSimReady(int slotId, Context context) {
        boolean isReady = false;

        if (context == null) {
            return isReady;
        }

        int simState = getSimState(slotId, context);
        if (simState == TelephonyManager.SIM_STATE_READY) {
            isReady = true;
        }
        HwLog.d(TAG, "Sim State : " + isReady);
        return isReady;
    }
    /**
     * Get user default subscription.
     *
     * @return the default 4G slot id, or 0 if it can't be read.
     */
    public static int getUserDefaultSubscription() {
        int defSubscription = 0;
        // Catching Throwable also turns errors such as a missing method in the wrapper into the
        // slot 0 fallback.
        try {
            defSubscription = TelephonyManagerF.getDefault4GSlotId();
        } catch (Throwable tr) {
            HwLog.e(TAG, "Unsupported exception thrown in getDefault4GSlotId "
                    + "method hence returning SUB1");
            return 0;
        }
        return defSubscription;
    }
    private static int getSimState(int subscription, Context context) {
        if (context == null) {
            return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
        }
        int simState = SubscriptionManager.INVALID_SIM_SLOT_INDEX;
        // On single-SIM devices the subscription argument is ignored and the one SIM's state is
        // returned.
        if (MSimTelephonyManagerF.isMultiSimEnabled(context)) {
            simState = CommonUtilMethods.getTelephonyManager(context)
                    .getSimState(subscription);
        } else {

            simState = CommonUtilMethods.getTelephonyManager(context)
                    .getSimState();

        }
        // Logs only when debug logging is enabled.
        if (HwLog.HWDBG) {
            HwLog.d(TAG, "Get SIM state from SIM factory manager: "
                    + simState + ",For slotId:" + subscription);
        }
        return simState;
    }
}
