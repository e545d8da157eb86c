/*
 * Runs the queued commands on the sender's background looper: it writes new or changed messages
 * through MessageDataManager, then calls the remote IM service with the stored message id. The
 * service reports results through CaasImCallback on a binder thread. The callback only wraps the
 * id, code and global id into a HwMessageData and posts it back to this handler, so status updates
 * and listener calls happen on the same thread as the sends. Successful results store status 0, or
 * 3 for content type 10. Failures store 64, the status resend requires. The sent and send-failed
 * listeners then receive the thread id, recipient and content type in a Bundle.
 */
package com.huawei.caas.message.engine;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

class MessageSenderHandler extends Handler {
    private static final String TAG = "MessageSenderHandler";

    /**
     * Commands below 100 come from the public sender methods; 100 and 101 are posted by the
     * service callback.
     */
    public static final int CMD_SEND_MESSAGE = 0;
    public static final int CMD_SEND_VOICE = 1;
    public static final int CMD_RESEND_MESSAGE = 10;
    public static final int CMD_SET_MESSAGE_DISPLAYED = 11;
    public static final int CMD_REVOKE_MESSAGE = 12;
    public static final int CMD_ON_MESSAGE_SENT = 100;
    public static final int CMD_ON_MESSAGE_SENDFAILED = 101;

    private Context mContext;

    private ICaasImService mService;

    /**
     * Only one listener of each kind is held; setting another replaces it, and unset clears it
     * only when the same instance is passed.
     */
    private HwMessageEngine.OnMessageSentListener mOnMessageSentListener = null;
    private HwMessageEngine.OnMessageSendFailedListener mOnMessageSendFailedListener = null;

    /**
     * One callback object is reused, so every register call, including the one in updateService,
     * passes the same binder.
     */
    private final ICaasImCallback mCallback = new CaasImCallback();

    public class CaasImCallback extends ICaasImCallback.Stub {
        private CaasImCallback() {
        }

        @Override
        public void onBoardMessageReceived(String senderPhoneNumber, int senderDevType,
                Bundle message) {
        }

        /**
         * Runs on a binder thread, so it touches no handler state and only forwards to the handler
         * thread; the handlers later read the wrapped object's content type to choose their case.
         */
        @Override
        public void onBoardMessageSendFailed(long msgId, int errorCode, String globalMsgId) {
            HwMessageData messageData = new HwMessageData(errorCode);
            messageData.setMsgId(msgId);
            messageData.setGlobalMsgId(globalMsgId);
            Message msg = obtainMessage(CMD_ON_MESSAGE_SENDFAILED, messageData);
            msg.sendToTarget();
        }

        @Override
        public void onBoardMessageSent(long msgId, int resultCode, String globalMsgId) {
            Log.d(TAG, "Callback onBoardMessageSent.");
            HwMessageData messageData = new HwMessageData(resultCode);
            messageData.setMsgId(msgId);
            messageData.setGlobalMsgId(globalMsgId);
            Message msg = obtainMessage(CMD_ON_MESSAGE_SENT, messageData);
            msg.sendToTarget();
        }

        /**
         * The remaining callbacks are empty, so skipped, progress, received and per-params send
         * results have no effect here.
         */
        @Override
        public void onBoardMessageSkipped(int reason, String globalMsgId, long newMsgId) {
        }

        @Override
        public void onFileSendInProgress(long msgId, String globalMsgId, int finishSize,
                int totalSize) {
        }

        @Override
        public void onMessageReceived(String senderPhoneNumber, Bundle message) {
        }

        @Override
        public void onMessageSendFailed(MessageParams messageParams, int errorCode) {
        }

        @Override
        public void onMessageSent(MessageParams messageParams, int resultCode) {
        }
    }

    /**
     * With no looper argument the Handler binds to the calling thread's looper, which is the path
     * MessageSender takes when its thread gives no looper. A RemoteException while registering is
     * only logged, and no results arrive until updateService registers again.
     */
    public MessageSenderHandler(Context context, ICaasImService imService) {
        mContext = context;
        mService = imService;
        try {
            mService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when register callback.");
        }
    }

    public MessageSenderHandler(Context context, Looper looper, ICaasImService imService) {
        super(looper);
        mContext = context;
        mService = imService;
        try {
            mService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when register callback.");
        }
    }

