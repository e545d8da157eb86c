/*
 * Forwards to HwImsManager to report whether the user enabled enhanced 4G LTE mode for one
 * subscription.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.Context;

import com.android.ims.HwImsManager;

public class HwImsManagerF {
    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int subscriptionId) {
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context, subscriptionId);
    }
}
