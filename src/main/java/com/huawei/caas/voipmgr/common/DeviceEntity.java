/*
 * Holds one device record as Gson maps it, with the profile and the policy kept as JSON text in
 * profileStr and policyStr. getProfile and getPolicy parse that text anew on each call, and
 * setProfile and setPolicy serialize an object back into it, so both views share one stored
 * string. Phone numbers are put through PhoneNumberUtils.formatPhoneNumberWithCountryCode when
 * set, both the single number and each entry of the selected list. toString sends identifying
 * fields through MoreStrings.toSafeString before they are joined into the log text.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Device entity
 *
 */
public class DeviceEntity {
    private String userName;

    private String nickName;

    private String deviceId;

    private int deviceType;

    private String deviceTypeName;

    private boolean isPrivate;

    private String deviceModel;

    private String osVersion;

    /**
     * Gson reads and writes this under the JSON key profile, so the profile travels as a JSON
     * string value holding the object's text.
     */
    @SerializedName("profile")
    private String profileStr;

    /**
     * Gson maps this field to the JSON key profileObject; getProfile and setProfile work through
     * profileStr, not through this field.
     */
    @SerializedName("profileObject")
    private ProfileEntity profile;

    /**
     * setPhoneNumber stores the formatted number, but Gson deserialization writes this field
     * directly and does not apply that formatting.
     */
    private String phoneNumber;

    /**
     * Filled by setSelectedNumberList with formatted numbers; like phoneNumber, a list read in by
     * Gson keeps its entries as they arrive.
     */
    private List<String> selectedNumberList;

    private String deviceComId;

    /**
     * Gson reads and writes this under the JSON key policy, so the policy travels as a JSON string
     * value, as the profile does.
     */
    @SerializedName("policy")
    private String policyStr;

    @SerializedName("policyObject")
    private PolicyEntity policy;

    private int deviceIndex;

    private boolean deviceStatus;

    private String deviceNotes;

    private long latestLoginTime;

    private String clientVersion;

    private String sdkVersion;

    private List<ShareAccountIdEntity> shareAccountIdList;

    /**
     * Boxed, so it stays null when no login configuration was given, unlike the int fields, which
     * default to 0.
     */
    private Integer loginConfig;

    private boolean isVoip;

    private String publicName;

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public Integer getLoginConfig() {
        return loginConfig;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Obtains the policy object.
     *
     * @return {@link PolicyEntity}
     */
    public PolicyEntity getPolicy() {
        // A null string gives null without parsing; otherwise a new PolicyEntity is built from the
        // text on every call, so changes made to the returned object are not kept unless it is
        // passed back through setPolicy.
        if (policyStr == null) {
            return null;
        }
        return GsonUtils.parseObject(policyStr, PolicyEntity.class);
    }

    /**
     * Obtains the policy.
     *
     * @return policy String
     */
    public String getPolicyStr() {
        return policyStr;
    }

    /**
     * Obtains profile.
     *
     * @return profile
     */
    public ProfileEntity getProfile() {
        // Same pattern as getPolicy: null text gives null, and any other text is parsed into a new
        // ProfileEntity each time.
        if (profileStr == null) {
            return null;
        }
        return GsonUtils.parseObject(profileStr, ProfileEntity.class);
    }

    public String getProfileStr() {
        return profileStr;
    }

    public String getPublicName() {
        return publicName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    /**
     * 查询共享的帐号列表
     *
     * @return 共享的帐号列表
     */
    public List<ShareAccountIdEntity> getShareAccountIdList() {
        return shareAccountIdList;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isVoip() {
        return isVoip;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * Sets the comId of the device.
     *
     * @param deviceComId the comId of the device.
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * Sets the deviceId of the device.
     *
     * @param deviceId the deviceId of the device.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets the device index.
     *
     * @param deviceIndex the device index.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Named setDeviceNote, but it writes deviceNotes, the field getDeviceNotes returns.
     */
    public void setDeviceNote(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * Sets the device type of the device.
     *
     * @param deviceType the device type of the device.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    /**
     * Sets loginConfig.
     *
     * @param loginConfig the login configuration.
     */
    public void setLoginConfig(Integer loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Set the phone number.
     *
     * @param phoneNumber the phone number.
     */
    public void setPhoneNumber(String phoneNumber) {
        // Stores the result of formatPhoneNumberWithCountryCode, so getPhoneNumber returns the
        // formatted form, not the raw argument.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setPolicy(PolicyEntity policy) {
        // Replaces policyStr with the Gson JSON text of policy; a later getPolicy parses that text
        // back into a new object.
        this.policyStr = GsonUtils.parseJsonString(policy);
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public void setPrivate(boolean aPrivate) {
        this.isPrivate = aPrivate;
    }

    public void setProfile(ProfileEntity profile) {
        // Replaces profileStr with the Gson JSON text of profile, which getProfile parses again on
        // request.
        this.profileStr = GsonUtils.parseJsonString(profile);
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSelectedNumberList(List<String> selectedNumberList) {
        // A null list is ignored and leaves any earlier list in place, so this setter cannot clear
        // the field.
        if (selectedNumberList == null) {
            return;
        }
        // Builds a new list, so later changes to the caller's list do not reach this entity; the
        // numbers are formatted one by one and keep their order, so a list of two raw numbers
        // becomes a new list of two formatted numbers.
        this.selectedNumberList = new ArrayList<>();
        for (String phoneNumber : selectedNumberList) {
            this.selectedNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    /**
     * 设置共享的帐号列表
     *
     * @param shareAccountIdList 共享的帐号列表
     */
    public void setShareAccountIdList(List<ShareAccountIdEntity> shareAccountIdList) {
        this.shareAccountIdList = shareAccountIdList;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoip(boolean voip) {
        this.isVoip = voip;
    }

    @Override
    public String toString() {
        // Identity and note fields go through MoreStrings.toSafeString, while osVersion,
        // policyStr, sdkVersion, clientVersion, the share list, the type and the flags are
        // appended as they are. The selected list is turned into a string before that call, and a
        // null list stays null.
        return "DeviceEntity{" + "userName = " + MoreStrings.toSafeString(userName) + ", osVersion = "
            + osVersion + ", nickName = " + MoreStrings.toSafeString(nickName) + ", deviceId = "
            + MoreStrings.toSafeString(deviceId) + ", deviceType = " + deviceType + ", deviceTypeName = "
            + MoreStrings.toSafeString(deviceTypeName) + ", isPrivate = " + isPrivate + ", deviceModel = "
            + MoreStrings.toSafeString(deviceModel) + ", profile = " + MoreStrings.toSafeString(profileStr)
            + ", phoneNumber = " + MoreStrings.toSafeString(phoneNumber) + ", selectedNumberList = "
            + MoreStrings.toSafeString(selectedNumberList == null ? null : selectedNumberList.toString())
            + ", deviceComId = "
            + MoreStrings.toSafeString(deviceComId) + ", policy = " + policyStr
            + ", deviceIndex = " + deviceIndex + ", deviceStatus = " + deviceStatus
            + ", deviceNotes = " + MoreStrings.toSafeString(deviceNotes)
            + ", latestLoginTime = " + latestLoginTime
            + ", sdkVersion = " + sdkVersion
            + ", shareAccountIdList = " + shareAccountIdList
            + ", loginConfig = " + loginConfig
            + ", clientVer = " + clientVersion
            + ", isVoip = " + isVoip
            + ", publicName = " + MoreStrings.toSafeString(publicName)
                + '}';
    }
}
