package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * One local contact id whose bound account the cloud is asked for.
 */
public class ContactIdItem {
    private long contactId;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}
