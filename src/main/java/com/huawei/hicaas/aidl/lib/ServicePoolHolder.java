/*
 * Holds one process-wide ICaasServicePool.Stub installed through setCaasServicePool and returns it
 * as an ICaasServicePool from getCaasServicePool, logging a warning when none has been installed.
 */
package com.huawei.hicaas.aidl.lib;

import android.util.Log;

import com.huawei.hicaas.aidl.ICaasServicePool;

public class ServicePoolHolder {

    private static final String TAG = "ServicePoolHolder";

    /**
     * Volatile so a stub set on one thread is visible to callers of getCaasServicePool on other
     * threads.
     */
    private static volatile ICaasServicePool.Stub mServicePoolImpl;

    public static ICaasServicePool getCaasServicePool() {
        if (mServicePoolImpl == null) {
            Log.w(TAG, "no CaasServicePoo set.");
        }
        return ICaasServicePool.Stub.asInterface(mServicePoolImpl);
    }

    public static void setCaasServicePool(ICaasServicePool.Stub caasServicePool) {
        mServicePoolImpl = caasServicePool;
    }
}
