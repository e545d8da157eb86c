/*
 * Common base for the contact and call log requests: it holds account ID, device type and device
 * ID. Its isValid is the check that subclasses override and then call.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Base request entity
 *
 */
public abstract class BaseRequestEntity {
    protected String accountId;

    protected Integer deviceType;

    protected String deviceId;

    public final String getAccountId() {
        return accountId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final Integer getDeviceType() {
        return deviceType;
    }

    public boolean isValid() {
        // The three RegexUtils checks run in order and stop at the first failure, so a bad account
        // ID means the device fields are never examined.
        return RegexUtils.isAccountId(accountId, true)
            && RegexUtils.isDeviceIdValid(deviceId)
            && RegexUtils.isDeviceType(deviceType, true);
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "accountId = "
            + MoreStrings.toSafeString(accountId)
            + ", deviceType = "
            + deviceType
            + ", deviceId = "
            + MoreStrings.toSafeString(deviceId);
    }
}
