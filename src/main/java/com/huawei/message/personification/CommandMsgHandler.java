/*
 * Handler that turns incoming command messages into callbacks for a single
 * CallStateChangedListener and also carries the migrate ack timeout. Messages of what 1004 hold a
 * JSON string parsed into a CallMigrateOptCommandMsg, which is dropped unless its command id
 * equals the chat fragment's comId and its request-from comId, when present, equals the current
 * user's. Accepted query_call_state replies go to onCallStateChanged and video_call_migrate
 * replies to onMigrateResponse, each with the reply's msgId. The no-argument Handler constructor
 * binds it to the Looper of the creating thread, so all callbacks run there.
 */
package com.huawei.message.personification;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.bean.CallMigrateOptCommandMsg;
import com.huawei.himsg.device.bean.CallStateInfo;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.User;
import com.huawei.message.chat.ui.MessageChatFragment;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class CommandMsgHandler extends Handler {
    /**
     * Posted delayed by the sender and removed by it when the matching reply arrives; if it is
     * still queued when due, handleMessage reports a timeout.
     */
    public static final int MIGRATE_MESSAGE_ACK_TIMEOUT_MSG = 2000;
    private static final String TAG = "CommandMsgHandler";

    /**
     * Only one listener is held; registering replaces the previous one.
     */
    private CallStateChangedListener mCallStateChangedListener;
    private WeakReference<MessageChatFragment> mFragmentRef;

    public interface CallStateChangedListener {
        void onCallStateChanged(CallStateInfo callStateInfo, String msgId);

        void onMigrateResponse(int resultCode, String msgId);

        void onMigrateTimeout();
    }

    public CommandMsgHandler(MessageChatFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Empty when the fragment has been collected, which makes every incoming command a no-op.
     */
    private Optional<MessageChatFragment> getFragment() {
        MessageChatFragment fragment = null;
        if (mFragmentRef != null && mFragmentRef.get() != null) {
            fragment = mFragmentRef.get();
        }
        return Optional.ofNullable(fragment);
    }

    /**
     * Commands with no request command, no live fragment, or a command id for another device are
     * dropped before dispatch.
     */
    private void processReceiveMsg(CallMigrateOptCommandMsg commandMsg) {
        if (commandMsg == null || TextUtils.isEmpty(commandMsg.getRequestCommand())) {
            return;
        }
        LogUtils.info(TAG, "RequestCommand = " + commandMsg.getRequestCommand() + ", "
                + "ResultCode = " + commandMsg.getResultCode() + ", "
                + "MsgId = " + commandMsg.getMsgId());
        MessageChatFragment fragment = getFragment().orElse(null);
        if (fragment == null) {
            LogUtils.info(TAG, "fragment is null");
            return;
        }
        LogUtils.info(TAG, "current comId = " + LogUtils.toLogSafeId(fragment.getComId())
                + ", CommandId = " + LogUtils.toLogSafeId(commandMsg.getCommandId()));
        if (!TextUtils.equals(fragment.getComId(), commandMsg.getCommandId())) {
            LogUtils.info(TAG, "not current device comId");
            return;
        }
        User user = HiMsgManagerFactory.getGroupInstance()
                .flatMap(bean -> bean.getCurrentUser()).orElse(null);
        String requestFromComId = commandMsg.getRequestFromComId();
        // The sender check is skipped when there is no current user or the message names no
        // sender.
        if (user != null && !TextUtils.isEmpty(requestFromComId) && !requestFromComId.equals(user.getComId())) {
            LogUtils.warn(TAG, "requestFromComId is not mine");
            return;
        }
        String requestCommand = commandMsg.getRequestCommand();
        // Command names other than the two handled here are ignored.
        switch (requestCommand) {
            case "query_call_state":
                if (mCallStateChangedListener != null) {
                    mCallStateChangedListener.onCallStateChanged(commandMsg.getCallStateInfo(), commandMsg.getMsgId());
                }
                break;
            case "video_call_migrate":
                if (mCallStateChangedListener != null) {
                    mCallStateChangedListener.onMigrateResponse(commandMsg.getResultCode(), commandMsg.getMsgId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // command message delivered by the message dispatcher
            case 1004:
                if (!(msg.obj instanceof String)) {
                    break;
                }
                String json = DeviceMsgTextUtil.getOptCommandMsgJson((String) msg.obj);
                // An unparsable payload yields null, which processReceiveMsg drops.
                CallMigrateOptCommandMsg commandMsg = DeviceMsgTextUtil.getCallMigrateOptCommandMsg(json).orElse(null);
                processReceiveMsg(commandMsg);
                break;
            case MIGRATE_MESSAGE_ACK_TIMEOUT_MSG:
                if (mCallStateChangedListener != null) {
                    mCallStateChangedListener.onMigrateTimeout();
                }
                break;
            default:
                break;
        }
    }

    public void registerListener(CallStateChangedListener callStateChangedListener) {
        mCallStateChangedListener = callStateChangedListener;
    }

    public void unregisterListener() {
        mCallStateChangedListener = null;
    }

}
