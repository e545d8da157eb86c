package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is about:
 * 1. request param: Used to store contacts information to be operated
 */
public class NewContactListEntity {
    /**
     * List of contacts to be added.
     */
    private List<ContactInfoEntity> contactsList = new ArrayList<>();

    /**
     * Version number of the local address book.
     */
    private Long version;

    /**
     * Appends to the current list, which is whatever setContactsList last installed.
     */
    public void addContactsList(ContactInfoEntity contactInfoEntity) {
        this.contactsList.add(contactInfoEntity);
    }

    public List<ContactInfoEntity> getContactsList() {
        return contactsList;
    }

    public Long getVersion() {
        return version;
    }

    /**
     * Replaces the list object itself; passing null makes addContactsList and toString throw.
     */
    public void setContactsList(List<ContactInfoEntity> contactsList) {
        this.contactsList = contactsList;
    }

    /**
     * A boxed Long, so an unset version stays null, unlike NewContactEntity.
     */
    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "NewContactListEntity{" +
                "contactsList = " + MoreStrings.toSafeString(contactsList.toString()) +
                ", version = " + version +
                "}";
    }
}
