/*
 * Holds the capability data for a remote RCS party: phone number, nickname, device communication
 * id, SDK version, a device status flag and a carrier id. It is a plain getter/setter bean with no
 * validation. Its toString is meant for logging.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

public class RcsRemoteCapabilityEntity {
    private String phoneNumber;
    private String nickName;
    private String deviceComId;
    private String sdkVersion;
    /**
     * As a primitive boolean this defaults to false when never set, so "not reported" and "false"
     * cannot be told apart.
     */
    private boolean deviceStatus;
    private String carrierId;

    public String getCarrierId() {
        return carrierId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        // The phone number, device id and nickname go through MoreStrings.toSafeString. The SDK
        // version, status and carrier id are concatenated as they are, so null prints as "null".
        return "RcsRemoteCapabilityEntity{, phoneNumber = "
                + MoreStrings.toSafeString(phoneNumber) + ", deviceComId = "
                + MoreStrings.toSafeString(deviceComId) + ", sdkVersion = " + sdkVersion
                + ", nickName = " + MoreStrings.toSafeString(nickName) + ", deviceStatus = "
                + deviceStatus + ", carrierId = " + carrierId + "}";
    }
}
