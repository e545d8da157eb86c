package com.huawei.hiai.awareness.service;

/**
 * Stands in for the awareness service's connection callback (com.huawei.hiai.awareness.service):
 * told when the service connects and disconnects.
 */
public interface AwarenessServiceConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
