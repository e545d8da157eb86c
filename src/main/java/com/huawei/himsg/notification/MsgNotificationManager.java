/*
 * Queues message notifications on one background handler thread and posts them to the system one
 * at a time, at least 200 ms apart, under the new-message channel tag. The public methods only
 * wrap their arguments in Messages for SendHandler, so queue changes, removals and lookups run on
 * that thread in arrival order. A send puts the notification in an insertion-ordered map keyed by
 * id and, if the map was empty, schedules a notify step. Each notify step posts the oldest entry
 * and reschedules itself while entries remain. Removal and clear requests also drop queued
 * entries, so they are never shown, and disabling the calling feature cancels everything.
 */
package com.huawei.himsg.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * NotificationManager
 */
public class MsgNotificationManager {
    private static final String TAG = MsgNotificationManager.class.getSimpleName();
    private static final String THREAD_NAME = "notification_handler";

    /**
     * Milliseconds the handler thread sleeps in hasNotification before it reads the system's
     * active notifications.
     */
    private static final int DELAY_GET_ACTIVE = 30;

    /**
     * Gap in milliseconds between two posts from the pending queue, and the wait before the first
     * post after the queue becomes non-empty.
     */
    private static final int DELAY_NOTIFICATION = 200;

    /**
     * Bundle key for the reminder channel id; handleRemoveReminderNotification uses that id as the
     * cancel tag.
     */
    private static final String NOTIFICATION_TAG = "NOTIFICATION_TAG";

    /**
     * Message codes for SendHandler; codes 6 and 7 are handled instead by handlerStoryMsg, which
     * every message reaches after the main switch.
     */
    private static final int MSG_SEND = 0;

    private static final int MSG_NOTIFY = 1;

    private static final int MSG_REMOVE = 2;

    private static final int MSG_CLEAR_ALL = 3;

    private static final int MSG_CLEAR_PENDING = 4;

    private static final int MSG_GET_ACTIVE = 5;
    private static final int MSG_REMOVE_STORY = 6;
    private static final int MSG_REMOVE_REMIND = 7;

    private static volatile MsgNotificationManager sInstance;

    /**
     * Insertion order matters: notifyFirstNotification takes the first entry, so ids post in the
     * order they were first queued. Re-queuing an existing id replaces its notification but keeps
     * its place. The map is changed on the handler thread, except for the clear in onTerminate.
     */
    private volatile LinkedHashMap<Integer, Notification> pendingNotifications;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private NotificationManager notificationManager;

    /**
     * Field initializers run before this body, so the listener already exists when registered, and
     * the handler thread is started before registration so the listener can post to mHandler.
     */
    private MsgNotificationManager() {
        startHandlerThread();
        pendingNotifications = new LinkedHashMap<>();
        // May be null; each handle method checks it and logs instead of throwing.
        notificationManager =
            AppHolder.getInstance().getContext().getSystemService(NotificationManager.class);
        LoginUtils.addHiCallEnableStateChangeListener(mHiCallEnableListener);
    }

    /**
     * Posts MSG_CLEAR_ALL instead of clearing here, so the queue is only changed on the handler
     * thread; nothing happens when the preference still reports the feature as enabled.
     */
    private LoginUtils.HiCallEnableStateChangeListener mHiCallEnableListener = () -> {
        if (!SharedPreferencesUtils.isHiCallEnable(AppHolder.getInstance().getContext())) {
            mHandler.sendEmptyMessage(MSG_CLEAR_ALL);
        }
    };

