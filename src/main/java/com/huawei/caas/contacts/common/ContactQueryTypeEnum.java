package com.huawei.caas.contacts.common;

/**
 * Contact query type enum
 *
 */
public enum ContactQueryTypeEnum {
    /**
     * Only the constant names appear here; nothing in this package shows how they are read.
     */
    SELF, ALL;
}
