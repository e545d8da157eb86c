package com.huawei.android.appbundle.remote;

/**
 * Task for binding the service.
 */
final class BindServiceTask extends RemoteTask {
    /**
     * Remote manager.
     */
    private final RemoteManager mRemoteManager;

    /**
     * Remote task.
     */
    private final RemoteTask mTask;

    /**
     * Constructor.
     *
     * @param remoteManager Remote manager
     * @param task Remote task
     */
    public BindServiceTask(final RemoteManager remoteManager, final RemoteTask task) {
        mRemoteManager = remoteManager;
        mTask = task;
    }

    @Override
    public void execute() {
        // Runs on the handler thread, so every change to the binding state happens on that single
        // thread.
        mRemoteManager.bindServiceInternal(mTask);
    }
}
