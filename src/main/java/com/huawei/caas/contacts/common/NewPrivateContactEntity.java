/*
 * Wraps the PrivateContactIdEntity of a newly created private contact.
 */
package com.huawei.caas.contacts.common;

/**
 * Added private contact Entity.
 *
 */
public class NewPrivateContactEntity {
    /**
     * Created private contact.
     *
     * @see PrivateContactIdEntity
     */
    PrivateContactIdEntity contacts;

    public PrivateContactIdEntity getContacts() {
        return contacts;
    }

    public void setContacts(PrivateContactIdEntity contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        // String concatenation calls contacts.toString, or writes null when it is unset, with no
        // MoreStrings wrapping.
        return "NewPrivateContactEntity{" +
                "contacts = " + contacts +
                "}";
    }
}
