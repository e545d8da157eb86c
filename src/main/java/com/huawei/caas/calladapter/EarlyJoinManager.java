/*
 * Lets a ringing callee join the media room before the user answers, and holds the join result
 * back so the upper layer only sees it after the answer. startEarlyJoin checks the caller flag,
 * peer support, room type, local settings and media state, then doEarlyJoin marks the session and
 * starts the join. onJoinRoom stores a successful result per session; onAccept delivers it at
 * once, or when the network check fails waits on the main-looper handler for either media
 * negotiation end or a timeout. onMigrateCall leaves the early room and queues a migrate action
 * that onLeaveRoom runs once the leave arrives; onCallSessionRemoved clears both maps and any
 * pending messages for the session.
 */
package com.huawei.caas.calladapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.net.HwNetInfo;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.SupportCallFeature;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * manage event for early join
 *
 */
public class EarlyJoinManager {
    private static final String TAG = EarlyJoinManager.class.getSimpleName();

    /**
     * Compared against the stored early-join preference: only this exact value turns the feature
     * off, so any other value, including a missing one (null), leaves it on.
     */
    private static final String DISABLE = "0";

    /**
     * Description reported through onJoinRoom when the network did not come back before the wait
     * expired.
     */
    private static final String JOIN_ROOM_TIMEOUT_DESC = "Trans timeout.";

    private static final int EVENT_WAIT_CONNECT_TIMEOUT = 1;

    private static final int EVENT_MEDIA_NEGOTIATION_END = 2;

    /**
     * A result code, not a message code: it replaces the stored join result when the wait times
     * out.
     */
    private static final int RTC_RESULT_TIMEOUT = 3;

    /**
     * Milliseconds, as taken by sendMessageDelayed, so onAccept waits 10 seconds for the network.
     */
    private static final int WAIT_CONNECT_DELAY_TIME = 10000;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EarlyJoinManager sInstance;

    private static final MediaManager MEDIA_MANAGER = MediaManager.getInstance();

    private static final CallManager CALL_MANAGER = CallManager.getInstance();

    /**
     * Runs on the main looper, so the timeout and negotiation-end messages are handled one at a
     * time; each message carries its session as obj, which is also the token
     * removeCallbacksAndMessages uses to cancel it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            HwLogUtil.i(TAG, "handle message: " + what);
            Object object = msg.obj;
            // Messages without a session are dropped, which covers onMediaNegotiationEnd being
            // called with null.
            if (!(object instanceof HwCallSession)) {
                return;
            }
            HwCallSession hwCallSession = (HwCallSession) object;
            // state 4: ringing
            if (hwCallSession.getState() != 4
                || !hwCallSession.isEarlyJoin()) {
                HwLogUtil.i(TAG,
                    "call state: " + hwCallSession.getState() + ", isEarlyJoin: " + hwCallSession.isEarlyJoin());
                return;
            }
            // Removing the result makes delivery happen once: whichever of onAccept, negotiation
            // end or the timeout takes it first reports it, and later messages find null and stop.
            JoinRoomResult joinRoomResult = mJoinRoomResultMap.remove(hwCallSession);
            if (joinRoomResult == null) {
                return;
            }
            // Cancels the session's other pending message, e.g. the 10 s timeout when negotiation
            // end wins the race.
            removeCallbacksAndMessages(hwCallSession);
            int result = joinRoomResult.result;
            String desc = joinRoomResult.desc;
            String uid = joinRoomResult.uid;

            switch (what) {
                case EVENT_WAIT_CONNECT_TIMEOUT:
                    // the room has been joined, need to leave room
                    if (hwCallSession.isInRoom()) {
                        hwCallSession.setInRoom(false);
                        MEDIA_MANAGER.leaveRoom();
                    }

                    // callback failed when network is not connected until timeout
                    result = RTC_RESULT_TIMEOUT;
                    desc = JOIN_ROOM_TIMEOUT_DESC;
                    CALL_MANAGER.onJoinRoom(hwCallSession, uid, result, desc);
                    break;
                case EVENT_MEDIA_NEGOTIATION_END:
                    // Negotiation finished, so the stored join result is reported unchanged.
                    CALL_MANAGER.onJoinRoom(hwCallSession, uid, result, desc);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Successful early-join results waiting to be reported, filled only by onJoinRoom and emptied
     * by onAccept, the handler or onCallSessionRemoved.
     */
    private final Map<HwCallSession, JoinRoomResult> mJoinRoomResultMap = new ConcurrentHashMap<>();

