/*
 * Gson-mapped data holder for a grab notice. It carries packet id, event type, timestamp, amount,
 * currency, account and a finished flag. @SerializedName binds each field to its JSON key, and the
 * class only holds data, with no checks.
 */
package com.huawei.meetime.platformapi.message.redpacket.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Red packet grab notification
 */
public class RedPktGrabNotify {

    @SerializedName("redPacketId")
    private String mRedPacketId;

    /**
     * Kept as a raw string. Nothing here compares it with RedPktConstant.RED_PACKET_GRAB.
     */
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * An int, so a fractional JSON number such as 1.5 makes Gson parsing fail rather than
     * truncating.
     */
    @SerializedName("amount")
    private int mAmount;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("accountId")
    private String mAccountId;

    /**
     * The JSON key is "finished", while the field and accessors use mIsFinished and isFinished. A
     * payload without the key leaves the flag false.
     */
    @SerializedName("finished")
    private boolean mIsFinished;

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getAmount() {
        return mAmount;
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

    public String getAccountId() {
        return mAccountId;
    }

    public boolean isFinished() {
        return mIsFinished;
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

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public void setFinished(boolean finished) {
        mIsFinished = finished;
    }
}
