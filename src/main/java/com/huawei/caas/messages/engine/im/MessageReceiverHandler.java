/*
 * Takes instant messages pushed by a remote IM service through an AIDL callback and stores them on
 * a Handler thread. The callback runs onMessageReceived, which checks the service type, hands
 * media messages the MTS plugin can take to that plugin, and posts everything else as command 3 so
 * that handleMessageRecv runs on this handler's looper. handleMessageRecv builds an HwMessageData
 * from the bundle and routes it by option type, then service type, then content type. It writes
 * through MessageDataManager and tells the registered OnMessageReceivedListener. mCfgLastMsgSeq
 * caches the last stored sequence number and is reloaded after each write that can move it; new
 * messages at or below it are dropped. Rejections in onMessageReceived, and most outcomes of
 * handleMessageRecv, end by reporting the sequence number back to the service through
 * notifyMsgInsertDb.
 */
package com.huawei.caas.messages.engine.im;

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

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.FragmentReceiver;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;
import com.huawei.caas.messages.engine.provider.ThreadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method except the callback entry and updateService is reached through handleMessage, so
 * database work and listener calls happen on this handler's looper thread.
 */
class MessageReceiverHandler extends Handler {
    /**
     * Command codes for Message.what, dispatched in handleMessage. Value 6 and any other unlisted
     * code only log an invalid-command error. Command 3 carries the incoming Bundle in obj, and
     * command 4 expects an HwMessageData in obj.
     */
    public static final int CMD_CLEAN_MESSAGE_DATA = 1;
    public static final int CMD_DB_DELETE_MESSAGE_BY_ID = 1003;
    public static final int CMD_DB_DELETE_THREAD_BY_ID = 1002;
    public static final int CMD_DB_QUERY_ALL_THREADS = 1000;
    public static final int CMD_INIT = 0;
    public static final int CMD_ON_MESSAGE_RECV = 3;
    public static final int CMD_ON_MESSAGE_SKIP = 4;
    public static final int CMD_ON_SYNC_MESSAGE = 5;
    public static final int CMD_SET_CONFIG_LASTMSGSEQ = 2;
    public static final int CMD_SET_SHOULD_ENABLE = 7;
    private static final String TAG = "MessageReceiverHandler";
    private ICaasImService mService;
    private HwMsgManager.OnMessageReceivedListener mOnMessageReceivedListener = null;
    private HwMsgManager.OnMessageCleanListener mOnMessageCleanListener = null;
    private Context mContext;
    private HwMsgManager.OnThreadQueryListener onThreadQueryListener = null;
    private HwMsgManager.OnMessagesQueryByThreadIdListener onMessagesQueryByThreadIdListener = null;
    /**
     * Stays -1 until command 0 or another handler step loads it from MessageDataManager. While it
     * is -1, the duplicate check in isErrorCondition lets every positive sequence through.
     */
    private long mCfgLastMsgSeq = -1;
    /**
     * One callback instance is kept for the object's lifetime, so updateService can unregister
     * exactly the instance it registered earlier.
     */
    private final ICaasImCallback mCallback = new CaasImCallback();
    /**
     * Written on the handler thread by command 7 and read on the callback thread in
     * onMessageReceived; volatile makes a change visible there without locking.
     */
    private volatile boolean mShouldEnableReceiveAbility = true;