    /**
     * Migrate actions queued by onMigrateCall until the early room leave is reported to
     * onLeaveRoom.
     */
    private final Map<HwCallSession, MigrateMethod> mMigrateMethodMap = new ConcurrentHashMap<>();

    private EarlyJoinManager() {

    }

    private void doEarlyJoin(HwCallSession hwCallSession) {
        if (hwCallSession == null) {
            return;
        }
        // Check if any RTX engine is available
        int rtxEngine = RtxEngineManager.getInstance().handleRtxEngineDecision(hwCallSession.getRoomRtxType());
        // Zero means the engine decision found no engine for the room type, so the session is left
        // untouched.
        if (rtxEngine == 0) {
            HwLogUtil.e(TAG, "early join failed, No available rtx engine.");
            return;
        }
        // onJoinRoom only records a result while this flag is set, so it has to be in place before
        // the join starts.
        hwCallSession.setIsEarlyJoin(true);

        // set use duplicate audio in first join RTC
        MEDIA_MANAGER.setUseDupAudio(hwCallSession.isEnableDupAudio());

        // set current e2e key
        if (hwCallSession.isSafeMode()) {
            CALL_MANAGER.setCurrentE2eKeyToRtc(hwCallSession);
        }

        // A nonzero return means the join was not started; clearing the flag makes onAccept and
        // onJoinRoom treat the call as a normal one.
        if (CALL_MANAGER.joinRoom(hwCallSession) != 0) {
            hwCallSession.setIsEarlyJoin(false);
        }
    }

    /**
     * get instance of EarlyJoinManager
     *
     * @return EarlyJoinManager instance
     */
    public static EarlyJoinManager getInstance() {
        if (sInstance == null) {
            synchronized (EarlyJoinManager.class) {
                if (sInstance == null) {
                    sInstance = new EarlyJoinManager();
                }
            }
        }
        return sInstance;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm;
        // The cached validation flag is used when present; only without it does the code fall back
        // to asking ConnectivityManager whether the active network is connected.
        HwNetInfo netInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
        if (netInfo == null) {
            cm = (ConnectivityManager) HwCaasEngine.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            return nwInfo != null && nwInfo.isConnected();
        }
        boolean isValidate = netInfo.isValidate();
        HwLogUtil.i(TAG, "isNetworkValidate: " + isValidate);
        return isValidate;
    }

    /**
     * handle on accept
     *
     * @param hwCallSession caas call session
     * @param mediaType media type
     * @return true: handled, false: others
     */
    public boolean onAccept(HwCallSession hwCallSession, int mediaType) {
        // Returns true only when the call was early joined and is being answered through that
        // path; false lets the caller answer normally.
        if (hwCallSession == null) {
            return false;
        }
        if (!hwCallSession.isEarlyJoin()) {
            return false;
        }
        MEDIA_MANAGER.notifyAccept(mediaType);

        JoinRoomResult result = mJoinRoomResultMap.get(hwCallSession);
        // Joining means the join was started but no room is held yet; joined needs a stored result
        // too, so a session that is in the room but whose result was already reported counts as
        // neither and is answered normally.
        boolean isRoomJoining = hwCallSession.isStartJoinRoom() && !hwCallSession.isInRoom();
        boolean isRoomJoined = hwCallSession.isInRoom() && (result != null);
        boolean isEarlyJoin = isRoomJoining || isRoomJoined;

        HwLogUtil.i(TAG, "onAccept isRoomJoined: " + isRoomJoined
            + ", isRoomJoining: " + isRoomJoining + ", mediaType: " + mediaType);
        if (isEarlyJoin) {
            // Both the joining and joined cases are answered here; only the joined case has a
            // result to report.
            CALL_MANAGER.answerInternal(hwCallSession, false);
            if (isRoomJoined) {
                // With a working network the result is reported now; otherwise the timeout is
                // scheduled and a negotiation-end message arriving within 10 s reports the real
                // result and cancels it.
                if (isNetworkAvailable()) {
                    mJoinRoomResultMap.remove(hwCallSession);
                    CALL_MANAGER.onJoinRoom(hwCallSession, result.uid, result.result, result.desc);
                } else {
                    Message message = Message.obtain();
                    message.obj = hwCallSession;
                    message.what = EVENT_WAIT_CONNECT_TIMEOUT;
                    mHandler.sendMessageDelayed(message, WAIT_CONNECT_DELAY_TIME);
                }
            }
        } else {
            // Clearing the flag means later join callbacks for this session are no longer held
            // back by onJoinRoom.
            hwCallSession.setIsEarlyJoin(false);
        }
        return isEarlyJoin;
    }

