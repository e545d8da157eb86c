/*
 * Processes inbound board messages from the IM service on one looper thread. A callback registered
 * with the service turns each received or skipped notification into an HwMessageData and posts it
 * to this handler, so all storage work and listener calls happen one at a time on the handler's
 * thread. A received message must pass a chain of checks before it is stored as text or voice, or
 * applied as a status change, through MessageDataManager. It needs a sequence, must be newer than
 * the last stored sequence, needs a sender and a global id, and must not be blocked.
 * mCfgLastMsgSeq caches the persisted last sequence and is read back from MessageDataManager after
 * each step that may change it.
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
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

class MessageReceiverHandler extends Handler {
    public static final int CMD_CLEAN_MESSAGE_DATA = 1;

    public static final int CMD_INIT = 0;

    public static final int CMD_ON_MESSAGE_RECV = 3;

    public static final int CMD_ON_MESSAGE_SKIP = 4;

    public static final int CMD_SET_CONFIG_LASTMSGSEQ = 2;

    /**
     * Serves both as the initial threshold and as the default sequence when a bundle lacks
     * "message_seq"; any sequence at or below it counts as missing.
     */
    public static final int MSG_ID = -1;

    private static final String TAG = "MessageReceiverHandler";

    private Context mContext = null;

    /**
     * Cached copy of the persisted last sequence; a received message whose sequence is less than
     * or equal to it is dropped as already received.
     */
    private long mCfgLastMsgSeq = MSG_ID;

    /**
     * One callback object for the handler's lifetime, so updateService registers this same
     * instance with each new service.
     */
    private final ICaasImCallback mCallback = new CaasImCallback();

    private HwMessageEngine.OnMessageBlockedListener mOnMessageBlockedListener = null;

    private HwMessageEngine.OnMessageCleanListener mOnMessageCleanListener = null;

    private HwMessageEngine.OnMessageReceivedListener mOnMessageReceivedListener = null;

    private ICaasImService mService;

    /**
     * Registers the callback at once; a RemoteException is only logged, so the handler still
     * exists, and updateService is the only later path that registers again.
     */
    public MessageReceiverHandler(Context context, Looper looper, ICaasImService service) {
        super(looper);
        mContext = context;
        mService = service;
        try {
            mService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service initialize.");
        }
    }

    /**
     * Without a looper argument, the Handler base constructor binds to the looper of the thread
     * that creates it.
     */
    public MessageReceiverHandler(Context context, ICaasImService service) {
        mContext = context;
        mService = service;
        try {
            mService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service initialize.");
        }
    }

    /**
     * Returns true only when a blocked listener is set, that listener reports the sender as
     * blacklisted, and the content type is text (1) or voice (2). The listener then gets the
     * sender and a Bundle describing the message. Any other type, such as a status change of type
     * 8, returns false, so it goes on to normal handling even for a blacklisted sender.
     */
    private boolean blockMessage(HwMessageData msg) {
        if (mOnMessageBlockedListener == null) {
            return false;
        }

        String sender = msg.getSender();
        if (!mOnMessageBlockedListener.isNumberInBlackList(sender)) {
            return false;
        }

        int contentType = msg.getContentType();
        Bundle bundle = new Bundle();
        bundle.putInt("message_content_type", contentType);
        bundle.putLong("message_time", msg.getMsgTime());

        switch (contentType) {
            case 1:
                bundle.putString("message_content", msg.getTextContent());
                break;
            case 2:
                bundle.putString("file_path", msg.getFilePath());
                bundle.putString("file_name", msg.getFileName());
                bundle.putLong("file_size", msg.getFileLength());
                bundle.putInt("file_duration",
                        msg.getFileDuration());
                bundle.putString("file_sound_wave",
                        msg.getFileSoundWave());
                bundle.putString("file_note", msg.getFileNote());
                break;
            default:
                Log.e(TAG, "blockMessage, invalid content type: " + contentType);
                return false;
        }

        mOnMessageBlockedListener.onMessageBlocked(sender, bundle);

        return true;
    }

    /**
     * The last sequence is read again after cleaning because cleaning may change the stored value;
     * the clean listener is told only after the cache is refreshed.
     */
    private void handleCleanMessageData() {
        MessageDataManager.cleanMessageData(mContext);

        mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        Log.d(TAG, "handleCleanMessageData, set lastMsgSeq: " + mCfgLastMsgSeq);

        if (mOnMessageCleanListener != null) {
            mOnMessageCleanListener.onMessageCleaned();
        }
    }

    private void handleInit() {
        mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        Log.d(TAG, "handleInit, init lastMsgSeq: " + mCfgLastMsgSeq);
    }

    /**
     * Each check returns early, so a message is stored only if all of them pass. Example: with
     * mCfgLastMsgSeq = 41, a message with sequence 41 is dropped as already received, 42 goes on,
     * and one that arrived without a sequence (-1) is dropped at the first check.
     */
    private void handleMessageRecv(Message msg) {
        if (msg != null && msg.obj != null && msg.obj instanceof HwMessageData) {
            HwMessageData data = (HwMessageData) msg.obj;
            long msgSeq = data.getMsgSeq();
            if (msgSeq <= MSG_ID) {
                Log.w(TAG, "handleMessageRecv, new msg does NOT have msgSeq, ignore");
                return;
            }

            if (msgSeq <= mCfgLastMsgSeq) {
                Log.w(TAG, "handleMessageRecv, msg (msgseq: " + msgSeq
                        + ") has already received, ignore");
                return;
            }

            if (TextUtils.isEmpty(data.getSender())) {
                Log.w(TAG, "handleMessageRecv, invalid msg (msgseq: " + msgSeq
                        + "), no sender, ignore");
                return;
            }

            if (TextUtils.isEmpty(data.getGlobalMsgId())) {
                Log.w(TAG, "handleMessageRecv, invalid msg (msgseq: " + msgSeq
                        + "), globalMsgId is null, ignore");
                return;
            }

            // A blocked message is neither stored nor recorded in the last sequence; the blocked
            // listener has already received its details.
            if (blockMessage(data)) {
                Log.w(TAG, "handleMessageRecv, block msg (msgseq: " + msgSeq + ")");
                return;
            }

            int contentType = data.getContentType();
            Log.d(TAG, "handleMessageRecv, msg content type: " + contentType);
            // Types 1 and 2 are stored as new messages, while 8 to 10 update an existing message's
            // status.
            switch (contentType) {
                case 1:
                    handleTextMessageRecv(data);
                    break;
                case 2:
                    handleVoiceRecv(data);
                    break;
                case 8:
                case 9:
                case 10:
                    handleMessageStatusChanged(data);
                    break;
                default:
                    Log.e(TAG, "handleMessageRecv, invalid content type: " + contentType);
                    break;
            }
        }
    }

    private void handleMessageSkip(Message msg) {
        if (msg == null || msg.obj == null || !(msg.obj instanceof HwMessageData)) {
            return;
        }

        handleMessageSkip((HwMessageData) msg.obj);
    }

    /**
     * Only reasons 2 and 3 advance the persisted last sequence to this message's sequence; other
     * reasons are only logged. Reason 2 is also set locally when text or voice handling finds a
     * duplicate global id. The cache is then read back from storage instead of being assigned
     * msgSeq, so it holds whatever value storage keeps.
     */
    private void handleMessageSkip(HwMessageData msg) {
        long msgSeq = msg.getMsgSeq();
        int reason = msg.getMsgSkippedReason();
        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + reason);

        if (reason == 2 || reason == 3) {
            MessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
            mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        }
    }

    /**
     * Maps content type 8, 9 or 10 to status 1, 2 or 3 and applies it to the stored message
     * matching the sender, global id and sequence. If no row is updated it stops without touching
     * the cache. Only type 10 (status 3) notifies the received listener, using the stored message
     * found by global id for its local id, thread and real content type.
     */
    private void handleMessageStatusChanged(HwMessageData msgData) {
        int messageStatusType = 0;
        int contentType = msgData.getContentType();
        switch (contentType) {
            case 8:
                messageStatusType = 1;
                break;
            case 9:
                messageStatusType = 2;
                break;
            case 10:
                messageStatusType = 3;
                break;
            default:
                Log.e(TAG, "handleMessageStatusChanged, invalid contentType: " + contentType);
                return;
        }

        String sender = msgData.getSender();
        String globalMsgId = msgData.getGlobalMsgId();
        long msgSeq = msgData.getMsgSeq();
        Log.d(TAG, "handleMessageStatusChanged, globalMsgId: "
                + MoreStrings.toSafeString(globalMsgId) + ", msgSeq: " + msgSeq + ", status: "
                + messageStatusType);
        if (MessageDataManager.updateMessageByReceivedStatus(mContext, sender, globalMsgId, msgSeq,
                messageStatusType) == 0) {
            Log.d(TAG, "handleMessageStatusChanged, no message updated");
            return;
        }

        // Refreshed after a successful update because the update may have moved the stored last
        // sequence.
        mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        if (mOnMessageReceivedListener == null || contentType != 10) {
            return;
        }

        HwMessageData messageData = MessageDataManager
                .getMessageInfoByGlobalMsgId(mContext, globalMsgId, true);
        long newMsgId = messageData.getMsgId();
        int realContentType = messageData.getContentType();
        Log.d(TAG, "handleMessageStatusChanged, msgId: "
                + MoreStrings.toSafeString(String.valueOf(newMsgId)) + ", contentType: "
                + realContentType);

        Bundle bundle = new Bundle();
        bundle.putLong("threadId", messageData.getThreadId());
        bundle.putString("sender", sender);
        bundle.putInt("message_content_type", realContentType);
        bundle.putInt("message_status", messageStatusType);
        mOnMessageReceivedListener.onMessageReceived(newMsgId, bundle);
    }

    /**
     * A message without a data Bundle changes nothing; a Bundle without "message_seq" stores -1.
     * The cache is then read back from storage.
     */
    private void handleSetConfigLastMsgSeq(Message msg) {
        Bundle bundle = msg.getData();
        long msgSeq;
        if (bundle == null) {
            return;
        }
        msgSeq = bundle.getLong("message_seq", -1);

        MessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
        mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        Log.d(TAG, "handleSetConfigLastMsgSeq, set lastMsgSeq: " + mCfgLastMsgSeq);
    }

    /**
     * Empty text is dropped. A duplicate global id is marked with skip reason 2 and passed to
     * handleMessageSkip, so the last sequence still moves past it without a second copy being
     * stored. Otherwise the sender's thread id is resolved or created, the message is inserted,
     * and the cache is refreshed. The listener then gets the row id taken from the insert Uri.
     */
    private void handleTextMessageRecv(HwMessageData data) {
        long msgSeq = data.getMsgSeq();

        String textMessageContent = data.getTextContent();
        if (TextUtils.isEmpty(textMessageContent)) {
            Log.w(TAG, "handleTextMessageRecv, invalid msg (" + msgSeq + "), no content, ignore");
            return;
        }

        String globalMsgId = data.getGlobalMsgId();
        if (MessageDataManager.hasDuplicatedMessage(mContext, globalMsgId)) {
            Log.w(TAG, "handleTextMessageRecv, duplicated msg (" + msgSeq + ")");
            data.setMsgSkippedReason(2);
            handleMessageSkip(data);
            return;
        }

        String sender = data.getSender();
        long threadId = MessageDataManager.getOrCreateThreadId(mContext, sender);
        data.setThreadId(threadId);

        Uri uri = MessageDataManager.addMessageToInbox(mContext, data);
        Log.d(TAG, "handleTextMessageRecv, globalMsgId: " + globalMsgId + ", msgSeq: " + msgSeq);
        if (uri == null) {
            Log.e(TAG, "handleTextMessageRecv, failed to add message to inbox");
            return;
        }

        mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        if (mOnMessageReceivedListener == null) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putLong("threadId", threadId);
            bundle.putString("sender", sender);
            bundle.putInt("message_content_type", 1);
            // -1 marks a newly stored message, unlike status events, which send 1 to 3.
            bundle.putInt("message_status", -1);

            // parseId throws NumberFormatException when the last path segment is not a number and
            // UnsupportedOperationException for a non-hierarchical Uri; both are logged, and the
            // message stays stored without a listener call.
            long msgId = ContentUris.parseId(uri);
            mOnMessageReceivedListener.onMessageReceived(msgId, bundle);
        } catch (UnsupportedOperationException uoe) {
            Log.e(TAG, "handleTextMessageRecv, UnsupportedOperationException");
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "handleTextMessageRecv, NumberFormatException");
        }
    }

    /**
     * Same flow as text handling, except that it requires a non-empty file path, inserts through
     * addAudioMessageToInbox and reports content type 2.
     */
    private void handleVoiceRecv(HwMessageData data) {
        long msgSeq = data.getMsgSeq();

        String filePath = data.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            Log.w(TAG, "handleVoiceRecv, invalid msg (" + msgSeq + "), file does not exist, ignore");
            return;
        }

        String globalMsgId = data.getGlobalMsgId();
        if (MessageDataManager.hasDuplicatedMessage(mContext, globalMsgId)) {
            Log.w(TAG, "handleVoiceRecv, duplicated msg (" + msgSeq + ")");
            data.setMsgSkippedReason(2);
            handleMessageSkip(data);
            return;
        }

        String sender = data.getSender();
        long threadId = MessageDataManager.getOrCreateThreadId(mContext, sender);
        data.setThreadId(threadId);

        Uri uri = MessageDataManager.addAudioMessageToInbox(mContext, data);
        Log.d(TAG, "handleVoiceRecv, globalMsgId: " + globalMsgId + ", msgSeq: " + msgSeq);
        if (uri == null) {
            Log.e(TAG, "handleVoiceRecv, failed to add message to inbox");
            return;
        }

        mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(mContext);
        if (mOnMessageReceivedListener == null) {
            return;
        }

        try {
            long msgId = ContentUris.parseId(uri);
            Bundle bundle = new Bundle();
            bundle.putLong("threadId", threadId);
            bundle.putString("sender", sender);
            bundle.putInt("message_content_type", 2);
            bundle.putInt("message_status", -1);
            mOnMessageReceivedListener.onMessageReceived(msgId, bundle);
        } catch (UnsupportedOperationException uoe) {
            Log.e(TAG, "handleTextMessageRecv, UnsupportedOperationException");
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "handleTextMessageRecv, NumberFormatException");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case CMD_ON_MESSAGE_RECV:
                handleMessageRecv(msg);
                break;
            case CMD_ON_MESSAGE_SKIP:
                handleMessageSkip(msg);
                break;
            case CMD_CLEAN_MESSAGE_DATA:
                handleCleanMessageData();
                break;
            case CMD_SET_CONFIG_LASTMSGSEQ:
                handleSetConfigLastMsgSeq(msg);
                break;
            case CMD_INIT:
                handleInit();
                break;
            default:
                Log.e(TAG, "handleMessage, invalid command: " + msg.what);
                break;
        }
    }

    /**
     * Each setter replaces any earlier listener; one listener of each kind is held at a time.
     */
    public void setOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        mOnMessageBlockedListener = listener;
    }

    public void setOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        mOnMessageCleanListener = listener;
    }

    public void setOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        mOnMessageReceivedListener = listener;
    }

    /**
     * Compares by identity, so only the currently held object can clear the slot.
     */
    public void unsetOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        if (mOnMessageBlockedListener == listener) {
            mOnMessageBlockedListener = null;
        }
    }

    public void unsetOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        if (mOnMessageCleanListener == listener) {
            mOnMessageCleanListener = null;
        }
    }

    public void unsetOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        if (mOnMessageReceivedListener == listener) {
            mOnMessageReceivedListener = null;
        }
    }

    /**
     * A null service is ignored; otherwise the same mCallback instance is registered with the new
     * service, and a failure is only logged.
     */
    public void updateService(ICaasImService service) {
        if (service == null) {
            return;
        }

        mService = service;
        try {
            mService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when register callback.");
        }
    }

    /**
     * for CaaS IM service callback
     */
    public class CaasImCallback extends ICaasImCallback.Stub {
        private CaasImCallback() {
        }

        /**
         * As an AIDL stub method this runs outside the handler thread, so it only builds the
         * HwMessageData and posts it for handleMessageRecv. A null bundle or an unknown content
         * type is dropped before posting.
         */
        @Override
        public void onBoardMessageReceived(String sender, int contentType, Bundle bundle) {
            if (bundle == null) {
                Log.e(TAG, "onMessageReceived, no data");
                return;
            }
            HwMessageData data = new HwMessageData(contentType);

            // Status types 8 to 10 carry only the common fields set below; text and voice also
            // copy their content and the caller and callee numbers.
            switch (contentType) {
                case 8:
                case 9:
                case 10:
                    break;
                case 1:
                    data.setTextContent(bundle.getString("message_content"));
                    data.setSenderPhoneNumber(
                            bundle.getString("message_caller_phone_number"));
                    data.setRecipientPhoneNumber(
                            bundle.getString("message_callee_phone_number"));
                    break;
                case 2:
                    MessageFileContent fileContent = new MessageFileContent();
                    fileContent.setFilePath(bundle.getString("file_path"));
                    fileContent.setFileName(bundle.getString("file_name"));
                    fileContent
                            .setFileDuration(bundle.getInt("file_duration", 0));
                    fileContent.setFileSoundWave(bundle.getString("file_sound_wave"));
                    fileContent.setFileNote(bundle.getString("file_note"));
                    data.setVoiceContent(fileContent);
                    data.setFileLength(bundle.getLong("file_size", 0));
                    data.setSenderPhoneNumber(
                            bundle.getString("message_caller_phone_number"));
                    data.setRecipientPhoneNumber(
                            bundle.getString("message_callee_phone_number"));
                    break;
                default:
                    Log.e(TAG, "onMessageReceived, invalid message type: " + contentType);
                    return;
            }
            data.setSender(sender);
            data.setMsgTime(bundle.getLong("message_time", 0));
            data.setGlobalMsgId(bundle.getString("global_message_id"));
            // A missing sequence defaults to MSG_ID, which handleMessageRecv treats as having no
            // sequence and discards.
            data.setMsgSeq(bundle.getLong("message_seq", MSG_ID));
            obtainMessage(CMD_ON_MESSAGE_RECV, data).sendToTarget();
        }

        @Override
        public void onBoardMessageSendFailed(long messageId, int error, String msg) {

        }

        @Override
        public void onBoardMessageSent(long messageId, int messageSize, String msg) {

        }

        @Override
        public void onBoardMessageSkipped(int reason, String globalMsgId, long msgSeq) {
            HwMessageData msg = new HwMessageData();
            msg.setMsgSkippedReason(reason);
            msg.setGlobalMsgId(globalMsgId);
            msg.setMsgSeq(msgSeq);
            obtainMessage(CMD_ON_MESSAGE_SKIP, msg).sendToTarget();
        }

        @Override
        public void onFileSendInProgress(long messageId, String globalMsgId, int fileId,
                int progress) {

        }

        @Override
        public void onMessageReceived(String sender, Bundle msg) {

        }

        @Override
        public void onMessageSendFailed(MessageParams params, int error) {

        }

        @Override
        public void onMessageSent(MessageParams params, int error) {

        }
    }
}
