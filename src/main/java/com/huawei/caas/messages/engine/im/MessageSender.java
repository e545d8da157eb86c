package com.huawei.caas.messages.engine.im;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;

import java.util.List;

/**
 * Classes are mainly used for sending messages. Applications need to initialize the class and set
 * up the listener to send messages
 */
public class MessageSender {
    /**
     * Entry points below check both the instance and its handler and return 1 (or do nothing) when
     * either is null.
     */
    private static final String TAG = MessageSender.class.getSimpleName();

    private static MessageSender sInstance = null;

    private static final Object LOCK = new Object();

    private HandlerThread mMessageHandlerThread = null;

    private MessageSenderHandler mMessageHandler = null;

    private ICaasImService mImService = null;

    /**
     * The applications need to inherit this interface to listen for the sending result of media
     * messages.
     */
    public interface OnMediaMessageSentListener {
        /**
         * callback for message invoked when message has been sent successful.
         *
         * @param messageId id of message sent
         * @param extras extended parameter packets are used for expansion
         */
        void onMessageSent(long messageId, Bundle extras);

        /**
         * callback for message invoked when message has been sent failed.
         *
         * @param messageId id of message
         * @param extras extended parameter packets are used for expansion
         */
        void onMessageSendFailed(long messageId, Bundle extras);
    }

    /**
     * Sending revoked messages
     *
     * @param messageData data instance needs to revoke messages
     * @return result of operation, which is success (0), failed (1)
     */
    public static int revokeMessage(HwMessageData messageData) {
        if (sInstance == null || sInstance.mMessageHandler == null || messageData == null) {
            return 1;
        }
        long msgId = messageData.getMsgId();
        if (msgId <= 0) {
            return 1;
        }
        Bundle data = new Bundle();
        data.putLong("message_id", msgId);
        data.putInt("recipient_device_type", messageData.getRecipientDevType());
        data.putString("message_scenario", messageData.getScenario());
        Message message = sInstance.mMessageHandler.obtainMessage(12);
        message.setData(data);
        message.sendToTarget();
        return 0;
    }

    /**
     * Sending compose state messages
     *
     * @param recipients Destination web address
     * @param serviceType Message service type
     * @param deviceType Message content type
     * @param flag Identifier used to notify the receiver which status is
     */
    public static void sendComposingState(String recipients, int serviceType, int deviceType, boolean flag) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("recipient", recipients);
        data.putInt("message_service_type", serviceType);
        data.putInt("message_content_type", deviceType);
        data.putBoolean("composing_state", flag);
        Message message = sInstance.mMessageHandler.obtainMessage(15);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Set the message status of the conversation to read
     *
     * @param messageData conversation data
     * @return result of operation, which is success (0), failed (1)
     */
    public static int setMessageRead(HwMessageData messageData) {
        if (sInstance == null || sInstance.mMessageHandler == null || messageData == null) {
            return 1;
        }
        long threadId = messageData.getThreadId();
        if (threadId <= 0) {
            return 1;
        }
        Bundle data = new Bundle();
        data.putLong("thread_id", threadId);
        data.putInt("recipient_device_type", messageData.getRecipientDevType());
        data.putInt("message_service_type", messageData.getMsgServiceType());
        Message message = sInstance.mMessageHandler.obtainMessage(16);
        message.setData(data);
        message.sendToTarget();
        return 0;
    }

