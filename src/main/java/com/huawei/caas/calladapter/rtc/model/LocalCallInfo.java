/*
 * Holds the local user's identity for a call: device com id, phone number, account id and profile.
 * Device model and device type are left at null and 0 until their setters run. toString masks the
 * device com id, phone number and account id, prints the profile as stored, and leaves out device
 * model and device type.
 */
package com.huawei.caas.calladapter.rtc.model;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * This class is local user's basic information that app can get.
 */
public class LocalCallInfo {
    private String accountId;
    private String deviceComId;
    private String deviceModel;
    private int deviceType;
    private String phoneNumber;
    private String localProfile;

    public LocalCallInfo(String deviceComId, String phoneNumber, String accountId, String localProfile) {
        this.deviceComId = deviceComId;
        this.phoneNumber = phoneNumber;
        this.accountId = accountId;
        this.localProfile = localProfile;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLocalProfile() {
        return localProfile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLocalProfile(String localProfile) {
        this.localProfile = localProfile;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "LocalCallInfo { deviceComId=" + MoreStrings.maskPhoneNumber(deviceComId)
                + ", phoneNumber=" + MoreStrings.maskPhoneNumber(phoneNumber)
                + ", accountId=" + MoreStrings.maskPhoneNumber(accountId)
                + ", localProfile=" + localProfile
                + " }";
    }
}
