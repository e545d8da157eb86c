/*
 * Handles the job queued when this device is removed from an account. onHandleWork acts only when
 * the user is unlocked and the intent's device and account ids match this device and the saved HMS
 * info. On a match it deletes local data on a worker thread, then posts showNotification to the
 * main-looper handler. showNotification posts a high-importance notification that opens the main
 * page. Half a second later it starts the main activity if the device is still flagged removed,
 * and then exits the process.
 */
package com.huawei.meetime.login;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.AbsJobIntentService;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.utils.Utils;

import java.util.Optional;

/**
 * 设备被删除时，删除本地数据并展示通知
 *
 */
public class DeviceDeleteNotifyIntentService extends AbsJobIntentService {
    /**
     * Milliseconds between posting the notification and exiting the process.
     */
    private static final int UPDATE_DELAYED_TIME = 500;

    /**
     * Used with TAG as the notification tag, so the cancel in clearDeviceDeleteNotification
     * matches the notification that showNotification posts.
     */
    private static final int NOTIFICATION_ID_DEVICE_DELETE = 100;

    private static final String HICALL_DEVICE_REMOVE_CHANNEL = "hicall_device_remove_channel";

    private static final String TAG = "DeviceDeleteNotifyIntentService";

    /**
     * Bound to the main looper, so the notification and the delayed exit run on the main thread.
     */
    private DeviceDeleteHandler mHandler = new DeviceDeleteHandler(Looper.getMainLooper());

    /**
     * 清除设备删除的通知
     *
     * @param context Context
     */
    public static void clearDeviceDeleteNotification(Context context) {
        // A null context is logged and ignored; a missing NotificationManager is skipped without
        // logging.
        if (context == null) {
            LogUtils.warn(TAG, "clearDeviceDeleteNotification context is null");
            return;
        }
        Optional.ofNullable(context.getSystemService(NotificationManager.class)).ifPresent(
                notificationManager -> notificationManager.cancel(TAG, NOTIFICATION_ID_DEVICE_DELETE));
    }

    /**
     * 将后台任务放入任务队列
     *
     * @param context The context.
     * @param intent The intent.
     */
    public static void enqueueWork(Context context, Intent intent) {
        LoginUtils.enqueueDeviceDeleteNotifyJob(context, intent);
    }

    /**
     * Adds no behaviour beyond Handler; it only takes the looper given to its constructor.
     */
    public static class DeviceDeleteHandler extends Handler {
        public DeviceDeleteHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * 构建服务的Intent
     *
     * @param accountId 账号id
     * @param deviceId 设备id
     * @return 返回服务的Intent
     */
    public static Intent getIntent(String accountId, String deviceId) {
        return LoginUtils.getDeviceDeleteNotifyIntent(accountId, deviceId);
    }

    /**
     * Returns early when the notification service is unavailable, and in that case no exit is
     * scheduled.
     */
    private void showNotification() {
        LogUtils.info(TAG, "Show notification for device remove");
        Object service = getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = (service instanceof NotificationManager) ? (NotificationManager) service : null;
        if (notificationManager == null) {
            LogUtils.error(TAG, "showNotification get null notification manager.");
            return;
        }
        // The channel is ensured before the notification is built, so its channel id refers to an
        // existing channel.
        this.upgradeImportanceOfNotify(notificationManager);
        Intent backIntent = MainPageUtils.getMainActivityIntent(this, 0);
        // FLAG_IMMUTABLE is required for new PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
            0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
            .setSmallIcon(UiUtils.getNotificationRes())
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentTitle(getString(R.string.hicall_notification_device_unbind_title))
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setStyle(new Notification.BigTextStyle())
            .setWhen(System.currentTimeMillis())
            .setContentText(getString(R.string.hicall_notification_device_unbind_content))
            .setChannelId(HICALL_DEVICE_REMOVE_CHANNEL)
            .setContentIntent(contentIntent).build();
        notificationManager.notify(TAG, NOTIFICATION_ID_DEVICE_DELETE, notification);
        // After UPDATE_DELAYED_TIME the main activity is started only if Utils still reports the
        // device removed. The process then ends with System.exit either way, dropping all
        // in-memory state.
        mHandler.postDelayed(() -> {
            LogUtils.info(TAG, "showNotificationexit " + Utils.isRemoveDevice());
            if (Utils.isRemoveDevice()) {
                startActivity(backIntent);
            }
            System.exit(0);
        }, UPDATE_DELAYED_TIME);
    }

    /**
     * createNotificationChannel cannot raise the importance of an existing channel. So a channel
     * below IMPORTANCE_HIGH is deleted and recreated as high.
     */
    private void upgradeImportanceOfNotify(NotificationManager notificationManager) {
        NotificationChannel curChannel = notificationManager.getNotificationChannel(HICALL_DEVICE_REMOVE_CHANNEL);
        if (curChannel != null && (curChannel.getImportance() != NotificationManager.IMPORTANCE_HIGH)) {
            notificationManager.deleteNotificationChannel(HICALL_DEVICE_REMOVE_CHANNEL);
        }
        NotificationChannel notificationChannel = new NotificationChannel(
                HICALL_DEVICE_REMOVE_CHANNEL, getString(R.string.launch_name), NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        LogUtils.info(TAG, "onHandleWork");
        String accountId = IntentHelper.getStringExtra(intent, "account_id").orElse(null);
        String deviceId = IntentHelper.getStringExtra(intent, "device_id").orElse(null);
        // Both ids must be present; an empty or missing one drops the job.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(deviceId)) {
            LogUtils.error(TAG, "accountId or deviceId is invalid");
            return;
        }
        // Nothing is done while the user is still locked.
        boolean isUnlocked = LoginUtils.isUserUnlocked(this);
        if (!isUnlocked) {
            LogUtils.info(TAG, "user unlocked, return");
            return;
        }
        String oldHmsInfo = SharedPreferencesUtils.getHmsInfo(this);
        // The device id must equal this device's id. The account id must equal the saved HMS info,
        // unless none is saved, in which case any account id is accepted.
        if (!deviceId.equals(TelephonyUtil.getDeviceId()) || (!TextUtils.isEmpty(oldHmsInfo) && !accountId.equals(oldHmsInfo))) {
            LogUtils.info(TAG, "deviceId or accountId is invalid");
            return;
        }
        // Deletion runs on the shared executor, and the notification is posted only after it
        // completes.
        ThreadExecutor.getInstance().execute(() -> {
            LoginUtils.deleteDataForDeviceDeleted(this, true);
            mHandler.post(this::showNotification);
        });
    }
}
