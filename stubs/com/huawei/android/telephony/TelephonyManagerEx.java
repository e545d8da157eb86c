/*
 * Stand-in for the system extension's telephony helpers: Android's TelephonyManager.
 */
package com.huawei.android.telephony;

import android.telephony.HwTelephonyManager;
import android.telephony.TelephonyManager;

public final class TelephonyManagerEx {
    private TelephonyManagerEx() {
    }

    public static boolean handlePinMmi(TelephonyManager telephonyManager, String dialString) {
        try {
            return telephonyManager != null && telephonyManager.handlePinMmi(dialString);
        } catch (SecurityException e) {
            return false;
        }
    }

    public static int getDefault4GSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    public static boolean isOffhook(TelephonyManager telephonyManager) {
        return callState(telephonyManager) == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public static boolean isIdle(TelephonyManager telephonyManager) {
        return callState(telephonyManager) == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * The SIM card's application type ("SIM", "USIM"...): plain Android does not report it, so a
     * phone without the extension answers with none.
     */
    public static String getIccCardType() {
        return null;
    }

    /**
     * Ending a call needs the system's telephony privilege, which an app on plain Android does not
     * hold: no call is ended.
     */
    public static boolean endCall(TelephonyManager telephonyManager) {
        return false;
    }

    private static int callState(TelephonyManager telephonyManager) {
        try {
            return telephonyManager == null ? TelephonyManager.CALL_STATE_IDLE : telephonyManager.getCallState();
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }
}
