/*
 * Holds the fields of one message acknowledgement: thread and message ids, sender and recipient
 * identifiers, type codes, a global message id, status, version, a ts string, a sequence number
 * and two times. Each getter returns its field and each setter overwrites it with no checks, so
 * null strings and any number are accepted. Until a setter runs, numbers read 0 and strings read
 * null, except contentType 1, optType 1, type 2 and msgStatus -1.
 */
package com.huawei.kidwatch.model;

/**
 * Message ack data type definition.
 *
 */
public class AckMessageData {
    private long threadId = 0;
    private long msgId = 0;
    private String senderComId = null;
    private String senderPhoneNum = null;
    private String recipientAccountId = null;
    private String recipientComId = null;
    private String recipientPhoneNum = null;
    private int contentType = 1;
    private int optType = 1;
    private int type = 2;
    private String globalMsgId = null;
    /**
     * Starts at -1, so getStatus returns -1 for an ack whose status was never set, which differs
     * from a status set to 0.
     */
    private int msgStatus = -1;
    private String version = null;
    private String ts = null;
    private long msgSeq = 0;
    /**
     * sendTime and msgTime are separate fields, and each is written only by its own setter;
     * neither is derived from the other.
     */
    private long sendTime = 0;
    private long msgTime = 0;

    public int getContentType() {
        return contentType;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getOptType() {
        return optType;
    }

    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    public String getRecipientComId() {
        return recipientComId;
    }

    public String getRecipientPhoneNum() {
        return recipientPhoneNum;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSenderComId() {
        return senderComId;
    }

    public String getSenderPhoneNum() {
        return senderPhoneNum;
    }

    /**
     * Reads msgSeq, the field written by setMsgSeq; the getter and setter names differ.
     */
    public long getSeq() {
        return msgSeq;
    }

    /**
     * Reads msgStatus, whose only writer is setStatus.
     */
    public int getStatus() {
        return msgStatus;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getTs() {
        return ts;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    /**
     * Despite the parameter name, the value becomes the recipient account id returned by
     * getRecipientAccountId.
     */
    public void setRecipientAccountId(String name) {
        this.recipientAccountId = name;
    }

    public void setRecipientComId(String comId) {
        this.recipientComId = comId;
    }

    public void setRecipientPhoneNum(String phone) {
        this.recipientPhoneNum = phone;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderComId(String comId) {
        this.senderComId = comId;
    }

    public void setSenderPhoneNum(String phone) {
        this.senderPhoneNum = phone;
    }

    public void setStatus(int status) {
        this.msgStatus = status;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