    /**
     * Of all the service callbacks, only onMessageReceived does any work; the send, progress,
     * board and skip notifications are accepted and ignored.
     */
    public class CaasImCallback extends ICaasImCallback.Stub {
        private CaasImCallback() {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onMessageSendFailed(MessageParams messageParams, int code) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onMessageReceived(String fromComId, Bundle bundle) {
            // Runs on the thread that delivers the binder call, not on the handler's looper, so
            // the outer method must not touch the database directly for non-MTS messages.
            MessageReceiverHandler.this.onMessageReceived(fromComId, bundle);
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageReceived(String fromComId, int type, Bundle bundle) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onFileSendInProgress(long msgId, String path, int progress, int total) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onMessageSent(MessageParams messageParams, int code) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageSendFailed(long msgId, int code, String info) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageSent(long msgId, int code, String info) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageSkipped(int reason, String info, long msgSeq) {
        }
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper. A failed
     * registerCallback is only logged, which leaves the handler built but with no callback
     * registered until updateService succeeds.
     */
    public MessageReceiverHandler(Context context, ICaasImService service) {
        Log.d(TAG, "MessageReceiverHandler initialize.");
        this.mContext = context;
        this.mService = service;
        try {
            this.mService.registerCallback(this.mCallback, true);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service initialize.");
        }
    }

    /**
     * Same as the other constructor, except that messages are processed on the given looper rather
     * than on the caller's.
     */
    public MessageReceiverHandler(Context context, Looper looper, ICaasImService service) {
        super(looper);
        Log.d(TAG, "MessageReceiverHandler looper initialize.");
        this.mContext = context;
        this.mService = service;
        try {
            this.mService.registerCallback(this.mCallback, true);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service initialize.");
        }
    }

    public void setOnMessageCleanListener(HwMsgManager.OnMessageCleanListener onMessageCleanListener) {
        this.mOnMessageCleanListener = onMessageCleanListener;
    }

    /**
     * Clears the listener only when the argument is the same instance now registered, so an old
     * listener removing itself cannot drop a newer one.
     */
    public void unsetOnMessageCleanListener(HwMsgManager.OnMessageCleanListener onMessageCleanListener) {
        if (this.mOnMessageCleanListener == onMessageCleanListener) {
            this.mOnMessageCleanListener = null;
        }
    }

    public void setOnMessageReceivedListener(HwMsgManager.OnMessageReceivedListener onMessageReceivedListener) {
        this.mOnMessageReceivedListener = onMessageReceivedListener;
    }

    public void unsetOnMessageReceivedListener(HwMsgManager.OnMessageReceivedListener onMessageReceivedListener) {
        if (this.mOnMessageReceivedListener == onMessageReceivedListener) {
            this.mOnMessageReceivedListener = null;
        }
    }

    public void setOnThreadQueryListener(HwMsgManager.OnThreadQueryListener listener) {
        this.onThreadQueryListener = listener;
    }

    public void setOnMessagesQueryByThreadIdListener(HwMsgManager.OnMessagesQueryByThreadIdListener listener) {
        this.onMessagesQueryByThreadIdListener = listener;
    }

    /**
     * Builds the message model from the raw bundle. The content and option types are read again
     * inside setMessageInfo. An IllegalArgumentException from there propagates to
     * handleMessageRecv, which logs it and reports the sequence.
     */
    private HwMessageData createMsgFromData(Bundle bundle) throws IllegalArgumentException {
        String fromComId = bundle.getString("message_from_com_id");
        boolean hasForwardMts = bundle.getBoolean("forward_mts_message", false);
        int serviceType = bundle.getInt("message_service_type");
        int contentType = bundle.getInt("message_content_type");
        boolean isValidMessageType = HiImConstants.isValidMessageType(contentType, bundle.getInt("message_operation_ype"));
        // Starts with an empty file content; only text, share, forward and field data are filled
        // in by the steps below.
        HwMessageData hwMessageData = new HwMessageData(serviceType, contentType, new MessageFileContent());
        hwMessageData.setHasForwardMtsInfo(hasForwardMts);
        setMessageInfo(isValidMessageType, hwMessageData, bundle, fromComId);
        return hwMessageData;
    }

    /**
     * Fills a forwarded entry that itself contains forwarded messages. The nested list is
     * serialized to JSON as the entry's text and also kept as a list. A null entry or bundle does
     * nothing, and a depth-limit exception from handleForwardMsgInfo propagates to the caller.
     */
    private void fillFwdDataOfFwdMsg(ForwardMessageInfo forwardMessageInfo, Bundle bundle, int depth) {
        if (!(forwardMessageInfo == null || bundle == null)) {
            List<ForwardMessageInfo> subFwdMsgList = handleForwardMsgInfo(bundle, depth);
            Log.i(TAG, "handleForwardMsgInfo subFwdMsgList:" + subFwdMsgList);
            if (subFwdMsgList != null) {
                String forwardMsgContent = GsonUtils.parseJsonString(subFwdMsgList);
                Log.i(TAG, "handleForwardMsgInfo forward merged message. forwardMsgContent:" + subFwdMsgList);
                forwardMessageInfo.setTextContent(forwardMsgContent);
                forwardMessageInfo.setForwardMessageInfoList(subFwdMsgList);
            }
        }
    }

    /**
     * After the data is wiped, the cached sequence is reloaded rather than reset by hand, so the
     * duplicate check follows whatever MessageDataManager now holds. The listener is told only
     * after both steps.
     */
    private void handleCleanMessageData() {
        MessageDataManager.cleanMessageData(this.mContext);
        this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        Log.d(TAG, "handleCleanMessageData, set lastMsgSeq: " + this.mCfgLastMsgSeq);
        HwMsgManager.OnMessageCleanListener onMessageCleanListener = this.mOnMessageCleanListener;
        if (onMessageCleanListener != null) {
            onMessageCleanListener.onMessageCleaned();
        }
    }

    /**
     * Handles option types 8 and 9 by finding the existing thread and notifying the listener;
     * nothing is written to the message store. For service type 7 the group id replaces the sender
     * as the thread key.
     */
    private void handleComposingStatusChanged(HwMessageData hwMessageData) throws IllegalArgumentException, IllegalStateException {
        int msgOptionType = hwMessageData.getMsgOptionType();
        int senderDevType = hwMessageData.getSenderDevType();
        int msgServiceType = hwMessageData.getMsgServiceType();
        String senderAccountId = hwMessageData.getSenderAccountId();
        String senderPhoneNumber = hwMessageData.getSenderPhoneNumber();
        String sender = msgServiceType == 7 ? hwMessageData.getMsgGroupId() : hwMessageData.getSender();
        int threadType = MessageDataManager.getThreadType(msgServiceType, senderDevType);
        // Uses queryThreadId, not a create call, so a status for an unknown conversation gets
        // whatever id the lookup returns.
        long queryThreadId = MessageDataManager.queryThreadId(this.mContext, sender, senderPhoneNumber, senderAccountId, threadType, senderDevType);
        Log.i(TAG, "handleComposingStatusChanged threadId:" + queryThreadId + " opType:" + msgOptionType + " phoneNumber: " + MoreStrings.maskPhoneNumber(senderPhoneNumber) + " contentType:" + hwMessageData.getMsgContentType());
        hwMessageData.setThreadId(queryThreadId);
        notifyMessageReceived(hwMessageData);
    }

    /**
     * Silently does nothing when the manager instance does not exist yet or the bundle has no id
     * array.
     */
    private void handleDeleteMessageById(Message message) {
        long[] longArray = BundleUtil.getLongArray(message.getData(), "message_id_array");
        if (MessageDataManager.getInstance() != null && longArray != null) {
            MessageDataManager.getInstance().deleteMessagesByMessageIds(longArray);
        }
    }

    /**
     * The caller may put an OnMsgThreadsListener in obj to learn the number of deleted threads. It
     * is called only when the deletion actually ran.
     */
    private void handleDeleteThreadById(Message message) {
        long[] longArray = BundleUtil.getLongArray(message.getData(), "thread_id_array");
        if (MessageDataManager.getInstance() != null && longArray != null) {
            int deleteThreadByThreadIds = MessageDataManager.getInstance().deleteThreadByThreadIds(longArray);
            Log.i(TAG, "handleDeleteThreadById result:" + deleteThreadByThreadIds);
            Object obj = message.obj;
            if (obj instanceof HwMsgManager.OnMsgThreadsListener) {
                ((HwMsgManager.OnMsgThreadsListener) obj).onThreadsDeleted(deleteThreadByThreadIds);
            }
        }
    }

    private void handleEnableMessageController(boolean isEnable) {
        Log.d(TAG, "handleEnableMessageController " + isEnable);
        try {
            this.mService.enableMessageController(isEnable);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when enableMessageController.");
        }
    }

    /**
     * The local flag is switched before the service is told, so the callback thread starts or
     * stops rejecting messages even when the remote call fails.
     */
    private void handleEnableReceiver(Message message) {
        boolean isEnable = BundleUtil.getBoolean(message.getData(), "message_is_enable_ability");
        updateShouldEnable(isEnable);
        handleEnableMessageController(isEnable);
    }

    /**
     * Reads the list of forwarded messages held in a forward bundle. Nested forwards call back in
     * with depth plus one, and any depth above 1 throws. If the outer call starts at depth 0, a
     * forward inside a forward is read at depth 1, and a third level at depth 2 throws.
     */
    private List<ForwardMessageInfo> handleForwardMsgInfo(Bundle bundle, int depth) {
        if (depth > 1) {
            throw new IllegalArgumentException("handleForwardMsgInfo forward node height out of limit");
        }
        ArrayList arrayList = new ArrayList();
        // A missing count reads as 0, which gives an empty list. Entries are stored under keys
        // suffixed 0 to count minus 1.
        int fwdMsgCount = bundle.getInt("message_forward_message_count");
        Log.i(TAG, "handleForwardMsgInfo fwdMsgCount: " + fwdMsgCount);
        for (int index = 0; index < fwdMsgCount; index++) {
            ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
            Bundle subBundle = bundle.getBundle("message_forward_message_list_" + index);
            // A missing entry is skipped, so the list can be shorter than the count. For example,
            // a count of 3 with entry 1 missing returns 2 items.
            if (subBundle == null) {
                Log.e(TAG, "handleForwardMsgInfo is null");
            } else {
                int contentType = subBundle.getInt("message_content_type");
                long msgTime = subBundle.getLong("message_time");
                AccountInfo callerAccountInfo = new AccountInfo(subBundle.getString("message_caller_account_id"), subBundle.getString("message_caller_account_number"), subBundle.getInt("message_from_device_type"));
                AccountInfo calleeAccountInfo = new AccountInfo(subBundle.getString("message_callee_account_id"), subBundle.getString("message_callee_account_number"), subBundle.getInt("message_to_device_type"));
                forwardMessageInfo.setMsgContentType(contentType);
                forwardMessageInfo.setMsgServiceType(subBundle.getInt("message_service_type"));
                forwardMessageInfo.setMsgTime(msgTime);
                forwardMessageInfo.setCallerAccountInfo(callerAccountInfo);
                forwardMessageInfo.setCalleeAccountInfo(calleeAccountInfo);
                fillFwdMsgDataByContentType(forwardMessageInfo, subBundle, contentType, depth);
                arrayList.add(forwardMessageInfo);
            }
        }
        Log.i(TAG, "handleForwardMsgInfo forwardMsgList.size: " + arrayList.size());
        return arrayList;
    }

    /**
     * Type 1 copies text, and type 19 copies text plus share title and URLs. Types 11 and 12
     * recurse into a nested forward one level deeper.
     */
    private void fillFwdMsgDataByContentType(ForwardMessageInfo forwardMessageInfo, Bundle bundle, int contentType, int depth) throws IllegalArgumentException {
        if (contentType == 1) {
            forwardMessageInfo.setTextContent(bundle.getString("message_content"));
        } else if (contentType == 19) {
            forwardMessageInfo.setTextContent(bundle.getString("message_content"));
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(bundle.getString("message_share_title"));
            shareInfo.setShareUrl(bundle.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(bundle.getString("message_quick_play_url"));
            forwardMessageInfo.setShareInfo(shareInfo);
        } else if (contentType == 11 || contentType == 12) {
            fillFwdDataOfFwdMsg(forwardMessageInfo, bundle, depth + 1);
        } else {
            String string = bundle.getString("message_content");
            // The text is kept when the new-pipeline check accepts the type or when the type is
            // not a valid content type at all. A valid type that neither branch handles is logged
            // and left without text.
            if (AdvancedCommonUtils.isImNewPipelineMsgContentType(contentType, string) || !HiImConstants.isValidContentType(contentType)) {
                forwardMessageInfo.setTextContent(string);
                return;
            }
            Log.e(TAG, "handleFowardMsgInfo, invalid message type: " + contentType);
        }
    }

    /**
     * Command 0 loads the cached sequence; posting it before any command 3 makes the
     * already-received check use the stored value instead of -1.
     */
    private void handleInit() {
        this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        Log.d(TAG, "handleInit, init lastMsgSeq: " + this.mCfgLastMsgSeq);
    }

    /**
     * Entry point from the binder callback. Every rejection here is an IllegalArgumentException
     * that is logged, and the sequence is reported so the service learns of it even though nothing
     * was stored.
     */
    private void onMessageReceived(String fromComId, Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "onMessageReceived, no data");
            return;
        }
        // A missing sequence reads as -1, which notifyToSp ignores because it acts only on
        // positive values.
        long msgSeq = bundle.getLong("message_seq", -1);
        try {
            if (this.mShouldEnableReceiveAbility) {
                int serviceType = bundle.getInt("message_service_type");
                checkServiceType(serviceType);
                int optionType = bundle.getInt("message_operation_ype");
                int contentType = bundle.getInt("message_content_type");
                boolean isValidMessageType = HiImConstants.isValidMessageType(contentType, optionType);
                boolean hasForwardMts = bundle.getBoolean("forward_mts_message", false);
                // Stores the sender id in the bundle itself so that createMsgFromData, running
                // later on the handler thread, can read it as message_from_com_id.
                bundle.putString("message_from_com_id", fromComId);
                Log.i(TAG, "onMessageReceived contentType " + contentType + " msgSeq " + msgSeq + " isValid " + isValidMessageType + " isForwardHasMts" + hasForwardMts + " msgOptType " + optionType + " serviceType" + serviceType);
                // MTS messages are handed to the plugin directly on the callback thread. All
                // others are queued as command 3 with the bundle as obj and handled in order on
                // the looper.
                if (isValidMessageType && AdvancedCommonUtils.isMtsCanHandleMsg(contentType, hasForwardMts, bundle)) {
                    processMts(bundle);
                } else {
                    obtainMessage(3, bundle).sendToTarget();
                }
            } else {
                // Thrown only to reach the shared catch, which logs the reason and reports the
                // sequence.
                throw new IllegalArgumentException("receive ability has been abandoned");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onMessageReceived fail, reason: " + e.getMessage() + " seq:" + msgSeq);
            notifyToSp(msgSeq);
        }
    }

    /**
     * Accepts service types 4, 5, 7, 8, 9, 11 and 13 only. For example, type 6 throws, and the
     * message is reported without being stored.
     */
    private void checkServiceType(int serviceType) throws IllegalArgumentException {
        if (serviceType != 4 && serviceType != 5 && serviceType != 7 && serviceType != 8 && serviceType != 9 && serviceType != 11 && serviceType != 13) {
            throw new IllegalArgumentException("invalid service type:" + serviceType);
        }
    }

    /**
     * Throws when the plugin is absent, which onMessageReceived turns into a logged rejection and
     * a sequence report.
     */
    private void processMts(Bundle bundle) throws IllegalArgumentException {
        if (MtsPlugin.isPresent()) {
            MtsPlugin.getPlugin().processReceiveMts(bundle);
            return;
        }
        throw new IllegalArgumentException("Receive mts, but mts plugin is not ready");
    }

    /**
     * Command 4 needs an HwMessageData in obj; anything else is ignored with no log.
     */
    private void handleMessageSkip(Message message) {
        Object obj = message.obj;
        if (obj != null && (obj instanceof HwMessageData)) {
            handleMessageSkip((HwMessageData) obj);
        }
    }

    /**
     * Only skip reasons 2 and 3 advance the stored last sequence, then reload the cache from it;
     * other reasons are only logged. handleMessageRecvCommon sets reason 2 for duplicates.
     */
    private void handleMessageSkip(HwMessageData hwMessageData) {
        long msgSeq = hwMessageData.getMsgSeq();
        int msgSkippedReason = hwMessageData.getMsgSkippedReason();
        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + msgSkippedReason);
        if (msgSkippedReason == 2 || msgSkippedReason == 3) {
            MessageDataManager.setConfigLastMsgSeq(this.mContext, msgSeq);
            this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        }
    }

    /**
     * Runs the pipeline for command 3: block and stranger check, fragment completeness, model
     * build, signature check, then routing. An IllegalArgumentException or IllegalStateException
     * at any step is logged, and the sequence is still reported.
     */
    private void handleMessageRecv(Message message) {
        Object obj = message.obj;
        if (!(obj instanceof Bundle)) {
            Log.e(TAG, "handleMessageRecv wrong type");
            return;
        }
        Bundle bundle = (Bundle) obj;
        long msgSeq = bundle.getLong("message_seq", -1);
        try {
            // The return values of these two checks are not used; only an exception from them
            // stops processing.
            MessageDataManager.msgIsBlockOrStranger(bundle);
            FragmentReceiver.checkFragReceiveAll(bundle, this.mContext);
            HwMessageData hwMessageData = createMsgFromData(bundle);
            MessageReceiver.checkForSafe(bundle, hwMessageData);
            // Invalid message types are stored as-is, and option-type messages such as status or
            // composing updates are handled next. Both of these bypass isErrorCondition, which
            // applies only to the remaining new messages.
            if (!checkIsIllegalMessage(hwMessageData) && !handleMsgReceiveByOptionType(hwMessageData)) {
                isErrorCondition(hwMessageData);
                if (handleMsgReceiveByServiceType(hwMessageData)) {
                    Log.d(TAG, "handleMsgReceiveByServiceType " + msgSeq);
                    // Returns before notifyToSp, so messages routed by service type do not report
                    // their sequence here.
                    return;
                }
                handleMsgReceiveByContentType(hwMessageData);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "handleMessageRecv " + e.getMessage() + " seq " + msgSeq);
        }
        notifyToSp(msgSeq);
    }

    /**
     * Returns true after storing a message whose content and option types fail the validity check,
     * which tells the caller the message is finished. Returns false for valid types, which
     * continue down the pipeline.
     */
    private boolean checkIsIllegalMessage(HwMessageData hwMessageData) throws IllegalArgumentException {
        int msgOptionType = hwMessageData.getMsgOptionType();
        if (HiImConstants.isValidMessageType(hwMessageData.getMsgContentType(), msgOptionType)) {
            return false;
        }
        Log.i(TAG, "handleMessageRecv, isNotValidMessage just insert to db");
        handleMessageRecvCommon(hwMessageData);
        return true;
    }

    /**
     * Option types 2, 3 and 4 update delivery status, 12 replies to a file-transfer choice, 8 and
     * 9 carry composing state, and 10 syncs read state across devices. True means the message is
     * consumed; any other option type returns false and goes on to content routing.
     */
    private boolean handleMsgReceiveByOptionType(HwMessageData hwMessageData) throws IllegalArgumentException, IllegalStateException {
        int msgOptionType = hwMessageData.getMsgOptionType();
        Log.d(TAG, "handleMessageRecv, msg option type: " + msgOptionType);
        if (msgOptionType != 2 && msgOptionType != 3 && msgOptionType != 4) {
            if (msgOptionType == 12) {
                HiTransPlugin.getPlugin().replyUserChoice(this.mContext, hwMessageData);
                return true;
            } else if (msgOptionType == 8 || msgOptionType == 9) {
                handleComposingStatusChanged(hwMessageData);
                return true;
            } else if (msgOptionType != 10) {
                return false;
            } else {
                handleReadSendMultiDeviceSync(hwMessageData);
                return true;
            }
        } else {
            handleMessageStatusChanged(hwMessageData);
            return true;
        }
    }

    /**
     * Rejects new messages by throwing. A sequence of 0 or below, or one no greater than the
     * cached last sequence, is rejected, as is an empty sender or global id. With a cached value
     * of 100, sequence 100 is dropped as already received and 101 passes.
     */
    private void isErrorCondition(HwMessageData hwMessageData) throws IllegalArgumentException {
        long msgSeq = hwMessageData.getMsgSeq();
        if (msgSeq <= 0) {
            throw new IllegalArgumentException("handleMessageRecv, new msg does NOT have msgSeq, ignore");
        } else if (msgSeq <= this.mCfgLastMsgSeq) {
            throw new IllegalArgumentException("handleMessageRecv, msg has already received, ignore mCfgLastMsgSeq " + this.mCfgLastMsgSeq);
        } else if (TextUtils.isEmpty(hwMessageData.getSender())) {
            throw new IllegalArgumentException("handleMessageRecv, invalid msg no sender, ignore");
        } else if (TextUtils.isEmpty(hwMessageData.getGlobalMsgId())) {
            throw new IllegalArgumentException("handleMessageRecv, invalid msg globalMsgId is null, ignore");
        }
    }

    /**
     * Service types 9 and 13 are only passed to the listener and never written to the message
     * store.
     */
    private boolean handleMsgReceiveByServiceType(HwMessageData hwMessageData) {
        int msgServiceType = hwMessageData.getMsgServiceType();
        Log.d(TAG, "handleMessageRecvCommon, msg service type: " + msgServiceType);
        if (msgServiceType != 9 && msgServiceType != 13) {
            return false;
        }
        notifyMessageReceived(hwMessageData);
        return true;
    }

    /**
     * Types 1, 11 and 12 go through the text path, which needs non-empty text; 19 goes through the
     * share path and 22 through the A2P path. Other types are stored as text only if the
     * new-pipeline check accepts them; otherwise they are logged and dropped.
     */
    private void handleMsgReceiveByContentType(HwMessageData hwMessageData) throws IllegalArgumentException {
        int msgContentType = hwMessageData.getMsgContentType();
        Log.d(TAG, "handleMessageRecv, msg content type: " + msgContentType);
        if (msgContentType == 1) {
            handleTextMessageRecv(hwMessageData);
        } else if (msgContentType == 11 || msgContentType == 12) {
            handleTextMessageRecv(hwMessageData);
        } else if (msgContentType == 19) {
            handleShareMessageRecv(hwMessageData);
        } else if (msgContentType == 22) {
            handleMessageRecvA2p(hwMessageData);
        } else {
            String textContent = hwMessageData.getTextContent();
            if (AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType, textContent)) {
                handleTextMessageRecv(hwMessageData);
                return;
            }
            Log.e(TAG, "handleMessageRecv, invalid content type: " + msgContentType);
        }
    }

