/*
 * Request to obtain VoIP: user identity, device model, profile and policy objects, a phone number
 * with its SMS code, and an activation flag, on top of BaseEntity. The phone number is normalized
 * when set. isValid checks the identity, device, profile, policy, phone and SMS fields before the
 * parent's check. toString prints every field, with most strings passed through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Entity class for obtaining VoIP.
 */
public class GetVoIPEntity extends BaseEntity {
    private String userId;

    private String userName;

    private String nickName;

    private String oldDeviceId;

    private String deviceModel;

    private ProfileEntity profile;

    private String phoneNumber;

    private String smsCode;

    private PolicyEntity policy;

    /**
     * Starts true and stays so unless setIsActivateDevice(false) is called; isValid does not look
     * at it.
     */
    private boolean isActivateDevice = true;

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getOldDeviceId() {
        return this.oldDeviceId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public PolicyEntity getPolicy() {
        return this.policy;
    }

    public ProfileEntity getProfile() {
        return this.profile;
    }

    public String getSmsCode() {
        return this.smsCode;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isActivateDevice() {
        return this.isActivateDevice;
    }

    @Override
    public boolean isValid() {
        // The own-field checks run first and the && chain stops at the first false, so
        // super.isValid runs only when all six pass. Profile and policy are converted with
        // GsonUtils.parseJsonString before their checks. userName, nickName and oldDeviceId are
        // not checked.
        return RegexUtils.isUserId(this.userId, true)
            && RegexUtils.isDeviceModel(this.deviceModel, true)
            && RegexUtils.isProfile(GsonUtils.parseJsonString(this.profile), false)
            && RegexUtils.isPolicy(GsonUtils.parseJsonString(this.policy), true)
            && RegexUtils.isPhoneNumberValid(this.phoneNumber, true)
            && RegexUtils.isSmsCode(this.smsCode, false)
            && super.isValid();
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * The setter name carries the Is prefix while the getter is isActivateDevice; both use the
     * same field.
     */
    public void setIsActivateDevice(boolean isActivateDevice) {
        this.isActivateDevice = isActivateDevice;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Normalizes at set time, so getPhoneNumber and isValid always see the formatted value,
        // never the raw input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setPolicy(PolicyEntity policy) {
        this.policy = policy;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Profile and policy print through their own toString, or as null; scenario comes from
        // BaseEntity.
        return new StringBuilder("GetVoIPEntity{")
            .append(super.toString())
            .append(", userId = ")
            .append(MoreStrings.toSafeString(this.userId))
            .append(", userName = ")
            .append(MoreStrings.toSafeString(this.userName))
            .append(", nickName = ")
            .append(MoreStrings.toSafeString(this.nickName))
            .append(", oldDeviceId = ")
            .append(MoreStrings.toSafeString(this.oldDeviceId))
            .append(", deviceModel = ")
            .append(MoreStrings.toSafeString(this.deviceModel))
            .append(", profile = ")
            .append((this.profile == null) ? null : this.profile.toString())
            .append(", phoneNumber = ")
            .append(MoreStrings.toSafeString(this.phoneNumber))
            .append(", smsCode = ")
            .append(MoreStrings.toSafeString(this.smsCode))
            .append(", policy = ")
            .append((this.policy == null) ? null : this.policy.toString())
            .append(", isActivateDevice = ")
            .append(this.isActivateDevice)
            .append(", scenario = ")
            .append(this.scenario)
            .append('}')
            .toString();
    }
}
