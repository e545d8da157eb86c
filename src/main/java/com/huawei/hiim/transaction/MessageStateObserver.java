/*
 * Connects the message engine's callbacks to the app: send failures become notifications through
 * MessageNotificationManager, and incoming messages are counted through StatisticalUtils. One
 * shared instance, created lazily under LOCK, owns both listeners. The two add methods hand the
 * listeners to HwMessageEngine, and each must be called before its callback can fire. The received
 * listener is created on the first addMessageReceivedListener call only, so the context given then
 * is the one kept.
 */
package com.huawei.hiim.transaction;

import android.content.Context;
import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.message.engine.HwMessageEngine;
import com.huawei.hiim.notification.MessageNotificationManager;
import com.huawei.hiim.ui.data.DevicesNameCache;
import com.huawei.hiim.ui.util.StatisticalUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

/**
 * message state observer
 *
 */
public class MessageStateObserver {
    private static final String TAG = "MessageStateObserver";
    private static final Object LOCK = new Object();
    private static MessageStateObserver sInstance;

    private HwMessageEngine.OnMessageSendFailedListener mMsgSendFailedListener;
    private HwMessageEngine.OnMessageReceivedListener mMsgReceivedListener;

    private MessageStateObserver() {
        mMsgSendFailedListener = new HwOnMessageSendFailedListener();
        // Left null until addMessageReceivedListener supplies a context.
        mMsgReceivedListener = null;
    }

    /**
     * get singleton instance
     *
     * @return singleton instance
     */
    public static MessageStateObserver getInstance() {
        // Locking the whole check-and-create keeps concurrent first callers from building two
        // instances.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new MessageStateObserver();
            }
            return sInstance;
        }
    }

    /**
     * add message send failed listener
     * according interface will be called when message state changed
     */
    public void addMessageSendFailedListener() {
        HwMessageEngine.setOnMessageSendFailedListener(mMsgSendFailedListener);
    }

    /**
     * add message receive listener
     * according interface will be called when message received
     * @param context context used by the received listener
     */
    public void addMessageReceivedListener(Context context) {
        // Later calls reuse the existing listener and ignore their context argument.
        if (mMsgReceivedListener == null) {
            mMsgReceivedListener = new HwOnMessageReceivedListener(context);
        }

        HwMessageEngine.setOnMessageReceivedListener(mMsgReceivedListener);
    }

    /**
     * listener for message send failed.
     */
    private static class HwOnMessageSendFailedListener implements HwMessageEngine.OnMessageSendFailedListener {
        @Override
        public void onMessageSendFailed(long messageId, Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // The defaults passed here are thread 0, an empty recipient and a failed count of 0.
            long threadId = BundleHelper.getLong(bundle, "threadId", 0L);
            String recipient = BundleHelper.getString(bundle, "recipient", "");
            int failedMsgs = BundleHelper.getInt(bundle, "failed_count", 0);

            LogUtils.d(TAG, "onMessageSendFailed thread id = " + threadId);
            String recipientName = DevicesNameCache.getNickName(recipient);

            // Uses the cached nickname when one exists, otherwise the raw recipient string, as the
            // notification title.
            recipientName = recipientName != null ? recipientName : recipient;

            // The application-wide context is used because this listener holds no context of its
            // own.
            Context context = AppHolder.getInstance().getContext();

            MessageNotificationManager.notifyMessageSentFailed(context, threadId, recipientName, failedMsgs);
        }
    }

    /**
     * listener for message received.
     */
    private static class HwOnMessageReceivedListener implements HwMessageEngine.OnMessageReceivedListener {
        private Context mContext;

        HwOnMessageReceivedListener(Context context) {
            mContext = context;
        }

        @Override
        public void onMessageReceived(long messageId, Bundle bundle) {
            if (mContext == null || bundle == null) {
                return;
            }
            // Only a status of -1, which is also the default passed for a missing key, lets the
            // report go ahead; any other status returns early.
            int msgState = BundleHelper.getInt(bundle, "message_status", -1);
            if (msgState != -1) {
                return;
            }
            int contentType = BundleHelper.getInt(bundle, "message_content_type", 1);

            // Every report is counted as a handset message, with 1 passed as the default content
            // type.
            StatisticalUtils.reportReceiveMsg(DeviceTypeEnum.HANDSET.ordinal(), contentType);
        }
    }
}
