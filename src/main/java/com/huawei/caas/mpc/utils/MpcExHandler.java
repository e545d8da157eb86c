/*
 * Tracks multi-party sessions by BC ID so that a terminate notification can be resent for sessions
 * still on record, and keeps those records encrypted in shared preferences across runs.
 * markCallSession stores a prebuilt MpTerminated JSON for each BC ID and removeCallSession drops
 * it; both persist the map after the change. init loads saved records and, if the login state is
 * connected, triggerTerminatNty resends each live record up to MAX_NOTIFY_TIMES before discarding
 * it. The login callback repeats the resend on every reconnect and restamps records on disconnect.
 */
package com.huawei.caas.mpc.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.mpc.MultiPartyCallManager;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.MpTerminated;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于处理多方的异常流程
 */
public class MpcExHandler {
    private static final String TAG = "MpcExHandler";

    /**
     * Preference key for the encrypted JSON of the whole record map. saveMpcInfos deletes this key
     * when the map is empty.
     */
    private static final String PREF_KEY_MPC_CALL_SESSIONS = "mpc_call_sess_list";

    private static final int MAP_INIT_SIZE = 2;

    private static final int MAX_NOTIFY_TIMES = 3;

    /**
     * Keep-alive window, in the same units as HwLoginApi.getServerNowTime. A record whose last
     * update is further back than this is discarded without being sent.
     */
    private static final int MPC_CALL_KEEP_ALIVE_TIME = 30_000;

    /**
     * Minimum gap between two refreshes of the same record in markCallSession.
     */
    private static final long UPDATE_INTERVAL = 1_000;

    private static MpcExHandler sInst = new MpcExHandler();

    /**
     * Stays -1 until init reads the real state. After that the callback keeps it current, and 1
     * means connected.
     */
    private int mLoginState = -1;

    /**
     * Zero until init runs and nonzero afterwards, which makes later init calls return at once.
     */
    private int mKeepAliveTime = 0;

    /**
     * The wrapper synchronizes single calls. Iteration, copying and check-then-remove sequences
     * also lock on the map itself.
     */
    private Map<String, MpcRecord> mMpcRecordMap = Collections.synchronizedMap(new HashMap<String, MpcRecord>(MAP_INIT_SIZE));

    /**
     * Merges records saved by an earlier run into the map. Malformed JSON makes parseMap return
     * null, which is logged as size -1, and nothing is added. Keys already in memory keep their
     * in-memory record.
     */
    private void fetchLegacyState() {
        String encMpcArrayStr = SharedPreferencesUtils.getString(HwCaasEngine.getContext(), PREF_KEY_MPC_CALL_SESSIONS);
        if (TextUtils.isEmpty(encMpcArrayStr)) {
            HwLogUtil.i(TAG, "fetchLegacyState skip as no data.");
            return;
        }
        Map<String, MpcRecord> legacyMpcRecords = parseMap(CaasSecurityManager.decrypt(encMpcArrayStr));
        int size = legacyMpcRecords == null ? -1 : legacyMpcRecords.size();
        HwLogUtil.i(TAG, "fetchLegacyState size =." + size);
        if (size <= 0) {
            return;
        }

        for (String key : legacyMpcRecords.keySet()) {
            if (mMpcRecordMap.containsKey(key)) {
                HwLogUtil.w(TAG, "fetchLegacyState duplicate BC: " + key);
                continue;
            }
            MpcRecord mpcRecord = legacyMpcRecords.get(key);
            // Loaded records start without the free flag, so removing one calls objFree only after
            // resendTerminateNty has set the flag.
            mpcRecord.mIsFreeObj = false;
            mMpcRecordMap.put(key, mpcRecord);
        }
    }

    /**
     * getInstance
     *
     * @return MpcExHandler
     */
    public static MpcExHandler getInstance() {
        return sInst;
    }

    /**
     * removeCallSession
     *
     * @param session session
     * @param scanrio scanrio
     */
    public void removeCallSession(HwCallSession session, String scanrio) {
        removeCallSession(session.getRoomId(), scanrio);
    }

    /**
     * removeCallSession
     *
     * @param bcID bcID
     * @param scanrio scanrio
     */
    public void removeCallSession(String bcID, String scanrio) {
        if (TextUtils.isEmpty(bcID)) {
            HwLogUtil.e(TAG, "invalid bcId.");
            return;
        }

        // Removing first means a concurrent triggerTerminatNty finds a different or missing record
        // and skips its own objFree, so the object is freed only once.
        MpcRecord mpcRecord = mMpcRecordMap.remove(bcID);
        if (mpcRecord == null) {
            HwLogUtil.i(TAG, "session maybe removed. bcID: " + bcID);
            return;
        }

        HwLogUtil.i(TAG, "removeCallSession. scenary: " + scanrio + " bcID: " + bcID);
        // Only records that went through resendTerminateNty carry this flag.
        if (mpcRecord.mIsFreeObj) {
            MultiPartyMessageManager.getInstance().objFree(bcID);
        }
        saveMpcInfos(false);
    }

