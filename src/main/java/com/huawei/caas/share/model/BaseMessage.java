package com.huawei.caas.share.model;

/**
 * BaseMessage: what every screen share and sketch message carries, the id of the share session
 * it belongs to.
 */
public class BaseMessage {
    private int sessionId;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
