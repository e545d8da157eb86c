/*
 * Static pass-throughs to HwTelephonyManager for Wi-Fi calling and video calling availability.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.telephony.HwTelephonyManager;

public class HwTelephonyManagerF {
    public static boolean isWifiCallingAvailable(){
       return HwTelephonyManager.isWifiCallingAvailable();
    }

    public static boolean isVideoCallingEnabled(){
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    /**
     * Per-subscription variant that goes through the getDefault() instance instead of a static
     * call.
     */
    public static boolean isWifiCallingAvailable(int subscriptionId){
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(subscriptionId);
    }
}
