package com.huawei.himsg.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.notification.model.BaseNotification;
import com.huawei.himsg.notification.model.MessageObj;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * notification sync helper
 * perform vibrate and notify display timing checks
 *
 */
public class NotificationSyncHelper {
    /**
     * Message codes for the cache handler: RELEASE is 1, INTERCEPT_VIBRATE is 2,
     * INTERCEPT_NOTIFICATION is 3 and TIMEOUT_RELEASE is 4.
     */
    private static final int INTERCEPT_VIBRATE = 2;
    private static final int INTERCEPT_NOTIFICATION = INTERCEPT_VIBRATE + 1;
    private static final int RELEASE_NOTIFICATION = INTERCEPT_VIBRATE - 1;
    private static final int NOTIFICATION_TIMEOUT_RELEASE = INTERCEPT_VIBRATE + 2;
    private static final int LIST_CACHE_SIZE = 3;
    private static final int TIMEOUT = 5000;

    private static final String TAG = NotificationSyncHelper.class.getSimpleName();

    /**
     * Bound to the looper of the thread that loads the class; if that thread has no looper,
     * myLooper() returns null and the Handler constructor throws.
     */
    private static Handler sHandler = new CacheManageHandler(Looper.myLooper());

    /**
     * Copy-on-write lists let removeIf and the size checks run safely while other threads may add
     * items.
     */
    private static List<MessageObj> sMessageList = new CopyOnWriteArrayList<>();

    private static List<NotificationWithDate> sNotifyList = new CopyOnWriteArrayList<>();

    private NotificationSyncHelper() {
    }

    /**
     * handle intercept notification
     *
     * @param notifyWithTime notification with timestamp
     */
    public static void handleInterceptNotification(NotificationWithDate notifyWithTime) {
        interceptNotification(notifyWithTime);
    }

    /**
     * handle intercept vibrate
     *
     * @param message message
     */
    public static void handleInterceptVibrate(MessageObj message) {
        interceptVibrate(message);
    }

    /**
     * specified time release
     */
    public static void scheduleRelease() {
        releaseNotification();
    }

    /**
     * intercept message
     *
     * @param notifyWithTime notification
     */
    private static void interceptNotification(NotificationWithDate notifyWithTime) {
        if (notifyWithTime == null) {
            return;
        }
        sNotifyList.add(notifyWithTime);
        LogUtils.error(TAG, "intercept notify received " + sNotifyList.size());
        // When LIST_CACHE_SIZE (3) or more items are cached, everything is flushed at once, using
        // MAX_VALUE bounds that nothing can pass.
        if (sNotifyList.size() >= LIST_CACHE_SIZE) {
            reallyReleaseNotification(new long[]{Long.MAX_VALUE, Long.MAX_VALUE});
        }
    }

    /**
     * intercept vibrate
     *
     * @param message message
     */
    private static void interceptVibrate(MessageObj message) {
        if (message == null) {
            return;
        }
        sMessageList.add(message);
        LogUtils.info(TAG, "intercept vibrate received " + sMessageList.size());
        if (sMessageList.size() >= LIST_CACHE_SIZE) {
            reallyReleaseNotification(new long[]{Long.MAX_VALUE, Long.MAX_VALUE});
        }
    }

    /**
     * release intercepted vibrate and notification
     *
     * @param time msg time and msg id to determine which intercepted vibrate and notification to release
     */
    public static void reallyReleaseNotification(long[] time) {
        if (time == null) {
            LogUtils.error(TAG, "null newest msg time and id, can not release");
            return;
        }
        if (sMessageList.size() == 0 && sNotifyList.size() == 0) {
            LogUtils.error(TAG, "nothing to release");
            return;
        }

        // An item is held back only when both its date and its id are above the given bounds. With
        // bounds {100, 5}, a message dated 120 with id 7 stays, while one with id 4 is released.
        sMessageList.removeIf(message -> {
                // if this msg is older than newest msg received or msg id smaller than newest msg id
                // just release message and remove it
                if (message.getDate() > time[0] && message.getId() > time[1]) {
                    return false;
                }
                // The vibration and sound is played once for each released cached message, not
                // once per flush.
                SendNotificationHelper.notifyByVibrateAndSound(AppHolder.getInstance().getContext());
                LogUtils.error(TAG, "msg " + message.getId() + "notify by vibrate and sound released");
                return true;
            }
        );
        sNotifyList.removeIf(notifyWithTime -> {
                // if this msg is older than newest msg received or msg id smaller than newest msg id
                // just release message and remove it
                if (notifyWithTime.getMsgDate() > time[0] && notifyWithTime.getMsgId() > time[1]) {
                    return false;
                }
                BaseNotification notificationObj = notifyWithTime.getNotify();
                if (notificationObj != null) {
                    notificationObj.showNotification();
                    LogUtils.error(TAG, "msg " + notifyWithTime.getMsgId() + " released");
                } else {
                    LogUtils.error(TAG, "can not get notify");
                }
                return true;
            }
        );
        LogUtils.error(TAG,
            "release msg received and " + sMessageList.size() + " vibrate and " +
                sNotifyList.size() + " notify remained, " +
                "newest msg date: " + time[0] + "newest msg id: " + time[1]);
    }

