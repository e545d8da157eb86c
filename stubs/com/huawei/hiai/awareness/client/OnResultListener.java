package com.huawei.hiai.awareness.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the awareness service client (com.huawei.hiai.awareness.client): no awareness service on this device.
 * Binder callback of the awareness service; here it is only called in-process.
 */
public interface OnResultListener extends IInterface {
    void onResult(AwarenessResult result) throws RemoteException;

    /**
     * Local-side binder of the callback.
     */
    abstract class Stub extends Binder implements OnResultListener {
        private static final String DESCRIPTOR = "com.huawei.hiai.awareness.client.OnResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
