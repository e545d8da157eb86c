/*
 * Holds one call's state as a nested JSON object, which CallMigrateOptCommandMsg carries under
 * callStateInfo. It carries the call's name, a numeric state, the peer device type and the video
 * type. It also has flags for multi-party, screen share and transfer support, plus a set of comm
 * ids recording where a transfer comes from, where it goes and where it started. Gson fills every
 * field by its serialized name, and the class adds no logic of its own.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class CallStateInfo {
    @SerializedName("name")
    private String mName;

    @SerializedName("state")
    private int mState;

    @SerializedName("peerDeviceType")
    private int mPeerDeviceType;

    @SerializedName("isMultiParty")
    private boolean mIsMultiParty;

    @SerializedName("isScreenShare")
    private boolean mIsScreenShare;

    @SerializedName("videoType")
    private int mVideoType;

    @SerializedName("isSupportTransfer")
    private boolean mIsSupportTransfer;

    @SerializedName("activeRemoteCommId")
    private String mActiveRemoteCommId;

    @SerializedName("comId")
    private String mComId;

    @SerializedName("transferFromCommId")
    private String mTransferFromCommId;

    @SerializedName("transferToCommId")
    private String mTransferToCommId;

    @SerializedName("transferOriginalCommId")
    private String mTransferOriginalCommId;

    @SerializedName("transferNewOrigCommId")
    private String mTransferNewOrigCommId;

    @SerializedName("transferOrigToCommId")
    private String mTransferOrigToCommId;

    /**
     * Getters return the raw field values, so any string id is null wherever the JSON omitted it.
     */
    public String getActiveRemoteCommId() {
        return mActiveRemoteCommId;
    }

    public String getComId() {
        return mComId;
    }

    public String getName() {
        return mName;
    }

    public int getPeerDeviceType() {
        return mPeerDeviceType;
    }

    public int getState() {
        return mState;
    }

    public String getTransferFromCommId() {
        return mTransferFromCommId;
    }

    public String getTransferNewOrigCommId() {
        return mTransferNewOrigCommId;
    }

    public String getTransferOrigToCommId() {
        return mTransferOrigToCommId;
    }

    public String getTransferOriginalCommId() {
        return mTransferOriginalCommId;
    }

    public String getTransferToCommId() {
        return mTransferToCommId;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public boolean isMultiParty() {
        return mIsMultiParty;
    }

    public boolean isScreenShare() {
        return mIsScreenShare;
    }

    public boolean isSupportTransfer() {
        return mIsSupportTransfer;
    }

    public void setActiveRemoteCommId(String activeRemoteCommId) {
        this.mActiveRemoteCommId = activeRemoteCommId;
    }

    public void setComId(String comId) {
        this.mComId = comId;
    }

    public void setMultiParty(boolean isMultiParty) {
        this.mIsMultiParty = isMultiParty;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPeerDeviceType(int peerDeviceType) {
        this.mPeerDeviceType = peerDeviceType;
    }

    public void setScreenShare(boolean isScreenShare) {
        this.mIsScreenShare = isScreenShare;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setSupportTransfer(boolean isSupportTransfer) {
        this.mIsSupportTransfer = isSupportTransfer;
    }

    public void setTransferFromCommId(String transferFromCommId) {
        this.mTransferFromCommId = transferFromCommId;
    }

    public void setTransferNewOrigCommId(String transferNewOrigCommId) {
        this.mTransferNewOrigCommId = transferNewOrigCommId;
    }

    public void setTransferOrigToCommId(String transferOrigToCommId) {
        this.mTransferOrigToCommId = transferOrigToCommId;
    }

    public void setTransferOriginalCommId(String transferOriginalCommId) {
        this.mTransferOriginalCommId = transferOriginalCommId;
    }

    public void setTransferToCommId(String transferToCommId) {
        this.mTransferToCommId = transferToCommId;
    }

    public void setVideoType(int videoType) {
        this.mVideoType = videoType;
    }
}
