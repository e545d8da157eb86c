/*
 * A plain mutable record that pairs an account, a device and a phone number with contact and raw
 * contact ids, a nickname, an operation type and a last-modify time. It holds no logic, and every
 * field is read and written only through its getter and setter.
 */
package com.huawei.hicontacts.meetime.synchronize.model;

public class ContactMirror {
    /**
     * This is a boxed Long, so the id stays null until setId is called, and callers that unbox it
     * must check for null first.
     */
    private Long id;
    private String accountId;
    private String deviceId;
    private String phoneNumber;
    private Long contactId;
    private Long rawContactId;
    private String nickName;
    /**
     * This is a primitive int, so an operation type that was never set reads as 0 rather than
     * null, unlike the boxed id fields.
     */
    private int operationType;
    private Long lastModifyTime;

    public String getAccountId() {
        return accountId;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the stored boxed value, which may be null if setLastModifyTime was never called.
     */
    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getRawContactId() {
        return rawContactId;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setContactId(final Long contactId) {
        this.contactId = contactId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setLastModifyTime(final Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public void setOperationType(final int operationType) {
        this.operationType = operationType;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRawContactId(final Long rawContactId) {
        this.rawContactId = rawContactId;
    }
}
