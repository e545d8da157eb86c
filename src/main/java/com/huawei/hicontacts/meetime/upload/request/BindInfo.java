package com.huawei.hicontacts.meetime.upload.request;

/**
 * Contact bind info
 */
public class BindInfo {
    // bound account id
    private final String bindAccountId;

    // contact id
    private final long contactId;

    /**
     * Constructor
     *
     * @param contactId contact id
     * @param bindAccountId bound account id
     */
    public BindInfo(long contactId, String bindAccountId) {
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
