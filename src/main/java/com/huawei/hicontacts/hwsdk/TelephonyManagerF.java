/*
 * Telephony helpers over TelephonyManagerEx. The 4G slot and card-type reads are static calls. The
 * idle, off-hook, PIN MMI and end-call calls act on the TelephonyManager instance passed in.
 */
package com.huawei.hicontacts.hwsdk;

import android.telephony.TelephonyManager;

import com.huawei.android.telephony.TelephonyManagerEx;

public class TelephonyManagerF {

    private static final String TAG = "TelephonyManagerF";

    private TelephonyManagerF() {

    }

    public static int getDefault4GSlotId() {
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    public static String getIccCardType() {
        return TelephonyManagerEx.getIccCardType();
    }

    /**
     * Each call passes the given manager to the delegate and returns its boolean result unchanged.
     */
    public static boolean isIdle(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.isIdle(telephonyManager);
    }

    /**
     * The dial string is handed unchanged to the delegate, which returns whether it was handled as
     * a PIN MMI code.
     */
    public static boolean handlePinMmi(TelephonyManager telephonyManager, String dialString) {
        return TelephonyManagerEx.handlePinMmi(telephonyManager, dialString);
    }

    public static boolean isOffhook(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.isOffhook(telephonyManager);
    }

    public static boolean endCall(TelephonyManager telephonyManager) {
        return TelephonyManagerEx.endCall(telephonyManager);
    }

}
