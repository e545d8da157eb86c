/*
 * Defines the channel ids used across the messaging code and creates the matching Android
 * notification channels. createAppNotificationChannel always creates the intercom channel, and the
 * story channel plus both reminder channels only when the status-story feature is on; the p2p
 * channels need separate calls, and the isHasCreate methods let callers check the system's channel
 * list first. Every channel built here turns on vibration and lights and uses the
 * NotificationConstants.getVibrateMode pattern, unboxed into the long array the platform needs.
 * Reminder channels are built in two steps: getNotificationChannel picks name and description by
 * id, then buildNotificationChannel adds the shared settings and registers the channel.
 */
package com.huawei.himsg.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.notification.model.NotificationConstants;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.meetime.util.AppConfig;

import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * NotificationChannel
 */
public class NotificationChannelManager {
    /**
     * NotificationChannel Id
     */
    public static final String CHANNEL_NEW_MSG = "com.huawei.himessage.newmsg";

    /**
     * CHANNEL_NEW_MSG, CHANNEL_OTHERS and CHANNEL_PINCH_CHAT are not created by any method here;
     * MsgNotificationManager uses CHANNEL_NEW_MSG as its notify and cancel tag.
     */
    public static final String CHANNEL_OTHERS = "com.huawei.himessage.others";

    public static final String CHANNEL_INTERCOM_STATUS_MSG = "com.huawei.himessage.intercom.group";

    public static final String CHANNEL_NEW_STORY = "com.huawei.himessage.story";

    public static final String CHANNEL_PINCH_CHAT = "com.huawei.himessage.pinchchat";

    public static final String CHANNEL_P2P_PROGRESS_MSG = "com.huawei.himessage.p2p.progress";
    public static final String CHANNEL_P2P_STATUS_MSG = "com.huawei.himessage.p2p.status";

    /**
     * The two reminder ids are the only ones getNotificationChannel accepts and the only ones
     * MsgNotificationManager.removeReminderNotification handles.
     */
    public static final String CHANNEL_NEW_STORY_REMINDER = "com.huawei.himessage.story.reminder";

    public static final String CHANNEL_NEW_MOMENT_REMINDER = "com.huawei.himessage.moment.reminder";

    private static final String TAG = NotificationChannelManager.class.getSimpleName();

    private static volatile NotificationChannelManager sInstance;

    /**
     * Lock for the double-checked creation in getInstance, which builds the instance at most once.
     */
    private static final Object LOCK = new Object();

