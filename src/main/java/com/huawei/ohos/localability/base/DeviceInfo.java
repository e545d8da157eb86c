package com.huawei.ohos.localability.base;

/**
 * Plain holder with public fields, so the getters and direct field access always see the same
 * values.
 */
public class DeviceInfo {
    /**
     * device deviceType
     */
    public String deviceType;
    /**
     * device apiVersion
     */
    public int apiVersion;
    /**
     * DeviceInfo construction
     */
    public DeviceInfo() {
        // Defaults are an empty type and api version 0 rather than null, so a no-argument instance
        // can be read without a null check.
        deviceType = "";
        apiVersion = 0;
    }

    /**
     * DeviceInfo construction
     *
     * @param deviceType device type
     * @param apiVersion api version
     */
    public DeviceInfo(String deviceType, int apiVersion) {
        this.deviceType = deviceType;
        this.apiVersion = apiVersion;
    }

    /**
     * get api version of device
     *
     * @return api version of device
     */
    public int getApiVersion() {
        return apiVersion;
    }

    /**
     * get type of device
     *
     * @return type of device
     */
    public String getDeviceType() {
        return deviceType;
    }

}
