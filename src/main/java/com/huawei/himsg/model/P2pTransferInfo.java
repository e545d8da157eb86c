/*
 * Holds the state of one file transfer tied to a message: file length, bytes transferred,
 * progress, transfer state and two network flags for waiting on WLAN and allowing mobile data.
 * Every field is a boxed type, so it stays null until its setter runs, and a getter then returns
 * null rather than zero or false.
 */
package com.huawei.himsg.model;

/**
 * 文件传输对象
 */
public class P2pTransferInfo {
    /**
     * 当前正在传输文件长度
     */
    private Long mFileLen;

    /**
     * 消息id
     */
    private Long mMsgId;

    /**
     * 等待WLAN状态
     */
    private Boolean isWaitWlan;

    /**
     * 传输大小
     */
    private Long mTransferLen;

    /**
     * 传输进度
     */
    private Integer mProgress;

    /**
     * 传输状态
     */
    private Integer mTransferState;

    /**
     * 允许在移动网络下传输
     */
    private Boolean isAllowMobileNetwork;

    /**
     * All seven fields start as null.
     */
    public P2pTransferInfo() {
    }

    public Long getFileLen() {
        return mFileLen;
    }

    public Long getMsgId() {
        return mMsgId;
    }

    public Integer getProgress() {
        return mProgress;
    }

    public Long getTransferLen() {
        return mTransferLen;
    }

    public Integer getTransferState() {
        return mTransferState;
    }

    /**
     * Unboxing an unset value, as in if (info.isAllowMobileNetwork()), throws
     * NullPointerException.
     */
    public Boolean isAllowMobileNetwork() {
        return isAllowMobileNetwork;
    }

    public Boolean isWaitWlan() {
        return isWaitWlan;
    }

    public void setAllowMobileNetwork(Boolean allowMobileNetwork) {
        isAllowMobileNetwork = allowMobileNetwork;
    }

    public void setFileLen(Long fileLen) {
        mFileLen = fileLen;
    }

    public void setMsgId(Long msgId) {
        mMsgId = msgId;
    }

    public void setProgress(Integer progress) {
        mProgress = progress;
    }

    public void setTransferLen(Long transferLen) {
        mTransferLen = transferLen;
    }

    public void setTransferState(Integer transferState) {
        mTransferState = transferState;
    }

    public void setWaitWlan(Boolean waitWlan) {
        isWaitWlan = waitWlan;
    }

}
