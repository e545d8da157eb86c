/*
 * Adapts a split-install manager to the app-bundle install interface. Each call is checked,
 * converted into split-install form and passed to a SplitInstallManager built from the context.
 * The tasks it returns are wrapped so callers get InstallSessionState results and InstallException
 * failures instead of the split-install types. State listeners are wrapped the same way and kept
 * in a map keyed by the caller's listener, so the same wrapper instance can be unregistered later.
 * The nested listener, state and task wrappers build on one another: task wrappers use the
 * listener wrappers, which in turn create state wrappers.
 */
package com.huawei.android.defaultbundle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import com.huawei.android.appbundle.splitinstall.SplitInstallException;
import com.huawei.android.appbundle.splitinstall.SplitInstallManager;
import com.huawei.android.appbundle.splitinstall.SplitInstallManagerFactory;
import com.huawei.android.appbundle.splitinstall.SplitInstallRequest;
import com.huawei.android.appbundle.splitinstall.SplitInstallSessionState;
import com.huawei.android.appbundle.splitinstall.SplitInstallStateUpdatedListener;
import com.huawei.haf.bundle.AppBundleInstallManager;
import com.huawei.haf.bundle.InstallException;
import com.huawei.haf.bundle.InstallRequest;
import com.huawei.haf.bundle.InstallSessionState;
import com.huawei.haf.bundle.InstallStateListener;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Every public operation goes to the one mInstallManager; the only state kept here is the listener
 * map.
 */
final class DefaultBundleInstallManager implements AppBundleInstallManager {
    /**
     * Created once per instance by the factory; it is also the lock that guards mListenerMap.
     */
    private final SplitInstallManager mInstallManager;

    /**
     * Maps each caller listener to the single wrapper registered for it. The wrapper does not
     * override equals, so unregistering needs this exact instance; a freshly built wrapper would
     * not match. Read and written only inside synchronized (mInstallManager).
     */
    private Map<InstallStateListener, SplitInstallStateUpdatedListener> mListenerMap =
            new HashMap<InstallStateListener, SplitInstallStateUpdatedListener>();

    public DefaultBundleInstallManager(Context context) {
        // Rejects a null context before the factory is called.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.mInstallManager = SplitInstallManagerFactory.create(context);
    }

