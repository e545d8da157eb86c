package com.huawei.decision;

/**
 * timeout callback
 */
public interface TimeoutCallback {
    /**
     * execute when timeout
     */
    default void onTimeout() {
        // Default only logs, so implementers that need timeout handling must override it.
        Logger.error("DecisionCallback", "onTimeout");
    }
}
