/*
 * Android Service whose onBind returns the shared service-pool binder. The first bind creates the
 * CaasServicePoolImpl singleton and, with it, publishes that binder to ServicePoolHolder. onUnbind
 * returns the superclass result, or false if that call throws.
 */
package com.huawei.hicaas.aidl.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.caas.common.utils.HwLogUtil;

public class CaasServicePool extends Service {
    private static final String TAG = CaasServicePool.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        HwLogUtil.i(TAG, "Deprecated onBind");
        // Every bind returns the same stub instance from the singleton.
        return CaasServicePoolImpl.getInstance().getCaasServicePool();
    }

    @Override
    public void onCreate() {
        HwLogUtil.i(TAG, "Deprecated onCreate");
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            HwLogUtil.i(TAG, "Deprecated onUnbind");
            return super.onUnbind(intent);
        } catch (RuntimeException e) {
            HwLogUtil.e(TAG, "onUnbind occur runtimeException");
        } catch (Exception e) {
            HwLogUtil.e(TAG, "onUnbind occur exception");
        }
        return false;
    }
}
