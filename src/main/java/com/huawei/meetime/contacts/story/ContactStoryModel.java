/*
 * Mutable holder for a contact's story summary: contact id, user id, an int read status and a
 * story count, each with a getter and a setter that store values unchecked.
 */
package com.huawei.meetime.contacts.story;

/**
 * contact story model class
 */
public class ContactStoryModel {
    private long contactId;

    private int readStatus;

    private int storyCount;

    private String userId;

    public long getContactId() {
        return contactId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * User id is left out, and the labels mContactId and mStoryCount differ from the field names,
     * so search log output by those labels.
     */
    @Override
    public String toString() {
        return "ContactStoryModel {readStatus=" + readStatus + ", mContactId=" + contactId + ", mStoryCount="
            + storyCount + "}";
    }
}
