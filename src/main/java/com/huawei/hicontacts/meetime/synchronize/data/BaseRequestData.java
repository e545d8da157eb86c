package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * The fields every contact sync request sends (as JSON): the MeeTime account and the device.
 */
public class BaseRequestData {
    private String accountId;

    private String deviceId;

    private int deviceType;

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
}
