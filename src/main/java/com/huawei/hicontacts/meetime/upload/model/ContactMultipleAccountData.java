/*
 * Mutable holder pairing a contact id with an account id and an int primaryAccount value, each
 * readable and replaceable through its own getter and setter.
 */
package com.huawei.hicontacts.meetime.upload.model;

public class ContactMultipleAccountData {
    private String accountId;
    private long contactId;
    private int primaryAccount;

    /**
     * Parameters come as contact id, account id, primary account, which differs from the field
     * declaration order.
     */
    public ContactMultipleAccountData(long contactId, String accountId, int primaryAccount) {
        this.contactId = contactId;
        this.accountId = accountId;
        this.primaryAccount = primaryAccount;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getContactId() {
        return contactId;
    }

    public int getPrimaryAccount() {
        return primaryAccount;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setPrimaryAccount(int primaryAccount) {
        this.primaryAccount = primaryAccount;
    }
}
