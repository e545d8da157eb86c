package com.huawei.caas.share.model;

/**
 * ShareRejectMessage
 */
public class ShareRejectMessage {
    private int reasonCode;
    private int sessionId;

    public int getSessionId() {
        return sessionId;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int arg0) {
        this.reasonCode = arg0;
    }

    public void setSessionId(int arg0) {
        this.sessionId = arg0;
    }
}
