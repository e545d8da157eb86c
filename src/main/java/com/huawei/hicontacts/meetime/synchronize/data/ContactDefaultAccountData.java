/*
 * Mutable record of one contact's default account: a contact id, an account id and a
 * primaryAccount flag. All three are given to the constructor and can be changed through setters.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * 默认账号信息
 */
public class ContactDefaultAccountData {
    private long contactId;
    private String accountId;
    /**
     * 0表示非主动绑定默认账号，1表示主动更改的默认账号
     */
    private int primaryAccount;

    /**
     * ContactDefaultAccountData
     *
     * @param contactId contactId
     * @param accountId accountId
     * @param primaryAccount primaryAccount
     */
    public ContactDefaultAccountData(long contactId, String accountId, int primaryAccount) {
        // The constructor stores each argument as given. primaryAccount is not checked against the
        // 0 and 1 described on the field, so any int is kept.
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
