/*
 * Plain holder for the fields of a request that enables an official account: the caller's account
 * and device, the target official account id and an operation type. It has only getters and
 * setters and no checks.
 */
package com.huawei.himsg.official.model;

/**
 * model of enable official account request
 */
public class EnableOfficialAccountData {

    /**
     * Nothing is validated or defaulted here: the strings stay null and the ints stay 0 until
     * their setters run, so callers must fill every field before the object is sent.
     */
    private String accountId;
    private String deviceId;
    private int deviceType;
    private String officialAccountId;
    private int optType;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public int getOptType() {
        return optType;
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

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

}
