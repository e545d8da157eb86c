package com.huawei.caas.message.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.Set;

/**
 * Hw message engine.
 */
public class HwMessageEngine {
    private HwMessageEngine() {
    }

    private static final String TAG = "HwMessageEngine";

    /**
     * Unset message sequence value, the same as the initial mMsgSeq in HwMessageData.
     */
    public static final long MSGSEQ_DEFAULT_VALUE = -1;

    /**
     * Recipient device types. HwMessageData accepts only these three values and stores TV in place
     * of any other.
     */
    public static final int DEVICE_TYPE_NORMAL = 1;
    public static final int DEVICE_TYPE_SPEAKER = 2;

    public static final int DEVICE_TYPE_TV = 3;

    /**
     * Content type codes. HwMessageData keeps only text, audio and the three receipt types, and
     * maps the rest to text.
     */
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;

    public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;

    public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;

    public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;

    public static final int MESSAGE_CONTENT_TYPE_FILE = 5;

    public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;

    public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;

    public static final int MESSAGE_CONTENT_TYPE_DELIVERY_MSG = 8;

    public static final int MESSAGE_CONTENT_TYPE_DISPLAY_MSG = 9;

    public static final int MESSAGE_CONTENT_TYPE_REVOKE_MSG = 10;

    /**
     * Service type that getTextMessageParams sets on text messages.
     */
    public static final int MESSAGE_SERVICE_TYPE_BOARD = 4;

    /**
     * Operation Result.
     */
    public static final int RET_OK = 0;

    /**
     * Generic failure code, the counterpart of RET_OK.
     */
    public static final int RET_ERR = 1;

    /**
     * Interface of statuslistener for send message.
     */
    public interface OnMessageSentListener {
        /**
         * Callback of on message sent.
         *
         * @param msgId The message id.
         * @param extra The message extra data.
         */
        void onMessageSent(long msgId, Bundle extra);
    }

    /**
     * Interface of statuslistener for send message.
     */
    public interface OnMessageSendFailedListener {
        /**
         * Callback of on message send failed.
         *
         * @param msgId The message id.
         * @param extra The message extra data.
         */
        void onMessageSendFailed(long msgId, Bundle extra);
    }

    /**
     * Interface of listener for on clean message.
     */
    public interface OnMessageCleanListener {
        /**
         * Callback of on message clean.
         */
        void onMessageCleaned();
    }

    /**
     * Interface of listener for on received message.
     */
    public interface OnMessageReceivedListener {
        /**
         * Callback of on message received.
         *
         * @param msgId The message id.
         * @param extra The message extra data.
         */
        void onMessageReceived(long msgId, Bundle extra);
    }

    /**
     * Interface of listener for on blocked message.
     */
    public interface OnMessageBlockedListener {
        /**
         * This method check whether the number is in blacklist
         *
         * @param number the number
         * @return true:if the number is in blacklist,false: else.
         */
        boolean isNumberInBlackList(String number);

        /**
         * Callback of on message blocked.
         *
         * @param sender Sender's number.
         * @param msgMetaData Meta Data of the message blocked.
         */
        void onMessageBlocked(String sender, Bundle msgMetaData);
    }

    /**
     * MessageFileContent
     */
    public static class MessageFileContent {
        /**
         * Final and created once, so every setter writes into this same model object for the
         * lifetime of the wrapper.
         */
        private final com.huawei.caas.messages.aidl.im.model.MessageFileContent data =
                new com.huawei.caas.messages.aidl.im.model.MessageFileContent();

        /**
         * Set file path parameter.
         *
         * @param filePath Indicates the file path.
         */
        public void setFilePath(String filePath) {
            data.setFilePath(filePath);
        }

        /**
         * Set file duration parameter.
         *
         * @param duration Indicates the audio file duration.
         */
        public void setFileDuration(int duration) {
            data.setFileDuration(duration);
        }

        /**
         * Set file sound wave parameter.
         *
         * @param fileSoundWave Indicates the audio file sound wave.
         */
        public void setFileSoundWave(String fileSoundWave) {
            data.setFileSoundWave(fileSoundWave);
        }

        /**
         * Set file note parameter.
         *
         * @param fileNote Indicates the audio file note.
         */
        public void setFileNote(String fileNote) {
            data.setFileNote(fileNote);
        }

        /**
         * Get the audio file path.
         *
         * @return File path.
         */
        public String getFilePath() {
            return data.getFilePath();
        }

