/*
 * Exposes an AIDL binder through which other processes register a data-sync callback and ask for
 * SP data to be migrated. Each remote call reads the caller's UID on the binder thread and hands
 * the work to the CaasDataSyncServiceImpl singleton. Registration is posted to the main looper. A
 * sync request waits on the main handler, checking again every 100 ms, until CaasServiceApi
 * reports ready, and then runs the migration on the ThreadExecutor.
 */
package com.huawei.hicaas.aidl.core;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.huawei.hicaas.aidl.ICaasDataSyncCallback;
import com.huawei.hicaas.aidl.ICaasDataSyncService;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.ThreadExecutor;

public class CaasDataSyncService {
    private static final String TAG = CaasDataSyncService.class.getSimpleName();

    /**
     * Delay in milliseconds between readiness checks in syncCaasSpData.
     */
    private static final int RUN_DELAY = 100;

    /**
     * Bound to the main looper, so callback registration and readiness polling run one after
     * another on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ICaasDataSyncService.Stub mCaasServiceBinder = new ICaasDataSyncService.Stub() {

        @Override
        public void setDataSyncCallBack(ICaasDataSyncCallback callback) {
            Log.d(TAG, "remote call setDataSyncCallBack");
            // The UID must be read here on the binder thread. Inside the posted lambda,
            // getCallingUid would return this process's own UID.
            int callingUid = Binder.getCallingUid();
            mHandler.post(() -> CaasDataSyncServiceImpl.getInstance().handleRegistCallback(callingUid, callback));
        }

        @Override
        public void syncCaasSpData(ICaasDataSyncCallback callback) {
            Log.i(TAG, "remote call syncCaasSpData");
            int callingUid = Binder.getCallingUid();

            // Retries on the main thread until the service is ready, then syncs in the background.
            new Runnable() {
                @Override
                public void run() {
                    // The first check runs on the binder thread, because run() is called directly.
                    // Later checks are re-posted to the main handler every RUN_DELAY ms, with no
                    // limit on retries.
                    if (!CaasServiceApi.isServiceReady()) {
                        Log.i(TAG, "call syncCaasSpData delayed");
                        mHandler.postDelayed(this, RUN_DELAY);
                    } else {
                        // The migration runs on the executor so that it does not block the main
                        // thread.
                        ThreadExecutor.getInstance().execute(() -> {
                            CaasDataSyncServiceImpl.getInstance().handleSyncCaasSpData(callingUid, callback);
                            Log.i(TAG, "call syncCaasSpData finished");
                        });
                    }
                }
            }.run();
        }
    };

    // Singleton.
    private static volatile CaasDataSyncService sInstance;

    private CaasDataSyncService() {
    }

    /**
     * Get the singleton instance.
     *
     * @return CaasDataSyncService instance.
     */
    public static CaasDataSyncService getInstance() {
        // Double-checked locking. The volatile sInstance ensures another thread never sees a
        // partly built object.
        if (sInstance == null) {
            synchronized (CaasDataSyncService.class) {
                if (sInstance == null) {
                    sInstance = new CaasDataSyncService();
                }
            }
        }
        return sInstance;
    }

    /**
     * get external binder.
     *
     * @return binder.
     */
    public IBinder getBinder() {
        return mCaasServiceBinder;
    }
}
