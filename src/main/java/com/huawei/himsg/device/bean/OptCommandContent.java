/*
 * The inner message body of an OptCommandMsg, found under its msg key. It holds ids, class, type
 * and status codes, content and description strings, an actions string and a timestamp, each
 * mapped to JSON by Gson.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class OptCommandContent {
    @SerializedName("actions")
    private String mActions;

    @SerializedName("cardId")
    private String mCardId;

    @SerializedName("msgClass")
    private int mMsgClass;

    @SerializedName("msgContent")
    private String mMsgContent;

    @SerializedName("msgDescription")
    private String mMsgDescription;

    @SerializedName("msgId")
    private long mMsgId;

    @SerializedName("msgType")
    private int mMsgType;

    @SerializedName("status")
    private int mStatus;

    @SerializedName("timestamp")
    private long mTimestamp;

    public String getActions() {
        return mActions;
    }

    public String getCardId() {
        return mCardId;
    }

    public int getMsgClass() {
        return mMsgClass;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public String getMsgDescription() {
        return mMsgDescription;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setActions(String actions) {
        this.mActions = actions;
    }

    public void setCardId(String cardId) {
        this.mCardId = cardId;
    }

    public void setMsgClass(int msgClass) {
        this.mMsgClass = msgClass;
    }

    public void setMsgContent(String msgContent) {
        this.mMsgContent = msgContent;
    }

    public void setMsgDescription(String msgDescription) {
        this.mMsgDescription = msgDescription;
    }

    public void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }

    public void setMsgType(int msgType) {
        this.mMsgType = msgType;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }
}
