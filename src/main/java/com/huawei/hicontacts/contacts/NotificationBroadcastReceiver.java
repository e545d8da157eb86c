/*
 * Handles the broadcasts sent when a user taps or swipes away a message notification. onReceive
 * reads the action, the notification index and the apply id from the intent. A tap opens the
 * contact detail screen, built from the JSON request in the extras, and then clears the unread
 * state. A swipe only clears the unread state. Clearing marks the message read and seen and
 * removes the notification, on a shared thread pool rather than the broadcast thread. Each of the
 * two handled actions reports its own analytics event code.
 */
package com.huawei.hicontacts.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.HiContactObserverUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * 相加通知栏小红点, 处理点击通知栏和删除通知栏事件, 由于Notification是属于系统的, 在返回contacts应用中需要来自系统
 * 广播消息来接收通知栏的一系列事件
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationBroadcastReceiver";

    /**
     * Default for notificationId when the extra is absent. The index is only logged: notification
     * removal goes by applyId.
     */
    private static final int INVALID_INDEX = -1;

    public static final String NOTIFICATION_INDEX = "notification_index";

    public static final String MSG_NOTIFICATION_CLICKED = "com.huawei.action.MSG.SHOW_NOTIFICATION_CLICKED";

    // 点击消息通知栏删除后广播的Action
    public static final String MSG_NOTIFICATION_CANCEL =
            "com.huawei.action.MSG.SHOW_NOTIFICATION_CANCELLED";

    public static final String MSG_REPLY_NOTIFICATION_CLICKED =
        "com.huawei.action.MSG.REPLY_SHOW_NOTIFICATION_CLICKED";

    public static final String MSG_REPLY_NOTIFICATION_CANCEL =
            "com.huawei.action.MSG.REPLY_SHOW_NOTIFICATION_CANCELLED";

    public static final String APPLY_ID = "applyId";

    public static final String MESSAGE_BODY = "message_body";

    public static final String MESSAGE_NICK_NAME = "message_nick_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // A missing or empty action returns early, so neither the detail screen nor the read-state
        // update runs.
        String action = IntentHelper.getAction(intent);
        if (TextUtils.isEmpty(action)) {
            Log.info(TAG, "NotificationBroadcastReceiver action null");
            return;
        }
        int notificationId = IntentHelper.getIntExtra(intent, NOTIFICATION_INDEX, INVALID_INDEX);
        String applyId = IntentHelper.getStringExtra(intent, APPLY_ID);
        Log.info(TAG, "notificationId = " + notificationId + ",action = " + intent.getAction());
        // 点击通知栏,需要删除小红点
        if (MSG_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            // The detail screen takes its apply id from the parsed message body, while the read
            // and seen update below uses the applyId extra. The two values are read independently.
            gotoContactDetailFromRequest(context, intent);

            updateMsgReadAndSeenAndCancelNotification(context, notificationId, applyId);
            HiAnalyticsHelper.report(6040);
        } else if (MSG_NOTIFICATION_CANCEL.equals(intent.getAction())) {
            // 向左滑动删除通知栏,需要删除小红点
            updateMsgReadAndSeenAndCancelNotification(context, notificationId, applyId);
            HiAnalyticsHelper.report(6041);
        } else {
            // 其他的通知栏处理
            Log.info(TAG, "Other notification action");
        }
    }

    private void gotoContactDetailFromRequest(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Intent contactDetailIntent = new Intent();
        // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP brings back
        // an existing instance of the target screen on the task's back stack instead of stacking
        // another on top of it.
        contactDetailIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contactDetailIntent.setClassName(
                context, "com.huawei.hicontacts.activities.ContactDetailActivity");
        String messageStr = IntentHelper.getStringExtra(intent, MESSAGE_BODY);
        NotifyPhoneNumberReq req = GsonUtils.parseObject(messageStr, NotifyPhoneNumberReq.class);
        // If the body does not parse, no activity is started, but onReceive still clears the read
        // state afterwards.
        if (req == null) {
            return;
        }
        String messageNickName = IntentHelper.getStringExtra(intent, MESSAGE_NICK_NAME);
        // The raw JSON is forwarded alongside the individual fields copied from it below.
        contactDetailIntent.putExtra("request_dmq", messageStr);
        contactDetailIntent.putExtra("is_stranger_from_request", true);
        contactDetailIntent.putExtra(
                "apply_id", req.getApplyId());
        contactDetailIntent.putExtra(
                "contact_display_name", messageNickName);
        contactDetailIntent.putExtra(
                "apply_msg", req.getExtInfo().getApplyMsg());
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
        // Picks the other party of the request. With stored account "A", a request from "A" to "B"
        // gives "B". A request from "B" to "A" also gives "B".
        String accountId = hmsInfo.equals(req.getFromAccountId())
                ? req.getToAccountId() : req.getFromAccountId();
        contactDetailIntent.putExtra(
                "account_id", accountId);
        contactDetailIntent.putExtra("apply_config_info",
                req.getExtInfo().getApplyConfigInfo());
        ActivityStartHelper.startActivity(context, contactDetailIntent);
    }

    private void updateMsgReadAndSeenAndCancelNotification(
            Context context, int notificationId, String applyId) {
        Log.info(TAG, "updateMsgReadAndSeen notificationId = " + notificationId);
        // The updates run asynchronously, so onReceive returns before they finish. The lambda
        // keeps the receiver's context and applyId.
        ContactsThreadPool.getInstance().execute(
                () -> {
                    HiContactObserverUtils.updateMsgRead(context,
                            HiContactObserverUtils.getMsgUriBuild(context).buildUpon(), applyId);
                    HiContactObserverUtils.updateMsgSeen(context,
                            HiContactObserverUtils.getMsgUriBuild(context).buildUpon(), applyId);
                    // The notification is removed only after both the read and the seen updates
                    // have been issued.
                    HiContactObserverUtils.removeNotificationByApplyId(context, applyId);
                });
    }
}
