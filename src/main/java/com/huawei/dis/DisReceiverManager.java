/*
 * Receives messages sent through a Messenger, passes their session and call parameters as one JSON
 * string to a single registered DisCallback, and lets that business code answer the sender later
 * through sendResponse. Each incoming message records its replyTo Messenger and requestId as the
 * current reply target, replacing any target that was not yet answered. If no receiver is
 * registered, the message is answered at once with an empty success reply. sendResponse sends one
 * reply to the current target and then clears it, so each message is answered at most once;
 * MSG_LOCK keeps the target's two fields set and consumed together.
 */
package com.huawei.dis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.dis.util.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Dis receiver manager
 */
public class DisReceiverManager extends Handler {
    private static final String TAG = "DisClient::MsgHandler";

    private static final Object MSG_LOCK = new byte[0];
    private static final int PASS_CMD_MSG = 10001;
    private static final int MESSAGE_TYPE = 2;
    private static final int PASS_TYPE = 3;
    /**
     * The limit is counted in UTF-8 bytes, not characters: 6 * 1024 = 6144 bytes, so 3000
     * characters of 3 bytes each (9000 bytes) fail.
     */
    private static final int RESPONSE_LEN_LIMIT = 6 * 1024;
    private static final int RESPONSE_FAIL = -1;
    private static final int RESPONSE_SUCCESS = 0;
    private static final String EMPTY_STR = "";
    private static final String REQUEST_ID_KEY = "requestId";
    private static final String SESSION_KEY = "session";
    private static final String CALL_PARAMS_KEY = "callParams";

    private volatile DisCallback receiver;
    /**
     * Set only through registerReceiver, and passed as the type argument of every forwarded
     * result.
     */
    private volatile int listenedType;
    private volatile Messenger msgToReply;
    private volatile String requestToReply = EMPTY_STR;

    private DisReceiverManager() {}

    private void callbackToBusiness(DisCallback receiver, String data) {
        if (receiver == null) {
            Log.w(TAG, "Input receiver now is null.");
            return;
        }
        try {
            Log.i(TAG, "Registered receiver is called.");
            receiver.onResult(listenedType, RESPONSE_SUCCESS, data);
        } catch (RemoteException e) {
            Log.e(TAG, "Callback to business get error.");
        }
    }

    private void distributeMsg(Message message) {
        Bundle bundle = message.getData();
        if (bundle == null) {
            Log.w(TAG, "Message bundle data is null.");
            return;
        }
        // A bundle without a requestId replies with an empty string as its request id.
        String requestId = bundle.getString(REQUEST_ID_KEY, EMPTY_STR);

        // With no receiver there is nobody to call sendResponse later, so the sender gets an empty
        // success reply here instead of waiting.
        if (receiver == null) {
            Log.i(TAG, "Registered receiver is null, now to reply message.");
            setMsgToReply(message.replyTo, requestId);
            sendResponse(EMPTY_STR, RESPONSE_SUCCESS, EMPTY_STR);
            return;
        }
        // The business receives an object of the form {"session": ..., "callParams": ...}, built
        // from the two bundle strings.
        String dataToCallback = getDataToCallback(JsonUtil.getJsonObject(bundle.getString(SESSION_KEY)), JsonUtil.getJsonObject(bundle.getString(CALL_PARAMS_KEY)));
        // The reply target is set before the callback, so the receiver may call sendResponse from
        // inside onResult.
        setMsgToReply(message.replyTo, requestId);
        callbackToBusiness(receiver, dataToCallback);
    }

    private String getDataToCallback(JsonObject sessionObj, JsonObject callParamsObj) {
        JsonObject dataToCallback = new JsonObject();
        dataToCallback.add(SESSION_KEY, sessionObj);
        dataToCallback.add(CALL_PARAMS_KEY, callParamsObj);
        return dataToCallback.toString();
    }

    public static DisReceiverManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isInLenLimit(String serviceReply) {
        if (TextUtils.isEmpty(serviceReply)) {
            // Null or empty replies always pass the length check.
            return true;
        }
        return serviceReply.getBytes(StandardCharsets.UTF_8).length <= RESPONSE_LEN_LIMIT;
    }

    private void setMsgToReply(Messenger msgToReply, String requestToReply) {
        synchronized (MSG_LOCK) {
            this.msgToReply = msgToReply;
            this.requestToReply = requestToReply;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            Log.w(TAG, "Received message is null.");
            return;
        }
        distributeMsg(msg);
    }

    /**
     * register receiver to handle msg
     *
     * @param listenedType the type of message listened
     * @param receiver     the receiver param
     */
    public void registerReceiver(int listenedType, DisCallback receiver) {
        // Only types 2 and 3 are accepted; any other type leaves the earlier registration
        // unchanged, while a null receiver with a valid type removes it.
        if (listenedType != MESSAGE_TYPE && listenedType != PASS_TYPE) {
            Log.w(TAG, "Registered type is not support");
            return;
        }
        this.receiver = receiver;
        this.listenedType = listenedType;
    }

    /**
     * send response to dis to say to reply message.
     *
     * @param session       the reply session
     * @param reponseCode   the response code
     * @param serviceReply  the msg reply to dis
     * @return int 0 if success, or -1
     */
    public int sendResponse(String session, int reponseCode, String serviceReply) {
        // The size check runs before the lock and does not clear the reply target, so a caller
        // rejected here can retry with a shorter reply.
        if (!isInLenLimit(serviceReply)) {
            Log.w(TAG, "Response data is too long out of limit.");
            return RESPONSE_FAIL;
        }

        synchronized (MSG_LOCK) {
            if (msgToReply != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("responseCode", reponseCode);
                bundle.putString("serviceReply", serviceReply);
                bundle.putString(REQUEST_ID_KEY, requestToReply);

                Message responseMsg = Message.obtain(null, PASS_CMD_MSG);
                responseMsg.setData(bundle);
                try {
                    msgToReply.send(responseMsg);
                    String log = String.format(Locale.ENGLISH, "Session: %s replied to request: %s.", session,
                            requestToReply);
                    Log.i(TAG, log);
                    return RESPONSE_SUCCESS;
                } catch (RemoteException e) {
                    Log.e(TAG, "Connection with dis server disconnected.");
                } finally {
                    // Clearing in finally, after a failed send as well, means a second
                    // sendResponse for the same message returns -1 with "message to reply is
                    // null".
                    msgToReply = null;
                    requestToReply = EMPTY_STR;
                }
            } else {
                Log.w(TAG, "Current message to reply is null.");
            }
            return RESPONSE_FAIL;
        }
    }

    /**
     * INSTANCE is created the first time getInstance runs, when this holder class is initialized.
     */
    public static class SingletonHolder {
        private static final DisReceiverManager INSTANCE = new DisReceiverManager();

        private SingletonHolder() {}
    }
}
