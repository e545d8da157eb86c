/*
 * Immutable wrapper around one int failure code, fixed by the constructor and only read
 * afterwards.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class FailureEvent {
    private final int failureEvent;

    public FailureEvent(int failureEvent) {
        this.failureEvent = failureEvent;
    }

    public int getFailureEvent() {
        return failureEvent;
    }
}
