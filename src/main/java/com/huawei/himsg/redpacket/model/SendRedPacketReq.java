/*
 * Holds a red packet send request for JSON mapping with Gson. Each private field is tied by
 * @SerializedName to the key used on the wire, so renaming a Java field is harmless, but changing
 * an annotation value changes the JSON. The class has no logic beyond plain getters and setters:
 * callers fill it through the setters, and Gson converts it by way of the annotated fields.
 */
package com.huawei.himsg.redpacket.model;

import com.google.gson.annotations.SerializedName;

public class SendRedPacketReq {
    /**
     * Every field is a boxed type or a String, so an unset field stays null. Gson with default
     * settings leaves null fields out of the JSON it writes, rather than writing null or zero.
     */
    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("amount")
    private Integer mAmount;

    @SerializedName("comId")
    private String mComId;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("deviceType")
    private Integer mDeviceType;

    @SerializedName("extInfo")
    private String mExtInfo;

    @SerializedName("number")
    private Integer mNumber;

    @SerializedName("redPacketId")
    private String mRedPacketId;

    /**
     * The JSON key is "type", while the Java field and its getter and setter use the longer red
     * packet type name.
     */
    @SerializedName("type")
    private Integer mRedPacketType;

    @SerializedName("remark")
    private String mRemark;

    @SerializedName("scenario")
    private String mScenario;

    /**
     * Starts at 0 instead of null, so unlike most fields it is written to JSON even when never
     * set. Calling setStatus(null) makes Gson omit it again.
     */
    @SerializedName("status")
    private Integer mStatus = 0;

    /**
     * Same default as status: a freshly built request carries takenAmount 0 unless a setter
     * changes it.
     */
    @SerializedName("takenAmount")
    private Integer mTakenAmount = 0;

    /**
     * Held as a Long, unlike the Integer fields, so the offset is not bounded by the int range.
     */
    @SerializedName("timeZoneOffset")
    private Long mTimeZoneOffset;

    @SerializedName("toAccountId")
    private String mToAccountId;

    @SerializedName("toComId")
    private String mToComId;

    @SerializedName("toDeviceType")
    private Integer mToDeviceType;

    @SerializedName("toGroupId")
    private String mToGroupId;

    @SerializedName("toUid")
    private String mToUId;

    @SerializedName("uid")
    private String mUid;

    /**
     * Leaves every field null except status and takenAmount, which start at 0 from their
     * initializers.
     */
    public SendRedPacketReq() {
    }

    public String getAccountId() {
        return mAccountId;
    }

    public Integer getAmount() {
        return mAmount;
    }

    public String getComId() {
        return mComId;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public Integer getDeviceType() {
        return mDeviceType;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public Integer getNumber() {
        return mNumber;
    }

    public String getRedPacketId() {
        return mRedPacketId;
    }

    public Integer getRedPacketType() {
        return mRedPacketType;
    }

    public String getRemark() {
        return mRemark;
    }

    public String getScenario() {
        return mScenario;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public Integer getTakenAmount() {
        return mTakenAmount;
    }

    public Long getTimeZoneOffset() {
        return mTimeZoneOffset;
    }

    public String getToAccountId() {
        return mToAccountId;
    }

    public String getToComId() {
        return mToComId;
    }

    public Integer getToDeviceType() {
        return mToDeviceType;
    }

    public String getToGroupId() {
        return mToGroupId;
    }

    public String getUid() {
        return mUid;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setAmount(Integer amount) {
        mAmount = amount;
    }

    public void setComId(String comId) {
        mComId = comId;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        mDeviceType = deviceType;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public void setNumber(Integer number) {
        mNumber = number;
    }

    public void setRedPacketId(String redPacketId) {
        mRedPacketId = redPacketId;
    }

    public void setRedPacketType(Integer redPacketType) {
        mRedPacketType = redPacketType;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public void setScenario(String scenario) {
        mScenario = scenario;
    }

    /**
     * Accepts null, which replaces the default 0 and drops the key from Gson output.
     */
    public void setStatus(Integer status) {
        mStatus = status;
    }

    /**
     * Like setStatus, passing null removes the default 0 from the serialized request.
     */
    public void setTakenAmount(Integer takenAmount) {
        mTakenAmount = takenAmount;
    }

    public void setTimeZoneOffset(Long timeZoneOffset) {
        mTimeZoneOffset = timeZoneOffset;
    }

    public void setToAccountId(String toAccountId) {
        mToAccountId = toAccountId;
    }

    public void setToComId(String toComId) {
        mToComId = toComId;
    }

    public void setToDeviceType(Integer toDeviceType) {
        mToDeviceType = toDeviceType;
    }

    public void setToGroupId(String toGroupId) {
        mToGroupId = toGroupId;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    @Override
    public String toString() {
        // Prints the device, target, packet, amount and text fields. accountId, uid, toAccountId
        // and toUid are not included, so log lines built from this string never show them. Null
        // fields print as the word null, and string values are wrapped in single quotes.
        return "SendRedPacketReq{" +
            "mDeviceId='" + mDeviceId + '\'' +
            ", mDeviceType=" + mDeviceType +
            ", mScenario='" + mScenario + '\'' +
            ", mToGroupId='" + mToGroupId + '\'' +
            ", mComId='" + mComId + '\'' +
            ", mToDeviceType=" + mToDeviceType +
            ", mToComId='" + mToComId + '\'' +
            ", mRedPacketId='" + mRedPacketId + '\'' +
            ", mRedPacketType=" + mRedPacketType +
            ", mAmount=" + mAmount +
            ", mCurrency='" + mCurrency + '\'' +
            ", mNumber=" + mNumber +
            ", mRemark='" + mRemark + '\'' +
            ", mExtInfo='" + mExtInfo + '\'' +
            ", mTimeZoneOffset=" + mTimeZoneOffset +
            ", mStatus=" + mStatus +
            ", mTakenAmount=" + mTakenAmount +
            '}';
    }
}
