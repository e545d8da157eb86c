/*
 * Bound service whose binder forwards each call to the HiConnectorManager singleton obtained in
 * onCreate. Registering a callback queues it in the manager, links to the client's death and
 * reports link state 3. When the client dies, the callback is removed, link state 4 is set and a
 * disconnect event is reported.
 */
package com.huawei.caas.hiconnector.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hiconnector.HiConnectorCallback;

public class HiConnectorService extends Service {

    private static final String TAG = HiConnectorService.class.getSimpleName();

    private HiConnectorManager mManager;

    /**
     * Stub methods run on binder threads. Asynchronous events are queued by the manager, while
     * sendSyncEvent returns the manager's result directly.
     */
    private final com.huawei.caas.hiconnector.HiConnectorService.Stub mBinder =
            new com.huawei.caas.hiconnector.HiConnectorService.Stub() {

        @Override
        public int getLcsVersion() { return 1; }

        @Override
        public void registerCallback(HiConnectorCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "registerCallback");
            // The add is queued before linkToDeath. linkToDeath throws RemoteException if the
            // client has already died, which skips the link-state-3 report below.
            mManager.addAppCbBinder(callback);

            // 添加DeathRecipient防止IBinder对端意外终止的情况
            callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                /**
                 * Called when the remote IBinder on which you registered is terminated.
                 */
                @Override
                public void binderDied() {
                    HwLogUtil.i(TAG, "binderDied: client disconnected");
                    // Unlinks first so this recipient is released, then queues removal of the dead
                    // client's callback.
                    callback.asBinder().unlinkToDeath(this, 0);
                    mManager.removeAppCbBinder(callback);
                    mManager.setClientLinkState(4);

                    Bundle bundle = new Bundle();
                    bundle.putString("cntorActions", "binderDied");
                    EventEntity eventEntity = new EventEntity(176, 1, 2, "binderDied: client disconnected", bundle);
                    EventReporter.getInstance().report(6, eventEntity);
                }
            }, 0);

            mManager.setClientLinkState(3);
        }

        @Override
        public void sendEvent(String event, Bundle data) throws RemoteException {
            mManager.onEvent(event, data);
        }

        @Override
        public int sendSyncEvent(String event, Bundle data) throws RemoteException {
            return mManager.onSyncEvent(event, data);
        }

        @Override
        public void setStartupMode(int mode, int randDelay) {
            mManager.setStartupMode(mode, randDelay);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        HwLogUtil.i(TAG, "onCreate");
        // The application context is passed because the singleton outlives this service.
        mManager = HiConnectorManager.getInstance(getApplicationContext());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        HwLogUtil.i(TAG, "onUnbind");
        // Any exception is logged and false is returned, so onRebind is not requested.
        try {
            return super.onUnbind(intent);
        } catch (Exception e) {
            HwLogUtil.i(TAG, "onUnbind exception");
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        HwLogUtil.i(TAG, "onBind");
        return mBinder;
    }

}
