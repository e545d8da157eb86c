/*
 * JSON bean pairing a message id with a timestamp string. ReadMessageCallback.onReceive delivers
 * lists of these.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ReadMessage extends JsonBean {
    private String msgId_;

    private String ts_;

    public ReadMessage() {
    }

    public String getMsgId() {
        return msgId_;
    }

    public String getTs() {
        return ts_;
    }

    public void setMsgId(String msgId) {
        this.msgId_ = msgId;
    }

    public void setTs(String ts) {
        this.ts_ = ts;
    }
}
