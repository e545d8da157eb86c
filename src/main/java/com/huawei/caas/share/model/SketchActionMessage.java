package com.huawei.caas.share.model;

/**
 * SketchActionMessage
 */
public class SketchActionMessage {
    private String actionData;
    private String actionId;
    private RemoteAction remoteAction;
    private byte[] customData;
    private int sessionId;

    public int getSessionId() {
        return sessionId;
    }

    public RemoteAction getRemoteAction() {
        return remoteAction;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionData() {
        return actionData;
    }

    public byte[] getCustomData() {
        return customData;
    }

    public void setActionData(String arg0) {
        this.actionData = arg0;
    }

    public void setActionId(String arg0) {
        this.actionId = arg0;
    }

    public void setRemoteAction(RemoteAction arg0) {
        this.remoteAction = arg0;
    }

    public void setCustomData(byte[] arg0) {
        this.customData = arg0;
    }

    public void setSessionId(int arg0) {
        this.sessionId = arg0;
    }
}
