/*
 * Takes outgoing IM work (new sends, resends, forwards, revokes, delivered/displayed/read
 * receipts, composing state, user choices and cloud notifications) as Handler messages and runs
 * each on the handler's looper against the remote ICaasImService. New messages are first written
 * to the outbox through MessageDataManager to get a row id, then go through sendMessageToService,
 * which stores their params in MessageSenderContainer keyed by process id and arms an SdkRetryTask
 * under the same id. The CaasImCallback binder stub turns the service's
 * onMessageSent/onMessageSendFailed into CMD_ON_MESSAGE_SENT/CMD_ON_MESSAGE_SENDFAILED posts, so
 * table updates, container removal and retry cancellation happen on the same thread as the sends.
 * For the IM option types, a result is applied only while the container entry exists and is marked
 * to be handled by IM, and each applied outcome is reported to the registered
 * OnMessageSentListeners.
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

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.common.fragment.MsgFragmentManager;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every command runs serially on the handler's looper, so the handle* methods never overlap one
 * another. The schedual* methods, updateService and the listener setters can be called from other
 * threads, and they only post messages or touch the copy-on-write list or the service field.
 */
class MessageSenderHandler extends Handler {
    private static final String TAG = "MessageSenderHandler";
    /**
     * Within this class, 100 and 101 are posted by CaasImCallback, and 0, 3 and 20 are posted by
     * the schedual methods. For any other code, the poster must supply the payload the matching
     * handler expects: an HwMessageData in obj for most codes, or a Bundle in getData() for
     * revoke, composing state, both set-read variants and CMD_SET_SHOULD_START.
     */
    public static final int CMD_ON_MESSAGE_SENDFAILED = 101;
    public static final int CMD_ON_MESSAGE_SENT = 100;
    public static final int CMD_SEND_MESSAGE = 0;
    public static final int CMD_SEND_MESSAGE_DELIVERED = 1;
    public static final int CMD_SEND_USER_CHOICE = 3;
    public static final int CMD_RESEND_MESSAGE = 10;
    public static final int CMD_SEND_MESSAGE_DISPLAYED = 11;
    public static final int CMD_REVOKE_MESSAGE = 12;
    public static final int CMD_FORWARD_MESSAGE = 13;
    public static final int CMD_FORWARD_MERGED_MESSAGE = 14;
    public static final int CMD_COMPOSING_STATE_CHANGE = 15;
    public static final int CMD_SET_MESSAGE_READ = 16;
    public static final int CMD_SET_MESSAGE_READ_MSGPARAMS = 17;
    public static final int CMD_MSG_COMPOSING_STATE_CHANGE = 18;
    public static final int CMD_SET_SHOULD_START = 19;
    public static final int CMD_SET_NOTIFY_TO_CLOUD = 20;
    private static final int INVALIDE_VALUE = -1;
    /**
     * Sentinel returned by replaceMessageDataAndGetMsgId when the replacement row cannot be
     * inserted; handleResendMessage stops sending when it sees it.
     */
    private static final long INVALIDE_MSG_ID = -1;
    
    // 消息发送时间间隔
    private static final int FORWARD_DELAY = 50;
    /**
     * One instance is created per handler and registered with the service in both constructors.
     * Keeping the same object lets updateService unregister exactly what it registered before it
     * registers on the new service.
     */
    private final ICaasImCallback mCallback;
    private Context mContext = null;
    /**
     * Replaced only by updateService. Every remote call in this class catches RemoteException and
     * just logs it, so a failed receipt or composing update is not retried; only message sends get
     * retries, through the retry task.
     */
    private ICaasImService mService = null;
    /**
     * Copy-on-write, so reportMessageSent and reportMessageSentFail can iterate on the handler
     * thread while listeners are added or removed from another thread without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<HwMsgManager.OnMessageSentListener> mOnMessageSentListenerList =
            new CopyOnWriteArrayList<>();
    /**
     * Starts true and is changed only by CMD_SET_SHOULD_START. While false, sendMessageToService
     * marks each new send with status 64 for resend instead of calling the service.
     */
    private boolean mShouldEnableSendAbility = true;

    /**
     * Binds the handler to the given looper, so handleMessage and all remote calls run on that
     * looper's thread. The service must not be null because registerCallback is called on it
     * directly. A RemoteException is only logged, which leaves the callback unregistered until
     * updateService registers it successfully.
     */
    public MessageSenderHandler(Context context, Looper looper, ICaasImService service) {
        super(looper);
        mCallback = new CaasImCallback();
        Log.d(TAG, "MessageSenderHandler looper initialize.");
        mContext = context;
        mService = service;
        try {
            mService.registerCallback(mCallback, false);
        } catch (RemoteException e) {
            Log.e(TAG, "MessageSenderHandler Remote exception.");
        }
    }

    /**
     * Uses Handler's no-argument constructor, which binds to the calling thread's Looper, so it
     * has to be called on a thread that already has one. Apart from that it does the same
     * registration as the looper constructor.
     */
    public MessageSenderHandler(Context context, ICaasImService service) {
        mCallback = new CaasImCallback();
        Log.d(TAG, "MessageSenderHandler initialize.");
        mContext = context;
        mService = service;
        try {
            mService.registerCallback(mCallback, false);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when register callback.");
        }
    }

    @Override
    public void handleMessage(Message message) {
        Log.d(TAG, "handleMessage msg.what=" + message.what);
        if (mContext == null) {
            Log.e(TAG, "handleMessage, context is null");
            return;
        }
        // Each command is dispatched to exactly one handler. An unknown code is logged and
        // ignored, and the message is not re-queued.
        switch (message.what) {
            case CMD_SEND_MESSAGE:
                handleSendMessage(message);
                break;
            case CMD_SEND_MESSAGE_DELIVERED:
                handleSendMessageDelivered(message);
                break;
            case CMD_SEND_USER_CHOICE:
                handleSendUserChoice(message);
                break;
            case CMD_RESEND_MESSAGE:
                handleResendMessage(message);
                break;
            case CMD_SEND_MESSAGE_DISPLAYED:
                handleSendMessageDisplayed(message);
                break;
            case CMD_REVOKE_MESSAGE:
                handleRevokeMessage(message);
                break;
            case CMD_FORWARD_MESSAGE:
                handleOnForwardMessage(message);
                break;
            case CMD_FORWARD_MERGED_MESSAGE:
                handleOnForwardMergedMessage(message);
                break;
            case CMD_COMPOSING_STATE_CHANGE:
                handleOnComposingStateChange(message);
                break;
            case CMD_SET_MESSAGE_READ:
                handleSetMessageRead(message);
                break;
            case CMD_MSG_COMPOSING_STATE_CHANGE:
                handleOnMsgComposingStateChange(message);
                break;
            case CMD_SET_SHOULD_START:
                updateShouldEnable(message);
                break;
            case CMD_SET_MESSAGE_READ_MSGPARAMS:
                handleSetMessageReadMsgParams(message);
                break;
            case CMD_ON_MESSAGE_SENT:
                handleOnMessageSent(message);
                break;
            case CMD_ON_MESSAGE_SENDFAILED:
                handleOnMessageSendFailed(message);
                break;
            case CMD_SET_NOTIFY_TO_CLOUD:
                handleSetNotifyToCloud(message);
                break;
            default:
                Log.e(TAG, "handleMessage, invalid command: " + message.what);
                break;
        }
    }

    /**
     * Its methods run on binder threads, not on the handler's looper. For that reason the two
     * send-result callbacks only build an HwMessageData snapshot and post it, and all database,
     * container and retry work is left to handleOnMessageSent and handleOnMessageSendFailed. The
     * other callbacks either do nothing or only log.
     */
    public class CaasImCallback extends ICaasImCallback.Stub {
        private CaasImCallback() {
        }

