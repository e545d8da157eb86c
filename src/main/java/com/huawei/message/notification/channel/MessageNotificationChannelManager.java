/*
 * Builds and registers the one high-importance channel used for new-message notifications, then
 * posts notifications on it. show() asks the system NotificationManager whether the channel is
 * registered and creates it if not. It then asks the IBaseNotification for a builder bound to the
 * channel id and posts the result through NotificationManagerCompat. All channel work goes through
 * the application context from AppHolder, and the instance is a lazily created singleton.
 */
package com.huawei.message.notification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.notification.othernotification.model.IBaseNotification;
import com.huawei.message.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Message Notification Channel
 */
public class MessageNotificationChannelManager {
    private static final String TAG = MessageNotificationChannelManager.class.getSimpleName();

    private static final String MSG_NOTIFICATION_CHANNEL_ID = "com.huawei.himessage.newmsg";
    /**
     * Vibration pattern in milliseconds as Android reads it: wait 50, vibrate 150, pause 300,
     * vibrate 150. It is boxed so getVibrateMode can wrap it in a read-only list, and it is
     * unboxed back to a long[] when the channel is built.
     */
    private static final Long[] VIBRATE_MODE = {50L, 150L, 300L, 150L};

    private MessageNotificationChannelManager() {
    }

    /**
     * getInstance
     *
     * @return MessageNotificationChannelManager
     */
    public static final MessageNotificationChannelManager getInstance() {
        return MessageNotificationChannelManager.SingletonHolder.getInstance();
    }

    private List<Long> getVibrateMode() {
        return Collections.unmodifiableList(Arrays.asList(VIBRATE_MODE));
    }

    private NotificationChannel newNotificationChannel() {
        int channelNameRes = R.string.msg_base_chanel_new_msg_name;
        // One string resource serves as both the user-visible name and the description;
        // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as heads-up
        // notifications.
        final NotificationChannel channel = new NotificationChannel(MSG_NOTIFICATION_CHANNEL_ID,
            AppHolder.getInstance().getContext().getString(channelNameRes), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(AppHolder.getInstance().getContext().getString(channelNameRes));
        channel.enableVibration(true);
        channel.enableLights(true);
        channel.setVibrationPattern(getVibrateMode().stream().mapToLong(Long::longValue).toArray());

        return channel;
    }

    /**
     * createNotificationChannel
     */
    public void createNotificationChannel() {
        LogUtils.info(TAG, "create other nofication channel");
        NotificationChannel channel = newNotificationChannel();
        // Registering an id that already exists does not add a second channel, so calling this
        // again from initNotificationChannel or show does not create duplicates.
        AppHolder.getInstance().getContext().getSystemService(NotificationManager.class).createNotificationChannel(
            channel);
    }

    /**
     * init Notification Channel
     */
    public void initNotificationChannel() {
        createNotificationChannel();
    }

    /**
     * isNotificationChannelExist
     *
     * @return true if the channel does not exist yet
     */
    public boolean isNotificationChannelExist() {
        NotificationChannel notificationChannel =
            AppHolder.getInstance().getContext().getSystemService(NotificationManager.class).getNotificationChannel(
                MSG_NOTIFICATION_CHANNEL_ID);
        // Returns true when the system has no channel under this id, so the result means
        // "missing"; show() relies on that meaning to decide whether to create the channel.
        return notificationChannel == null;
    }

    /**
     * show
     *
     * @param notification notification to show
     */
    public void show(IBaseNotification notification) {
        if (notification == null) {
            LogUtils.error(TAG, "notificaion is null");
            return;
        }
        LogUtils.info(TAG, "show notification : " + notification.getName());
        // create channel if not exists
        if (isNotificationChannelExist()) {
            createNotificationChannel();
        }

        Optional<NotificationCompat.Builder> builderOptional =
            notification.create(AppHolder.getInstance().getContext(), MSG_NOTIFICATION_CHANNEL_ID);
        if (builderOptional.isPresent()) {
            LogUtils.info(TAG, "notify");
            // The channel id doubles as the notification tag, so a posted notification is replaced
            // only by a later one with the same getNoficationId value under this tag.
            NotificationManagerCompat.from(AppHolder.getInstance().getContext()).notify(MSG_NOTIFICATION_CHANNEL_ID,
                notification.getNoficationId(), builderOptional.get().build());
        } else {
            LogUtils.error(TAG, "notification create fails");
        }
    }

    /**
     * Holder class that creates the instance on first use and relies on JVM class initialisation
     * to create it only once.
     */
    public static class SingletonHolder {
        private static final MessageNotificationChannelManager INSTANCE =
            new MessageNotificationChannelManager();

        private SingletonHolder() {
        }

        public static MessageNotificationChannelManager getInstance() {
            return INSTANCE;
        }
    }
}
