/*
 * Plain holder of nine string fields that make up a session: every field has a setter, while only
 * sender and receiver can be read back through getters, and no method checks or changes the values
 * it is given.
 */
package com.huawei.decision.data;

/**
 * Session part of a decision service message: who sends what to whom, in which session, app, device, business and region.
 */
public class Session {
    /**
     * Name of the message the session carries; it is written only through setMessageName.
     */
    private String messageName;

    private String sender;

    private String receiver;

    private String sessionId;

    private String appId;

    private String deviceId;

    private String businessId;

    private String version;

    /**
     * Region value, kept under the name locate and stored exactly as given.
     */
    private String locate;

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
