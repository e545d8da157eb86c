/*
 * Adds call-transfer details to the base command message: the target device type and comm id, the
 * sender's account and device type, the requesting com id, and a nested CallStateInfo. Gson writes
 * inherited and own fields into one flat JSON object, so these six keys sit beside commandId, msg,
 * resultCode and the other base keys.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Keep new serialized names distinct from those declared in OptCommandMsg, because Gson rejects a
 * class hierarchy that declares two fields with the same JSON name.
 */
public class CallMigrateOptCommandMsg extends OptCommandMsg {
    @SerializedName("transferToDeviceType")
    private int mTransferToDeviceType;

    @SerializedName("transferToCommId")
    private String mTransferToCommId;

    @SerializedName("callStateInfo")
    private CallStateInfo mCallStateInfo;

    @SerializedName("requestFromComId")
    private String mRequestFromComId;

    @SerializedName("senderAccountId")
    private String mSenderAccountId;

    @SerializedName("senderDeviceType")
    private int mSenderDeviceType;

    public CallStateInfo getCallStateInfo() {
        return mCallStateInfo;
    }

    public String getRequestFromComId() {
        return mRequestFromComId;
    }

    public String getSenderAccountId() {
        return mSenderAccountId;
    }

    public int getSenderDeviceType() {
        return mSenderDeviceType;
    }

    public String getTransferToCommId() {
        return mTransferToCommId;
    }

    public int getTransferToDeviceType() {
        return mTransferToDeviceType;
    }

    public void setCallStateInfo(CallStateInfo callStateInfo) {
        this.mCallStateInfo = callStateInfo;
    }

    public void setRequestFromComId(String requestFromComId) {
        this.mRequestFromComId = requestFromComId;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.mSenderAccountId = senderAccountId;
    }

    public void setSenderDeviceType(int senderDeviceType) {
        this.mSenderDeviceType = senderDeviceType;
    }

    public void setTransferToCommId(String transferToCommId) {
        this.mTransferToCommId = transferToCommId;
    }

    public void setTransferToDeviceType(int transferToDeviceType) {
        this.mTransferToDeviceType = transferToDeviceType;
    }
}
