package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * Message that names one device by its deviceComId. Equality and hashing use only that field, so
 * two messages for the same device compare equal whatever the inherited fields hold.
 */
public class MpDelParty extends BaseMessage {
    private String deviceComId;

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
        if (!(o instanceof MpDelParty)) {
            return false;
        }
        MpDelParty that = (MpDelParty) o;
        return Objects.equals(deviceComId, that.deviceComId);
    }

    /**
     * @return the deviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceComId);
    }

    /**
     * @param deviceComId the deviceComId to set
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        // Masks the device id so the raw number does not appear in logs.
        return "MpDelParty{" + super.toString() + "deviceComId="
                + MoreStrings.maskPhoneNumber(this.deviceComId) + "}";
    }
}
