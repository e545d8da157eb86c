/*
 * Carries an RCS registration request: nickname, old device id, device model, a profile config
 * object, an SMS code and a carrier config, added to whatever BaseRcsEntity holds. Callers fill it
 * through setters and call isValid before sending. toString builds a log line that routes every
 * string and nested object through MoreStrings.toSafeString instead of printing it raw.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

public class RcsRegistrationRequestEntity extends BaseRcsEntity {
    private String nickName;
    private String oldDeviceId;
    private String deviceModel;
    /**
     * Despite the "Str" suffix, this holds an RcsProfileConfigEntity object, which is exposed as
     * getProfile/setProfile.
     */
    private RcsProfileConfigEntity profileStr;
    private String smsCode;
    private RcsCarrierConfigEntity rcsCarrierConfig;

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public RcsProfileConfigEntity getProfile() {
        return profileStr;
    }

    public RcsCarrierConfigEntity getRcsCarrierConfig() {
        return rcsCarrierConfig;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public boolean isValid() {
        // The checks short-circuit in order, so the regex checks run only after the base checks
        // pass. The nickname, old device id, profile and carrier config are not checked here.
        return super.isValid()
                && RegexUtils.isDeviceModel(deviceModel, true)
                && RegexUtils.isSmsCode(smsCode, false);
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setProfile(RcsProfileConfigEntity profileStr) {
        this.profileStr = profileStr;
    }

    public void setRcsCarrierConfig(
            RcsCarrierConfigEntity rcsCarrierConfig) {
        this.rcsCarrierConfig = rcsCarrierConfig;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        return "RcsRegistrationRequestEntity{" + super.toString() + ", nickName = "
                + MoreStrings.toSafeString(nickName) + ", oldDeviceId = "
                + MoreStrings.toSafeString(oldDeviceId) + ", deviceModel = "
                + MoreStrings.toSafeString(deviceModel) + ", profile = "
                + MoreStrings.toSafeString(profileStr == null ? null : profileStr.toString()) + ", smsCode = "
                + MoreStrings.toSafeString(smsCode) + ", rcsCarrierConfigList = "
                + MoreStrings.toSafeString(rcsCarrierConfig == null ? null : rcsCarrierConfig.toString()) + "}";
    }
}
