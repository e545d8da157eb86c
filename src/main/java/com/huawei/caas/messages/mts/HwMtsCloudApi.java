/*
 * Connects remote MTS clients to the instant-messaging manager and the USP MTS layer. init creates
 * the single instance only after UspHiMts.initial succeeds. Construction registers one sent
 * listener and one received listener with HiImManager for four types and installs an
 * MtsUspCallBack; destroy deactivates USP, removes that callback and clears the instance. Message
 * listeners relay every sent, failed and received event to all registered message callbacks.
 * requestByJson builds a UspMessage, registers an MtsResponseCallback under a new cookie and sends
 * it; the reply reaches only cloud callbacks registered by the requesting uid.
 */
package com.huawei.caas.messages.mts;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.caas.messages.im.HiImManager;
import com.huawei.usp.UspHiMts;
import com.huawei.usp.UspMessage;

import java.util.Calendar;

public class HwMtsCloudApi {
    public static final int HTTP_REQUEST_SUCESS = 20000;
    private static final int DEFAULT_EVENT = -1;
    private static final int INVALID_UOBJ_ID = 0;
    private static final String LOG_TAG = HwMtsCloudApi.class.getSimpleName();
    private static volatile HwMtsCloudApi sInstance = null;
    private final String DEFAULT_METHOD = "default";
    /**
     * Cloud-request callbacks, each stored with the registering uid as its cookie, which
     * MtsResponseCallback compares to route replies.
     */
    private RemoteCallbackList<ICaasMtsCloudCallback> mRemoteCallbacks = new RemoteCallbackList<>();
    /**
     * Message callbacks; every one registered receives every sent, failed and received event,
     * whatever its uid.
     */
    private RemoteCallbackList<ICaasMtsMessageCallback> mRemoteMessageCallbacks
            = new RemoteCallbackList<>();
    private final Uri LAUNCHER_CONTEN_TPROVIDER_URI =
            Uri.parse("content://com.huawei.meetime.messages");

    private HiImApi.OnNewMessageReceivedListener mNewMsgReceiveListener =
            new HiImApi.OnNewMessageReceivedListener() {
                @Override
                public void onMessageReceived(String chatId, Bundle data) {
                    // beginBroadcast returns the count of registered callbacks and must be paired
                    // with finishBroadcast below even when the count is zero, or the next
                    // beginBroadcast on this list throws IllegalStateException.
                    int i = mRemoteMessageCallbacks.beginBroadcast();
                    long msgSeq = -1;
                    if (data != null) {
                        // -1 only marks a missing sequence in the log; the bundle, even when null,
                        // is passed on unchanged.
                        msgSeq = data.getLong("message_seq", -1);
                    } else {
                        HwLogUtil.e(LOG_TAG, " onMtsMessageReceived data is null");
                    }
                    HwLogUtil.d(LOG_TAG, " onMtsMessageReceived msgSeq " + msgSeq + " num " + i);
                    if (i == 0) {
                        // With no listeners the event is not queued for later; bindService only
                        // calls the content provider.
                        bindService();
                    }
                    // Counts down over valid indices, e.g. i = 3 visits 2, 1, 0; a client that
                    // throws does not stop delivery to the rest.
                    while (i != 0) {
                        i--;
                        try {
                            mRemoteMessageCallbacks.getBroadcastItem(i).onMessageReceived(chatId, data);
                        } catch (RemoteException e) {
                            bindService();
                            HwLogUtil.e(LOG_TAG, "Remote exception happened onMessageReceived.");
                        }
                    }
                    mRemoteMessageCallbacks.finishBroadcast();
                }
            };

