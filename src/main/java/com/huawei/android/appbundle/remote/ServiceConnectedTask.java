package com.huawei.android.appbundle.remote;

import android.os.IBinder;

/**
 * Task when the service is connected.
 */
final class ServiceConnectedTask extends RemoteTask {
    /**
     * Service connection object.
     */
    private final RemoteServiceConnection mServiceConnection;

    /**
     * IBinder object.
     */
    private final IBinder mService;

    /**
     * Constructor.
     *
     * @param serviceConnection Service connection object
     * @param service IBinder object
     */
    public ServiceConnectedTask(final RemoteServiceConnection serviceConnection, final IBinder service) {
        mServiceConnection = serviceConnection;
        mService = service;
    }

    @Override
    public void execute() {
        // Connection is handed to the manager on its handler thread, so the pending task list is
        // not accessed from the main thread.
        mServiceConnection.mRemoteManager.connectServiceInternal(mService);
    }
}
