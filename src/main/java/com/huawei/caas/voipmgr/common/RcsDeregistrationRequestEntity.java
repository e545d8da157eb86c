package com.huawei.caas.voipmgr.common;

/**
 * RcsDeregistrationRequestEntity
 */
public class RcsDeregistrationRequestEntity {
    private boolean valid;
    private String phoneNumber;
    private String deviceId;
    private int deviceType;

    public boolean isValid() {
        return valid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
