/*
 * Pairs each connection or dialog outcome with a numeric code and message that DmService passes to
 * listeners. 0 means success, 8001 to 8005 cover binding and service lookup, and 9001 and 9002
 * cover doDialog failures.
 */
package com.huawei.hiai.dm.service;

/**
 * Result codes and messages of DmService.
 */
public enum DmServiceCodes {
    OK(0, "OK"),
    BIND_HIAI_PLUGIN_FAILED(8001, "bind hiai plugin failed"),
    BIND_HIAI_PLUGIN_EXCEPTION(8002, "bind hiai plugin throw exception"),
    GET_DM_SERVICE_FAILED(8003, "get dm service from hiai failed"),
    GET_DM_SERVICE_REMOTE_EXCEPTION(8004, "get dm service throw RemoteException"),
    PLUGIN_SERVICE_IS_NULL(8005, "plugin service is null"),
    DO_DIALOG_BUT_SERVICE_NULL(9001, "do dialog but dm service is null"),
    DO_DIALOG_REMOTE_EXCEPTION(9002, "do dialog but throw RemoteException");

    private final int errCode;
    private final String errMsg;

    DmServiceCodes(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        // This format is used for the log line after each connect result; for example, OK logs as
        // "code: 0, message: OK".
        return "code: " + errCode + ", message: " + errMsg;
    }
}
