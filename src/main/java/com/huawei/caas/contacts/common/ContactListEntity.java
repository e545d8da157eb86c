/*
 * Holds a list of contacts together with a version number; contacts can be appended one by one, or
 * the whole list can be replaced.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * The entity for list of contact
 *
 */
public class ContactListEntity {
    private List<ContactEntity> contactsList = new ArrayList<>();

    private Long version;

    public void addContactsList(ContactEntity contact) {
        this.contactsList.add(contact);
    }

    public List<ContactEntity> getContactsList() {
        return this.contactsList;
    }

    public Long getVersion() {
        return version;
    }

    /**
     * Replaces the list reference itself, so a later addContactsList writes into the list passed
     * here. The list must not be null when toString runs, because toString calls
     * contactsList.toString() directly.
     */
    public void setContactsList(List<ContactEntity> contactsList) {
        this.contactsList = contactsList;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ContactListEntity{"
            + ", contactsList = "
            + MoreStrings.toSafeString(contactsList.toString())
            + ", version = "
            + version
            + '}';
    }
}