    /**
     * sync notify, maybe vibrate and sound, too
     * when release action is triggered, preceding notification and vibrate will also be released
     *
     * @param notification notification object
     * @param messageObj message object
     */
    public static void syncNotify(BaseNotification notification, MessageObj messageObj) {
        if ((notification == null) || (messageObj == null)) {
            return;
        }
        Message msg = sHandler.obtainMessage(INTERCEPT_NOTIFICATION,
            new NotificationWithDate(notification, messageObj));
        sHandler.sendMessage(msg);
    }

    /**
     * sync sound, when release action is triggered, preceding notification and vibrate will also be released
     *
     * @param messageObj message object
     */
    public static void syncNotifyByVibrateAndSound(MessageObj messageObj) {
        if (messageObj == null) {
            return;
        }
        Message msg = sHandler.obtainMessage(INTERCEPT_VIBRATE, messageObj);
        sHandler.sendMessage(msg);
    }

    /**
     * release notification
     *
     */
    private static void releaseNotification() {
        if (sHandler == null) {
            return;
        }
        // Debounce: each intercept restarts the 5000 ms timer, so the timeout flush comes only
        // after 5 s with no new item.
        sHandler.removeMessages(NOTIFICATION_TIMEOUT_RELEASE);
        sHandler.sendEmptyMessageDelayed(NOTIFICATION_TIMEOUT_RELEASE, TIMEOUT);
    }

    /**
     * release notification
     * timestamp information is contained for calculation.
     *
     * @param time timestamp
     */
    public static void releaseNotification(long[] time) {
        if (time == null) {
            return;
        }
        Message msg = sHandler.obtainMessage(RELEASE_NOTIFICATION, time);
        sHandler.sendMessage(msg);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * structure for notification with corresponding timestamp
     * for delay release notify later on
     */
    public static class NotificationWithDate {
        private BaseNotification notify;

        private MessageObj message;

        public NotificationWithDate(BaseNotification notification, MessageObj messageObj) {
            notify = notification;
            message = messageObj;
        }

        public long getMsgDate() {
            if (message != null) {
                return message.getDate();
            }
            // A missing message gives 0 for date and id, so an entry like that is always released
            // by the next flush.
            return 0;
        }

        public long getMsgId() {
            if (message != null) {
                return message.getId();
            }
            return 0;
        }

        public BaseNotification getNotify() {
            return notify;
        }
    }

    /**
     * cache manage handler, save time between 2 notifications, release it if not received a second message for 5s
     * or receive notification msg over 5s later
     *
     */
    public static class CacheManageHandler extends Handler {
        public CacheManageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler implementation is called first; the switch below then processes the
            // message.
            super.handleMessage(msg);
            switch (msg.what) {
                // Each intercept caches the item and then restarts the timeout, so anything cached
                // is flushed within TIMEOUT of the last item.
                case INTERCEPT_VIBRATE:
                    if (msg.obj instanceof MessageObj) {
                        // handle vibrate and wait to check for next second message
                        handleInterceptVibrate((MessageObj) msg.obj);
                    }
                    scheduleRelease();
                    LogUtils.info(getTag(), "handler intercept vibrate");
                    break;
                case INTERCEPT_NOTIFICATION:
                    if (msg.obj instanceof NotificationWithDate) {
                        handleInterceptNotification((NotificationWithDate) msg.obj);
                    }
                    scheduleRelease();
                    LogUtils.info(getTag(), "handle intercept notification");
                    break;
                case RELEASE_NOTIFICATION:
                    if (msg.obj instanceof long[]) {
                        reallyReleaseNotification((long[]) msg.obj);
                    }
                    LogUtils.info(getTag(), "handler release notification");
                    break;
                case NOTIFICATION_TIMEOUT_RELEASE:
                    // Long.MAX_VALUE bounds release every cached vibration and notification.
                    reallyReleaseNotification(new long[] {Long.MAX_VALUE, Long.MAX_VALUE});
                    break;
                default:
                    LogUtils.info(getTag(), "handler nothing");
                    break;
            }
        }
    }
}
