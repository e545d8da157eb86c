package com.huawei.scanner.codevalueplatform.coderule.bean.request;

/**
 * Common part of the code rule platform's requests: the device that asks; plain getter and
 * setter.
 */
public class Request {
    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