    /**
     * Content types 8, 9 and 10 are dropped without touching storage. Any other type marks the
     * stored row with status 64, then notifies the listener if one is set, adding the thread's
     * failed-message count.
     */
    private void handleOnMessageSendFailed(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof HwMessageData)) {
            return;
        }

        HwMessageData messageData = (HwMessageData) msg.obj;
        long msgId = messageData.getMsgId();
        int contentType = messageData.getContentType();
        String globalMsgId = messageData.getGlobalMsgId();
        Log.d(TAG, "handleOnMessageSendFailed, msgId: " + msgId + ", contentType: " + contentType
                + ", globalMsgId: " + globalMsgId);

        switch (contentType) {
            case 8:
            case 9:
            case 10:
                // do nothing
                break;
            default:
                MessageDataManager.updateMessageStatus(mContext, msgId, globalMsgId, 64);

                // Storage is updated even when no listener is registered; only the notification is
                // skipped.
                if (mOnMessageSendFailedListener == null) {
                    return;
                }

                HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId,
                        false);
                long threadId = messageInfo.getThreadId();
                // A thread id of zero or less is taken to mean no stored row was found, so the
                // listener is not called.
                if (threadId <= 0) {
                    Log.d(TAG, "handleOnMessageSendFailed, invalid msgId: " + msgId +
                        ", no threadId found");
                    return;
                }

                int failedCount = MessageDataManager.getThreadFailedMessageCount(mContext,
                        threadId);
                Log.d(TAG, "handleOnMessageSendFailed, threadId: "
                        + MoreStrings.toSafeString(String.valueOf(threadId))
                        + ", failed message count: " + failedCount);

                // These Bundle keys are what listeners read; the sent path uses the same keys
                // without failed_count.
                Bundle bundle = new Bundle();
                bundle.putLong("threadId", threadId);
                bundle.putString("recipient", messageInfo.getRecipient());
                bundle.putInt("message_content_type", contentType);
                bundle.putInt("failed_count", failedCount);
                mOnMessageSendFailedListener.onMessageSendFailed(msgId, bundle);
                break;
        }
    }

    private void handleOnMessageSent(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof HwMessageData)) {
            return;
        }

        HwMessageData messageData = (HwMessageData) msg.obj;
        long msgId = messageData.getMsgId();
        int contentType = messageData.getContentType();
        String globalMsgId = messageData.getGlobalMsgId();
        Log.d(TAG, "handleOnMessageSent, msgId: " + msgId + ", contentType: " + contentType
                + ", globalMsgId: " + globalMsgId);

        // Types other than 8, 9 and 10 fall out of the switch with status 0. Type 10 is stored
        // with 3. Type 8 stops before any update, and type 9 only advances the read sequence. For
        // example, content type 1 records status 0 and then notifies the sent listener.
        int msgStatus = 0;
        switch (contentType) {
            case 8:
                return;
            case 10:
                msgStatus = 3;
                break;
            case 9:
                handleOnSetMessageDisplayedSent(msgId);
                return;
        }

        MessageDataManager.updateMessageStatus(mContext, msgId, globalMsgId, msgStatus);

        if (mOnMessageSentListener == null) {
            return;
        }

        HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId, false);
        long threadId = messageInfo.getThreadId();
        if (threadId <= 0) {
            Log.d(TAG, "handleOnMessageSent, invalid msgId: " + msgId + ", no threadId found");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("threadId", threadId);
        bundle.putString("recipient", messageInfo.getRecipient());
        bundle.putInt("message_content_type", contentType);
        mOnMessageSentListener.onMessageSent(msgId, bundle);
    }

    /**
     * Keeps the stored read sequence from going backwards: with a stored 20, a confirmed message
     * at sequence 25 raises it to 25, while one at 15 leaves it at 20.
     */
    private void handleOnSetMessageDisplayedSent(long msgId) {
        // check & update readMsgSeq
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId, false);
        long msgSeq = messageInfo.getMsgSeq();
        long readMsgSeq = MessageDataManager.getConfigReadMsgSeq(mContext);
        if (msgSeq > readMsgSeq) {
            Log.d(TAG, "handleOnSetMessageDisplayedSent, update readMsgSeq: " + msgSeq
                    + ", msgId: " + msgId);
            MessageDataManager.setConfigReadMsgSeq(mContext, msgSeq);
        }
    }

    /**
     * Resend works only on a stored outbox row (type 4) whose status is 64; any other row is
     * logged and left unchanged.
     */
    private void handleResendMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (null == bundle) {
            return;
        }
        long msgId = bundle.getLong("message_id", 0);
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId, true);
        String recipient = messageInfo.getRecipient();
        if (TextUtils.isEmpty(recipient)) {
            Log.e(TAG, "handleResendMessage, message is not exist, msgId: " + msgId);
            return;
        }

        int msgType = messageInfo.getMsgType();
        if (msgType != 4) {
            Log.e(TAG, "handleResendMessage, only message in outbox can be resend, msgType: "
                    + msgType);
            return;
        }
        int msgStatus = messageInfo.getMsgStatus();
        if (msgStatus != 64) {
            Log.e(TAG, "handleResendMessage, only failed message can be resend, msgStatus: "
                    + msgStatus);
            return;
        }
        messageInfo.setSenderPhoneNumber(bundle.getString("sender_phone_number"));
        messageInfo.setRecipientPhoneNumber(bundle.getString("recipient_phone_number"));

        // Status -1 is written before the service call, so the row leaves the 64 state and a
        // second resend is refused until it fails again; a RemoteException puts 64 back so it can
        // be retried.
        MessageDataManager.updateMessageStatus(mContext, msgId, null, -1);

        int contentType = messageInfo.getContentType();
        Log.d(TAG, "handleResendMessage, msgId: " + msgId + ", contentType: " + contentType);

        try {
            // Content type 1 is resent as text and 2 as voice, each rebuilt from the stored row's
            // params.
            if (contentType == 1) {
                mService.sendMessage(msgId, recipient, messageInfo.getTextMessageParams());
            } else if (contentType == 2) {
                mService.sendVoice(msgId, recipient, messageInfo.getVoiceMessageParams());
            }
            else {
                Log.e(TAG, "handleResendMessage, unsupport content type: " + contentType);
            }
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "handleSendMessage, UnsupportedOperationException");
        } catch (NumberFormatException e) {
            Log.e(TAG, "handleSendMessage, NumberFormatException");
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when send msg.");
            MessageDataManager.updateMessageStatus(mContext, msgId, null, 64);
        }
    }

    /**
     * Revoke needs both a recipient and the global id from the service, and only outbox rows (type
     * 4) qualify; a RemoteException is only logged and storage is not changed.
     */
    private void handleRevokeMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (null == bundle) {
            return;
        }

        long msgId = bundle.getLong("message_id", 0);
        Log.d(TAG, "handleRevokeMessage, msgId: " + msgId);
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId, false);
        String recipient = messageInfo.getRecipient();
        String remoteMsgId = messageInfo.getGlobalMsgId();
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(remoteMsgId)) {
            Log.e(TAG, "handleRevokeMessage, message is not exist, msgId: " + msgId);
            return;
        }

        int msgType = messageInfo.getMsgType();
        if (msgType != 4) {
            Log.e(TAG, "handleRevokeMessage, only message in outbox can be revoked, msgType: "
                    + msgType);
            return;
        }

        try {
            int recipientDevType = messageInfo.getRecipientDevType();
            mService.revokeMessage1(msgId, recipient, recipientDevType, remoteMsgId);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when send msg.");
        }
    }

    /**
     * The row is written to the outbox first so the service gets a real row id; for example, a Uri
     * ending in /42 gives msgId 42. If the call throws RemoteException, the row is kept and marked
     * 64, ready for resendMessage.
     */
    private void handleSendMessage(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof HwMessageData)) {
            return;
        }

        HwMessageData messageData = (HwMessageData) msg.obj;
        Uri msgUri = MessageDataManager.addMessageToOutbox(mContext, messageData);
        if (msgUri == null) {
            Log.e(TAG, "handleSendMessage, failed to store new message");
            return;
        }
        try {
            long msgId = ContentUris.parseId(msgUri);
            Log.d(TAG, "handleSendMessage, New msgId is: " + msgId);
            String recipient = messageData.getRecipient();
            mService.sendMessage(msgId, recipient, messageData.getTextMessageParams());
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "handleSendMessage, UnsupportedOperationException");
        } catch (NumberFormatException e) {
            Log.e(TAG, "handleSendMessage, NumberFormatException");
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when send msg.");
            MessageDataManager.updateMessageStatus(mContext, ContentUris.parseId(msgUri), null, 64);
        }
    }

    /**
     * Follows the same order as handleSendMessage, but stores an audio row and sends the voice
     * params.
     */
    private void handleSendVoice(Message msg) {
        if (msg.obj == null || !(msg.obj instanceof HwMessageData)) {
            return;
        }

        HwMessageData messageData = (HwMessageData) msg.obj;
        Uri msgUri = MessageDataManager.addAudioMessageToOutbox(mContext, messageData);
        if (msgUri == null) {
            Log.e(TAG, "handleSendVoice, failed to store new message");
            return;
        }
        try {
            long msgId = ContentUris.parseId(msgUri);
            Log.d(TAG, "handleSendVoice, New msgId is: " + msgId);
            String recipient = messageData.getRecipient();
            mService.sendVoice(msgId, recipient, messageData.getVoiceMessageParams());
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "handleSendVoice, UnsupportedOperationException");
        } catch (NumberFormatException e) {
            Log.e(TAG, "handleSendVoice, NumberFormatException");
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when send msg.");
            MessageDataManager.updateMessageStatus(mContext, ContentUris.parseId(msgUri), null, 64);
        }
    }

    /**
     * Only inbox rows (type 1) that have a recipient and a global id are acknowledged; the local
     * row is marked read before the remote call, so it stays read even if that call fails.
     */
    private void handleSetMessageDisplayed(Message msg) {
        Bundle bundle = msg.getData();
        if (null == bundle) {
            return;
        }
        long msgId = bundle.getLong("message_id", 0);
        Log.d(TAG, "handleSetMessageDisplayed, msgId: " + msgId);
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId, false);
        String recipient = messageInfo.getRecipient();
        String remoteMsgId = messageInfo.getGlobalMsgId();
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(remoteMsgId)) {
            Log.e(TAG, "handleSetMessageDisplayed, message is not exist, msgId: " + msgId);
            return;
        }

        int msgType = messageInfo.getMsgType();
        if (msgType != 1) {
            Log.e(TAG, "handleSetMessageDisplayed, only message in inbox can be set displayed,"
                    + " msgType: " + msgType);
            return;
        }

        //update message status to read
        MessageDataManager.updateMessageAsRead(mContext, msgId);
        // update readMsgSeq config
        long msgSeq = messageInfo.getMsgSeq();
        long readMsgSeq = MessageDataManager.getConfigReadMsgSeq(mContext);
        // A sequence at or below the stored read sequence is sent as -1: with a stored 20,
        // sequence 15 goes out as -1 and 25 goes out unchanged. The stored value is raised only in
        // handleOnSetMessageDisplayedSent, for a sent result with content type 9.
        if (msgSeq <= readMsgSeq) {
            Log.d(TAG, "handleSetMessageDisplayed, readMsgSeq: " + readMsgSeq
                    + ", current msgSeq: " + msgSeq + ", ignore");
            msgSeq = -1;
        }

        try {
            mService.setMessageDisplayed1(msgId, recipient, 1, remoteMsgId, msgSeq);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when send msg.");
        }
    }

    /**
     * If the context is null, every command is dropped, callback results included.
     */
    @Override
    public void handleMessage(Message msg) {
        if (null == mContext) {
            Log.e(TAG, "handleMessage, context is null");
            return;
        }
        switch (msg.what) {
            case CMD_SEND_MESSAGE:
                handleSendMessage(msg);
                break;

            case CMD_SEND_VOICE:
                handleSendVoice(msg);
                break;

            case CMD_RESEND_MESSAGE:
                handleResendMessage(msg);
                break;

            case CMD_REVOKE_MESSAGE:
                handleRevokeMessage(msg);
                break;

            case CMD_SET_MESSAGE_DISPLAYED:
                handleSetMessageDisplayed(msg);
                break;

            case CMD_ON_MESSAGE_SENT:
                handleOnMessageSent(msg);
                break;

            case CMD_ON_MESSAGE_SENDFAILED:
                handleOnMessageSendFailed(msg);
                break;

            default:
                Log.e(TAG, "handleMessage, invalid command: " + msg.what);
                break;
        }
    }

    /**
     * Listener fields are written on the caller's thread and read on the handler thread.
     */
    public void setOnMessageSendFailedListener(HwMessageEngine.OnMessageSendFailedListener listener) {
        mOnMessageSendFailedListener = listener;
    }

    public void setOnMessageSentListener(HwMessageEngine.OnMessageSentListener listener) {
        mOnMessageSentListener = listener;
    }

    public void unsetOnMessageSendFailedListener(HwMessageEngine.OnMessageSendFailedListener listener) {
        if (mOnMessageSendFailedListener == listener) {
            mOnMessageSendFailedListener = null;
        }
    }

    public void unsetOnMessageSentListener(HwMessageEngine.OnMessageSentListener listener) {
        if (mOnMessageSentListener == listener) {
            mOnMessageSentListener = null;
        }
    }

    /**
     * A null service keeps the current one; otherwise the same callback is registered with the new
     * binder, and a RemoteException there is only logged.
     */
    public void updateService(ICaasImService imService) {
        if (imService == null) {
            return;
        }

        mService = imService;
        try {
            mService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when register callback.");
        }
    }
}
