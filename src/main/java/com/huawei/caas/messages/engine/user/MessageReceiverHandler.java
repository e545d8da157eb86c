/*
 * Receives user notification messages from a remote messaging service through a binder callback
 * and turns them into stored rows and app events. The callback rebuilds each bundle as an
 * HwMessageData and posts it to this handler, so all later work runs on the handler's looper
 * thread. There, the message is checked for service type, sequence and text, parsed from JSON into
 * a NotifyPhoneNumberReq, marked read, checked for duplicates, inserted into the message table and
 * passed to the registered user event listeners. Rejected messages and stored ones are both
 * acknowledged to the service with a sequence number, but a parsed message whose event type is not
 * a user event returns without an acknowledgement.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.common.HwUserUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.util.Set;

/**
 * Use to receive user message.
 */
public class MessageReceiverHandler extends Handler {
    /**
     * Used to indicate a new message has been received
     */
    public static final int CMD_ON_MESSAGE_RECV = 1;

    private static final String TAG = "user_MessageReceiverHandler";

    private Context mContext;

    /**
     * Target of every acknowledgement; it can be swapped at any time through updateService, and a
     * null service only produces a log line.
     */
    private ICaasMsgUserService mService;

    /**
     * Runs on a binder thread, so it only filters and copies fields, then hands the message to the
     * looper thread instead of touching storage here.
     */
    private ICaasUserMsgCallback mNewListener = new ICaasUserMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String sender, Bundle bundle) {
            if (bundle == null) {
                Log.e(TAG, "onMessageReceived, no data");
                return;
            }

            // Bundle.getInt returns 0 for a missing key, so a bundle without these fields fails
            // the check below and is dropped without any acknowledgement.
            int msgServiceType = bundle.getInt("message_service_type");
            int msgOptType = bundle.getInt("message_operation_ype");
            // check to filter message which we AP can't handle.
            if (msgServiceType != 9 || msgOptType != 1) {
                Log.e(TAG, "onMessageReceived, serviceType or msgOptType not support.");
                return;
            }
            int contentType = bundle.getInt("message_content_type");
            Log.d(TAG, "onMessageReceived, contentType " + contentType);

            MessageFileContent fileContent = new MessageFileContent();
            MessageParams messageData = new HwMessageData(msgServiceType, contentType, fileContent);
            // Only content type 1 copies its text; for any other type the text stays empty, and
            // handleNotifyMessageRecv later rejects the message as having no content.
            if (contentType == 1) {
                messageData.setTextContent(bundle.getString("message_content"));
            }
            messageData.setSender(sender);
            messageData.setGlobalMsgId(bundle.getString("global_message_id"));
            // A missing sequence defaults to -1, which handleNotifyMessageRecv treats as absent.
            messageData.setMsgSeq(bundle.getLong("message_seq", -1L));
            messageData.setMsgTime(bundle.getLong("message_time"));

            // The message is bound to this handler, so sendToTarget queues it for handleMessage on
            // this handler's looper.
            Message msg = obtainMessage(CMD_ON_MESSAGE_RECV, messageData);
            msg.sendToTarget();
        }
    };

    /**
     * Uses the looper of the constructing thread, and the callback is registered before the
     * constructor returns, so messages can arrive at once.
     */
    public MessageReceiverHandler(Context context, ICaasMsgUserService service) {
        mContext = context;
        mService = service;
        registerNewMsgCallback();
    }

    public MessageReceiverHandler(Looper looper, Context context, ICaasMsgUserService service) {
        super(looper);
        mContext = context;
        mService = service;
        registerNewMsgCallback();
    }

    /**
     * Each listener gets exactly one call for a known event type: an answer event goes to
     * onPhoneNumberAnswer and an invite event goes to onPhoneNumberApply. Any other type is logged
     * once per listener, and null listeners are skipped.
     */
    private void callUserEventListener(NotifyPhoneNumberReq eventData) {
        Set<IUserEventListener> set = HwUserManager.getUserEventListeners();
        if (set == null || set.isEmpty()) {
            return;
        }
        for (IUserEventListener listener : set) {
            if (listener == null) {
                continue;
            }
            String eventType = eventData.getEventType();
            switch (eventType) {
                case "PHONE_NUMBER_ANSWER":
                    listener.onPhoneNumberAnswer(eventData);
                    break;
                case "PHONE_NUMBER_INVITE":
                    listener.onPhoneNumberApply(eventData);
                    break;
                default:
                    Log.e(TAG, "user event type is invalid");
                    break;
            }
        }
    }

    /**
     * Ignores any payload that is not an HwMessageData; only service type 9 is processed further.
     */
    private void handleMessageRecv(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof HwMessageData)) {
            return;
        }
        HwMessageData message = (HwMessageData) obj;
        int msgServiceType = message.getMsgServiceType();
        if (msgServiceType == 9) {
            handleNotifyMessageRecv(message);
        } else {
            Log.e(TAG, "onMessageReceived, seviceType is :" + msgServiceType);
        }
    }

    /**
     * Skip reasons 2 and 3 pass this message's sequence to setConfigLastMsgSeq; any other reason
     * does nothing.
     */
    private void handleMessageSkip(HwMessageData message) {
        long msgSeq = message.getMsgSeq();
        int reason = message.getMsgSkippedReason();

        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + reason);
        switch (reason) {
            case 2:
            case 3:
                BaseMessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
                break;
            default:
                break;
        }
    }

    /**
     * Each rejection throws an IllegalArgumentException so that one catch block can acknowledge
     * the sequence. For example, a message with sequence -1 throws at the first check and is
     * acknowledged as -1. The non-user-event return is the only early exit after that point that
     * sends no acknowledgement.
     */
    private void handleNotifyMessageRecv(HwMessageData message) {
        long msgSeq = message.getMsgSeq();
        Log.i(TAG, "handleNotifyMessageRecv, msgSeq " + msgSeq);
        try {
            if (msgSeq <= -1L) {
                throw new IllegalArgumentException("handleNotifyMessageRecv, new msg does NOT have msgSeq, ignore");
            }
            if (TextUtils.isEmpty(message.getTextContent())) {
                throw new IllegalArgumentException("handleNotifyMessageRecv, invalid msg (" + msgSeq + "), no content,"
                        + " ignore");
            }
            NotifyPhoneNumberReq userEventData = GsonUtils.parseObject(message.getTextContent(),
                    NotifyPhoneNumberReq.class);
            if (userEventData == null) {
                throw new IllegalArgumentException("handleNotifyMessageRecv, phoneNumberEvent is null");
            }
            if (!HwUserUtils.isUserMessage(userEventData.getEventType())) {
                Log.e(TAG, "handleNotifyMessageRecv not user message, ignore");
                return;
            }
            // The message is marked read before the duplicate check, so duplicates are marked read
            // as well.
            BaseMessageDataManager.setNotifyMessageRead(mContext, message);

            // A duplicate is detected by its global id and skipped with reason 2, which records
            // its sequence through handleMessageSkip before the throw sends the acknowledgement.
            if (BaseMessageDataManager.hasDuplicatedMessage(mContext, message.getGlobalMsgId())) {
                message.setMsgSkippedReason(2);
                handleMessageSkip(message);
                throw new IllegalArgumentException("handleNotifyMessageRecv, duplicated msg (" + msgSeq + ")");
            }
            storeNotifyMessageAndNotify(userEventData, message);
        } catch (IllegalArgumentException e) {
            // The acknowledgement uses the received msgSeq even when it is invalid.
            sendAckToSimpleLayer(msgSeq, mService);
            Log.e(TAG, "user handleNotifyMessageRecv, IllegalArgumentException msgSeq is " + msgSeq + e.getMessage());
        }
    }

    /**
     * When the current account matches the sender, the event came from this user's own account, so
     * it is filed under the recipient as type 2 and stored read. Otherwise it is filed under the
     * sender as type 1 and stored unread. For example, with account "A", from "A" and to "B", the
     * address is "B", the type is 2 and read is 1.
     */
    private void insertPhoneNumberEventToDb(NotifyPhoneNumberReq userEventData, HwMessageData message) {
        String accountId = SharedPreferencesUtils.getAccountId();
        boolean isMultiDevice = (!TextUtils.isEmpty(accountId) && accountId.equals(userEventData.getFromAccountId()));
        Log.i(TAG, "insertPhoneNumberEventToDb is multi device = " + isMultiDevice);
        String address;
        if (isMultiDevice) {
            address = userEventData.getToAccountId();
        } else {
            address = userEventData.getFromAccountId();
        }
        int type = isMultiDevice ? 2 : 1;

        // If thread lookup fails, the row is still inserted with thread id 0.
        long threadId = 0L;
        try {
            threadId = MessageDataManager.getOrCreateThreadId(mContext, address, null, address, 20);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "getOrCreateThreadId thread id error");
        }
        Log.i(TAG, "insertPhoneNumberEventToDb threadId = " + threadId);
        MessageData data = new MessageData();
        data.setThreadId(threadId);
        // The address column holds the sender, which can differ from the thread address chosen
        // above.
        data.setAddress(message.getSender());
        data.setDate(message.getMsgTime());
        data.setSentDate(message.getMsgTime());
        data.setMsgServiceType(message.getMsgServiceType());
        data.setMsgOpType(message.getMsgOptionType());
        data.setContentType(1);
        data.setType(type);
        data.setGlobalMsgId(message.getGlobalMsgId());
        data.setMsgSeq(message.getMsgSeq());
        data.setBody(message.getTextContent());
        data.setStatus(-1);
        data.setRead(isMultiDevice ? 1 : 0);
        data.setApplyId(userEventData.getApplyId());
        UserDataBaseManager.insertMessageIntoDb(data);
        long sequence = data.getSeq();
        Log.i(TAG, "insertPhoneNumberEventToDb sequence = " + sequence);
        // The acknowledgement is sent only after the insert call returns and uses the sequence
        // read back from data.
        sendAckToSimpleLayer(sequence, mService);
    }

    /**
     * A remote failure is logged and swallowed, so receive processing continues.
     */
    private void sendAckToSimpleLayer(long sequence, ICaasMsgUserService service) {
        try {
            if (service != null) {
                service.notifyMsgInsertDb(sequence);
            } else {
                Log.e(TAG, "Fail to notifyMsgInsertDb user service is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to notifyMsgInsertDb user message e " + e.getMessage());
        }
    }

    private void storeNotifyMessageAndNotify(NotifyPhoneNumberReq userEventData, HwMessageData message) {
        Log.d(TAG, "user event is " + userEventData.toString());
        // Storing comes first, so listeners are called after the row has been inserted and
        // acknowledged.
        insertPhoneNumberEventToDb(userEventData, message);

        // call to APP
        callUserEventListener(userEventData);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != CMD_ON_MESSAGE_RECV) {
            Log.e(TAG, "handleMessage, invalid command: " + msg.what);
            return;
        }

        handleMessageRecv(msg);
    }

    /**
     * register new message callback.
     */
    public final void registerNewMsgCallback() {
        // Called from both constructors; it registers the same listener instance each time it is
        // called.
        HwUserMgrImpl.registerNewMsgCallback(mNewListener);
    }

    /**
     * Only later acknowledgements use the new service; the message callback is not registered
     * again.
     */
    public void updateService(ICaasMsgUserService service) {
        Log.i(TAG, "update service.");
        mService = service;
    }
}
