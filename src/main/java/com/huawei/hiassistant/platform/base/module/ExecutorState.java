package com.huawei.hiassistant.platform.base.module;

/**
 * different executor run in different state
 */
public enum ExecutorState {
    /**
     * executor initial state
     */
    INITIAL,

    /**
     * executor is running
     */
    RUNNING,

    /**
     * executor is holding
     */
    HOLDING,

    /**
     * executor has been destroyed
     */
    DESTROYED,
}
