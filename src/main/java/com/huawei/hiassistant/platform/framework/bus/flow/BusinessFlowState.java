/*
 * Stages of a business flow, listed from PSEUDO to INTENTION_HANDLE. Each constant stores a string
 * equal to its own name, which getBusinessFlowState returns.
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

public enum BusinessFlowState {
    PSEUDO("PSEUDO"),
    READYING("READYING"),
    DATA_ACQUISITION("DATA_ACQUISITION"),
    DATA_PROCESS("DATA_PROCESS"),
    INTENTION_UNDERSTAND("INTENTION_UNDERSTAND"),
    INTENTION_HANDLE("INTENTION_HANDLE");

    private String businessFlowState;

    BusinessFlowState(String flowState) {
        businessFlowState = flowState;
    }

    public String getBusinessFlowState() {
        return businessFlowState;
    }
}
