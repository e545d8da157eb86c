package com.hihonor.android.ims;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.ims.ImsMmTelManager;

/*
 * Stand-in for the system extension com.hihonor.android.ims.HwImsManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwImsManager {
    private HwImsManager() {
    }

    /**
     * Real-time text is off unless the platform's setting turns it on.
     */
    public static int getRttEnable(Context context, int subId) {
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), "rtt_calling_mode", 0);
    }

    /**
     * Only one IMS stack.
     */
    public static boolean isDualImsAvailable() {
        return false;
    }

    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int subId) {
        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            return false;
        }
        try {
            return ImsMmTelManager.createForSubscriptionId(subId).isAdvancedCallingSettingEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isVtEnabledByPlatform(Context context, int subId) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        return tm != null && tm.isVideoCallingEnabled();
    }

    public static boolean isVtEnabledByUser(Context context, int subId) {
        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            return false;
        }
        try {
            return ImsMmTelManager.createForSubscriptionId(subId).isVtSettingEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