    /**
     * The whole method is synchronized, and the second check under the class lock also guarantees
     * that at most one instance is created.
     */
    public static synchronized MsgNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (MsgNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new MsgNotificationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * For each non-null id, drops any queued copy so it is not posted later, cancels it under the
     * new-message tag, and asks NewGroupProcessor to remove the thread with the same numeric
     * value.
     */
    private void handleRemoveNotification(ArrayList<Integer> notificationIdList) {
        if (notificationManager == null) {
            LogUtils.warn(TAG, "invalid notificationManager");
            return;
        }
        LogUtils.warn(TAG, "handleRemoveNotification:" + notificationIdList.toString());
        for (Integer id : notificationIdList) {
            if (id != null) {
                pendingNotifications.remove(id);
                notificationManager.cancel(NotificationChannelManager.CHANNEL_NEW_MSG, id);
                NewGroupProcessor.getInstance().removeThread(id.longValue());
            }
        }
    }

    /**
     * Works like handleRemoveNotification, but cancels under the given reminder channel tag and
     * leaves NewGroupProcessor alone.
     */
    private void handleRemoveReminderNotification(String tag, ArrayList<Integer> notificationIdList) {
        if (notificationManager == null) {
            LogUtils.warn(TAG, "invalid notificationManager");
            return;
        }
        for (Integer id : notificationIdList) {
            if (id != null) {
                pendingNotifications.remove(id);
                notificationManager.cancel(tag, id);
            }
        }
    }

    /**
     * The ids come as a JSON array string, so "[3,5]" cancels ids 3 and 5 under the story channel
     * tag and drops them from the queue. An empty parse result stops with a warning.
     */
    private void handleRemoveStoryNotification(String stringId) {
        if (notificationManager == null) {
            LogUtils.warn(TAG, "invalid notificationManager");
            return;
        }
        List<Integer> stories = JsonUtils.fromJsonArray(stringId, Integer.class);
        if (CollectionHelper.isEmpty(stories)) {
            LogUtils.warn(TAG, "Empty story notification id list");
            return;
        }
        LogUtils.warn(TAG, "handleRemoveStoryNotification");
        for (Integer id : stories) {
            if (id != null) {
                pendingNotifications.remove(id);
                notificationManager.cancel(NotificationChannelManager.CHANNEL_NEW_STORY, id);
            }
        }
    }

    /**
     * Schedules a notify step only on the empty-to-non-empty change, because
     * notifyFirstNotification reschedules itself while entries remain. Example: ids 7 and 9 sent
     * together; the first send schedules MSG_NOTIFY at +200 ms, which posts 7 and schedules +400
     * ms for 9.
     */
    private void handleSendNotification(int arg, Notification notification) {
        LogUtils.warn(TAG, "handleSendNotification notificationId:" + arg);
        if (CollectionHelper.isEmpty(pendingNotifications)) {
            mHandler.sendEmptyMessageDelayed(MSG_NOTIFY, DELAY_NOTIFICATION);
        }
        pendingNotifications.put(arg, notification);
    }

    /**
     * Second dispatch, called by SendHandler after its own switch for every message; codes other
     * than the story and reminder removals fall through here untouched.
     */
    private void handlerStoryMsg(@NotNull Message msg) {
        switch (msg.what) {
            case MSG_REMOVE_STORY:
                if (msg.obj instanceof String) {
                    handleRemoveStoryNotification((String) msg.obj);
                }
                break;
            case MSG_REMOVE_REMIND:
                if (msg.obj instanceof ArrayList) {
                    String tag = BundleHelper.getString(msg.getData(), NOTIFICATION_TAG, "");
                    handleRemoveReminderNotification(tag, (ArrayList<Integer>) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A queued but not yet posted notification counts as present. Otherwise the handler thread
     * sleeps 30 ms, holding up every other message, and then scans the system's active
     * notifications for the new-message tag with the same id.
     */
    private Optional<Notification> hasNotification(int notificationId) {
        if (notificationManager == null) {
            LogUtils.warn(TAG, "invalid notificationManager");
            return Optional.empty();
        }
        if (pendingNotifications.containsKey(notificationId)) {
            return Optional.of(pendingNotifications.get(notificationId));
        }
        SystemClock.sleep(DELAY_GET_ACTIVE);
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            if (statusBarNotification == null) {
                continue;
            }
            if (NotificationChannelManager.CHANNEL_NEW_MSG.equals(statusBarNotification.getTag())
                && statusBarNotification.getId() == notificationId) {
                return Optional.of(statusBarNotification.getNotification());
            }
        }
        return Optional.empty();
    }

    /**
     * Posts only the oldest queued entry, then removes it and schedules the next step 200 ms later
     * if more entries remain, so no burst is ever posted at once.
     */
    private void notifyFirstNotification() {
        if (notificationManager == null) {
            LogUtils.warn(TAG, "invalid notificationManager");
            return;
        }
        Map.Entry<Integer, Notification> entry = null;
        Iterator<Map.Entry<Integer, Notification>> iterator = pendingNotifications.entrySet().iterator();
        if (iterator.hasNext()) {
            entry = iterator.next();
        }
        if (entry != null) {
            // When the account is disabled the entry is dropped and the next post is still
            // scheduled while entries remain. The wake lock is
            // not released on this path.
            if (!SendNotificationHelper.isAccountEnable()) {
                pendingNotifications.remove(entry.getKey());
                if (!CollectionHelper.isEmpty(pendingNotifications)) {
                    mHandler.sendEmptyMessageDelayed(MSG_NOTIFY, DELAY_NOTIFICATION);
                }
                return;
            }
            // The entry is removed after notify, so a lookup by hasNotification during this step
            // still finds it in the queue.
            LogUtils.warn(TAG, "notifyFirstNotification notify:" + entry.getKey());
            notificationManager.notify(NotificationChannelManager.CHANNEL_NEW_MSG, entry.getKey(), entry.getValue());
            pendingNotifications.remove(entry.getKey());
            if (!CollectionHelper.isEmpty(pendingNotifications)) {
                mHandler.sendEmptyMessageDelayed(MSG_NOTIFY, DELAY_NOTIFICATION);
            }
        } else {
            LogUtils.warn(TAG, "no pending notification");
        }
        // Reached after a successful post and when the queue was already empty.
        CaasKitMsgDispatcher.releaseWakeLock();
    }

    /**
     * SendHandler is bound to this thread's looper, so every handleMessage call is serialized on
     * it.
     */
    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mHandler = new SendHandler(mHandlerThread.getLooper());
    }

    /**
     * Afterwards mHandler is null, so the public methods that post messages must not be called
     * after onTerminate.
     */
    private void stopHandlerThread() {
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * 清除待发送的消息通知
     */
    public void clearPendingMsgNotification() {
        mHandler.sendEmptyMessage(MSG_CLEAR_PENDING);
    }

    /**
     * 检查通知栏是否有该id通知
     *
     * @param notificationId   通知id
     * @param ActiveNotificationCallback 回调
     */
    public void getActiveNotification(int notificationId, ActiveNotificationCallback ActiveNotificationCallback) {
        // A null callback returns without queuing a lookup; otherwise the callback runs later on
        // the handler thread, not the caller's thread.
        if (ActiveNotificationCallback == null) {
            return;
        }
        Message msg = Message.obtain(mHandler, MSG_GET_ACTIVE, ActiveNotificationCallback);
        msg.arg1 = notificationId;
        mHandler.sendMessage(msg);
    }

    /**
     * 退出
     */
    public void onTerminate() {
        // Quitting the looper first discards any queued send or notify messages before the map is
        // cleared.
        stopHandlerThread();
        pendingNotifications.clear();
        LoginUtils.removeHiCallEnableStateChangeListener(mHiCallEnableListener);
    }

    /**
     * 删除通知
     *
     * @param notificationIds 通知列表
     */
    public void removeNotification(String channelId, ArrayList<Integer> notificationIds) {
        // Only the new-message channel is handled; any other channel id is ignored without a log.
        if (NotificationChannelManager.CHANNEL_NEW_MSG.equals(channelId)) {
            Message msg = Message.obtain(mHandler, MSG_REMOVE, notificationIds);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The removal runs after delayMillis, and the channel id goes into the message's data Bundle
     * because obj already carries the id list.
     */
    public void removeReminderNotification(String channelId, ArrayList<Integer> notificationIds, long delayMillis) {
        if (NotificationChannelManager.CHANNEL_NEW_STORY_REMINDER.equals(channelId)
            || NotificationChannelManager.CHANNEL_NEW_MOMENT_REMINDER.equals(channelId)) {
            Message msg = Message.obtain(mHandler, MSG_REMOVE_REMIND, notificationIds);
            Bundle data = new Bundle();
            data.putString(NOTIFICATION_TAG, channelId);
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void removeStoryNotification(String channelId, String ids) {
        // The JSON id string is passed through unparsed and decoded on the handler thread.
        if (NotificationChannelManager.CHANNEL_NEW_STORY.equals(channelId)) {
            Message msg = Message.obtain(mHandler, MSG_REMOVE_STORY, ids);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 发送消息通知
     *
     * @param notificationId 通知id
     * @param notification   消息通知
     * @param flag           延迟时间（毫秒）
     */
    public void sendNotification(int notificationId, Notification notification, int flag) {
        // flag is used as the delay in milliseconds before the notification enters the queue; the
        // system post then follows through the 200 ms notify steps.
        if (notification == null) {
            LogUtils.warn(TAG, "invalid notification");
            return;
        }
        Message msg = Message.obtain(mHandler, MSG_SEND, notification);
        msg.arg1 = notificationId;
        mHandler.sendMessageDelayed(msg, flag);
    }

    /**
     * 检查通知栏回调
     */
    public interface ActiveNotificationCallback {
        /**
         * 回调是否存在通知id
         *
         * @param notification 通知
         */
        void onNotificationActive(Optional<Notification> notification);
    }

    /**
     * Inner, non-static class, so it reads and changes the outer manager's queue and handler
     * directly.
     */
    public class SendHandler extends Handler {
        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            LogUtils.warn(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case MSG_SEND:
                    if (msg.obj instanceof Notification) {
                        handleSendNotification(msg.arg1, (Notification) msg.obj);
                    }
                    break;
                case MSG_NOTIFY:
                    notifyFirstNotification();
                    break;
                case MSG_REMOVE:
                    if (msg.obj instanceof ArrayList) {
                        handleRemoveNotification((ArrayList<Integer>) msg.obj);
                    }
                    break;
                // Empties the queue, removes the pending notify step, and cancels every
                // notification this app has posted; MSG_CLEAR_PENDING does the first two but
                // leaves shown notifications.
                case MSG_CLEAR_ALL:
                    pendingNotifications.clear();
                    if (mHandler.hasMessages(MSG_NOTIFY)) {
                        mHandler.removeMessages(MSG_NOTIFY);
                    }
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }
                    break;
                case MSG_CLEAR_PENDING:
                    pendingNotifications.clear();
                    if (mHandler.hasMessages(MSG_NOTIFY)) {
                        mHandler.removeMessages(MSG_NOTIFY);
                    }
                    break;
                case MSG_GET_ACTIVE:
                    // The lookup result is delivered synchronously on the handler thread, after
                    // hasNotification returns.
                    if (msg.obj instanceof ActiveNotificationCallback) {
                        ((ActiveNotificationCallback) msg.obj).onNotificationActive(
                            hasNotification(msg.arg1));
                    }
                    break;
                default:
                    break;
            }
            // Runs for every code; MSG_REMOVE_STORY and MSG_REMOVE_REMIND reach their handlers
            // only through this call.
            handlerStoryMsg(msg);
        }
    }
}
