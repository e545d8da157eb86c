/*
 * Static pass-throughs to android.telephony.HwTelephonyManager for IMS, Wi-Fi calling, default 4G
 * slot, MEID/PESN and SIM queries. Most go through the getDefault() instance, but
 * isVideoCallingEnabled and getSimOperatorName call static methods directly.
 */
package com.huawei.hicontacts.hwsdk;

import android.telephony.HwTelephonyManager;

public class HwTelephonyManagerF {
    private static final String TAG = "HwTelephonyManagerF";

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private HwTelephonyManagerF() {
    }

    public static boolean isImsRegistered() {
        return HwTelephonyManager.getDefault().isImsRegistered();
    }

    /**
     * The overloads with an id scope the query to one subscription or slot; the ones without use
     * whatever getDefault() reports by default.
     */
    public static boolean isImsRegistered(int subId) {
        return HwTelephonyManager.getDefault().isImsRegistered(subId);
    }

    public static boolean isWifiCallingAvailable() {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable();
    }

    public static boolean isWifiCallingAvailable(int subId) {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(subId);
    }

    public static boolean isVideoCallingEnabled() {
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    public static int getDefault4GSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    public static String getMeid() {
        return HwTelephonyManager.getDefault().getMeid();
    }

    public static String getMeid(int slotId) {
        return HwTelephonyManager.getDefault().getMeid(slotId);
    }

    public static String getPesn() {
        return HwTelephonyManager.getDefault().getPesn();
    }

    public static String getPesn(int slotId) {
        return HwTelephonyManager.getDefault().getPesn(slotId);
    }

    public static boolean isImeiBindSlotSupported() {
        return HwTelephonyManager.getDefault().isImeiBindSlotSupported();
    }

    /**
     * The only method whose name differs from its delegate: it forwards to isEuicc.
     */
    public static boolean isEmbeddedSim(int slotId) {
        return HwTelephonyManager.getDefault().isEuicc(slotId);
    }
    /**
     * Takes a long slot id and passes it on as a long, unlike the int slot ids used elsewhere
     * here.
     */
    public static int getSubState(long slotId) {
        return HwTelephonyManager.getDefault().getSubState(slotId);
    }

    public static String getSimOperatorName(int slotId) {
        return HwTelephonyManager.getSimOperatorName(slotId);
    }

    public static String getLine1NumberFromImpu(int slotId) {
        return HwTelephonyManager.getDefault().getLine1NumberFromImpu(slotId);
    }

}
