/*
 * Carries the account and device fields shared by request bodies, each as a plain getter and
 * setter pair with no checks, so unset strings read null and an unset deviceType reads 0.
 */
package com.huawei.himsg.story.caas.model;

/**
 * Fields every request body to the server carries: the account and this device.
 */
public class BaseModel {
    private String accountId;

    private int deviceType;

    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
