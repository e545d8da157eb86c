/*
 * Gson-mapped data holder for an open notice: packet id, event type, timestamp, sender account,
 * currency, amount and status, each bound to a fixed JSON key by @SerializedName. Unlike
 * RedPktGrabNotify, it names the sender rather than an account that grabbed, and it carries an int
 * status instead of a finished flag.
 */
package com.huawei.meetime.platformapi.message.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class RedPktOpenNotify {
    @SerializedName("redPacketId")
    private String mRedPacketId;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("timestamp")
    private long mTimestamp;

    @SerializedName("senderAccountId")
    private String mSenderAccountId;

    @SerializedName("currency")
    private String mCurrency;

    /**
     * An int, as in RedPktGrabNotify, so a fractional JSON number here makes Gson parsing fail.
     */
    @SerializedName("amount")
    private int mAmount;

    /**
     * A payload without "status" leaves 0, the same value as
     * RedPktConstant.RED_PKT_STATUS_UNOPENED.
     */
    @SerializedName("status")
    private int mStatus;

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getAmount() {
        return mAmount;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getRedPacketId() {
        return mRedPacketId;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getSenderAccountId() {
        return mSenderAccountId;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    public void setRedPacketId(String redPacketId) {
        this.mRedPacketId = redPacketId;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.mSenderAccountId = senderAccountId;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
