package com.huawei.caas.messages.engine.im;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.common.MeetimeMessageCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.ThreadData;

import java.util.List;

public class HwMsgManager {
    /**
     * Ret ok
     */
    public static final int RET_OK = 0;

    /**
     * Ret err
     */
    public static final int RET_ERR = 1;

    /**
     * Invalid parameter
     */
    public static final int RET_ERR_INVALID_PARAM = 2;

    /**
     * File dir creating error
     */
    public static final int RET_FILE_DIR_ERR = 3;

    // send message type
    /**
     * Message type normal
     */
    public static final int MESSAGE_TYPE_NORMAL = 1;

    /**
     * Message request delivery
     */
    public static final int MESSAGE_TYPE_DELIVERY = 2;

    /**
     * Message request displayed
     */
    public static final int MESSAGE_TYPE_DISPLAY = 3;


    /**
     * Message type revoke
     */
    public static final int MESSAGE_TYPE_REVOKE = 4;


    /**
     * Message type burn
     */
    public static final int MESSAGE_TYPE_BURN = 5;

    /**
     * Message type Anonymous
     */
    public static final int MESSAGE_TYPE_ANONYMOUS = 6;

    /**
     * Message type stealth
     */
    public static final int MESSAGE_TYPE_STEALTH = 7;

    /**
     * Message type story reply
     */
    public static final int MESSAGE_TYPE_STORYREPLY = 11;

    /**
     * Message type burn readsend
     */
    public static final int MESSAGE_TYPE_BURN_READSEND = 18;

    /**
     * Message type intercom
     */
    public static final int MESSAGE_TYPE_INTERCOM = 20;

    /**
     * Message type stranger check
     */
    public static final int MESSAGE_TYPE_STRANGER_CHECK = 21;

    /**
     * Message type content text
     */
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
    /**
     * Message type content audio
     */
    public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;


    /**
     * Message type content video
     */
    public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;


    /**
     * Message type content picture
     */
    public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;

    /**
     * Message type content file
     */
    public static final int MESSAGE_CONTENT_TYPE_FILE = 5;

    /**
     * Message type content emotions
     */
    public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;

    /**
     * Message type content location
     */
    public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;

    /**
     * Message type content forward
     */
    public static final int MESSAGE_CONTENT_TYPE_FORWARD = 11;

    /**
     * Message type content merged forward
     */
    public static final int MESSAGE_CONTENT_TYPE_MERGED_FORWARD = 12;

    /**
     * Message type content v card
     */
    public static final int MESSAGE_CONTENT_TYPE_VCARD = 13;

    /**
     * Message type content share product
     */
    public static final int MESSAGE_CONTENT_TYPE_SHARE_PRODUCT = 15;

    /**
     * Message type content share quick video
     */
    public static final int MESSAGE_CONTENT_TYPE_SHARE_QUICK_VIDEO = 16;

    /**
     * Message type content share web
     */
    public static final int MESSAGE_CONTENT_TYPE_SHARE_WEB = 17;

    /**
     * Message type content share music
     */
    public static final int MESSAGE_CONTENT_TYPE_SHARE_MUSIC = 18;

    /**
     * Message type content share meetime
     */
    public static final int MESSAGE_CONTENT_TYPE_SHARE_MEETIME = 23;

    /**
     * Message type multi media message
     */
    public static final int MESSAGE_CONTENT_TYPE_MULTI_MEDIA_MSG = 21;

    /**
     * Message type p2p file
     */
    public static final int MESSAGE_CONTENT_TYPE_P2P_FILE = 25;

    /**
     * Message type p2p video
     */
    public static final int MESSAGE_CONTENT_TYPE_P2P_VIDEO = 26;

    /**
     * Message type hidrive file
     */
    public static final int MESSAGE_CONTENT_TYPE_HIDRIVE_FILE = 27;

    /**
     * Message type hidrive video
     */
    public static final int MESSAGE_CONTENT_TYPE_HIDRIVE_VIDEO = 28;

    /**
     * Message type pesonification card
     */
    public static final int MESSAGE_CONTENT_TYPE_PERSONIFICATION_CARD = 29;

    /**
     * Message type long video card
     */
    public static final int MESSAGE_CONTENT_TYPE_LONG_VIDEO_CARD = 30;

