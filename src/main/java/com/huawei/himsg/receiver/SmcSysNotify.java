/*
 * Carries one system notice as a mutable bean with a getter and setter per field. The fields are
 * an event type, a device number, two message ids, reply details (phone number, time, result,
 * message number and source) and a sender phone number. Nothing is derived or validated; ints stay
 * 0 and strings stay null until they are set.
 */
package com.huawei.himsg.receiver;

/**
 * Beidou system notice
 */

public class SmcSysNotify {
    private String eventType;
    private int deviceNo;
    private String msgId;
    private String beidouMsgId;
    private String replyPhoneNumber;
    /**
     * The reply time is stored as the string it was given; no parsing or format check happens
     * here.
     */
    private String replyTime;
    private int replyResult;
    /**
     * The field and its accessors use the spelling senderPhoneNumbe, so anything that binds
     * properties by name sees that exact name.
     */
    private String senderPhoneNumbe;
    private String replyMsgNo;
    private String replySource;

    public String getBeidouMsgId() {
        return beidouMsgId;
    }

    public int getDeviceNo() {
        return deviceNo;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getReplyMsgNo() {
        return replyMsgNo;
    }

    public String getReplyPhoneNumber() {
        return replyPhoneNumber;
    }

    public int getReplyResult() {
        return replyResult;
    }

    public String getReplySource() {
        return replySource;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getSenderPhoneNumbe() {
        return senderPhoneNumbe;
    }

    public void setBeidouMsgId(String beidouMsgId) {
        this.beidouMsgId = beidouMsgId;
    }

    public void setDeviceNo(int deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReplyMsgNo(String replyMsgNo) {
        this.replyMsgNo = replyMsgNo;
    }

    public void setReplyPhoneNumber(String replyPhoneNumber) {
        this.replyPhoneNumber = replyPhoneNumber;
    }

    public void setReplyResult(int replyResult) {
        this.replyResult = replyResult;
    }

    public void setReplySource(String replySource) {
        this.replySource = replySource;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setSenderPhoneNumbe(String senderPhoneNumbe) {
        this.senderPhoneNumbe = senderPhoneNumbe;
    }
}
