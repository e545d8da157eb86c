/*
 * Pairs each rect data compression type with the integer code carried in frames: ORIGINAL is 0 and
 * JPEG is 1.
 */
package com.huawei.dmsdpsdk.partialrefresh.constant;

/**
 * <p>Enum of DataType </p>
 */
public enum RefreshCompressType {
    ORIGINAL(0),
    JPEG(1);

    int code;

    public int getCode() {
        return code;
    }

    RefreshCompressType(int code) {
        this.code = code;
    }
}