    /**
     * Sequences of 0 or below are not reported. A remote failure is only logged, so the report is
     * not retried.
     */
    private void notifyToSp(long msgSeq) {
        if (msgSeq > 0) {
            Log.d(TAG, "notifyToSp msgSequence " + msgSeq);
            try {
                this.mService.notifyMsgInsertDb(msgSeq);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception when set cfg seq: " + msgSeq);
            }
        }
    }

    /**
     * The listener bundle uses its own key names, for example global_msgid and msg_sequence rather
     * than the incoming global_message_id and message_seq, so listeners must read these keys.
     */
    private void setMessageResultBundle(HwMessageData hwMessageData, Bundle bundle) {
        bundle.putLong("threadId", hwMessageData.getThreadId());
        bundle.putString("sender", hwMessageData.getSender());
        bundle.putString("recipient", hwMessageData.getRecipient());
        bundle.putString("group_id", hwMessageData.getMsgGroupId());
        bundle.putString("sender_phone_number", hwMessageData.getSenderPhoneNumber());
        bundle.putString("recipient_phone_number", hwMessageData.getRecipientPhoneNumber());
        bundle.putInt("message_content_type", hwMessageData.getMsgContentType());
        bundle.putInt("message_service_type", hwMessageData.getMsgServiceType());
        bundle.putLong("message_time", hwMessageData.getMsgTime());
        bundle.putInt("message_read_status", hwMessageData.getRead());
        bundle.putString("global_msgid", hwMessageData.getGlobalMsgId());
        bundle.putString("ref_global_msgid", hwMessageData.getRefGlobalMsgId());
        bundle.putLong("msg_sequence", hwMessageData.getMsgSeq());
        bundle.putString("message_content", hwMessageData.getTextContent());
        bundle.putInt("message_delivery_enable", hwMessageData.getDeliveryEnable());
        bundle.putInt("message_display_enable", hwMessageData.getDisplayEnable());
        bundle.putInt("message_from_device_type", hwMessageData.getSenderDevType());
        bundle.putInt("message_to_device_type", hwMessageData.getRecipientDevType());
        bundle.putInt("message_chat_type", hwMessageData.getChatType());
        bundle.putString("message_notify_control", hwMessageData.getNotifyControl());
        bundle.putString("message_ext_params", hwMessageData.getExtParams());
        bundle.putInt("message_msg_control", hwMessageData.getMsgControl());
        bundle.putInt("message_operation_ype", hwMessageData.getMsgOptionType());
        bundle.putBoolean("is_new_thread", hwMessageData.isNewThread());
    }

