/*
 * Makes the SDK built in HiVoiceProxy.create skip both power-save whitelisting and phone-state
 * listening.
 */
package com.huawei.message.personification;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;

/**
 * VoiceKit sdk configuration
 *
 */
public class HiVoiceSdkConfig implements SdkConfig {
    @Override
    public boolean isNeedAddPowerSaveWhitelist() {
        return false;
    }

    @Override
    public boolean isNeedListeningPhoneState() {
        return false;
    }
}