        /**
         * Copies the ids, option type, time, forwarded list and both signatures from the service's
         * params into a new HwMessageData. The shouldHandleByIm flag does not come from the
         * incoming params. It comes from the entry stored in MessageSenderContainer under the same
         * process id.
         */
        private HwMessageData fillMsgDatasByMsgParams(MessageParams msgParams) {
            HwMessageData messageData = new HwMessageData(msgParams.getMsgServiceType(),
                msgParams.getMsgContentType());
            messageData.setMsgId(msgParams.getMsgId());
            messageData.setMsgOptionType(msgParams.getMsgOptionType());
            messageData.setGlobalMsgId(msgParams.getGlobalMsgId());
            messageData.setMsgTime(msgParams.getMsgTime());

            long processId = msgParams.getProcessId();
            messageData.setProcessId(processId);
            MessageParams srcMsgParam = MessageSenderContainer.getInstance()
                    .getMessageParam(processId);
            // If that entry has already been removed, for example by
            // onMessageSentFailWhenInContainer, the flag is false, and handleOnMessageSent then
            // ignores the success for the IM option types.
            if (srcMsgParam != null) {
                messageData.setShouldHandleByIm(srcMsgParam.isShouldHandleByIm());
            } else {
                messageData.setShouldHandleByIm(false);
            }
            messageData.setForwardMessageInfoList(msgParams.getForwardMessageInfoList());
            messageData.setBase64MsgSignature(msgParams.getBase64MsgSignature());
            messageData.setBase64SignatureByCloud(msgParams.getBase64SignatureByCloud());
            return messageData;
        }

        @Override
        public void onMessageSent(MessageParams messageParams, int result) {
            Log.d(TAG, "Callback onMessageSent.");
            if (messageParams == null) {
                Log.e(TAG, "Callback onMessageSent params is null.");
                return;
            }
            // When MsgFragmentManager.checkFragmentFullReceive returns false, the result is
            // dropped here: nothing is posted, so no table update or listener report follows.
            if (!MsgFragmentManager.checkFragmentFullReceive(messageParams, true)) {
                return;
            }
            HwMessageData messageData;
            if (messageParams.getInternalMsgType() == 1) {
                String globalMsgId = messageParams.getGlobalMsgId();
                Log.i(TAG, "Callback onMessageSent INTERNAL_SYSTEM_NOTIFY_ACK globalMsgId " +
                        globalMsgId);
                long msgTime = messageParams.getMsgTime();
                MessageParams srcMsgParam = MessageSenderContainer.getInstance()
                        .getMessageParamsByGlobalMsgId(globalMsgId);
                // With no container entry, an empty global id ends the callback. Otherwise the
                // stored row is loaded by global id. If notifyAckShouldHandleByMts passes the row
                // to the MTS plugin, nothing is posted. If not, the row is marked for IM handling
                // and posted.
                if (null == srcMsgParam) {
                    if (TextUtils.isEmpty(globalMsgId)) {
                        Log.e(TAG, "Callback onMessageSent globalMsgId is null.");
                        return;
                    }
                    messageData = MessageDataManager.getMessageInfoByGlobalMsgId(mContext,
                            globalMsgId, 2);
                    messageData.setMsgTime(msgTime);
                    if (notifyAckShouldHandleByMts(messageData)) {
                        messageData.setShouldHandleByIm(false);
                        return;
                    } else {
                        messageData.setShouldHandleByIm(true);
                    }
                } else {
                    // A container entry means this sender still tracks the message. The stored
                    // params supply the ids, process id and IM flag, and only the time comes from
                    // the callback's params.
                    messageData = fillMsgDatasByMsgParams(srcMsgParam);
                    messageData.setMsgTime(msgTime);
                }
            } else {
                messageData = fillMsgDatasByMsgParams(messageParams);
            }
            // Posting here instead of acting moves the work onto the handler's thread, so it is
            // serialised with the send, resend and retry steps that use the same container
            // entries.
            Message msg = MessageSenderHandler.this.obtainMessage(CMD_ON_MESSAGE_SENT, result, 0,
                    messageData);
            msg.sendToTarget();
        }

        @Override
        public void onMessageSendFailed(MessageParams messageParams, int response) {
            Log.d(TAG, "Callback onMessageSendFailed. response " + response);
            if (messageParams == null) {
                Log.e(TAG, "Callback onMessageSendFailed params is null.");
                return;
            }
            // Declared as MessageParams but constructed as HwMessageData, which
            // handleOnMessageSendFailed needs in order to pass its instanceof check.
            MessageParams messageData = new HwMessageData(messageParams.getMsgServiceType(),
                    messageParams.getMsgContentType());
            messageData.setMsgId(messageParams.getMsgId());
            messageData.setProcessId(messageParams.getProcessId());
            messageData.setMsgOptionType(messageParams.getMsgOptionType());
            messageData.setMsgContentType(messageParams.getMsgContentType());
            messageData.setGlobalMsgId(messageParams.getGlobalMsgId());
            messageData.setBase64SignatureByCloud(messageParams.getBase64SignatureByCloud());
            messageData.setBase64MsgSignature(messageParams.getBase64MsgSignature());
            Message msg = MessageSenderHandler.this.obtainMessage(CMD_ON_MESSAGE_SENDFAILED,
                    response, 0, messageData);
            msg.sendToTarget();
        }

        @Override
        public void onFileSendInProgress(long msgId, String fileName, int progress, int total) {
            Log.d(TAG, "Callback onFileSendInProgress. ");
        }

        @Override
        public void onMessageReceived(String originator, Bundle messageContent) {

        }

        @Override
        public void onBoardMessageReceived(String originator, int msgContentType,
                Bundle messageContent) {

        }

        @Override
        public void onBoardMessageSent(long msgId, int response, String boardId) {

        }

        @Override
        public void onBoardMessageSendFailed(long msgId, int response, String boardId) {

        }

        @Override
        public void onBoardMessageSkipped(int msgContentType, String reason, long appMessageId) {

        }
    }

