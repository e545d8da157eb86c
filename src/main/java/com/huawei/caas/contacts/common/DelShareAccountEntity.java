/*
 * Holds a request to unbind a shared account: the requester's account and device IDs plus the ID
 * of the account to unbind. All three are plain strings set and read through setters and getters
 * with no validation, and toString builds its text from each field passed through
 * MoreStrings.toSafeString rather than from the raw value.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * DeleteShareAccountEntity.
 *
 */
public class DelShareAccountEntity {
    /**
     * accountId of the requester.
     */
    private String accountId;

    /**
     * deviceId info of the requester.
     */
    private String deviceId;

    /**
     * Shared account ID to be unbound.
     */
    private String unbindAccountId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUnbindAccountId() {
        return unbindAccountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUnbindAccountId(String unbindAccountId) {
        this.unbindAccountId = unbindAccountId;
    }

    @Override
    public String toString() {
        return "DelShareAccountEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", deviceId = " + MoreStrings.toSafeString(deviceId) +
                ", unbindAccountId = " + MoreStrings.toSafeString(unbindAccountId) +
                "}";
    }
}
