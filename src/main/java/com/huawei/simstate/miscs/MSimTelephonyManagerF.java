package com.huawei.simstate.miscs;

import android.content.Context;
import android.telephony.MSimTelephonyManager;

/**
 * Accesses MSimTelephonyManager
 */

public class MSimTelephonyManagerF {

    /**
     * Reflects MSimTelephonyManager.isMultiSimEnabled()
     *
     * @param context The context
     *
     * @return true if multi sim is enabled
     */
    public static boolean isMultiSimEnabled(Context context){
        // Builds the manager from the context on every call.
        return MSimTelephonyManager.from(context).isMultiSimEnabled();
    }

    /**
     * Reflects MSimTelephonyManager.getLine1Number()
     *
     * @param context The context
     * @param slotId The id of slot
     * @return The Iccnumber related with a slot
     */
    public static String getSimIccNumber(Context context, int slotId){
        // Despite the method name, the value is MSimTelephonyManager.getLine1Number for the slot.
        return MSimTelephonyManager.from(context).getLine1Number(slotId);
    }
}
