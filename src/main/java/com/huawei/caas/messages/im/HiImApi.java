package com.huawei.caas.messages.im;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.messages.aidl.im.model.MessageParams;

/**
 * HiIM api
 *
 */
public class HiImApi {
    /**
     * The constructor is private so the class is used only through its static methods, which
     * forward each call to the shared HiImManager.
     */
    private HiImApi() {
    }

    /**
     * init the im api
     */
    public static void init(Context context, int bizType) {
        // Every other method here depends on this call. Until it has set up the manager,
        // HiImManager.get() can return null and those methods return without doing anything and
        // without reporting it.
        HiImManager.init(context, bizType);
    }

    public static void setCfgStorageRootDir(String cfgRootDir) {
        // A null manager means init has not run yet. The value is not cached here: each call
        // fetches it again, so a later init takes effect on the next call.
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // The new root directory applies only after init. A call made before init is dropped,
            // so callers should set it right after init and before any send or sync.
            imManager.setCfgStorageRootDir(cfgRootDir);
        }
    }

    public static void setCfgClientMsgSeq(long cmdSent) {
        // do nothing
    }

    /**
     * set OnMessageReceivedListener
     */
    public static void setOnMessageReceivedListener(OnMessageReceivedListener listener) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // This sets the listener that is not keyed by business type. Registering per business
            // type is done through setOnNewMessageReceivedListener.
            imManager.setOnMessageReceivedListener(listener);
        }
    }

    /**
     * set OnNewMessageReceivedListener
     */
    public static void setOnNewMessageReceivedListener(
            Integer bizType, OnNewMessageReceivedListener listener) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // The listener is registered under bizType, so each business type can have its own
            // receiver. The same manager method name is reused, with the bizType argument choosing
            // the keyed overload.
            imManager.setOnMessageReceivedListener(bizType, listener);
        }
    }

    /**
     * set OnMessageSentListener
     */
    public static void setOnMessageSentListener(OnMessageSentListener listener) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            imManager.setOnMessageSentListener(listener);
        }
    }

    /**
     * set OnNewMessageSentListener
     */
    public static void setOnNewMessageSentListener(
            Integer bizType, OnNewMessageSentListener listener) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // The listener is stored under bizType on the shared manager. It reaches the same
            // state as the other static setters.
            imManager.setOnMessageSentListener(bizType, listener);
        }
    }

    /**
     * send the message
     */
    public static void sendMessage(long id, String sessionId, MessageParams messageParams) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // The id is handed back in OnNewMessageSentListener.onFileSendInProgress, which lets
            // the caller match progress reports to this send.
            imManager.sendMessage(id, sessionId, messageParams);
        }
    }

    /**
     * sync the new message
     */
    public static void syncMessage() {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // The public name is syncMessage, but it calls the manager's syncNewMessage.
            // pushSyncNewMessage below is a separate entry point.
            imManager.syncNewMessage();
        }
    }

    /**
     * set the displayed flag of message
     */
    public static void setMessageDisplayed(long id, String conversationId,
            int messageType, String messageId, long sendTime) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // This overload passes the message fields one by one. The overload that follows passes
            // them bundled in MessageParams.
            imManager.setMessageDisplayed(id, conversationId, messageType, messageId, sendTime);
        }
    }

    /**
     * set the displayed flag of message
     */
    public static void setMessageDisplayed(
            long id, String conversationId, MessageParams messageParams) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            imManager.setMessageDisplayed(id, conversationId, messageParams);
        }
    }

    /**
     * set the delivered flag of message
     */
    public static void setMessageDelivered(
            long id, String conversationId, MessageParams messageParams) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            imManager.setMessageDelivered(id, conversationId, messageParams);
        }
    }

    /**
     * set the read flag of message
     */
    public static void setMessageRead(
            long id, String conversationId, MessageParams messageParams) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            imManager.setMessageRead(id, conversationId, messageParams);
        }
    }

    /**
     * revoke a message that send out by self
     *
     * @param msgId       id of revoked message
     * @param sessionId   id of session that in which to revoke a message
     * @param messageType see {@Link BizExtraInfo}
     */
    public static void revokeMessage(
            long msgId, String sessionId, int messageType, String extra) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // This overload takes the message type and extra text directly. The next overload
            // carries the same details in MessageParams.
            imManager.revokeMessage(msgId, sessionId, messageType, extra);
        }
    }

    /**
     * revoke a message that send out by self
     *
     * @param msgId         id of revoked message
     * @param sessionId     id of session that in which to revoke a message
     * @param messageParams more extra info of message
     */
    public static void revokeMessage(
            long msgId, String sessionId, MessageParams messageParams) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            imManager.revokeMessage(msgId, sessionId, messageParams);
        }
    }

    /**
     * set request to get the status of the message if it is delivered
     */
    public static void setRequestDeliveryStatus(int deliveryStatus) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // This is a manager-wide setting rather than a per-message one. It applies to the
            // messages handled after it is set, and it is lost if called before init.
            imManager.setRequestDeliveryStatus(deliveryStatus);
        }
    }

    /**
     * set request to get the status of the message if it is displayed
     */
    public static void setRequestDisplayStatus(int displayStatus) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // Like setRequestDeliveryStatus, this sets a value on the shared manager and is
            // dropped when the manager does not exist yet.
            imManager.setRequestDisplayStatus(displayStatus);
        }
    }

    /**
     * handles message that get inserted into db
     *
     * @param dbId id of msg that get inserted into db
     */
    public static void notifyMsgInsertDb(long dbId) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // The public name notifyMsgInsertDb maps to the manager's onMsgInsertToDb. dbId is the
            // row id of the message after it has been stored.
            imManager.onMsgInsertToDb(dbId);
        }
    }

    public static void pushSyncNewMessage() {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // This is a separate path from syncMessage, which calls syncNewMessage. Do not assume
            // the two are interchangeable.
            imManager.pushSyncNewMessage();
        }
    }

    /**
     * send the composing state
     */
    public static void sendComposingState(
            String conversationId, int bizType, int composingState, boolean canRepeat) {
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            // canRepeat is passed through unchanged. Any rule about resending the same composing
            // state is applied by the manager.
            imManager.sendComposingState(conversationId, bizType, composingState, canRepeat);
        }
    }

    /**
     * This callback notifies the app that a message has been received.
     */
    public interface OnMessageReceivedListener {

        /**
         * This callback is to notify the app that a message has dropped and other not care
         *
         * @param bizType           bizType
         * @param conversationId    conversationId
         * @param messageId         messageId
         */
        void onMessageSkipped(int bizType, String conversationId, long messageId);

        /**
         * notify the app that a message has received
         *
         * @param conversationId communication number
         * @param bizType        leagal messagetype, please get value from {@Link BizExtraInfo}
         * @param exBundle       for more key word, please get from {@Link BizExtraInfo}
         */
        void onMessageReceived(String conversationId, int bizType, Bundle exBundle);
    }

    /**
     * This callback notifies the app that a message has been received.
     */
    public interface OnNewMessageReceivedListener {
        /**
         * notify the app that a message has received
         * @param conversationId communication number
         * @param params for more key word, please get from {@Link BizExtraInfo}
         */
        void onMessageReceived(String conversationId, Bundle params);
    }

    /**
     * notifies the app that a message has been sent successfully
     * or there is an error sending the message.
     */
    public interface OnMessageSentListener {
        /**
         * is used to monitor progress when the app attempts to send the message.
         *
         * @param id                   messageID of sending message
         * @param transferedIdentifier Local path of the file
         * @param totalSize            total size of transferred file
         * @param totalTransferedBytes The number bytes have been transfered temporarily
         */
        void onFileSendInProgress(long id, String transferedIdentifier,
                int totalTransferedBytes, int totalSize);

        /**
         * Called when the message is sent successfully.
         *
         * @param fileId         file has been sent
         * @param result         function return value
         * @param conversationId the ID of the session or the backend address of the application message
         */
        void onMessageSent(long fileId, int result, String conversationId);

        /**
         * notifies the app that sending a message has failed.
         *
         * @param fileId        the file has been sent
         * @param errorCode     error code
         * @param errDescription error description
         */
        void onMessageSendFailed(long fileId, int errorCode, String errDescription);
    }

    /**
     * notifies the app that a message has been sent successfully
     * or there is an error sending the message.
     */
    public interface OnNewMessageSentListener {
        /**
         * is used to monitor progress when the app attempts to send the message.
         *
         * @param id call HiImApi#sendMessage input para
         * @param transferedIdentifier Local path of the file
         * @param totalSize            total size of transferred file
         * @param totalTransferedBytes The number bytes have been transfered temporarily
         */
        void onFileSendInProgress(long id, String transferedIdentifier,
                int totalTransferedBytes, int totalSize);

        /**
         * Called when the message is sent successfully.
         *
         * @param params output parames
         * @param result function return value
         */
        void onMessageSent(MessageParams params, int result);

        /**
         * notifies the app that sending a message has failed.
         *
         * @param params         MessageParams
         * @param errCode        error code
         */
        void onMessageSendFailed(MessageParams params, int errCode);
    }
}