    /**
     * A null channel, from a null context or an unknown id, is logged and skipped.
     * setLockCfgChannelEnable is called with false only after the channel is registered, so it
     * never runs when the system service is missing.
     */
    private void buildNotificationChannel(Context context, String channelId,
        NotificationChannel notificationChannel) {
        if (notificationChannel == null) {
            LogUtils.error(TAG, "notificationChannel is null");
            return;
        }
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        // Converts the boxed Long list into long[]; every element must be non-null or unboxing
        // throws.
        notificationChannel.setVibrationPattern(
            NotificationConstants.getVibrateMode().stream().mapToLong(Long::longValue).toArray());
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // The platform allows repeated creation with the same id; it updates name and
            // description but keeps settings the user has changed.
            notificationManager.createNotificationChannel(notificationChannel);
            StoryReminderUtils.setLockCfgChannelEnable(context, channelId, false);
        }
    }

    /**
     * Uses the same string for the name and the description, with high importance.
     */
    private void createIntercomChannel(Context context) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_INTERCOM_STATUS_MSG,
            context.getString(R.string.im_message_meetime_intercom), importance);
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        notificationChannel.setDescription(context.getString(R.string.im_message_meetime_intercom));
        notificationChannel.setVibrationPattern(
            NotificationConstants.getVibrateMode().stream().mapToLong(Long::longValue).toArray());
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Built inline rather than through buildNotificationChannel, so setLockCfgChannelEnable is not
     * called for the story channel.
     */
    private void createNewStoryChannel(Context context) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_NEW_STORY,
            context.getString(R.string.st_new_story_channel), importance);
        notificationChannel.setDescription(context.getString(R.string.st_new_story_channel));
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        notificationChannel.setVibrationPattern(
            NotificationConstants.getVibrateMode().stream().mapToLong(Long::longValue).toArray());
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Example: CHANNEL_NEW_MOMENT_REMINDER gets the dynamic notification strings, while an id
     * outside the two reminders yields an empty Optional and buildNotificationChannel only logs.
     */
    private void createSpaceReminderChannel(Context context, String channelId, int importance) {
        Optional<NotificationChannel> notificationChannel =
            getNotificationChannel(context, channelId, importance);
        buildNotificationChannel(context, channelId, notificationChannel.orElse(null));
    }

    public static NotificationChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new NotificationChannelManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns only a bare channel with id, name, importance and description; vibration, lights and
     * registration are left to buildNotificationChannel.
     */
    @NotNull
    private Optional<NotificationChannel> getNotificationChannel(Context context, String channelId, int importance) {
        String notificationTag;
        String notificationDescription;
        if (context == null) {
            return Optional.empty();
        }
        if (TextUtils.equals(channelId, CHANNEL_NEW_STORY_REMINDER)) {
            notificationTag = context.getString(R.string.st_new_notification);
            notificationDescription = context.getString(R.string.st_new_story_channel);
        } else if (TextUtils.equals(channelId, CHANNEL_NEW_MOMENT_REMINDER)) {
            notificationTag = context.getString(R.string.st_new_dynamic_notification);
            notificationDescription = context.getString(R.string.st_new_dynamic_channel);
        } else {
            LogUtils.warn(TAG, "no fiter channel id");
            return Optional.empty();
        }
        NotificationChannel notificationChannel = new NotificationChannel(channelId, notificationTag, importance);
        notificationChannel.setDescription(notificationDescription);
        return Optional.of(notificationChannel);
    }

    /**
     * A null context logs and returns before any channel is created.
     */
    public void createAppNotificationChannel(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "create channel failed for invalid context");
            return;
        }
        // When the feature is off, the intercom channel is the only one created here.
        if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
            createNewStoryChannel(context);
            createSpaceReminderChannel(context, CHANNEL_NEW_STORY_REMINDER, NotificationManager.IMPORTANCE_HIGH);
            createSpaceReminderChannel(context, CHANNEL_NEW_MOMENT_REMINDER, NotificationManager.IMPORTANCE_HIGH);
        }
        createIntercomChannel(context);
    }

    /**
     * 创建 p2p 进度通知渠道
     *
     * @param context 上下文
     */
    public void createP2pProgressMsgChannel(@NonNull Context context) {
        // Default importance, unlike the status channel, which is created with high importance.
        NotificationChannel channel = new NotificationChannel(CHANNEL_P2P_PROGRESS_MSG,
                context.getString(R.string.msg_p2p_chanel_progress_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.msg_p2p_chanel_progress_name));
        channel.enableVibration(true);
        channel.enableLights(true);
        // The lambda l -> l unboxes each Long, the same conversion as Long::longValue in the other
        // builders.
        channel.setVibrationPattern(NotificationConstants.getVibrateMode().stream().mapToLong(l -> l).toArray());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 创建 p2p 状态通知渠道
     *
     * @param context 上下文
     */
    public void createP2pStateMsgChannel(@NonNull Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_P2P_STATUS_MSG,
                context.getString(R.string.msg_p2p_chanel_status_name),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(R.string.msg_p2p_chanel_status_name));
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setVibrationPattern(NotificationConstants.getVibrateMode().stream().mapToLong(l -> l).toArray());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Scans every channel of the app, skipping nulls, and compares ids; returns false when the
     * system service is unavailable.
     */
    public boolean isHasCreateP2pProgressChannel(@NonNull Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null)  {
            return false;
        }
        return manager.getNotificationChannels()
            .stream()
            .filter(Objects::nonNull)
            .anyMatch(channel -> TextUtils.equals(channel.getId(), CHANNEL_P2P_PROGRESS_MSG));
    }

    /**
     * Same check as isHasCreateP2pProgressChannel, for the status channel id.
     */
    public boolean isHasCreateP2pStatusChannel(@NonNull Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return false;
        }
        return manager.getNotificationChannels()
            .stream()
            .filter(Objects::nonNull)
            .anyMatch(channel -> TextUtils.equals(channel.getId(), CHANNEL_P2P_STATUS_MSG));
    }
}