    /**
     * Does nothing except log when no listener is set. The @ account list is attached only when it
     * is a non-empty ArrayList, and story ids only for option type 11. The listener's
     * UnsupportedOperationException, NumberFormatException and SecurityException are caught and
     * logged; other exceptions propagate to the caller.
     */
    private void notifyMessageReceived(HwMessageData hwMessageData) {
        if (this.mOnMessageReceivedListener != null) {
            try {
                int msgOptionType = hwMessageData.getMsgOptionType();
                Bundle bundle = new Bundle();
                setMessageResultBundle(hwMessageData, bundle);
                if ((hwMessageData.getAtAccounts() instanceof ArrayList) && hwMessageData.getAtAccounts().size() > 0) {
                    bundle.putParcelableArrayList("message_to_at_account", (ArrayList) hwMessageData.getAtAccounts());
                }
                if (msgOptionType == 11) {
                    Log.d(TAG, "handleTextMessageRecv, StoryTopicId = " + hwMessageData.getStoryTopicId() + "StoryCommentId = " + hwMessageData.getStoryCommentId());
                    bundle.putString("message_story_topid_id", hwMessageData.getStoryTopicId());
                    bundle.putString("message_story_comment_id", hwMessageData.getStoryCommentId());
                }
                bundle.putInt("message_status", hwMessageData.getMsgStatus());
                this.mOnMessageReceivedListener.onMessageReceived(hwMessageData.getMsgId(), bundle);
                Log.i(TAG, "notifyMessageReceived, threadId:" + hwMessageData.getThreadId() + " msgSeq " + hwMessageData.getMsgSeq() + " msgId " + hwMessageData.getMsgId());
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, "handleTextMessageRecv, UnsupportedOperationException");
            } catch (NumberFormatException e) {
                Log.e(TAG, "handleTextMessageRecv, NumberFormatException");
            } catch (SecurityException e) {
                Log.e(TAG, "handleTextMessageRecv, SecurityException");
            }
        } else {
            Log.e(TAG, "handleTextMessageRecv, mOnMessageReceivedListener is null");
        }
    }

