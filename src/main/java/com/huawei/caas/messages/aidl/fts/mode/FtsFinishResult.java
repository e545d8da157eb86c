/*
 * Carries the outcome of a finished file transfer: whether it was a send, when it finished, the
 * file path and the message id.
 */
package com.huawei.caas.messages.aidl.fts.mode;

/**
 * file transfer finish result
 */
public class FtsFinishResult {
    private long mFinishTime;

    private boolean mIsSendResult;

    private String mFilePath;

    private long mMsgId;

    /**
     * Sets only the send flag and finish time, so the path stays null and the message id stays 0
     * until their setters run.
     */
    public FtsFinishResult(boolean isSendResult, long finishTime) {
        mIsSendResult = isSendResult;
        mFinishTime = finishTime;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFinishTime(long finishTime) {
        mFinishTime = finishTime;
    }

    public long getFinishTime() {
        return mFinishTime;
    }

    public void setIsSendResult(boolean isSendResult) {
        mIsSendResult = isSendResult;
    }

    public boolean isSendResult() {
        return mIsSendResult;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long msgId) {
        mMsgId = msgId;
    }
}