    @Override
    public void registerListener(InstallStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener == null");
        }
        SplitInstallStateUpdatedListener wapperListener = null;
        synchronized (mInstallManager) {
            // A listener already in the map is skipped, so registering it twice still gives one
            // callback per update.
            if (!mListenerMap.containsKey(listener)) {
                wapperListener = new InstallStateListenerWapper(listener);
                mListenerMap.put(listener, wapperListener);
            }
        }
        if (null != wapperListener) {
            // Runs after the lock is released, and only for the call that inserted the map entry.
            mInstallManager.registerListener(wapperListener);
        }
    }

    @Override
    public void unregisterListener(InstallStateListener listener) {
        SplitInstallStateUpdatedListener wapperListener = null;
        synchronized (mInstallManager) {
            // Removal happens under the lock, so of two concurrent unregister calls only one gets
            // the wrapper. An unknown listener, including null, which register never stores,
            // yields null and nothing reaches the manager.
            wapperListener = mListenerMap.remove(listener);
        }
        if (null != wapperListener) {
            mInstallManager.unregisterListener(wapperListener);
        }

    }

    @Override
    public Task<Integer> startInstall(InstallRequest request) {
        // A null request or one with no module names fails without contacting the manager; the
        // returned task has already failed with InstallException code -3.
        if (request == null || request.getModuleNames().isEmpty()) {
            return fromException(new InstallException(-3));
        }
        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        // Module names are added one at a time, in the request's iteration order.
        for (String moduleName : request.getModuleNames()) {
            builder.addModule(moduleName);
        }
        // TaskWrapper passes the Integer result through unchanged; only failures are converted.
        return new TaskWrapper<>(mInstallManager.startInstall(builder.build()));
    }

    @Override
    public Task<Void> cancelInstall(int sessionId) {
        // No local check on sessionId; any rejection comes back from the manager through the
        // wrapped task.
        return new TaskWrapper<>(mInstallManager.cancelInstall(sessionId));
    }

    @Override
    public boolean startConfirmationDialogForResult(InstallSessionState sessionState,
            Activity activity, int resultCode)
            throws IntentSender.SendIntentException {
        if (sessionState == null || activity == null) {
            // Null arguments are reported as the checked SendIntentException rather than as false,
            // so callers must catch it.
            throw new IntentSender.SendIntentException("sessionState == null || activity == null");
        }
        // 8: session is waiting for user confirmation
        if (sessionState.status() != 8) {
            return false;
        }
        PendingIntent intent = sessionState.resolutionIntent();
        // A session waiting for confirmation but carrying no pending intent cannot show a dialog,
        // so the result is false.
        if (intent == null) {
            return false;
        }

        // resultCode is passed in the request-code position, so the activity's onActivityResult
        // receives it as requestCode. A null fill-in intent and zero flags leave the pending
        // intent as it is.
        activity.startIntentSenderForResult(intent.getIntentSender(), resultCode,
                null, 0, 0, 0);
        return true;
    }

    @Override
    public Task<Void> deferredUninstall(List<String> modules) {
        // Same guard as startInstall: a null or empty list gives an already-failed task with code
        // -3.
        if (modules == null || modules.isEmpty()) {
            return fromException(new InstallException(-3));
        }
        return new TaskWrapper<>(mInstallManager.deferredUninstall(modules));
    }

    @Override
    public Set<String> getInstalledModules() {
        // The manager's set is returned directly; no copy is made here.
        return mInstallManager.getInstalledModules();
    }

    @Override
    public Task<Void> deferredInstall(List<String> modules) {
        // Same guard as deferredUninstall, so the manager only sees non-empty lists.
        if (modules == null || modules.isEmpty()) {
            return fromException(new InstallException(-3));
        }
        return new TaskWrapper<>(mInstallManager.deferredInstall(modules));
    }

    @Override
    public Task<InstallSessionState> getSessionState(int sessionId) {
        // TaskStateWrapper turns the single split-install state into an InstallSessionState when
        // it is read.
        return new TaskStateWrapper(mInstallManager.getSessionState(sessionId));
    }


    @Override
    public Task<List<InstallSessionState>> getSessionStates() {
        // TaskStateListWrapper converts the whole list each time the result is read.
        return new TaskStateListWrapper(mInstallManager.getSessionStates());
    }

    /**
     * Builds a task that has already failed, so argument errors reach callers the same way manager
     * errors do. Being generic lets one helper serve Task<Integer> and Task<Void>.
     */
    private static <TResult> Task<TResult> fromException(Exception e)  {
        TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();
        tcs.setException(e);
        return tcs.getTask();
    }

    /**
     * Registered with the split-install manager on behalf of one caller listener and stored in
     * mListenerMap.
     */
    public static final class InstallStateListenerWapper implements SplitInstallStateUpdatedListener {
        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
            // A new state wrapper is made for each update; it keeps the split-install state and
            // reads through to it.
            mListener.onStateUpdate(new InstallSessionStateWapper(state));
        }

        private InstallStateListener mListener;

        public InstallStateListenerWapper(InstallStateListener listener) {
            this.mListener = listener;
        }
    }

    /**
     * A read-through view: each getter asks the wrapped split-install state, so values are never
     * cached here.
     */
    public static final class InstallSessionStateWapper implements InstallSessionState {
        /**
         * Initial StringBuilder capacity for toString; longer output just grows the buffer.
         */
        private static final int BUFFER_LEN = 128;

        private SplitInstallSessionState mState;

        public InstallSessionStateWapper(SplitInstallSessionState state) {
            this.mState = state;
        }

        @Override
        public List<String> moduleNames() {
            return mState.moduleNames();
        }

        @Override
        public int errorCode() {
            return mState.errorCode();
        }

        @Override
        public int status() {
            return mState.status();
        }

        @Override
        public long bytesDownloaded() {
            return mState.bytesDownloaded();
        }

        @Override
        public long totalBytesToDownload() {
            return mState.totalBytesToDownload();
        }

        @Override
        public int sessionId() {
            return mState.sessionId();
        }

        @Override
        public List<String> downloadModuleNames() {
            return mState.downloadModuleNames();
        }

        @Override
        public PendingIntent resolutionIntent() {
            return mState.resolutionIntent();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(BUFFER_LEN);
            // Prints sessionId under the label taskId and leaves out downloadModuleNames and
            // resolutionIntent. Example: session 5, status 2, error 0, 100 of 400 bytes, module
            // list [a] gives InstallSessionState{taskId=5, status=2, errorCode=0, bytes=100,
            // totalBytes=400, moduleNames=[a]}.
            sb.append("InstallSessionState{").append("taskId=").append(sessionId())
                    .append(", status=").append(status())
                    .append(", errorCode=").append(errorCode())
                    .append(", bytes=").append(bytesDownloaded())
                    .append(", totalBytes=").append(totalBytesToDownload())
                    .append(", moduleNames=").append(moduleNames())
                    .append("}");
            return sb.toString();
        }
    }

    /**
     * Sits between a task and the caller's failure listener so the caller receives the converted
     * exception.
     */
    public static final class OnFailureListenerWapper implements OnFailureListener{
        private final OnFailureListener mOnFailureListener;

        public OnFailureListenerWapper(OnFailureListener onFailureListener) {
            this.mOnFailureListener = onFailureListener;
        }

        @Override
        public void onFailure(Exception exception) {
            mOnFailureListener.onFailure(getException(exception));
        }

        /**
         * Static entry point, so TaskBaseWrapper.getException applies the same conversion as the
         * listener callback.
         */
        public static Exception wrapException(Exception exception) {
            return getException(exception);
        }

        private static Exception getException(Exception exception) {
            // A SplitInstallException becomes an InstallException with the same error code and the
            // original as its cause. Any other exception, and null, is returned unchanged.
            if (exception instanceof SplitInstallException) {
                return new InstallException(
                        ((SplitInstallException) exception).getErrorCode(), exception);
            }
            return exception;
        }
    }

    /**
     * Converts the success value of a single-state task before the caller's listener sees it.
     */
    public static final class OnSuccessListenerStateWapper implements OnSuccessListener<SplitInstallSessionState>{

        private final OnSuccessListener<InstallSessionState> mListener;

        public OnSuccessListenerStateWapper(OnSuccessListener<InstallSessionState> onSuccessListener) {
            this.mListener = onSuccessListener;
        }

        @Override
        public void onSuccess(SplitInstallSessionState splitInstallSessionState) {
            mListener.onSuccess(new InstallSessionStateWapper(splitInstallSessionState));
        }
    }

    public static final class OnCompleteListenerStateWapper implements OnCompleteListener<SplitInstallSessionState> {

        private final OnCompleteListener<InstallSessionState> mListener;

        public OnCompleteListenerStateWapper(OnCompleteListener<InstallSessionState> onCompleteListener) {
            this.mListener = onCompleteListener;
        }

        @Override
        public void onComplete(Task<SplitInstallSessionState> task) {
            // The caller receives a TaskStateWrapper around the raw task, so the result and
            // exception are converted when it reads them.
            mListener.onComplete(new TaskStateWrapper(task));
        }
    }

    /**
     * Converts the success value of a list-of-states task into a list of wrappers.
     */
    public static final class OnSuccessListenerStateListWapper implements OnSuccessListener<List<SplitInstallSessionState>>{

        private final OnSuccessListener<List<InstallSessionState>> mListener;

        public OnSuccessListenerStateListWapper(OnSuccessListener<List<InstallSessionState>> onSuccessListener) {
            this.mListener = onSuccessListener;
        }

        @SuppressWarnings("unchecked")
        public static List wrapSessionStates(List list) {
            return getSessionStates(list);
        }

        private static List<InstallSessionState> getSessionStates(List<SplitInstallSessionState> list) {
            // Builds a new list sized to the input, with one wrapper per element in the same
            // order; the input list itself is not changed.
            final List<InstallSessionState> result = new ArrayList<>(list.size());
            for (SplitInstallSessionState splitInstallSessionState : list) {
                result.add(new InstallSessionStateWapper(splitInstallSessionState));
            }
            return result;
        }

        @Override
        public void onSuccess(List<SplitInstallSessionState> splitInstallSessionStates) {
            mListener.onSuccess(getSessionStates(splitInstallSessionStates));
        }
    }

    public static final class OnCompleteListenerStateListWapper implements OnCompleteListener<List<SplitInstallSessionState>>{

        private final OnCompleteListener<List<InstallSessionState>> mListener;

        public OnCompleteListenerStateListWapper(OnCompleteListener<List<InstallSessionState>> onCompleteListener) {
            this.mListener = onCompleteListener;
        }

        @Override
        public void onComplete(Task<List<SplitInstallSessionState>> task) {
            // As in the single-state case, the caller gets an adapter around the raw task instead
            // of the task itself.
            mListener.onComplete(new TaskStateListWrapper(task));
        }
    }

    /**
     * Base for the task adapters. Status queries and getException go to the wrapped task, and
     * failure listeners are wrapped so they receive InstallException. Each add method returns
     * this, so chained calls stay on the adapter. Subclasses supply result conversion and the
     * success and complete listener overloads.
     */
    public static abstract class TaskBaseWrapper<TResult, TSource> extends Task<TResult> {
        protected final Task<TSource> mTask;

        private static OnFailureListener getOnFailureListener(OnFailureListener onFailureListener) {
            // A null listener is passed on as null instead of being wrapped.
            return (onFailureListener != null) ?
                    new OnFailureListenerWapper(onFailureListener) : onFailureListener;
        }

        public TaskBaseWrapper(Task<TSource> task) {
            this.mTask = task;
        }

        @Override
        public final boolean isComplete() {
            return mTask.isComplete();
        }

        @Override
        public final boolean isSuccessful() {
            return mTask.isSuccessful();
        }

        @Override
        public final boolean isCanceled() {
            return mTask.isCanceled();
        }

        @Override
        public final Exception getException() {
            // Converted on every call; a task with no exception gives null.
            return OnFailureListenerWapper.wrapException(mTask.getException());
        }

        @Override
        public final Task<TResult> addOnFailureListener(OnFailureListener onFailureListener) {
            // The overload without an executor posts the callback through the UI-thread executor.
            mTask.addOnFailureListener(TaskExecutors.uiThread(),
                    getOnFailureListener(onFailureListener));
            return this;
        }

        @Override
        public final Task<TResult> addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
            mTask.addOnFailureListener(executor, getOnFailureListener(onFailureListener));
            return this;
        }

        @Override
        public final Task<TResult> addOnFailureListener(Activity activity, OnFailureListener onFailureListener) {
            // Registers on the UI-thread executor, as the overload without an executor does; the
            // activity is not passed to the wrapped task.
            mTask.addOnFailureListener(TaskExecutors.uiThread(),
                    getOnFailureListener(onFailureListener));
            return this;
        }

        @Override
        public final Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener onCanceledListener) {
            return this;
        }

        @Override
        public final Task<TResult> addOnCanceledListener(OnCanceledListener onCanceledListener) {
            return this;
        }

        @Override
        public final Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
            return this;
        }
    }

    /**
     * Adapter for tasks that yield a list of session states; the result is converted each time it
     * is read.
     */
    public static final class TaskStateListWrapper extends TaskBaseWrapper<List<InstallSessionState>, List<SplitInstallSessionState>> {
        private static OnCompleteListener<List<SplitInstallSessionState>> getOnCompleteListener(OnCompleteListener<List<InstallSessionState>> onCompleteListener) {
            // A null listener maps to null, which is what the wrapped task receives.
            return (onCompleteListener != null) ?
                    new OnCompleteListenerStateListWapper(onCompleteListener) : null;
        }

        private static OnSuccessListener<List<SplitInstallSessionState>> getOnSuccessListener(OnSuccessListener<List<InstallSessionState>> onSuccessListener) {
            return (onSuccessListener != null) ?
                    new OnSuccessListenerStateListWapper(onSuccessListener) : null;
        }

        public TaskStateListWrapper(Task<List<SplitInstallSessionState>> task) {
            super(task);
        }

        @Override
        public List<InstallSessionState> getResult() {
            // Each call builds a new list of new wrappers, so two reads give separate but
            // equal-content lists.
            return OnSuccessListenerStateListWapper.wrapSessionStates(mTask.getResult());
        }

        @Override
        public <E extends Throwable> List<InstallSessionState> getResultThrowException(Class<E> aClass) throws E {
            // Converts only when the wrapped call returns; if it throws E, the exception
            // propagates unconverted.
            return OnSuccessListenerStateListWapper.wrapSessionStates(mTask.getResultThrowException(aClass));
        }

        @Override
        public Task<List<InstallSessionState>> addOnCompleteListener(OnCompleteListener<List<InstallSessionState>> onCompleteListener) {
            // Routed through the UI-thread executor; the adapter wraps the listener so it gets a
            // TaskStateListWrapper.
            mTask.addOnCompleteListener(TaskExecutors.uiThread(),
                    getOnCompleteListener(onCompleteListener));
            return this;
        }

        @Override
        public Task<List<InstallSessionState>> addOnCompleteListener(Executor executor, OnCompleteListener<List<InstallSessionState>> onCompleteListener) {
            mTask.addOnCompleteListener(executor, getOnCompleteListener(onCompleteListener));
            return this;
        }

        @Override
        public Task<List<InstallSessionState>> addOnCompleteListener(Activity activity, OnCompleteListener<List<InstallSessionState>> onCompleteListener) {
            mTask.addOnCompleteListener(TaskExecutors.uiThread(),
                    getOnCompleteListener(onCompleteListener));
            return this;
        }

        @Override
        public Task<List<InstallSessionState>> addOnSuccessListener(OnSuccessListener<List<InstallSessionState>> onSuccessListener) {
            mTask.addOnSuccessListener(TaskExecutors.uiThread(),
                    getOnSuccessListener(onSuccessListener));
            return this;
        }

        @Override
        public Task<List<InstallSessionState>> addOnSuccessListener(Executor executor, OnSuccessListener<List<InstallSessionState>> onSuccessListener) {
            mTask.addOnSuccessListener(executor, getOnSuccessListener(onSuccessListener));
            return this;
        }

        @Override
        public Task<List<InstallSessionState>> addOnSuccessListener(Activity activity, OnSuccessListener<List<InstallSessionState>> onSuccessListener) {
            mTask.addOnSuccessListener(TaskExecutors.uiThread(),
                    getOnSuccessListener(onSuccessListener));
            return this;
        }
    }

    /**
     * Adapter for tasks whose result type needs no conversion, such as the Integer session id or
     * Void. Success and complete listeners are passed straight through; only failures go through
     * the base class conversion.
     */
    public static final class TaskWrapper<TResult> extends TaskBaseWrapper<TResult, TResult> {
        public TaskWrapper(Task<TResult> task) {
            super(task);
        }

        @Override
        public TResult getResult() {
            // Returned as is, since TResult is the same on both sides.
            return mTask.getResult();
        }

        @Override
        public <E extends Throwable> TResult getResultThrowException(Class<E> aClass) throws E {
            return mTask.getResultThrowException(aClass);
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> onCompleteListener) {
            // Passed unwrapped, so a complete listener calling getException on its argument sees
            // the underlying task's exception, not the converted InstallException.
            mTask.addOnCompleteListener(TaskExecutors.uiThread(), onCompleteListener);
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
            mTask.addOnCompleteListener(executor, onCompleteListener);
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> onCompleteListener) {
            mTask.addOnCompleteListener(TaskExecutors.uiThread(), onCompleteListener);
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener) {
            // No executor given, so the UI-thread executor is used, matching the other overloads
            // without one.
            mTask.addOnSuccessListener(TaskExecutors.uiThread(), onSuccessListener);
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener) {
            mTask.addOnSuccessListener(executor, onSuccessListener);
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> onSuccessListener) {
            mTask.addOnSuccessListener(TaskExecutors.uiThread(), onSuccessListener);
            return this;
        }
    }

    /**
     * Adapter for tasks that yield one session state, converting the result and wrapping
     * listeners.
     */
    public static final class TaskStateWrapper extends TaskBaseWrapper<InstallSessionState, SplitInstallSessionState> {
        private static OnCompleteListener<SplitInstallSessionState> getOnCompleteListener(OnCompleteListener<InstallSessionState> onCompleteListener) {
            // A null listener maps to null rather than to an adapter with a null delegate.
            return (onCompleteListener != null) ?
                    new OnCompleteListenerStateWapper(onCompleteListener) : null;
        }

        private static OnSuccessListener<SplitInstallSessionState> getOnSuccessListener(OnSuccessListener<InstallSessionState> onSuccessListener) {
            return (onSuccessListener != null) ?
                    new OnSuccessListenerStateWapper(onSuccessListener) : null;
        }

        public TaskStateWrapper(Task<SplitInstallSessionState> task) {
            super(task);
        }

        @Override
        public InstallSessionState getResult() {
            // A new wrapper is made on every call around the underlying result.
            return new InstallSessionStateWapper(mTask.getResult());
        }

        @Override
        public <E extends Throwable> InstallSessionState getResultThrowException(Class<E> aClass) throws E {
            // Wrapping happens only after a normal return; a thrown E passes through untouched.
            return new InstallSessionStateWapper(mTask.getResultThrowException(aClass));
        }

        @Override
        public Task<InstallSessionState> addOnCompleteListener(OnCompleteListener<InstallSessionState> onCompleteListener) {
            // The listener is adapted so it receives a TaskStateWrapper, and it is called on the
            // UI-thread executor.
            mTask.addOnCompleteListener(TaskExecutors.uiThread(),
                    getOnCompleteListener(onCompleteListener));
            return this;
        }

        @Override
        public Task<InstallSessionState> addOnCompleteListener(Executor executor, OnCompleteListener<InstallSessionState> onCompleteListener) {
            mTask.addOnCompleteListener(executor, getOnCompleteListener(onCompleteListener));
            return this;
        }

        @Override
        public Task<InstallSessionState> addOnCompleteListener(Activity activity, OnCompleteListener<InstallSessionState> onCompleteListener) {
            mTask.addOnCompleteListener(TaskExecutors.uiThread(),
                    getOnCompleteListener(onCompleteListener));
            return this;
        }

        @Override
        public Task<InstallSessionState> addOnSuccessListener(OnSuccessListener<InstallSessionState> onSuccessListener) {
            mTask.addOnSuccessListener(TaskExecutors.uiThread(),
                    getOnSuccessListener(onSuccessListener));
            return this;
        }

        @Override
        public Task<InstallSessionState> addOnSuccessListener(Executor executor, OnSuccessListener<InstallSessionState> onSuccessListener) {
            mTask.addOnSuccessListener(executor, getOnSuccessListener(onSuccessListener));
            return this;
        }

        @Override
        public Task<InstallSessionState> addOnSuccessListener(Activity activity, OnSuccessListener<InstallSessionState> onSuccessListener) {
            mTask.addOnSuccessListener(TaskExecutors.uiThread(),
                    getOnSuccessListener(onSuccessListener));
            return this;
        }
    }
}
