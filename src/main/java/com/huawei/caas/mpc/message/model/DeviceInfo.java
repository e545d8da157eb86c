/*
 * Describes one participant's device: its communication id, account, phone number, device type and
 * model, with value equality and a log string. Equality and hashing cover only accountId,
 * deviceComId, deviceType and deviceModel, so two records that differ only in phoneNumber are
 * equal and hash alike. MpAlerting, MpAnswer and MpApply compare their embedded device info
 * through this equals.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * Participant device info
 */
public class DeviceInfo {
    private String deviceComId;

    private String accountId;

    private String phoneNumber;

    private DeviceTypeEnum deviceType;

    private String deviceModel;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo that = (DeviceInfo) otherObject;

        if (!Objects.equals(this.accountId, that.accountId)) {
            return false;
        }

        if (!Objects.equals(this.deviceComId, that.deviceComId)) {
            return false;
        }

        // deviceType is compared by reference with != rather than with Objects.equals, so two null
        // types count as a match.
        if (this.deviceType != that.deviceType) {
            return false;
        }

        if (!Objects.equals(this.deviceModel, that.deviceModel)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.accountId, this.deviceComId, this.deviceType, this.deviceModel);
    }

    @Override
    public String toString() {
        // accountId, phoneNumber and deviceComId go through MoreStrings.maskPhoneNumber before
        // they reach the log text, while the type and model are printed unchanged.
        return "DevInfo { accountId=" + MoreStrings.maskPhoneNumber(accountId) + ", phoneNumber=" +
                MoreStrings.maskPhoneNumber(phoneNumber) + ", devComId=" +
                MoreStrings.maskPhoneNumber(deviceComId) + ", devType=" + deviceType + ", devModel="
                + deviceModel + " }";
    }
}
