/*
 * Turns each manager request into one call on the bound remote interface: module names and the
 * app's version code go as bundles, and a callback built per request completes that request's task
 * from the matching answer. Most requests share bind, which wraps the call so that a
 * RemoteException fails the task; the session-state and deferred-uninstall requests bind task
 * classes of their own instead. Each method returns its task at once, before the service answers.
 */
package com.huawei.android.appbundle.splitinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.appbundle.remote.RemoteManager;
import com.huawei.android.appbundle.remote.RemoteTask;
import com.huawei.android.appbundle.splitcompat.util.SplitLogger;
import com.huawei.haf.application.BaseApplication;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the split install service, which downloads and installs the app's modules; it runs in
 * the app's own package and is bound by the action below. Each request binds the service, calls it
 * on the manager's thread and completes its task from the service's answer; where the service
 * cannot be bound, the task fails.
 */
final class SplitInstallService {
    /**
     * Shared with the callback class, which logs answers and errors through it.
     */
    static final SplitLogger SPLIT_LOGGER = new SplitLogger("SplitInstallService");

    /**
     * The bind intent carries this action and is limited to the package given to the constructor,
     * so it resolves only to a service in that package.
     */
    static final String ACTION_BIND_SERVICE = "com.huawei.android.appbundle.splitinstall.BIND_SPLIT_INSTALL_SERVICE";

    /**
     * Error code of an answer that carries none.
     */
    static final int INTERNAL_ERROR = -100;

    /**
     * Package-visible because the callbacks reach it through this field to unbind once an answer
     * arrives.
     */
    final RemoteManager<ISplitInstallService> mSplitRemoteManager;

    final String mPackageName;

    SplitInstallService(Context context) {
        // Targets the app's own package.
        this(context, context.getPackageName());
    }

    SplitInstallService(Context context, String packageName) {
        mPackageName = packageName;
        Intent intent = new Intent(ACTION_BIND_SERVICE).setPackage(packageName);
        // The application context is kept rather than the given one, so this object does not hold
        // on to an activity; asInterface turns the bound binder into the typed interface.
        mSplitRemoteManager = new RemoteManager<>(context.getApplicationContext(), SPLIT_LOGGER,
                "SplitInstallService", intent, ISplitInstallService.Proxy::asInterface);
    }

