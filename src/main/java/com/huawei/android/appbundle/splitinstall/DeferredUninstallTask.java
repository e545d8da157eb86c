/*
 * Asks the remote split install service to uninstall the listed modules later, and completes a
 * Void task when the service calls back. execute makes one binder call with the package name,
 * wrapped module names, version code and a callback bound to the same task. A RemoteException
 * fails the task instead of propagating.
 */
package com.huawei.android.appbundle.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.appbundle.remote.RemoteTask;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;

final class DeferredUninstallTask extends RemoteTask {

    public static class DeferredUninstallCallback extends SplitInstallServiceCallbackBase<Void> {

        public DeferredUninstallCallback(SplitInstallService splitService, TaskCompletionSource<Void> task) {
            super(splitService, task);
        }

        @Override
        public void onDeferredUninstall(Bundle bundle) {
            super.onDeferredUninstall(bundle);
            // Runs the base handling first, then completes with null, since this call only signals
            // acceptance and has no value.
            mTask.setResult(null);
        }
    }

    private final SplitInstallService mSplitInstallService;
    private final List<String> mModuleNames;
    private final TaskCompletionSource<Void> mTask;

    public DeferredUninstallTask(SplitInstallService splitService,
            TaskCompletionSource taskCompletionSource,
            List<String> moduleNames, TaskCompletionSource<Void> task) {
        // The source handed to super is separate from mTask; only mTask is completed by this class
        // and its callback.
        super(taskCompletionSource);
        this.mSplitInstallService = splitService;
        this.mModuleNames = moduleNames;
        this.mTask = task;
    }

    @Override
    public void execute() {
        try {
            this.mSplitInstallService.mSplitRemoteManager.getInterface()
                .deferredUninstall(this.mSplitInstallService.mPackageName,
                    SplitInstallService.wrapModuleNames(this.mModuleNames),
                    SplitInstallService.wrapVersionCode(),
                    new DeferredUninstallCallback(this.mSplitInstallService, this.mTask));
        } catch (RemoteException remoteException) {
            SplitInstallService.SPLIT_LOGGER.error(remoteException,  "deferredUninstall(%s)", this.mModuleNames);
            // Wraps the checked RemoteException so callers see the failure as the task's
            // exception.
            this.mTask.setException(new RuntimeException(remoteException));
        }
    }
}