    /**
     * The posted HwMessageData carries only the msgId, the internal type and an optional sender
     * phone number. Everything else is reloaded from the table. Media content goes to the MTS
     * plugin when it is present. Other content is sent again through sendMessageToService, usually
     * under a new row id.
     */
    private void handleResendMessage(Message message) {
        Object retrySender = message.obj;
        if (!(retrySender instanceof HwMessageData)) {
            return;
        }
        HwMessageData messageData = (HwMessageData) retrySender;
        long msgId = messageData.getMsgId();
        HwMessageData srcMessageData = MessageDataManager.getMessageInfo(
                mContext, msgId, true);
        srcMessageData.setInternalMsgType(messageData.getInternalMsgType());
        // An empty sender phone number in the request keeps the one stored in the row.
        if (!TextUtils.isEmpty(messageData.getSenderPhoneNumber())) {
            srcMessageData.setSenderPhoneNumber(messageData.getSenderPhoneNumber());
        }
        String recipient = srcMessageData.getRecipient();
        // An empty recipient on the reloaded row is taken to mean that no row matched msgId, so
        // nothing is resent.
        if (TextUtils.isEmpty(recipient)) {
            Log.e(TAG, "handleResendMessage, message is not exist, msgId: " + msgId);
            return;
        }

        // Example: a request with internal type 2 always passes. With any other internal type, the
        // stored msgType must be 4, or the HiTrans plugin must report a forced P2P resend.
        if (!shouldResendMessage(srcMessageData, messageData.getInternalMsgType())) {
            Log.e(TAG, "handleResendMessage, only sent failed message can be resend, msgType: " +
                    srcMessageData.getMsgType() + " msgStatus:" + srcMessageData.getMsgStatus()
                    + " internalMsgType: " + messageData.getInternalMsgType());
            return;
        }

        int msgContentType = srcMessageData.getMsgContentType();
        Log.i(TAG, "Resend message now, message is " + msgId + " contentType is " + msgContentType
                + " internalMsgType: " + messageData.getInternalMsgType());
        // Media is handed to the MTS plugin before any row replacement, so the plugin receives the
        // original row. If the plugin is absent, media falls through to the content-type checks
        // below, where it is logged as unsupported unless it matches a text, new-pipeline or
        // forward type.
        if (AdvancedCommonUtils.isMediaContent(msgContentType, srcMessageData.getTextContent())
                && MtsPlugin.isPresent()) {
            MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
            plugin.resendMtsMessasge(srcMessageData);
            return;
        }
        // Internal type 2 keeps the existing row and id. Any other type deletes the row and
        // inserts a copy. For example, old id 17 is replaced by the new row's id, say 42, and 42
        // is then used for the send, the container entry and the later callbacks.
        if (messageData.getInternalMsgType() != 2) {
            Log.i(TAG, "Resend message is not failed login case");
            msgId = replaceMessageDataAndGetMsgId(srcMessageData, msgId);
            if (msgId == INVALIDE_MSG_ID) {
                Log.e(TAG, "handleResendMessage msgId invalid");
                return;
            }
        }

        srcMessageData.setMsgId(msgId);

        // If MeetimeCallBack blocks the message, nothing is sent. Any row replacement above has
        // already happened by this point.
        if (MeetimeCallBack.handleSendMessageIsBlock(srcMessageData.getMessageParams())) {
            Log.i(TAG, "handleResendMessage isBlock msgId: " + srcMessageData.getMsgId());
            return;
        }

        // Text and new-pipeline content are sent as text params. Forward content first records
        // whether its forwarded list holds MTS items, and that result decides between the MTS
        // plugin and the service.
        if (HwMessageData.isTextContent(msgContentType) ||
            AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType,
                srcMessageData.getTextContent())) {
            sendMessageToService(msgId, recipient, srcMessageData.getTextMessageParams());
        } else if (HwMessageData.isForwardContent(msgContentType)) {
            MessageParams forwardMessageParams = srcMessageData.getForwardMessageParams();
            boolean isFwdListContainMts = AdvancedCommonUtils
                    .isFwdListContainMts(forwardMessageParams.getForwardMessageInfoList());
            srcMessageData.setHasForwardMtsInfo(isFwdListContainMts);
            if (MtsPlugin.isPresent() && isFwdListContainMts) {
                MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
                plugin.resendMtsMessasge(srcMessageData);
            } else {
                sendMessageToService(msgId, recipient, forwardMessageParams);
            }
        } else {
            Log.e(TAG, "handleResendMessage, unsupport content type: " + msgContentType);
        }
    }

    /**
     * Internal type 2 skips the stored-state check. Otherwise a resend is allowed only for msgType
     * 4 or when the HiTrans plugin reports a forced P2P resend.
     */
    private boolean shouldResendMessage(HwMessageData messageData, int internalMsgType) {
        if (internalMsgType == 2) {
            return true;
        }
        return messageData.getMsgType() == 4
                || HiTransPlugin.getPlugin().checkIsP2pForceResend(mContext, messageData);
    }

    /**
     * Sends a delivery receipt for the message in obj using its params without content. Payloads
     * of any other type are ignored, and a RemoteException is only logged.
     */
    private void handleSendMessageDelivered(Message message) {
        Object msgDelivering = message.obj;
        if (!(msgDelivering instanceof HwMessageData)) {
            return;
        }
        HwMessageData messageData = (HwMessageData) msgDelivering;
        try {
            mService.setMessageDelivered(messageData.getMsgId(), messageData.getRecipient(),
                    messageData.getMessageParamsWithoutContent());
        } catch (RemoteException e) {
            Log.e(TAG, "setMessageDelivered remote exception");
        }
    }

    /**
     * Same shape as the delivery receipt, but it calls setMessageDisplayed.
     */
    private void handleSendMessageDisplayed(Message message) {
        Object msgDispaly = message.obj;
        if (msgDispaly instanceof HwMessageData) {
            HwMessageData messageData = (HwMessageData) msgDispaly;
            try {
                mService.setMessageDisplayed(messageData.getMsgId(), messageData.getRecipient(),
                        messageData.getMessageParamsWithoutContent());
            } catch (RemoteException e) {
                Log.e(TAG, "setMessageDisplayed remote exception");
            }
        }
    }

    /**
     * arg1 and arg2 hold retryCount and chargingMode from schedualSendUserChoice and are passed to
     * the service in that order, together with the full params.
     */
    private void handleSendUserChoice(Message message) {
        Object msgSuggestion = message.obj;
        if (msgSuggestion == null || !(msgSuggestion instanceof HwMessageData)) {
            return;
        }

        try {
            HwMessageData messageData = (HwMessageData) msgSuggestion;
            mService.sendUserChoice(message.arg1, message.arg2,
                    messageData.getMessageParams());
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "handleSendUserChoice, UnsupportedOperationException");
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when send msg.");
        }
    }

    /**
     * Revokes a sent message by the id under the Bundle key message_id; a missing key reads as 0.
     * The row is reloaded and must have both a recipient and a global id, and msgType 2, before
     * anything is revoked.
     */
    private void handleRevokeMessage(Message message) {
        Bundle data = message.getData();
        if (data == null) {
            return;
        }

        long msgId = data.getLong("message_id", 0L);
        Log.i(TAG, "handleRevokeMessage, msgId: " + msgId);
        HwMessageData messageInfo = MessageDataManager.getMessageInfo(mContext, msgId,
                true);
        String recipient = messageInfo.getRecipient();
        String globalMsgId = messageInfo.getGlobalMsgId();
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(globalMsgId)) {
            Log.e(TAG, "handleRevokeMessage, message is not exist, msgId: " + msgId);
            return;
        }
        int msgContentType = messageInfo.getMsgContentType();
        int msgType = messageInfo.getMsgType();
        if (msgType != 2) {
            Log.e(TAG, "handleRevokeMessage, only message in outbox can be revoked, msgType: "
                    + msgType);
            return;
        }

        Log.d(TAG, "revokeMessage, Id:" + msgId + " serviceType:"
                + messageInfo.getMsgServiceType() + " contentType:" + msgContentType
                + " globalMsgId:" + globalMsgId);
        // Media content, or forward lists that contain MTS items, are revoked through the MTS
        // plugin when getPlugin returns one. Everything else, including that content when the
        // plugin is null, goes to the service with content-free params.
        MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
        if (plugin != null && (AdvancedCommonUtils.isMediaContent(msgContentType, messageInfo
                .getTextContent()) || AdvancedCommonUtils.isFwdListContainMts(messageInfo
                .getForwardMessageInfoList()))) {
            plugin.revokeMessage(msgId, msgContentType, recipient);
        } else {
            try {
                mService.revokeMessage(msgId, recipient,
                    messageInfo.getMessageParamsWithoutContent());
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception when remvoke msg.");
            }
        }
    }

    /**
     * Applies a send success according to its option type. Every path that reaches
     * reportMessageSent notifies listeners with the option type, so listeners can tell the types
     * apart.
     */
    private void handleOnMessageSent(Message message) {
        Object messageTmp = message.obj;
        if (messageTmp == null || !(messageTmp instanceof HwMessageData)) {
            return;
        }

        HwMessageData srcMessageData = (HwMessageData) messageTmp;
        long msgId = srcMessageData.getMsgId();
        int msgOptType = srcMessageData.getMsgOptionType();
        Log.i(TAG, "handleOnMessageSent, msgId: " + msgId + ", optType: " + msgOptType
                + ", globalMsgId: " + srcMessageData.getGlobalMsgId());
        switch (msgOptType) {
            // Type 10 only reports. The row is not touched and no container or retry cleanup is
            // done here.
            case 10:
                reportMessageSent(msgId, srcMessageData.getMsgContentType(), msgOptType);
                return;
            case 1:
            case 5:
            case 6:
            case 11:
            case 14:
            case 15:
            case 18:
            case 19:
            case 21:
                // False when fillMsgDatasByMsgParams found no container entry. A success that
                // arrives after the message was already failed therefore leaves the row and the
                // listeners untouched.
                if (!srcMessageData.isShouldHandleByIm()) {
                    return;
                }
                long processId = srcMessageData.getProcessId();
                // Cancelling the retry and removing the entry stop later retries. They also make a
                // later failure callback for this process id return early in
                // handleOnMessageSendFailed, which finds no container entry.
                SdkRetryTaskController.getInstance().removeRetryTask(processId);
                MessageSenderContainer.getInstance().removeMessageParam(processId);

                srcMessageData.setMsgStatus(0);
                MessageDataManager.updateMessageTable(mContext, srcMessageData, 2);
                reportMessageSent(msgId, srcMessageData.getMsgContentType(), msgOptType);
                return;
            // Types 2 and 3 are acknowledgement sends. Their row update is delegated to
            // updateMessageByAckSent instead of a status change here.
            case 2:
            case 3:
                MessageDataManager.updateMessageByAckSent(srcMessageData);
                reportMessageSent(msgId, srcMessageData.getMsgContentType(), msgOptType);
                return;
            // Type 4 sets status 3 instead of the status 0 used by the other update paths, and
            // does no container or retry cleanup.
            case 4:
                srcMessageData.setMsgStatus(3);
                MessageDataManager.updateMessageTable(mContext, srcMessageData, 2);
                reportMessageSent(msgId, srcMessageData.getMsgContentType(), msgOptType);
                return;
            default:
                srcMessageData.setMsgStatus(0);
                MessageDataManager.updateMessageTable(mContext, srcMessageData, 2);
                reportMessageSent(msgId, srcMessageData.getMsgContentType(), msgOptType);
                return;
        }
    }

    /**
     * Returns true only when the MTS plugin exists and the row is media or forwards MTS items. In
     * that case the plugin receives the row and the caller posts nothing. It returns false when
     * the plugin is null or the content is not MTS.
     */
    private boolean notifyAckShouldHandleByMts(HwMessageData srcMessageData) {
        MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
        if (plugin != null) {
            if (AdvancedCommonUtils.isMediaContent(srcMessageData.getMsgContentType(),
                        srcMessageData.getTextContent()) || AdvancedCommonUtils
                        .isFwdListContainMts(srcMessageData.getForwardMessageInfoList())) {
                plugin.msgHandleByMts(srcMessageData);
                return true;
            }
            Log.i(TAG, "Callback onMessageSent INTERNAL_CONTAINER_LOST not mts");
        }
        return false;
    }

    /**
     * Applies a send failure according to option type. arg1 holds the service's response, which is
     * used both as the stored error and as the reported error code.
     */
    private void handleOnMessageSendFailed(Message message) {
        Object messageTmp = message.obj;
        if (!(messageTmp instanceof HwMessageData)) {
            return;
        }
        HwMessageData srcMessageData = (HwMessageData) messageTmp;
        long msgId = srcMessageData.getMsgId();
        int msgOptType = srcMessageData.getMsgOptionType();
        Log.i(TAG, "handleOnMessageSendFailed, msgId:" + msgId + " optType: " +
                msgOptType + " globalMsgId: " + srcMessageData.getGlobalMsgId()
                + ", responce:" + message.arg1);
        // Types 2, 3, 4 and 10 only report the failure. Their rows are not updated here.
        switch (msgOptType) {
            case 2:
            case 3:
            case 4:
            case 10:
                reportMessageSentFail(msgId, srcMessageData.getMsgContentType(), msgOptType,
                        message.arg1);
                return;
            case 1:
            case 5:
            case 6:
            case 11:
            case 14:
            case 15:
            case 18:
            case 19:
            case 21:
                long processId = srcMessageData.getProcessId();
                // The retry task is cancelled before the container checks, so it is cancelled even
                // when one of the checks below returns early.
                SdkRetryTaskController.getInstance().removeRetryTask(processId);
                MessageParams msgParams = MessageSenderContainer.getInstance()
                        .getMessageParam(processId);
                // A missing entry means the message was already resolved, for example by a success
                // or by onMessageSentFailWhenInContainer, so this failure is ignored and not
                // reported.
                if (null == msgParams) {
                    return;
                }
                if (!msgParams.isShouldHandleByIm()) {
                    return;
                }

                MessageSenderContainer.getInstance().removeMessageParam(processId);

                srcMessageData.setMsgStatus(64);
                // The failure time comes from HwMsgManager.getServerCurrentTime, not from the
                // params returned by the service.
                srcMessageData.setMsgTime(HwMsgManager.getServerCurrentTime());
                MessageDataManager.updateMessageTable(mContext, srcMessageData,
                        4, message.arg1);
                reportMessageSentFail(msgId, srcMessageData.getMsgContentType(), msgOptType,
                        message.arg1);
                return;
            default:
                srcMessageData.setMsgStatus(64);
                srcMessageData.setMsgTime(HwMsgManager.getServerCurrentTime());
                MessageDataManager.updateMessageTable(mContext, srcMessageData,
                        4, message.arg1);
                reportMessageSentFail(msgId, srcMessageData.getMsgContentType(), msgOptType,
                        message.arg1);
                 return;
        }
    }

    /**
     * First send of a new message. It assigns a fresh random global id, resolves or creates the
     * thread and its message count, stores the row in the outbox, and sends the text params under
     * the new row id. If the thread lookup or the insert fails, nothing reaches the service.
     */
    private void handleSendMessage(Message message) {
        Object messageInfor = message.obj;
        if (!(messageInfor instanceof HwMessageData)) {
            return;
        }
        HwMessageData messageData = (HwMessageData) messageInfor;
        // 获取初始化的消息附属信息
        String recipientPhoneNum = messageData.getRecipientPhoneNumber();
        String recipientAccountId = messageData.getRecipientAccountId();
        // Null phone number or account id become empty strings only in these locals, used for the
        // thread lookup and for logging. messageData keeps the values it had.
        recipientPhoneNum = recipientPhoneNum == null ? "" : recipientPhoneNum;
        recipientAccountId = recipientAccountId == null ? "" : recipientAccountId;
        String globalMsgId = GlobalMessageIdGenerator.generateRandomMsgId(32);
        messageData.setGlobalMsgId(globalMsgId);
        int threadType = MessageDataManager.getThreadType(messageData.getMsgServiceType(),
                messageData.getRecipientDevType());
        // New-pipeline content is replaced in the text content by the GsonUtils.parseJsonString
        // result before the row is stored, so the stored row and the sent params carry the same
        // text.
        if (AdvancedCommonUtils.isNewPipeLineMsgContentType(messageData.getMsgContentType())) {
            messageData.setTextContent(GsonUtils.parseJsonString(
                    messageData.getNewPipelineMsgContent()));
        }
        Log.i(TAG, "handleSendMessage, receiverPhoneNum: "
                + MoreStrings.toSafeString(recipientPhoneNum)
                + ", receiverAccountId: " + MoreStrings.toSafeString(recipientAccountId));
        try {
            MessageDataManager.ThreadMessage threadMessage = MessageDataManager.getOrCreateThreadMsgCount(mContext,
                    messageData.getRecipient(), recipientPhoneNum, recipientAccountId, threadType,
                    messageData.getRecipientDevType());
            messageData.setThreadId(threadMessage.threadId);
            messageData.setThreadMsgCount(threadMessage.msgCount);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            Log.e(TAG, "getOrCreateThreadId failed :" + exception.getMessage());
            return;
        }
        // Runs before the outbox insert, so any change it makes to messageData is stored with the
        // row.
        MeetimeCallBack.handleSendMessageShouldInsertByApp(messageData, mContext);
        // store new message
        Uri messageUri = MessageDataManager.getInstance().addMessageToOutbox(mContext,
                messageData);
        if (messageUri == null) {
            Log.e(TAG, "handleSendMessage, failed to store new message");
            return;
        }

        Log.d(TAG, "handleSendMessage, add message to outbox messageUri: "
                + MoreStrings.toSafeString(messageUri.toString()));
        try {
            // ContentUris.parseId throws NumberFormatException for a non-numeric last segment and
            // UnsupportedOperationException for an opaque URI. Both are caught and logged, and in
            // that case the stored row is not sent.
            long msgId = ContentUris.parseId(messageUri);
            Log.i(TAG, "Send message to remote service, new msgId is: " + msgId);
            sendMessageToService(msgId, messageData.getRecipient(),
                    messageData.getTextMessageParams());
        } catch (UnsupportedOperationException excp) {
            Log.e(TAG, "handleSendMessage, UnsupportedOperationException");
        } catch (NumberFormatException excp) {
            Log.e(TAG, "handleSendMessage, NumberFormatException");
        }
    }

    /**
     * 向服务端发送通知
     *
     * @param msgData 附带的用户信息
     * @return 发送结果
     */
    public int schedualSendNotifyToCloud(HwMessageData msgData) {
        // Validation runs on the caller's thread. A return of 2 means the data was rejected and
        // nothing was queued. A return of 0 means it was queued, not that the notification reached
        // the cloud.
        if (msgData == null || !msgData.isValid(mContext)) {
            Log.e(TAG, "schedualSendNotifyToCloud failed, the text content is invalid");
            return 2;
        }
        Log.i(TAG, "schedualSendNotifyToCloud optType : " + msgData.getMsgOptionType());
        Message msg = this.obtainMessage(CMD_SET_NOTIFY_TO_CLOUD, msgData);
        msg.sendToTarget();
        return 0;
    }

    /**
     * 发送消息
     *
     * @param messageInfor
     *            需要发送的消息补充信息
     * @return sending process result
     */
    public int schedualSendMessage(HwMessageData messageInfor) {
        // A return of 0 only means the message was queued. The send outcome arrives later through
        // the OnMessageSentListener callbacks, and a failure while storing the row is only logged.
        if (messageInfor == null || !messageInfor.isValid(mContext)) {
            Log.e(TAG, "sendMessage failed, the text content is invalid");
            return 2;
        }
        Message msg = this.obtainMessage(CMD_SEND_MESSAGE, messageInfor);
        msg.sendToTarget();
        return 0;
    }

    /**
     * Reads message_is_enable_ability from the Bundle. Retries already armed go through
     * retrySendMessageToService and sendMessageInternal, which do not read this flag.
     */
    private void updateShouldEnable(Message msg) {
        Bundle dataBundle = msg.getData();
        mShouldEnableSendAbility = BundleUtil.getBoolean(dataBundle,
                "message_is_enable_ability");
    }

    /**
     * Shared send step for new, resent, forwarded and additional messages. When sending is
     * disabled, the row is updated with 64 and 4 for resend and listeners are not told.
     */
    private void sendMessageToService(long msgId, String recipient,
            MessageParams messageParams) {
        if (!mShouldEnableSendAbility) {
            Log.e(TAG, "shouldn't enable sender ability");
            MessageDataManager.getInstance().updateMessageForResend(msgId, 64, 4);
            return;
        }

        // The params must carry the row id and the IM flag before they go into the container.
        // fillMsgDatasByMsgParams and handleOnMessageSendFailed read that flag back by process id
        // when the result arrives.
        messageParams.setMsgId(msgId);
        messageParams.setShouldHandleByIm(true);
        // 触发sender消息拦截
        boolean ret = MeetimeCallBack.handleSendMessageIsBlock(messageParams);
        if (ret) {
            Log.i(TAG, "sendMessageToService isBlock msgId: " + msgId);
            return;
        }
        // Added before sending because addRetryTask and both result handlers look the entry up by
        // process id. A message blocked just above never gets an entry or a retry task.
        MessageSenderContainer.getInstance().addMessageParam(messageParams);
        Log.i(TAG, "sendMessageToService processId " + messageParams.getProcessId());
        sendMessageInternal(messageParams, true, msgId, recipient);
    }

    private void sendMessageInternal(MessageParams messageParams, boolean shouldRetry,
            final long msgId, final String recipient) {
        // MsgFragmentManager.sendMessage calls back into the interface to reach the service with
        // this msgId and recipient, and asks for MessageSender's client key group. A
        // RemoteException inside the callback is only logged there.
        if (!MsgFragmentManager.sendMessage(messageParams, new MsgFragmentManager.FragmentInterface() {
            @Override
            public void sendMessage(MessageParams tempMsgParams) {
                try {
                    mService.sendMessage(msgId, recipient, tempMsgParams);
                } catch (RemoteException e) {
                    Log.e(TAG, "Send message with exception.");
                }
            }

            @Override
            public String[] getClientKeyGroup() {
                return MessageSender.getClientKeyGroup();
            }
        })) {
            // A false return fails the message immediately through
            // onMessageSentFailWhenInContainer, and no retry task is added.
            Log.e(TAG, "serious error, can not send msg with " + shouldRetry);
            onMessageSentFailWhenInContainer(messageParams);
        } else {
            // Retries call this method with shouldRetry false, so a retry attempt never registers
            // a second retry task for the same process id.
            if (shouldRetry) {
                addRetryTask(msgId, recipient, messageParams);
            }
        }
    }

    /**
     * Armed only while the container still holds the process id. The task is keyed by that process
     * id, which is how the result handlers cancel it through removeRetryTask.
     */
    private void addRetryTask(final long msgId, final String recipient, final MessageParams messageParams) {
        MessageParams msgParam = MessageSenderContainer.getInstance().getMessageParam(messageParams
                .getProcessId());
        if (null == msgParam) {
            Log.e(TAG, "the message params not in container, do not add retry task");
            return;
        }
        // Login success and timeout both resend the same params object through
        // retrySendMessageToService. When the controller reports that retries are exhausted, the
        // message is failed in the same way as when the fragment manager rejects a send.
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(
                300000L, 3, messageParams.getProcessId(), 1) {
            @Override
            public void doLoginSuccess() {
                Log.i(TAG, "Retry IM message when login success msgId = " + msgId);
                retrySendMessageToService(msgId, recipient, messageParams);
            }

            @Override
            public void doTimeout() {
                Log.i(TAG, "Retry IM message when timeout msgId = " + msgId);
                retrySendMessageToService(msgId, recipient, messageParams);
            }

            @Override
            public void doRetryExhausted() {
                Log.i(TAG, "Update IM message when RetryExhausted msgId = " + msgId);
                onMessageSentFailWhenInContainer(messageParams);
            }
        });
    }

    /**
     * Goes straight to sendMessageInternal. It skips the enable flag, the block check and the
     * container insert done by sendMessageToService, and it does not touch the container.
     */
    private void retrySendMessageToService(final long msgId, final String recipient,
            MessageParams messageParams) {
        Log.i(TAG, "Retry send IM message. msgId = " + msgId);
        sendMessageInternal(messageParams, false, msgId, recipient);
    }

    /**
     * Fails a message at most once. Because the entry is checked and removed first, a second call
     * for the same process id returns early. The row is updated with 64 and 4 for resend, and
     * listeners receive error code 10000005.
     */
    private void onMessageSentFailWhenInContainer(MessageParams oldMsgParams) {
        MessageParams msgParam = MessageSenderContainer.getInstance().getMessageParam(
                oldMsgParams.getProcessId());
        if (null == msgParam) {
            return;
        }
        long msgId = oldMsgParams.getMsgId();
        MessageSenderContainer.getInstance().removeMessageParam(oldMsgParams.getProcessId());

        MessageDataManager.getInstance().updateMessageForResend(msgId, 64, 4);
        reportMessageSentFail(msgId, oldMsgParams.getMsgContentType(),
                oldMsgParams.getMsgOptionType(), 10000005);
    }

    /**
     * Deletes the old row without deleting its files and inserts messageData as a new outbox row.
     * It returns the new row id, or INVALIDE_MSG_ID if the insert returns null.
     */
    private long replaceMessageDataAndGetMsgId(HwMessageData messageData, long msgId) {
        Log.i(TAG, "replaceMessageDataAndGetMsgId old msgId:" + msgId);
        MessageDataManager.getInstance().deleteMessagesWithoutDeleteFile(new long[]{msgId});
        Uri messageUri = MessageDataManager.getInstance().addMessageToOutbox(mContext,
                messageData);
        if (messageUri == null) {
            Log.e(TAG, "replaceMessageDataAndGetMsgId, failed to store new message");
            return INVALIDE_MSG_ID;
        }
        // If parsing the URI throws, the exception is logged and the incoming msgId is kept, set
        // on messageData and returned.
        try {
            msgId = ContentUris.parseId(messageUri);
            Log.i(TAG, "Resend message to remote service,new message is " + msgId);
        } catch (UnsupportedOperationException excp) {
            Log.e(TAG, "replaceMessageDataAndGetMsgId, UnsupportedOperationException");
        } catch (NumberFormatException excp) {
            Log.e(TAG, "replaceMessageDataAndGetMsgId, NumberFormatException");
        }
        messageData.setMsgId(msgId);
        return msgId;
    }

    /**
     * Fans one forward out to every receiver in getMessageUserInfos. Null entries are skipped, and
     * a thread lookup failure skips only that receiver. After each receiver's forward, any
     * additional text is sent to the same receiver as a separate message.
     */
    private void handleOnForwardMessage(Message message) {
        if (message.getData() == null) {
            return;
        }
        HwMessageData messageData = (HwMessageData) message.obj;
        for (HwMessageData.MessageUserInfo tempData : messageData.getMessageUserInfos()) {
            if (tempData == null) {
                continue;
            }
            HwMessageData singleUserMsgData = new HwMessageData(messageData);
            HwMessageData.UserInfo receiverInfo = tempData.getReceiver();
            HwMessageData.UserInfo senderInfo = tempData.getSender();
            // Group receivers get service type 7 and all others get 5. Thread type and the later
            // read-receipt swap depend on this value.
            int serviceType = getUserServiceType(receiverInfo);
            singleUserMsgData.setMessageUserInfos(null);
            singleUserMsgData.setMsgServiceType(serviceType);
            singleUserMsgData.setRecipient(receiverInfo.getComId());
            singleUserMsgData.setRecipientAccountId(receiverInfo.getAccountId());
            singleUserMsgData.setRecipientPhoneNumber(receiverInfo.getPhoneNumber());
            singleUserMsgData.setRecipientDevType(receiverInfo.getRecipientDevType());
            singleUserMsgData.setSendType(1);
            singleUserMsgData.setSender(senderInfo.getComId());
            singleUserMsgData.setSenderAccountId(senderInfo.getAccountId());
            singleUserMsgData.setSenderPhoneNumber(senderInfo.getPhoneNumber());
            int threadtype = MessageDataManager.getThreadType(serviceType,
                    singleUserMsgData.getRecipientDevType());
            try {
                MessageDataManager.ThreadMessage threadMessage = MessageDataManager.getOrCreateThreadMsgCount(
                        mContext, singleUserMsgData.getRecipient(),
                        singleUserMsgData.getRecipientPhoneNumber(),
                        singleUserMsgData.getRecipientAccountId(), threadtype,
                        singleUserMsgData.getRecipientDevType());
                singleUserMsgData.setThreadId(threadMessage.threadId);
                singleUserMsgData.setThreadMsgCount(threadMessage.msgCount);
            } catch (IllegalArgumentException | IllegalStateException exception) {
                Log.e(TAG, "handleOnForwardMessage failed");
                continue;
            }
            MeetimeCallBack.handleSendMessageShouldInsertByApp(singleUserMsgData, mContext);
            // [mts]: add mts message forward.
            if (singleUserMsgData.getHasForwardMtsInfo() && MtsPlugin.isPresent()) {
                MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
                plugin.forwardMtsMessage(singleUserMsgData);
            } else {
                handleEachForwardMessage(singleUserMsgData);
            }
            // handle additional message
            handleOnAddtionalMsg(singleUserMsgData);
        }
    }

    /**
     * Sends each forwarded item as its own outbox message with a fresh global id and no additional
     * text. Null and media items are skipped. Content types 1 and 19, and new-pipeline items, go
     * as text; type 12 goes as a forward of its nested list; any other type is stored but not
     * sent.
     */
    private void handleEachForwardMessage(HwMessageData msgData) {
        List<ForwardMessageInfo> classifyFwdLists = msgData.getForwardMessageInfoList();
        for (ForwardMessageInfo forwardMsgInfo : classifyFwdLists) {
            if (forwardMsgInfo == null || AdvancedCommonUtils.isMediaContent(forwardMsgInfo
                    .getMsgContentType(), forwardMsgInfo.getTextContent())) {
                continue;
            }
            int msgContentType = forwardMsgInfo.getMsgContentType();
            HwMessageData newMessageData = new HwMessageData(msgData);
            newMessageData.setTextContent(forwardMsgInfo.getTextContent());
            newMessageData.setMsgContentType(msgContentType);
            newMessageData.setAdditionalMsg("");
            newMessageData.setForwardMessageInfoList(forwardMsgInfo.getForwardMessageInfoList());
            newMessageData.setShareInfo(forwardMsgInfo.getShareInfo());
            newMessageData.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
            Uri messageUri = MessageDataManager.getInstance().addMessageToOutbox(mContext,
                    newMessageData);
            // A failed insert returns and abandons the remaining items for this receiver.
            // handleOnForwardMessage still sends the receiver's additional text afterwards.
            if (messageUri == null) {
                Log.e(TAG, "handleOnForwardMessage, failed to store new message");
                return;
            }
            try {
                long msgId = ContentUris.parseId(messageUri);
                Log.i(TAG, "handleOnForwardMessage, New msgId is: " + msgId);
                newMessageData.setMsgId(msgId);

                // After each send the handler's thread sleeps FORWARD_DELAY, which is 50 ms. Ten
                // sendable items therefore hold the handler for about half a second, and other
                // queued commands wait until the loop ends.
                if (msgContentType == 1 || msgContentType == 19 ||
                        AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType,
                        newMessageData.getTextContent())) {
                    sendMessageToService(msgId, newMessageData.getRecipient(), newMessageData
                            .getTextMessageParams());
                    Thread.sleep(FORWARD_DELAY);
                } else if (msgContentType == 12) {
                    sendMessageToService(msgId, newMessageData.getRecipient(),
                        newMessageData.getForwardMessageParams());
                    Thread.sleep(FORWARD_DELAY);
                } else {
                    Log.e(TAG, "handleOnForwardMessage, unknown content type");
                }
            } catch (UnsupportedOperationException excp) {
                Log.e(TAG, "handleOnForwardMessage, UnsupportedOperationException");
            } catch (NumberFormatException excp) {
                Log.e(TAG, "handleOnForwardMessage, NumberFormatException");
            } catch (InterruptedException e) {
                Log.e(TAG, "handleOnForwardMessage, InterruptedException");
            }
        }
    }

    /**
     * Like handleOnForwardMessage, but it sends one merged forward per receiver instead of
     * splitting it into items. Each copy gets its own global id from
     * initMessageDataForEachReceiver.
     */
    private void handleOnForwardMergedMessage(Message message) {
        Object msgForwardMerged = message.obj;
        if (!(msgForwardMerged instanceof HwMessageData)) {
            return;
        }
        HwMessageData messageData = (HwMessageData) msgForwardMerged;
        for (HwMessageData.MessageUserInfo tempData : messageData.getMessageUserInfos()) {
            if (null == tempData) {
                continue;
            }
            HwMessageData singleUserMsgData = initMessageDataForEachReceiver(messageData, tempData);
            int threadtype = MessageDataManager.getThreadType(
                singleUserMsgData.getMsgServiceType(), singleUserMsgData.getRecipientDevType());
            try {
                MessageDataManager.ThreadMessage threadMessage = MessageDataManager.getOrCreateThreadMsgCount(
                        mContext, singleUserMsgData.getRecipient(),
                        singleUserMsgData.getRecipientPhoneNumber(),
                        singleUserMsgData.getRecipientAccountId(), threadtype,
                        singleUserMsgData.getRecipientDevType());
                singleUserMsgData.setThreadId(threadMessage.threadId);
                singleUserMsgData.setThreadMsgCount(threadMessage.msgCount);
            } catch (IllegalArgumentException | IllegalStateException exception) {
                Log.e(TAG, "failed to get thread id");
                continue;
            }
            MeetimeCallBack.handleSendMessageShouldInsertByApp(singleUserMsgData, mContext);
            // Here the row is stored before the MTS decision. With MTS forward info, the plugin
            // receives a row that already has an id, and if the plugin is null the row stays
            // stored but unsent.
            Uri messageUri = MessageDataManager.getInstance().addMessageToOutbox(mContext,
                    singleUserMsgData);
            if (messageUri == null) {
                Log.e(TAG, "handleOnForwardMergedMessage, failed to store new message");
                continue;
            }
            try {
                long msgId = ContentUris.parseId(messageUri);
                Log.i(TAG, "Forward merged message, messageId is : " + msgId);
                singleUserMsgData.setMsgId(msgId);

                if (!singleUserMsgData.getHasForwardMtsInfo()) {
                    sendMessageToService(msgId, singleUserMsgData.getRecipient(), singleUserMsgData
                            .getForwardMessageParams());
                } else {
                    // [mts]:add mts merged message forward
                    MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
                    if (plugin != null) {
                        plugin.forwardMergedMtsMessage(singleUserMsgData);
                    }
                }
            } catch (UnsupportedOperationException excp) {
                Log.e(TAG, "handleOnForwardMergedMessage, UnsupportedOperationException");
            } catch (NumberFormatException excp) {
                Log.e(TAG, "handleOnForwardMergedMessage, NumberFormatException");
            }
            // handle additional message
            handleOnAddtionalMsg(singleUserMsgData);
        }
    }

    /**
     * Sets the same per-receiver fields that handleOnForwardMessage sets inline, adds a fresh
     * global id, and does not call setSendType.
     */
    private HwMessageData initMessageDataForEachReceiver(HwMessageData messageData,
            HwMessageData.MessageUserInfo tempData) {
        HwMessageData singleUserMsgData = new HwMessageData(messageData);
        HwMessageData.UserInfo receiverInfo = tempData.getReceiver();
        HwMessageData.UserInfo senderInfo = tempData.getSender();
        int serviceType = getUserServiceType(receiverInfo);
        singleUserMsgData.setMessageUserInfos(null);
        singleUserMsgData.setMsgServiceType(serviceType);
        singleUserMsgData.setRecipient(receiverInfo.getComId());
        singleUserMsgData.setRecipientAccountId(receiverInfo.getAccountId());
        singleUserMsgData.setRecipientPhoneNumber(receiverInfo.getPhoneNumber());
        singleUserMsgData.setRecipientDevType(receiverInfo.getRecipientDevType());
        singleUserMsgData.setSender(senderInfo.getComId());
        singleUserMsgData.setSenderAccountId(senderInfo.getAccountId());
        singleUserMsgData.setSenderPhoneNumber(senderInfo.getPhoneNumber());
        singleUserMsgData.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
        return singleUserMsgData;
    }

    /**
     * Reads thread_id, recipient_device_type and message_service_type from the Bundle; missing
     * keys read as 0. It sends a read receipt for the single unread row that
     * queryUnreadMessagesByThread returns, and nothing is sent when there is none.
     */
    private void handleSetMessageRead(Message message) {
        Bundle data = message.getData();
        if (data == null) {
            Log.e(TAG, "handleSetMessageRead, bundle data is null.");
            return;
        }
        long threadId = data.getLong("thread_id");
        int recipientDevType = data.getInt("recipient_device_type");
        int serviceType = data.getInt("message_service_type");
        int threadtype = MessageDataManager.getThreadType(serviceType, recipientDevType);
        HwMessageData messageInfo = MessageDataManager.getInstance().queryUnreadMessagesByThread(
                threadId, threadtype);
        if (messageInfo == null) {
            Log.e(TAG, "handleSetMessageRead, no unread message.");
            return;
        }
        long msgId = messageInfo.getMsgId();
        Log.i(TAG, "handleSetMessageRead " + messageInfo.getMsgSeq() + " msgId "
                + msgId + " recipientDevType " + messageInfo.getRecipientDevType());
        String recipient = messageInfo.getRecipient();
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(messageInfo.getGlobalMsgId())) {
            Log.e(TAG, "handleSetMessageRead, message is not exist, msgId: " + msgId);
            return;
        }
        MessageParams msgParamsWithoutContent = messageInfo.getMessageParamsWithoutContent();
        // The recipient is set before the swaps. For service types other than 7, 9 and 13,
        // exchangeDeviceInfo then moves it into the sender field and puts the stored sender in the
        // recipient field.
        msgParamsWithoutContent.setRecipient(recipient);
        exchangeDeviceInfo(msgParamsWithoutContent);
        exchangeAccountInfo(msgParamsWithoutContent);
        try {
            // The recipient argument is read after the swap. Example: a row from A to B with
            // service type 5 sends its receipt with recipient A.
            mService.setMessageRead(msgId, msgParamsWithoutContent.getRecipient(),
                    msgParamsWithoutContent);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when send msg.");
        }
    }

    /**
     * Same receipt flow as handleSetMessageRead, but the caller supplies msgId, recipient and the
     * content-free params in the Bundle, so no table query is made.
     */
    private void handleSetMessageReadMsgParams(Message message) {
        Bundle data = message.getData();
        if (data == null) {
            Log.e(TAG, "handleSetMessageReadMsgParams, bundle data is null.");
            return;
        }
        long msgId = data.getLong("message_id");
        String recipient = data.getString("recipient");
        MessageParams msgParamsWithoutContent = (MessageParams) data.getParcelable("message_content_info");
        if (null == msgParamsWithoutContent) {
            Log.e(TAG, "handleSetMessageReadMsgParams, MessageParams is null.");
            return;
        }
        // A missing message_id reads as 0 and passes this check; only negative ids are rejected.
        if (msgId < 0) {
            Log.e(TAG, "handleSetMessageReadMsgParams, msgId is not correct");
            return;
        }
        Log.d(TAG, "handleSetMessageReadMsgParams, msgId: " + msgId);
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(msgParamsWithoutContent.getGlobalMsgId())) {
            Log.e(TAG, "handleSetMessageReadMsgParams, message is not exist, msgId: " + msgId);
            return;
        }
        msgParamsWithoutContent.setRecipient(recipient);
        exchangeDeviceInfo(msgParamsWithoutContent);
        exchangeAccountInfo(msgParamsWithoutContent);
        try {
            mService.setMessageRead(msgId, msgParamsWithoutContent.getRecipient(),
                    msgParamsWithoutContent);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when send msg.");
        }
    }

    // 交换主叫与被叫的帐号信息
    private void exchangeAccountInfo(MessageParams msgParamsWithoutContent) {
        Log.i(TAG, "setMessageRead exchangeAccountInfo.");
        // Service types 9 and 13, and params with a nonzero multi-device flag, are left unchanged.
        // Otherwise each non-null account moves to the other side, so caller X and callee Y become
        // caller Y and callee X. If only one side is set, that value ends up on both sides.
        int serviceType = msgParamsWithoutContent.getMsgServiceType();
        if ((serviceType != 9)
                && (serviceType != 13)) {
            if (msgParamsWithoutContent.getMultiDeviceFlag() == 0) {
                AccountInfo calleeAccountInfo = msgParamsWithoutContent.getCalleeAccountInfo();
                AccountInfo callerAccountInfo = msgParamsWithoutContent.getCallerAccountInfo();
                if (null != calleeAccountInfo) {
                    Log.i(TAG, "setMessageRead, callerAccountId: "
                            + MoreStrings.maskPhoneNumber(calleeAccountInfo.getAccountId()));
                    msgParamsWithoutContent.setCallerAccountInfo(calleeAccountInfo);
                }
                if (null != callerAccountInfo) {
                    Log.i(TAG, "setMessageRead, calleeAccountid: "
                            + MoreStrings.maskPhoneNumber(callerAccountInfo.getAccountId()));
                    msgParamsWithoutContent.setCalleeAccountInfo(callerAccountInfo);
                }
            }
        }
    }

    // 交换发送方与接收方及其设备类型
    private void exchangeDeviceInfo(MessageParams msgParamsWithoutContent) {
        // Type 7 is the group service type from getUserServiceType. Group receipts therefore keep
        // their addressing here, while exchangeAccountInfo still swaps the accounts for type 7.
        int serviceType = msgParamsWithoutContent.getMsgServiceType();
        String inviter = msgParamsWithoutContent.getSender();
        String invitee = msgParamsWithoutContent.getRecipient();
        int senderDeviceType = msgParamsWithoutContent.getSenderDevType();
        int recipientDeviceType = msgParamsWithoutContent.getRecipientDevType();
        Log.i(TAG, "setMessageRead exchangeDeviceInfo serviceType: " + serviceType);
        // Example: sender A with device type 1 and recipient B with device type 2 become sender B
        // with device type 2 and recipient A with device type 1.
        if ((serviceType != 7)
                && (serviceType != 9)
                && (serviceType != 13)) {
            msgParamsWithoutContent.setSender(invitee);
            msgParamsWithoutContent.setRecipient(inviter);
            msgParamsWithoutContent.setSenderDevType(recipientDeviceType);
            msgParamsWithoutContent.setRecipientDevType(senderDeviceType);
        }
    }

    /**
     * A non-empty additional text becomes a separate content type 1 message built from the
     * receiver's copy. Its own additional text is cleared and its forward list is removed, so it
     * is sent as plain text.
     */
    private void handleOnAddtionalMsg(HwMessageData singleUserMsgData) {
        String additionalMsg = singleUserMsgData.getAdditionalMsg();
        Log.i(TAG, "handleOnForwardMessage, additionalMsg: "
                + MoreStrings.toSafeString(additionalMsg));
        if (!TextUtils.isEmpty(additionalMsg)) {
            HwMessageData additionlMsgData = new HwMessageData(singleUserMsgData);
            additionlMsgData.setTextContent(additionalMsg);
            additionlMsgData.setMsgContentType(1);
            additionlMsgData.setAdditionalMsg("");
            additionlMsgData.setForwardMessageInfoList(null);
            handleSendAdditionalMessage(additionlMsgData);
        }
    }

    /**
     * Stores and sends the additional text in the same way as handleSendMessage, with a fresh
     * global id. It uses getOrCreateThreadId, so only the thread id is set and the thread message
     * count is not.
     */
    private void handleSendAdditionalMessage(HwMessageData additionalMessageData) {
        if (additionalMessageData == null) {
            return;
        }
        String recipientPhoneNumber;
        String recipientAccountId;
        int threadType = MessageDataManager.getThreadType(additionalMessageData.getMsgServiceType(),
                additionalMessageData.getRecipientDevType());
        recipientPhoneNumber = additionalMessageData.getRecipientPhoneNumber();
        recipientAccountId = additionalMessageData.getRecipientAccountId();
        try {
            long threadId = MessageDataManager.getOrCreateThreadId(mContext,
                    additionalMessageData.getRecipient(), recipientPhoneNumber, recipientAccountId,
                    threadType, additionalMessageData.getRecipientDevType());
            additionalMessageData.setThreadId(threadId);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            Log.e(TAG, "failed to get thread id");
            return;
        }
        String globalMsgId = GlobalMessageIdGenerator.generateRandomMsgId(32);
        additionalMessageData.setGlobalMsgId(globalMsgId);
        Uri messageUri = MessageDataManager.getInstance()
                .addMessageToOutbox(mContext, additionalMessageData);
        if (messageUri == null) {
            Log.e(TAG, "handleSendAdditionalMessage, failed to store new message");
            return;
        }
        Log.d(TAG, "handleSendAdditionalMessage, add message to outbox messageUri: "
                + MoreStrings.toSafeString(messageUri.toString()));
        try {
            long msgId = ContentUris.parseId(messageUri);
            Log.i(TAG, "handleSendAdditionalMessage, New msgId is: " + msgId);
            sendMessageToService(msgId, additionalMessageData.getRecipient(), additionalMessageData
                    .getTextMessageParams());
        } catch (UnsupportedOperationException excp) {
            Log.e(TAG, "handleSendAdditionalMessage, UnsupportedOperationException");
        } catch (NumberFormatException excp) {
            Log.e(TAG, "handleSendAdditionalMessage, NumberFormatException");
        }
    }

    /**
     * Reloads the row to fill the listener Bundle. Ids <= 0, and rows whose thread id is <= 0, are
     * not reported. reportMessageSentFail writes the same key set, spellings included.
     */
    private void reportMessageSent(long msgId, int msgContentType, int optType) {
        if (msgId <= 0) {
            Log.d(TAG, "handleOnMessageSent, invalid msgId: " + msgId);
            return;
        }
        HwMessageData messageData = MessageDataManager.getMessageInfo(mContext, msgId,
                false);
        long threadId = messageData.getThreadId();
        if (threadId <= 0) {
            Log.d(TAG, "handleOnMessageSent, invalid Tid for Mid: " + msgId);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("threadId", threadId);
        bundle.putString("sender", messageData.getSender());
        bundle.putString("recipient", messageData.getRecipient());
        bundle.putString("sender_phone_number", messageData.getSenderPhoneNumber());
        bundle.putString("recipient_phone_number", messageData.getRecipientPhoneNumber());
        bundle.putInt("message_content_type", msgContentType);
        bundle.putInt("message_operation_ype", optType);
        bundle.putString("global_msgid", messageData.getGlobalMsgId());
        Log.d(TAG, " report message sent. globalMsgId " + messageData.getGlobalMsgId());
        // Iterates a snapshot of the copy-on-write list on the handler thread, in registration
        // order. A listener removed during the loop may still receive this one event.
        for (HwMsgManager.OnMessageSentListener listener : mOnMessageSentListenerList) {
            if (listener != null) {
                listener.onMessageSent(msgId, bundle);
            }
        }
    }

    /**
     * Builds the same Bundle as reportMessageSent and passes the error code as a separate
     * argument. Nothing is reported when the reloaded row's thread id is <= 0.
     */
    private void reportMessageSentFail(long msgId, int msgContentType, int optType, int errorCode) {
        HwMessageData messageData = MessageDataManager.getMessageInfo(mContext, msgId,
                false);
        long threadId = messageData.getThreadId();
        if (threadId <= 0) {
            Log.d(TAG, "handleOnMessageSendFailed, invalid Tid with Mid: " + msgId);
            return;
        }
        Log.d(TAG, "handleOnMessageSendFailed, threadId:" + threadId + " globalMsgId: "
                + messageData.getGlobalMsgId());
        Bundle bundle = new Bundle();
        bundle.putLong("threadId", threadId);
        bundle.putString("sender", messageData.getSender());
        bundle.putString("recipient", messageData.getRecipient());
        bundle.putString("sender_phone_number", messageData.getSenderPhoneNumber());
        bundle.putString("recipient_phone_number", messageData
                .getRecipientPhoneNumber());
        bundle.putInt("message_content_type", msgContentType);
        bundle.putInt("message_operation_ype", optType);
        bundle.putString("global_msgid", messageData.getGlobalMsgId());
        for (HwMsgManager.OnMessageSentListener listener : mOnMessageSentListenerList) {
            if (listener != null) {
                listener.onMessageSendFailed(msgId, errorCode, bundle);
            }
        }
    }

    /**
     * Reads recipient, composing_state, message_service_type and message_content_type from the
     * Bundle; a missing boolean reads as false and missing ints read as 0. An empty recipient
     * stops the method before the service call.
     */
    private void handleOnComposingStateChange(Message message) {
        Bundle data = message.getData();
        if (data == null) {
            return;
        }
        String recipient = data.getString("recipient");
        if (TextUtils.isEmpty(recipient)) {
            Log.e(TAG, "handleOnComposingMsg, recipient does not exist ");
            return;
        }
        boolean inputState = data.getBoolean("composing_state");
        int serviceType = data.getInt("message_service_type");
        int msgContentType = data.getInt("message_content_type");
        try {
            mService.sendComposingState(recipient, serviceType, msgContentType, inputState);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when sendComposingState.");
        }
    }

    private void handleOnMsgComposingStateChange(Message message) {
        Object msgComposing = message.obj;
        if (!(msgComposing instanceof HwMessageData)) {
            return;
        }
        // Only arg1 == 1 means composing; any other value, including the default 0, sends
        // not-composing.
        boolean isComposing = message.arg1 == 1 ? true : false;
        HwMessageData messageData = (HwMessageData) msgComposing;
        String recipient = messageData.getRecipient();
        if (TextUtils.isEmpty(recipient)) {
            Log.e(TAG, "handleOnBatchComposingStateChange, recipient does not exist ");
            return;
        }
        try {
            mService.sendComposingState1(recipient, isComposing, messageData.getMessageParams());
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when sendComposingState.");
        }
    }

    /**
     * Posted by schedualSendNotifyToCloud after validation. It sends the text params once, with no
     * container entry, retry task or listener report.
     */
    private void handleSetNotifyToCloud(Message message) {
        HwMessageData messageData = (HwMessageData) message.obj;
        if (messageData == null) {
            return;
        }
        try {
            mService.sendNotifyToCloud(messageData.getTextMessageParams());
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when sendNotifyToCloud.");
        }
    }

    /**
     * Group receivers map to 7 and all others to 5. exchangeDeviceInfo treats 7 differently when
     * addressing read receipts.
     */
    private int getUserServiceType(HwMessageData.UserInfo receiverInfo) {
        if (receiverInfo.isGroupUser()) {
            return 7;
        } else {
            return 5;
        }
    }

    /**
     * 更新远程服务并重新注册回调
     *
     * @param service 新的远程服务
     */
    public void updateService(ICaasImService service) {
        Log.d(TAG, "updateSenderService initialize.");
        // A null service keeps the current service and its callback registration. Otherwise the
        // same mCallback is unregistered from the old service and registered on the new one, and a
        // RemoteException at either step is only logged.
        if (service == null) {
            Log.e(TAG, "updateService service == null.");
            return;
        }
        try {
            if (mService != null) {
                mService.unRegisterCallback(mCallback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when unRegisterCallback callback.");
        }

        mService = service;
        try {
            mService.registerCallback(mCallback, false);
        } catch (RemoteException e) {
            Log.e(TAG, "updateService Remote exception when register callback.");
        }
    }

    /**
     * 调用此接口发送用户选择
     *
     * @param retryCount 重试次数
     * @param chargingMode 计费方式
     * @param msgData 消息
     * @return 处理结果
     */
    public int schedualSendUserChoice(int retryCount, int chargingMode, HwMessageData msgData) {
        // Only null is rejected here; unlike the other schedual methods, isValid is not called.
        // The two ints travel as arg1 and arg2.
        if (msgData == null) {
            Log.e(TAG, "schedualSendUserChoice failed, the text content is invalid");
            return 2;
        }
        Message msg = this.obtainMessage(CMD_SEND_USER_CHOICE,
                retryCount, chargingMode, msgData);
        msg.sendToTarget();
        return 0;
    }

    /**
     * Set message sent listener
     *
     * @param listener response listener
     */
    public void setOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        if (null == mOnMessageSentListenerList) {
            mOnMessageSentListenerList = new CopyOnWriteArrayList<>();
        }
        // add does not check for duplicates, so a listener registered twice is called twice for
        // every event.
        mOnMessageSentListenerList.add(listener);
    }

    /**
     * Unset listener if it has been set
     *
     * @param listener message sent listener
     */
    public void unsetOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        // remove drops only the first occurrence, so a listener added twice has to be unset twice
        // before it stops receiving events.
        if (null != mOnMessageSentListenerList && mOnMessageSentListenerList.contains(listener)) {
            mOnMessageSentListenerList.remove(listener);
        } else {
            Log.e(TAG, "unsetOnMessageSentListener sOnMessageSentListenerList does not "
                    + "contains this obj");
        }
    }
}
