/*
 * Decodes each incoming transaction by its code into a typed answer method, reading the int id
 * before the bundle where an answer has both. The base answer methods unbind the service and log;
 * request-specific subclasses override one of them, call super, and then complete the shared task.
 * onError fails the task whatever request it belongs to.
 */
package com.huawei.android.appbundle.splitinstall;

import android.os.Bundle;
import android.os.Parcel;

import com.huawei.android.appbundle.binder.BinderWrapper;
import com.huawei.android.appbundle.binder.ParcelHelper;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;

/**
 * Receives the service's answer to one request: every answer unbinds the service, an error fails
 * the request's task with the service's error code; subclasses complete the task from their
 * answer.
 */
class SplitInstallServiceCallbackBase<T> extends BinderWrapper implements ISplitInstallServiceCallback {
    /**
     * Used only to reach the remote manager for unbinding.
     */
    final SplitInstallService mSplitInstallService;

    /**
     * The source a subclass completes on success; onError fails this same source.
     */
    final TaskCompletionSource<T> mTask;

    SplitInstallServiceCallbackBase(SplitInstallService splitInstallService, TaskCompletionSource<T> task) {
        super(DESCRIPTOR);
        mSplitInstallService = splitInstallService;
        mTask = task;
    }

    @Override
    public boolean dispatchTransact(int code, Parcel data) {
        // Each known code returns true after its answer method runs; an unknown code returns
        // false, leaving it unhandled.
        switch (code) {
            case CODE_START_INSTALL:
                // The int is read before the bundle, so this read order must match the order in
                // which the service writes the reply.
                onStartInstall(data.readInt(), ParcelHelper.createFromParcel(data, Bundle.CREATOR));
                return true;
            case CODE_CANCEL_INSTALL:
                onCancelInstall(data.readInt(), ParcelHelper.createFromParcel(data, Bundle.CREATOR));
                return true;
            case CODE_GET_SESSION:
                onGetSession(data.readInt(), ParcelHelper.createFromParcel(data, Bundle.CREATOR));
                return true;
            case CODE_DEFERRED_UNINSTALL:
                onDeferredUninstall(ParcelHelper.createFromParcel(data, Bundle.CREATOR));
                return true;
            case CODE_DEFERRED_INSTALL:
                onDeferredInstall(ParcelHelper.createFromParcel(data, Bundle.CREATOR));
                return true;
            case CODE_GET_SESSION_STATES:
                // This answer carries a typed list of bundles rather than a single bundle.
                onGetSessionStates(data.createTypedArrayList(Bundle.CREATOR));
                return true;
            case CODE_ERROR:
                onError(ParcelHelper.createFromParcel(data, Bundle.CREATOR));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onStartInstall(int sessionId, Bundle data) {
        // Because the unbind happens here, a subclass that calls super before setResult has
        // already released the service when its task completes.
        answered("onStartInstall(%d)", sessionId);
    }

    @Override
    public void onCancelInstall(int sessionId, Bundle data) {
        answered("onCancelInstall(%d)", sessionId);
    }

    @Override
    public void onGetSession(int sessionId, Bundle data) {
        answered("onGetSession(%d)", sessionId);
    }

    @Override
    public void onDeferredUninstall(Bundle data) {
        answered("onDeferredUninstall");
    }

    @Override
    public void onDeferredInstall(Bundle data) {
        answered("onDeferredInstall");
    }

    @Override
    public void onGetSessionStates(List<Bundle> data) {
        answered("onGetSessionStates");
    }

    /**
     * The service's error: the bundle's "error_code" (-100, an internal error, when it has none).
     */
    @Override
    public void onError(Bundle data) {
        // Unbinds first, as every success answer does, before failing the task.
        mSplitInstallService.mSplitRemoteManager.unbindService();
        // E.g. a bundle holding error_code -2 fails the task with SplitInstallException(-2).
        int errorCode = data == null ? SplitInstallService.INTERNAL_ERROR
                : data.getInt("error_code", SplitInstallService.INTERNAL_ERROR);
        SplitInstallService.SPLIT_LOGGER.info("onError(%d)", errorCode);
        mTask.setException(new SplitInstallException(errorCode));
    }

    /**
     * Shared by all success answers: unbind, then log with the answer's format and arguments.
     */
    private void answered(String message, Object... args) {
        mSplitInstallService.mSplitRemoteManager.unbindService();
        SplitInstallService.SPLIT_LOGGER.info(message, args);
    }
}
