package com.huawei.android.appbundle.remote;

/**
 * Task for unbinding the service.
 */
final class UnbindServiceTask extends RemoteTask {
    /**
     * Remote manager.
     */
    private final RemoteManager mRemoteManager;

    /**
     * The constructor of UnbindServiceTask.
     * @param remoteManager The RemoteManager is used to send remote task.
     */
    public UnbindServiceTask(final RemoteManager remoteManager) {
        mRemoteManager = remoteManager;
    }

    @Override
    public void execute() {
        // Runs on the handler thread, in order with any bind tasks posted before it.
        mRemoteManager.unbindServiceInternal();
    }
}
