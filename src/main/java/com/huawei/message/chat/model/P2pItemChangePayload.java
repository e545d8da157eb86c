/*
 * Carries the same progress and change type as ItemChangePayload, plus transferred length, total
 * file length, speed and transfer status. It does not inherit from ItemChangePayload, so the two
 * types cannot stand in for each other.
 */
package com.huawei.message.chat.model;

/**
 * 改变Item中某个View
 */
public class P2pItemChangePayload {
    /**
     * 下载进度
     */
    private int mProgress;

    /**
     * 下载改变类型
     */
    private int mChangeType;

    /**
     * 传输长度
     */
    private long mTransLen;

    /**
     * 文件总长度
     */
    private long mFileLen;

    /**
     * 传输速度
     */
    private int mSpeed;

    /**
     * 传输状态
     */
    private int mTransferStatus;

    public int getChangeType() {
        return mChangeType;
    }

    /**
     * Lengths are long so they can exceed the int range. Progress is stored on its own and is not
     * derived here from the transferred and total lengths.
     */
    public long getFileLen() {
        return mFileLen;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public long getTransLen() {
        return mTransLen;
    }

    public int getTransferStatus() {
        return mTransferStatus;
    }

    public void setChangeType(int changeType) {
        this.mChangeType = changeType;
    }

    public void setFileLen(long fileLen) {
        this.mFileLen = fileLen;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public void setTransLen(long transLen) {
        this.mTransLen = transLen;
    }

    public void setTransferStatus(int transferStatus) {
        this.mTransferStatus = transferStatus;
    }
}
