/*
 * Builds and posts the notifications of p2p file transfers. For the foreground services,
 * handleServiceIntent reads the transfer's extras, picks the receive or send progress notification
 * by message type and either promotes the service with it or just reposts it; the chat action
 * instead opens the transfer's chat. For status and pause notifications, createStatusNotification
 * builds one notification per message, whose id is the message id narrowed to int, and
 * createServicePendingIntent routes its tap and buttons to NotificationIntentService with the
 * thread and message ids. cancelP2pPauseNotification removes one by the status channel tag and the
 * same narrowed id.
 */
package com.huawei.himsg.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.notification.model.BaseNotification;
import com.huawei.himsg.notification.model.NotificationArgs;
import com.huawei.himsg.notification.model.NotificationConstants;
import com.huawei.himsg.notification.model.P2pNotification;
import com.huawei.himsg.notification.model.P2pReceiveNotification;
import com.huawei.himsg.notification.model.P2pSendNotification;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.meetime.vendor.constant.Constants;

import java.text.NumberFormat;

/**
 * p2p文件传输通知助手: the progress notification of the two p2p foreground services (type 1 receive,
 * type 2 send), and the status notifications (finished, failed, paused) tagged with the status
 * channel and keyed by message id, which NotificationIntentService clears when tapped.
 */
public class P2pNotificationHelper {
    /**
     * 前台服务启动或刷新进度的action
     */
    public static final String ACTION_P2P = "com.huawei.himsg.notification.action.p2p";

    /**
     * 点击进度通知进入会话的action
     */
    public static final String ACTION_P2P_CHAT = "com.huawei.himsg.notification.action.p2p.chat";

    private static final String TAG = "P2pNotificationHelper";

    /**
     * Progress is shown on a 0 to 100 scale.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Fixed ids, one per direction: a receive and a send transfer each keep their own progress
     * notification, and each update of one direction replaces its previous one.
     */
    private static final int RECEIVE_NOTIFICATION_ID = 2001;

    private static final int SEND_NOTIFICATION_ID = 2002;

    /**
     * Only this type value means receive; any other type, 0 included, is treated as send
     * throughout this class.
     */
    private static final int MESSAGE_TYPE_RECEIVE = 1;

    /**
     * Static-only helper; never instantiated.
     */
    private P2pNotificationHelper() {
    }

    /**
     * 判断p2p功能是否关闭
     *
     * @param messageType 消息类型
     * @return 是否为不支持的p2p消息
     */
    public static boolean isUnSupportP2pMessage(int messageType) {
        // Delegates unchanged to P2pUtils.
        return P2pUtils.isUnSupportP2pMessage(messageType);
    }

    /**
     * 格式化进度百分比
     *
     * @param progress 当前进度
     * @param maxProgress 最大进度
     * @return 百分比文本, 0% when the max is not positive
     */
    public static String formatPercentNumber(int progress, int maxProgress) {
        // Guards division by zero: max 0 or below yields ratio 0. Example: 45 of 100 gives 0.45, 1
        // of 3 gives about 0.333.
        double ratio = maxProgress > 0 ? (double) progress / maxProgress : 0d;
        // Formatted in the default locale's percent style, which rounds to whole percent, so 0.45
        // becomes "45%" and 0.333 becomes "33%" in English locales.
        return NumberFormat.getPercentInstance().format(ratio);
    }