    /**
     * Message type content video message
     */
    public static final int MESSAGE_CONTENT_TYPE_VIDEO_MESSAGE = 31;

    /**
     * Message service type chat
     */
    public static final int MESSAGE_SERVICE_TYPE_CHAT = 5;

    /**
     * Message service type board
     */
    public static final int MESSAGE_SERVICE_TYPE_BOARD = 4;

    /**
     * Message service type group
     */
    public static final int MESSAGE_SERVICE_TYPE_GROUP = 7;

    /**
     * Message service type a2p
     */
    public static final int MESSAGE_SERVICE_TYPE_A2P = 8;

    /**
     * Message service type batch msg
     */
    public static final int MESSAGE_SERVICE_TYPE_BATCH_MSG = 11;

    /**
     * Message service type cloud sys notify
     */
    public static final int MESSAGE_SERVICE_TYPE_CLOUD_SYS_NOTIFY = 13;

    /**
     * Sender key
     */
    public static final String KEY_SENDER = "sender";

    /**
     * Recipient key
     */
    public static final String KEY_RECIPIENT = "recipient";

    /**
     * Recipient phone number key
     */
    public static final String KEY_RECIPIENT_PHONE_NUM = "recipient_phone_number";

    /**
     * Sender phone number key
     */
    public static final String KEY_SENDER_PHONE_NUM = "sender_phone_number";

    /**
     * File url key
     */
    public static final String KEY_FILE_URL = "file_url";

    /**
     * File size key
     */
    public static final String KEY_FILE_SIZE = "file_size";

    /**
     * File duration key
     */
    public static final String KEY_FILE_DURATION = "file_duration";

    /**
     * File sound wave key
     */
    public static final String KEY_FILE_SOUND_WAVE = "file_sound_wave";

    /**
     * File note key
     */
    public static final String KEY_FILE_NOTE = "file_note";

    /**
     * File path key
     */
    public static final String KEY_FILE_PATH = "file_path";

    /**
     * File name key
     */
    public static final String KEY_FILE_NAME = "file_name";

    /**
     * Message time key
     */
    public static final String KEY_MESSAGE_TIME = "message_time";

    /**
     * Message service type key
     */
    public static final String KEY_MESSAGE_SERVICE_TYPE = "message_service_type";

    /**
     * Message content type key
     */
    public static final String KEY_MESSAGE_CONTENT_TYPE = "message_content_type";

    /**
     * Message operation type key
     */
    public static final String KEY_MESSAGE_OP_TYPE = "message_operation_ype";

    /**
     * Message content key
     */
    public static final String KEY_MESSAGE_CONTENT = "message_content";

    /**
     * Message global msgId key
     */
    public static final String KEY_GLOBAL_MSG_ID = "global_msgid";

    /**
     * Message ref global msgId key
     */
    public static final String KEY_REF_GLOBAL_MSG_ID = "ref_global_msgid";

    /**
     * Message story topic id key
     */
    public static final String KEY_MESSAGE_STORY_TOPIC_ID = "message_story_topid_id";

    /**
     * Message story comment id key
     */
    public static final String KEY_MESSAGE_STORY_COMMENT_ID = "message_story_comment_id";

    /**
     * Message chat type key
     */
    public static final String KEY_MESSAGE_CHAT_TYPE = "message_chat_type";

    /**
     * Message status key
     */
    public static final String KEY_MESSAGE_STATUS = "message_status";

    /**
     * Message read status key
     */
    public static final String KEY_MESSAGE_READ_STATUS = "message_read_status";

    /**
     * Message display enble key
     */
    public static final String KEY_MESSAGE_DISPLAY_ENABLE = "message_display_enable";

    /**
     * Message delivery enble key
     */
    public static final String KEY_MESSAGE_DELIVERY_ENABLE = "message_delivery_enable";

    /**
     * Message sequence key
     */
    public static final String KEY_MSG_SEQUENCE = "msg_sequence";

    /**
     * Group Id key
     */
    public static final String KEY_GROUP_ID = "group_id";

    /**
     * Message failed count key
     */
    public static final String KEY_FAILED_COUNT = "failed_count";

