/*
 * A standalone request, not a BaseRequestEntity subclass, that has the same three account and
 * device fields but a looser device ID rule in isValid.
 */
package com.huawei.caas.contacts.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * clean contact entity
 *
 */
public class ClearContactEntity {
    private String accountId;

    private Integer deviceType;

    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * judge request isValid or not
     *
     * @return isValid or not
     */
    public boolean isValid() {
        // Checks run in short-circuit order: the account ID first, then the device ID, then the
        // device type. The device ID only has to be non-null and non-empty under
        // TextUtils.isEmpty, with no format check, so a one-character deviceId passes here while a
        // null or zero-length one fails.
        return RegexUtils.isAccountId(accountId, true)
            && !TextUtils.isEmpty(deviceId)
            && RegexUtils.isDeviceType(deviceType, true);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "ClearContactEntity{"
            + "accountId = "
            + MoreStrings.toSafeString(accountId)
            + ", deviceId = "
            + MoreStrings.toSafeString(deviceId)
            + ", deviceType = "
            + deviceType
            + '}';
    }
}