    private Map<String, MpcRecord> parseMap(String mapStr) {
        Map<String, MpcRecord> map = null;
        try {
            Type type = new TypeToken<Map<String, MpcRecord>>() {
            }.getType();
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // Returns null on JsonSyntaxException, which callers treat as having no records.
            map = gson.fromJson(mapStr, type);
        } catch (JsonSyntaxException e) {
            HwLogUtil.e(TAG, "parseArray: Gson parse array error");
        }
        return map;
    }

    /**
     * Returns 0 without sending when MultiPartyCallManager still holds a session for the BC ID.
     * Otherwise it flags the record for objFree and rebuilds the stored MpTerminated. It then
     * gives the message a new request number, and a fresh trace ID if the current one is 0. It
     * returns sendMessage's result, which triggerTerminatNty does not read.
     */
    private int resendTerminateNty(String bcID, MpcRecord mpcRecord) {
        String termRequest = mpcRecord.mTermRequest;

        if (MultiPartyCallManager.getInstance().getCallSession(bcID) != null) {
            HwLogUtil.i(TAG, "resendTerminateNty skip as callsession is managed");
            return 0;
        }

        // Set before sending, so removal frees the object whether or not the send succeeds.
        mpcRecord.mIsFreeObj = true;
        MpTerminated mpTerminated = GsonUtils.parseObject(termRequest, MpTerminated.class);
        mpTerminated.updateReqNum();
        if (mpTerminated.getTraceId() == 0) {
            mpTerminated.setTraceId(HwCaasUtil.nextTraceIdHigh());
        }
        return MultiPartyMessageManager.sendMessage(mpTerminated, 4, true);
    }

    private void saveMpcInfos(boolean updateTime) {
        HwLogUtil.i(TAG, "saveMpcInfos size = " + mMpcRecordMap.size() + " upd = " + updateTime);
        // An empty map clears the stored key rather than writing anything.
        if (mMpcRecordMap.size() == 0) {
            SharedPreferencesUtils.remove(HwCaasEngine.getContext(), PREF_KEY_MPC_CALL_SESSIONS);
            return;
        }

        String jsonStr;
        // Holding the lock stops removals from changing the map while it is restamped and
        // serialized. Encryption and the write happen after the lock is released.
        synchronized (mMpcRecordMap) {
            if (updateTime) {
                // With updateTime set, every record gets the same server time, which restarts its
                // keep-alive window from now.
                long nowTime = HwLoginApi.getServerNowTime();
                for (MpcRecord mpcRecord : mMpcRecordMap.values()) {
                    mpcRecord.mLastUpdateTime = nowTime;
                }
            }
            jsonStr = GsonUtils.parseJsonString(mMpcRecordMap);
        }

        String encStr = CaasSecurityManager.encrypt(jsonStr);
        SharedPreferencesUtils.put(HwCaasEngine.getContext(), PREF_KEY_MPC_CALL_SESSIONS, encStr);
    }

    private boolean triggerTerminatNty() {
        long nowTime = HwLoginApi.getServerNowTime();
        if (mMpcRecordMap.size() == 0) {
            return false;
        }

        // Works on a copy so new marks made during sending are not iterated; the live map keeps
        // its entries.
        Map<String, MpcRecord> tmpMap = new HashMap<>(mMpcRecordMap.size());
        synchronized (mMpcRecordMap) {
            tmpMap.putAll(mMpcRecordMap);
        }

        for (Iterator<Map.Entry<String, MpcRecord>> iter = tmpMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, MpcRecord> e = iter.next();

            MpcRecord mpcRecord = e.getValue();
            String bcID = e.getKey();

            // A record last updated at 100000 and checked at 110000 with mRetryTimes 0 is resent
            // and kept with a count of 1. On the third pass it is resent, reaches 3 and is
            // dropped. If checked at 140001 instead, it is dropped unsent. Resends never touch
            // mLastUpdateTime, so the window runs from the last mark or disconnect.
            if (nowTime - mpcRecord.mLastUpdateTime <= MPC_CALL_KEEP_ALIVE_TIME && mpcRecord.mRetryTimes < MAX_NOTIFY_TIMES) {
                HwLogUtil.i(TAG, "triggerTerminatNty try resend: " + mpcRecord.mRetryTimes);
                resendTerminateNty(bcID, mpcRecord);

                mpcRecord.mRetryTimes++;
                if (mpcRecord.mRetryTimes < MAX_NOTIFY_TIMES) {
                    continue;
                }
            } else {
                HwLogUtil.i(TAG, "triggerTerminatNty skip as expired " + e.getKey());
            }

            // do not need to notify further, remove.
            iter.remove();
            boolean isRemoved = false;
            synchronized (mMpcRecordMap) {
                // Removes the entry from the live map only if the same record object is still
                // stored. A record replaced by a newer markCallSession, or already taken by
                // removeCallSession, stays untouched.
                if (mMpcRecordMap.get(bcID) == mpcRecord) {
                    mMpcRecordMap.remove(bcID);
                    isRemoved = true;
                }
            }
            // A record already removed by removeCallSession was freed there.
            if (isRemoved && mpcRecord.mIsFreeObj) {
                MultiPartyMessageManager.getInstance().objFree(bcID);
            }
        }

        // Saving also persists the new retry counts of the records that were kept, so the limit of
        // three holds across runs.
        saveMpcInfos(false);
        return true;
    }

