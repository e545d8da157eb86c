package com.huawei.hms.framework.wlac.acce;

/**
 * Stand-in for the WLAC SDK's answer to an acceleration request: its result code and message.
 */
public class AccelerationResponse {
    private final int code;
    private final String message;

    public AccelerationResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