    /**
     * call session removed
     *
     * @param hwCallSession caas call session
     */
    public void onCallSessionRemoved(HwCallSession hwCallSession) {
        if (hwCallSession == null) {
            return;
        }
        HwLogUtil.i(TAG, "onCallSessionRemoved");
        // The early room is left only when all three conditions hold, including the session state
        // being 7; in every case the per-session data and messages below are cleared.
        if (hwCallSession.isInRoom()
            && hwCallSession.isEarlyJoin()
            && hwCallSession.getState() == 7) {
            // leave the room that was joined early
            hwCallSession.setInRoom(false);
            MEDIA_MANAGER.leaveRoom();
        }

        mJoinRoomResultMap.remove(hwCallSession);
        mMigrateMethodMap.remove(hwCallSession);
        // Uses the session as token, matching the obj set on every message this class sends.
        mHandler.removeCallbacksAndMessages(hwCallSession);
    }

    /**
     * handle on join room
     *
     * @param hwCallSession caas call session
     * @param uid member uid
     * @param result join room result
     * @param desc result description
     * @return true: handled, false: others
     */
    public boolean onJoinRoom(HwCallSession hwCallSession, String uid, int result, String desc) {
        if (hwCallSession == null) {
            return false;
        }
        // Only joins for unanswered early-joined sessions are handled; returning false leaves the
        // callback to the caller.
        boolean ret = hwCallSession.isEarlyJoin() && !hwCallSession.isAnswered();
        if (ret) {
            HwLogUtil.i(TAG, "on room early joined, result: " + result);
            // Success is stored but not reported; onAccept or a handler message reports it later.
            if (result == 0) {
                hwCallSession.setInRoom(true);
                mJoinRoomResultMap.put(hwCallSession, new JoinRoomResult(uid, result, desc));
            } else {
                // join room failed, reset early join flags
                hwCallSession.setStartJoinRoom(false);
                hwCallSession.setIsEarlyJoin(false);
            }
        }
        return ret;
    }

