package com.huawei.android.appbundle.remote;

/**
 * Task for disconnecting the service.
 */
final class ServiceDisconnectedTask extends RemoteTask {
    /**
     * Service connection object.
     */
    private final RemoteServiceConnection mServiceConnection;

    /**
     * The constructor of ServiceDisconnectedTask.
     * @param serviceConnection The RemoteServiceConnection is used to manage binder connection
     */
    public ServiceDisconnectedTask(final RemoteServiceConnection serviceConnection) {
        mServiceConnection = serviceConnection;
    }

    @Override
    public void execute() {
        // Clears the interface on the handler thread. The ServiceConnection stays bound, so the
        // system may reconnect it later.
        mServiceConnection.mRemoteManager.disconnectServiceInternal();
    }
}
