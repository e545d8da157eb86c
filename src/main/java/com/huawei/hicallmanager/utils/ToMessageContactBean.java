package com.huawei.hicallmanager.utils;

/**
 * The peer of a call as the message chat screen takes it: contact name and id, MeeTime account,
 * recipient and chat thread.
 */
public class ToMessageContactBean {
    private String contactName;
    private long contactId;
    private String contactAccountId;
    private String recipientId;
    private long threadId;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactAccountId() {
        return contactAccountId;
    }

    public void setContactAccountId(String contactAccountId) {
        this.contactAccountId = contactAccountId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }
}
