package com.huawei.hiai.awareness.client;

import android.content.Context;

import java.util.List;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): there is no awareness service on this device, so connecting and dispatching fail.
 */
public class AwarenessManager {
    private final Context context;

    public AwarenessManager(Context context) {
        this.context = context;
    }

    /**
     * Connects the awareness service.
     *
     * @param connection told about the connection
     * @return false: the service is not installed
     */
    public boolean connectService(AwarenessServiceConnection connection) {
        return false;
    }

    public void disconnectService() {
    }

    /**
     * Sends a request to the service.
     *
     * @param request the request
     * @return false: not connected
     */
    public boolean dispatch(AwarenessRequest request) {
        return false;
    }

    /**
     * Sends requests to the service.
     *
     * @param requests the requests
     * @param listener told about the result
     * @return false: not connected
     */
    public Boolean dispatchBatch(List requests, OnResultListener listener) {
        return Boolean.FALSE;
    }
}