    /**
     * Message thread id key
     */
    public static final String KEY_THREAD_ID = "threadId";

    /**
     * Default value of message sequence
     */
    public static final long MSGSEQ_DEFAULT_VALUE = -1;

    /**
     * Config unverified
     */
    public static final int MSG_CONFIG_UNVERIFIED = 1;

    /**
     * Config animated
     */
    public static final int MSG_CONFIG_ANIMATED = 2;

    /**
     * Normal device type
     */
    public static final int DEVICE_TYPE_NORMAL = 1;

    /**
     * Speaker device type
     */
    public static final int DEVICE_TYPE_SPEAKER = 2;

    /**
     * TV device type
     */
    public static final int DEVICE_TYPE_TV = 3;

    /**
     * Shared by the nested ImAppStateListener for its log entries.
     */
    private static final String TAG = "HwMsgManager";
    // listener singleton
    private static ImAppStateListener sImAppStateListener = new ImAppStateListener();

    private HwMsgManager() {
    }

    /**
     * cleanMessageData
     *
     * @param context context
     */
    public static void cleanMessageData(Context context) {
        MessageReceiver.cleanMessageData();
    }

    /**
     * deleteMessageById
     *
     * @param arrayIds arrayIds
     */
    public static void deleteMessageById(long[] arrayIds) {
        MessageReceiver.deleteMessageById(arrayIds);
    }

    /**
     * deleteThreadById
     *
     * @param threadIds threadIds
     * @param callback  callback
     */
    public static void deleteThreadById(long[] threadIds, OnMsgThreadsListener callback) {
        Log.i(TAG, "deleteThreadById");
        MessageReceiver.deleteThreadById(threadIds, callback);
    }

    /**
     * deleteThreadById
     *
     * @param threadIds threadIds
     */
    public static void deleteThreadById(long[] threadIds) {
        deleteThreadById(threadIds, null);
    }

    /**
     * forwardMessage
     *
     * @param messageData messageData
     * @return int
     */
    public static int forwardMessage(HwMessageData messageData) {
        return MessageSender.forwardMessage(messageData);
    }

    /**
     * getServerCurrentTime
     *
     * @return long
     */
    public static long getServerCurrentTime() {
        long ret = MessageSender.getServerCurrentTime();
        Log.d(TAG, "current server time is " + ret);
        // A server time of 0 is treated as unknown, and the local wall clock is returned in its
        // place. A real server time of 0 is therefore never passed through.
        return ret == 0 ? System.currentTimeMillis() : ret;
    }

    /**
     * Init service
     *
     * @param context    Context
     * @param imServices IM services ICaasImService
     */
    public static void init(Context context, ICaasImService imServices) {
        // With a null argument nothing is set up, and the sender, receiver and data manager stay
        // uninitialized.
        if (context == null || imServices == null) {
            Log.e(TAG, "init HwMsgManager fail." + context + " " + imServices);
            return;
        }

        // The application context is kept instead of the caller's context, so the managers below
        // never hold an Activity.
        Context appContext = context.getApplicationContext();

        // A failed remote init is only logged. Local initialization still goes ahead with the same
        // service, so a later call may fail on the remote side.
        try {
            imServices.init(0);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when service init.");
        }

        // The data manager is initialized before the sender and receiver, ahead of their init
        // calls.
        MessageDataManager.init(appContext);
        MessageSender.init(appContext, imServices);
        MessageReceiver.init(appContext, imServices);
        SharedPreferencesUtils.setImService(imServices);

        // The app-state listener is registered last, so onStart and onStop reach sender and
        // receiver only after they have been initialized.
        setAppStateListener();
        Log.v(TAG, "Message inited.");
    }

    /**
     * Check if the device is under offline mode
     *
     * @return true if the device currently under offline mode, otherwise false.
     */
    public static boolean isOfflineMode() {
        return MessageReceiver.getOfflineMode();
    }

    /**
     * Send message delivered
     *
     * @param messageData messageData
     */
    public static void sendMessageDelivered(HwMessageData messageData) {
        MessageSender.sendMessageDelivered(messageData);
    }

    /**
     * Send message displayed
     *
     * @param messageData messageData
     */
    public static void sendMessageDisplayed(HwMessageData messageData) {
        MessageSender.sendMessageDisplayed(messageData);
    }

