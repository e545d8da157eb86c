/*
 * Describes a tip tied to a message: the id of the message that triggered it, the tip type, the
 * message time and whether this side is the sender.
 */
package com.huawei.message.chat.model;

/**
 * FtsTipData
 */
public class FtsTipData {
    // 触发原始消息的ID
    private long mMsgId;

    // tips的类型
    private int mTipType = TIP_TYPE_DEFAULT;

    // 消息的时间
    private long mDate;

    // 是否是发送方
    private boolean mIsSendResult;

    /**
     * mTipType starts at TIP_TYPE_DEFAULT, and setTipType accepts any int without checking it
     * against these constants.
     */
    public static final int TIP_TYPE_DEFAULT = 0;

    public static final int TIP_TYPE_RESEND = 1;

    public static final int TIP_TYPE_FINISH = 2;

    public FtsTipData() {
    }

    public long getDate() {
        return mDate;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public int getTipType() {
        return mTipType;
    }

    public boolean isSendResult() {
        return mIsSendResult;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public void setIsSendResult(boolean isSendResult) {
        mIsSendResult = isSendResult;
    }

    public void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    public void setTipType(int tipType) {
        mTipType = tipType;
    }
}
