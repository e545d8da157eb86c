/*
 * Manages a bound connection to a remote service and holds work until the interface is available.
 * bindService, post and unbindService hand tasks to a HandlerThread shared by every manager with
 * the same key, so the tasks posted there run one at a time on that thread. While a bind is in
 * progress, tasks wait in a pending list; when the connection arrives they run in order, and if
 * the bind fails or the service is unbound first they fail with RemoteServiceException. A death
 * recipient linked to the service binder forwards binder death to a weakly held listener.
 */
package com.huawei.android.appbundle.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.android.appbundle.splitcompat.util.SplitLogger;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote manager for receiving and sending data.
 *
 * @param <T> the type of the remote interface
 */
public final class RemoteManager<T extends IInterface> {
    /**
     * Handlers for remote operations.
     */
    private static final Map<String, Handler> HANDLER_MAP = new ConcurrentHashMap<>();

    /**
     * Death recipient of the remote binder.
     */
    private final IBinder.DeathRecipient mDeathRecipient = new RemoteDeathRecipient(this);

    /**
     * Pending tasks.
     */
    private final List<RemoteTask> mPendingTasks = new ArrayList<>();

    /**
     * Context.
     */
    private final Context mContext;

    /**
     * Remote call.
     */
    private final RemoteCall<T> mRemote;

    /**
     * The key of remote operations.
     */
    private final String mKey;

    /**
     * Logger.
     */
    final SplitLogger mSplitLogger;

    /**
     * Intent of the remote service.
     */
    private final Intent mSplitInstallServiceIntent;

    /**
     * Service connection object.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Remote interface.
     */
    private T mInterface;

    /**
     * Flag indicating whether binding is in progress.
     */
    private boolean mIsBindingService;

    /**
     * Binder death listener.
     */
    private WeakReference<OnBinderDiedListener> mOnBinderDiedListenerReference;

    /**
     * Constructor.
     *
     * @param context Context
     * @param splitLogger SplitLogger
     * @param key The name of remote operations
     * @param serviceIntent The intent to bind remote service
     * @param remoteCall  RemoteCall
     */
    public RemoteManager(@NonNull final Context context, @NonNull final SplitLogger splitLogger,
            @NonNull final String key, @NonNull final Intent serviceIntent, @NonNull final RemoteCall<T> remoteCall) {
        mContext = context;
        mSplitLogger = splitLogger;
        mKey = key;
        mSplitInstallServiceIntent = serviceIntent;
        mRemote = remoteCall;
    }

    /**
     * Held weakly so the manager does not keep the listener alive; reportBinderDeath does nothing
     * before this is called or after the listener is collected.
     */
    public void initialize(final OnBinderDiedListener onBinderDiedListener) {
        mOnBinderDiedListenerReference = new WeakReference<>(onBinderDiedListener);
    }

    /**
     * Synchronizes on the map so that two managers with the same key racing here create only one
     * HandlerThread and share its Handler.
     */
    private Handler getHandler() {
        synchronized (HANDLER_MAP) {
            Handler handler = HANDLER_MAP.get(mKey);
            if (handler == null) {
                final HandlerThread handlerThread = new HandlerThread(mKey, 10);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                HANDLER_MAP.put(mKey, handler);
            }
            return handler;
        }
    }

    public T getInterface() {
        return mInterface;
    }

    public void post(final RemoteTask task) {
        getHandler().post(task);
    }

    /**
     * Binds service.
     *
     * @param task The task to be executed after service is bound
     */
    public void bindService(final RemoteTask task) {
        post(new BindServiceTask(this, task));
    }

