package com.huawei.user.videoringtone.model;

/**
 * One contact whose video ringtone is asked for: by account id or by phone number, with the
 * version the asker already has.
 */
public class ContactsUserReq {
    private String accountId;

    private String phoneNumber;

    private long version;

    public String getAccountId() {
        return accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getVersion() {
        return version;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