    /**
     * sendNotifyToCloud
     *
     * @param messageData messageData
     */
    public static void sendNotifyToCloud(HwMessageData messageData) {
        MessageSender.sendNotifyToCloud(messageData);
    }

    private static void setAppStateListener() {
        AppStateManager.addAppStateListener(sImAppStateListener);
    }

    /**
     * setConfigLastMsgSeq
     *
     * @param context context
     * @param seq     seq
     */
    public static void setConfigLastMsgSeq(Context context, long seq) {
        // The context is not used. Only the sequence is forwarded.
        MessageReceiver.setConfigLastMsgSeq(seq);
    }

    /**
     * setMeetimeMessageCallback
     *
     * @param callback callback
     * @return boolean
     */
    public static boolean setMeetimeMessageCallback(MeetimeMessageCallback callback) {
        Log.d(TAG, "HwMsgManager setMeetimeMessageCallback:" + callback);
        // A null callback is rejected and leaves any previously set callback in place.
        if (callback == null) {
            return false;
        }
        MeetimeCallBack.setCallback(callback);
        return true;
    }

    /**
     * Set if the device under offline mode
     *
     * @param isEnter true if enter offline mode, otherwise false.
     * @return result code of setting the offline mode
     */
    public static int setOfflineMode(boolean isEnter) {
        Log.d(TAG, "setOfflineMode, isEnter:" + isEnter);
        return MessageReceiver.setOfflineMode(isEnter);
    }

    /**
     * Set meg clean listener
     *
     * @param listener listener OnMessageCleanListener
     */
    public static void setOnMessageCleanListener(OnMessageCleanListener listener) {
        MessageReceiver.setOnMessageCleanListener(listener);
    }

    /**
     * Set message receive listener
     *
     * @param listener listener OnMessageReceivedListener
     */
    public static void setOnMessageReceivedListener(OnMessageReceivedListener listener) {
        MessageReceiver.setOnMessageReceivedListener(listener);
    }

    /**
     * Set message sent listener
     *
     * @param listener listener OnMessageSentListener
     */
    public static void setOnMessageSentListener(OnMessageSentListener listener) {
        MessageSender.setOnMessageSentListener(listener);
    }

    /**
     * Set request delivery status
     *
     * @param status status
     */
    public static void setRequestDeliveryStatus(int status) {
        MessageSender.setRequestDeliveryStatus(status);
    }

    /**
     * Set request display status
     *
     * @param status status
     */
    public static void setRequestDisplayStatus(int status) {
        MessageSender.setRequestDisplayStatus(status);
    }

    /**
     * setSyncMessageMode
     *
     * @param mode mode
     * @return boolean
     */
    public static boolean setSyncMessageMode(int mode) {
        return MessageReceiver.setSyncMessageMode(mode);
    }

    /**
     * setUserConfigInfoCallback
     *
     * @param config config
     * @return boolean
     */
    public static boolean setUserConfigInfoCallback(UserConfigInfoInterface config) {
        return SharedPreferencesUtils.setUserConfigInfoCallback(config);
    }

    /**
     * Sync message
     *
     * @return ret code
     */
    public static int syncMessage() {
        return MessageReceiver.syncMessage();
    }

    /**
     * Unset meg clean listener
     *
     * @param listener listner OnMessageCleanListener
     */
    public static void unsetOnMessageCleanListener(OnMessageCleanListener listener) {
        MessageReceiver.unsetOnMessageCleanListener(listener);
    }

    /**
     * Unset meg receive listener
     *
     * @param listener listener OnMessageReceivedListener
     */
    public static void unsetOnMessageReceivedListener(OnMessageReceivedListener listener) {
        MessageReceiver.unsetOnMessageReceivedListener(listener);
    }

    /**
     * Unset meg sendlistener
     *
     * @param listener listener OnMessageSentListener
     */
    public static void unsetOnMessageSentListener(OnMessageSentListener listener) {
        MessageSender.unsetOnMessageSentListener(listener);
    }

