package com.huawei.hiai.awareness.client;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * The outcome of a request.
 */
public class AwarenessResult {
    private final boolean successful;

    private final String extra;

    public AwarenessResult(boolean successful, String extra) {
        this.successful = successful;
        this.extra = extra;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getExtra() {
        return extra;
    }
}
