/*
 * Bound service that returns the binder of a Messenger wrapping the shared DisReceiverManager, so
 * messages sent over that binder reach DisReceiverManager.handleMessage. Because the handler is a
 * singleton, any bind leads to the same receiver and reply state.
 */
package com.huawei.dis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

/**
 * service for receiving direction from dis server
 */
public class DisReceiverService extends Service {
    private static final String TAG = "DisClient::Receiver";

    private Messenger messenger = new Messenger(DisReceiverManager.getInstance());

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Dis receiver service on create.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Dis receiver service on destroy.");
    }
}
