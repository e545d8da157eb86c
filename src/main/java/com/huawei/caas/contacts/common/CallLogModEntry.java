/*
 * Pairs a call log ID with a log state, both boxed so either can be left null; toString prints
 * both values as they are, without MoreStrings.
 */
package com.huawei.caas.contacts.common;

/**
 * modify call log state entitiy
 *
 */
public class CallLogModEntry {
    private Long callLogId;

    private Integer logState;

    public Long getCallLogId() {
        return callLogId;
    }

    public Integer getLogState() {
        return logState;
    }

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
    }

    public void setLogState(Integer logState) {
        this.logState = logState;
    }

    @Override
    public String toString() {
        return "CallLogModEntry{" + "callLogId = " + callLogId + ", logState = " + logState + '}';
    }
}
