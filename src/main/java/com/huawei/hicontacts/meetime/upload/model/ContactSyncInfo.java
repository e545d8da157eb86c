package com.huawei.hicontacts.meetime.upload.model;

/**
 * One uploaded contact number as kept in the sync table: the contact, its nickname and number,
 * and the MeeTime account that the number belongs to.
 */
public class ContactSyncInfo {
    private Long mId;

    private Long mContactId;

    private String mNickName;

    private String mPhoneNumber;

    private String mAccountId;

    public ContactSyncInfo() {
    }

    public ContactSyncInfo(long id, long contactId, String nickName, String phoneNumber, String accountId) {
        mId = id;
        mContactId = contactId;
        mNickName = nickName;
        mPhoneNumber = phoneNumber;
        mAccountId = accountId;
    }

    public Long getId() {
        return mId;
    }

    public Long getContactId() {
        return mContactId;
    }

    public void setContactId(Long contactId) {
        mContactId = contactId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }
}
