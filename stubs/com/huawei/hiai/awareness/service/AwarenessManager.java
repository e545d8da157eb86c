package com.huawei.hiai.awareness.service;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Stands in for the awareness service's manager (com.huawei.hiai.awareness.service): there is no
 * awareness service on this device, so connecting and registering fences fail.
 */
public class AwarenessManager {
    private final Context context;

    public AwarenessManager(Context context) {
        this.context = context;
    }

    /**
     * Connects the awareness service.
     *
     * @return false: the service is not installed
     */
    public boolean connectService(AwarenessServiceConnection connection) {
        return false;
    }

    public void disconnectService() {
    }

    /**
     * Registers a movement fence whose changes the service reports through the pending intent.
     *
     * @return false: there is no service to register with
     */
    public boolean registerMovementFence(IRequestCallBack callBack, ExtendAwarenessFence fence,
        PendingIntent pendingIntent) {
        return false;
    }
}