    private HiImApi.OnNewMessageSentListener mNewMsgSentListener =
            new HiImApi.OnNewMessageSentListener() {
                @Override
                public void onMessageSendFailed(MessageParams messageParams, int errorCode) {
                    // Same broadcast pattern as the received listener, carrying the error code
                    // through unchanged.
                    int i = mRemoteMessageCallbacks.beginBroadcast();
                    long msgId =-1;
                    if (messageParams != null) {
                        msgId = messageParams.getMsgId();
                    } else {
                        HwLogUtil.e(LOG_TAG, " onMessageSendFailed params is null");
                    }
                    if (i == 0) {
                        bindService();
                    }
                    HwLogUtil.d(LOG_TAG, " onMessageSendFailed msgId " + msgId + " num " + i
                            + " response " + errorCode);
                    while (i != 0) {
                        i--;
                        try {
                            mRemoteMessageCallbacks.getBroadcastItem(i).onMessageSendFailed(messageParams,
                                    errorCode);
                        } catch (RemoteException e) {
                            bindService();
                            HwLogUtil.e(LOG_TAG, "Remote exception happened onMessageSendFailed.");
                        }
                    }
                    mRemoteMessageCallbacks.finishBroadcast();
                }

                @Override
                public void onMessageSent(MessageParams messageParams, int result) {
                    int i = mRemoteMessageCallbacks.beginBroadcast();
                    long msgSeq = -1;
                    if (messageParams != null) {
                        msgSeq = messageParams.getMsgSeq();
                    } else {
                        HwLogUtil.e(LOG_TAG, " onMessageSent params is null");
                    }
                    if (i == 0) {
                        bindService();
                    }
                    HwLogUtil.d(LOG_TAG, " onMessageSent msgSeq " + msgSeq + " num " + i);
                    while (i != 0) {
                        i--;
                        try {
                            mRemoteMessageCallbacks.getBroadcastItem(i).onMessageSent(messageParams, result);
                        } catch (RemoteException e) {
                            bindService();
                            HwLogUtil.e(LOG_TAG, "Remote exception happened onMessageSent.");
                        }
                    }
                    mRemoteMessageCallbacks.finishBroadcast();
                }

                // File progress is not relayed to remote clients.
                @Override
                public void onFileSendInProgress(long msgSeq, String filePath, int total, int current) {
                }
            };

    /**
     * Only init constructs this, and only after USP initialisation returned 0.
     */
    private HwMtsCloudApi(int type) {
        setCallBack(type);
    }

    /**
     * Called from the broadcast paths when no client is listening or one failed; an
     * IllegalArgumentException from the resolver, such as an unknown provider, is logged and
     * swallowed.
     */
    private void bindService() {
        HwLogUtil.i(LOG_TAG, "caas mts binder service again");
        try {
            HwCaasEngine.getContext().getContentResolver().call(
                    LAUNCHER_CONTEN_TPROVIDER_URI, DEFAULT_METHOD, DEFAULT_METHOD, new Bundle());
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(LOG_TAG, "caas mts binder service fail, " +
                    "cannot find that uri");
        }
    }

    /**
     * True only when a stored expiry exists and lies in the future: 0 means none is stored, and an
     * expiry equal to the current time counts as expired.
     */
    private boolean canUseComToken() {
        long expiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        if (expiry == 0) {
            return false;
        }
        if (expiry - Calendar.getInstance().getTimeInMillis() <= 0) {
            return false;
        }
        return true;
    }

