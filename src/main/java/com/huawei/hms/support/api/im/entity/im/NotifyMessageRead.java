/*
 * Serializable JSON bean pairing a message sequence with a notify id. It does no validation, and
 * both fields stay null until set. NotifyMessageReadResponse carries a list of these.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class NotifyMessageRead extends JsonBean implements Serializable {

    private String msgSeq_;

    private String notifyId_;

    public NotifyMessageRead() {
    }

    public String getMsgSeq() {
        return msgSeq_;
    }

    public String getNotifyId() {
        return notifyId_;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq_ = msgSeq;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId_ = notifyId;
    }

}
