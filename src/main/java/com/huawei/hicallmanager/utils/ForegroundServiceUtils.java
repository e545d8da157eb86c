/*
 * Starts and stops the in-call foreground service at most once per cycle. A class-synchronized
 * isStarted flag makes repeated start or stop calls no-ops until the opposite call runs.
 */
package com.huawei.hicallmanager.utils;

import android.content.Intent;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.meetime.InCallForegroundService;

public class ForegroundServiceUtils {
    private static final String TAG = "ForegroundServiceUtils";

    private static boolean isStarted = false;

    public static synchronized void startForegroundService(int notificationId) {
        if (!isStarted) {
            Log.info(TAG, "startForegroundService");
            Intent intent = new Intent(InCallApp.getContext(), InCallForegroundService.class);
            // The notification id is sent only with the first start, and ids passed while the
            // service is already started are dropped.
            intent.putExtra("NotificationId", notificationId);
            InCallApp.getContext().startService(intent);
            isStarted = true;
        }
    }

    public static synchronized void stopForegroundService() {
        if (isStarted) {
            Log.info(TAG, "stopForegroundService");
            Intent intent = new Intent(InCallApp.getContext(), InCallForegroundService.class);
            InCallApp.getContext().stopService(intent);
            isStarted  = false;
        }
    }
}