        /**
         * Get the audio file duration.
         *
         * @return File duration.
         */
        public int getFileDuration() {
            return data.getFileDuration();
        }

        /**
         * Get the audio file sound wave.
         *
         * @return File sound wave.
         */
        public String getFileSoundWave() {
            return data.getFileSoundWave();
        }

        /**
         * Get the audio file note.
         *
         * @return File note.
         */
        public String getFileNote() {
            return data.getFileNote();
        }
    }

    /**
     * Keys used in the extra Bundle passed to the listener callbacks.
     */
    public static final String KEY_THREAD_ID = "threadId";
    public static final String KEY_MESSAGE_CONTENT_TYPE = "message_content_type";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_RECIPIENT = "recipient";
    public static final String KEY_MESSAGE_STATUS = "message_status";
    public static final String KEY_MESSAGE_TIME = "message_time";
    public static final String KEY_MESSAGE_CONTENT = "message_content";
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_FILE_SOUND_WAVE = "file_sound_wave";
    public static final String KEY_FILE_NOTE = "file_note";
    public static final String KEY_FILE_DURATION = "file_duration";
    public static final String KEY_FILE_SIZE = "file_size";
    public static final String KEY_FAILED_COUNT = "failed_count";

    /**
     * Start message service.
     *
     * @param context The context.
     * @param caasImService The message service interface.
     */
    public static void init(Context context, com.huawei.caas.messages.aidl.im.ICaasImService caasImService) {
        // A null context or service makes the call return silently, and neither sender nor
        // receiver is initialized.
        if (context == null || caasImService == null) {
            return;
        }
        // Only the application context is passed on, so the caller's own context is not kept by
        // the sender and receiver.
        Context appContext = context.getApplicationContext();

        try {
            // Passes 1 on first start; updateService passes 0 for a replacement service binding.
            caasImService.init(1);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service init.");
        }

        MessageSender.init(appContext, caasImService);
        MessageReceiver.init(appContext, caasImService);
    }

    public static void updateService(com.huawei.caas.messages.aidl.im.ICaasImService caasImService) {
        // A null service makes the call return silently, so the sender and receiver keep their
        // previous service.
        if (caasImService == null) {
            return;
        }
        try {
            caasImService.init(0);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service init.");
        }

        MessageSender.updateService(caasImService);
        MessageReceiver.updateService(caasImService);
    }

    public static void setConfigStorageRootDir(String configStorageRootDir, com.huawei.caas.messages.aidl.im.ICaasImService caasImService) {
        // A null service makes this call do nothing.
        if (caasImService != null) {
            try {
                caasImService.setCfgStorageRootDir(configStorageRootDir);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception when set cfg.");
            }
        }
    }

    /**
     * Set last message sequence number.
     *
     * @param context The context.
     * @param lastMsgSeq The last message sequence number.
     */
    public static void setConfigLastMsgSeq(Context context, long lastMsgSeq) {
        MessageReceiver.setConfigLastMsgSeq(lastMsgSeq);
    }

    /**
     * Clean message data.
     *
     * @param context The context.
     */
    public static void cleanMessageData(Context context) {
        MessageReceiver.cleanMessageData();
    }

    /**
     * Get or create thread id with sender number set.
     *
     * @param context The context.
     * @param recipients The message recipients.
     * @return The thread id.
     */
    public static long getOrCreateThreadId(Context context, Set<String> recipients) {
        return MessageDataManager.getOrCreateThreadId(context, recipients);
    }

    /**
     * Get or create thread id.
     *
     * @param context The context.
     * @param recipient The message recipient.
     * @return The thread id.
     */
    public static long getOrCreateThreadId(Context context, String recipient) {
        return MessageDataManager.getOrCreateThreadId(context, recipient);
    }

    /**
     * Set the message is displayed.
     *
     * @param msgID The message id.
     * @return The error code.
     */
    public static int setMessageDisplayed(long msgID) {
        return MessageSender.setMessageDisplayed(msgID);
    }

    /**
     * Resend the message.
     *
     * @param msgID The message id.
     * @return The error code.
     */
    public static int resendMessage(long msgID) {
        // Resends with a null sender and null body. The other overload lets the caller supply
        // both.
        return MessageSender.resendMessage(msgID, null, null);
    }

    /**
     * Revoke the message.
     *
     * @param msgID The message id.
     * @return The error code.
     */
    public static int revokeMessage(long msgID) {
        return MessageSender.revokeMessage(msgID);
    }

