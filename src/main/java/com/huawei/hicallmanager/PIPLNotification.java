/*
 * Builds the high-priority notification shown when privacy terms change, for a shared notification
 * channel manager that reads it through create, getName and getNoficationId. create checks its
 * inputs, makes a tap open the main menu activity in the current package, and fills a builder
 * whose collapsed and expanded text is the stored body.
 */
package com.huawei.hicallmanager;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.notification.othernotification.model.IBaseNotification;

import java.util.Optional;

public class PIPLNotification implements IBaseNotification {
    private static final String TAG = "PIPLNotification";

    /**
     * Every instance reports this same fixed id.
     */
    private static final int PIPL_NOTIFICATION_ID = 81819;

    private static final String MEETIME_ACTIVITY_NAME = "com.huawei.meetime.MainMenuActivity";

    private String mTitle;

    private String mBody;

    private int mNotificationId;

    public PIPLNotification(String title, String body) {
        mTitle = title;
        mBody = body;
        mNotificationId = PIPL_NOTIFICATION_ID;
    }

    @Override
    public Optional<NotificationCompat.Builder> create(Context context, String channelId) {
        // A null context or empty channel id gives an empty Optional instead of a builder, so
        // callers must handle its absence.
        if (context == null || TextUtils.isEmpty(channelId)) {
            LogUtils.error(TAG, "context is null or channel id is empty");
            return Optional.empty();
        }

        Intent intent = new Intent();
        String packageName = context.getPackageName();
        ComponentName componentName = new ComponentName(packageName, MEETIME_ACTIVITY_NAME);
        intent.setComponent(componentName);
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions;
        // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and updates it instead
        // of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is read from a string resource, BigTextStyle lets a long body expand past one
        // line, and auto-cancel removes the notification once it is tapped.
        return Optional.ofNullable(new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(UiUtils.getNotificationRes())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getResources().getString(R.string.hicall_privacy_change_notification))
                .setContentText(mBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mBody))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent));
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getNoficationId() {
        return mNotificationId;
    }
}
