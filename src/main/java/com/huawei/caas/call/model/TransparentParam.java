package com.huawei.caas.call.model;

/**
 * TransparentParam
 */
public class TransparentParam {
    private int deviceType;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
