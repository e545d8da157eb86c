/*
 * Posts the message board's send-failure notifications and keeps their channel in step with the
 * device language. On Android O and later the channel must exist before notifyMessageSentFailed
 * posts, so createNotificationChannal is called first. The locale receiver then calls it again on
 * each locale change so the channel name is reloaded from resources. The register and unregister
 * calls share one static flag and both go through the application context.
 */
package com.huawei.hiim.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.ComposeMessageActivity;
import com.huawei.hiim.ui.HiImCommon;
import com.huawei.hiim.ui.util.CommonUtils;

/**
 * Notification for message
 *
 */
public class MessageNotificationManager {
    private static final String TAG = "MessageNotificationManager";

    // notification channel for message board
    private static final String MESSAGE_BOARD_CHANNEL_ID =
            "com.huawei.hiim.notification.messageboard";

    /**
     * Added to the thread id to form the notification id, e.g. thread 42 gives 100042, so each
     * thread has its own failure notification.
     */
    private static final int MESSAGE_BOARD_SEND_FAILED_NOTIFICATION_ID = 100000;

    /**
     * Keeps the same receiver from being registered twice and stops unregister from running when
     * nothing was registered.
     */
    private static boolean sIsRegisterReceiver = false;

    private static LocaleChangedReceiver sLocaleChangedReceiver = new LocaleChangedReceiver();

    private MessageNotificationManager() {

    }

    /**
     * create notification channel
     *
     * @param context context
     */
    public static void createNotificationChannal(Context context) {
        // Channels only exist from Android O on; below that NotificationCompat ignores the channel
        // id, so nothing is needed. Calling again with the same id updates the existing channel's
        // name instead of adding a second channel, which the locale receiver relies on.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && context != null) {
            String channelName = context.getString(R.string.message_board_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(MESSAGE_BOARD_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * show notification  when message send failed
     *
     * @param context       context
     * @param thread        thread id
     * @param displayName   recipient name
     * @param failedMsgsNum failed messages number.
     */
    public static void notifyMessageSentFailed(Context context, long thread, String displayName, int failedMsgsNum) {
        if (context == null) {
            LogUtils.e(TAG, "notifyMessageSentFailed, context is null.");
            return;
        }

        // A thread id above the int range fails to parse and leaves 0, so all such threads share
        // request code 0 and notification id 100000.
        int threadId = 0;
        try {
            threadId = Integer.parseInt(String.valueOf(thread));
        } catch (NumberFormatException ex) {
            LogUtils.d(TAG, "notifyMessageSentFailed, NumberFormatException");
        }

        Intent intent;
        intent = new Intent(context, ComposeMessageActivity.class);
        intent.putExtra(HiImCommon.ARG_THREAD_ID, thread);

        // Returns without posting anything when no icon resource id is found.
        final int appIconId = CommonUtils.getApplicationIconResId(context);
        if (appIconId == 0) {
            return;
        }
        // Using the thread id as the request code keeps one pending intent per thread;
        // FLAG_CANCEL_CURRENT drops an earlier one so the new intent's thread extra is used.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, threadId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // failedMsgsNum is passed both to pick the plural form and as its format argument, e.g. 3
        // picks the plural text and shows 3.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                MESSAGE_BOARD_CHANNEL_ID)
                .setSmallIcon(appIconId)
                .setContentTitle(displayName)
                .setContentText(context.getResources().getQuantityString(R.plurals
                .hiim_send_failed_notificaion_content, failedMsgsNum, failedMsgsNum))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The same tag and id for a thread replace its earlier notification instead of stacking a
        // new one.
        notificationManager.notify(MESSAGE_BOARD_CHANNEL_ID, threadId + MESSAGE_BOARD_SEND_FAILED_NOTIFICATION_ID,
                builder.build());
    }

    /**
     * registe locale changed broadcast receiver
     *
     * @param context Context
     */
    public static void registerLocaledChangeBroadcastReceiver(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "registerLocalChangedBroadcastReceiver use null context");
            return;
        }
        if (!sIsRegisterReceiver) {
            LogUtils.i(TAG, "registerLocalChangedBroadcastReceiver");
            // Registered on the application context so the receiver is not tied to the caller's
            // lifetime; unregister uses the same context so the pair matches.
            context.getApplicationContext().registerReceiver(sLocaleChangedReceiver, new
                    IntentFilter(Intent.ACTION_LOCALE_CHANGED));
            sIsRegisterReceiver = true;
        } else {
            LogUtils.i(TAG, "has registered LocaleChangedBroadcastReceiver");
        }
    }

    /**
     * unregister locale changed broadcast receiver
     *
     * @param context Context
     */
    public static void unregisterLocaleChangedBroadcastReceiver(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "unregisterLocaleChangedBroadcastReceiver use null context");
            return;
        }
        if (sIsRegisterReceiver) {
            context.getApplicationContext().unregisterReceiver(sLocaleChangedReceiver);
            sIsRegisterReceiver = false;
        }
    }

    /**
     * reactor when locale changed
     */
    private static class LocaleChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the channel so its user-visible name follows the new locale.
            MessageNotificationManager.createNotificationChannal(context);
        }
    }
}