    /**
     * Each module name in a bundle of its own, under "module_name".
     */
    static List<Bundle> wrapModuleNames(List<String> moduleNames) {
        // One bundle per name, in the given order; an empty list gives an empty list, and a null
        // list throws here. E.g. ["a", "b"] becomes two bundles, each holding one module_name.
        List<Bundle> bundles = new ArrayList<>(moduleNames.size());
        for (String moduleName : moduleNames) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name", moduleName);
            bundles.add(bundle);
        }
        return bundles;
    }

    /**
     * The app's version code, under "version_code".
     */
    static Bundle wrapVersionCode() {
        Bundle bundle = new Bundle();
        // Read again on each call, so every request carries the app's current version code.
        bundle.putInt("version_code", BaseApplication.getAppVersionCode());
        return bundle;
    }

    Task<Integer> startInstall(List<String> moduleNames) {
        SPLIT_LOGGER.info("startInstall(%s)", moduleNames);
        TaskCompletionSource<Integer> task = new TaskCompletionSource<>();
        // The lambda runs only when the bound task executes, so the module and version bundles are
        // built then, not when startInstall is called.
        bind(task, () -> mSplitRemoteManager.getInterface().startInstall(mPackageName, wrapModuleNames(moduleNames),
                wrapVersionCode(), new SplitInstallServiceCallbackBase<Integer>(this, task) {
                    @Override
                    public void onStartInstall(int sessionId, Bundle data) {
                        super.onStartInstall(sessionId, data);
                        // super unbinds and logs first; then the task completes with the session
                        // id the service assigned.
                        mTask.setResult(sessionId);
                    }
                }));
        return task.getTask();
    }

    Task<Void> cancelInstall(int sessionId) {
        SPLIT_LOGGER.info("cancelInstall(%d)", sessionId);
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        bind(task, () -> mSplitRemoteManager.getInterface().cancelInstall(mPackageName, sessionId,
                wrapVersionCode(), new SplitInstallServiceCallbackBase<Void>(this, task) {
                    @Override
                    public void onCancelInstall(int id, Bundle data) {
                        super.onCancelInstall(id, data);
                        // A cancel answer has no result, so the task completes with null.
                        mTask.setResult(null);
                    }
                }));
        return task.getTask();
    }

    Task<SplitInstallSessionState> getSessionState(int sessionId) {
        SPLIT_LOGGER.info("getSessionState(%d)", sessionId);
        TaskCompletionSource<SplitInstallSessionState> task = new TaskCompletionSource<>();
        // Goes through the session-state task class instead of bind, carrying the session id with
        // it.
        mSplitRemoteManager.bindService(new GetSessionStateTask(this, task, sessionId, task));
        return task.getTask();
    }

    Task<List<SplitInstallSessionState>> getSessionStates() {
        SPLIT_LOGGER.info("getSessionStates");
        TaskCompletionSource<List<SplitInstallSessionState>> task = new TaskCompletionSource<>();
        bind(task, () -> mSplitRemoteManager.getInterface().getSessionStates(mPackageName,
                new SplitInstallServiceCallbackBase<List<SplitInstallSessionState>>(this, task) {
                    @Override
                    public void onGetSessionStates(List<Bundle> data) {
                        super.onGetSessionStates(data);
                        List<SplitInstallSessionState> states = new ArrayList<>();
                        // A null list from the service gives an empty result rather than a
                        // failure; each bundle becomes one state through createFrom.
                        if (data != null) {
                            for (Bundle bundle : data) {
                                states.add(SplitInstallSessionState.createFrom(bundle));
                            }
                        }
                        mTask.setResult(states);
                    }
                }));
        return task.getTask();
    }

    Task<Void> deferredInstall(List<String> moduleNames) {
        SPLIT_LOGGER.info("deferredInstall(%s)", moduleNames);
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        bind(task, () -> mSplitRemoteManager.getInterface().deferredInstall(mPackageName,
                wrapModuleNames(moduleNames), wrapVersionCode(), new SplitInstallServiceCallbackBase<Void>(this, task) {
                    @Override
                    public void onDeferredInstall(Bundle data) {
                        super.onDeferredInstall(data);
                        // A deferred install answer has no result, so the task completes with
                        // null.
                        mTask.setResult(null);
                    }
                }));
        return task.getTask();
    }

    Task<Void> deferredUninstall(List<String> moduleNames) {
        SPLIT_LOGGER.info("deferredUninstall(%s)", moduleNames);
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        // Like getSessionState, binds a task class of its own, which carries the module names.
        mSplitRemoteManager.bindService(new DeferredUninstallTask(this, task, moduleNames, task));
        return task.getTask();
    }

    private void bind(TaskCompletionSource<?> task, RemoteCall call) {
        // Only RemoteException is caught in execute; a runtime exception thrown by the call is not
        // turned into a task failure here.
        mSplitRemoteManager.bindService(new RemoteTask(task) {
            @Override
            public void execute() {
                try {
                    call.run();
                } catch (RemoteException e) {
                    SPLIT_LOGGER.error(e, "remote call failed");
                    // The RemoteException is wrapped in a RuntimeException and becomes the task's
                    // exception.
                    task.setException(new RuntimeException(e));
                }
            }
        });
    }

    /**
     * One call of the remote interface.
     */
    private interface RemoteCall {
        /**
         * Declared to throw RemoteException so the lambdas can call the remote interface without
         * catching it themselves.
         */
        void run() throws RemoteException;
    }
}
