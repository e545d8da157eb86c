/*
 * Answers the RCS feature layer's configuration queries by forwarding each one to RcsContactUtils
 * or RcsFeatureManager, and forwards the config-value reset as well. It holds no state of its own,
 * so each answer reflects those helpers at call time.
 */
package com.huawei.contacts.standardlib.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;

public class ConfigCallBack implements IConfigCallBack {
    @Override
    public boolean isBBVersion() {
        return RcsContactUtils.isBBVersion();
    }

    @Override
    public boolean isCallPlusDisabled() {
        return RcsContactUtils.isCallPlusDisabled();
    }

    @Override
    public boolean isMeetimeRcsVersion() {
        return RcsContactUtils.isMeetimeRcsVersion();
    }

    @Override
    public boolean isCassService() {
        // The interface spelling isCassService maps onto RcsContactUtils.isCaasService.
        return RcsContactUtils.isCaasService();
    }

    @Override
    public boolean isRcsSettingSwitchOn() {
        return RcsContactUtils.isRcsSettingSwitchOn();
    }

    @Override
    public boolean isChinaMobileVersion() {
        return RcsContactUtils.isChinaMobileVersion();
    }

    @Override
    public boolean isRcsContactIconEnable() {
        return RcsContactUtils.isRcsContactIconEnable();
    }

    @Override
    public boolean isRcsEnabled() {
        return RcsFeatureManager.isRcsFeatureEnable();
    }

    @Override
    public boolean isRcsPropertiesEnabled() {
        return RcsFeatureManager.isRcsFeaturePropertiesEnable();
    }

    @Override
    public boolean isVolteUceEnabled() {
        // The VoLTE UCE query is answered by the vilte-server check.
        return RcsFeatureManager.isVilteServerEnable();
    }

    @Override
    public void resetRcsConfigValue() {
        RcsContactUtils.resetRcsConfigValue();
    }
}
