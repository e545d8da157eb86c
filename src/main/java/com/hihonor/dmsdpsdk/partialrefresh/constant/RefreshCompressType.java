/*
 * Maps each compression kind of a refresh payload to its integer code; RefreshDataDecoderFactory
 * matches a frame's code type against these.
 */
package com.hihonor.dmsdpsdk.partialrefresh.constant;

public enum RefreshCompressType {
    ORIGINAL(0x00),
    JPEG(0x01);

    int code;

    RefreshCompressType(int statusCode) {
        this.code = statusCode;
    }

    public int getCode() {
        return code;
    }
}
