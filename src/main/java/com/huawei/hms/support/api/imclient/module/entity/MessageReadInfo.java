/*
 * Pairs a message's msgId with a ts string, both @Packed; MessageReadListResp carries a list of
 * these. The accessors store and return the strings unchanged.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class MessageReadInfo implements IMessageEntity {
    @Packed
    private String msgId;

    @Packed
    private String ts;

    public MessageReadInfo() {
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTs() {
        return ts;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
