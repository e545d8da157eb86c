/*
 * Posts and cancels one notification that asks the user to grant the draw-over-other-apps
 * permission. Both methods use the fixed ID 1, so a second post replaces the first and the cancel
 * removes whichever is showing.
 */
package com.huawei.hicallmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.huawei.hiuikit.utils.UiUtils;

/**
 * Manager to show or cancel notifications.
 */
public class HiCallNotificationManager {
    private static final String TAG = "HiCallNotificationManager";

    private static final int NOTIFICATION_ID_FOR_OVER_LAY_PERMISSION = 1;

    private HiCallNotificationManager() {
        Log.info(TAG, "HiCallNotificationManager init... ");
    }

    public static class SingletonHolder {
        static final HiCallNotificationManager INSTANCE = new HiCallNotificationManager();

        private SingletonHolder() {}
    }

    public static HiCallNotificationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * notify user to drop zone permission by notification.
     */
    public void showDefinedNotification() {
        // Tapping the notification opens the system overlay-permission settings for this app's own
        // package. Auto-cancel then dismisses it, and the immutable PendingIntent with
        // FLAG_UPDATE_CURRENT reuses any existing intent with the same request code 0.
        Log.info(TAG, "showDefinedNotification enter.");
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(InCallApp.getContext());
        builder.setContentTitle(InCallApp.getContext().getResources().
                        getString(R.string.hicall_share_initiator_request_overlay_dialog_title))
                .setContentText(InCallApp.getContext().getResources().
                        getString(R.string.hicall_notification_dropzone_permission))
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(UiUtils.getNotificationRes());

        Intent intent = new
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +
                InCallApp.getContext().getPackageName()));
        builder.setContentIntent(PendingIntent.getActivity(InCallApp.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setAutoCancel(true);
        // On Android 8.0 and later the system does not show a notification whose channel ID names
        // no created channel.
        builder.setChannelId("phone_floatVideoWindow_call");
        builder.setStyle(new NotificationCompat.BigTextStyle());
        Notification notification = builder.build();

        NotificationManager notificationManager =
                (NotificationManager) InCallApp.getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so the post is skipped rather than failing.
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID_FOR_OVER_LAY_PERMISSION, notification);
        }
    }

    /**
     * cancel notification.
     */
    public void cancelOverlayNotification() {
        // The manager here is looked up by class, while the post above uses the service name; both
        // return the same system service.
        NotificationManager notificationManager
                = InCallApp.getContext().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            Log.debug(TAG, "cancelNotification, cancel.");
            notificationManager.cancel(NOTIFICATION_ID_FOR_OVER_LAY_PERMISSION);
        }
    }
}
