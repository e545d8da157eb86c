/*
 * Stands in for the IM store SDK's message row (com.huawei.imstore.entity.MessageItem): the
 * message fields the local store keeps. The IM client fills it from its message by matching field
 * names (CloneAttributeUtil), so the names follow the client's message.
 */
package com.huawei.imstore.entity;

public class MessageItem {
    private String msgId;

    private int chatType;

    private int msgContentType;

    private String senderId;

    private String receiverId;

    private String messageContent;

    private String msgSeq;

    private String ts;

    private String msgDate;

    private int sendOrReceiveMsgStatus;

    private String mediaUrl;

    private String mediaAttribute;

    private String jsonData1;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public int getSendOrReceiveMsgStatus() {
        return sendOrReceiveMsgStatus;
    }

    public void setSendOrReceiveMsgStatus(int sendOrReceiveMsgStatus) {
        this.sendOrReceiveMsgStatus = sendOrReceiveMsgStatus;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaAttribute() {
        return mediaAttribute;
    }

    public void setMediaAttribute(String mediaAttribute) {
        this.mediaAttribute = mediaAttribute;
    }

    public void setJsonData1(String jsonData1) {
        this.jsonData1 = jsonData1;
    }
}
