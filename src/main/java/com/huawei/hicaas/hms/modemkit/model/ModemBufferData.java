/*
 * Pairs a ModemBuffInfo payload with an int msgName, both mutable and unset until their setters
 * run.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class ModemBufferData {
    public static final int BUFFER_DATA_MSG_NAME = 15;
    /**
     * Null until setModemBuffInfo runs, so callers must check it before reading its fields.
     */
    private ModemBuffInfo buffInfo;
    private int msgName;

    public ModemBuffInfo getModemBuffInfo() {
        return this.buffInfo;
    }

    public int getMsgName() {
        return this.msgName;
    }

    public void setModemBuffInfo(ModemBuffInfo modemBuffInfo) {
        this.buffInfo = modemBuffInfo;
    }

    public void setMsgName(int msgName) {
        this.msgName = msgName;
    }
}
