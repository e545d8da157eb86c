package com.huawei.hiai.awareness.client;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * A request to the service: query a snapshot, or register or unregister a fence.
 */
public class AwarenessRequest {
    private final String action;

    private final Object subject;

    private final Object receiver;

    private final List<OnResultListener> resultListeners = new ArrayList<>();

    private AwarenessRequest(String action, Object subject, Object receiver) {
        this.action = action;
        this.subject = subject;
        this.receiver = receiver;
    }

    public static AwarenessRequest getSnapshot(AwarenessSnapshot snapshot, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest("getSnapshot", snapshot, receiver);
    }

    public static AwarenessRequest registerFence(AwarenessFence fence, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest("registerFence", fence, receiver);
    }

    public static AwarenessRequest registerFence(AwarenessFence fence, PendingIntent intent) {
        return new AwarenessRequest("registerFence", fence, intent);
    }

    public static AwarenessRequest unregisterFence(AwarenessFence fence) {
        return new AwarenessRequest("unregisterFence", fence, null);
    }

    public static AwarenessRequest unregisterFence(String identifier) {
        return new AwarenessRequest("unregisterFence", identifier, null);
    }

    public AwarenessRequest addOnResultListener(OnResultListener listener) {
        resultListeners.add(listener);
        return this;
    }

    public String getAction() {
        return action;
    }
}