    /**
     * 显示p2p传输状态通知
     *
     * @param messageItem 消息
     * @param contentText 通知内容
     */
    public static void showP2pStatusNotification(MessageItem messageItem, String contentText) {
        // A null message is logged and ignored, so no notification is posted.
        if (messageItem == null) {
            LogUtils.info(TAG, "showP2pStatusNotification messageItem null");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        // The status notification's tap sends the acknowledge action to NotificationIntentService.
        BaseNotification notification = createStatusNotification(context, messageItem, contentText,
                NotificationIntentService.ACTION_KNOW);
        notification.showNotification();
    }

    /**
     * 显示p2p传输暂停通知, with the cancel, wait for WLAN and continue on mobile data actions
     *
     * @param messageItem 消息
     */
    public static void showP2pPauseNotification(MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.info(TAG, "showP2pPauseNotification messageItem null");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        // Type 1 picks the receive wording; every other type picks the send wording.
        boolean isReceive = messageItem.getType() == MESSAGE_TYPE_RECEIVE;
        String contentText = context.getString(isReceive
                ? R.string.msg_p2p_notification_connected_receive_network_message
                : R.string.msg_p2p_notification_connected_send_network_message);
        // The body tap also sends the acknowledge action, while the three buttons below each send
        // their own action.
        BaseNotification notification = createStatusNotification(context, messageItem, contentText,
                NotificationIntentService.ACTION_KNOW);
        // Each button gets its own PendingIntent because the action is mixed into the request
        // code, so the cancel, wait and continue buttons do not overwrite one another.
        notification.addAction(createAction(context, messageItem, android.R.string.cancel,
                NotificationIntentService.ACTION_PAUSE_CANCEL));
        notification.addAction(createAction(context, messageItem, R.string.msg_p2p_notification_wait_wlan,
                NotificationIntentService.ACTION_WAITWLAN));
        notification.addAction(createAction(context, messageItem,
                R.string.msg_p2p_notification_continue_mobile_network, NotificationIntentService.ACTION_ALLOWCELLDATA));
        // Set on the builder before showNotification so the posted notification carries it:
        // ongoing keeps it from being swiped away, while autoCancel from createStatusNotification
        // still removes it on tap.
        notification.getBuilder().setOngoing(true);
        notification.showNotification();
    }

    /**
     * 取消p2p传输暂停通知
     *
     * @param messageItem 消息
     */
    public static void cancelP2pPauseNotification(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        // Cancels by tag and id together, the status channel id and the message id narrowed to
        // int, so it only removes a notification posted with that same pair.
        NotificationManagerCompat.from(AppHolder.getInstance().getContext())
                .cancel(NotificationChannelManager.CHANNEL_P2P_STATUS_MSG, (int) messageItem.getId());
    }

    /**
     * Handles an intent sent to a p2p foreground service: the progress action starts the service in
     * the foreground with the progress notification or refreshes it; the chat action opens the
     * chat of the transfer.
     *
     * @param service the receive or send service
     * @param intent the intent it was started with
     */
    static void handleServiceIntent(@NonNull Service service, Intent intent) {
        // A null intent gives a null action and ends in the unknown-action branch with only a log
        // line.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_P2P_CHAT.equals(action)) {
            enterP2pChat(service, intent);
            return;
        }
        if (!ACTION_P2P.equals(action)) {
            LogUtils.info(TAG, "handleServiceIntent unknown action");
            return;
        }
        // Missing extras fall back to defaults: type 0 selects the send notification and id, ids
        // become 0, the user name becomes an empty string rather than null, and progress becomes
        // 0.
        int messageType = IntentHelper.getIntExtra(intent, NotificationConstants.P2P_MESSAGE_TYPE, 0);
        long messageId = IntentHelper.getLongExtra(intent, NotificationConstants.MSG_ID, 0L);
        long threadId = IntentHelper.getLongExtra(intent, NotificationConstants.THREAD_ID, 0L);
        String userName = IntentHelper.getStringExtra(intent, NotificationConstants.P2P_USER_NAME).orElse("");
        int progress = IntentHelper.getIntExtra(intent, NotificationConstants.P2P_PROGRESS, 0);
        boolean isProgress = IntentHelper.getBooleanExtra(intent, NotificationConstants.P2P_IS_PROGRESS, false);

        // The progress channel is set up before anything is posted on it.
        NotificationChannelManager.getInstance().createP2pProgressMsgChannel(service);
        boolean isReceive = messageType == MESSAGE_TYPE_RECEIVE;
        int notificationId = isReceive ? RECEIVE_NOTIFICATION_ID : SEND_NOTIFICATION_ID;
        NotificationArgs args = new NotificationArgs();
        args.setChannelId(NotificationChannelManager.CHANNEL_P2P_PROGRESS_MSG);
        args.setSmallIconRes(UiUtils.getNotificationRes());
        args.setMaxProgress(MAX_PROGRESS);
        args.setNotificationId(notificationId);
        // The notification object is chosen to match the same direction as the id above.
        P2pNotification notification = isReceive ? P2pReceiveNotification.getInstance(service, args)
                : P2pSendNotification.getInstance(service, args);
        notification.updateProgress(messageType, messageId, userName, threadId, progress);
        // With isProgress set, startForeground promotes the service using this notification;
        // otherwise notify only reposts under the same id. Example: a receive update with
        // isProgress false calls notify with id 2001 and does not touch the service's foreground
        // state.
        if (isProgress) {
            service.startForeground(notificationId, notification.getNotification());
        } else {
            NotificationManagerCompat.from(service).notify(notificationId, notification.getNotification());
        }
    }