    /**
     * Updates service if haved updated
     */
    public static void updateService(ICaasImService imService) {
        // A null service keeps the current one. This does not re-run MessageDataManager or
        // listener setup, so init must already have been called.
        if (imService == null) {
            return;
        }
        try {
            imService.init(0);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service init.");
        }
        // The same service is handed to the sender, the receiver and SharedPreferencesUtils, so
        // all three talk to one instance.
        MessageSender.updateService(imService);
        MessageReceiver.updateService(imService);
        SharedPreferencesUtils.setImService(imService);

    }

    /**
     * resendMessage
     *
     * @param id id
     * @return int
     */
    public static int resendMessage(long id) {
        Log.d(TAG, "resendMessage = " + id);
        // A null HwMessageData tells the sender to resend by id alone.
        return MessageSender.resendMessage(id, null);
    }

    /**
     * resendMessage
     *
     * @param messageData messageData
     * @return int
     */
    public static int resendMessage(HwMessageData messageData) {
        // A null messageData returns RET_ERR without reaching the sender.
        if (messageData != null) {
            long messageId = messageData.getMsgId();
            Log.d(TAG, "resendMessage = " + messageId);
            return MessageSender.resendMessage(messageId, messageData);
        }
        return RET_ERR;
    }

    /**
     * revokeMessage
     *
     * @param messageData messageData
     * @return int
     */
    public static int revokeMessage(HwMessageData messageData) {
        return MessageSender.revokeMessage(messageData);
    }

    /**
     * revokeMessage
     *
     * @param messageId messageId
     * @return int
     */
    public static int revokeMessage(long messageId) {
        return MessageSender.revokeMessage(messageId);
    }

    /**
     * sendComposingState
     *
     * @param number           number
     * @param groupChatFlag    groupChatFlag
     * @param conversationType conversationType
     * @param composingState   composingState
     */
    public static void sendComposingState(String number, int groupChatFlag, int conversationType,
                                          boolean composingState) {
        MessageSender.sendComposingState(number, groupChatFlag, conversationType, composingState);
    }

    /**
     * sendComposingState
     *
     * @param recipient      recipient
     * @param composingState composingState
     */
    public static void sendComposingState(HwMessageData recipient, boolean composingState) {
        MessageSender.sendComposingState(recipient, composingState);
    }

    /**
     * sendMessage
     *
     * @param threadId      threadId
     * @param recipientsStr recipientsStr
     * @param messageData   messageData
     * @return int
     */
    @Deprecated
    public static int sendMessage(long threadId, String recipientsStr, HwMessageData messageData) {
        Log.i(TAG, "Send new message. threadId " + threadId);

        // An empty or null recipient string is rejected before the thread id or recipient is
        // written into messageData.
        if (TextUtils.isEmpty(recipientsStr) || messageData == null) {
            Log.w(TAG, "send message fail. param invalide");

            return RET_ERR;
        }

        // This overwrites the thread id and recipient already held in messageData, so the caller's
        // object is changed.
        messageData.setThreadId(threadId);
        messageData.setRecipient(recipientsStr);

        return MessageSender.sendMessage(messageData);
    }

    /**
     * sendMessage
     *
     * @param messageData messageData
     * @return int
     */
    public static int sendMessage(HwMessageData messageData) {
        Log.d(TAG, "sendMessage, messageData:" + messageData);
        return MessageSender.sendMessage(messageData);
    }

    /**
     * sendUserChoice
     *
     * @param feedbackId feedbackId
     * @param getRequest getRequest
     * @return int
     */
    public static int sendUserChoice(int feedbackId, int getRequest, HwMessageData messageData) {
        // The forwarded text defaults to an empty string, which then replaces the copy's text
        // content.
        return sendUserChoice(feedbackId, getRequest, "", messageData);
    }

    /**
     * sendUserChoice
     *
     * @param feedbackId  feedbackId
     * @param getRequest  getRequest
     * @param farwardText farwardText
     * @param messageData messageData
     * @return int
     */
    public static int sendUserChoice(int feedbackId, int getRequest, String farwardText, HwMessageData messageData) {
        Log.d(TAG, "sendUserChoice " +feedbackId + " fileId:" + getRequest);
        if (messageData == null) {
            return RET_ERR;
        }
        HwMessageData finalMsg = null;
        // The message is copied so that setting the forwarded text and running fixFtsMessage do
        // not change the caller's object.
        finalMsg = new HwMessageData(messageData);
        finalMsg.setTextContent(farwardText);
        MessageDataManager.fixFtsMessage(finalMsg);
        return MessageSender.sendUserChoice(feedbackId, getRequest, finalMsg);
    }

