package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * The state of a fence: 1 when it is entered, with the fence's identifier and extras.
 */
public class FenceState {
    private final int currentState;

    private final String identifier;

    private final Bundle extras;

    public FenceState(int currentState, String identifier, Bundle extras) {
        this.currentState = currentState;
        this.identifier = identifier;
        this.extras = extras;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Bundle getExtras() {
        return extras;
    }
}