    /**
     * Stores content type 22. A null phone number or account id becomes an empty string. Service 7
     * keys the thread by group id with thread type 10, service 8 uses type 40, and other services
     * use 0. For example, service 8 with an empty sender is filed under SysNotify with thread type
     * 40.
     */
    private void handleMessageRecvA2p(HwMessageData hwMessageData) throws IllegalArgumentException {
        int threadType;
        String remoteComId;
        try {
            int msgServiceType = hwMessageData.getMsgServiceType();
            String sender = hwMessageData.getSender();
            String senderPhoneNumber = hwMessageData.getSenderPhoneNumber();
            String senderAccountId = hwMessageData.getSenderAccountId();
            if (senderPhoneNumber == null) {
                senderPhoneNumber = "";
            }
            if (senderAccountId == null) {
                senderAccountId = "";
            }
            Log.d(TAG, "handleMessageRecvA2p, callerPhoneNum:" + MoreStrings.toSafeString(senderPhoneNumber) + ", callerAccountId: " + MoreStrings.toSafeString(senderAccountId));
            if (msgServiceType == 7) {
                sender = hwMessageData.getMsgGroupId();
                threadType = 10;
            } else if (msgServiceType == 8) {
                threadType = 40;
            } else {
                threadType = 0;
            }
            if (TextUtils.isEmpty(sender)) {
                remoteComId = "SysNotify";
            } else {
                remoteComId = sender;
            }
            int msgOptionType = hwMessageData.getMsgOptionType();
            Log.d(TAG, "handleMessageRecvA2p, callerCommId " + MoreStrings.toSafeString(remoteComId) + ", serviceType:" + msgServiceType + ", opType:" + msgOptionType + ", threadType:" + threadType);
            long msgId = -1;
            // Option 13 updates an existing message as system-deleted instead of inserting one, so
            // the listener gets message id -1.
            if (msgOptionType == 13) {
                MessageDataManager.updateRecSysDeleteMessage(hwMessageData);
            } else {
                msgId = addA2pMsgToInbox(remoteComId, senderPhoneNumber, senderAccountId, threadType, hwMessageData);
            }
            hwMessageData.setMsgId(msgId);
            notifyMessageReceived(hwMessageData);
        } catch (UnsupportedOperationException e) {
            throw new IllegalArgumentException("handleMessageRecvA2p, Unsupported Operation Exception");
        }
    }

    /**
     * Creates or finds the thread with an unknown device type, then inserts into the inbox. A null
     * URI returns -1. NumberFormatException from parseId is an IllegalArgumentException, so it is
     * caught and rethrown with the same thread-id message as a thread failure.
     */
    private long addA2pMsgToInbox(String comId, String phoneNumber, String accountId, int threadType, HwMessageData hwMessageData) throws IllegalArgumentException {
        try {
            hwMessageData.setThreadId(MessageDataManager.getOrCreateThreadId(this.mContext, comId, phoneNumber, accountId, threadType, DeviceTypeEnum.UNKNOWN.value()));
            Uri addMessageToInbox = MessageDataManager.getInstance().addMessageToInbox(this.mContext, hwMessageData);
            if (addMessageToInbox == null) {
                Log.d(TAG, "addA2pMsgToInbox: uri is null");
                return -1;
            }
            return ContentUris.parseId(addMessageToInbox);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new IllegalArgumentException("handleMessageRecvA2p, failed to get thread id");
        }
    }

