/*
 * Fetches the state of one install session from the remote split install service by session id.
 * execute makes one binder call whose callback turns the returned Bundle into a
 * SplitInstallSessionState and sets it as the task result. A RemoteException fails the task
 * instead.
 */
package com.huawei.android.appbundle.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.appbundle.remote.RemoteTask;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.hmf.tasks.TaskCompletionSource;

final class GetSessionStateTask extends RemoteTask {
    private static final String TAG = "GetSessionStateTask";

    public static class GetSessionStateCallback extends SplitInstallServiceCallbackBase<SplitInstallSessionState> {

        public GetSessionStateCallback(SplitInstallService splitService,
                TaskCompletionSource<SplitInstallSessionState> task) {
            super(splitService, task);
        }

        @Override
        public void onGetSession(int version, Bundle bundle) {
            super.onGetSession(version, bundle);
            // A null bundle is only logged; mTask gets no result and no exception on this path.
            if (bundle == null) {
                LogUtil.e(TAG, "bundle is null.");
                return;
            }
            // Decodes the service's Bundle into a session state object before completing the task
            // with it.
            SplitInstallSessionState state = SplitInstallSessionState.createFrom(bundle);
            this.mTask.setResult(state);
        }
    }

    private final SplitInstallService mSplitInstallService;
    private final int mSessionId;
    private final TaskCompletionSource<SplitInstallSessionState> mTask;

    public GetSessionStateTask(SplitInstallService splitService,
            TaskCompletionSource taskCompletionSource, int sessionId,
            TaskCompletionSource<SplitInstallSessionState> task) {
        super(taskCompletionSource);
        this.mSplitInstallService = splitService;
        this.mSessionId = sessionId;
        this.mTask = task;
    }

    @Override
    public void execute() {
        try {
            this.mSplitInstallService.mSplitRemoteManager.getInterface()
                .getSessionState(this.mSplitInstallService.mPackageName,
                        this.mSessionId, new GetSessionStateCallback(this.mSplitInstallService, this.mTask));
        } catch (RemoteException remoteException) {
            // The id is boxed so it can fill the %d placeholder in the log message.
            SplitInstallService.SPLIT_LOGGER.error(remoteException, "getSessionState(%d)", Integer.valueOf(this.mSessionId));
            this.mTask.setException(new RuntimeException(remoteException));
        }
    }
}