    private static void enterP2pChat(Context context, Intent intent) {
        // A fresh intent carries only the thread id, message id and the enter-p2p-chat flag; the
        // service intent's other extras are not passed on, and missing ids arrive as 0.
        Intent chatIntent = new Intent();
        chatIntent.putExtra(NotificationConstants.THREAD_ID,
                IntentHelper.getLongExtra(intent, NotificationConstants.THREAD_ID, 0L));
        chatIntent.putExtra(NotificationConstants.MSG_ID,
                IntentHelper.getLongExtra(intent, NotificationConstants.MSG_ID, 0L));
        chatIntent.putExtra(NotificationConstants.P2P_ACTION_ENTER_P2P_CHAT, true);
        chatIntent.setClassName(context, NotificationConstants.CHAT_ACTIVITY);
        // NEW_TASK is required because the context here is a Service, not an activity.
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationUtils.collapseStatusBar(context);
        ActivityHelper.startActivity(context, chatIntent);
    }

    private static BaseNotification createStatusNotification(Context context, MessageItem messageItem,
            String contentText, String action) {
        // The status channel is set up before the notification using it is built.
        NotificationChannelManager.getInstance().createP2pStateMsgChannel(context);
        NotificationArgs args = new NotificationArgs();
        args.setChannelId(NotificationChannelManager.CHANNEL_P2P_STATUS_MSG);
        args.setSmallIconRes(UiUtils.getNotificationRes());
        // Title by direction: type 1 gets the receive title, any other type the send title.
        args.setContentTitle(context.getString(messageItem.getType() == MESSAGE_TYPE_RECEIVE
                ? R.string.msg_p2p_notification_receive_message : R.string.msg_p2p_notification_send_message));
        // Null or empty content becomes "", so the text is never null.
        args.setContentText(TextUtils.isEmpty(contentText) ? "" : contentText);
        args.setAutoCancel(true);
        // The long message id is narrowed to int: ids within int range are used as they are,
        // larger ones keep only their low 32 bits. cancelP2pPauseNotification narrows the same way
        // so its id matches.
        args.setNotificationId((int) messageItem.getId());
        args.setMessageId(messageItem.getId());
        args.setThreadId(messageItem.getThreadId());
        // The body tap goes to NotificationIntentService with the given action.
        args.setContentPendingIntent(createServicePendingIntent(context, messageItem, action));
        return BaseNotification.newInstance(context, args);
    }

    private static NotificationCompat.Action createAction(Context context, MessageItem messageItem, int titleRes,
            String action) {
        // Icon 0 adds the button with no icon; the title comes from the given string resource.
        return new NotificationCompat.Action.Builder(0, context.getString(titleRes),
                createServicePendingIntent(context, messageItem, action)).build();
    }

    private static PendingIntent createServicePendingIntent(Context context, MessageItem messageItem,
            String action) {
        // Explicit service intent: every status tap and button reaches NotificationIntentService,
        // carrying its action string.
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(action);
        intent.putExtra(NotificationConstants.THREAD_ID, messageItem.getThreadId());
        // Thread and message ids ride as extras. With FLAG_UPDATE_CURRENT, an existing matching
        // PendingIntent has its extras replaced by these rather than kept.
        intent.putExtra(NotificationConstants.MSG_ID, messageItem.getId());
        // The action is part of the request code so that the buttons of one message keep their own
        // PendingIntents.
        return PendingIntent.getService(context, (int) messageItem.getId() + action.hashCode(), intent,
                Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
