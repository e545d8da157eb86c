/*
 * Creates and keeps up to date the app's call notification channels. initChannels registers a
 * receiver for locale changes and builds all channels, so each later locale change builds them
 * again and their names, taken from string resources, follow the new language. tearDown
 * unregisters that receiver. createAll logs the desired and existing channel IDs, then creates the
 * incoming, ongoing, transfer and floating video window channels, each with no sound, no badge and
 * no vibration. The static query methods read a channel's importance or lock-screen visibility to
 * tell whether banners, sound or lock-screen display are switched off.
 */
package com.huawei.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.util.ArraySet;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

import java.util.Set;

/**
 * NotificationChannel and its NotificationManager calls exist only from API level 26.
 */
@TargetApi(26)
public final class NotificationChannelManager {
    private static final String TAG = "NotificationChannelMana";
    /**
     * One static instance, so tearDown can unregister the same receiver that initChannels
     * registered.
     */
    private static final BroadcastReceiver LOCALE_CHANGE_RECEIVER
        = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.info("NotificationChannelManager.onReceive",
                    "Locale change; recreating channels.");
                recreateChannels(context);
            }
        };

    private NotificationChannelManager() {
    }

    public static void initChannels(@NonNull Context context) {
        context.registerReceiver(LOCALE_CHANGE_RECEIVER,
            new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        // Creating a channel whose ID already exists updates its name and description, but keeps
        // the importance and other settings the user may have changed.
        createAll(context);
    }

    public static void tearDown(@NonNull Context context) {
        // The context must be one the receiver was registered on; otherwise unregisterReceiver
        // throws IllegalArgumentException.
        context.unregisterReceiver(LOCALE_CHANGE_RECEIVER);
    }

    public static void recreateChannels(Context context) {
        createAll(context);
    }

    private static void createAll(@NonNull Context context) {
        // Both sets only feed the logs below; the four channels are created whatever they contain.
        Set<String> desiredChannelIds = getAllDesiredChannelIds(context);
        Set<String> existingChannelIds = getAllExistingChannelIds(context);
        Log.info("NotificationChannelManager.initChannels",
            "desired channel IDs: " + desiredChannelIds);
        Log.info("NotificationChannelManager.initChannels",
            "existing channel IDs: " + existingChannelIds);

        createIncomingCallChannel(context);
        createOngoingCallChannel(context);
        createTransferCallChannel(context);
        createFloatVideoWindowChannel(context);
    }

   /**
    * High importance with lights off; sound is cleared like the other channels.
    */
   private static void createFloatVideoWindowChannel(@NonNull Context context) {
        NotificationChannel floatVideoWindowChannel = new NotificationChannel(
            NotificationChannelId.FLOATVIDEOWINDOW_CALL,
            context.getText(R.string.float_widow_permission_notification),
            NotificationManager.IMPORTANCE_HIGH);
        floatVideoWindowChannel.setShowBadge(false);
        floatVideoWindowChannel.enableLights(false);
        floatVideoWindowChannel.enableVibration(false);
        // A null sound URI makes the channel silent; the attributes still describe it as
        // notification audio.
        floatVideoWindowChannel.setSound(null, new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        context.getSystemService(NotificationManager.class)
            .createNotificationChannel(floatVideoWindowChannel);
    }

    /**
     * The only channel at IMPORTANCE_MAX and the only one with lights turned on.
     */
    private static void createIncomingCallChannel(@NonNull Context context) {
        NotificationChannel incomingCallChannel = new NotificationChannel(
            NotificationChannelId.INCOMING_CALL,
            context.getText(R.string.notification_incoming_call),
            NotificationManager.IMPORTANCE_MAX);
        incomingCallChannel.setShowBadge(false);
        incomingCallChannel.enableLights(true);
        incomingCallChannel.enableVibration(false);
        incomingCallChannel.setSound(null, new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        context.getSystemService(NotificationManager.class)
            .createNotificationChannel(incomingCallChannel);
    }

    private static void createOngoingCallChannel(@NonNull Context context) {
        NotificationChannel ongoingCallChannel = new NotificationChannel(
            NotificationChannelId.ONGOING_CALL,
            context.getText(R.string.notification_ongoing_call),
            NotificationManager.IMPORTANCE_DEFAULT);
        ongoingCallChannel.setShowBadge(false);
        ongoingCallChannel.enableLights(false);
        ongoingCallChannel.enableVibration(false);
        ongoingCallChannel.setSound(null, new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        context.getSystemService(NotificationManager.class)
            .createNotificationChannel(ongoingCallChannel);
    }

    /**
     * The later check wins: virtual camera use overrides projection, which overrides the default
     * switch-back text. The label reflects the device state when channels are built, at init or on
     * a locale change.
     */
    private static void createTransferCallChannel(@NonNull Context context) {
        int nameResId = R.string.meetime_switch_back_to_the_device;
        if (HiCallDeviceTransferredUtil.isDeviceProjection()) {
            nameResId = R.string.projection_back_to_phone;
        }
        if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
            nameResId = R.string.connection_back_to_phone;
        }
        NotificationChannel transferCallChannel = new NotificationChannel(
            NotificationChannelId.ONTRANSFER_CALL,
            context.getText(nameResId),
            NotificationManager.IMPORTANCE_DEFAULT);
        // The same text serves as both channel name and description.
        transferCallChannel.setDescription(context.getString(nameResId));
        transferCallChannel.setShowBadge(false);
        transferCallChannel.enableLights(false);
        transferCallChannel.enableVibration(false);
        transferCallChannel.setSound(null, new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        context.getSystemService(NotificationManager.class)
            .createNotificationChannel(transferCallChannel);
    }

    /**
     * The fixed set of four IDs that createAll builds.
     */
    private static Set<String> getAllDesiredChannelIds(@NonNull Context context) {
        Set<String> desiredChannelIds = new ArraySet<>();
        desiredChannelIds.add(NotificationChannelId.INCOMING_CALL);
        desiredChannelIds.add(NotificationChannelId.ONGOING_CALL);
        desiredChannelIds.add(NotificationChannelId.ONTRANSFER_CALL);
        desiredChannelIds.add(NotificationChannelId.FLOATVIDEOWINDOW_CALL);
        return desiredChannelIds;
    }

    private static Set<String> getAllExistingChannelIds(@NonNull Context context) {
        NotificationManager notificationManager = context.getSystemService(
            NotificationManager.class);
        Set<String> existingChannelIds = new ArraySet<>();
        // getNotificationChannels lists only the channels owned by this app.
        for (NotificationChannel channel: notificationManager.getNotificationChannels()) {
            existingChannelIds.add(channel.getId());
        }
        return existingChannelIds;
    }

    /**
     * 判断对应id的通知渠道是否为横幅关闭状态
     *
     * @param channelId 对应通知渠道id
     * @return boolean;当且仅当通知重要性小于4时，返回true
     */
    public static boolean isClosedBannerNotificationById(Context context, String channelId) {
        // A null context or a channel that does not exist counts as not closed.
        if (context == null) {
            return false;
        }
        NotificationChannel channel = context.getSystemService(NotificationManager.class)
            .getNotificationChannel(channelId);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        boolean isClosedBanner = false;
        if (channel == null) {
            return false;
        }
        importance = channel.getImportance();
        Log.debug(TAG, "isClosedBannerNotificationById importance = " + importance);
        // Anything below IMPORTANCE_HIGH shows no heads-up banner, e.g. DEFAULT gives true and
        // HIGH or MAX gives false.
        isClosedBanner = importance < NotificationManager.IMPORTANCE_HIGH;
        return isClosedBanner;
    }

    /**
     * 判断对应id的通知渠道是否为静默开启状态
     *
     * @param channelId 对应通知渠道id
     * @return boolean;当且仅当通知重要性小于3时，返回true
     */
    public static boolean isOpenSilentNotificationById(Context context, String channelId) {
        if (context == null) {
            return false;
        }
        NotificationChannel channel = context.getSystemService(NotificationManager.class)
            .getNotificationChannel(channelId);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        boolean isOpenSilent = false;
        if (channel == null) {
            return false;
        }
        importance = channel.getImportance();
        Log.debug(TAG, "isOpenSilentNotificationById importance = " + importance);
        // LOW, MIN and NONE all fall below DEFAULT and count as silent; DEFAULT and above give
        // false.
        isOpenSilent = importance < NotificationManager.IMPORTANCE_DEFAULT;
        return isOpenSilent;
    }

    /**
     * 判断对应id的通知渠道锁屏可见性
     * 1：VISIBILITY_PUBLIC;
     * 0: VISIBILITY_PRIVATE;
     * -1: VISIBILITY_SECRET。
     *
     * @param channelId 对应通知渠道id
     * @return boolean
     */
    public static boolean isClosedLockNotificationById(Context context, String channelId) {
        if (context == null) {
            return false;
        }
        NotificationChannel channel = context.getSystemService(NotificationManager.class)
            .getNotificationChannel(channelId);
        boolean isLockClosed = false;
        if (channel == null) {
            return false;
        }
        Log.debug(TAG, "isClosedLockNotificationById getLockscreenVisibility = "
            + channel.getLockscreenVisibility());
        // Only VISIBILITY_SECRET counts as closed; PUBLIC and PRIVATE both give false.
        isLockClosed = channel.getLockscreenVisibility()
            == Notification.VISIBILITY_SECRET;
        return isLockClosed;
    }
}
