/*
 * Carries one reply record as a mutable bean: message and bill identifiers, a device number, reply
 * numbers, sender and reply phone numbers, a reply source, an operation type, a long reply time
 * and a template code, version and string. The no-argument constructor leaves every field at its
 * default. Each value is then set and read through its own accessor pair, with no checks and no
 * link between fields.
 */
package com.huawei.himsg.smcmodel;

/**
 * @project: HiMsg
 * Description: 回执类型
 */
public class SmcReplyMsg {
    private String beidouMsgId;
    private String billId;
    private int deviceNo;
    private String msgId;
    /**
     * Plain int with no defined set of values here; it is 0 until setOptType is called, so 0
     * cannot be told apart from an unset value.
     */
    private int optType;
    /**
     * replyMsgId and replyMsgNo are two separate ints; setting one does not change the other.
     */
    private int replyMsgId;
    private int replyMsgNo;
    private String replyPhoneNumber;
    private int replySource;
    /**
     * Stored as a long here, whereas BeidouSendResponse keeps replyTime as a String, so copying
     * between them needs a conversion.
     */
    private long replyTime;
    private String senderActId;
    private String senderPhoneNumber;
    /**
     * templateCode, templateVersion and templateString are set independently; nothing builds
     * templateString from the code and version.
     */
    private int templateCode;
    private String templateString;
    private int templateVersion;

    public SmcReplyMsg() {
    }

    public String getBeidouMsgId() {
        return beidouMsgId;
    }

    public String getBillId() {
        return billId;
    }

    public int getDeviceNo() {
        return deviceNo;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getOptType() {
        return optType;
    }

    public int getReplyMsgId() {
        return replyMsgId;
    }

    public int getReplyMsgNo() {
        return replyMsgNo;
    }

    public String getReplyPhoneNumber() {
        return replyPhoneNumber;
    }

    public int getReplySource() {
        return replySource;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public String getSenderActId() {
        return senderActId;
    }

    public String getSenderPhoneNumber() {
        return senderPhoneNumber;
    }

    public int getTemplateCode() {
        return templateCode;
    }

    public String getTemplateString() {
        return templateString;
    }

    public int getTemplateVersion() {
        return templateVersion;
    }

    public void setBeidouMsgId(String beidouMsgId) {
        this.beidouMsgId = beidouMsgId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setDeviceNo(int deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setReplyMsgId(int replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public void setReplyMsgNo(int replyMsgNo) {
        this.replyMsgNo = replyMsgNo;
    }

    public void setReplyPhoneNumber(String replyPhoneNumber) {
        this.replyPhoneNumber = replyPhoneNumber;
    }

    public void setReplySource(int replySource) {
        this.replySource = replySource;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public void setSenderActId(String senderActId) {
        this.senderActId = senderActId;
    }

    public void setSenderPhoneNumber(String senderPhoneNumber) {
        this.senderPhoneNumber = senderPhoneNumber;
    }

    public void setTemplateCode(int templateCode) {
        this.templateCode = templateCode;
    }

    public void setTemplateString(String templateString) {
        this.templateString = templateString;
    }

    public void setTemplateVersion(int templateVersion) {
        this.templateVersion = templateVersion;
    }
}
