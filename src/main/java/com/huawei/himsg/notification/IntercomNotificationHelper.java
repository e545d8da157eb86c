/*
 * Builds and updates one ongoing notification that summarises incoming intercom voice messages,
 * backed by three static collections. newAudioList holds the queued messages handed to the chat
 * screen, msgDbList holds the matching database rows, and deviceMap maps each queued sender
 * address to a contact name. showIntercomPlayNotification is the entry point. It loads the
 * database row by global id, drops rows older than five minutes, and decides from the top activity
 * whether to notify. It then queues the message, shows the notification or posts an EventBus
 * event, and marks the thread read when the intercom activity is not alive. cancelNotification
 * empties the queue, and clearNotification does the same and also deletes the queued rows.
 */
package com.huawei.himsg.notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.R;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.notification.model.BaseNotification;
import com.huawei.himsg.notification.model.IntercomMessage;
import com.huawei.himsg.notification.model.IntercomMessageEvent;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.notification.model.NotificationArgs;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 对讲通知助手
 */
public class IntercomNotificationHelper {
    private static final String TAG = IntercomNotificationHelper.class.getSimpleName();
    /**
     * Profile data rows, searched by sender address in getNameFromContactsDb.
     */
    private static final Uri PROFILE_URI = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
    /**
     * A single id shared by every notification built here and by cancelNotification, so each new
     * notification takes the place of the last.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Queue cap that addAudio applies only while the intercom activity is not alive.
     */
    private static final int MAX_SIZE = 5;
    /**
     * 1000 * 60 * 5 = 300,000 ms, that is five minutes.
     */
    private static final long FIVE_MILLIS = 1000 * 60 * 5;
    /**
     * newAudioList and msgDbList are parallel: addAudio appends to and removes from both together,
     * so index i in each refers to the same message.
     */
    private static ArrayList<IntercomMessage> newAudioList = new ArrayList<>();
    private static ArrayList<MessageItem> msgDbList = new ArrayList<>();
    /**
     * Keyed by sender address, so its size is the number of distinct senders in the queue, which
     * the notification text uses as a count.
     */
    private static Map<String, String> deviceMap = new HashMap<>();
    /**
     * Tri-state cache: INVALID until isSilent first reads preferences, then ENABLE or DISABLE.
     */
    private static int silent = -1;
    private static final int INVALID = -1;
    private static final int ENABLE = 1;
    private static final int DISABLE = 0;

    /**
     * 取消通知
     *
     * @return 返回newAudioList的副本
     */
    public static ArrayList<IntercomMessage> cancelNotification() {
        NotificationManagerCompat.from(AppHolder.getInstance().getContext()).cancel(
                "com.huawei.himessage.intercom.group", NOTIFICATION_ID);
        // The copy is taken before the clear, so the caller still receives the messages that were
        // queued.
        ArrayList<IntercomMessage> msgList = new ArrayList<>(newAudioList);
        newAudioList.clear();
        msgDbList.clear();
        deviceMap.clear();
        return msgList;
    }

