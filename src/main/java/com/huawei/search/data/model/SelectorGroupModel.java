/*
 * Adds recipient details (account id, id, number) and thread details (id, type, tag) to the
 * selector group bean inherited from SelectorGroup, all as plain getters and setters with no
 * checks. Unset strings stay null and unset numeric thread fields stay 0.
 */
package com.huawei.search.data.model;

import com.huawei.himsg.selector.bean.SelectorGroup;

public class SelectorGroupModel extends SelectorGroup {
    private String mRecipientAccountId;

    private String mRecipientId;

    private String mRecipientNumber;

    private long mThreadId;

    private int mThreadType;

    private long mThreadTag;

    public String getRecipientAccountId() {
        return mRecipientAccountId;
    }

    public String getRecipientId() {
        return mRecipientId;
    }

    public String getRecipientNumber() {
        return mRecipientNumber;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public long getThreadTag() {
        return mThreadTag;
    }

    public int getThreadType() {
        return mThreadType;
    }

    public void setRecipientAccountId(String recipientAccountId) {
        mRecipientAccountId = recipientAccountId;
    }

    public void setRecipientId(String recipientId) {
        mRecipientId = recipientId;
    }

    public void setRecipientNumber(String recipientNumber) {
        mRecipientNumber = recipientNumber;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    public void setThreadTag(long threadTag) {
        mThreadTag = threadTag;
    }

    public void setThreadType(int threadType) {
        mThreadType = threadType;
    }
}
