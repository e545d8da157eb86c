/*
 * Serializable JsonBean reporting the outcome of sending a chat-room message: an error code that
 * defaults to 0, its error text and the message ID. ChatRoomMessageCallBack.onSend receives it.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class ChatRoomMessageAck extends JsonBean implements Serializable {

    protected int errorCode_ = 0;

    protected String errorMessage_;

    protected String messageID_;


    public int getErrorCode() {
        return errorCode_;
    }

    public String getErrorMessage() {
        return errorMessage_;
    }

    public String getMessageID() {
        return messageID_;
    }

    public void setErrorCode(int errorCode_) {
        this.errorCode_ = errorCode_;
    }

    public void setErrorMessage(String errorMessage_) {
        this.errorMessage_ = errorMessage_;
    }

    /**
     * The setter name keeps the trailing underscore, unlike its getter getMessageID.
     */
    public void setMessageID_(String messageID) {
        this.messageID_ = messageID;
    }
}
