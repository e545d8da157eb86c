package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * Asks the contact sync scheduler to move on: the event carries the scheduler's message code
 * (257 device status queried, 273 task done, 274 full upload done, ...).
 */
public class StateChangedEvent {
    private final int mMessage;

    public StateChangedEvent(int message) {
        mMessage = message;
    }

    public int getMessage() {
        return mMessage;
    }
}
