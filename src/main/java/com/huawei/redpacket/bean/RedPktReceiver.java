/*
 * Holds one receiver's share of a red packet as parsed by Gson: account, amount, currency,
 * accepted time, photo, payload and a best-luck flag. The fields only store what the JSON or the
 * setters provide.
 */
package com.huawei.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class RedPktReceiver {
    @SerializedName("bestLuck")
    private boolean isBestLuck;
    @SerializedName("acceptedTime")
    private long mAcceptedTime;
    @SerializedName("accountId")
    private String mAccountId;
    @SerializedName("amount")
    private int mAmount;
    @SerializedName("currency")
    private String mCurrency;
    /**
     * When reading, Gson fills this from either "payload" or "receiverPayload". When writing, it
     * emits only "payload". If a payload has both keys, the one that appears later wins.
     */
    @SerializedName(value = "payload", alternate = "receiverPayload")
    private String mPayload;
    @SerializedName("userPhoto")
    private String mUserPhoto;

    public long getAcceptedTime() {
        return mAcceptedTime;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getPayload() {
        return mPayload;
    }

    public String getUserPhoto() {
        return mUserPhoto;
    }

    public boolean isBestLuck() {
        return isBestLuck;
    }

    public void setAcceptedTime(long acceptedTime) {
        mAcceptedTime = acceptedTime;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public void setBestLuck(boolean bestLuck) {
        isBestLuck = bestLuck;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setPayload(String payload) {
        mPayload = payload;
    }

    public void setUserPhoto(String userPhoto) {
        mUserPhoto = userPhoto;
    }
}
