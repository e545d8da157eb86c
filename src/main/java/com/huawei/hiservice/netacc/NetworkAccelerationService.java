package com.huawei.hiservice.netacc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Android service that hands bound clients the Binder stub. Each remote start or stop call goes
 * straight to the shared NetAccManager, which sets its flags and, on stop, tells the provider to
 * stop.
 */
public class NetworkAccelerationService extends Service {
    private static final String TAG = "NetworkAccelerationService";
    private final INetworkAccelerationService.Stub networkAccService = new INetworkAccelerationService.Stub() {
        @Override // com.huawei.hiservice.netacc.INetworkAccelerationService
        public void startNetworkAcc() throws RemoteException {
            NetAccManager.getInstance().startAcceleration();
        }

        @Override // com.huawei.hiservice.netacc.INetworkAccelerationService
        public void stopNetworkAcc() throws RemoteException {
            NetAccManager.getInstance().stopAcceleration();
        }
    };

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind start");
        // Every binding gets the same stub instance, held for the service's lifetime.
        return this.networkAccService;
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind start");
        return super.onUnbind(intent);
    }
}
