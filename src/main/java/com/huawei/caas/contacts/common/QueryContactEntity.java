package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.RegexUtils;

/**
 * The class is about:
 * 1. request param: Used to store contacts information to be operated
 */
public class QueryContactEntity extends BaseRequestEntity {
    /**
     * Synchronization mode.
     */
    private int queryType;

    /**
     * Version number of the local address book.
     */
    private Long version;

    public int getQueryType() {
        return queryType;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public boolean isValid() {
        // Overrides the base check completely, so only the account ID is checked, with the flag
        // false; version and queryType are not checked.
        return RegexUtils.isAccountId(accountId, false);
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "QueryContactEntity{" +
                super.toString() +
                ", queryType = " + queryType +
                ", version = " + version +
                "}";
    }
}
