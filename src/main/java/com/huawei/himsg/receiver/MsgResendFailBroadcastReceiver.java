/*
 * Turns a resend-failure broadcast into a failed-send callback. It reads the failed HwMessageData
 * parcelable from the intent and copies its id, thread id, global id and content type into a new
 * MessageObj with error code 64. It then passes that object and the intent's file status to the
 * sent-failed listener from NotificationResendManager, with isAsync set to false. A null intent,
 * any other action or a missing message is ignored.
 */
package com.huawei.himsg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.himsg.notification.NotificationResendManager;
import com.huawei.himsg.notification.model.MessageObj;

/**
 * MsgResendFailBroadcastReceiver
 */

public class MsgResendFailBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_MSG_RESEND_FAIL = "com.huawei.action.MSG_RESEND_FAIL";

    private static final String TAG = MsgResendFailBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_MSG_RESEND_FAIL.equals(intent.getAction())) {
            // Reads the message stored under the "failed_msg" extra, defaulting to null so that a
            // missing extra ends handling here.
            HwMessageData msg = IntentHelper.getParcelableExtra(intent, "failed_msg", null);
            if (msg == null) {
                return;
            }
            LogUtils.info(TAG, "apply message onReceive msg = " + msg);
            final MessageObj messageObj = new MessageObj();
            messageObj.setId(msg.getMsgId());
            messageObj.setThreadId(msg.getThreadId());
            messageObj.setGlobalMsgId(msg.getGlobalMsgId());
            messageObj.setErrorCode(64);
            messageObj.setContentType(msg.getMsgContentType());
            // With no "file_status" extra, STATUS_NULL is used. A value that is not exactly a
            // FileStatus constant name makes valueOf throw IllegalArgumentException.
            String fileStatusName = IntentHelper.getStringExtra(intent, "file_status")
                    .orElse(FileStatus.STATUS_NULL.name());
            NotificationResendManager.getInstance().getSentFailedListener()
                    .onMessageSentFailed(messageObj, FileStatus.valueOf(fileStatusName), false);
        }
    }
}
