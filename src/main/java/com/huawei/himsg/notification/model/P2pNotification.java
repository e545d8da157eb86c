/*
 * Builds and refreshes a progress notification for a point-to-point message transfer, using the
 * base notification's builder and the shared NotificationArgs state. Callers push new values with
 * updateProgress and then call getNotification, which rebuilds the builder from those args each
 * time. The message type in the args picks both the wording (1 for receiving, 2 for sending) and
 * the service that a tap on the notification starts. The isNotify flag set by updateProgress
 * decides whether the timestamp is reset on the next build.
 */
package com.huawei.himsg.notification.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.himsg.R;
import com.huawei.himsg.notification.P2pNotificationHelper;
import com.huawei.himsg.notification.P2pNotificationIntentReceiveService;
import com.huawei.himsg.notification.P2pNotificationIntentSendService;
import com.huawei.meetime.vendor.constant.Constants;

public class P2pNotification extends BaseNotification {
    public P2pNotification(@NonNull Context context, NotificationArgs args) {
        super(context, args);
    }

    /**
     * 进入P2p聊天
     */
    private void addEnterP2pChatPendingIntent() {
        // Type 1 routes the tap to the receive service and type 2 to the send service. Any other
        // value leaves the intent without a component.
        int messageType = mArgs.getMessageType();
        Intent intent = new Intent();
        if (messageType == 1) {
            intent.setClass(mContext, P2pNotificationIntentReceiveService.class);
        }
        if (messageType == 2) {
            intent.setClass(mContext, P2pNotificationIntentSendService.class);
        }
        // With no component set, the method returns before touching the args, so any content
        // intent already stored in them stays in place.
        if (intent.getComponent() == null) {
            LogUtils.info("P2pNotification", "stopP2pForegroundService component null return");
            return;
        }
        intent.setAction("com.huawei.himsg.notification.action.p2p.chat");
        intent.putExtra(NotificationConstants.THREAD_ID, mArgs.getThreadId());
        intent.putExtra(NotificationConstants.MSG_ID, mArgs.getMessageId());
        // The request code is the message ID cast to int, which keeps only the low 32 bits; for
        // example, 4294967297 becomes 1. With FLAG_UPDATE_CURRENT, a matching pending intent is
        // reused and its extras are replaced with this thread and message ID.
        PendingIntent service = PendingIntent.getService(mContext, (int) mArgs.getMessageId(), intent
                , Constants.PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mArgs.setContentPendingIntent(service);
    }

    @Override
    public NotificationCompat.Builder buildP2pNotification() {
        // Relies on the base call to prepare mBuilder, which every following line then adjusts.
        super.buildP2pNotification();
        // Passing false gives a determinate bar, drawn as progress out of the maximum in the args.
        mBuilder.setProgress(mArgs.getMaxProgress(), mArgs.getProgress(), false);
        // Repeated builds for progress updates then refresh the notification without sounding or
        // vibrating again after the first alert.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentTitle(mArgs.getUserName());

        // isNotify is false when updateProgress saw a different message ID, so only a new transfer
        // gets the current time; updates for the same message keep their earlier timestamp.
        if (!mArgs.isNotify()) {
            mBuilder.setWhen(System.currentTimeMillis());
        }
        // Runs before the text is set so the content intent is stored in the args while this same
        // build is still in progress.
        addEnterP2pChatPendingIntent();
        int messageType = mArgs.getMessageType();
        // On the newer style the percentage goes into the content text. On the older style the
        // content text is a fixed line and the percentage moves to the subtext. Types other than 1
        // and 2 get no text from this method.
        if (messageType == 1) {
            if (SystemInfo.isNotificationSupportNewStyle()) {
                mBuilder.setContentText(mContext.getString(
                        R.string.msg_p2p_notification_progress_receive_content,
                        P2pNotificationHelper.formatPercentNumber(mArgs.getProgress(), mArgs.getMaxProgress())));
            } else {
                mBuilder.setContentText(mContext.getString(
                        R.string.msg_p2p_notification_receive_message));
                mBuilder.setSubText(mContext.getString(
                        R.string.msg_p2p_notification_progress_receive_txt,
                        P2pNotificationHelper.formatPercentNumber(mArgs.getProgress(), mArgs.getMaxProgress())));
            }
        }
        if (messageType == 2) {
            if (SystemInfo.isNotificationSupportNewStyle()) {
                mBuilder.setContentText(mContext.getString(
                        R.string.msg_p2p_notification_progress_send_content,
                        P2pNotificationHelper.formatPercentNumber(mArgs.getProgress(), mArgs.getMaxProgress())));
            } else {
                mBuilder.setContentText(mContext.getString(
                        R.string.msg_p2p_notification_send_message));
                mBuilder.setSubText(mContext.getString(
                        R.string.msg_p2p_notification_progress_send_txt,
                        P2pNotificationHelper.formatPercentNumber(mArgs.getProgress(), mArgs.getMaxProgress())));
            }
        }
        return mBuilder;
    }

    /**
     * Rebuilds from the current args on every call, so it reflects the last updateProgress.
     */
    public Notification getNotification() {
        return buildP2pNotification().build();
    }

    /**
     * Marks whether the incoming message ID matches the stored one before overwriting it. For
     * example, a stored ID of 7 updated with 7 sets isNotify true, while 8 sets it false. The
     * maximum progress is not changed here, and nothing happens if no args are held.
     */
    public void updateProgress(int messageType, long messageId, String userName
            , long threadId, int progress) {
        if (mArgs == null) {
            return;
        }
        if (mArgs.getMessageId() == messageId) {
            mArgs.setIsNotify(true);
        } else {
            mArgs.setIsNotify(false);
        }
        mArgs.setMessageType(messageType);
        mArgs.setMessageId(messageId);
        mArgs.setUserName(userName);
        mArgs.setThreadId(threadId);
        mArgs.setProgress(progress);
    }
}
