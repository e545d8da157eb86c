/*
 * Creates and refreshes four call-related notification channels, and reads back settings the user
 * may have changed on them. initChannels registers a locale-change receiver and then builds every
 * channel. The receiver rebuilds them whenever the locale changes, so the localized channel names
 * follow the new language, and tearDown unregisters it. Each channel is built without sound,
 * vibration or badge. The three query methods look up a channel by ID and compare its current
 * lock-screen visibility or importance against platform thresholds; a null context or an unknown
 * channel gives false.
 */
package com.huawei.dialer.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.os.Build.VERSION_CODES;
import android.util.ArraySet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BuildCompat;

import com.huawei.dialer.common.Assert;
import com.huawei.dialer.common.LogUtil;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

import java.util.Set;

/**
 * Manager for notification channels.
 */
@TargetApi(VERSION_CODES.O)
public final class NotificationChannelManager {

    /**
     * Exactly 23 characters, the length limit older Android versions place on log tags.
     */
    private static final String TAG = "NotificationChannelMana";

    /**
     * Only static members; the class is never instantiated.
     */
    private NotificationChannelManager() {
    }

    /**
     * Initialize all notification channels.
     */
    public static void initChannels(@NonNull Context context) {
        // Notification channel APIs exist only from Android O (API 26), so earlier versions are
        // rejected before any channel call.
        Assert.checkArgument(BuildCompat.isAtLeastO());
        Assert.isNotNull(context);
        context.registerReceiver(LOCALE_CHANGE_RECEIVER,
                new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        createAll(context);
    }

    /**
     * Must follow initChannels: unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    public static void tearDown(@NonNull Context context) {
        context.unregisterReceiver(LOCALE_CHANGE_RECEIVER);
    }

    /**
     * The desired and existing ID sets only feed the log lines; all four channels are created on
     * every call, whatever already exists. createNotificationChannel on an existing ID updates its
     * name but keeps the importance and other settings the user changed, so repeating this is how
     * renamed titles reach existing channels.
     */
    private static void createAll(@NonNull Context context) {
        final Set<String> desiredChannels = getAllDesiredChannelIds(context);
        final Set<String> existingChannels = getAllExistingChannelIds(context);

        LogUtil.i("NotificationChannelManager.initChannels",
                "doing an expensive initialization of all notification channels");
        LogUtil.i("NotificationChannelManager.initChannels", "desired channel IDs: " +
                desiredChannels);
        LogUtil.i("NotificationChannelManager.initChannels", "existing channel IDs: " +
                existingChannels);
        createIncomingCallChannel(context);
        createOngoingCallChannel(context);
        createTransferCallChannel(context);
        createFloatVideoWindowChannel(context);
    }

    /**
     * Initialized when the class loads, before any static method can run, so it is non-null even
     * though it is declared below its first use. The single instance is what register and
     * unregister must both receive.
     */
    private static final BroadcastReceiver LOCALE_CHANGE_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("NotificationChannelManager.onReceive", "Locale change; recreating channels.");
            // Rebuilding re-reads every title through getText, which now resolves against the new
            // locale.
            createAll(context);
        }
    };

    /**
     * Snapshot of the channels the platform currently holds for this app, used only for logging.
     */
    private static Set<String> getAllExistingChannelIds(@NonNull Context context) {
        final Set<String> existingChannelIds = new ArraySet<>();
        final NotificationManager notificationManager = context.getSystemService(
                NotificationManager.class);
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            existingChannelIds.add(channel.getId());
        }
        return existingChannelIds;
    }

    /**
     * Fixed set of the four channel IDs this class creates.
     */
    private static Set<String> getAllDesiredChannelIds(@NonNull Context context) {
        final Set<String> desiredChannelIds = new ArraySet<>();
        desiredChannelIds.add(NotificationChannelId.INCOMING_CALL);
        desiredChannelIds.add(NotificationChannelId.ONGOING_CALL);
        desiredChannelIds.add(NotificationChannelId.ONTRANSFER_CALL);
        desiredChannelIds.add(NotificationChannelId.FLOATVIDEOWINDOW_CALL);
        return desiredChannelIds;
    }

    /**
     * IMPORTANCE_MAX, the highest level, is the only one above the other channels. This is also
     * the only channel with lights enabled.
     */
    private static void createIncomingCallChannel(@NonNull Context context) {
        final NotificationChannel incomingCallChannel = new NotificationChannel(
                NotificationChannelId.INCOMING_CALL,
                context.getText(R.string.notification_incoming_call),
                NotificationManager.IMPORTANCE_MAX);
        incomingCallChannel.setShowBadge(false);
        incomingCallChannel.enableLights(true);
        incomingCallChannel.enableVibration(false);
        // A null sound URI makes the channel itself silent; the attributes only satisfy the method
        // signature.
        incomingCallChannel.setSound(null, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        final NotificationManager notificationManager = context.getSystemService(
                NotificationManager.class);
        notificationManager.createNotificationChannel(incomingCallChannel);
    }

    private static void createOngoingCallChannel(@NonNull Context context) {
        final NotificationChannel ongoingCallChannel = new NotificationChannel(
                NotificationChannelId.ONGOING_CALL,
                context.getText(R.string.notification_ongoing_call),
                NotificationManager.IMPORTANCE_DEFAULT);
        ongoingCallChannel.setShowBadge(false);
        ongoingCallChannel.enableLights(false);
        ongoingCallChannel.enableVibration(false);
        ongoingCallChannel.setSound(null, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        final NotificationManager notificationManager = context.getSystemService(
                NotificationManager.class);
        notificationManager.createNotificationChannel(ongoingCallChannel);
    }

    private static void createTransferCallChannel(@NonNull Context context) {
        // Title choice: projection mode gives the projection text, otherwise the transfer text. A
        // virtual camera overrides both, so projection plus virtual camera ends with the
        // connection text.
        int stringId = HiCallDeviceTransferredUtil.isDeviceProjection()
            ? R.string.projection_back_to_phone : R.string.transfer_back_to_phone;
        if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
            stringId = R.string.connection_back_to_phone;
        }
        final NotificationChannel transferCallChannel = new NotificationChannel(
            NotificationChannelId.ONTRANSFER_CALL, context.getText(stringId),
            NotificationManager.IMPORTANCE_DEFAULT);
        transferCallChannel.setShowBadge(false);
        transferCallChannel.enableLights(false);
        transferCallChannel.enableVibration(false);
        transferCallChannel.setSound(null, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        final NotificationManager notificationManager = context.getSystemService(
            NotificationManager.class);
        notificationManager.createNotificationChannel(transferCallChannel);
    }

    /**
     * Created at IMPORTANCE_HIGH, one level above the ongoing and transfer channels.
     */
    private static void createFloatVideoWindowChannel(@NonNull Context context) {
        final NotificationChannel floatVideoWindowChannel = new NotificationChannel(
                NotificationChannelId.FLOATVIDEOWINDOW_CALL,
                context.getText(R.string.float_widow_permission_notification),
                NotificationManager.IMPORTANCE_HIGH);
        floatVideoWindowChannel.setShowBadge(false);
        floatVideoWindowChannel.enableLights(false);
        floatVideoWindowChannel.enableVibration(false);
        floatVideoWindowChannel.setSound(null, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        final NotificationManager notificationManager = context.getSystemService(
                NotificationManager.class);
        notificationManager.createNotificationChannel(floatVideoWindowChannel);
    }

    /**
     * @return true if notification be user closed in lock screen.
     * Even though the default state is allowed to show, user may close that.
     * In this case, notifications cannot be displayed on the lock screen.
     */
    public static boolean isClosedLockNotificationById(@Nullable Context context,
            @Nullable String notificationId) {
        if (context == null) {
            return false;
        }
        final NotificationManager notificationManager = context
                .getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager
                .getNotificationChannel(notificationId);
        // Null when no channel with this ID exists, for example before initChannels has run.
        if (channel == null) {
            return false;
        }
        Log.d(TAG,
                "isClosedLockNotificationById getLockscreenVisibility = "
                        + channel.getLockscreenVisibility());
        // Only VISIBILITY_SECRET counts as closed; PUBLIC, PRIVATE or no override all return
        // false.
        return channel.getLockscreenVisibility() == Notification.VISIBILITY_SECRET;
    }

    /**
     * Reports whether the channel's current importance has fallen below IMPORTANCE_HIGH. For
     * example, a user lowering the floating-window channel from HIGH (4) to DEFAULT (3) makes this
     * return true.
     */
    public static boolean isClosedBannerNotificationById(@Nullable Context context,
            @Nullable String notificationId) {
        if (context == null) {
            return false;
        }
        final NotificationManager notificationManager = context
                .getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager
                .getNotificationChannel(notificationId);
        if (channel == null) {
            return false;
        }
        int importance = channel.getImportance();
        Log.d(TAG, "isClosedBannerNotificationById importance = " + importance);
        return importance < NotificationManager.IMPORTANCE_HIGH;
    }

    /**
     * Reports whether the importance is below IMPORTANCE_DEFAULT: LOW (2), MIN (1) or NONE (0)
     * return true. The ongoing channel, created at DEFAULT (3), returns false until the user
     * lowers it.
     */
    public static boolean isOpenSilentNotificationById(@Nullable Context context,
            @Nullable String notificationId) {
        if (context == null) {
            return false;
        }
        final NotificationManager notificationManager = context
                .getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager
                .getNotificationChannel(notificationId);
        if (channel == null) {
            return false;
        }
        int importance = channel.getImportance();
        Log.d(TAG, "isOpenSilentNotificationById importance = " + importance);
        return importance < NotificationManager.IMPORTANCE_DEFAULT;
    }

}
