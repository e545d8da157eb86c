/*
 * Mutable record of one message being resent: its local and global IDs, its type, thread, service
 * and device type, the recipient and sender identities, and whether the resend succeeded. The
 * constructor requires only the ID, type and thread, and the rest keep their defaults until set:
 * null strings, zero numbers and a false result.
 */
package com.huawei.himsg.notification.model;

public class ResendMessageItem {
    private long msgId;
    /**
     * Starts false and becomes true only when setResendResult(true) is called, so a false value
     * can also mean the result has not been recorded yet.
     */
    private boolean mResendResult = false;
    private int msgType;
    private int deviceType;
    private long threadId;
    private int serviceType;
    private String mGlobalMsgId;
    private String recipAccountId;
    private String recipPhoneNumber;
    private String senderAccountId;
    private String senderPhoneNumber;

    /**
     * Only these three values are needed to create an item, and the remaining fields are filled in
     * later through the setters.
     */
    public ResendMessageItem(long msgId, int msgType, long threadId) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.threadId = threadId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    /**
     * The global ID is separate from the numeric local msgId, and neither setter changes the
     * other.
     */
    public void setGlobalMsgId(String globalMessageId) {
        this.mGlobalMsgId = globalMessageId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isResendResult() {
        return mResendResult;
    }

    public void setResendResult(boolean resendResult) {
        this.mResendResult = resendResult;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadID) {
        this.threadId = threadID;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getRecipAccountId() {
        return recipAccountId;
    }

    public void setRecipAccountId(String recipAccountId) {
        this.recipAccountId = recipAccountId;
    }

    public String getRecipPhoneNumber() {
        return recipPhoneNumber;
    }

    public void setRecipPhoneNumber(String recipPhoneNumber) {
        this.recipPhoneNumber = recipPhoneNumber;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    /**
     * The argument is stored as the sender account, so the sender is the account held on this
     * device.
     */
    public void setSenderAccountId(String deviceAccountId) {
        this.senderAccountId = deviceAccountId;
    }

    public String getSenderPhoneNumber() {
        return senderPhoneNumber;
    }

    /**
     * The device's own phone number is stored here as the sender number.
     */
    public void setSenderPhoneNumber(String devicePhoneNumber) {
        this.senderPhoneNumber = devicePhoneNumber;
    }
}
