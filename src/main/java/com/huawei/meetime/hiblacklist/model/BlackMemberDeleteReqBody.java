/*
 * Mutable request body for removing numbers from the server blocklist, identified by the caller's
 * account, device id and device type. Unlike the add body, it carries bare phone numbers rather
 * than per-contact entries and has no scenario field. All fields start null or zero until set.
 */
package com.huawei.meetime.hiblacklist.model;

import java.util.List;

/**
 * Request body that removes numbers from the blocklist on the server.
 */
public class BlackMemberDeleteReqBody {
    private String accountId;
    private String deviceId;
    private int deviceType;
    private List<String> phoneNumberList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }
}
