/*
 * Posts and removes one notification that reports the result of a video ringtone review on the
 * device that published it. A singleton, created on first use, holds a NotificationManagerCompat
 * bound to the application context. buildRiskNotification returns early on null ids, on other
 * devices, and on a failure that the cached status already shows as passed. Otherwise it registers
 * the channel, builds a notification whose tap opens the ringtone screen, and posts it under a
 * fixed id. removeRiskNotification cancels that same id, so each new post replaces the one before.
 */
package com.huawei.user.videoringtone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.user.videoringtone.utils.AccountUtils;

/**
 * video ringtone notification manger.
 *
 */
public class RingtoneNotificationManger {
    private static final String TAG = "VideoRingtoneNotification";
    /**
     * Fixed id shared by notify and cancel, so at most one ringtone review notification shows at a
     * time.
     */
    private static final int NOTIFICATION_ID_VIDEO_RINGTONE = -1010;
    private static final String CHANNEL_NEW_MOMENT_REMINDER = "com.huawei.himessage.moment.reminder";
    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static volatile RingtoneNotificationManger sInstance;
    private NotificationManagerCompat mNotificationManager;

    private RingtoneNotificationManger() {
        // Bound to the context held by AppHolder; both public methods check it for null before
        // use.
        mNotificationManager = NotificationManagerCompat
                .from(AppHolder.getInstance().getContext());
    }

    /**
     * return the unique instance.
     */
    public static synchronized RingtoneNotificationManger getInstance() {
        if (sInstance == null) {
            synchronized (RingtoneNotificationManger.class) {
                if (sInstance == null) {
                    sInstance = new RingtoneNotificationManger();
                }
            }
        }
        return sInstance;
    }

    /**
     * build notification fro video ringtone risk result.
     */
    public void buildRiskNotification(String accountId, String deviceId, int riskResult) {
        if (accountId == null || deviceId == null) {
            LogUtils.error(TAG, "build video ringtone risk notification fail, accountId or deviceId is null");
            return;
        }
        // only notify on the current device
        String currentDeviceId = AccountUtils.getCurrentDeviceId();
        // equals is called on the incoming id, which is non-null here, so a null current device id
        // just means nothing is posted.
        if (!deviceId.equals(currentDeviceId)) {
            LogUtils.info(TAG, "deviceId is not current device, don't notify");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        if (mNotificationManager == null) {
            return;
        }
        LogUtils.info(TAG, "video ringtone risk result notification");
        // Any riskResult other than CHECK_FAIL (3), for example CHECKING (2), keeps this
        // review-success text.
        String contentText = context.getString(R.string.video_ringtone_review_success);
        if (riskResult == RiskResult.CHECK_FAIL.getIndex()) {
            // A failure is dropped when the in-memory cache holds CHECK_PASS (1) for the account.
            // With no cached model, getVideoRingtoneRisk returns NOT_SET (0), which is not 1, so
            // the failure text is shown.
            if (VideoRingtoneManager.getVideoRingtoneRisk(accountId)
                    == RiskResult.CHECK_PASS.getIndex()) {
                return;
            }
            contentText = context.getString(R.string.video_ringtone_review_err);
        }
        // The channel must exist before posting on Android 8 and later; creating it again with the
        // same id only updates its name.
        createRingtoneChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                CHANNEL_NEW_MOMENT_REMINDER);
        String contentTitle = context.getString(R.string.video_ringtone_setting_title);
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(UiUtils.getNotificationRes())
                .setDefaults(Notification.DEFAULT_ALL);

        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.user.videoringtone.ui.VideoRingtoneActivity");
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP brings an
        // existing instance of the screen forward instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every post reuses the same PendingIntent
        // slot rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID_VIDEO_RINGTONE, builder.build());
    }

    /**
     * remove notification just use riskNotification.
     */
    public void removeRiskNotification() {
        if (mNotificationManager == null) {
            return;
        }
        // Uses the same fixed id as buildRiskNotification; calling it when nothing is showing has
        // no effect.
        mNotificationManager.cancel(NOTIFICATION_ID_VIDEO_RINGTONE);
    }

    private void createRingtoneChannel(Context context) {
        // High importance lets the notification appear as a heads-up alert.
        final NotificationChannel channel = new NotificationChannel(CHANNEL_NEW_MOMENT_REMINDER,
                context.getString(R.string.video_ringtone_setting_title),
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
