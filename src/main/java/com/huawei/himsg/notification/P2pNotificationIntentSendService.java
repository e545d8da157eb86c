package com.huawei.himsg.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * p2p文件发送前台服务: keeps the app in the foreground with the progress notification while an
 * outgoing p2p transfer runs; P2pUtils starts and stops it, and its notification's tap comes back here.
 */
public class P2pNotificationIntentSendService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        P2pNotificationHelper.handleServiceIntent(this, intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
