package com.huawei.caas.voipmgr;

/**
 * HwVoipManagerParaEntity
 */
public class HwVoipManagerParaEntity {
    private String deviceId;
    private int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
