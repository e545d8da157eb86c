/*
 * JSON bean for retract parameters: module name, message sequence and id, chat type, receiver id
 * and toSnId. It does no validation. The same receiver-id versus sn-id pair appears in
 * MessageItem's addressing check.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class RetractParam extends JsonBean{
    private String moduleName_;
    
    private String msgSeq_;
    
    private String msgId_;
    
    /**
     * Boxed Integer, so an unset chat type reads as null rather than MessageItem's -1. Unboxing
     * the getter result into an int while it is unset throws NullPointerException.
     */
    private Integer chatType_;
    
    private String receiverId_;
    
    private String toSnId_;

    public Integer getChatType() {
        return chatType_;
    }

    public String getModuleName() {
        return moduleName_;
    }

    public String getMsgId() {
        return msgId_;
    }

    public String getMsgSeq() {
        return msgSeq_;
    }

    public String getReceiverId() {
        return receiverId_;
    }

    public String getToSnId() { return toSnId_; }

    public void setChatType(Integer chatType_) {
        this.chatType_ = chatType_;
    }

    public void setModuleName(String moduleName_) {
        this.moduleName_ = moduleName_;
    }

    public void setMsgId(String msgId_) {
        this.msgId_ = msgId_;
    }

    public void setMsgSeq(String msgSeq_) {
        this.msgSeq_ = msgSeq_;
    }

    public void setReceiverId(String receiverId_) {
        this.receiverId_ = receiverId_;
    }

    public void setToSnId(String toSnId) {
        this.toSnId_ = toSnId;
    }
}
