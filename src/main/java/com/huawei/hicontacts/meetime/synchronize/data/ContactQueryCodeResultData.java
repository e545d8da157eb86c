/*
 * Holds the result list of index and validateCode pairs; the list is null until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 云端定时任务查询校验码结果返回值
 */
public class ContactQueryCodeResultData {
    private List<ContactsCode> contactsCode;

    public static class ContactsCode {
        /**
         * The index is an int here, unlike the long index in
         * ContactCodeQueryResultData.ContactsCode. This matches the int index of
         * ContactSyncRequestData.
         */
        private int index;
        private String validateCode;

        public int getIndex() {
            return index;
        }

        public String getValidateCode() {
            return validateCode;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setValidateCode(String validateCode) {
            this.validateCode = validateCode;
        }
    }

    public List<ContactsCode> getContactsCode() {
        return contactsCode;
    }

    public void setContactsCode(List<ContactsCode> contactsCode) {
        this.contactsCode = contactsCode;
    }
}