    /**
     * handle on leave room
     *
     * @param hwCallSession caas call session
     * @param uid member uid
     * @param result leave room result
     * @param desc result description
     * @return true: handled, false: others
     */
    public boolean onLeaveRoom(HwCallSession hwCallSession, String uid, int result, String desc) {
        if (hwCallSession == null) {
            return false;
        }
        if (hwCallSession.isEarlyJoin() && hwCallSession.getState() == 4) {
            // Removing the queued action means a second leave callback does not run the migrate
            // again.
            MigrateMethod migrateMethod = mMigrateMethodMap.remove(hwCallSession);
            if (migrateMethod != null) {
                HwLogUtil.i(TAG, "leave early join room to start migrate");
                // Flags are cleared before migrating so the migrated call is not taken for an
                // early-joined one.
                hwCallSession.setIsEarlyJoin(false);
                hwCallSession.setStartJoinRoom(false);
                hwCallSession.setInRoom(false);
                // The leave result passed in is replaced by the migrate result.
                result = migrateMethod.migrate();
                migrateMethod.handleMigrateResult(result);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * handle media negotiation end event
     *
     * @param hwCallSession caas call session
     */
    public void onMediaNegotiationEnd(HwCallSession hwCallSession) {
        // Handled asynchronously on the main thread, so the result is reported after this method
        // returns.
        Message.obtain(mHandler, EVENT_MEDIA_NEGOTIATION_END, hwCallSession).sendToTarget();
    }

    /**
     * handle migrate call request
     *
     * @param hwCallSession caas call session
     * @param method migrate method
     * @return true: handled, false: others
     */
    public boolean onMigrateCall(HwCallSession hwCallSession, MigrateMethod method) {
        if (hwCallSession == null) {
            return false;
        }
        // A migrate is taken over only once the early join has started; the migrate itself waits
        // for onLeaveRoom.
        if (hwCallSession.isEarlyJoin() && hwCallSession.getState() == 4
            && hwCallSession.isStartJoinRoom()) {
            HwLogUtil.i(TAG, "on migrate to leave early join room");
            MEDIA_MANAGER.leaveRoom();
            // Stored after the leave request; a second call before the leave is reported replaces
            // the queued action.
            mMigrateMethodMap.put(hwCallSession, method);
            return true;
        }
        return false;
    }

    /**
     * start early join process
     *
     * @param hwCallSession caas call session
     * @param earlyJoinFlag early join flag of the caller
     */
    public void startEarlyJoin(HwCallSession hwCallSession, int earlyJoinFlag) {
        if (hwCallSession == null) {
            return;
        }

        boolean isRemoteSupportEarlyJoin = SupportCallFeature.isSupportByFlag(
            hwCallSession.getPeerSupportCallService(), 1048576L);
        boolean isRtsaRoom = (hwCallSession.getRoomRtxType() == 4096);
        boolean isInRoom = MEDIA_MANAGER.isReallyInRoom();
        boolean isEarlyJoinEnabled = MEDIA_MANAGER.isEarlyJoinEnabled();
        boolean isRinging = hwCallSession.getState() == 4;
        boolean isRtxEngineInited = MEDIA_MANAGER.isRtxEngineInited();
        boolean isValidRoomType = isRtsaRoom && isRemoteSupportEarlyJoin && isEarlyJoinEnabled;
        boolean isValidState = !isInRoom && isRinging && isRtxEngineInited;
        boolean isCallerEnableEarlyJoin = earlyJoinFlag == InviteCmd.EarlyJoinFlag.ENABLE.getValue();
        boolean isTrsEnable = !DISABLE.equals(SharedPreferencesUtils.getSupportEarlyJoin(HwCaasEngine.getContext()));
        // Every listed condition must hold; any single false one, e.g. a session not in state 4,
        // skips the early join.
        boolean canEarlyJoin = isCallerEnableEarlyJoin && isTrsEnable && isValidState && isValidRoomType;
        HwLogUtil.i(TAG, String.format(Locale.ROOT,
            "canEarlyJoin:%s, isCallerEnableEarlyJoin: %s, isRtsaRoom:%s, remoteSupportEarlyJoin:%s, isInRoom:%s,"
                + " isEarlyJoinEnabled:%s, isRinging:%s, isRtxEngineInited: %s, isTrsEnable: %s",
            canEarlyJoin, isCallerEnableEarlyJoin, isRtsaRoom, isRemoteSupportEarlyJoin, isInRoom, isEarlyJoinEnabled,
            isRinging, isRtxEngineInited, isTrsEnable));
        // Records each condition separately so the trace shows which one blocked the early join.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
            .build(CaasTracePoint.TypeEnum.NORMAL, "earlyJoin")
            .setFuncName("EarlyJoinManager#startEarlyJoin")
            .putValue("canEarlyJoin", canEarlyJoin)
            .putValue("isCallerEnableEarlyJoin", isCallerEnableEarlyJoin)
            .putValue("isRtsaRoom", isRtsaRoom)
            .putValue("isRemoteSupportEarlyJoin", isRemoteSupportEarlyJoin)
            .putValue("isInRoom", isInRoom)
            .putValue("isEarlyJoinEnabled", isEarlyJoinEnabled)
            .putValue("isRinging", isRinging)
            .putValue("isRtxEngineInited", isRtxEngineInited)
            .putValue("isTrsEnable", isTrsEnable));
        if (!canEarlyJoin) {
            return;
        }
        doEarlyJoin(hwCallSession);
    }

    /**
     * interface of migrate method
     */
    public interface MigrateMethod {
        /**
         * migrate
         *
         * @return migrate result
         */
        int migrate();

        /**
         * handle migrate result
         *
         * @param result migrate result
         */
        void handleMigrateResult(int result);
    }

    /**
     * Result of joinRoom
     */
    public static class JoinRoomResult {
        /**
         * Immutable copy of one join callback, kept until the result is reported.
         */
        private final String uid;

        private final int result;

        private final String desc;

        public JoinRoomResult(String uid, int result, String desc) {
            this.uid = uid;
            this.result = result;
            this.desc = desc;
        }
    }
}
