/*
 * Holds the fields of one text hit from a search inside a chat as plain state. Nothing is checked
 * or derived here: each getter returns what its setter last stored, or null or 0 if it was never
 * set. The fragment hands lists of these items to the text search adapter.
 */
package com.huawei.message.setting.search.model;

/**
 * One text message found by a search in a chat.
 */
public class ChatSearchTextItem extends ChatSearchBaseItem {
    private String accountId;

    private long contactId;

    private long photoId;

    private String contactName;

    private String phoneNumber;

    /**
     * type and deviceType are raw ints stored as given. Their meanings come from whoever fills the
     * item, not from this class.
     */
    private int type;

    private int deviceType;

    /**
     * The hit's text is stored exactly as set, with no trimming, escaping or length limit applied
     * here.
     */
    private String snippet;

    private int threadAccountType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getThreadAccountType() {
        return threadAccountType;
    }

    public void setThreadAccountType(int threadAccountType) {
        this.threadAccountType = threadAccountType;
    }
}
