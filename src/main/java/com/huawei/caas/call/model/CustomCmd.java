/*
 * Wraps an application-defined command: an int id and an opaque byte payload, over the base remote
 * id and session, with three event ids defined as constants. The payload getter returns the stored
 * array itself, so a caller's changes to it show in the command. toString leaves the payload out
 * and nests the BaseCmd text inside its braces.
 */
package com.huawei.caas.call.model;

public class CustomCmd extends BaseCmd {
    public static final int EVENT_CAMERA_STATE = 10002;
    public static final int EVENT_WINDOW_STATE = 1000;
    public static final int EVENT_WINDOW_STATE_ACK = 1001;
    private int cmdID;
    private byte[] customData;

    public CustomCmd() {
    }

    public CustomCmd(int cmdID, byte[] customData) {
        this.cmdID = cmdID;
        this.customData = customData;
    }

    public int getCmdID() {
        return this.cmdID;
    }

    public byte[] getCustomCmdData() {
        return this.customData;
    }

    public void setCmdID(int cmdID) {
        this.cmdID = cmdID;
    }

    public void setCustomCmdData(byte[] customData) {
        this.customData = customData;
    }

    @Override // com.huawei.caas.call.model.BaseCmd, java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CustomCmd");
        sb.append(" { ");
        sb.append(super.toString());
        sb.append(", cmdID=");
        sb.append(getCmdID());
        sb.append(" }");
        return sb.toString();
    }
}
