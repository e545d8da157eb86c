/*
 * Request for the regional URL of an account and device. It stands alone rather than extending
 * BaseEntity, so it holds its own accountId and deviceId.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Obtain the regional URL.
 *
 */
public class GetRegionUrlEntity {
    private String accountId;
    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isValid() {
        // Both checks must pass. Unlike GetConfigEntity, the account ID check here is given true,
        // and the device ID goes through isDeviceIdValid.
        return RegexUtils.isAccountId(accountId, true) && RegexUtils.isDeviceIdValid(deviceId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "AccountIdEntity{" + "accountId = " + MoreStrings.toSafeString(accountId)
                + ", deviceId = " + MoreStrings.toSafeString(deviceId) + '}';
    }
}
