/*
 * Keeps the callbacks that remote callers register, and runs the SP data migration. Registrations
 * are stored in a RemoteCallbackList with the caller's UID as the cookie; calls reach it on the
 * main thread. A sync migrates the data through MigrateSpDataUtil on the calling thread and
 * reports the boolean result only to the callback passed with that request.
 */
package com.huawei.hicaas.aidl.core;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.aidl.ICaasDataSyncCallback;
import com.huawei.hicaas.aidl.utils.MigrateSpDataUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

public class CaasDataSyncServiceImpl {
    private static final String TAG = CaasDataSyncServiceImpl.class.getSimpleName();

    /**
     * RemoteCallbackList removes an entry on its own when the process that registered it dies.
     */
    private RemoteCallbackList<ICaasDataSyncCallback> mRemoteCallbacks = new RemoteCallbackList<>();

    // Singleton
    private static volatile CaasDataSyncServiceImpl sInstance;

    private CaasDataSyncServiceImpl() {
    }

    public static CaasDataSyncServiceImpl getInstance() {
        if (sInstance == null) {
            synchronized (CaasDataSyncServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new CaasDataSyncServiceImpl();
                }
            }
        }
        return sInstance;
    }

    public void handleRegistCallback(int callingUid, ICaasDataSyncCallback callback) {
        // A null callback is logged and dropped without being registered.
        if (callback == null) {
            Log.e(TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        mRemoteCallbacks.register(callback, callingUid);
    }

    public void handleSyncCaasSpData(int callingUid, ICaasDataSyncCallback callback) {
        // Runs synchronously on the caller's thread, which is an executor thread when called from
        // CaasDataSyncService.
        boolean isMigrateSuccess = MigrateSpDataUtil.migrateSpData(ContextHolder.getInstance().getContext());
        Log.i(TAG, "migrateSpData result:" + isMigrateSuccess);
        // With a null callback the migration still runs, and its result is only logged.
        if (callback != null) {
            try {
                callback.notifySyncCaasSpDataResult(isMigrateSuccess);
            } catch (RemoteException e) {
                Log.e(TAG, "sp data sync call back remote exception");
            }
        }
    }
}
