/*
 * Forwards task requests over Binder to a task service: support checks, model preparation,
 * processing, stopping and release. setCoreService stores the core service, and each public method
 * first resolves an ITaskCore through getTaskCore, then passes its arguments and callback in one
 * remote call with the calling identity cleared. prepare, process, stop and release return
 * nothing, so their outcome can reach the caller only through the IAiResultCallback. When no task
 * service is available or the call throws RemoteException, each method logs and returns.
 */
package com.huawei.hiai.pdk.distributed.task;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.pluginservice.IAiResultCallback;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * the task interface manager
 */
public class TaskCoreManager {
    /**
     * log tag
     */
    private static final String TAG = "TaskCoreManager";

    /**
     * Null until setCoreService runs; while it is null, getTaskCore returns empty and every public
     * method returns early.
     */
    private ICoreService mCoreService;

    private TaskCoreManager() {
    }

    /**
     * get the unique instance
     *
     * @return TaskCoreManager the unique instance
     */
    public static TaskCoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Fetches the task binder anew on each call, so a replaced core service takes effect at once.
     * The identity stays cleared across both the fetch and asInterface, and finally restores it on
     * the success path and the RemoteException path alike.
     */
    private Optional<ITaskCore> getTaskCore() {
        if (mCoreService == null) {
            return Optional.empty();
        }
        long callingId = Binder.clearCallingIdentity();
        try {
            IBinder taskServiceBinder = mCoreService.getTaskServiceBinder();
            return Optional.ofNullable(ITaskCore.Stub.asInterface(taskServiceBinder));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getTaskCore " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callingId);
        }
        return Optional.empty();
    }

    /**
     * check the model is supported
     *
     * @param model the model json
     * @return Bundle bundle info,the key is result,value is boolean
     */
    public Bundle checkSupport(Bundle model) {
        // A null result covers three cases: no core service, no task binder, or a failed remote
        // call. The return value alone cannot tell them apart.
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "checkSupport taskCore is null");
            return null;
        }
        Bundle result = null;
        // Clears the identity again because getTaskCore has already restored it; this remote call
        // also runs as this process and not as the original caller.
        long callId = Binder.clearCallingIdentity();
        try {
            result = taskCore.checkSupport(model);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "checkSupport " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callId);
        }
        return result;
    }

    /**
     * prepare the model,according model to decide run on which terminal
     *
     * @param model the model json object
     * @param callback the callback interface
     */
    public void prepare(Bundle model, IAiResultCallback callback) {
        // If no task service is available, this method never invokes the callback.
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "prepare taskCore is null");
            return;
        }
        long callId = Binder.clearCallingIdentity();
        try {
            taskCore.prepare(model, callback);
        } catch (RemoteException e) {
            // On RemoteException the method logs and returns normally, so the caller sees no
            // exception.
            HiAILog.e(TAG, "prepare " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callId);
        }
    }

    /**
     * process the task
     *
     * @param task task info
     * @param callback the callback interface
     */
    public void process(Bundle task, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "process taskCore is null");
            return;
        }
        long callId = Binder.clearCallingIdentity();
        try {
            // The task and callback go to the service as given; any reply arrives through the
            // callback.
            taskCore.process(task, callback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "process " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callId);
        }
    }

    /**
     * stop the task
     *
     * @param task task info
     * @param callback the callback interface
     */
    public void stop(Bundle task, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "stop taskCore is null");
            return;
        }
        long callId = Binder.clearCallingIdentity();
        try {
            // Stopping follows the same cleared-identity call, and the caller gets no return value
            // either way.
            taskCore.stop(task, callback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "stop " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callId);
        }
    }

    /**
     * release model
     *
     * @param model the model json
     * @param callback the callback interface
     */
    public void release(Bundle model, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "release taskCore is null");
            return;
        }
        long callId = Binder.clearCallingIdentity();
        try {
            // As with prepare, a missing service or a RemoteException ends here with only a log
            // entry.
            taskCore.release(model, callback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "release " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(callId);
        }
    }

    /**
     * Replaces the stored service; the next call through getTaskCore uses the new one.
     */
    public void setCoreService(IBinder coreService) {
        mCoreService = ICoreService.Stub.asInterface(coreService);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access, with no explicit locking.
     */
    public static final class InstanceHolder {
        private static final TaskCoreManager INSTANCE = new TaskCoreManager();

        private InstanceHolder() {
        }
    }
}
