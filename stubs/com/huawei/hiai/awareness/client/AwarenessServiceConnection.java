package com.huawei.hiai.awareness.client;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 * Told when the service is connected or lost.
 */
public abstract class AwarenessServiceConnection {
    public abstract void onConnected();

    public abstract void onDisconnected();
}
