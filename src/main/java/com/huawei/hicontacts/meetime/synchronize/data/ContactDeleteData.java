/*
 * Mutable bean describing one contact deletion by account id, phone number and index. The strings
 * start as null and the long index starts at 0 until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * 联系人数据删除，接口上传联系人删除信息
 */
public class ContactDeleteData {
    private String accountId;
    private String phoneNumber;
    private long index;

    public String getAccountId() {
        return accountId;
    }

    public long getIndex() {
        return index;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
