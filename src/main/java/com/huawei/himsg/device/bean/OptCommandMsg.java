/*
 * Envelope for a command exchanged with a device: command and message ids, a request command name,
 * a distance type, a forward flag, a result code, and a nested OptCommandContent under msg.
 * CallMigrateOptCommandMsg extends it, and Gson serializes both levels into one JSON object.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class OptCommandMsg {
    @SerializedName("commandId")
    private String mCommandId;

    @SerializedName("distanceType")
    private String mDistanceType;

    @SerializedName("isForward")
    private boolean mIsForward;

    @SerializedName("msg")
    private OptCommandContent mMsg;

    @SerializedName("msgId")
    private String mMsgId;

    @SerializedName("requestCommand")
    private String mRequestCommand;

    /**
     * Initialized to -1. The class has an implicit no-arg constructor, so Gson runs this
     * initializer, and a payload without resultCode yields -1 rather than 0.
     */
    @SerializedName("resultCode")
    private int mResultCode = -1;

    public String getCommandId() {
        return mCommandId;
    }

    public String getDistanceType() {
        return mDistanceType;
    }

    public OptCommandContent getMsg() {
        return mMsg;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getRequestCommand() {
        return mRequestCommand;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public boolean isForward() {
        return mIsForward;
    }

    public void setCommandId(String commandId) {
        this.mCommandId = commandId;
    }

    public void setDistanceType(String distanceType) {
        this.mDistanceType = distanceType;
    }

    public void setForward(boolean isForward) {
        this.mIsForward = isForward;
    }

    public void setMsg(OptCommandContent msg) {
        this.mMsg = msg;
    }

    public void setMsgId(String msgId) {
        this.mMsgId = msgId;
    }

    public void setRequestCommand(String requestCommand) {
        this.mRequestCommand = requestCommand;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
