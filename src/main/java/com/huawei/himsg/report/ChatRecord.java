/*
 * Collects the details of one reported chat message through setters alone; the class defines no
 * getters, so nothing here reads the values back.
 */
package com.huawei.himsg.report;

/**
 * 投诉聊天记录: one reported message as it goes into the complaint
 */
public class ChatRecord {
    private String nickname;
    private String userId;
    private String senderId;
    private String receiverId;
    /**
     * The send time is kept as a String, and no format is imposed on it here.
     */
    private String msgSendTime;
    /**
     * messageType is an int, so a record whose type was never set holds 0.
     */
    private int messageType;
    private String msgId;
    private String message;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setMsgSendTime(String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
