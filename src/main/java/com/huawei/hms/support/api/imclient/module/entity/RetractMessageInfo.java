/*
 * The MessageInfo subtype that createMessageInfo builds for content type 9 and fills from the same
 * JSON as the base fields. It adds two @Packed strings, retractMsgId and retractSeq, which are
 * stored and returned unchanged.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;

public class RetractMessageInfo extends MessageInfo {
    @Packed
    private String retractMsgId;

    @Packed
    private String retractSeq;

    public RetractMessageInfo() {
    }

    public String getRetractMsgId() {
        return retractMsgId;
    }

    public String getRetractSeq() {
        return retractSeq;
    }

    public void setRetractMsgId(String retractMsgId) {
        this.retractMsgId = retractMsgId;
    }

    public void setRetractSeq(String retractSeq) {
        this.retractSeq = retractSeq;
    }
}
