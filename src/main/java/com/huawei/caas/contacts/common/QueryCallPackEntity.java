package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * QueryCallPackage Entity.
 *
 */
public class QueryCallPackEntity {
    /**
     * accountId of the requester, which is a phone number with a country code
     */
    private String accountId;

    /**
     * Device ID of the requester.
     */
    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Check if the particular entity is valid.
     *
     * @return true/false.
     */
    public boolean isValid() {
        // Both the account ID and the device ID must pass.
        return RegexUtils.isAccountId(accountId, true) &&
                RegexUtils.isDeviceIdValid(deviceId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Both IDs are masked through toSafeString.
        return "QueryCallPackEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", deviceId = " + MoreStrings.toSafeString(deviceId) +
                "}";
    }
}
