/*
 * Plain mutable holder for five string values describing an account and a device for a capability
 * request. It does no validation, and each field stays null until its setter runs.
 */
package com.huawei.hicallmanager.hicar;

/**
 * HiCar capability request body
 *
 */
public class HiCarCapabilityReqBody {
    private String accountId;
    private String boardPlatform;
    private String deviceComId;
    private String deviceId;
    private String deviceModel;

    /**
     * The no-argument constructor leaves every field null, so callers fill the body entirely
     * through the setters.
     */
    public HiCarCapabilityReqBody() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBoardPlatform() {
        return boardPlatform;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBoardPlatform(String boardPlatform) {
        this.boardPlatform = boardPlatform;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
