/*
 * Wraps a single call log ID and is the element type of DelCallLogEntity's list; the ID is null
 * until set and prints as null.
 */
package com.huawei.caas.contacts.common;

/**
 * call log id entity
 *
 */
public class CallLogIdEntity {
    private Long callLogId;

    public Long getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
    }

    @Override
    public String toString() {
        return "CallLogIdEntity{" + "callLogId = " + callLogId + '}';
    }
}
