package com.huawei.caas.share.model;

/**
 * SketchRejectMessage
 */
public class SketchRejectMessage {
    private int reasonCode;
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

    public void setReasonCode(int arg0) {
        this.reasonCode = arg0;
    }

    public void setReasonDescription(String arg0) {
        this.reasonDescription = arg0;
    }

    public void setSessionId(int arg0) {
        this.sessionId = arg0;
    }
}
