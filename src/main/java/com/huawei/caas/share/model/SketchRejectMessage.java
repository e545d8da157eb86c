/*
 * Carries a reason code with a text description and the id of the share session it concerns.
 */
package com.huawei.caas.share.model;

/**
 * SketchRejectMessage
 */
public class SketchRejectMessage {
    private int reasonCode;
    /**
     * Null until set, while the reason code then still reads 0.
     */
    private String reasonDescription;
    private int sessionId;

    public int getSessionId() {
        return sessionId;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
