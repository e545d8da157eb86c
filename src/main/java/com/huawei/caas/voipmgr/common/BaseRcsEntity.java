package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Base entity class for voip service
 */
public abstract class BaseRcsEntity {
    protected Integer deviceType;

    protected String deviceId;

    protected String phoneNumber;

    /**
     * Get the unique device Id
     *
     * @return Device Id
     */
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Get device type
     *
     * @return device type
     */
    public final Integer getDeviceType() {
        // Unlike BaseEntity.getDeviceType, this returns the raw field and may return null.
        return deviceType;
    }

    /**
     * Get PhoneNumber of current device
     *
     * @return PhoneNumber
     */
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Is the entity valid.
     *
     * @return true represent valid, false otherwise
     */
    public boolean isValid() {
        // Phone number takes the place of the account id used in BaseEntity; all three checks must
        // pass.
        return RegexUtils.isDeviceType(deviceType, true)
                && RegexUtils.isPhoneNumberValid(phoneNumber, true)
                && RegexUtils.isDeviceIdValid(deviceId);
    }

    /**
     * Set the device ID, which is unique.
     *
     * @param deviceId device ID
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set Device Type from integer value
     *
     * @param deviceType Device Type
     */
    public final void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set phone number of current device
     *
     * @param phoneNumber phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "phoneNumber = " + MoreStrings.maskPhoneNumber(
                phoneNumber) + ", deviceId = "
                + MoreStrings.toSafeString(deviceId) + ", deviceType = "
                + deviceType;
    }
}
