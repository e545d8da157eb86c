/*
 * A mutable holder for the local device communication id, phone number, account id and profile.
 * toString masks the first three fields with toLogSafePhoneNumber and leaves the profile out. Its
 * label reads "LocalCallInfoEx".
 */
package com.huawei.meetime.login;

import com.huawei.base.utils.LogUtils;

/**
 * 本地用户信息
 */
public class LocalInfo {

    private String deviceComId;

    private String phoneNumber;

    private String accountId;

    private String localProfile;

    /**
     * Stores the values as given, with no checks, so any of them may be null.
     */
    public LocalInfo(String comId, String phone, String acctId, String profile) {
        deviceComId = comId;
        phoneNumber = phone;
        accountId = acctId;
        localProfile = profile;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getLocalProfile() {
        return localProfile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String acctId) {
        this.accountId = acctId;
    }

    public void setDeviceComId(String comId) {
        this.deviceComId = comId;
    }

    public void setLocalProfile(String profile) {
        this.localProfile = profile;
    }

    public void setPhoneNumber(String phone) {
        this.phoneNumber = phone;
    }

    @Override
    public String toString() {
        // Each identifier passes through the phone-number masking helper, including the account
        // id, so log lines do not carry the raw values.
        return "LocalCallInfoEx { deviceComId=" + LogUtils.toLogSafePhoneNumber(deviceComId)
                + ", phoneNumber=" + LogUtils.toLogSafePhoneNumber(phoneNumber)
                + ", accountId=" + LogUtils.toLogSafePhoneNumber(accountId) + " }";
    }
}
