/*
 * Carries one sketch action with its id and text data, an optional remote action and raw custom
 * bytes, tagged with the share session it belongs to.
 */
package com.huawei.caas.share.model;

/**
 * SketchActionMessage
 */
public class SketchActionMessage {
    private String actionData;
    private String actionId;
    private RemoteAction remoteAction;
    /**
     * The array reference is stored and returned as given, so changing the array afterwards
     * changes what this message holds.
     */
    private byte[] customData;
    /**
     * Held directly here, since this class does not extend BaseMessage.
     */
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

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setRemoteAction(RemoteAction remoteAction) {
        this.remoteAction = remoteAction;
    }

    public void setCustomData(byte[] customData) {
        this.customData = customData;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
