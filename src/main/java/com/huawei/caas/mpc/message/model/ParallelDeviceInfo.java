package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;
import java.util.Objects;

/**
 * Device entry. phoneNumberList is left out of equals and hashCode, so entries that differ only in
 * their numbers compare equal.
 */
public class ParallelDeviceInfo {

    private String deviceComId;
    private DeviceTypeEnum deviceType;
    private List<String> phoneNumberList;

    /**
     * @method equals
     * @param [o]
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParallelDeviceInfo)) {
            return false;
        }

        ParallelDeviceInfo that = (ParallelDeviceInfo) o;
        // Equality uses the id and type only. This must stay consistent with hashCode below.
        return Objects.equals(deviceComId, that.deviceComId) && deviceType == that.deviceType;
    }

    /**
     * @return the deviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * @return the deviceType
     */
    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    /**
     * @return phoneNumberList
     */
    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceComId, deviceType);
    }

    /**
     * @param deviceComId the deviceComId to set
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @param phoneNumberList the phoneNumberList to set
     */
    public void setPhoneNumberList(List<String> phoneNumberList) {
        // Stores the caller's list reference without copying it.
        this.phoneNumberList = phoneNumberList;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        // Both the id and the phone numbers are masked so raw numbers stay out of logs.
        return "ParallelDevInfo { devComId=" + MoreStrings.maskPhoneNumber(deviceComId)
                + ", devType=" + deviceType
                + ", phoneNumberList=" + MoreStrings.maskListString(phoneNumberList)
                + " }";
    }
}