    /**
     * Maps option 2 to status 1, 3 to 2 and 4 to 3. The caller passes only these three, so the
     * early return is for other callers. The last sequence is advanced to this message's sequence
     * even when no stored row matched.
     */
    private void handleMessageStatusChanged(HwMessageData hwMessageData) {
        int status;
        long msgId = hwMessageData.getMsgId();
        int msgOptionType = hwMessageData.getMsgOptionType();
        int msgContentType = hwMessageData.getMsgContentType();
        String globalMsgId = hwMessageData.getGlobalMsgId();
        long msgSeq = hwMessageData.getMsgSeq();
        Log.d(TAG, "handleMessageStatusChanged, globalMsgId: " + globalMsgId + ", msgSeq: " + msgSeq + ", status: 1 msgId:" + msgId + " contentType " + msgContentType + " opt " + msgOptionType);
        if (msgOptionType == 2) {
            status = 1;
        } else if (msgOptionType == 3) {
            status = 2;
        } else if (msgOptionType != 4) {
            Log.e(TAG, "handleMessageStatusChanged, invalid opType: " + msgOptionType);
            return;
        } else {
            status = 3;
        }
        if (MessageDataManager.updateMessageByReceivedStatus(this.mContext, hwMessageData.getSenderAccountId(), globalMsgId, hwMessageData.getMsgServiceType(), status) == 0) {
            Log.e(TAG, "handleMessageStatusChanged, no message updated");
        }
        MessageDataManager.setConfigLastMsgSeq(this.mContext, msgSeq);
        // Read back rather than set to msgSeq, so the cache matches what MessageDataManager
        // actually holds.
        this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        notifyMsgReceived(hwMessageData, status);
    }

    /**
     * Loads the stored message by global id and copies its id, thread and content type onto the
     * incoming status message before notifying. For status 3 it first asks the MTS plugin to
     * revoke any media that the message carried.
     */
    private void notifyMsgReceived(HwMessageData hwMessageData, int status) {
        String globalMsgId = hwMessageData.getGlobalMsgId();
        HwMessageData messageInfoByGlobalMsgId = MessageDataManager.getMessageInfoByGlobalMsgId(this.mContext, globalMsgId, true);
        long msgId = messageInfoByGlobalMsgId.getMsgId();
        int msgContentType = messageInfoByGlobalMsgId.getMsgContentType();
        Log.d(TAG, "handleMessageStatusChanged, msgId: " + msgId + ", contentType: " + msgContentType + " status " + status);
        String textContent = messageInfoByGlobalMsgId.getTextContent();
        if (status == 3) {
            revokeIfReceiveMtsMsg(msgId, textContent, msgContentType, messageInfoByGlobalMsgId.getHasForwardMtsInfo());
        }
        hwMessageData.setMsgId(msgId);
        hwMessageData.setThreadId(messageInfoByGlobalMsgId.getThreadId());
        hwMessageData.setMsgContentType(msgContentType);
        hwMessageData.setMsgStatus(status);
        notifyMessageReceived(hwMessageData);
    }

    /**
     * Revokes only forwarded-MTS or media content, and only when the plugin is present; text
     * messages are left alone.
     */
    private void revokeIfReceiveMtsMsg(long msgId, String textContent, int contentType, boolean hasForwardMts) {
        if (hasForwardMts || AdvancedCommonUtils.isMediaContent(contentType, textContent)) {
            MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
            if (plugin != null) {
                Log.i(TAG, "handleMessageStatusChanged mts != null msgId " + msgId);
                plugin.revokeMts(msgId);
            }
        }
    }

    /**
     * Handles option 10 by copying thread, sequence and id from the stored message with the same
     * global id, then notifying. Nothing is written.
     */
    private void handleReadSendMultiDeviceSync(HwMessageData hwMessageData) {
        HwMessageData messageInfoByGlobalMsgId = MessageDataManager.getMessageInfoByGlobalMsgId(this.mContext, hwMessageData.getGlobalMsgId());
        hwMessageData.setThreadId(messageInfoByGlobalMsgId.getThreadId());
        hwMessageData.setMsgSeq(messageInfoByGlobalMsgId.getMsgSeq());
        hwMessageData.setMsgId(messageInfoByGlobalMsgId.getMsgId());
        notifyMessageReceived(hwMessageData);
    }

    /**
     * Command 2 stores the bundle's sequence, with -1 when the key is missing, through
     * setLastMsgSeq, then reloads the cache from the config value.
     */
    private void handleSetConfigLastMsgSeq(Message message) {
        Bundle data = message.getData();
        if (data != null) {
            long msgSeq = data.getLong("message_seq", -1);
            MessageDataManager.setLastMsgSeq(this.mContext, msgSeq);
            this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
            Log.d(TAG, "handleSetConfigLastMsgSeq, set lastMsgSeq: " + this.mCfgLastMsgSeq);
        }
    }

    /**
     * Command 5 only asks the service to sync; new messages arrive later through the callback.
     */
    private void handleMessageSync() {
        Log.d(TAG, "handleMessageSync");
        try {
            this.mService.syncMessage();
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when syncMessage.");
        }
    }

