/*
 * Names the account id and device id of one device, with both masked when logged.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * DelVoIPEntity
 */
public class DelVoIPEntity {
    private String accountId;

    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Both ids go through MoreStrings.toSafeString, so neither appears raw in logs.
        return "DelVoIPEntity{accountId = " + MoreStrings.toSafeString(
                accountId) + ", deviceId = " + MoreStrings.toSafeString(
                deviceId) + '}';
    }
}
