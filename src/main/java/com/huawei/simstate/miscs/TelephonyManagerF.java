package com.huawei.simstate.miscs;

import android.telephony.TelephonyManager;

import com.huawei.android.telephony.TelephonyManagerEx;

/**
 * forwards calls to TelephonyManagerEx.
 *
 */
public class TelephonyManagerF {

    private static final String TAG = TelephonyManagerF.class.getSimpleName();
    /**
     * TelephonyManagerF's constructor.
     */
    public TelephonyManagerF() {

    }

    /**
     * forward to TelephonyManagerEx getDefault4GSlotId.
     *
     * @return phoneId.
     */
    public static int getDefault4GSlotId() {
        // Called on the class. HwTelephonyManagerF.getDefault4GSlotId goes through
        // HwTelephonyManager.getDefault() instead.
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    /**
     * forward to TelephonyManagerEx getIccCardType.
     *
     * @return icc card type.
     */
    public static String getIccCardType() {
        return TelephonyManagerEx.getIccCardType();
    }

    /**
     * forward to TelephonyManagerEx isIdle.
     *
     * @param manager reflect method's owner.
     * @return true or false.
     */
    public static boolean isIdle(TelephonyManager manager) {
        // The manager is passed as the target of each call and is forwarded without a null check.
        return TelephonyManagerEx.isIdle(manager);
    }

    /**
     * forward to TelephonyManagerEx handlePinMmi.
     *
     * @param manager reflect method's owner.
     * @param string parameters.
     * @return true or false.
     */
    public static boolean handlePinMmi(TelephonyManager manager, String string) {
        // string is handed over unchanged as the PIN MMI input, and the boolean comes straight
        // from TelephonyManagerEx.
        return TelephonyManagerEx.handlePinMmi(manager, string);
    }

    /**
     * forward to TelephonyManagerEx isOffhook.
     *
     * @param manager which manger invoke.
     * @return true or false.
     */
    public static boolean isOffhook(TelephonyManager manager) {
        return TelephonyManagerEx.isOffhook(manager);
    }

    /**
     * forward to TelephonyManagerEx endCall.
     *
     * @param manager which manager invoke.
     * @return true or false.
     */
    public static boolean endCall(TelephonyManager manager) {
        return TelephonyManagerEx.endCall(manager);
    }
}
