package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Base entity class for voip service
 */
public abstract class BaseEntity {
    protected String accountId;

    protected Integer deviceType;

    protected String deviceId;

    protected String scenario;

    /**
     * Get account Id of current device
     *
     * @return Account Id
     */
    public final String getAccountId() {
        return accountId;
    }

    /**
     * Get the unique device Id
     *
     * @return Device Id
     */
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Get device type, or the unknown type if none is set
     *
     * @return device type
     */
    public final int getDeviceType() {
        // A null deviceType is reported as the unknown type, so callers of this getter never
        // receive null; isValid still checks the raw field.
        if (deviceType == null) {
            return DeviceTypeEnum.UNKNOWN.value();
        } else {
            return deviceType;
        }
    }

    /**
     * Get scenario information for different type.
     *
     * @return scenario information for different type
     */
    public final String getScenario() {
        return scenario;
    }

    /**
     * Is the entity valid.
     *
     * @return true represent valid, false otherwise
     */
    public boolean isValid() {
        // The checks short-circuit in this order, so a bad device type stops evaluation before the
        // account and device ids are examined. Subclasses that override this method should still
        // call it.
        return RegexUtils.isDeviceType(deviceType, true)
                && RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId);
    }

    /**
     * Set account Id of current device
     *
     * @param accountId Account Id
     */
    public final void setAccountId(String accountId) {
        this.accountId = accountId;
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
     * Add the scenario information for different type.
     *
     * @param scenario scenario information for different type
     */
    public final void setScenario(String scenario) {
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        // Both ids are masked before logging; scenario is not printed here and subclasses append
        // it themselves when needed.
        return "accountId = " + MoreStrings.maskPhoneNumber(
                accountId) + ", devType = "
                + deviceType + ", deviceId = " + MoreStrings.maskPhoneNumber(
                deviceId);
    }
}
