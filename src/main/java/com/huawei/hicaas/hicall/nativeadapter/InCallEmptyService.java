/*
 * Bind-less service that stops itself 30 seconds after creation through a Timer task running on
 * the timer's thread. onDestroy cancels the timer so a stop before the deadline leaves no pending
 * task behind.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * inCall空服务
 */
public class InCallEmptyService extends Service {
    private static final String TAG = "InCallEmptyService";

    /**
     * Delay in milliseconds before the service stops itself.
     */
    private static final long DELAY_TIME = 30000;

    private Timer timer;

    /**
     * 开启定时器
     */
    private void startDelServiceTimer(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "delete empty service");
                stopSelf();
            }
        }, DELAY_TIME);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "recv create msg");
        super.onCreate();
        startDelServiceTimer();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
