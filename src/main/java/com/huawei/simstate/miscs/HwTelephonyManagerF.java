package com.huawei.simstate.miscs;

import android.telephony.HwTelephonyManager;

/**
 * Reflected HwTelephonyManager.
 *
 */
public class HwTelephonyManagerF {
    private static final String TAG = HwTelephonyManagerF.class.getSimpleName();
    /**
     * reflect HwTelephonyManager.isImsRegistered.
     *
     * @return boolean.
     */
    public static boolean isImsRegistered() {
        // Each method resolves HwTelephonyManager.getDefault() on every call. Nothing is cached,
        // and any exception reaches the caller.
        return HwTelephonyManager.getDefault().isImsRegistered();
    }
    /**
     * reflect HwTelephonyManager.isWifiCallingAvailable.
     *
     * @return boolean.
     */
    public static boolean isWifiCallingAvailable() {
        // The no-argument check is called on the class, not on the instance that getDefault()
        // returns. The slot variant below uses the instance.
        HwTelephonyManager.getDefault();
        return HwTelephonyManager.isWifiCallingAvailable();
    }

    /**
     * reflect HwTelephonyManager.isWifiCallingAvailable.
     *
     * @param slotId slot ID.
     * @return boolean.
     */
    public static boolean isWifiCallingAvailable(int slotId) {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(slotId);
    }

    /**
     * Reflect HwTelephonyManager.
     *
     * @return boolean.
     */
    public static boolean isVideoCallingEnabled() {
        // Also called on the class, without getDefault().
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    /**
     * Reflect HwTelephonyManager.
     *
     * @param subId slot ID.
     * @return boolean.
     */
    public static boolean isImsRegistered(int subId) {
        return HwTelephonyManager.getDefault().isImsRegistered(subId);
    }
    /**
     * Reflect HwTelephonyManager getDefault4GSlotId.
     *
     * @return 1 or 0.
     */
    public static int getDefault4GSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    /**
     * Reflext HwTelephonyManager getMeid api.
     *
     * @return meid.
     */
    public static String getMeid() {
        return HwTelephonyManager.getDefault().getMeid();
    }

    /**
     * Reflext HwTelephonyManager getMeid api.
     *
     * @param subId sub id.
     * @return meid.
     */
    public static String getMeid(int subId) {
        return HwTelephonyManager.getDefault().getMeid(subId);
    }

    /**
     * Reflex HwTelephonyManager getPesn api.
     *
     * @return String.
     */
    public static String getPesn() {
        return HwTelephonyManager.getDefault().getPesn();
    }

    /**
     * Reflex HwTelephonyManager getPesn api.
     *
     * @param subId subscripation.
     * @return String.
     */
    public static String getPesn(int subId) {
        return HwTelephonyManager.getDefault().getPesn(subId);
    }

    /**
     * reflect HwTelephonyManager.isImeiBindSlotSupported.
     *
     * @return boolean.
     */
    public static boolean isImeiBindSlotSupported() {
        return HwTelephonyManager.getDefault().isImeiBindSlotSupported();
    }

    /**
     * reflect HwTelephonyManager.getSubState().
     *
     * @param subId subscription id.
     * @return sub state.
     */
    public static int getSubState(long subId) {
        // The sub id here is a long, unlike the int ids elsewhere in this class.
        return HwTelephonyManager.getDefault().getSubState(subId);
    }

    /**
     * reflect HwTelephonyManager.getSimOperatorName().
     *
     * @param slotId slot id.
     * @return operator name.
     */
    public static String getSimOperatorName(int slotId) {
        // Called on the class, without getDefault().
        return HwTelephonyManager.getSimOperatorName(slotId);
    }

    /**
     * reflect HwTelephonyManager.getLine1NumberFromImpu.
     *
     * @param slotId slot Id.
     * @return return  line1Number.
     */

    public static String getLine1NumberFromImpu(int slotId) {
        return HwTelephonyManager.getDefault().getLine1NumberFromImpu(slotId);
    }

    /**
     * Reflect HwTelephonyManager isEuicc.
     *
     * @param slotId slot Id.
     * @return boolean.
     */
    public static boolean isEmbeddedSim(int slotId) {
        // Maps isEmbeddedSim to HwTelephonyManager's isEuicc for the slot.
        return HwTelephonyManager.getDefault().isEuicc(slotId);
    }

}
