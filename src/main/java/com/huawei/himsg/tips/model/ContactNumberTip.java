/*
 * Holds a tip that a contact's number changed: event and sub-event types, an account id and phone
 * number, the matching contact's id and name, and a thread id. Every field is a plain getter and
 * setter pair with no validation.
 */
package com.huawei.himsg.tips.model;

/**
 * Tip that a contact's number changed (JSON body of the tip message).
 */
public class ContactNumberTip {
    private String eventType;

    /**
     * eventType and subEventType are raw strings; nothing here checks them against known values.
     */
    private String subEventType;

    private String accountId;

    private String phoneNumber;

    /**
     * contactId is a long, so it reads 0 until set.
     */
    private long contactId;

    private String contactName;

    /**
     * threadId is a long as well and reads 0 until set.
     */
    private long threadId;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getSubEventType() {
        return subEventType;
    }

    public void setSubEventType(String subEventType) {
        this.subEventType = subEventType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }
}
