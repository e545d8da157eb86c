/*
 * Keeps static tables keyed by an int request or message id: a caller registers a callback, fault
 * event, phone number or profile before a request goes out, and the response path later fetches
 * and usually removes it by the same id. doCallback and doCallbackByType turn a transport error
 * code, a response code and a body into one success or failure call, treating 0 or 200–299 as a
 * usable transport result. reportFaultEvent picks an error code and a message and reports them
 * through EventReporter. A 401 seen by processResponseCode is posted to the main thread, where
 * every registered IRestfulStateListener is told. A per-id count of in-flight requests, guarded by
 * LOCK_OBJ, hands each decrement to the oldest callback waiting on that id.
 */
package com.huawei.caas.common;

import com.huawei.caas.messages.common.IRequestCallback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class RestfulRspCallback {
    public static final String BUSSINESS_SUCCESS = "20000";
    private static final int COMM_FAILED = -1;
    private static final int DEFAULT_CAPACITY_SET = 8;
    private static final int DEFAULT_CONCURRENCY_LEVEL = 1;
    private static final float DEFAULT_FACTORY_SET = 0.9f;
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    private static final String LOG_TAG = "RestfulRspCallback";
    /**
     * 2097152 bytes is 2 * 1024 * 1024. isTooManyChar uses a strict greater-than, so a body of
     * exactly 2097152 bytes still passes.
     */
    private static final int MAX_DATA_SIZE = 2097152;
    private static final int MAX_VALID_STATE_CODE = 300;
    private static final int MIN_VALID_STATE_CODE = 200;
    private static final int MSG_RESPONSE_AUTHTICATION_FAIL = 1;
    public static final int MTS_CALLBACK_TYPE = 1;
    public static final int RSPCODE_DEAULT = -1;
    public static final int RSPCODE_SUCCESS = 0;
    public static final int STATECODE_AUTHENTICATION_FAIL = 401;
    public static final int STATECODE_DEFAULT = 0;
    private static final Object LOCK_OBJ = new Object();
    /**
     * Request callbacks for doCallbackByType. They are kept apart from sCallbackMap, so the same
     * id can have an entry in both.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> mRequestCallbackMap = new ConcurrentHashMap();
    private static ConcurrentHashMap<Integer, IResponseCallback> sCallbackMap = new ConcurrentHashMap();
    private static ConcurrentHashMap<Integer, String> sPhoneNumberMap = new ConcurrentHashMap();
    private static ConcurrentHashMap<Integer, String> sProfileMap = new ConcurrentHashMap();
    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfos = new ConcurrentHashMap();
    /**
     * In-flight request count per id. It is read and changed only while LOCK_OBJ is held.
     */
    private static ConcurrentHashMap<Integer, AtomicInteger> sRequestRecordMap = new ConcurrentHashMap();
    /**
     * Callbacks waiting on an id. removeRequestingMsg wakes them in the order they were added, one
     * per decrement.
     */
    private static ConcurrentHashMap<Integer, List<IWaitRequestCallback>> sWaitRequestCallbacks = new ConcurrentHashMap();
    /**
     * Tracks only whether a callback is marked for retry. It is not tied to any id.
     */
    private static Set<IResponseCallback> sRetryCallbackMap = new CopyOnWriteArraySet();
    private static Set<IRestfulStateListener> sRestfulStateListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    /**
     * Bound to the main looper, so notifyAuthenticateFail and the listener calls it makes run on
     * the main thread, whichever thread reported the 401.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            HwLogUtil.d(RestfulRspCallback.LOG_TAG, "handleMessage: " + message.what);
            // 1 is MSG_RESPONSE_AUTHTICATION_FAIL, the only message processResponseCode sends.
            if (message.what == 1) {
                RestfulRspCallback.notifyAuthenticateFail();
            }
            super.handleMessage(message);
        }
    };

    /**
     * Module and event pair registered per id by addFaultEvent and copied into the EventEntity
     * that reportFault builds.
     */
    public static class FaultEvent {
        private int module;
        private int event;

        public FaultEvent(int obj, int msg) {
            module = obj;
            event = msg;
        }
    }

    /**
     * All members are static, so no instance is ever made.
     */
    private RestfulRspCallback() {
    }

    public static boolean isTooManyChar(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        if (bytes.length > MAX_DATA_SIZE) {
            return true;
        }
        return false;
    }

    public static boolean isTooManyChar(String charS) {
        if (TextUtils.isEmpty(charS)) {
            return false;
        }
        try {
            // Measures encoded UTF-8 bytes, not chars. A string of 1,000,000 three-byte characters
            // is 3,000,000 bytes and counts as too large.
            return isTooManyChar(charS.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            HwLogUtil.e(LOG_TAG, "StringUtils UnsupportedEncoding exception");
            return false;
        }
    }

    /**
     * A second call for the same id logs and then replaces the earlier callback.
     */
    public static void addRequestCallback(int msgType, IRequestCallback cb) {
        if (mRequestCallbackMap.containsKey(Integer.valueOf(msgType))) {
            HwLogUtil.e(LOG_TAG, msgType + " callback has been in map");
        }
        mRequestCallbackMap.put(Integer.valueOf(msgType), cb);
    }

    /**
     * One-shot: it removes the callback and frees the cookie for the id, so a second call with the
     * same id returns null.
     */
    public static IRequestCallback getRequestCallback(int objId) {
        if (mRequestCallbackMap.containsKey(Integer.valueOf(objId))) {
            IRequestCallback cb = mRequestCallbackMap.remove(Integer.valueOf(objId));
            CaasCookieManager.freeCookie(objId);
            return cb;
        }
        HwLogUtil.e(LOG_TAG, objId + " getRequestCallback callback not in map");
        return null;
    }

    /**
     * A null callback is dropped with a log. A repeated id replaces the earlier callback.
     */
    public static void addCallback(int msgType, IResponseCallback cb) {
        if (cb == null) {
            HwLogUtil.e(LOG_TAG, "cb is null");
            return;
        }
        if (sCallbackMap.containsKey(Integer.valueOf(msgType))) {
            HwLogUtil.e(LOG_TAG, msgType + " callback has been in map");
        }
        sCallbackMap.put(Integer.valueOf(msgType), cb);
    }

    /**
     * A repeated id logs and then replaces the earlier FaultEvent.
     */
    public static void addFaultEvent(int msgType, int module, int event) {
        if (sFaultEventInfos.containsKey(Integer.valueOf(msgType))) {
            HwLogUtil.e(LOG_TAG, msgType + " message type has been in map");
        }
        FaultEvent fm = new FaultEvent(module, event);
        sFaultEventInfos.put(Integer.valueOf(msgType), fm);
    }

    /**
     * Consumes the entry, so each registered fault event is reported at most once.
     */
    private static FaultEvent getFaultEvent(int objId) {
        if (sFaultEventInfos.containsKey(Integer.valueOf(objId))) {
            return sFaultEventInfos.remove(Integer.valueOf(objId));
        }
        HwLogUtil.e(LOG_TAG, objId + " message type not in map");
        return null;
    }

    /**
     * An empty number is not stored. A repeated id replaces the earlier number.
     */
    public static void addPhoneNumber(int msgType, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            HwLogUtil.e(LOG_TAG, "phoneNumber is empty");
            return;
        }
        if (sPhoneNumberMap.containsKey(Integer.valueOf(msgType))) {
            HwLogUtil.e(LOG_TAG, msgType + " phoneNumber has been in map");
        }
        sPhoneNumberMap.put(Integer.valueOf(msgType), phoneNumber);
    }

    /**
     * An empty profile is not stored. removeProfile later takes the stored value out.
     */
    public static void addProfile(int objId, String profile) {
        if (TextUtils.isEmpty(profile)) {
            HwLogUtil.e(LOG_TAG, "addProfile - profile is empty");
        } else {
            sProfileMap.put(Integer.valueOf(objId), profile);
        }
    }

    /**
     * Removes the callback and frees the cookie for the id, so the response path must call this
     * only once. getCallbackNofree looks up the callback without consuming it.
     */
    public static IResponseCallback getCallback(int msgType) {
        if (sCallbackMap.containsKey(Integer.valueOf(msgType))) {
            IResponseCallback cb = sCallbackMap.remove(Integer.valueOf(msgType));
            CaasCookieManager.freeCookie(msgType);
            return cb;
        }
        HwLogUtil.e(LOG_TAG, msgType + " callback not in map");
        return null;
    }

    /**
     * Leaves both the callback and the cookie in place.
     */
    public static IResponseCallback getCallbackNofree(int msgType) {
        if (sCallbackMap.containsKey(Integer.valueOf(msgType))) {
            return sCallbackMap.get(Integer.valueOf(msgType));
        }
        HwLogUtil.e(LOG_TAG, msgType + " getCallbackNofree not in map");
        return null;
    }

    /**
     * Consumes the number. When none is stored it returns an empty string rather than null.
     */
    public static String getPhoneNumber(int msgType) {
        if (sPhoneNumberMap.containsKey(Integer.valueOf(msgType))) {
            return sPhoneNumberMap.remove(Integer.valueOf(msgType));
        }
        HwLogUtil.e(LOG_TAG, msgType + " getPhoneNumber callback not in map");
        return "";
    }

    /**
     * Returns 0 only when onRequestSuccess is called and 1 otherwise, including when no callback
     * is registered. errorCode 204, rspCode 0 and a 1 KB body give onRequestSuccess(204, data).
     * errorCode 0 with rspCode 5 gives onRequestFailure(5, data). errorCode 404 gives
     * onRequestFailure(404, data) whatever rspCode is.
     */
    public static int doCallback(int objId, int rspCode, int errorCode, String data) {
        IResponseCallback cb = getCallback(objId);
        if (cb == null) {
            return 1;
        }
        // An errorCode of 0 or 200–299 means the transport worked, so rspCode and then the body
        // size decide the outcome.
        if (isSuccessful(errorCode) || isDefault(errorCode)) {
            if (rspCode != 0) {
                HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
                cb.onRequestFailure(rspCode, data);
                return 1;
            } else if (isTooManyChar(data)) {
                HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
                cb.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
                return 1;
            } else {
                cb.onRequestSuccess(errorCode, data);
                return 0;
            }
        }
        HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + errorCode);
        cb.onRequestFailure(errorCode, data);
        return 1;
    }

    /**
     * Makes the same transport checks as doCallback but uses the request-callback table. For
     * callbackType 1 it judges success from the statusCode field parsed out of the JSON body.
     */
    public static int doCallbackByType(int objId, int rspCode, int errorCode, String data, int callbackType) {
        IRequestCallback cb = getRequestCallback(objId);
        if (cb == null) {
            return 1;
        }
        if (isSuccessful(errorCode) || isDefault(errorCode)) {
            ParsedResponse result;
            if (rspCode != 0) {
                HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
                cb.onRequestFailure(rspCode, data);
                return 1;
            }
            if (isTooManyChar(data)) {
                HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
                cb.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
                return 1;
            }
            // 1 is MTS_CALLBACK_TYPE.
            if (callbackType == 1) {
                result = GsonUtils.parseObject(data, ParsedResponse.class);
                // A missing body or a non-numeric statusCode fails with the transport errorCode,
                // not with a business code.
                if (result == null || !RegexUtils.isNumeric(result.getStatusCode())) {
                    HwLogUtil.e(LOG_TAG, "response data is null");
                    cb.onRequestFailure(errorCode, data);
                    return 1;
                }
                int businessCode = COMM_FAILED;
                try {
                    // If parseInt still throws, for example on "2147483648", which is beyond int
                    // range, businessCode stays -1.
                    businessCode = Integer.parseInt(result.getStatusCode());
                } catch (NumberFormatException e) {
                    HwLogUtil.e(LOG_TAG, "getData NumberFormatException, use state code.");
                }
                // Only the exact string "20000" counts as success. "020000" parses to the same int
                // but is passed to onRequestFailure with code 20000.
                if (BUSSINESS_SUCCESS.equals(result.getStatusCode())) {
                    cb.onRequestSuccess(businessCode, data);
                } else {
                    cb.onRequestFailure(businessCode, data);
                }
            } else {
                HwLogUtil.e(LOG_TAG, "doCallbackByType callbackType is wrong");
            }
            return 0;
        }
        HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + errorCode);
        cb.onRequestFailure(errorCode, data);
        return 1;
    }

    /**
     * Takes and consumes the fault event registered for objId. Nothing is reported if none was
     * registered.
     */
    public static void processReportFault(int objId, int stateCode, int responseCode, String isSocket, String errorData) {
        reportFaultEvent(getFaultEvent(objId), stateCode, responseCode, isSocket, errorData);
    }

    /**
     * Acts only while a response callback is still registered for msgType. The module and event
     * values appear only in the log line for an unknown id.
     */
    public static void processResponseCode(int msgType, int module, int event, int responseCode, int stateCode) {
        if (sCallbackMap.containsKey(Integer.valueOf(msgType))) {
            switch (stateCode) {
                // hasMessages keeps a burst of 401 responses down to one pending notification. A
                // 401 that arrives after the message has been handled posts again.
                case 401:
                    if (!sHandler.hasMessages(1)) {
                        sHandler.sendEmptyMessage(1);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
        HwLogUtil.e(LOG_TAG, "processResponseCode invalid objId:" + msgType + ", module:" + module + ", message:" + event);
    }

    public static void addRestfulStateListener(IRestfulStateListener listener) {
        if (listener != null) {
            sRestfulStateListeners.add(listener);
        }
    }

    public static void removeRestfulStateListener(IRestfulStateListener listener) {
        if (sRestfulStateListeners.contains(listener)) {
            sRestfulStateListeners.remove(listener);
        }
    }

    /**
     * Membership is decided by the callback's equals method. A null or duplicate callback is only
     * logged.
     */
    public static void addRetryCallbackMap(IResponseCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "addRetryCallbackMap callback is null");
        } else if (sRetryCallbackMap.contains(callback)) {
            HwLogUtil.e(LOG_TAG, " callback has been in map");
        } else {
            sRetryCallbackMap.add(callback);
            HwLogUtil.i(LOG_TAG, "addRetryCallbackMap in map");
        }
    }

    public static void removeRetryCallbackMap(IResponseCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "removeRetryCallbackMap callback is null");
        } else if (sRetryCallbackMap.contains(callback)) {
            sRetryCallbackMap.remove(callback);
            HwLogUtil.i(LOG_TAG, "removeRetryCallbackMap in map");
        } else {
            HwLogUtil.i(LOG_TAG, "removeRetryCallbackMap has not been in map");
        }
    }

    public static boolean isRetryCallbackMapExist(IResponseCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "isRetryCallbackMapExist callback is null");
            return false;
        } else if (sRetryCallbackMap.contains(callback)) {
            HwLogUtil.i(LOG_TAG, "isRetryCallbackMapExist in map");
            return true;
        } else {
            HwLogUtil.i(LOG_TAG, "isRetryCallbackMapExist callback not in map");
            return false;
        }
    }

    /**
     * The listener set is concurrent, so listeners can be added or removed while this loop
     * iterates.
     */
    private static void notifyAuthenticateFail() {
        HwLogUtil.d(LOG_TAG, "notifyAuthenticateFail...");
        for (IRestfulStateListener listener : sRestfulStateListeners) {
            listener.onAuthentiocateFailed();
        }
    }

    public static String removeProfile(int objId) {
        return sProfileMap.remove(Integer.valueOf(objId));
    }

    private static boolean isDefault(int code) {
        return code == 0;
    }

    /**
     * The lower bound is inclusive and the upper bound exclusive: 200 and 299 return true, 300
     * returns false.
     */
    public static boolean isSuccessful(int code) {
        return code >= MIN_VALID_STATE_CODE && code < MAX_VALID_STATE_CODE;
    }

    /**
     * Empty input or JSON that does not parse returns false. Otherwise it is true only for a
     * statusCode of exactly "20000".
     */
    public static boolean isBussinessSuccessful(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        ParsedResponse result = GsonUtils.parseObject(data, ParsedResponse.class);
        if (result == null) {
            HwLogUtil.e(LOG_TAG, "isBussinessSuccessful, response data is null");
            return false;
        }
        return BUSSINESS_SUCCESS.equals(result.getStatusCode());
    }

    private static void reportFault(FaultEvent faultMsg, int businessCode, String message) {
        EventEntity entity = new EventEntity(faultMsg.module, faultMsg.event, businessCode, message);
        EventReporter.getInstance().report(5, entity);
    }

    /**
     * Does nothing for a null faultMsg. The error code is responseCode when that is neither 0 nor
     * in 200–299, else a nonzero stateCode, else -1. responseCode 500 gives 500, responseCode 200
     * with stateCode 401 gives 401, and both 0 give -1.
     */
    public static void reportFaultEvent(FaultEvent faultMsg, int stateCode, int responseCode, String isSocket, String errorData) {
        if (faultMsg == null) {
            HwLogUtil.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }
        int errorCode;
        if (!isSuccessful(responseCode) && !isDefault(responseCode)) {
            errorCode = responseCode;
        } else if (stateCode != 0) {
            errorCode = stateCode;
        } else {
            errorCode = COMM_FAILED;
        }
        // Without a body, the isSocket string itself is sent as the fault message.
        if (errorData == null) {
            reportFault(faultMsg, errorCode, isSocket);
            return;
        }
        ParsedResponse result = GsonUtils.parseObject(errorData, ParsedResponse.class);
        if (result == null) {
            reportFault(faultMsg, errorCode, "response data is null");
            return;
        } else if (isSuccessful(responseCode) || isDefault(responseCode)) {
            if (stateCode != 0) {
                reportFault(faultMsg, errorCode, result.getMessage());
                return;
            } else if (isTooManyChar(errorData)) {
                reportFault(faultMsg, errorCode, INFO_DATA_EXCEED_MAX_SIZE);
                return;
            } else {
                String statusCode = result.getStatusCode();
                if (!BUSSINESS_SUCCESS.equals(statusCode)) {
                    try {
                        // A non-numeric statusCode such as "abc" throws here and is reported as -1
                        // instead.
                        reportFault(faultMsg, Integer.valueOf(statusCode).intValue(), result.getMessage());
                        return;
                    } catch (NumberFormatException e) {
                        HwLogUtil.e(LOG_TAG, "processReportFault: businessCode is not number format " + statusCode);
                        reportFault(faultMsg, COMM_FAILED, result.getMessage());
                        return;
                    }
                }
                return;
            }
        } else {
            reportFault(faultMsg, errorCode, result.getMessage());
            return;
        }
    }

    /**
     * Appends under LOCK_OBJ so that creating the list and putting it back cannot race another add
     * or a wake-up. Waiters are served in the order they were added.
     */
    public static void addWaitRequestCallback(int msgType, IWaitRequestCallback waitCallback) {
        synchronized (LOCK_OBJ) {
            List<IWaitRequestCallback> waitCallbacks = sWaitRequestCallbacks.get(Integer.valueOf(msgType));
            if (waitCallbacks == null) {
                waitCallbacks = new CopyOnWriteArrayList();
            }
            waitCallbacks.add(waitCallback);
            sWaitRequestCallbacks.put(Integer.valueOf(msgType), waitCallbacks);
        }
    }

    /**
     * Under LOCK_OBJ, each call adds one to the count, starting at 1 for an unseen id. Entries are
     * only decremented and are never removed.
     */
    public static void addRequestingMsg(int requestingMsg) {
        synchronized (LOCK_OBJ) {
            AtomicInteger msgCount = sRequestRecordMap.get(Integer.valueOf(requestingMsg));
            if (msgCount == null) {
                msgCount = new AtomicInteger(1);
                sRequestRecordMap.put(Integer.valueOf(requestingMsg), msgCount);
            } else {
                msgCount.incrementAndGet();
            }
            HwLogUtil.d(LOG_TAG, requestingMsg + " requestingMsg count " + msgCount.intValue());
        }
    }

    /**
     * Ignores ids with no count or a count below 1, so extra calls cannot push the count negative.
     * Each accepted call decrements and wakes one waiter, even if other requests for the id are
     * still counted. With a count of 2 and two waiters, the first call leaves 1 and wakes the
     * first waiter.
     */
    public static void removeRequestingMsg(int requestingMsg) {
        synchronized (LOCK_OBJ) {
            AtomicInteger msgCount = sRequestRecordMap.get(Integer.valueOf(requestingMsg));
            if (msgCount == null || msgCount.intValue() < 1) {
                HwLogUtil.e(LOG_TAG, requestingMsg + " not in requesting msg.");
                return;
            }
            msgCount.decrementAndGet();
            handleWaitingRequest(requestingMsg);
        }
    }

    /**
     * True while at least one addRequestingMsg call for the id has not yet been matched by
     * removeRequestingMsg.
     */
    public static boolean isMsgRequesting(int requestingMsg) {
        synchronized (LOCK_OBJ) {
            AtomicInteger msgCount = sRequestRecordMap.get(Integer.valueOf(requestingMsg));
            if (msgCount == null || msgCount.intValue() < 1) {
                return false;
            }
            return true;
        }
    }

    /**
     * The caller holds LOCK_OBJ, and the callback runs while the lock is still held. The oldest
     * waiter is removed before it is invoked, so each waiter is called at most once.
     */
    private static void handleWaitingRequest(int requestingMsg) {
        List<IWaitRequestCallback> waitCallbacks = sWaitRequestCallbacks.get(Integer.valueOf(requestingMsg));
        if (waitCallbacks != null && !waitCallbacks.isEmpty()) {
            HwLogUtil.i(LOG_TAG, "handleWaitingRequest msg: " + requestingMsg);
            waitCallbacks.remove(0).onFinishAllRequestingMsg();
        }
    }
}
