/*
 * Collects query parameters on top of ImKitBaseReq: begin and end sequences, a get type, a limit,
 * a notify type, a push message and a sender id. All seven are strings with no defaults, so even
 * limit is held as text and any unset field is null. No setter checks its input.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetNotifyMsgReq extends ImKitBaseReq {
    /**
     * beginSeq and endSeq are stored separately; nothing here checks that one comes before the
     * other.
     */
    @Packed
    private String beginSeq;
    @Packed
    private String endSeq;
    @Packed
    private String getType;
    @Packed
    private String limit;
    @Packed
    private String notifyType;
    @Packed
    private String pushMsg;
    @Packed
    private String senderId;

    public String getBeginSeq() {
        return this.beginSeq;
    }

    public String getEndSeq() {
        return this.endSeq;
    }

    public String getGetType() {
        return this.getType;
    }

    public String getLimit() {
        return this.limit;
    }

    public String getNotifyType() {
        return this.notifyType;
    }

    public String getPushMsg() {
        return this.pushMsg;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public void setBeginSeq(String str) {
        this.beginSeq = str;
    }

    public void setEndSeq(String str) {
        this.endSeq = str;
    }

    public void setGetType(String str) {
        this.getType = str;
    }

    public void setLimit(String str) {
        this.limit = str;
    }

    public void setNotifyType(String str) {
        this.notifyType = str;
    }

    public void setPushMsg(String str) {
        this.pushMsg = str;
    }

    public void setSenderId(String str) {
        this.senderId = str;
    }
}
