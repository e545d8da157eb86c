/*
 * Mutable holder of the apply or query request fields: the requesting account, device id, device
 * type and scenario code. Fields start null or zero until the caller sets them, and the class does
 * no checking of its own.
 */
package com.huawei.meetime.hismc.framework.solvodor;

/**
 * ApplySolvoDorReq: the body of an apply (or query) request, sent as JSON.
 */
public class ApplySolvoDorReq {
    private String accountId;

    private String deviceId;

    private int deviceType;

    /**
     * 申请场景
     */
    private int scenario;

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

    public int getScenario() {
        return scenario;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }
}
