/*
 * A placeholder service that refuses binding by returning null from onBind and stops itself after
 * each start request.
 */
package com.huawei.android.bundlebase.extension.fakecomponents;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 占位服务，启动后立即停止自身
 */
public class FakeService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // stopSelf(startId) stops the service only if startId is the latest start, so a newer
        // pending start keeps it running. START_NOT_STICKY stops the system from recreating the
        // service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
