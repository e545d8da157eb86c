/*
 * Holds one red packet's details as read from JSON by Gson. Each field is bound to a key through
 * its @SerializedName annotation rather than its m-prefixed Java name. It only stores values: the
 * setters assign without checks and the getters return what is stored, so counts, amounts and
 * status are whatever the payload or caller supplied. Its receiver entries are RedPktReceiverInfo
 * wrappers, and each wrapper holds one RedPktReceiver.
 */
package com.huawei.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys absent from the JSON leave their fields at Java defaults: 0 for the int and long fields,
 * and null for the strings and the list. Callers therefore cannot tell a missing value from a real
 * zero.
 */
public class RedPktDetail {
    /**
     * The annotation string, not the field name, fixes the JSON key. Renaming mAcceptedAmount is
     * harmless, but changing "acceptedAmount" stops this value from being parsed.
     */
    @SerializedName("acceptedAmount")
    private int mAcceptedAmount;
    @SerializedName("acceptedNum")
    private int mAcceptedNum;
    @SerializedName("accountId")
    private String mAccountId;
    @SerializedName("completeTime")
    private long mCompleteTime;
    @SerializedName("createTime")
    private long mCreateTime;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("payload")
    private String mPayload;
    /**
     * Each element holds its receiver under the nested "receiverInfo" key, so the JSON list holds
     * wrapper objects, not receivers directly.
     */
    @SerializedName("receiverInfoList")
    private List<RedPktReceiverInfo> mReceiverInfoList;
    @SerializedName("redPacketId")
    private String mRedPacketId;
    @SerializedName("remark")
    private String mRemark;
    @SerializedName("rpExtInfo")
    private String mRpExtInfo;
    @SerializedName("rpMtsInfo")
    private String mRpMtsInfo;
    @SerializedName("status")
    private int mStatus;
    @SerializedName("totalAmount")
    private int mTotalAmount;
    @SerializedName("totalNumber")
    private int mTotalNumber;
    @SerializedName("type")
    private int mType;
    @SerializedName("userPhoto")
    private String mUserPhoto;

    public int getAcceptedAmount() {
        return mAcceptedAmount;
    }

    public int getAcceptedNum() {
        return mAcceptedNum;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public long getCompleteTime() {
        return mCompleteTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getPayload() {
        return mPayload;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object. It
     * is null when the payload had no such key.
     */
    public List<RedPktReceiverInfo> getReceiverInfoList() {
        return mReceiverInfoList;
    }

    public String getRedPacketId() {
        return mRedPacketId;
    }

    public String getRemark() {
        return mRemark;
    }

    public String getRpExtInfo() {
        return mRpExtInfo;
    }

    public String getRpMtsInfo() {
        return mRpMtsInfo;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTotalAmount() {
        return mTotalAmount;
    }

    public int getTotalNumber() {
        return mTotalNumber;
    }

    public int getType() {
        return mType;
    }

    public String getUserPhoto() {
        return mUserPhoto;
    }

    public void setAcceptedAmount(int acceptedAmount) {
        mAcceptedAmount = acceptedAmount;
    }

    public void setAcceptedNum(int acceptedNum) {
        mAcceptedNum = acceptedNum;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setCompleteTime(long completeTime) {
        mCompleteTime = completeTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setPayload(String payload) {
        mPayload = payload;
    }

    /**
     * Stores the given reference without copying, so afterwards this object and the caller share
     * one list.
     */
    public void setReceiverInfoList(List<RedPktReceiverInfo> receiverInfoList) {
        mReceiverInfoList = receiverInfoList;
    }

    public void setRedPacketId(String redPacketId) {
        mRedPacketId = redPacketId;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public void setRpExtInfo(String rpExtInfo) {
        mRpExtInfo = rpExtInfo;
    }

    public void setRpMtsInfo(String rpMtsInfo) {
        mRpMtsInfo = rpMtsInfo;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setTotalAmount(int totalAmount) {
        mTotalAmount = totalAmount;
    }

    public void setTotalNumber(int totalNumber) {
        mTotalNumber = totalNumber;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUserPhoto(String userPhoto) {
        mUserPhoto = userPhoto;
    }
}
