/*
 * Holds one message's fields behind plain setters and getters, converting integer read and locked
 * flags to booleans and classifying a message as sent or text from its stored type and content
 * type.
 */
package com.huawei.hiim.ui.data;

import android.content.Context;

public class MessageItem {
    private static final String TAG = "MessageItem";
    /**
     * The only integer that setRead and setLocked treat as true.
     */
    private static final int INT_VALUE_YES = 1;

    /**
     * Values compared against mType; only MESSAGE_TYPE_OUTBOX counts as sent in isSentMsg.
     */
    public static final int MESSAGE_TYPE_ALL = 0;
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_OUTBOX = 4;

    public static final int CONTENT_TYPE_TEXT = 1;

    /**
     * Values for mStatus as stored by setStatus; nothing in this class interprets them.
     */
    public static final int STATUS_COMPLETE = 0;
    public static final int STATUS_DELIVERED = 1;
    public static final int STATUS_DISPLAYED = 2;
    public static final int STATUS_RESCINDED = 3;
    public static final int STATUS_FAILED = 64;
    public static final int STATUS_NONE = -1;

    // the volume percent string min length
    private static final int VOLUME_STR_MIN_LEN = 2;

    protected long mMsgId;
    protected String mAddress;
    protected String mSubject;
    protected String mBody;
    protected int mContentType;
    protected long mDate;
    protected boolean mIsRead = false;
    protected int mType;
    protected int mErrorCode;
    protected String mFilePath;
    protected int mDuration;
    protected int mStatus;
    protected boolean mIsLocked = false;
    protected long mDateSent;

    /**
     * Stores nothing from the context; every field starts at its Java default, with read and
     * locked false.
     */
    public MessageItem(Context context) {
    }

    public void setMsgId(long id) {
        mMsgId = id;
    }
    public long getMsgId() {
        return mMsgId;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public int getContentType() {
        return mContentType;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public long getDate() {
        return mDate;
    }

    /**
     * Only 1 means read; any other value, such as 0 or 2, leaves the message unread.
     */
    public void setRead(int read) {
        mIsRead = (read == INT_VALUE_YES);
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Same rule as setRead: 1 locks, and any other value, e.g. -1, unlocks.
     */
    public void setLocked(int locked) {
        mIsLocked = (locked == INT_VALUE_YES);
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public long getDateSent() {
        return mDateSent;
    }

    public void setDateSent(long date) {
        mDateSent = date;
    }

    /**
     * True only for type 4; inbox (1) and draft (3) messages return false.
     */
    public boolean isSentMsg() {
        return mType == MESSAGE_TYPE_OUTBOX;
    }

    /**
     * True only when the content type is 1, CONTENT_TYPE_TEXT.
     */
    public boolean isTextMsg() {
        return mContentType == CONTENT_TYPE_TEXT;
    }
}
