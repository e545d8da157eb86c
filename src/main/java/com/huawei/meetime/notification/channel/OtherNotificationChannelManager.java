/*
 * Keeps one high-importance notification channel with vibration and lights, and posts
 * IBaseNotification objects on it. show recreates the channel if it is missing and asks the
 * notification whether it may appear. It then lets the notification build its own builder for this
 * channel and posts the result. One shared instance comes from getInstance, and system services
 * come from the context held by AppHolder.
 */
package com.huawei.meetime.notification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiservice.R;
import com.huawei.meetime.notification.othernotification.model.IBaseNotification;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class OtherNotificationChannelManager {
    /**
     * Platform vibration pattern in milliseconds: wait 50, vibrate 150, pause 300, vibrate 150.
     */
    private static final Long[] VIBRATE_MODE = {50L, 150L, 300L, 150L};

    private static final String OTHER_NOTIFICATION_CHANNEL_ID = "other_notification_channel_id";

    private static final String TAG = OtherNotificationChannelManager.class.getSimpleName();

    private OtherNotificationChannelManager() {
    }

    public static final OtherNotificationChannelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private List<Long> getVibrateMode() {
        return Collections.unmodifiableList(Arrays.asList(VIBRATE_MODE));
    }

    private NotificationChannel newNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(OTHER_NOTIFICATION_CHANNEL_ID,
                AppHolder.getInstance().getContext().getString(R.string.hs_other_notification_channel_name),
                NotificationManagerCompat.IMPORTANCE_HIGH);
        channel.setDescription(AppHolder.getInstance().getContext().getString(R.string.hs_other_notification_channel_name));
        channel.enableVibration(true);
        channel.enableLights(true);
        // Unboxes the Long list into the long array that the platform API takes.
        channel.setVibrationPattern(getVibrateMode().stream().mapToLong(m -> m).toArray());
        return channel;
    }

    public void initNotificationChannel() {
        createNotificationChannel();
    }

    public boolean isOtherNotificationChannelEmpty() {
        // True when the system has no channel with this id, for example before first creation or
        // after the channel was deleted.
        return null == AppHolder.getInstance().getContext().getSystemService(NotificationManager.class)
                .getNotificationChannel(OTHER_NOTIFICATION_CHANNEL_ID);
    }

    public void show(IBaseNotification notification) {
        if (notification == null) {
            LogUtils.error(TAG, "notificaion is null");
            return;
        }
        LogUtils.info(TAG, "show notification : " + notification.getName());
        //首先判断通知渠道是否存在，如果不存在，重新创建
        if (isOtherNotificationChannelEmpty()) {
            createNotificationChannel();
        }
        // Checked after the channel step, so a refused notification still leaves the channel in
        // place.
        if (!notification.isAllowNotify()) {
            LogUtils.warn("notification is not allowed to notify");
            return;
        }
        // builder由通知对象自行创建
        Optional<NotificationCompat.Builder> builderOpt = notification.create(AppHolder.getInstance().getContext(), OTHER_NOTIFICATION_CHANNEL_ID);
        if (builderOpt.isPresent()) {
            LogUtils.info(TAG, "notify");
            // Tag and id together identify the posted notification; a later post with the same tag
            // and the same getNoficationId value replaces the earlier one.
            NotificationManagerCompat.from(AppHolder.getInstance().getContext())
                    .notify(OTHER_NOTIFICATION_CHANNEL_ID, notification.getNoficationId(), builderOpt.get().build());
        } else {
            LogUtils.error(TAG, "notification create fails");
        }
    }

    /**
     * Creates the other notification channel
     */
    public void createNotificationChannel() {
        LogUtils.info(TAG, "create other nofication channel");
        NotificationChannel channel = newNotificationChannel();
        // Creating a channel whose id already exists keeps the user's settings such as importance
        // and vibration rather than resetting them.
        AppHolder.getInstance().getContext().getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, that is on the first getInstance call;
         * class initialization runs once even with concurrent callers.
         */
        private static final OtherNotificationChannelManager INSTANCE = new OtherNotificationChannelManager();
    }
}
