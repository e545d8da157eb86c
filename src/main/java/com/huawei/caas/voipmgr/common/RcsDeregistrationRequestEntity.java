/*
 * Holds a phone number, device id and type with a valid flag, all read-only here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RcsDeregistrationRequestEntity
 */
public class RcsDeregistrationRequestEntity {
    private boolean valid;
    private String phoneNumber;
    private String deviceId;
    /**
     * A boxed Integer, so unlike an int it can stay null when no type was given.
     */
    private Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }
}
