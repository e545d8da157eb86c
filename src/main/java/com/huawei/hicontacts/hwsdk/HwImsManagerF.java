/*
 * Static, non-instantiable pass-throughs to HwImsManager for dual-IMS availability and for the
 * platform and user video-call and enhanced 4G LTE checks. Each returns the platform result
 * unchanged.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.Context;

import com.android.ims.HwImsManager;

public class HwImsManagerF {

    private HwImsManagerF() {
    }

    public static boolean isDualImsAvailable() {
        return HwImsManager.isDualImsAvailable();
    }

    /**
     * Takes a slot index, while the two user-setting checks take a subscription id.
     */
    public static boolean isVtEnabledByPlatform(Context context, int slotId) {
        return HwImsManager.isVtEnabledByPlatform(context, slotId);
    }

    public static boolean isEnhanced4gLteModeSettingEnabledByUser(
            Context context, int subId) {
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context, subId);
    }

    public static boolean isVtEnabledByUser(Context context, int subId) {
        return HwImsManager.isVtEnabledByUser(context, subId);
    }
}
