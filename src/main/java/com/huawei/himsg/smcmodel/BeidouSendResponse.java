/*
 * Carries a set of message and bill identifiers, a device id, number and type, reply details and a
 * sender phone as a mutable bean. The public no-argument constructor leaves every field at its
 * default (null strings, zero ints). Each field is then filled and read through its own setter and
 * getter, with no validation, conversion or link between fields.
 */
package com.huawei.himsg.smcmodel;

public class BeidouSendResponse {
    private String accountId;

    private String beidouMsgId;

    private String billId;

    private String deviceId;

    // 设备itemNo
    private int deviceNo;

    // 设备类型ios或者android的机型type
    private int deviceType;

    private String msgId;

    // 回复短报文Id
    private int replyMsgNo;

    // 回复短信的电话号码
    private String replyPhoneNumber;

    /**
     * replyTime is kept as a String here, unlike the long replyTime of SmcReplyMsg, so copying a
     * value between the two needs an explicit conversion.
     */
    private String replyTime;

    private String senderPhone;

    /**
     * No other constructor is declared, so an instance is filled through the setters after
     * construction, one field at a time.
     */
    public BeidouSendResponse() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBeidouMsgId() {
        return beidouMsgId;
    }

    public String getBillId() {
        return billId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns 0 when setDeviceNo was never called, since int fields start at zero.
     */
    public int getDeviceNo() {
        return deviceNo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getReplyMsgNo() {
        return replyMsgNo;
    }

    public String getReplyPhoneNumber() {
        return replyPhoneNumber;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBeidouMsgId(String beidouMsgId) {
        this.beidouMsgId = beidouMsgId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNo(int deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReplyMsgNo(int replyMsgNo) {
        this.replyMsgNo = replyMsgNo;
    }

    public void setReplyPhoneNumber(String replyPhoneNumber) {
        this.replyPhoneNumber = replyPhoneNumber;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }
}
