/*
 * Holds a refund event parsed by Gson: the packet id, amount and currency, an account id, and the
 * event type, refund state and refund type as raw strings. Nothing here checks or interprets those
 * strings, so comparing them against expected values is left to whoever reads this object.
 */
package com.huawei.redpacket.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Missing keys leave amount and timestamp at 0 and the string fields at null.
 */
public class RedPktRefundNotify {
    @SerializedName("amount")
    private int mAmount;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("eventType")
    private String mEventType;
    @SerializedName("officialAccountId")
    private String mOfficialAccountId;
    @SerializedName("redPacketId")
    private String mRedPacketId;
    /**
     * State and type arrive as free strings rather than enums, so an unexpected value in the
     * payload is stored as it is instead of failing the parse.
     */
    @SerializedName("refundState")
    private String mRefundState;
    @SerializedName("refundType")
    private String mRefundType;
    @SerializedName("timestamp")
    private long mTimestamp;

    public int getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getOfficialAccountId() {
        return mOfficialAccountId;
    }

    public String getRedPacketId() {
        return mRedPacketId;
    }

    public String getRefundState() {
        return mRefundState;
    }

    public String getRefundType() {
        return mRefundType;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public void setOfficialAccountId(String officialAccountId) {
        mOfficialAccountId = officialAccountId;
    }

    public void setRedPacketId(String redPacketId) {
        mRedPacketId = redPacketId;
    }

    public void setRefundState(String refundState) {
        mRefundState = refundState;
    }

    public void setRefundType(String refundType) {
        mRefundType = refundType;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
