/*
 * Gives callers one shared entry point for asking a dispatch service over Binder about terminal
 * ids and local resources. setCoreService stores the core service, and each public query first
 * resolves an IDispatchCore through getDispatchCore, then makes one remote call. If no core
 * service was set, no dispatch binder comes back, or a call throws RemoteException, the query logs
 * and returns a fallback: an empty list, the string "localHost", or null. So setCoreService must
 * run before the queries return real data.
 */
package com.huawei.hiai.pdk.distributed.dispatch;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * the dispatch interface manager
 */
public class DispatchCoreManager {
    private static final String TAG = "DispatchCoreManager";

    /**
     * Set only by setCoreService; while it is null, every query takes its fallback path.
     */
    private ICoreService mCoreService;

    /**
     * get the unique instance
     *
     * @return DispatchCoreManager the unique instance
     */
    public static DispatchCoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Fetches the dispatch binder anew on each query instead of caching it. The calling identity
     * is cleared only around getDispatchServiceBinder, so that call runs as this process, and
     * restored in finally even if it throws. asInterface then gives a local object or a Proxy, or
     * an empty Optional when the binder is null.
     */
    private Optional<IDispatchCore> getDispatchCore() {
        if (mCoreService == null) {
            return Optional.empty();
        }
        try {
            long callingId = Binder.clearCallingIdentity();
            IBinder dispatchServiceBinder;
            try {
                dispatchServiceBinder = mCoreService.getDispatchServiceBinder();
            } finally {
                Binder.restoreCallingIdentity(callingId);
            }
            return Optional.ofNullable(IDispatchCore.Stub.asInterface(dispatchServiceBinder));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getDispatchCore occur RemoteException");
        }
        return Optional.empty();
    }

    /**
     * get remote terminal id list
     *
     * @return List<String> the remote terminal id list
     */
    public List<String> getRemoteTerminalId() {
        IDispatchCore dispatchCore = getDispatchCore().orElse(null);
        if (dispatchCore == null) {
            HiAILog.e(TAG, "getRemoteTerminalId, dispatchCore is null");
            // An empty list rather than null, so a failed lookup reads as "no remote terminals" to
            // callers that iterate the result.
            return new ArrayList<>(0);
        }
        try {
            return dispatchCore.getRemoteTerminalId();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getRemoteTerminalId occur RemoteException ");
            return new ArrayList<>(0);
        }
    }

    /**
     * get local terminal id
     *
     * @return String the local terminal id
     */
    public String getLocalTerminalId() {
        IDispatchCore dispatchCore = getDispatchCore().orElse(null);
        if (dispatchCore == null) {
            HiAILog.e(TAG, "getLocalTerminalId, dispatchCore is null");
            return "localHost";
        }
        try {
            return dispatchCore.getLocalTerminalId();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getLocalTerminalId occur RemoteException");
            return "localHost";
        }
    }

    /**
     * get local terminal resource
     *
     * @param names resource namelist
     * @return Bundle resource info,the key is resource name,the value is it's resource info
     */
    public Bundle getLocalTerminalResource(List<String> names) {
        IDispatchCore dispatchCore = getDispatchCore().orElse(null);
        if (dispatchCore == null) {
            HiAILog.e(TAG, "getLocalTerminalResource, dispatchCore is null");
            // Unlike the other two queries, this failure path yields null, so callers must check
            // the returned Bundle before reading it.
            return null;
        }
        try {
            return dispatchCore.getLocalTerminalResource(names);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getLocalTerminalResource occur RemoteException");
            return null;
        }
    }

    /**
     * Replaces the stored service; the next query resolves its dispatch binder through the new
     * one.
     */
    public void setCoreService(IBinder coreService) {
        mCoreService = ICoreService.Stub.asInterface(coreService);
    }

    private DispatchCoreManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access to this class, with no explicit
     * locking.
     */
    public static final class InstanceHolder {
        private static final DispatchCoreManager INSTANCE = new DispatchCoreManager();

        private InstanceHolder() {
        }
    }
}
