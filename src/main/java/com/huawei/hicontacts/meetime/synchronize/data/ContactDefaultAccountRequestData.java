/*
 * Immutable pair of a contact id and the account id bound to it. Both fields are final and set
 * once by the constructor, and there are no setters.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * 默认账号数据上报格式
 */
public class ContactDefaultAccountRequestData {
    private final long contactId;
    private final String bindAccountId;

    /**
     * ContactDefaultAccountRequestData
     * @param contactId contactId
     * @param bindAccountId bindAccountId
     */
    public ContactDefaultAccountRequestData(long contactId, String bindAccountId) {
        this.contactId = contactId;
        this.bindAccountId = bindAccountId;
    }

    public String getBindAccountId() {
        return bindAccountId;
    }

    public long getContactId() {
        return contactId;
    }
}
