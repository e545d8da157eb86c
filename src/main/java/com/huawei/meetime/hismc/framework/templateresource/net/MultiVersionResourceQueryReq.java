/*
 * Mutable request about one template resource type. It carries the caller's account, device id,
 * device type and device model, an operation type, a scenario, and an optional reported version.
 * Values go out as set, and the class checks none of them.
 */
package com.huawei.meetime.hismc.framework.templateresource.net;

/**
 * Request that reports the template resource version of this device or asks for the versions to
 * download (optType), for one resource type.
 */
public class MultiVersionResourceQueryReq {
    private String accountId;
    private String deviceId;
    /**
     * Stored as a short, unlike the int device type of the blocklist and apply requests, so a
     * caller narrowing an int must keep it within short range.
     */
    private short deviceType;
    private int optType;
    private String deviceModel;
    /**
     * Boxed so it stays null until a version is reported, while the other numeric fields default
     * to zero.
     */
    private Integer reportVersion;
    private String resourceType;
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

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setReportVersion(Integer reportVersion) {
        this.reportVersion = reportVersion;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getScenario() {
        return scenario;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }
}
