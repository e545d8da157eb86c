/*
 * Stand-in for the Honor system extension's telephony manager; it answers as the EMUI one
 * (android.telephony.HwTelephonyManager stand-in) does.
 */
package com.hihonor.android.telephony;

public class HwTelephonyManager extends android.telephony.HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }
}