    /**
     * Revoke a message by id
     *
     * @param messageId id of message
     * @return result of operation, which is success (0), failed (1)
     */
    public static int revokeMessage(long messageId) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return 1;
        }
        if (messageId <= 0) {
            return 1;
        }
        Bundle data = new Bundle();
        data.putLong("message_id", messageId);
        Message message = sInstance.mMessageHandler.obtainMessage(12);
        message.setData(data);
        message.sendToTarget();
        return 0;
    }

    /**
     * Send an compose state message
     *
     * @param messageData message data instance
     * @param state Identifier used to notify the receiver which status is
     */
    public static void sendComposingState(HwMessageData messageData, boolean state) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return;
        }

        if (messageData == null) {
            Log.e(TAG, "sendComposingState message data is null");
            return;
        }

        Message msg = sInstance.mMessageHandler.obtainMessage(18);
        msg.arg1 = (state ? 1 : 0);
        msg.obj = messageData;

        msg.sendToTarget();
    }

    /**
     * Change message status to read by threadId
     *
     * @param threadId Unique id of the message conversation
     * @return 0 if reported successed, 1 while reported failed
     */
    public static int setMessageRead(long threadId) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return 1;
        }
        if (threadId <= 0) {
            return 1;
        }
        Bundle data = new Bundle();
        data.putLong("thread_id", threadId);
        Message message = sInstance.mMessageHandler.obtainMessage(16);
        message.setData(data);
        message.sendToTarget();
        return 0;
    }

    /**
     * Set the message status to read
     *
     * @param messageId id of message
     * @param recipients Destination web address
     * @param messageParams data instance used to update message status.
     * @return 0 if reported successed, 1 while reported failed
     */
    public static int setMessageRead(long messageId, String recipients, MessageParams messageParams) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return 1;
        }
        if (messageId < 0) {
            return 1;
        }
        Bundle data = new Bundle();
        data.putLong("message_id", messageId);
        data.putString("recipient", recipients);
        data.putParcelable("message_content_info", messageParams);
        Message message = sInstance.mMessageHandler.obtainMessage(17);
        message.setData(data);
        message.sendToTarget();
        return 0;
    }

    /**
     * Enabling message sending
     *
     * @param enable True indicates that the message sending is enabled; false indicates that the
     *               message sending is disabled.
     */
    public static void enableSender(boolean enable) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("message_is_enable_ability", enable);
        Message message = sInstance.mMessageHandler.obtainMessage(19);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Forward messages
     *
     * @param forwardMessage Forward message data
     * @return result of operation, which is success (0), failed (1)
     */
    public static int forwardMessage(HwMessageData forwardMessage) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "forwardMessage sInstance or handler is null");
            return 1;
        }
        if (forwardMessage == null || !forwardMessage.isValidForwardMessage()) {
            return 1;
        }
        int contentType = forwardMessage.getMsgContentType();
        List forwardMessages = forwardMessage.getForwardMessageInfoList();
        // The MTS presence flag is written into the message before dispatch so the handler can act
        // on it.
        boolean isForwardHasMts = AdvancedCommonUtils.isFwdListContainMts(forwardMessages);
        forwardMessage.setHasForwardMtsInfo(isForwardHasMts);
        Log.i(TAG, "forwardMessage isForwardHasMts " + isForwardHasMts + "contentType " + contentType
            + " forwardList " + forwardMessages);
        if (contentType == 12) {
            String forwardInfo = GsonUtils.parseJsonString(forwardMessages);
            forwardMessage.setTextContent(forwardInfo);
            sInstance.mMessageHandler.obtainMessage(14, forwardMessage)
                    .sendToTarget();
        } else if (contentType == 11) {
            sInstance.mMessageHandler.obtainMessage(13, forwardMessage)
                    .sendToTarget();
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * Obtain the client key group
     *
     * @return clientKeyGroup array
     */
    public static String[] getClientKeyGroup() {
        if (sInstance == null || sInstance.mImService == null) {
            return null;
        }
        try {
            return sInstance.mImService.getClientKeyGroup();
        } catch (RemoteException e) {
            Log.e(TAG, "getClientKeyGroup RemoteException");
        }
        return null;
    }

    /**
     * Fetchs current time from server.
     *
     * @return current server time. 0 is an error.
     */
    public static long getServerCurrentTime() {
        if (sInstance == null || sInstance.mImService == null) {
            return 0;
        }
        try {
            return sInstance.mImService.getServerCurrentTime();
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occured when get current time from cloud.");
            return 0;
        }
    }

    /**
     * Get an instance of an AIDL
     *
     * @return AIDL class object
     */
    public static ICaasImService getService() {
        if (sInstance != null) {
            return sInstance.mImService;
        }
        return null;
    }

    /**
     * Instance and initialize MessageSender
     *
     * @param context service context.
     * @param service aidl interface for management SDK interaction
     * @hide
     */
    public static void init(Context context, ICaasImService service) {
        // Uses a private lock object rather than the class monitor; at most one instance is ever
        // created.
        synchronized (LOCK) {
            if (sInstance == null && context != null && service != null) {
                sInstance = new MessageSender(context, service);
            }
        }
    }

    /**
     * Resend message.
     *
     * @param messageId id of resend message.
     * @param messageData resend message instance, may be null.
     * @return result of operation, which is success (0), failed (1)
     */
    public static int resendMessage(long messageId, HwMessageData messageData) {
        Log.d(TAG, "resendMessage enter");
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "resendMessage fail as sInstance or handler IS NULL");
            return 1;
        }
        if (messageId <= 0) {
            Log.e(TAG, "resendMessage invalid Id " + messageId);
            return 1;
        }
        if (messageData == null) {
            messageData = new HwMessageData();
        }
        messageData.setMsgId(messageId);
        sInstance.mMessageHandler.obtainMessage(10, messageData).sendToTarget();
        return 0;
    }

    /**
     * Send a message.
     *
     * @param messageData instance of message data.
     * @return result of operation, 1 if not initialized
     */
    public static int sendMessage(HwMessageData messageData) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "sendMessage failed, sInstance or handler is not initialized");
            return 1;
        }
        // Validation and queuing are left to the handler, whose return value is passed through.
        return sInstance.mMessageHandler.schedualSendMessage(messageData);
    }

    /**
     * Send the delivered report of a message.
     *
     * @param messageData instance of message data.
     */
    public static void sendMessageDelivered(HwMessageData messageData) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "sendMessageDelivered, sInstance or handler is not initialized");
            return;
        }
        if (messageData == null) {
            Log.e(TAG, "sendMessageDelivered, message is null");
            return;
        }
        // Delivered reports use what 1; displayed reports use what 11.
        sInstance.mMessageHandler.obtainMessage(1, messageData).sendToTarget();
    }

    /**
     * Send the displayed report of a message.
     *
     * @param messageData instance of message data.
     * @hide
     */
    public static void sendMessageDisplayed(HwMessageData messageData) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "sendMessageDisplayed, sInstance or handler is not initialized");
            return;
        }
        if (messageData == null) {
            Log.e(TAG, "sendMessageDisplayed, message is null");
            return;
        }
        sInstance.mMessageHandler.obtainMessage(11, messageData).sendToTarget();
    }

    /**
     * Send a notification to the cloud.
     *
     * @param messageData instance of message data.
     * @return result of operation, 1 if not initialized
     */
    public static int sendNotifyToCloud(HwMessageData messageData) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "sendNotifyToCloud failed, sInstance is not initialized");
            return 1;
        }
        // Result comes from the handler; 1 only covers the not-initialized case here.
        return sInstance.mMessageHandler.schedualSendNotifyToCloud(messageData);
    }

    /**
     * Send a user choice response.
     *
     * @param messageId source message id
     * @param responseType response type
     * @param responseData response data
     * @return result of operation, 1 if not initialized
     */
    public static int sendUserChoice(int messageId, int responseType, HwMessageData responseData) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            Log.e(TAG, "sendUserChoice failed, sInstance or handler is not initialized");
            return 1;
        }
        // Passes the response straight to the handler without checking it here.
        return sInstance.mMessageHandler.schedualSendUserChoice(messageId, responseType, responseData);
    }

    /**
     * Register the listener for sent messages.
     *
     * @param listener The messageSentListener interface implemented by the application <br>
     * @hide
     */
    public static void setOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return;
        }
        sInstance.mMessageHandler.setOnMessageSentListener(listener);
    }

    /**
     * Set the request delivery status.
     *
     * @param flag mark of the request delivery report
     */
    public static void setRequestDeliveryStatus(int flag) {
        if (sInstance == null || sInstance.mImService == null) {
            return;
        }
        try {
            sInstance.mImService.setRequestDeliveryStatus(flag);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when setRequestDeliveryStatus");
        }
    }

    /**
     * Set the request display status.
     *
     * @param flag mark of the request display report
     */
    public static void setRequestDisplayStatus(int flag) {
        if (sInstance == null || sInstance.mImService == null) {
            return;
        }
        try {
            sInstance.mImService.setRequestDisplayStatus(flag);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when setRequestDisplayStatus.");
        }
    }

    /**
     * Remove listener for send message.
     *
     * @param listener The messageSentListener interface implemented by the application
     * @hide
     */
    public static void unsetOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        if (sInstance == null || sInstance.mMessageHandler == null) {
            return;
        }
        sInstance.mMessageHandler.unsetOnMessageSentListener(listener);
    }

    /**
     * Update the service interface.
     *
     * @param service new service instance.
     */
    public static void updateService(ICaasImService service) {
        if (service == null || sInstance == null) {
            return;
        }
        sInstance.mImService = service;
        if (sInstance.mMessageHandler != null) {
            sInstance.mMessageHandler.updateService(service);
        }
    }

    /**
     * Unlike the receiver, no initial task is queued; the handler only gets work from the static
     * calls.
     */
    private MessageSender(Context context, ICaasImService service) {
        mImService = service;
        mMessageHandlerThread = new HandlerThread("MessageSenderHandler");
        // Initialize thread and handler when constructed
        mMessageHandlerThread.start();
        // A null looper, which happens only if the thread died, falls back to the handler
        // constructor that takes no looper.
        Looper looper = mMessageHandlerThread.getLooper();
        if (looper != null) {
            mMessageHandler = new MessageSenderHandler(context, looper, mImService);
        } else {
            mMessageHandler = new MessageSenderHandler(context, mImService);
            Log.i(TAG, "constructor looper is null case");
        }
    }
}
