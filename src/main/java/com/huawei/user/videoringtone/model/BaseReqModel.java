/*
 * A plain bean naming the account and the device behind a video ringtone request; each setter
 * stores its value unchecked and each getter returns it unchanged.
 */
package com.huawei.user.videoringtone.model;

/**
 * What every video ringtone request sends: the account and the device that ask.
 */
public class BaseReqModel {
    private String accountId;

    private String deviceId;

    /**
     * An int, zero until setDeviceType is called.
     */
    private int deviceType;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
