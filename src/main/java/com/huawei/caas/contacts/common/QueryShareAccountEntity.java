package com.huawei.caas.contacts.common;

/**
 * Query share account entity.
 *
 */
public class QueryShareAccountEntity extends BaseRequestEntity {
    /**
     * Make a request of query to the share account.
     */
    public QueryShareAccountEntity() {
    }

    @Override
    public String toString() {
        // The request carries only base fields, so the log line is only the base form.
        return "QueryShareAccountEntity{" + super.toString() + "}";
    }
}
