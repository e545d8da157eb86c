package com.huawei.hiai.dm.service;

/**
 * Listener for DmService connect.
 */
public interface DmConnectionListener {
    /**
     * callback with the result of connecting to DmService.
     *
     * @param code integer value of dm call.
     * @param message String value of dm call.
     */
    void onConnect(int code, String message);

    /**
     * callback when the connection to DmService is lost.
     */
    default void onDisconnected() {
    }
}