    /**
     * Binds service.
     *
     * @param task The task to be executed after service is bound
     */
    public void bindServiceInternal(final RemoteTask task) {
        // Three cases: with no interface and no bind in progress, this task is queued and a bind
        // starts; with a bind in progress, the task is only queued; with an interface already
        // connected, the task runs at once on the calling thread.
        if (mInterface == null && !mIsBindingService) {
            mSplitLogger.info("Initiate binding to the service.");
            mPendingTasks.add(task);
            mServiceConnection = new RemoteServiceConnection(this);
            // Stays true until the connection arrives, the bind fails or unbindServiceInternal
            // runs, so later calls queue behind this bind instead of starting another.
            mIsBindingService = true;
            if (!mContext.bindService(mSplitInstallServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                mSplitLogger.info("Failed to bind to the service.");
                try {
                    // The connection is released even though binding failed;
                    // IllegalArgumentException here means the system holds no record of it, and it
                    // is only logged.
                    mContext.unbindService(mServiceConnection);
                } catch (final IllegalArgumentException exception) {
                    mSplitLogger.info("Service connection was not registered.");
                }
                mIsBindingService = false;
                // Fails the task queued above, along with any others waiting, using the default
                // RemoteServiceException message.
                setAllPendingTasksException();
            }
        } else if (mIsBindingService) {
            mSplitLogger.info("Waiting to bind to the service.");
            mPendingTasks.add(task);
        } else {
            task.run();
        }
    }

    /**
     * RemoteTask.run catches exceptions from execute, so one failing task does not stop the rest;
     * the list is cleared only after all of them have run.
     */
    private void runAllPendingTasks() {
        for (final Runnable task : mPendingTasks) {
            task.run();
        }
        mPendingTasks.clear();
    }

    private void setAllPendingTasksException() {
        if (mPendingTasks.isEmpty()) {
            return;
        }
        // One exception instance is shared by every waiting task; tasks without a completion
        // source are cleared without being notified.
        final RemoteServiceException exception = new RemoteServiceException();
        for (final RemoteTask task : mPendingTasks) {
            final TaskCompletionSource completionSource = task.getTask();
            if (completionSource != null) {
                completionSource.setException(exception);
            }
        }
        mPendingTasks.clear();
    }

    private void linkToDeath() {
        mSplitLogger.info("linkToDeath");
        // Skipped when there is no interface or binder; a RemoteException means the binder is
        // already dead and is only logged, so no death callback will follow.
        if (mInterface != null && mInterface.asBinder() != null) {
            try {
                mInterface.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (final RemoteException exception) {
                mSplitLogger.info("linkToDeath failed");
            }
        }
    }

    public void unbindService() {
        post(new UnbindServiceTask(this));
    }

    public void unbindServiceInternal() {
        // Unbinding happens once the interface is connected or while binding is still in progress.
        // Tasks still waiting for the connection fail with RemoteServiceException.
        if (mInterface != null || mIsBindingService) {
            if (mInterface != null) {
                unlinkToDeath();
            }
            // Unlinking needs mInterface, so it happens before mInterface is cleared; pending
            // tasks are failed because no connection will arrive for them.
            mContext.unbindService(mServiceConnection);
            setAllPendingTasksException();
            mIsBindingService = false;
            mInterface = null;
            mServiceConnection = null;
        }
    }

    public void connectServiceInternal(final IBinder service) {
        // Pending tasks run only after the interface is stored and the flag is cleared, so tasks
        // that call getInterface see the connected interface, and new bind requests run directly.
        mInterface = mRemote.asInterface(service);
        linkToDeath();
        mIsBindingService = false;
        runAllPendingTasks();
    }

    public void disconnectServiceInternal() {
        // Requires mInterface to be non-null, since unlinkToDeath dereferences it; pending tasks
        // and the service connection are left as they are.
        unlinkToDeath();
        mInterface = null;
        mIsBindingService = false;
    }

    public void reportBinderDeath() {
        mSplitLogger.info("reportBinderDeath");
        // Read once into a local, so initialize replacing the reference mid-call cannot change
        // which listener is checked and called.
        final WeakReference<OnBinderDiedListener> listenerReference = mOnBinderDiedListenerReference;
        if (listenerReference == null) {
            return;
        }
        final OnBinderDiedListener onBinderDiedListener = listenerReference.get();
        if (onBinderDiedListener != null) {
            mSplitLogger.info("calling onBinderDied");
            onBinderDiedListener.onBinderDied();
        }
    }

    private void unlinkToDeath() {
        mSplitLogger.info("unlinkToDeath");
        // Flags 0 match the flags passed to linkToDeath.
        mInterface.asBinder().unlinkToDeath(mDeathRecipient, 0);
    }
}
