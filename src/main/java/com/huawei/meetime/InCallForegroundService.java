/*
 * Service that moves itself to the foreground with a minimum-importance notification and relays
 * light/dark mode changes to in-call listeners. onStartCommand reads the notification id from the
 * start intent and then builds and posts the notification, which onDestroy removes. mNightMode
 * caches the last seen mode so that only real changes are dispatched.
 */
package com.huawei.meetime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.notification.LiveBannerNotification;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hiuikit.utils.UiUtils;

public class InCallForegroundService extends Service {
    public LiveBannerNotification mLiveBannerNotification;

    /**
     * -1 marks the mode as unknown: it holds before onCreate and after onDestroy; otherwise it
     * holds one of the UI_MODE_NIGHT values.
     */
    public int mNightMode = -1;

    /**
     * Taken from the "NotificationId" intent extra, -10 when the extra is absent, and reused by
     * startForeground.
     */
    public int mNotificationId;

    private static final String TAG = "InCallForegroundService";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void startForegroundService() {
        Log.info(TAG, "startForegroundService");
        Object service = getSystemService(Context.NOTIFICATION_SERVICE);
        if (!(service instanceof NotificationManager)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) service;
        String channelId = "phone_foreground_service";
        // Creating the channel on every start is harmless because creating an existing channel id
        // does not add a second channel.
        NotificationChannel channel = new NotificationChannel(channelId,
            getString(com.huawei.hicallmanager.R.string.launch_name), NotificationManager.IMPORTANCE_MIN);
        notificationManager.createNotificationChannel(channel);
        final Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId);
        // Live-banner extras are added only when the property supports them and onCreate has
        // already built the banner helper.
        if (NotificationUtils.isPropSupportLive() && mLiveBannerNotification != null) {
            builder.addExtras(mLiveBannerNotification.getLiveBannerBaseExtraData(true));
        }
        boolean isTransferredOrTransferring = HiCallDeviceTransferredUtil.isTransferredOrTransferring();
        // Title, text and timestamp are blanked unless the call is transferred or transferring or
        // mirror link is active.
        if (!isTransferredOrTransferring && !HiCarUtils.isMirrorLink()) {
            builder.setContentText("");
            builder.setContentTitle("");
            builder.setShowWhen(false);
        }
        builder.setSmallIcon(NotificationUtils.getLiveBannerSmallIcon(this));
        Notification notification = builder.build();
        startForeground(mNotificationId, notification);
    }

    public final void stopForegroundService() {
        Log.info(TAG, "stopForegroundService");
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masks out everything but the night bits, so changes to other uiMode flags never count as
        // a mode change.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mNightMode == newNightMode) {
            Log.info(TAG, "onConfigurationChanged, night mode same, return");
            return;
        }
        Log.info(TAG, "onConfigurationChanged: currentNightMode " + newNightMode);
        switch (newNightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                InCallListenerDispatcher.getInstance().notifyUiModeChange(true);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                InCallListenerDispatcher.getInstance().notifyUiModeChange(false);
                break;
            default:
                break;
        }
        mNightMode = newNightMode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLiveBannerNotification = new LiveBannerNotification(this);
        // Seeds the cache with the current mode, so the first configuration change is dispatched
        // only if it differs.
        mNightMode = (UiUtils.isNightMode()) ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundService();
        mNightMode = -1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (for example a restart without a pending intent) stops the service rather
        // than posting a notification without an id.
        if (intent == null) {
            LogUtils.debug(TAG, "onHandleIntent, intent is null");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        mNotificationId = intent.getIntExtra("NotificationId", -10);
        startForegroundService();
        return super.onStartCommand(intent, flags, startId);
    }
}
