/*
 * Request to log out one device, naming its ID and type beside the caller fields from BaseEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Entity for logging out the device.
 *
 */
public class GetDeviceLogoutEntity extends BaseEntity {
    private String logoutDeviceId;

    private int logoutDeviceType;

    public String getLogoutDeviceId() {
        return logoutDeviceId;
    }

    public int getLogoutDeviceType() {
        return logoutDeviceType;
    }

    @Override
    public boolean isValid() {
        // Short-circuits in order: the base check, then the type through RegexUtils.isDeviceType
        // with true, then the ID through isDeviceIdValid. A type never set is 0 and is judged like
        // any other value.
        return super.isValid() && RegexUtils.isDeviceType(logoutDeviceType, true) && RegexUtils
            .isDeviceIdValid(logoutDeviceId);
    }

    public void setLogoutDeviceId(String logoutDeviceId) {
        this.logoutDeviceId = logoutDeviceId;
    }

    /**
     * Set the logged out device type.
     *
     * @param logoutDeviceType the logged out device type.
     */
    public void setLogoutDeviceType(int logoutDeviceType) {
        this.logoutDeviceType = logoutDeviceType;
    }

    @Override
    public String toString() {
        // The ID goes through MoreStrings.toSafeString, while the type is appended as a plain
        // number with no separator between the parts.
        return "GetDeviceDeleteEntity{" + super.toString() + "deleteDevType = " + logoutDeviceType
                + "deleteDevId = " + MoreStrings.toSafeString(logoutDeviceId)
            + '}';
    }
}