    /**
     * init MpcExHandler object.
     */
    public void init() {
        // Stops repeated init calls from registering a second callback or reloading saved records.
        if (mKeepAliveTime > 0) {
            return;
        }

        HwLogUtil.i(TAG, "init.");
        mKeepAliveTime = MPC_CALL_KEEP_ALIVE_TIME;
        mLoginState = HwLoginApi.getLoginState();
        HwLoginApi.setCallBack(new LoginCallback());

        // Loading before the resend lets records from an earlier run be notified straight away
        // when the client is already connected.
        fetchLegacyState();
        // 1: connected
        if (mLoginState == 1) {
            triggerTerminatNty();
        }
    }

    /**
     * cache the call session.
     *
     * @param session the call session.
     */
    public void markCallSession(MultiPartyCallSession session) {
        HwLogUtil.i(TAG, "markCallSession." + session);
        String bcID = session == null ? null : session.getRoomId();
        if (TextUtils.isEmpty(bcID)) {
            HwLogUtil.i(TAG, "invalid session.");
            return;
        }

        MpcRecord mpcRecord = mMpcRecordMap.get(bcID);
        long nowTime = HwLoginApi.getServerNowTime();
        if (mpcRecord != null) {
            // Throttles refreshes. With a last update of 5000 and a current time of 5600, the call
            // returns without saving; at 6000 or later the time is stamped and the map is saved.
            if (nowTime - mpcRecord.mLastUpdateTime < UPDATE_INTERVAL) {
                return;
            }
            mpcRecord.mLastUpdateTime = nowTime;
            HwLogUtil.i(TAG, "session already exists.");
        } else {
            // The terminate message, built with argument 102, is created once at the first mark
            // and stored as JSON. Later marks only refresh the time, so every resend carries this
            // snapshot.
            MpTerminated mpTerminated = session.composeMpTerminateMsg(102);
            HwLogUtil.i(TAG, "cache session with tracdId = " + session.getTraceId());

            String strMsg = GsonUtils.parseJsonString(mpTerminated);
            // If serialization gives nothing, the session is not recorded and nothing is saved.
            if (TextUtils.isEmpty(strMsg)) {
                return;
            }
            mpcRecord = new MpcRecord(nowTime, strMsg);
            mMpcRecordMap.put(bcID, mpcRecord);
        }
        saveMpcInfos(false);
    }

    /**
     * One entry per BC ID, serialized by Gson into preferences together with its retry count and
     * free flag. mRetryTimes starts at 0 and mIsFreeObj starts false.
     */
    public static final class MpcRecord {
        private long mCreateTime;

        private long mLastUpdateTime;

        private String mTermRequest;

        private int mRetryTimes;

        private boolean mIsFreeObj;

        private MpcRecord(long nowTime, String termRequest) {
            mCreateTime = nowTime;
            mLastUpdateTime = mCreateTime;
            mTermRequest = termRequest;
        }
    }

    /**
     * LoginCallback
     */
    public class LoginCallback implements ILoginCallback {
        private LoginCallback() {
        }

        @Override
        public void onError(int errorCode, int errorReason, String errorMessage) {
            HwLogUtil.i(TAG, "Login onError " + errorCode);
        }

        @Override
        public void onHeartBeatTimeout() {
            HwLogUtil.i(TAG, "Login onHeartBeatTimeout ");
        }

        @Override
        public void onLogin(int errorCode, int errorReason) {
            HwLogUtil.i(TAG, "onLogin " + errorCode);
        }

        @Override
        public void onLoginStateChange(int state, int errorCode, int errorReason) {
            // State 1 resends pending notifications. State 2 saves with a fresh timestamp on every
            // record, so each record's keep-alive window runs from the disconnect.
            mLoginState = state;
            switch (state) {
                // connected
                case 1:
                    HwLogUtil.i(TAG, "onLoginStateChange STATUS_CONNECTED.");
                    triggerTerminatNty();
                    break;
                // disconnected
                case 2:
                    HwLogUtil.i(TAG, "onLoginStateChange STATUS_DISCONNECTED.");
                    saveMpcInfos(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLogout(int errorCode, int errorReason) {
            HwLogUtil.i(TAG, "onLogout " + errorCode);
        }
    }
}
