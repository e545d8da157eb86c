/*
 * Three transfer modes with fixed codes 0 to 2, read through getValue. No int-to-constant lookup
 * is provided.
 */
package com.huawei.caas.call.model;

public enum CallTransferType {
    TRANSFER_NORMAL(0),
    TRANSFER_COMPLETELY(1),
    TRANSFER_COMPLETELY_MIXED(2);
    
    private final int value;

    private CallTransferType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