    private static void unsetCallBack() {
        //取消注册MTS服务的回调
        UspHiMts.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * Maps each of the seven valid types to the fault event code registered by requestByJson;
     * since requestByJson validates first, it never receives DEFAULT_EVENT.
     */
    private int getEventCodeByMsgType(int msgType) {
        switch (msgType) {
            case 0:
                return 44;
            case 1:
                return 45;
            case 2:
                return 46;
            case 3:
                return 47;
            case 4:
                return 48;
            case 5:
                return 94;
            case 6:
                return 95;
            default:
                return DEFAULT_EVENT;
        }
    }

    /**
     * Must accept exactly the types getEventCodeByMsgType maps, 0 to 6; adding a type means
     * changing both methods.
     */
    private boolean isValidMsgType(int msgType) {
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * An empty comToken falls back to the decrypted stored token only while canUseComToken holds.
     * With both tokens empty it returns null before allocating anything; a zero object id also
     * yields null.
     */
    private UspMessage createMsg(int id, int msgType, String token, String comToken) {
        UspMessage msg;
        String comTokenStr = comToken;
        if (TextUtils.isEmpty(comToken) && canUseComToken()) {
            comTokenStr =CaasSecurityManager.decrypt(
                    SharedPreferencesUtils.getComToken(HwCaasEngine.getContext()));
        }
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(comTokenStr)) {
            HwLogUtil.e(LOG_TAG, "createMsg: accessToken and comToken is null, return error.");
            return null;
        }
        int solutionId = HwCaasEngine.getInitialInstanceId();
        // id is the cookie taken in requestByJson; a zero result means allocation failed.
        int uobjId = UspHiMts.objAlloc(solutionId, id);
        if (uobjId == INVALID_UOBJ_ID) {
            return null;
        }
        msg = new UspMessage(solutionId, 162, 0,
                uobjId, msgType);
        // A non-empty com token takes precedence, so a message carries one token field and never
        // both.
        if (!TextUtils.isEmpty(comTokenStr)) {
            msg.addString(5, comTokenStr);
        } else {
            msg.addString(4, token);
        }
        return msg;
    }

    /**
     * Created per request with the caller's uid; callbackId is echoed back so the client can match
     * the reply to its request.
     */
    public class MtsResponseCallback implements IRequestCallback<String> {
        private long mCallbackId;
        private int mCallingUid;

        public MtsResponseCallback(long callbackId, int callingUid) {
            mCallbackId = callbackId;
            mCallingUid = callingUid;
        }

        private boolean isInitiator(int index) {
            // The cookie was stored as a boxed uid at registration, so equals on a boxed uid
            // matches; callbacks from any other uid are skipped.
            return Integer.valueOf(mCallingUid).equals(mRemoteCallbacks.getBroadcastCookie(index));
        }
        @Override
        public void onRequestSuccess(int responseCode, String response) {
            // If the initiating uid has no registered cloud callback, the result is simply dropped
            // after the loop.
            int i = mRemoteCallbacks.beginBroadcast();
            while (i != 0) {
                i--;
                if (!isInitiator(i)) {
                    continue;
                }
                try {
                    // callback to cloud request initiator
                    mRemoteCallbacks.getBroadcastItem(i).
                            onRequestSuccess(mCallbackId, responseCode, response);
                } catch (RemoteException e) {
                    HwLogUtil.e(LOG_TAG, "Remote exception happened onRequestSuccess.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onRequestFailure(int error, String detail) {
            int i = mRemoteCallbacks.beginBroadcast();
            while (i != 0) {
                i--;
                if (!isInitiator(i)) {
                    continue;
                }
                try {
                    // callback to cloud request initiator
                    mRemoteCallbacks.getBroadcastItem(i).
                            onRequestFailure(mCallbackId, error, detail);
                } catch (RemoteException e) {
                    HwLogUtil.e(LOG_TAG, "Remote exception happened onRequestFailure.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    }

    /**
     * If HiImManager is not yet initialised, it is initialised with the given type first so the
     * listeners have a manager; the USP callback is installed either way.
     */
    private void setCallBack(int type) {
        // 监听IM回执
        HwLogUtil.i(LOG_TAG, "Set listener to IM manager.", true);
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            setCallBacksToImManager(imManager);
        } else {
            // 此时默认HiImManager没有初始化
            HwLogUtil.i(LOG_TAG, "IM manager not exists, create it.");
            HiImManager.init(HwCaasEngine.getContext(), type);
            setCallBacksToImManager(HiImManager.get());
        }
        MtsUspCallBack mtsUspCallBack = new MtsUspCallBack();
        UspHiMts.setCallback(HwCaasEngine.getSolutionId(), mtsUspCallBack);
    }

    /**
     * The same listener instances serve all four types, so events from each type are relayed
     * identically.
     */
    private void setCallBacksToImManager(HiImManager imManager) {
        imManager.setOnMessageSentListener(
                5, mNewMsgSentListener);
        imManager.setOnMessageSentListener(
                7, mNewMsgSentListener);
        imManager.setOnMessageSentListener(
                11, mNewMsgSentListener);
        imManager.setOnMessageSentListener(
                8, mNewMsgSentListener);

        imManager.setOnMessageReceivedListener(
                5, mNewMsgReceiveListener);
        imManager.setOnMessageReceivedListener(
                7, mNewMsgReceiveListener);
        imManager.setOnMessageReceivedListener(
                11, mNewMsgReceiveListener);
        imManager.setOnMessageReceivedListener(
                8, mNewMsgReceiveListener);
    }

    /**
     * Never creates an instance; returns null until init succeeds or after destroy, so callers
     * must check.
     */
    public static synchronized HwMtsCloudApi getInstance() {
        if (sInstance == null) {
            HwLogUtil.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Clearing the instance lets a later init re-initialise USP and start with empty callback
     * lists; clients registered with the old instance are not carried over.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy HwMtsApi");
        UspHiMts.deactivate();
        HwMtsCloudApi.unsetCallBack();
        sInstance = null;
    }

    /**
     * After a success, later calls return the existing instance and ignore type; a non-zero
     * initial result returns null and leaves sInstance null, so the next call retries.
     */
    public static HwMtsCloudApi init(int type) {
        synchronized (HwMtsCloudApi.class) {
            if (sInstance == null) {
                HwLogUtil.i(LOG_TAG, "HwMtsApi init.");
                int ret = UspHiMts.initial();
                if (ret != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiMts initial failed.");
                    return null;
                }
                sInstance = new HwMtsCloudApi(type);
            }
            return sInstance;
        }
    }

    public void handleRegistMtsCloudCallback(int callingUid, ICaasMtsCloudCallback callback) {
        // cloud call back
        HwLogUtil.i(LOG_TAG, "handleRegistCallback, register new callback!");
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        // The uid is stored as the cookie that MtsResponseCallback matches against.
        mRemoteCallbacks.register(callback, callingUid);
    }

    public void handleRegistMtsMessageCallback(int callingUid,
                                               ICaasMtsMessageCallback callback) {
        HwLogUtil.i(LOG_TAG, "handleRegistMtsMessageCallback, register new callback!");
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        mRemoteMessageCallbacks.register(callback, callingUid);
    }

    public void handleUnRegistMtsCloudCallback(int callingUid, ICaasMtsCloudCallback callback) {
        // cloud call back
        HwLogUtil.i(LOG_TAG, "handleUnRegistMtsCloudCallback, unregister new callback!");
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        // callingUid is not checked; the callback is removed by its binder alone.
        mRemoteCallbacks.unregister(callback);
    }

    public void handleUnRegistMtsMessageCallback(int callingUid, ICaasMtsMessageCallback callback) {
        HwLogUtil.i(LOG_TAG, "handleUnRegistMtsMessageCallback, unregister new callback!");
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        mRemoteMessageCallbacks.unregister(callback);
    }

    /**
     * Returns 1 for an invalid type or when no message can be built, otherwise the result of send.
     * For msgType 2: validation passes, a cookie is taken, and the response callback and fault
     * event are registered under that cookie before sending, so a reply that arrives at once finds
     * them.
     */
    public int requestByJson(int callingUid, long callbackId, String jsonStr, int msgType, String scenarioId) {
        int uid;
        if (!isValidMsgType(msgType)) {
            HwLogUtil.e(LOG_TAG, "Param(msgType) is invalid.");
            return 1;
        }
        MtsResponseCallback mtsResponseCallback = new MtsResponseCallback(callbackId, callingUid);
        uid = CaasCookieManager.next();
        String accessToken = null;
        // accessToken is always null here, and comToken too, so the request can only be built from
        // a valid stored com token.
        UspMessage msg = createMsg(uid, msgType, accessToken, null);
        if (msg == null) {
            // Releases the cookie taken above, since nothing was registered under it.
            CaasCookieManager.freeCookie(uid);
            return 1;
        }
        msg.addString(3, jsonStr);
        // A null or empty scenario adds no field; the service's requestByJson passes an empty one.
        if (!TextUtils.isEmpty(scenarioId)) {
            msg.addString(6, scenarioId);
        }
        RestfulRspCallback.addRequestCallback(uid, mtsResponseCallback);
        RestfulRspCallback.addFaultEvent(uid, 162,
                getEventCodeByMsgType(msgType));
        return msg.send();
    }
}
