/*
 * Fetches RTX tokens through HwVoipManager with caching, request merging and delayed retries,
 * keyed by a channel id built from the request's type, its channel name and the caller's rtxType.
 * getRtxToken answers from sRtxTokenRspMap when it can; otherwise it queues the callback in
 * sResponseCallbackMap, and only the first waiter for a key sends a request.
 * RtxTokenResponseCallback either caches a parsed-valid response and completes every queued
 * callback, or schedules a RetryGetRtxTokenTask on the main looper until three retries have
 * failed, after which all waiters fail. The clear methods drop cached tokens, waiting callbacks
 * and pending retries for one room or for everything.
 */
package com.huawei.caas.calladapter.rtc.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RtxTokenUtil {
    private static final String TAG = "RtxTokenUtil";

    private static final int RESPONSE_OK = 200;

    private static final int RETRY_MAX_TIMES = 3;

    private static final int RETRY_DELAY = 2500;

    /**
     * Raw successful responses by channel id; an entry stays until a clear call removes it, so
     * later requests for the same key make no network call.
     */
    private static Map<String, Object> sRtxTokenRspMap = new ConcurrentHashMap<>();

    /**
     * Callbacks waiting on an in-flight request, per channel id; a non-empty list marks the
     * request as already running, and the entry is removed before its callbacks run.
     */
    private static Map<String, List<IResponseCallback>> sResponseCallbackMap =
            new ConcurrentHashMap<>();

    /**
     * Retries already scheduled per channel id, removed once the request finally succeeds or
     * fails.
     */
    private static Map<String, Integer> sRetryTimes = new ConcurrentHashMap<>();

    /**
     * Latest scheduled retry task per channel id, kept so it can be removed from RETRY_HANDLER.
     */
    private static Map<String, RetryGetRtxTokenTask> sRetryRtxTokenTasks = new ConcurrentHashMap<>();

    /**
     * Retries run on the main looper, so each retried HwVoipManager call starts from the main
     * thread.
     */
    private static final Handler RETRY_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * rtxToken util constructor
     */
    private RtxTokenUtil() {

    }

    /**
     * Matching is by substring, so any key containing roomId is dropped, e.g. roomId 12 also
     * matches a key built from channel 123. Removing while iterating works because
     * ConcurrentHashMap iterators are weakly consistent. Waiters removed here receive no callback.
     */
    public static void clear(String roomId) {
        HwLogUtil.i(TAG, "clear rtxToken cache by roomId " + roomId);
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        for (Map.Entry<String, Object> entry : sRtxTokenRspMap.entrySet()) {
            if (entry.getKey().contains(roomId)) {
                sRtxTokenRspMap.remove(entry.getKey());
            }
        }
        for (Map.Entry<String, List<IResponseCallback>> entry : sResponseCallbackMap.entrySet()) {
            if (entry.getKey().contains(roomId)) {
                sResponseCallbackMap.remove(entry.getKey());
            }
        }
        removeRetryMsgByRoomId(roomId);
    }

    /**
     * Empties the cache and the waiter lists, then cancels and forgets every pending retry;
     * dropped waiters are not called back.
     */
    public static void clear() {
        HwLogUtil.i(TAG, "clear rtxToken cache.");
        sRtxTokenRspMap.clear();
        sResponseCallbackMap.clear();
        clearAllRetryMsg();
    }

    private static void clearAllRetryMsg() {
        for (Map.Entry<String, RetryGetRtxTokenTask> entry : sRetryRtxTokenTasks.entrySet()) {
            RETRY_HANDLER.removeCallbacks(entry.getValue());
        }
        sRetryRtxTokenTasks.clear();
        sRetryTimes.clear();
    }

    /**
     * get rtx token
     *
     * @param reqTokenEntity GetRtxTokenEntity
     * @param responseCallback IResponseCallback
     * @param rtxType rtx token type
     * @return 0 execute success, 1 execute fail
     */
    public static int getRtxToken(GetRtxTokenEntity reqTokenEntity,
            IResponseCallback responseCallback, int rtxType) {
        // Returns 1 only for invalid arguments; past this check the result is always 0, even if
        // the request fails, since failure reaches the caller through the callback.
        if (reqTokenEntity == null || !reqTokenEntity.isValid() || responseCallback == null) {
            HwLogUtil.e(TAG, "getRtxToken, reqTokenEntity or responseCallback is invalid.");
            return 1;
        }
        String channelName = reqTokenEntity.getChannelName();
        // For example, entity type 1, channel abc and rtxType 2 give key 1abc2, so the same
        // channel asked for with another rtxType is cached and requested separately.
        String channelId = reqTokenEntity.getRtxType() + channelName + rtxType;
        HwLogUtil.i(TAG, "getRtxToken, channelIdentity is " + channelId);
        Object response = sRtxTokenRspMap.get(channelId);
        // A cache hit calls back synchronously on the caller's thread with status 200 and the
        // stored response.
        if (response != null) {
            HwLogUtil.d(TAG, "getRtxToken the channelName rtx token is exist, no need to request "
                    + "again.");
            responseCallback.onRequestSuccess(RESPONSE_OK, response);
            return 0;
        }
        // The class lock makes the check-then-add atomic, so among concurrent callers for one key
        // only the first finds no waiters and goes on to send the request; the rest just join the
        // list.
        synchronized (RtxTokenUtil.class) {
            List<IResponseCallback> responseCallbackList = sResponseCallbackMap.get(channelId);
            if (responseCallbackList != null && !responseCallbackList.isEmpty()) {
                HwLogUtil.d(TAG, "getRtxToken the channelName rtx token is getting, wait for response.");
                responseCallbackList.add(responseCallback);
                return 0;
            }

            // An existing but empty list is reused rather than replaced.
            if (responseCallbackList == null) {
                responseCallbackList = Collections.synchronizedList(new ArrayList<>());
                sResponseCallbackMap.put(channelId, responseCallbackList);
            }
            responseCallbackList.add(responseCallback);
        }

        RtxTokenResponseCallback rtxTokenResponseCallback =
                new RtxTokenResponseCallback(channelId, reqTokenEntity);
        // A synchronous return of 1 means the request did not go out, so the waiters for this key
        // are failed at once; any other value leaves the outcome to rtxTokenResponseCallback.
        int ret = HwVoipManager.getInstance().getRtxToken(reqTokenEntity, rtxTokenResponseCallback);

        if (ret == 1) {
            notifyGetRtxTokenFail(RESPONSE_OK, channelId, null);
        }
        return 0;
    }

    /**
     * Taking the list out under the lock before calling back means a caller arriving during the
     * loop starts a new request rather than joining a finished one; callbacks run on the calling
     * thread.
     */
    private static void notifyGetRtxTokenFail(int status, String channelId, Object response) {
        HwLogUtil.i(TAG, "getRtxToken - failed, statusCode: " + status);
        List<IResponseCallback> callbacks;
        synchronized (RtxTokenUtil.class) {
            callbacks = sResponseCallbackMap.remove(channelId);
        }
        if (callbacks != null) {
            for (IResponseCallback responseCallback : callbacks) {
                responseCallback.onRequestFailure(status, response);
            }
        }
        removeRetryMsgByChannelId(channelId);
    }

    private static void notifyGetRtxTokenSuccess(int status, String channelId, Object response) {
        HwLogUtil.i(TAG, "getRtxToken - success, statusCode: " + status);
        // On any parse failure here the waiters are failed and removed from the map, and the
        // response is not cached.
        if (!(response instanceof String)) {
            HwLogUtil.e(TAG, "getRtxToken - response is not string.");
            notifyGetRtxTokenFail(status, channelId, response);
            return;
        }
        // Validation parses the outer ParsedResponse and then its jsonData as an RtxTokenEntity,
        // but the entity itself is discarded; the raw response string is what gets cached and
        // handed to callbacks.
        ParsedResponse parsedRsp = GsonUtils.parseObject((String) response, ParsedResponse.class);
        if (parsedRsp == null) {
            HwLogUtil.e(TAG, "getRtxToken - response is null.");
            notifyGetRtxTokenFail(status, channelId, response);
            return;
        }
        RtxTokenEntity rtxTokenEntity = GsonUtils.parseObject(
                GsonUtils.parseJsonString(parsedRsp.getJsonData()), RtxTokenEntity.class);
        if (rtxTokenEntity == null) {
            HwLogUtil.e(TAG, "getRtxToken - rtxTokenEntity is null");
            notifyGetRtxTokenFail(status, channelId, response);
            return;
        }
        // Caching before taking the waiter list means a caller arriving in between is served from
        // the cache instead of joining a list that is about to be removed.
        sRtxTokenRspMap.put(channelId, response);
        List<IResponseCallback> callbacks;
        synchronized (RtxTokenUtil.class) {
            callbacks = sResponseCallbackMap.remove(channelId);
        }
        if (callbacks != null) {
            for (IResponseCallback responseCallback : callbacks) {
                responseCallback.onRequestSuccess(status, response);
            }
        }
        removeRetryMsgByChannelId(channelId);
    }

    /**
     * Cancels the pending task for this exact key and resets its retry count, so a later request
     * for the same key starts again at zero retries.
     */
    private static void removeRetryMsgByChannelId(String channelId) {
        for (Map.Entry<String, RetryGetRtxTokenTask> entry : sRetryRtxTokenTasks.entrySet()) {
            if (entry.getKey().equals(channelId)) {
                RETRY_HANDLER.removeCallbacks(entry.getValue());
            }
        }
        sRetryRtxTokenTasks.remove(channelId);
        sRetryTimes.remove(channelId);
    }

    /**
     * Unlike the channel-id variant this matches by substring and also removes retry counts for
     * matching keys that have no pending task.
     */
    private static void removeRetryMsgByRoomId(String roomId) {
        for (Map.Entry<String, RetryGetRtxTokenTask> entry : sRetryRtxTokenTasks.entrySet()) {
            if (entry.getKey().contains(roomId)) {
                RETRY_HANDLER.removeCallbacks(entry.getValue());
                sRetryRtxTokenTasks.remove(entry.getKey());
            }
        }
        for (Map.Entry<String, Integer> entry : sRetryTimes.entrySet()) {
            if (entry.getKey().contains(roomId)) {
                sRetryTimes.remove(entry.getKey());
            }
        }
    }

    /**
     * Receives the outcome of one HwVoipManager attempt for one channel id; a new instance is made
     * for each attempt, and the retry count lives in sRetryTimes rather than here.
     */
    public static class RtxTokenResponseCallback implements IResponseCallback {
        private String mChannelId;

        private GetRtxTokenEntity mReqTokenEntity;

        public RtxTokenResponseCallback(String channelId, GetRtxTokenEntity getRtxTokenEntity) {
            mChannelId = channelId;
            mReqTokenEntity = getRtxTokenEntity;
        }

        @Override
        public void onRequestFailure(int status, Object response) {
            if (TextUtils.isEmpty(mChannelId)) {
                HwLogUtil.w(TAG, "mChannelId is null.");
                return;
            }
            if (mReqTokenEntity == null) {
                HwLogUtil.w(TAG, "mReqTokenEntity is null.");
                return;
            }
            // Delays grow linearly: the first failure retries after 2500 ms, the second after
            // 5000, the third after 7500, and the fourth failure, with the count already at 3,
            // fails every waiter. With an empty channel id or a null entity nothing is scheduled
            // and no waiter is told.
            Integer retryTimes = sRetryTimes.get(mChannelId);
            retryTimes = retryTimes == null ? 0 : retryTimes;
            if (retryTimes < RETRY_MAX_TIMES) {
                retryTimes++;
                HwLogUtil.i(TAG, "retry getRtxToken retryTimes " + retryTimes);
                sRetryTimes.put(mChannelId, retryTimes);

                RetryGetRtxTokenEntity retryGetRtxTokenEntity = new RetryGetRtxTokenEntity();
                retryGetRtxTokenEntity.setChannelId(mChannelId);
                retryGetRtxTokenEntity.setReqTokenEntity(mReqTokenEntity);

                RetryGetRtxTokenTask rtxTokenTask =
                        new RetryGetRtxTokenTask(retryGetRtxTokenEntity);
                RETRY_HANDLER.postDelayed(rtxTokenTask, retryTimes * RETRY_DELAY);
                // Storing the task lets clear and the notify methods cancel it; only the latest
                // task per key is kept.
                sRetryRtxTokenTasks.put(mChannelId, rtxTokenTask);
            } else {
                HwLogUtil.i(TAG, "retry getRtxToken reach max times, notify failed.");
                notifyGetRtxTokenFail(status, mChannelId, response);
            }
        }

        @Override
        public void onRequestSuccess(int status, Object response) {
            if (TextUtils.isEmpty(mChannelId)) {
                HwLogUtil.w(TAG, "mChannelId is null.");
                return;
            }
            // Success is passed on without a retry path: if the body fails to parse,
            // notifyGetRtxTokenSuccess fails the waiters directly.
            notifyGetRtxTokenSuccess(status, mChannelId, response);
        }
    }

    /**
     * Re-sends the stored request when RETRY_HANDLER runs it, with a fresh
     * RtxTokenResponseCallback so a new failure goes back through the shared retry counter.
     */
    public static class RetryGetRtxTokenTask implements Runnable {
        private RetryGetRtxTokenEntity mRetryGetRtxTokenEntity;

        public RetryGetRtxTokenTask(RetryGetRtxTokenEntity getRtxTokenEntity) {
            mRetryGetRtxTokenEntity = getRtxTokenEntity;
        }

        @Override
        public void run() {
            if (mRetryGetRtxTokenEntity == null || !mRetryGetRtxTokenEntity.isValid()) {
                HwLogUtil.e(TAG, "retryGetRtxTokenEntity is invalid.");
                return;
            }
            String channelId = mRetryGetRtxTokenEntity.getChannelId();
            GetRtxTokenEntity reqTokenEntity = mRetryGetRtxTokenEntity.getReqTokenEntity();
            int ret = HwVoipManager.getInstance().getRtxToken(reqTokenEntity,
                    new RtxTokenResponseCallback(channelId, reqTokenEntity));
            // As in getRtxToken, a synchronous 1 fails every waiter at once instead of scheduling
            // another retry.
            if (ret == 1) {
                notifyGetRtxTokenFail(RESPONSE_OK, channelId, null);
            }
        }
    }

    /**
     * Pairs a channel id with the request to resend; the private constructor limits creation to
     * this class, and isValid lets the task skip an entry with missing fields.
     */
    public static class RetryGetRtxTokenEntity {
        private String mChannelId;

        private GetRtxTokenEntity mReqTokenEntity;

        /**
         * RtxTokenEntity constructor
         */
        private RetryGetRtxTokenEntity() {

        }

        public String getChannelId() {
            return mChannelId;
        }

        public GetRtxTokenEntity getReqTokenEntity() {
            return mReqTokenEntity;
        }

        /**
         * check class entity is valid or not
         *
         * @return if entity is valid, return true, else return false
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(mChannelId) && mReqTokenEntity != null;
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void setReqTokenEntity(GetRtxTokenEntity getRtxTokenEntity) {
            mReqTokenEntity = getRtxTokenEntity;
        }
    }
}
