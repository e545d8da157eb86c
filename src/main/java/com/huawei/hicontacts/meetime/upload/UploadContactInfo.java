/*
 * Holds one phone number's upload data: account, chunk index, the contacts carrying the number, a
 * SHA-256 digest over them, and an operation type. calcAbstractInfo builds the digest from the
 * number, index and items, so index and phoneInfoList must be set first. getAbstractInfo
 * recomputes the digest on every call, so a value given to setAbstractInfo is replaced on the next
 * read.
 */
package com.huawei.hicontacts.meetime.upload;

import com.huawei.hicontacts.meetime.synchronize.common.StringUtils;

import java.util.List;

public class UploadContactInfo {
    private String accountId;
    private long index;
    private String phoneNumber;
    private List<ContactItem> phoneInfoList;
    private String abstractInfo;
    private String operationType;

    /**
     * The digest input is number#index# followed by each item as id#name, with no separator
     * between items; e.g. number 123, index 4 and items (1,"A"),(2,"B") give "123#4#1#A2#B".
     */
    public void calcAbstractInfo() {
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append(phoneNumber);
        stringBuffer.append("#");
        stringBuffer.append(index);
        stringBuffer.append("#");
        for (ContactItem contactItem : phoneInfoList) {
            stringBuffer.append(contactItem.contactId);
            stringBuffer.append("#");
            stringBuffer.append(contactItem.nickName);
        }

        abstractInfo = StringUtils.getSHA256Digest(stringBuffer.toString());
    }

    /**
     * Blanking the names changes every later digest, because names are part of the digest input.
     */
    public void clearNickName() {
        phoneInfoList.forEach(contactItem -> contactItem.setNickName(""));
    }

    public String getAbstractInfo() {
        calcAbstractInfo();
        return abstractInfo;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getIndex() {
        return index;
    }

    public String getOperationType() {
        return operationType;
    }

    public List<ContactItem> getPhoneInfoList() {
        return phoneInfoList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setPhoneInfoList(List<ContactItem> phoneInfoList) {
        this.phoneInfoList = phoneInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("PhoneNumber:");
        buffer.append(phoneNumber);
        buffer.append(",index:");
        buffer.append(index);
        buffer.append(",abstract:");
        buffer.append(abstractInfo);
        // This loop iterates phoneInfoList, so toString needs it to be set.
        for (ContactItem item : phoneInfoList) {
            buffer.append(",#contactid:");
            buffer.append(item.contactId);
            buffer.append(",nickname:");
            buffer.append(item.nickName);
            buffer.append("#");
        }
        return buffer.toString();
    }

    /**
     * One contact sharing the number; both contactId and nickName feed the digest and the
     * manager's change-comparison string.
     */
    public static class ContactItem {
        private long contactId;
        private String nickName;

        public ContactItem(long contactId, String nickName) {
            this.contactId = contactId;
            this.nickName = nickName;
        }

        public long getContactId() {
            return contactId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