    /**
     * Finds or creates the thread for a message and records its id and message count. Returns
     * false instead of throwing, so handleMessageRecvCommon can raise its own error.
     */
    private boolean updateThreadId(HwMessageData hwMessageData) {
        int remoteDevType;
        int msgServiceType = hwMessageData.getMsgServiceType();
        boolean isMultiDeviceMsg = hwMessageData.getMultiDeviceFlag() == 1;
        // When the multi-device flag is 1, the recipient fields identify the other party; such
        // messages are later stored as sent in the outbox.
        String recipientAccountId = isMultiDeviceMsg ? hwMessageData.getRecipientAccountId() : hwMessageData.getSenderAccountId();
        String recipientPhoneNumber = isMultiDeviceMsg ? hwMessageData.getRecipientPhoneNumber() : hwMessageData.getSenderPhoneNumber();
        // Service 7 uses the group id. Otherwise a multi-device message uses the recipient and any
        // other message uses the sender.
        String msgGroupId = msgServiceType == 7 ? hwMessageData.getMsgGroupId() : isMultiDeviceMsg ? hwMessageData.getRecipient() : hwMessageData.getSender();
        if (isMultiDeviceMsg) {
            remoteDevType = hwMessageData.getRecipientDevType();
        } else {
            remoteDevType = hwMessageData.getSenderDevType();
        }
        int threadType = MessageDataManager.getThreadType(msgServiceType, remoteDevType, hwMessageData.getMsgControl());
        Log.i(TAG, "updateThreadId, isMultiDeviceMsg: " + isMultiDeviceMsg + " remoteAccountId:" + MoreStrings.maskPhoneNumber(recipientAccountId) + " remotePhoneNum:" + MoreStrings.maskPhoneNumber(recipientPhoneNumber) + " remoteComId:" + MoreStrings.maskPhoneNumber(msgGroupId) + " remoteDeviceType: " + remoteDevType);
        try {
            // For content type 37, it checks whether the thread exists before creating it. A
            // lookup result of 0 or below marks the message as starting a new thread.
            if (hwMessageData.getMsgContentType() == 37) {
                Log.i(TAG, "updateThreadId message is BeiDou default need top");
                long queryThreadId = MessageDataManager.queryThreadId(this.mContext, msgGroupId, recipientPhoneNumber, recipientAccountId, threadType, remoteDevType);
                if (queryThreadId <= 0) {
                    hwMessageData.setNewThread(true);
                } else {
                    hwMessageData.setNewThread(false);
                }
            }
            MessageDataManager.ThreadMessage orCreateThreadMsgCount = MessageDataManager.getOrCreateThreadMsgCount(this.mContext, msgGroupId, recipientPhoneNumber, recipientAccountId, threadType, remoteDevType);
            hwMessageData.setThreadId(orCreateThreadMsgCount.threadId);
            hwMessageData.setThreadMsgCount(orCreateThreadMsgCount.msgCount);
            return true;
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "IllegalException failed to get thread id " + e.getMessage());
            return false;
        }
    }

    /**
     * Stores a new message and notifies the listener. A duplicate global id is first marked as
     * skip reason 2, which advances the last sequence. It is then rejected if the stored copy's
     * msgControl is 0; otherwise the old copy is deleted and this one is stored in its place.
     */
    private void handleMessageRecvCommon(HwMessageData hwMessageData) throws IllegalArgumentException {
        Uri uri;
        if (MessageDataManager.hasDuplicatedMessage(this.mContext, hwMessageData.getGlobalMsgId())) {
            hwMessageData.setMsgSkippedReason(2);
            handleMessageSkip(hwMessageData);
            if (MessageDataManager.queryMsgControl(hwMessageData.getGlobalMsgId()) == 0) {
                throw new IllegalArgumentException("handleMessageRecvCommon, duplicated msg");
            }
            Log.i(TAG, "handleMessageRecvCommon, old msg is strange need delete " + hwMessageData.getGlobalMsgId());
            MessageDataManager.getInstance().deleteMessagesByMessageGlobalMsgId(hwMessageData.getGlobalMsgId());
        }
        if (updateThreadId(hwMessageData)) {
            MeetimeCallBack.handleRecvMessageShouldInsertByApp(hwMessageData, this.mContext);
            // Multi-device messages go to the outbox as sent; all others go to the inbox.
            if (hwMessageData.getMultiDeviceFlag() == 1) {
                uri = MessageDataManager.getInstance().addSentMessageToOutbox(this.mContext, hwMessageData);
            } else {
                uri = MessageDataManager.getInstance().addMessageToInbox(this.mContext, hwMessageData);
            }
            if (uri != null) {
                // Reloaded rather than set to this message's sequence, so the cache follows
                // whatever MessageDataManager recorded during the insert.
                this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
                long msgId = -1;
                try {
                    // If the URI's last segment is not a number, the message is still reported to
                    // the listener, but with id -1.
                    msgId = ContentUris.parseId(uri);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "handleMessageRecvCommon msgId NumberFormatException");
                }
                hwMessageData.setMsgId(msgId);
                notifyMessageReceived(hwMessageData);
                // A message rebuilt from fragments posts command 1 with its source id to
                // FragmentDbHandler, when that handler exists, after the full message is stored.
                if (hwMessageData.isMsgSplicedFromFrg()) {
                    String fragmentSourceMsgId = hwMessageData.getFragmentSourceMsgId();
                    Handler instance = FragmentDbHandler.getInstance();
                    if (instance != null) {
                        instance.obtainMessage(1, fragmentSourceMsgId).sendToTarget();
                    }
                }
                Log.d(TAG, "handleMessageRecvCommon, msgSequence " + hwMessageData.getMsgSeq());
                return;
            }
            throw new IllegalArgumentException("handleMessageRecvCommon, failed to add message to inbox");
        }
        throw new IllegalArgumentException("handleMessageRecvCommon, updateThreadId fail");
    }

    private void handleShareMessageRecv(HwMessageData hwMessageData) throws IllegalArgumentException {
        // Rejects a share message only when both the text and the share info are missing; either
        // one alone is enough.
        if (TextUtils.isEmpty(hwMessageData.getTextContent()) && hwMessageData.getShareInfo() == null) {
            throw new IllegalArgumentException("handleShareMessageRecv, no content and share info");
        }
        handleMessageRecvCommon(hwMessageData);
    }

    private void handleTextMessageRecv(HwMessageData hwMessageData) throws IllegalArgumentException {
        if (TextUtils.isEmpty(hwMessageData.getTextContent())) {
            throw new IllegalArgumentException("handleTextMessageRecv, no content");
        }
        handleMessageRecvCommon(hwMessageData);
    }

    /**
     * A null result is passed to the listener as a failure with a null list, not skipped.
     */
    private void handleQueryAllThreads() {
        List<ThreadData> queryAllThreadsOrderByDate = MessageDataManager.getInstance().queryAllThreadsOrderByDate();
        boolean isSuccess = queryAllThreadsOrderByDate != null;
        HwMsgManager.OnThreadQueryListener listener = this.onThreadQueryListener;
        if (listener != null) {
            listener.onThreadsQuery(isSuccess, queryAllThreadsOrderByDate);
        }
    }

    /**
     * A null service is ignored. Otherwise the callback is moved from the old service to the new
     * one. The new service replaces the old one even if unregistering fails, and a failed
     * registration is only logged.
     */
    public void updateService(ICaasImService service) {
        if (service != null) {
            try {
                if (this.mService != null) {
                    this.mService.unRegisterCallback(this.mCallback);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception when unRegisterCallback callback.");
            }
            this.mService = service;
            Log.d(TAG, "updateReceiverService initialize.");
            try {
                this.mService.registerCallback(this.mCallback, true);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception when register callback.");
            }
        }
    }

    private void updateShouldEnable(boolean shouldEnable) {
        this.mShouldEnableReceiveAbility = shouldEnable;
    }

    /**
     * Dispatches on Message.what; the nested checks follow the command constants above. Handler's
     * own handleMessage does nothing, so the super call has no effect on dispatch.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        if (what != 0) {
            if (what != 1) {
                if (what != 2) {
                    if (what != 3) {
                        if (what != 4) {
                            if (what != 5) {
                                if (what != 7) {
                                    switch (what) {
                                        case 1000:
                                            handleQueryAllThreads();
                                            return;
                                        case 1002:
                                            handleDeleteThreadById(message);
                                            return;
                                        case 1003:
                                            handleDeleteMessageById(message);
                                            return;
                                        default:
                                            Log.e(TAG, "handleMessage, invalid command: " + message.what);
                                            return;
                                    }
                                } else {
                                    handleEnableReceiver(message);
                                }
                            } else {
                                handleMessageSync();
                            }
                        } else {
                            handleMessageSkip(message);
                        }
                    } else {
                        handleMessageRecv(message);
                    }
                } else {
                    handleSetConfigLastMsgSeq(message);
                }
            } else {
                handleCleanMessageData();
            }
        } else {
            handleInit();
        }
    }

    /**
     * A valid message type must be accepted by content or be an option type only this path
     * handles; otherwise it throws. An invalid type just copies the text and @ list, because
     * checkIsIllegalMessage will store it unchanged. The common fields are set in both cases.
     */
    private void setMessageInfo(boolean isValidMessageType, HwMessageData hwMessageData, Bundle bundle, String fromComId) throws IllegalArgumentException {
        if (isValidMessageType) {
            int contentType = bundle.getInt("message_content_type");
            int optionType = bundle.getInt("message_operation_ype");
            if (!isImCanHandleContent(hwMessageData, bundle, contentType) && !isOnlyImCanHandleOpt(optionType)) {
                throw new IllegalArgumentException("opt " + optionType + " contentType " + contentType + " handle fail");
            }
        } else {
            hwMessageData.setTextContent(bundle.getString("message_content"));
            hwMessageData.setAtAccounts(parseAtPartList(bundle));
        }
        setMessageDataOtherFields(hwMessageData, fromComId, bundle);
    }

    /**
     * Fills content for the types this path can store. A missing option type reads as 1 here, and
     * 11 marks a story reply whose topic and comment ids are copied. Types 11 and 12 let
     * AdvancedCommonUtils.fillFwdMsg parse the forward list with handleForwardMsgInfo, so the
     * depth limit applies.
     */
    private boolean isImCanHandleContent(HwMessageData hwMessageData, Bundle bundle, int contentType) throws IllegalArgumentException {
        Log.d(TAG, "onMessageReceived, contentType " + contentType + " msgSeq " + bundle.getLong("message_seq", -1));
        if (contentType == 1 || contentType == 22) {
            hwMessageData.setTextContent(bundle.getString("message_content"));
            hwMessageData.setAtAccounts(parseAtPartList(bundle));
            if (bundle.getInt("message_operation_ype", 1) == 11) {
                Log.d(TAG, "onMessageReceived, Message Option type is story reply");
                hwMessageData.setStoryTopicId(bundle.getString("message_story_topid_id"));
                hwMessageData.setStoryCommentId(bundle.getString("message_story_comment_id"));
            }
            Log.d(TAG, "onMessageReceived txt content:" + MoreStrings.toSafeString(bundle.getString("message_content")));
            return true;
        } else if (contentType == 11 || contentType == 12) {
            return AdvancedCommonUtils.fillFwdMsg(hwMessageData, bundle,
                    (fwdBundle, depth) -> handleForwardMsgInfo(fwdBundle, depth));
        } else if (contentType != 19) {
            String string = bundle.getString("message_content");
            if (AdvancedCommonUtils.isImNewPipelineMsgContentType(contentType, string)) {
                hwMessageData.setTextContent(string);
                hwMessageData.setAtAccounts(parseAtPartList(bundle));
                return true;
            }
            Log.e(TAG, "onMessageReceived, not im msg content type: " + contentType);
            return false;
        } else {
            hwMessageData.setTextContent(bundle.getString("message_content"));
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(bundle.getString("message_share_title"));
            shareInfo.setShareUrl(bundle.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(bundle.getString("message_quick_play_url"));
            hwMessageData.setShareInfo(shareInfo);
            return true;
        }
    }

    /**
     * Option types 8, 9, 10, 12, 13, 18 and 21 are accepted even when the content type is not one
     * this path can store.
     */
    private boolean isOnlyImCanHandleOpt(int optionType) {
        Log.d(TAG, "onMessageReceived, msgOptType " + optionType);
        if (optionType == 8 || optionType == 9 || optionType == 10 || optionType == 12 || optionType == 13 || optionType == 18 || optionType == 21) {
            return true;
        }
        return false;
    }

    /**
     * Copies the remaining fields with fallbacks: time 0, read 0, sequence -1, option type 1 and
     * user choice 0. It runs after the content step, so a non-zero user choice replaces any text
     * already set with the extra message. A multi-device flag of 1 sets send type 2.
     */
    private void setMessageDataOtherFields(HwMessageData hwMessageData, String sender, Bundle bundle) {
        hwMessageData.setDisplayEnable(bundle.getInt("message_display_enable"));
        hwMessageData.setDeliveryEnable(bundle.getInt("message_delivery_enable"));
        hwMessageData.setSenderPhoneNumber(bundle.getString("message_caller_phone_number"));
        hwMessageData.setRecipientPhoneNumber(bundle.getString("message_callee_phone_number"));
        hwMessageData.setSenderAccountId(bundle.getString("message_caller_account_id"));
        hwMessageData.setRecipientAccountId(bundle.getString("message_callee_account_id"));
        hwMessageData.setSender(sender);
        hwMessageData.setRecipient(bundle.getString("message_to_com_id"));
        hwMessageData.setSenderDevType(bundle.getInt("message_from_device_type"));
        hwMessageData.setRecipientDevType(bundle.getInt("message_to_device_type"));
        hwMessageData.setChatType(bundle.getInt("message_chat_type"));
        hwMessageData.setNotifyControl(bundle.getString("message_notify_control"));
        hwMessageData.setMsgGroupId(bundle.getString("message_group_id"));
        hwMessageData.setMsgTime(bundle.getLong("message_time", 0));
        hwMessageData.setRead(bundle.getInt("message_read_status", 0));
        hwMessageData.setGlobalMsgId(bundle.getString("global_message_id"));
        hwMessageData.setRefGlobalMsgId(bundle.getString("refglobal_message_id"));
        hwMessageData.setMsgSeq(bundle.getLong("message_seq", -1));
        hwMessageData.setMsgOptionType(bundle.getInt("message_operation_ype", 1));
        hwMessageData.setUserChoice(bundle.getInt("message_user_reply_choice", 0));
        if (hwMessageData.getUserChoice() != 0) {
            hwMessageData.setExtendId(bundle.getInt("fts_p2p_bigfile_id", 0));
            hwMessageData.setTextContent(bundle.getString("message_extra_msg"));
        }
        hwMessageData.setExtraMsg(bundle.getString("message_extra_msg"));
        hwMessageData.setMultiDeviceFlag(bundle.getInt("message_is_multi_device", 0));
        if (hwMessageData.getMultiDeviceFlag() == 1) {
            hwMessageData.setSendType(2);
        }
        hwMessageData.setFragmentSourceMsgId(bundle.getString("fragment_source_msg_id"));
        hwMessageData.setBase64MsgSignature(bundle.getString("msg_signature"));
        hwMessageData.setBase64SignatureByCloud(bundle.getString("public_key_signature"));
        hwMessageData.setExtParams(bundle.getString("message_ext_params"));
        hwMessageData.setMsgControl(bundle.getInt("message_msg_control"));
    }

    /**
     * Never returns null. It returns an empty ArrayList when the bundle or id list is missing, and
     * one user entry per account id otherwise, so notifyMessageReceived's ArrayList check accepts
     * these lists.
     */
    private List<HwMessageData.UserInfo> parseAtPartList(Bundle bundle) {
        List<HwMessageData.UserInfo> arrayList = new ArrayList<>();
        if (bundle == null) {
            Log.e(TAG, "parseAtPartList, no data");
            return arrayList;
        }
        List<String> stringArrayList = BundleUtil.getStringArrayList(bundle, "message_atpart_accountid_list");
        if (stringArrayList == null || stringArrayList.size() == 0) {
            Log.e(TAG, "handleFowardMsgInfo accountIds no data ");
            return arrayList;
        }
        for (String accountId : stringArrayList) {
            arrayList.add(new HwMessageData.UserInfo(accountId));
        }
        return arrayList;
    }
}
