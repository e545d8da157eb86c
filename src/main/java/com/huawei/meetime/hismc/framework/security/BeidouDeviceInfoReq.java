/*
 * Request body for device identity, account, marketing name, SDK version and scenario fields. It
 * has setters and no getters, so reading the values back depends on reflection-based code such as
 * a serializer.
 */
package com.huawei.meetime.hismc.framework.security;

public class BeidouDeviceInfoReq {
    private String deviceId;

    private String deviceModel;

    /**
     * A short, so a device type code must fit in -32768 to 32767 before it is set.
     */
    private short deviceType;

    private String accountId;

    private String marketingName;

    private String sdkVer;

    private int scenario;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }
}
