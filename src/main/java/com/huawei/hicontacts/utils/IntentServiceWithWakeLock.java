package com.huawei.hicontacts.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An intent service that keeps the processor awake while it handles each intent, so that work
 * started from a broadcast finishes even when the screen goes off.
 */
public abstract class IntentServiceWithWakeLock extends IntentService {
    private static final long WAKE_LOCK_TIMEOUT_MILLIS = 60 * 1000L;

    public IntentServiceWithWakeLock(String name) {
        super(name);
    }

    /**
     * The work for one intent, done with the processor held awake.
     */
    public abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager == null ? null
                : powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        if (wakeLock != null) {
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MILLIS);
        }
        try {
            doWakefulWork(intent);
        } finally {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
