package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * A message from the service with its arguments.
 */
public class AwarenessEnvelope {
    private final Bundle args;

    public AwarenessEnvelope(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }
}
