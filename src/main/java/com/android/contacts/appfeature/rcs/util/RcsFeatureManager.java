/*
 * Answers RCS and related feature checks. Each method forwards straight to ConfigCallBack with
 * nothing cached here, so every call reflects what the config callback reports at that moment. The
 * host supplies that callback through CommonUtilsProvider.transferConfigCallBackInstance.
 */
package com.android.contacts.appfeature.rcs.util;

import com.android.contacts.appfeature.rcs.ConfigCallBack;

public class RcsFeatureManager {
    public static boolean isRcsFeatureEnable() {
        return ConfigCallBack.isRcsEnabled();
    }

    public static boolean isRcsFeaturePropertiesEnable() {
        return ConfigCallBack.isRcsPropertiesEnabled();
    }

    /**
     * This check forwards to isVolteUceEnabled, not to a method named for Vilte.
     */
    public static boolean isVilteServerEnable() {
        return ConfigCallBack.isVolteUceEnabled();
    }

    public static boolean isBBVersion() {
        return ConfigCallBack.isBBVersion();
    }

    public static boolean isCallPlusDisabled() {
        return ConfigCallBack.isCallPlusDisabled();
    }

    public static boolean isMeetimeRcsVersion() {
        return ConfigCallBack.isMeetimeRcsVersion();
    }

    public static boolean isCassService() {
        return ConfigCallBack.isCassService();
    }

    public static boolean isChinaMobileVersion() {
        return ConfigCallBack.isChinaMobileVersion();
    }

    public static boolean isRcsSettingSwitchOn() {
        return ConfigCallBack.isRcsSettingSwitchOn();
    }

    public static boolean isRcsContactIconEnable() {
        return ConfigCallBack.isRcsContactIconEnable();
    }
}
