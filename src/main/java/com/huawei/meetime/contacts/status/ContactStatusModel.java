/*
 * Mutable holder for one contact's status: ids, emoji id, media path, description, template flags
 * and a read flag. Every setter stores its value unchecked, so each field keeps its Java default
 * (0, false or null) until it is set.
 */
package com.huawei.meetime.contacts.status;

/**
 * contact status model class
 *
 */
public class ContactStatusModel {

    /**
     * Read by getStatusActivityOpenUrlForUserId and written by setStatusActivityOpenUrlForUserId;
     * the accessor names differ from the field name.
     */
    private String mActivityOpenUrl;

    private long mContactId;

    private int mEmojiId;

    private boolean mIsStatusRead;

    private boolean mIsTextTemplate;

    private String mMediaEntityPath;

    private String mStatusDesc;

    private int mTemplateBackground;

    private String mUserId;

    public long getContactId() {
        return mContactId;
    }

    public int getEmojiId() {
        return mEmojiId;
    }

    public String getMediaEntityPath() {
        return mMediaEntityPath;
    }

    public String getStatusActivityOpenUrlForUserId() {
        return mActivityOpenUrl;
    }

    public String getStatusDesc() {
        return mStatusDesc;
    }

    public int getTemplateBackground() {
        return mTemplateBackground;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isStatusMessageRead() {
        return mIsStatusRead;
    }

    public boolean isTextTemplate() {
        return mIsTextTemplate;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public void setEmojiId(int emojiId) {
        mEmojiId = emojiId;
    }

    public void setIsTextTemplate(boolean isTextTemplate) {
        mIsTextTemplate = isTextTemplate;
    }

    public void setMediaEntityPath(String mediaEntityPath) {
        mMediaEntityPath = mediaEntityPath;
    }

    public void setStatusActivityOpenUrlForUserId(String url) {
        mActivityOpenUrl = url;
    }

    public void setStatusDesc(String statusDesc) {
        mStatusDesc = statusDesc;
    }

    public void setStatusMessageRead(boolean isRead) {
        mIsStatusRead = isRead;
    }

    public void setTemplateBackground(int templateBackground) {
        mTemplateBackground = templateBackground;
    }

    public void setUserId(String userID) {
        mUserId = userID;
    }

    /**
     * Only the contact id and the read flag appear in the text, so a logged instance leaves out
     * the user id, description, media path and template data.
     */
    @Override
    public String toString() {
        return "mContactId : " + mContactId + " mIsStatusRead : " + mIsStatusRead;
    }
}
