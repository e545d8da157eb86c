/*
 * Query for visual contacts, carrying the requester's account and device IDs and an int query
 * type, with no validation.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Visual contact Entity.
 *
 */
public class QueryVisualContactEntity {
    /**
     * Account ID of the requester.
     */
    private String accountId;

    /**
     * Device ID of the requester.
     */
    private String deviceId;

    /**
     * Query type.
     */
    private int queryType;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Override
    public String toString() {
        // The IDs go through MoreStrings.toSafeString, while queryType, an int that is 0 until
        // set, is written as is.
        return "QueryContactEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) + "deviceId = " +
                MoreStrings.toSafeString(deviceId) +
                ", queryType = " + queryType +
                "}";
    }
}
