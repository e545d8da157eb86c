package com.huawei.caas.call.model;

/**
 * TransparentParam
 */
public class TransparentParam {
    private int deviceType;

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