    /**
     * setMessageRead
     *
     * @param messageData messageData
     * @return int
     */
    public static int setMessageRead(HwMessageData messageData) {
        return MessageSender.setMessageRead(messageData);
    }

    /**
     * setMessageRead
     *
     * @param messageId messageId
     * @param threadId  threadId
     * @param extra     extra
     * @return int
     */
    public static int setMessageRead(long messageId, String threadId, MessageParams extra) {
        return MessageSender.setMessageRead(messageId, threadId, extra);
    }

    /**
     * setMessageRead
     *
     * @param messageId messageId
     * @return int
     */
    public static int setMessageRead(long messageId) {
        return MessageSender.setMessageRead(messageId);
    }

    /**
     * OnMessageCleanListener
     */
    public interface OnMessageCleanListener {
        /**
         * Callback for message cleaned
         */
        void onMessageCleaned();
    }

    /**
     * OnMessagesQueryByThreadIdListener
     */
    public interface OnMessagesQueryByThreadIdListener {
        /**
         * Callback for messages query by thread id
         *
         * @param success      true if succeed, otherwise false.
         * @param messagesList The result of querying messages.
         */
        void onMessagesQueryByThreadId(boolean success, List<MessageData> messagesList);
    }

    /**
     * OnMessageReceivedListener
     */
    public interface OnMessageReceivedListener {
        /**
         * Called when new message received
         *
         * @param messageId     message id
         * @param messageParams the extra of message
         */
        void onMessageReceived(long messageId, Bundle messageParams);
    }

    /**
     * OnMessageSentListener
     */
    public interface OnMessageSentListener {
        /**
         * Callback for message sent
         *
         * @param messageId     message id
         * @param messageParams the extra of message
         */
        void onMessageSent(long messageId, Bundle messageParams);

        /**
         * Callback for send new message failed
         *
         * @param messageId     message id
         * @param errCode       The error code for send new message failed
         * @param messageParams the extra of message
         */
        default void onMessageSendFailed(long messageId, int errCode, Bundle messageParams) {
        }
    }

    /**
     * OnMessageBlockedListener
     */
    public interface OnMessageBlockedListener {

        /**
         * Called when message is tagged as blocked
         *
         * @param messageId     message id
         * @param messageParams the extra of message
         */
        void onMessageBlocked(String messageId, Bundle messageParams);

        /**
         * whether the sender is in blacklist or not
         *
         * @param telURI the sender telURI
         * @return true if in blacklist otherwise false.
         */
        boolean isNumberInBlackList(String telURI);
    }

    /**
     * OnMsgThreadsListener
     */
    public interface OnMsgThreadsListener {
        /**
         * Callback when threads deleted
         *
         * @param status deleted status
         */
        void onThreadsDeleted(int status);
    }

    /**
     * OnThreadQueryListener
     */
    public interface OnThreadQueryListener {
        /**
         * Callback when threads queried
         *
         * @param success    true if threads query success, otherwise false
         * @param threadList the threads list
         */
        void onThreadsQuery(boolean success, List<ThreadData> threadList);
    }

    /**
     * ImAppStateListener
     */
    public static class ImAppStateListener extends AppStateManager.AppStateListener {
        /**
         * ImAppStateListener
         */
        private ImAppStateListener() {

        }

        /**
         * Login state changes are ignored. Only start and stop toggle the sender and receiver.
         */
        @Override
        public void onLoginStateChange(int itemType, int preItemCode, int items) {
        }

        /**
         * The sender is switched off before the receiver. onStart switches them back on in the
         * same order.
         */
        @Override
        public void onStop(Bundle bundle) {
            Log.i(TAG, "ImAppStateListener onStop");
            MessageSender.enableSender(false);
            MessageReceiver.enableReceiver(false);
        }

        @Override
        public void onStart(Bundle bundle) {
            Log.i(TAG, "ImAppStateListener onStart");
            MessageSender.enableSender(true);
            MessageReceiver.enableReceiver(true);
        }
    }
}
