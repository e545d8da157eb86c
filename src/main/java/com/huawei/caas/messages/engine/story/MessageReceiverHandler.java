/*
 * Receives story push messages through a binder callback, filters them, and processes them on this
 * handler's looper thread. The stub callback keeps only service type 9 with operation type 1,
 * copies sender, text, global id and sequence into an HwMessageData, and posts it as
 * CMD_ON_MESSAGE_RECV. handleMessage drops messages without a sequence and skips duplicates by
 * global id, recording their sequence. Any other message goes to StoryReceiverManager, and is
 * marked read when that call returns true. Both constructors register the callback with
 * HiStoryHandler, so every new instance registers its own listener.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.im.HwMessageData;

/**
 * MessageReceiverHandler is an internal class. When new story message is
 * received, onMessageReceived()
 * in ICaasStoryMsgCallback will be called.
 * By registering the callback, it will be in reception
 * of the new story messages and the message reception flow
 * will be started from here.
 */
class MessageReceiverHandler extends Handler {

    private static final String TAG = "story_MessageReceiverHandler";
    private static final int CMD_ON_MESSAGE_RECV = 3;

    private Context mContext;

    /**
     * May be called from a binder thread, so it only builds the data object and defers all storage
     * work to handleMessage via the handler queue.
     */
    private ICaasStoryMsgCallback mNewListener = new ICaasStoryMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String sender, Bundle data) {
            if (data == null) {
                Log.e(TAG, "onMessageReceived, no data");
                return;
            }

            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys fails the
            // filter below.
            int serviceType = data.getInt("message_service_type");
            int msgOptType = data.getInt("message_operation_ype");
            // only service type 9 with operation type 1 is handled
            if (serviceType != 9 || msgOptType != 1) {
                Log.e(TAG, "onMessageReceived, serviceType or msgOptType not support.");
                return;
            }
            int contentType = data.getInt("message_content_type");
            MessageFileContent fileContent = new MessageFileContent();
            HwMessageData params = new HwMessageData(serviceType, contentType, fileContent);
            Log.e(TAG, "onMessageReceived, contentType " + contentType);
            // Only content type 1 gets text; for any other type the text stays unset, and
            // handleNotifyMessageRecv later discards the message because its content is empty.
            if (contentType == 1) {
                params.setTextContent(
                    data.getString("message_content"));
                Log.d(TAG, "onMessageReceived txt comtent:"
                    + MoreStrings.toSafeString(
                        data.getString("message_content")));
            } else {
                Log.e(TAG, "onMessageReceived, invalid content type: " + contentType);
            }

            params.setSender(sender);
            params.setGlobalMsgId(
                data.getString("global_message_id"));
            // Defaults to -1 when the key is absent, which handleMessageRecv treats as "no
            // sequence" and drops.
            params.setMsgSeq(data.getLong(
                "message_seq", -1L));
            obtainMessage(CMD_ON_MESSAGE_RECV, params).sendToTarget();
        }
    };

    public MessageReceiverHandler(Context context) {
        mContext = context;
        registerNewMsgCallback();
    }

    /**
     * Same as the other constructor but runs handleMessage on the given looper instead of the
     * current thread's.
     */
    public MessageReceiverHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
        registerNewMsgCallback();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CMD_ON_MESSAGE_RECV: {
                handleMessageRecv(message);
                break;
            }
            default: {
                Log.e(TAG, "handleMessage, invalid command: " + message.what);
                break;
            }
        }
    }

    public void registerNewMsgCallback() {
        HiStoryHandler.registerNewMsgCallback(mNewListener);
    }

    private void handleMessageRecv(Message message) {
        if (!(message.obj instanceof HwMessageData)) {
            return;
        }
        HwMessageData msgData = (HwMessageData) message.obj;
        long msgSeq = msgData.getMsgSeq();
        // Any value of -1 or lower is rejected; for example a bundle with no "message_seq" yields
        // -1 and is ignored here.
        if (msgSeq <= -1L) {
            Log.w(TAG, "handleMessageRecv, new msg does NOT have msgSeq, ignore");
            return;
        }
        int seviceType = msgData.getMsgServiceType();
        if (seviceType == 9) {
            handleNotifyMessageRecv(msgData);
        } else {
            Log.e(TAG, "onMessageReceived, seviceType is :" + seviceType);
        }
    }

    private void handleMessageSkip(HwMessageData msgData) {
        long msgSeq = msgData.getMsgSeq();
        int skippedReason = msgData.getMsgSkippedReason();
        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + skippedReason);
        // Reasons 2 and 3 both store msgSeq via setConfigLastMsgSeq; any other reason leaves the
        // stored sequence unchanged.
        switch (skippedReason) {
        case 2: // duplicated message
        case 3:
            BaseMessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
            break;
        default:
            break;
        }
    }

    private void handleNotifyMessageRecv(HwMessageData msgData) {
        long msgSeq = msgData.getMsgSeq();
        if (TextUtils.isEmpty(msgData.getTextContent())) {
            Log.w(TAG, "handleTextMessageRecv, invalid msg (" + msgSeq + "), no content, ignore");
            return;
        }

        // Checked before storing so a repeated global id is never passed to StoryReceiverManager;
        // it only advances the stored sequence through handleMessageSkip.
        if (BaseMessageDataManager.hasDuplicatedMessage(mContext, msgData.getGlobalMsgId())) {
            Log.w(TAG, "handleNotifyMessageRecv, duplicated msg (" + msgSeq + ")");
            msgData.setMsgSkippedReason(2);
            handleMessageSkip(msgData);
            return;
        }

        // The returned flag decides whether the message is marked read; on false nothing further
        // is recorded here.
        boolean isUpdateMsgSeq = StoryReceiverManager.getInstance().storeNotifyMessageAndNotify(msgData);
        Log.d(TAG, "handleNotifyMessageRecv, globalMsgId: " + msgData.getGlobalMsgId()
            + ", msgSeq: " + msgSeq);
        if (isUpdateMsgSeq) {
            BaseMessageDataManager.setNotifyMessageRead(mContext, msgData);
        }
    }
}
