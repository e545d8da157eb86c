package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

/**
 * Notice for a deleted or recalled message, named by id, sequence and sender.
 */
public class DelNotifyMsgElem extends JsonBean implements Serializable {
    private String msgId_;

    private String msgSeq_;

    /**
     * Free-form string; by the getter's note the retract type takes priority over custom content.
     */
    private String notifyType_;

    private String senderId_;

    /**
     * 获取撤回消息体Id
     * @return 撤回消息体Id
     */
    public String getMsgId() {
        return msgId_;
    }
    /**
     * 获取撤回消息体序列号
     * @return 撤回消息体序列号
     */
    public String getMsgSeq() {
        return msgSeq_;
    }
    /**
     * 获取自定义消息内容，TYPE_RETRACT优先级更高
     * @return 消息内容
     */
    public String getNotifyType() {
        return notifyType_;
    }
    /**
     * 获取消息体发送者Id
     * @return 消息体发送者Id
     */
    public String getSenderId() {
        return senderId_;
    }
    /**
     * 设置撤回消息体Id
     * @param msgId 撤回消息体Id
     */
    public void setMsgId(String msgId) {
        msgId_ = msgId;
    }
    /**
     * 设置撤回消息体序列号
     * @param msgSeq 撤回消息体序列号
     */
    public void setMsgSeq(String msgSeq) {
        msgSeq_ = msgSeq;
    }
    /**
     * 设置自定义消息内容，MessageNotifyType.TYPE_RETRACT优先级更高
     * @param notifyType 消息内容
     */
    public void setNotifyType(String notifyType) {
        notifyType_ = notifyType;
    }
    /**
     * 设置消息体发送者Id
     * @param senderId 消息体发送者Id
     */
    public void setSenderId(String senderId) {
        senderId_ = senderId;
    }
}
