/*
 * Forwards message receive and send events to one static MeetimeMessageCallback registered through
 * setCallback. Every handler first checks that a callback is registered and its input is non-null;
 * if either is missing it logs and falls back to false, 0 or no action. For the insert handlers,
 * the callback decides whether a message is inserted and supplies the data that MessageDataManager
 * adds to the inbox. setCallback must run before the handlers, or they all take the fallback path.
 */
package com.huawei.caas.messages.engine.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;

public class MeetimeCallBack {
    private static final String TAG = "MeetimeCallBack";

    /**
     * Shared by every handler; null until setCallback runs, and each later call replaces it.
     */
    private static MeetimeMessageCallback sCallback;

    public static void setCallback(MeetimeMessageCallback callback) {
        sCallback = callback;
    }

    public static MeetimeMessageCallback getCallback() {
        return sCallback;
    }

    public static boolean handleRecvMessageIsBlock(Bundle data) {
        if (sCallback == null || data == null) {
            Log.e(TAG, "handleRecvMessageIsBlock param is null.");
            return false;
        }
        return sCallback.blockReceiveMessage(data);
    }

    /**
     * Returns 0 when no callback is set or data is null; otherwise returns whatever
     * beforeMsgInsertDb gives.
     */
    public static int handleStrangersMessage(Bundle data) {
        if (sCallback == null || data == null) {
            Log.e(TAG, "handleStrangersMessage param is null.");
            return 0;
        }
        return sCallback.beforeMsgInsertDb(data);
    }

    public static void handleRecvMessageShouldInsertByApp(HwMessageData info, Context context) {
        if (sCallback == null || info == null) {
            Log.e(TAG, "handleRecvMessageShouldInsertByApp param is null.");
            return;
        }
        int optionType = info.getMsgOptionType();
        int serviceType = info.getMsgServiceType();
        // Received messages qualify for service type 11 or 5. For example, serviceType 11 with
        // optionType 3 reaches shouldAppInsertRecvMessage, while optionType 8 stops here.
        if (serviceType == 11 || serviceType == 5) {
            // option types 8 and 9 are skipped
            if (optionType != 8 && optionType != 9) {
                boolean shouldInsert = sCallback.shouldAppInsertRecvMessage(info);
                Log.d(TAG, "handleMessageRecvCommon, shouldInsert: " + shouldInsert);
                if (shouldInsert) {
                    // The callback's returned object, not info itself, is what gets written to the
                    // inbox.
                    HwMessageData hwMessageData = sCallback.getInsertRecvMessageData(info);
                    MessageDataManager.getInstance().addMessageToInbox(context, hwMessageData);
                    Log.e(TAG, "addMessageToInbox end");
                }
            }
        }
    }

    public static boolean hasDuplicatedBeiDouMessage(Bundle bundle) {
        if (sCallback == null || bundle == null) {
            Log.e(TAG, "hasDuplicatedBeiDouMessage param is null.");
            return false;
        }
        return sCallback.hasDuplicatedBeiDouMessages(bundle);
    }

    public static boolean handleSendMessageIsBlock(MessageParams messageParams) {
        if (sCallback == null || messageParams == null) {
            Log.e(TAG, "handleSendMessageIsBlock param is null.");
            return false;
        }
        return sCallback.blockSendMessage(messageParams);
    }

    public static void handleSendMessageShouldInsertByApp(HwMessageData info, Context context) {
        if (sCallback == null || info == null) {
            Log.e(TAG, "handleSendMessageShouldInsertByApp param is null.");
            return;
        }
        int serviceType = info.getMsgServiceType();
        int optionType = info.getMsgOptionType();
        // Unlike the receive path, only service type 5 qualifies here; type 11 is not inserted for
        // sent messages.
        if (serviceType == 5) {
            // option types 8 and 9 are skipped
            if (optionType != 8 && optionType != 9) {
                boolean shouldInsert = sCallback.shouldAppInsertSentMessage(info);
                Log.d(TAG, "handleSendMessage, shouldInsert: " + shouldInsert);
                if (shouldInsert) {
                    HwMessageData hwMessageData = sCallback.getInsertSentMessageData(info);
                    MessageDataManager.getInstance().addMessageToInbox(context, hwMessageData);
                    Log.e(TAG, "addMessageToInbox end");
                }
            }
        }
    }
}