    /**
     * Resend the message.
     *
     * @param msgID The message id.
     * @param sender The message sender.
     * @param msgBody The message body.
     * @return The error code.
     */
    public static int resendMessage(long msgID, String sender, String msgBody) {
        return MessageSender.resendMessage(msgID, sender, msgBody);
    }

    /**
     * Send message.
     *
     * @param threadID The thread id to be sent.
     * @param recipients The message recipient.
     * @param content The content to be sent.
     * @return The error code.
     */
    public static int sendMessage(long threadID, String recipients, String content) {
        HwMessageData messageData =  new HwMessageData();
        messageData.setTextContent(content);
        messageData.setContentType(MESSAGE_CONTENT_TYPE_TEXT);

        return MessageSender.sendMessage(threadID, recipients, messageData);
    }

    /**
     * Send Message.
     *
     * @param threadID The thread id to be sent.
     * @param recipients The message recipient.
     * @param messageData The message data to be sent.
     * @return The error code.
     */
    public static int sendMessage(long threadID, String recipients, HwMessageData messageData) {
        return MessageSender.sendMessage(threadID, recipients, messageData);
    }

    /**
     * Send Voice Message.
     *
     * @param threadID The thread id to be sent.
     * @param recipients The message recipient.
     * @param content The content to be sent.
     * @return The error code.
     */
    public static int sendVoice(long threadID, String recipients, MessageFileContent content) {
        HwMessageData messageData =  new HwMessageData(content);

        return MessageSender.sendVoice(threadID, recipients, messageData);
    }

    /**
     * Send Voice Message.
     *
     * @param threadID The thread id to be sent.
     * @param recipients The message recipient.
     * @param messageData The message data to be sent.
     * @return The error code.
     */
    public static int sendVoice(long threadID, String recipients, HwMessageData messageData) {

        return MessageSender.sendVoice(threadID, recipients, messageData);
    }

    /**
     * Set message send listener.
     *
     * @param listener The listener for send.
     */
    public static void setOnMessageSentListener(OnMessageSentListener listener) {
        MessageSender.setOnMessageSentListener(listener);
    }

    /**
     * Unset message send listener.
     *
     * @param listener The listener for send.
     */
    public static void unsetOnMessageSentListener(OnMessageSentListener listener) {
        MessageSender.unsetOnMessageSentListener(listener);
    }

    /**
     * Set message send listener.
     *
     * @param listener The listener for send.
     */
    public static void setOnMessageSendFailedListener(OnMessageSendFailedListener listener) {
        MessageSender.setOnMessageSendFailedListener(listener);
    }

    /**
     * Unset message send listener.
     *
     * @param listener The listener for send.
     */
    public static void unsetOnMessageSendFailedListener(OnMessageSendFailedListener listener) {
        MessageSender.unsetOnMessageSendFailedListener(listener);
    }

    /**
     * Set message received listener.
     *
     * @param listener The listener for received.
     */
    public static void setOnMessageReceivedListener(OnMessageReceivedListener listener) {
        MessageReceiver.setOnMessageReceivedListener(listener);
    }

    /**
     * Unset message received listener.
     *
     * @param listener The listener for received.
     */
    public static void unsetOnMessageReceivedListener(OnMessageReceivedListener listener) {
        MessageReceiver.unsetOnMessageReceivedListener(listener);
    }

    /**
     * Set message clean listener.
     *
     * @param listener The listener for receive clean.
     */
    public static void setOnMessageCleanListener(OnMessageCleanListener listener) {
        MessageReceiver.setOnMessageCleanListener(listener);
    }

    /**
     * Unset message clean listener.
     *
     * @param listener The listener for receive clean.
     */
    public static void unsetOnMessageCleanListener(OnMessageCleanListener listener) {
        MessageReceiver.unsetOnMessageCleanListener(listener);
    }

    /**
     * Set message blocked listener.
     *
     * @param listener The listener for block.
     */
    public static void setOnMessageBlockedListener(OnMessageBlockedListener listener) {
        MessageReceiver.setOnMessageBlockedListener(listener);
    }

    /**
     * Unset message blocked listener.
     *
     * @param listener The listener for block.
     */
    public static void unsetOnMessageBlockedListener(OnMessageBlockedListener listener) {
        MessageReceiver.unsetOnMessageBlockedListener(listener);
    }

}
