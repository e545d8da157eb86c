/*
 * Turns a SystemPushMessageText into a notification with a title, expandable body text and a tap
 * action that opens the app's splash activity. Each instance draws a random id once, so separate
 * messages usually post as separate notifications instead of replacing one another. It is shown
 * only while the app is not in the foreground.
 */
package com.huawei.meetime.notification.othernotification.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.utils.CommonUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.notification.push.systempushmessage.model.SystemPushMessageText;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Optional;

/**
 * 系统推送信息，内容简易的通知
 */
public class SystemPushMessageTextNotification implements IBaseNotification {
    private static final String TAG = SystemPushMessageTextNotification.class.getSimpleName();

    private SystemPushMessageText mText;

    private int notificationId;

    public SystemPushMessageTextNotification(SystemPushMessageText text) {
        this.mText = text;
        notificationId = CommonUtils.randomInt();
    }

    @Override
    public Optional<NotificationCompat.Builder> create(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            LogUtils.error(TAG, "context is null or channel id is empty");
            return Optional.empty();
        }

        if (mText == null) {
            LogUtils.error(TAG, "text is null");
            return Optional.empty();
        }

        String title = mText.getTitle();
        String body = mText.getBody();
        // Only the title is required; an empty body still yields a notification with empty text.
        if (TextUtils.isEmpty(title)) {
            LogUtils.error(TAG, "title is empty");
            return Optional.empty();
        }
        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime",
                "com.huawei.meetime.SplashActivity");
        // NEW_TASK lets the activity start from outside an existing task, and CLEAR_TASK removes
        // the app's current task first, so a tap always lands on the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 and the same intent are used by every instance, so the system matches
        // these pending intents to one another; FLAG_IMMUTABLE stops the sender's intent from
        // being altered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(UiUtils.getNotificationRes())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        return Optional.ofNullable(builder);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getNoficationId() {
        return notificationId;
    }

    @Override
    public boolean isAllowNotify() {
        // Returns false while the app is in the foreground, and the manager then returns without
        // posting anything.
        return !ApkChannelUtil.isAppRunningInForeground();
    }
}
