/*
 * Handles the broadcast that moves an apply conversation into a chat. It reads the apply id, phone
 * number, devCommId and account id extras and logs masked forms of the first three. It then runs
 * two steps on ThreadExecutor: HwUserManager switches the apply thread to a chat thread, and
 * MessageSwitchUtil switches the apply messages to chat messages. Any other action is ignored.
 */
package com.huawei.himsg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.manager.MessageSwitchUtil;

/**
 * TransferToSessionBroadcastReceiver
 */

public class TransferToSessionBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_APPLY_TRANSFER_TO_SESSION = "com.huawei.action.APPLY_TRANSFER_TO_SESSION";
    private static final String TAG = TransferToSessionBroadcastReceiver.class.getSimpleName();
    private static final String APPLY_ID = "apply_id";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String DEV_COMM_ID = "dev_comm_id";
    private static final String ACCOUNT_ID = "account_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_APPLY_TRANSFER_TO_SESSION.equals(intent.getAction())) {
            // Missing extras become empty strings, so the background steps still run and receive
            // "" rather than null.
            String applyId = IntentHelper.getStringExtra(intent, APPLY_ID).orElse("");
            String phoneNumber = IntentHelper.getStringExtra(intent, PHONE_NUMBER).orElse("");
            String devCommId = IntentHelper.getStringExtra(intent, DEV_COMM_ID).orElse("");
            // The phone number and ids go through the LogUtils masking helpers before logging; the
            // account id is not logged.
            LogUtils.info(TAG, "apply message onReceive phoneNumber=" +
                    LogUtils.toLogSafePhoneNumber(phoneNumber) +
                    ", comId=" + LogUtils.toLogSafeId(devCommId) + ", applyId=" + LogUtils.toLogSafeId(applyId));
            String accountId = IntentHelper.getStringExtra(intent, ACCOUNT_ID).orElse("");
            // Both steps run in a single task, off the main thread that onReceive runs on. They
            // run in order: the thread switch finishes before the messages are switched.
            ThreadExecutor.getInstance().execute(() -> {
                HwUserManager.switchApplyThreadToChatThread(devCommId, phoneNumber, accountId);
                MessageSwitchUtil.switchApplyMessagesToChatMessages(applyId);
            });
        }
    }
}
