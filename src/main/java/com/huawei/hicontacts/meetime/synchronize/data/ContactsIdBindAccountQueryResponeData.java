/*
 * Response bean listing AccountInfo entries, each pairing a contact id with the account id bound
 * to it; the list is null until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 云端查询请求回包
 */
public class ContactsIdBindAccountQueryResponeData {
    private List<AccountInfo> accountInfoList;

    /**
     * Same contact-to-account pairing as ContactDefaultAccountRequestData, but mutable through
     * setters.
     */
    public static class AccountInfo {
        private String accountId;
        private long contactId;

        public String getAccountId() {
            return accountId;
        }

        public long getContactId() {
            return contactId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setContactId(long contactId) {
            this.contactId = contactId;
        }
    }

    public List<AccountInfo> getAccountInfoList() {
        return accountInfoList;
    }

    public void setAccountInfoList(List<AccountInfo> accountInfoList) {
        this.accountInfoList = accountInfoList;
    }
}
