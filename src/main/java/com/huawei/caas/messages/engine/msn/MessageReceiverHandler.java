/*
 * Receives group notification messages as Bundles through an ICaasGroupMsgCallback stub, which is
 * registered with HwMsnManager on construction and again by registerNewMsgCallback. The callback
 * accepts only service type 9 with operation type 1. It copies the bundle fields into an
 * HwMessageData and posts it to this Handler, so processing runs on the handler's looper thread
 * rather than the caller's. handleMessageRecv requires a sequence number, then
 * handleNotifyMessageRecv rejects empty content and duplicate global ids, parses the content JSON
 * as NotifyGroupEntity and hands msn events to MsnReceiverManager. Each rejection is an
 * IllegalArgumentException, caught so that HwMsnManager.notifyMsgInsertDb still receives the
 * sequence.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.common.HwMsnUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupEntity;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.im.HwMessageData;

import java.util.ArrayList;
import java.util.List;

class MessageReceiverHandler extends Handler {
    private static final String TAG = "msn_" + MessageReceiverHandler.class.getSimpleName();

    /**
     * The only what code handleMessage acts on; any other code is logged and dropped.
     */
    private static final int CMD_ON_MESSAGE_RECV = 3;

    private Context mContext;

    /**
     * Created at field initialisation, so both constructors and registerNewMsgCallback register
     * this same stub instance.
     */
    private ICaasGroupMsgCallback mNewListener = new ICaasGroupMsgCallback.Stub() {
        /**
         * Receive message
         *
         * @param sender sender of the message
         * @param message message received
         */
        @Override
        public void onMessageReceived(String sender, Bundle message) {
            if (message == null) {
                Log.e(TAG, "msn onMessageReceived, no data");
                return;
            }
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys fails the
            // 9/1 check and is dropped with a log.
            int msgServiceType = message.getInt("message_service_type");
            int msgOptType = message.getInt("message_operation_ype");
            if (msgServiceType == 9 && msgOptType == 1) {
                int msgContentType = message.getInt("message_content_type");
                MessageFileContent content = new MessageFileContent();
                HwMessageData hwMessageData = new HwMessageData(msgServiceType, msgContentType,
                        content);
                Log.d(TAG, "onMessageReceived, contentType " + msgContentType);
                // Only content type 1 gets text and @-accounts. Other types are still posted but
                // carry no text, so handleNotifyMessageRecv later rejects them as empty.
                if (msgContentType == 1) {
                    hwMessageData.setTextContent(message.getString("message_content"));
                    hwMessageData.setAtAccounts(parseAtPartList(message));
                } else {
                    Log.e(TAG, "onMessageReceived, invalid content type: " + msgContentType);
                }
                hwMessageData.setDisplayEnable(message
                        .getInt("message_display_enable"));
                hwMessageData.setDeliveryEnable(message
                        .getInt("message_delivery_enable"));

                hwMessageData.setSenderPhoneNumber(
                        message.getString("message_caller_phone_number"));
                // The logs pass phone numbers through maskPhoneNumber and the account id through
                // toSafeString instead of logging the raw values.
                Log.d(TAG, "caller phone number : " + MoreStrings.maskPhoneNumber(
                        message.getString("message_caller_phone_number")));

                hwMessageData.setSenderAccountId(
                        message.getString("message_caller_account_id"));
                Log.d(TAG, "caller account id: " + MoreStrings.toSafeString(
                        message.getString("message_caller_account_id")));

                hwMessageData.setRecipientPhoneNumber(
                        message.getString("message_callee_phone_number"));
                Log.d(TAG, "callee phone number : " + MoreStrings.maskPhoneNumber(
                        message.getString("message_callee_phone_number")));

                hwMessageData.setSender(sender);
                // Defaults to -1 when absent, which handleMessageRecv treats as a missing sequence
                // and rejects.
                hwMessageData.setMsgSeq(
                        message.getLong("message_seq", -1L));
                hwMessageData.setMsgTime(
                        message.getLong("message_time", 0L));
                hwMessageData.setMsgGroupId(message.getString("message_group_id"));
                hwMessageData.setGlobalMsgId(message.getString("global_message_id"));
                hwMessageData.setRefGlobalMsgId(message.getString("refglobal_message_id"));
                // Inside this branch the operation type is already known to be 1, so the default
                // never applies here.
                hwMessageData.setMsgOptionType(message.getInt("message_operation_ype", 1));

                obtainMessage(CMD_ON_MESSAGE_RECV, hwMessageData).sendToTarget();
            } else {
                Log.e(TAG, "onMessageReceived, serviceType or msgOptType not support.");
            }
        }
    };

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one.
     */
    public MessageReceiverHandler(Context context) {
        mContext = context;
        HwMsnManager.registerNewMsgCallback(mNewListener);
    }

    public MessageReceiverHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
        HwMsnManager.registerNewMsgCallback(mNewListener);
    }

    private void handleMessageRecv(Message msg) {
        if (!(msg.obj instanceof HwMessageData)) {
            return;
        }

        HwMessageData messageData = (HwMessageData) msg.obj;
        long msgSeq = messageData.getMsgSeq();
        try {
            // Any sequence at or below -1 counts as missing. Throwing here routes it to the catch,
            // so notifyMsgInsertDb is still called with that sequence.
            if (msgSeq <= -1L) {
                throw new IllegalArgumentException(
                        "msn handleMessageRecv, new msg does NOT have msgSeq, ignore");
            }
            int seviceType = messageData.getMsgServiceType();
            if (seviceType == 9) {
                handleNotifyMessageRecv(messageData);
            } else {
                // This path only logs; it does not throw, so notifyMsgInsertDb is not called for
                // it.
                Log.e(TAG, "msn onMessageReceived, seviceType is :" + seviceType);
            }
        } catch (IllegalArgumentException e) {
            // Reached for every rejection in this method and handleNotifyMessageRecv: missing
            // sequence, empty content, duplicate and unparsable content.
            HwMsnManager.notifyMsgInsertDb(msgSeq);
            Log.e(TAG, "msn onMessageReceived, IllegalArgumentException msgSeq is :"
                    + msgSeq + e.getMessage());
        }
    }

    private void handleMessageSkip(HwMessageData messageData) {
        long msgSeq = messageData.getMsgSeq();
        int reason = messageData.getMsgSkippedReason();
        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + reason);

        // Only reasons 2 and 3 store the message's sequence as the last one seen. In this class
        // only 2 (duplicate) is ever set; for example, a duplicate with sequence 42 stores 42.
        if (reason == 2 || reason == 3) {
            BaseMessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
        }
    }

    private void handleNotifyMessageRecv(HwMessageData messageData)
            throws IllegalArgumentException {
        long msgSeq = messageData.getMsgSeq();
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(messageData.getTextContent())) {
            throw new IllegalArgumentException(
                    "handleTextMessageRecv, invalid msg (" + msgSeq + "), no content, ignore");
        }

        // check duplicated
        if (BaseMessageDataManager
                .hasDuplicatedMessage(mContext, messageData.getGlobalMsgId())) {
            // duplicated message
            messageData.setMsgSkippedReason(2);
            handleMessageSkip(messageData);
            throw new IllegalArgumentException(
                    "handleNotifyMessageRecv, duplicated msg (" + msgSeq + ")");
        }

        NotifyGroupEntity groupMessage = GsonUtils
                .parseObject(messageData.getTextContent(), NotifyGroupEntity.class);
        // parseObject returning null means the content did not map to a NotifyGroupEntity, and the
        // message goes down the rejection path.
        if (groupMessage == null) {
            throw new IllegalArgumentException("onMessageReceived, groupMessage is null");
        }

        // A non-msn event returns normally rather than throwing, so nothing is stored and
        // notifyMsgInsertDb is not called for it.
        if (!HwMsnUtils.isMsnMessage(groupMessage.getEventType())) {
            Log.i(TAG, "msn onMessageReceived, is not msn message");
            return;
        }

        MsnReceiverManager.getInstance().storeNotifyMessageAndNotify(mContext, messageData);
        Log.d(TAG, "handleNotifyMessageRecv, globalMsgId: " + messageData.getGlobalMsgId()
                + ", msgSeq: " + msgSeq);
    }

    private List<HwMessageData.UserInfo> parseAtPartList(Bundle message) {
        List<HwMessageData.UserInfo> atAccounts = new ArrayList<>();
        if (message == null) {
            Log.e(TAG, "parseAtPartList, no data");
            return atAccounts;
        }
        // A missing or empty id list yields an empty list, never null, so callers can iterate the
        // result directly.
        List<String> accountIds = BundleUtil.getStringArrayList(message,
                "message_atpart_accountid_list");
        if (accountIds == null || accountIds.size() == 0) {
            Log.e(TAG, "handleFowardMsgInfo not accountIds");
            return atAccounts;
        }
        for (String id : accountIds) {
            atAccounts.add(new HwMessageData.UserInfo(id));
        }
        return atAccounts;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_ON_MESSAGE_RECV:
                handleMessageRecv(msg);
                break;
            default:
                Log.e(TAG, "handleMessage, invalid command: " + msg.what);
                break;
        }
    }

    /**
     * Registers the same stub instance again; what a repeated registration does is decided by
     * HwMsnManager.
     */
    public void registerNewMsgCallback() {
        HwMsnManager.registerNewMsgCallback(mNewListener);
    }
}
