/*
 * Holds a list of ContactsCode entries, each pairing an index with a validateCode string; the list
 * is null until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 管控查询
 */
public class ContactCodeQueryResultData {
    private List<ContactsCode> contactsCode;

    public static class ContactsCode {
        /**
         * The index is a long here, while ContactQueryCodeResultData.ContactsCode, otherwise the
         * same shape, uses an int.
         */
        private long index;
        private String validateCode;

        public long getIndex() {
            return index;
        }

        public String getValidateCode() {
            return validateCode;
        }

        public void setIndex(long index) {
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
