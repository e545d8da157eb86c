/*
 * Adds an account ID to the shared BaseContactEntity fields; it has a getter but no setter here,
 * and toString appends it after the base field list.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * The entity for contact
 *
 */
public class ContactEntity extends BaseContactEntity {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        return "ContactEntity{" + super.toString() + ", accountId = " + MoreStrings.toSafeString(accountId) + '}';
    }
}
