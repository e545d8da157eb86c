/*
 * Carries a reason code and the id of the share session it concerns, both ints that stay 0 until
 * their setters run.
 */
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

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
