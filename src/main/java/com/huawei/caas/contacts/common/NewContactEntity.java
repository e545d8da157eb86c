package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * The class is about:
 * 1. request param: Used to store contacts information to be operated
 */
public class NewContactEntity {
    /**
     * Contact info.
     */
    private ContactInfoEntity contactInfo;

    /**
     * Synchronization info.
     */
    private long version;

    public ContactInfoEntity getContactInfo() {
        return contactInfo;
    }

    /**
     * A primitive long, so an unset version reads as 0, not null.
     */
    public long getVersion() {
        return version;
    }

    public void setContactInfo(ContactInfoEntity contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // contactInfo is dereferenced directly, so toString throws if it was never set.
        return "NewContactEntity{" +
                "contactInfo = " + MoreStrings.toSafeString(contactInfo.toString()) +
                ", version = " + version +
                "}";
    }
}
