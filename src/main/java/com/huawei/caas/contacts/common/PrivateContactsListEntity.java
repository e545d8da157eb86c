/*
 * Holds the PrivateContactIdEntity entries of private contacts; the setter stores the given list
 * object and the getter returns that same object.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * Private contact Entity.
 *
 */
public class PrivateContactsListEntity {
    /**
     * List of private contacts.
     *
     * @see PrivateContactIdEntity
     */
    private List<PrivateContactIdEntity> contactsList;

    public List<PrivateContactIdEntity> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<PrivateContactIdEntity> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public String toString() {
        // The list starts as null, so it is checked before toString is called on it; otherwise its
        // text goes through MoreStrings.toSafeString.
        return new StringBuilder("PrivateContactsListEntity{")
                .append("contactsList = ")
                .append(MoreStrings.toSafeString(contactsList == null ? null :
                        contactsList.toString()))
                .append('}')
                .toString();
    }
}