    /**
     * 清除通知并从数据库删除对应消息
     */
    public static void clearNotification() {
        // The copy must be taken before cancelNotification empties msgDbList, or nothing would be
        // deleted.
        ArrayList<MessageItem> msgList = new ArrayList<>(msgDbList);
        LogUtils.info(TAG, "clearNotification : " + msgList.size());
        cancelNotification();
        MessageDbManager.getInstance().deleteMessagesFromDB(msgList,
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * 创建进入消息对话的Intent
     *
     * @param threadId 会话ID
     * @return Intent
     */
    private static Optional<Intent> createEnterMessageChatIntent(long threadId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("thread_id", threadId);
        // The current queue travels with the intent, together with the from-notification flag
        // added next.
        intent.putParcelableArrayListExtra("intercom_extra_audio_list", newAudioList);
        intent.putExtra("intercom_extra_from_notification", true);
        // Always present; the Optional only lets the caller chain map.
        return Optional.of(intent);
    }

    /**
     * 创建对讲消息播报的通知
     *
     * @param context Context
     * @param messageItem MessageItem
     * @return Notification
     */
    private static Optional<BaseNotification> createIntercomPlayNotification(Context context,
            MessageObj messageItem) {
        if (messageItem == null) {
            LogUtils.error(TAG, "createIntercomStatusNotification messageItem is null.");
            return Optional.empty();
        }
        long threadId = messageItem.getThreadId();
        return createEnterMessageChatIntent(messageItem.getThreadId())
                .map(intent -> {
                    intent.setClass(context, NotificationIntentService.class);
                    intent.setAction("com.huawei.himsg.notification.action.intercom");
                    // The request code is the thread id cast to int. With FLAG_UPDATE_CURRENT, a
                    // later notification for the same thread replaces the extras of the earlier
                    // PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getService(
                            context,
                            (int) threadId,
                            intent,
                            Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_IMMUTABLE);
                    NotificationArgs args = new NotificationArgs();
                    args.setChannelId("com.huawei.himessage.intercom.group");
                    args.setSmallIconRes(UiUtils.getNotificationRes());
                    args.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_intercom_play_normal));
                    args.setContentTitle(context.getString(R.string.im_message_meetime_intercom));
                    // The text is built from deviceMap, so it depends on addAudio having already
                    // queued this message.
                    args.setContentText(getNotificationContent(messageItem));
                    args.setContentPendingIntent(pendingIntent);
                    args.setNotificationId(NOTIFICATION_ID);
                    args.setThreadId(messageItem.getThreadId());
                    BaseNotification baseNotification = BaseNotification.newInstance(context, args);
                    addAction(context, baseNotification);
                    return baseNotification;
                });
    }

    /**
     * Makes the notification ongoing, applies the silent setting, and attaches a one-shot delete
     * intent that sends the clear action to the same service, using the notification id as request
     * code.
     */
    private static void addAction(Context context, BaseNotification baseNotification) {
        NotificationArgs args = baseNotification.getArgs();
        // 删除通知的action
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(context, NotificationIntentService.class);
        deleteIntent.setAction("com.huawei.himsg.notification.action.intercom_clear");
        PendingIntent pendingIntent = PendingIntent.getService(
                context, args.getNotificationId(), deleteIntent,
                Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = baseNotification.getBuilder();
        builder.setOngoing(true);
        // 关掉对讲通知铃声
        if (isSilent()) {
            builder.setNotificationSilent();
        }
        builder.setDeleteIntent(pendingIntent);
    }

    /**
     * 移除数据库一条消息
     *
     * @param msgId 消息id
     */
    public static void deleteIntercomMessage(long msgId) {
        // Only the id is set on the item passed to deletion.
        MessageItem messageItem = new MessageItem();
        ArrayList<MessageItem> messageItems = new ArrayList<>();
        messageItem.setId(msgId);
        messageItems.add(messageItem);
        MessageDbManager.getInstance().deleteMessagesFromDB(messageItems,
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * 展示对讲消息播报通知
     *
     * @param messageItem MessageItem
     */
    public static void showIntercomPlayNotification(MessageObj messageItem) {
        LogUtils.info(TAG, "showIntercomPlayNotification");
        // Nothing is shown or queued while the device is in the kicked-out register state.
        if (messageItem == null || RegisterModeUtils.isDeviceInKickout(AppHolder.getInstance().getContext())) {
            return;
        }
        // 只处理对讲类型的消息
        if (messageItem.getType() != 1) {
            return;
        }
        boolean isNeedShow = isNeedShowIntercomStatusNotify(messageItem, AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "showIntercomPlayNotification isNeedShow : " + isNeedShow);
        // Must come before createIntercomPlayNotification, because when isNeedShow is true this
        // call queues the message and fills deviceMap, which the notification text reads.
        IntercomMessage intercomMessage = getIntercomMessageById(messageItem, isNeedShow).orElse(null);
        if (intercomMessage == null) {
            return;
        }
        boolean isAlive = isIntercomActivityAlive(AppHolder.getInstance().getContext());
        // Notify when the intercom screen is not on top, also posting the event if that activity
        // exists in the background. Otherwise, post only the event for the open screen.
        if (isNeedShow) {
            createIntercomPlayNotification(AppHolder.getInstance().getContext(), messageItem)
                    .ifPresent(BaseNotification::showNotification);
            if (isAlive) {
                LogUtils.info(TAG, "showIntercomPlayNotification IntercomMessageEvent background");
                EventBus.getDefault().post(new IntercomMessageEvent(intercomMessage));
            }
        } else {
            LogUtils.info(TAG, "showIntercomPlayNotification IntercomMessageEvent");
            EventBus.getDefault().post(new IntercomMessageEvent(intercomMessage));
        }
        // Runs whatever isNeedShow was, based only on whether the intercom activity exists.
        if (!isAlive) {
            LogUtils.info(TAG, "mark intercom message read when intercom activity is not alive");
            MessageDbManager.getInstance().markAllUnreadMessagesAsRead(messageItem.getThreadId(),
                    AccountUtils.getDeviceType());
        }
    }

    private static void addAudio(IntercomMessage intercomMessage, MessageItem messageItem) {
        boolean isAlive = isIntercomActivityAlive(AppHolder.getInstance().getContext());
        ArrayList<MessageItem> removeMsgList;
        // Example: with four messages queued and the activity not alive, the fifth is appended.
        // The sixth evicts the oldest first. While the activity is alive, the queue grows without
        // a cap.
        if (newAudioList.size() < MAX_SIZE || isAlive) {
            newAudioList.add(intercomMessage);
            msgDbList.add(messageItem);
            deviceMap.put(messageItem.getAddress(), intercomMessage.getDeviceName());
        } else {
            // Safe to remove at index 0 here, because this branch is reached only with five or
            // more entries.
            IntercomMessage temp = newAudioList.remove(0);
            MessageItem messageItemDb = msgDbList.remove(0);
            // The mapping is dropped only when no queued message from the same sender remains.
            if (msgDbList.stream().noneMatch(item -> TextUtils.equals(item.getAddress(), messageItemDb.getAddress()))) {
                deviceMap.remove(messageItemDb.getAddress());
            }
            // The new message takes the freed place, and the evicted message's row is deleted from
            // the database.
            if (temp != null) {
                newAudioList.add(intercomMessage);
                msgDbList.add(messageItem);
                deviceMap.put(messageItem.getAddress(), intercomMessage.getDeviceName());
                removeMsgList = new ArrayList<>();
                removeMsgList.add(messageItemDb);
                MessageDbManager.getInstance().deleteMessagesFromDB(removeMsgList,
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            }
        }
        LogUtils.info(TAG, "addAudio newAudioList size : " + newAudioList.size());
    }

    private static Optional<IntercomMessage> getIntercomMessageById(MessageObj intercomMessageObj, boolean isNeedNotify) {
        MessageItem messageItemObj = MessageDbManager.getInstance().queryMessageByMsgId(intercomMessageObj.getGlobalMsgId()
                , AccountUtils.getAccountId(AppHolder.getInstance().getContext()), false).orElse(null);
        if (messageItemObj != null) {
            // Expired rows are neither queued nor announced, and the caller returns without any
            // notification or event.
            if (isExpire(messageItemObj.getDate())) {
                LogUtils.info(TAG, "intercom message " + messageItemObj.getId() + " more than 5 minutes, do not display.");
                return Optional.empty();
            }
            IntercomMessage intercomMessage = new IntercomMessage();
            intercomMessage.setMsgId(messageItemObj.getId());
            intercomMessage.setDeviceType(messageItemObj.getDeviceType());
            // An empty name, used when no profile row matches, is what getNotificationContent
            // treats as an unnamed sender.
            intercomMessage.setDeviceName(getNameFromContactsDb(messageItemObj.getAddress(), AppHolder.getInstance().getContext()).orElse(""));
            intercomMessage.setRead(false);
            if (messageItemObj.getFirstMessageFileItem() != null) {
                intercomMessage.setAudioUri(messageItemObj.getFirstMessageFileItem().getFileLocalPath());
                // Counted as downloaded exactly when a local file path exists.
                intercomMessage.setDownload(messageItemObj.getFirstMessageFileItem().getFileLocalPath() != null);
            }
            intercomMessage.setThreadId(messageItemObj.getThreadId());
            // Messages are queued only on the notification path; the in-screen event path leaves
            // the queue untouched.
            if (isNeedNotify) {
                addAudio(intercomMessage, messageItemObj);
            }
            intercomMessage.setRecipientIds(intercomMessageObj.getRecipientComId());
            return Optional.of(intercomMessage);
        }
        return Optional.empty();
    }

    private static Optional<String> getNameFromContactsDb(String address, Context context) {
        // Selects profile data rows whose DATA4 equals the address and reads DATA11 from the first
        // row only; a null DATA11 gives an empty result.
        try (Cursor nameCursor = context.getContentResolver().query(PROFILE_URI,
                new String[]{RawContacts.Data.DATA4, RawContacts.Data.DATA11}, "data4 = ?", new String[]{address},
                null)) {
            if (nameCursor != null && nameCursor.moveToFirst()) {
                String name = nameCursor.getString(nameCursor.getColumnIndex(RawContacts.Data.DATA11));
                LogUtils.info(TAG, "name : " + name);
                return Optional.ofNullable(name);
            } else {
                LogUtils.info(TAG,"getNameFromContactsDb empty : " + address);
                return Optional.empty();
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, "query contacts id occurs sql exception.");
            return Optional.empty();
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getProfileLookupUri has IllegalArgumentException");
            return Optional.empty();
        } catch (Exception e) {
            LogUtils.error(TAG, "query contacts id occurs exception.");
            return Optional.empty();
        }
    }

    private static String getNotificationContent(MessageObj messageObj) {
        String content;
        String address = messageObj.getAddress();
        // The name comes from deviceMap, not the contacts query, so an address that is not queued
        // counts as unnamed.
        String deviceName = deviceMap.getOrDefault(address, "");
        Context context = AppHolder.getInstance().getContext();
        // 按发送设备类型选择文案：1、2为手机，3、4为音箱，9为平板
        switch (messageObj.getDeviceType()) {
            case 1:
            case 2:
                if (!TextUtils.isEmpty(deviceName)) {
                    content = context.getString(R.string.im_message_intercom_mobile_phone, deviceName);
                } else {
                    // Example for an unnamed sender: with one distinct sender, the default device
                    // string is returned. With three, the device plural is returned with quantity
                    // 3.
                    if (deviceMap.size() == 1) {
                        return context.getString(R.string.im_message_intercom_default_mobile_phone);
                    }
                    return context.getResources().getQuantityString(
                            R.plurals.im_message_received_multiple_intercom_message_phone,
                            deviceMap.size(), deviceMap.size());
                }
                break;
            case 3:
            case 4:
                if (!TextUtils.isEmpty(deviceName)) {
                    content = context.getString(R.string.im_message_intercom_speaker, deviceName);
                } else {
                    if (deviceMap.size() == 1) {
                        return context.getString(R.string.im_message_intercom_default_speaker);
                    }
                    return context.getResources().getQuantityString(
                            R.plurals.im_message_received_multiple_intercom_message_speaker,
                            deviceMap.size(), deviceMap.size());
                }
                break;
            case 9:
                if (!TextUtils.isEmpty(deviceName)) {
                    content = context.getString(R.string.im_message_intercom_flat_plate, deviceName);
                } else {
                    if (deviceMap.size() == 1) {
                        return context.getString(R.string.im_message_intercom_default_flat_plate);
                    }
                    return context.getResources().getQuantityString(
                            R.plurals.im_message_received_multiple_intercom_message_tablet,
                            deviceMap.size(), deviceMap.size());
                }
                break;
            // Unknown device types use the group-send text whether or not a name exists.
            default:
                content = context.getString(R.string.im_message_my_intercom_group_send);
                break;
        }
        // Example: deviceMap {A: Tom} with a phone gives the single-message string wrapping Tom's
        // text. Adding a second sender switches to the plural with quantity 2.
        if (deviceMap.size() == 1) {
            return context.getString(R.string.im_message_received_intercom_message, content);
        }
        return context.getResources().getQuantityString(R.plurals.im_message_received_multiple_intercom_message,
                deviceMap.size(), content, deviceMap.size());
    }

    private static Optional<String> getTopActivity(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "IntercomNotificationHelper getTopActivity param is null.");
            return Optional.empty();
        }
        // When the app is not in the foreground, this returns empty, which
        // isNeedShowIntercomStatusNotify turns into true.
        boolean appInForeground = HiMsgManagerFactory.getMessageInstance().map(IMessageManager::isAppInForeground).orElse(false);
        if (!appInForeground) {
            LogUtils.info(TAG, "IntercomNotificationHelper getTopActivity param is null.");
            return Optional.empty();
        }
        // Flattened name of the top activity of the first app task; an empty task list gives an
        // empty result.
        return Optional.ofNullable(ActivityManager.class)
                .map(context::getSystemService)
                .map(ActivityManager::getAppTasks)
                .flatMap(list -> CollectionHelper.getValueFromList(list, 0))
                .map(ActivityManager.AppTask::getTaskInfo)
                .map(taskInfo -> taskInfo.topActivity)
                .map(ComponentName::toString);
    }

    private static boolean isExpire(long messageCreatTime) {
        // Rows without a positive date never count as expired.
        if (messageCreatTime <= 0) {
            return false;
        }
        long nowTime = CaasUtil.getCurServerTime();
        // Example: now 1,000,000 and created 600,000 gives a difference of 400,000, which is over
        // 300,000, so the row is expired. A difference of exactly 300,000 is not.
        return ((nowTime - messageCreatTime) > FIVE_MILLIS);
    }

    /**
     * Alive means the message manager can return an activity for this component, whether or not it
     * is on top.
     */
    private static boolean isIntercomActivityAlive(Context intercomMeetimeActivity) {
        if (intercomMeetimeActivity == null) {
            return false;
        }
        ComponentName componentName = new ComponentName(intercomMeetimeActivity,
                "com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomActivity");
        IMessageManager messageInterface = HiMsgManagerFactory.getMessageInstance().orElse(null);
        if (messageInterface == null) {
            return false;
        }
        Activity activity = messageInterface.getActivityByComponentName(componentName.toString()).orElse(null);
        if (activity != null) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isMessageOfTheCurrentThread(MessageObj messageItem, Context context) {
        if (messageItem == null) {
            LogUtils.info(TAG, "This message of the current thread is null.");
            return false;
        }

        // -1 when no controller exists, so it matches only a thread id of -1.
        long currentOpenThreadId = NotificationController.getInstance().map(NotificationController::getOpeningThreadId).orElse(-1L);
        return (messageItem.getThreadId() == currentOpenThreadId);
    }

    private static boolean isNeedShowIntercomStatusNotify(MessageObj messageItem, Context context) {
        if (messageItem == null) {
            LogUtils.warn(TAG, "isNeedShowIntercomStatusNotify messageItem is null.");
            return false;
        }
        // Returns true when the top activity is unknown or is not the intercom screen. When the
        // intercom screen is on top, both branches return false, whichever thread is open.
        return getTopActivity(context) // Optional对象
                .map(topActivity -> {
                    LogUtils.info(TAG, "top activity is: " + topActivity);
                    if (topActivity.contains("com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomActivity")) {
                        if (isMessageOfTheCurrentThread(messageItem, context)) {
                            LogUtils.info(TAG, "This message is in the current thread.");
                            return false;
                        }
                        return false;
                    } else {
                        return true;
                    }
                }).orElse(true);
    }

    /**
     * 是否勿扰
     *
     * @return true/false
     */
    public static boolean isSilent() {
        // Only the first call reads preferences; later calls use the cached value until setSilent
        // changes it.
        if (silent == INVALID) {
            boolean isDisable = SharedPreferencesHelper
                    .getBoolean(AppHolder.getInstance().getContext(), "intercom_quiet_notification", false);
            // A stored true maps to ENABLE, which means silent.
            silent = isDisable ? ENABLE : DISABLE;
        }
        return silent == ENABLE;
    }

    /**
     * 设置对讲勿扰
     *
     * @param isDisable true/false
     */
    public static void setSilent(boolean isDisable) {
        // The cache is updated at once, so isSilent reflects the change without reading
        // preferences again.
        silent = isDisable ? ENABLE : DISABLE;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "intercom_quiet_notification", isDisable);
    }
}
