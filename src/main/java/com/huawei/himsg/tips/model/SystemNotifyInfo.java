/*
 * Holds the event type, message id and error code of a server notification about a sent message,
 * plus an int extInfo1.
 */
package com.huawei.himsg.tips.model;

/**
 * System notification about a sent message (JSON body from the server).
 */
public class SystemNotifyInfo {
    private String eventType;

    private String msgId;

    private int errorCode;

    /**
     * extInfo1 has a getter but no setter, so it is filled only by a deserializer writing the
     * field directly and otherwise stays 0.
     */
    private int extInfo1;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getExtInfo1() {
        return extInfo1;
    }
}
