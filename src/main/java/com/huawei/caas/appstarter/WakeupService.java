/*
 * Each start command registers a silent notification channel, promotes the service to the
 * foreground with an empty notification from that channel, and then asks the service to stop.
 * Binding is not supported, and the other lifecycle callbacks only log.
 */
package com.huawei.caas.appstarter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class WakeupService extends Service {
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_NAME = "channelName";
    private static final int NOTIFICATION_ID = 1;
    private static final String TAG = "WakeupService";

    public WakeupService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_NONE keeps the channel's notifications from being shown or making sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        manager.createNotificationChannel(channel);
        // If the service was started with startForegroundService, Android requires this call, and
        // it must come before stopSelf.
        startForeground(NOTIFICATION_ID, new Notification.Builder(getApplicationContext(), CHANNEL_ID).build());
        stopSelf();
        super.onStartCommand(intent, flags, startId);
        // The result of the superclass call is ignored, so the system does not recreate the
        // service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
