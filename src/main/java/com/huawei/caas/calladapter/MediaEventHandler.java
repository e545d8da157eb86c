/*
 * Receives RTX engine callbacks and routes each one to the active call sessions held by
 * CallManager. Multi-party sessions are served by the registered MediaEventListener objects
 * through the private fan-out helpers at the end of the class, while other sessions go to
 * CallManager, MediaManager or VsSwitchManager. Most handlers fetch the session set first and
 * return early when it is empty, and some instead look up a single session by the remote
 * communication id. Room create, join and leave handlers measure elapsed time from start times
 * kept by MediaManager, emit trace points and report a cost event per matching session. The
 * listener set is static, so every handler instance fans out to the same listeners.
 */
package com.huawei.caas.calladapter;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.model.RtxJoinRoomResult;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the engine callback interface; an instance is stateless apart from the manager
 * references and the last remote-join timestamp, so several instances would still share one
 * listener set.
 */
public class MediaEventHandler implements IRtxEngineEventHandler {
    private static final String TAG = MediaEventHandler.class.getSimpleName();

    /**
     * Backed by a ConcurrentHashMap so listeners can be added or removed while a fan-out loop is
     * iterating without a ConcurrentModificationException; iteration is weakly consistent, so a
     * listener added mid-loop may or may not see that event. Initial capacity 8, load factor 0.9
     * and concurrency level 1 size it for a handful of listeners.
     */
    private static final Set<MediaEventListener> MEDIA_EVENT_LISTENERS =  Collections
            .newSetFromMap(new ConcurrentHashMap<MediaEventListener, Boolean>(8, 0.9f, 1));

    /**
     * Fixed at construction, so this handler keeps talking to whatever MediaManager instance
     * existed when it was created.
     */
    private MediaManager mMediaManager;

    private CallManager mCallManager;

    /**
     * SystemClock.elapsedRealtime() in milliseconds at the last onUserJoined that passed its
     * argument checks; onJoinRoomReport subtracts it to time minor joins. It stays 0 until the
     * first such join, in which case the computed cost equals the whole elapsed realtime since
     * boot.
     */
    private long mOnUserJoinedTime = 0;

    /**
     * Both managers are singletons, so every handler instance routes to the same CallManager and
     * MediaManager.
     */
    public MediaEventHandler() {
        mMediaManager = MediaManager.getInstance();
        mCallManager = CallManager.getInstance();
    }

    /**
     * Returns false for null or for a listener already present, true only when it was actually
     * inserted. The contains check and the add are two separate steps, but the backing set still
     * refuses duplicates, so two racing callers leave one entry and the loser gets false from add.
     */
    public static boolean addMediaEventListener(MediaEventListener mediaEventListener) {
        if (mediaEventListener == null) {
            return false;
        }
        HwLogUtil.d(TAG, "addMediaEventListener");
        if (MEDIA_EVENT_LISTENERS.contains(mediaEventListener)) {
            return false;
        } else {
            return MEDIA_EVENT_LISTENERS.add(mediaEventListener);
        }
    }

    /**
     * Returns true only if the listener was registered; null is rejected before touching the set.
     */
    public static boolean removeMediaEventListener(MediaEventListener mediaEventListener) {
        if (mediaEventListener == null) {
            return false;
        }
        HwLogUtil.d(TAG, "removeMediaEventListener");
        return MEDIA_EVENT_LISTENERS.remove(mediaEventListener);
    }

    /**
     * Builds the cost bundle for one session; callers pass costType 0 for room creation, 1 for
     * join and 2 for leave. The event identifiers and the report channel are the same fixed values
     * on every call, so only the bundle contents differ between reports.
     */
    private void reportCostEvent(String roomId, long costTime, int costType, HwCallSession callSession) {
        Bundle statusInfo = new Bundle();
        statusInfo.putString("roomId", roomId);
        statusInfo.putInt("costType", costType);
        statusInfo.putLong("costTime", costTime);
        statusInfo.putBoolean("emergencyCall", callSession.isEmergencyCall());
        statusInfo.putBoolean("isMultiParty", callSession.isMultiParty());
        statusInfo.putBoolean("earlyJoinCall", callSession.isEarlyJoin());
        // A session without a role would make getValue() throw, so it is reported as INVALID
        // instead.
        HwCallSession.CallRole callRole = callSession.getCallRole();
        if (callRole == null) {
            callRole =  HwCallSession.CallRole.INVALID;
        }
        statusInfo.putInt("callRole", callRole.getValue());
        statusInfo.putInt("callType", callSession.getMediaType());
        statusInfo.putInt("channel", callSession.getRoomRtxType());
        // A null list adds no rtnUserId keys; a list ["a", "b"] yields rtnUserId1 = "a" and
        // rtnUserId2 = "b".
        List<String> rtnUserIdList = callSession.getRtnUserIdList();
        /* Report each rtn user id of the call, numbered from 1 */
        if (rtnUserIdList != null) {
            int index = 0;
            for (String id: rtnUserIdList) {
                ++index;
                statusInfo.putString("rtnUserId" + index, id);
            }
        }
        EventEntity eventEntity = new EventEntity(153, 67, 0, null,
                statusInfo);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * Resolves one session for the remote user rather than looping: it prefers a session in state
     * 5 for that id and falls back to state 11, then hands the subscribe result to the listeners
     * for multi-party calls or to MediaManager otherwise.
     */
    @Override
    public void onAudioSubscribe(String userId, int state, String reason) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onAudioSubscribe - userId: %s, result: %d, desc: %s",
                MoreStrings.maskPhoneNumber(userId), state, reason));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The empty check runs before the lookups so a call with no sessions only logs a warning
        // instead of also logging a null-session error.
        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onAudioSubscribe callSessions is empty");
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComIdWithState(userId, 5);
        if (callSession == null) {
            callSession = mCallManager.getCallSessionByComIdWithState(userId, 11);
            if (callSession == null) {
                HwLogUtil.e(TAG, "onAudioSubscribe callSession is null");
                return;
            }
        }
        if (callSession.isMultiParty()) {
            onAudioSubscribedMpCallNotify(callSession, userId, state, reason);
        } else {
            mMediaManager.onAudioSubscribedNotify(callSession, userId, state, reason);
        }
    }

    /**
     * Bandwidth estimates are applied per session but only to one-to-one sessions; multi-party
     * sessions receive nothing from this callback.
     */
    @Override
    public void onBandwidthEstimationUpdated(int bandwidth) {
        HwLogUtil.d(TAG, "onBandwidthEstimationUpdated bindwidth=" + bandwidth);

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onBandwidthEstimationUpdated callSessions is empty");
            return;
        }

        for (HwCallSession callSession : sessionSet) {
            if (!callSession.isMultiParty()) {
                mMediaManager.onBandwidthEstimationUpdated(callSession, bandwidth);
            }
        }
    }

    /**
     * Only logs; connection state changes drive no session logic here.
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onConnectionStateChanged - state: %d, reason: %d", state, reason));
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onCreateRoom(String, String, int, String, String)} event
     *
     * @param roomId created room id
     * @param userId local user Id
     * @param state  specify create result
     * @param reason result description
     * @param extra  additional info, matched against the room flag of a session
     */
    @Override
    public void onCreateRoom(String roomId, String userId, int state, String reason, String extra) {
        HwLogUtil.i(TAG,
                String.format(
                        Locale.ROOT,
                        "onCreateRoom - roomId: %s, userId: %s, result: %d, desc: %s, additionalInfo: %s",
                        roomId, MoreStrings.maskPhoneNumber(userId), state, reason, MoreStrings.maskPhoneNumber(extra)),
                true);

        // The additional info is the key that ties the created room to a session's room flag, so
        // without it no session could be matched and the event is dropped.
        if (TextUtils.isEmpty(extra)) {
            HwLogUtil.e(TAG, "create room fail, additionalInfo is empty");
            return;
        }

        // Uses wall-clock time, so a clock change between the start of creation and this callback
        // skews the value; e.g. a start of 1 000 000 and a callback at 1 000 420 gives 420 ms.
        long costTime = System.currentTimeMillis() - mMediaManager.getStartCreateRoomTime();
        HwLogUtil.d(TAG, "onCreateRoom cost time:" + costTime);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "createRoom")
                        .setFuncName("MediaEventHandler#onCreateRoom").putValue("roomId", roomId)
                        .putValue("result", state).putValue("costTime", costTime));
        // A successfully created room with no session left to own it is deleted right away; a
        // failed creation needs no cleanup.
        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onCreateRoom callSessions is empty");
            if (state == 0) {
                mMediaManager.deleteRoom();
            }
            return;
        }

        /* Only the sessions whose room flag equals the additional info belong to this room */
        for (HwCallSession callSession : sessionSet) {
            // Calling equals on extra, which was checked non-empty, keeps a session with a null
            // room flag from throwing. Several sessions can share a flag, and each matching one is
            // notified and, on success, gets its own cost event.
            if (!extra.equals(callSession.getRoomFlag())) {
                continue;
            }
            if (callSession.isMultiParty()) {
                onCreateMpCallResultNotify(callSession, roomId, userId, state, reason);
            } else {
                mCallManager.onCreateRoom(callSession, roomId, userId, state, reason);
            }

            // Cost events are reported only for successful creation, using the time computed
            // before the loop for every matching session.
            if (state == 0) {
                reportCostEvent(roomId, costTime, 0, callSession);
            }
        }
    }

    @Override
    public void onDeleteRoom(String roomId, String userId, int result, String resultMsg) {
        // Closes the deleteRoom trace with the result; no session or listener is told about the
        // deletion.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "deleteRoom")
                        .setFuncName("MediaEventHandler#onDeleteRoom")
                        .putValue("roomId", roomId)
                        .putValue("result", result).putValue("desc", resultMsg));

        HwLogUtil.i(TAG,
                String.format(Locale.ROOT, "onDeleteChannel - roomId: %s, uid: %s, result: %d, desc: %s", roomId,
                        MoreStrings.maskPhoneNumber(userId), result, resultMsg), true);

        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }
    }

    /**
     * Every session is visited; a one-to-one session calls CallManager without a session argument,
     * so with several one-to-one sessions CallManager receives the same notification once per such
     * session.
     */
    @Override
    public void onEnableLocalVideo(boolean enabled, int state, String reason) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onEnableLocalVideo - enabled: %s, result: %d, desc: %s", enabled, state,
                        reason));

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onEnableLocalVideo callSessions is empty");
            return;
        }

        for (HwCallSession callSession : sessionSet) {
            if (callSession.isMultiParty()) {
                onEnableLocalVideoMpCallNotify(callSession, enabled, state, reason);
            } else {
                mCallManager.onEnableLocalVideoNotify(enabled, state, reason);
            }
        }
    }

    /**
     * Passed straight to CallManager with no session lookup.
     */
    @Override
    public void onEncoderParams(int mediaType, int resType, int bitrate, int fps) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onEncoderParams - codecType: %d, videoFmt: %d, frameRate: %d, bitRate: %d",
                        mediaType, resType, bitrate, fps));

        mCallManager.onEncoderParams(mediaType, resType, bitrate, fps);
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onError(int, int)} event
     *
     * @param errorId     error code
     * @param socketType  rtx room type
     */
    @Override
    public void onError(int errorId, int socketType) {
        HwLogUtil.e(TAG, String.format(Locale.ROOT, "onError - error: %d rtxroomType %d", errorId, socketType), true);

        // Traced before any session check, so errors are recorded even when no call is active.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onError")
                        .setFuncName("MediaEventHandler#onError").putValue("error", errorId)
                        .putValue("rtxRoomType", socketType));

        /* GSLB config damaged, repair it */
        if ((socketType == 8) && (errorId == 9)) {
            HwLogUtil.i(TAG, "GSLB config damaged, repair it");
            // The repair runs before the session check, so it happens even when no session exists.
            HwCaasEngine.getInstance().repairGSLBConf(HwCaasEngine.getContext());
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onError callSessions is empty");
            return;
        }

        // A multi-party session leaves error handling to the listeners, whereas a one-to-one
        // session is torn down at once and a call-end event carrying the error code is reported.
        for (HwCallSession callSession : sessionSet) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "onError - callSession: %s", callSession));
            if (callSession.isMultiParty()) {
                onErrorMpCallNotify(callSession, errorId);
            } else {
                mCallManager.onCallDisconnected(callSession, 1);

                Bundle callEndInfo = new Bundle();
                callEndInfo.putInt("callType", 10);
                // callerParty is true only for the CALLER role; a null role reports false.
                callEndInfo.putBoolean("callerParty", callSession.getCallRole() == HwCallSession.CallRole.CALLER);
                callEndInfo.putLong("traceId", callSession.getTraceId());
                EventReporter.getInstance().report(5, new EventEntity(
                        153, 66, errorId, "rtx error",
                        callEndInfo));
            }
        }
    }

    /**
     * Forwarded without a session check.
     */
    @Override
    public void onExtraStats(ExtraStats stats) {
        mCallManager.onExtraStats(stats);
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onJoinRoom(String, String, int, String)} event
     *
     * @param roomId    joined room id
     * @param userId    local user Id
     * @param state result specify join result
     * @param reason    extra info
     */
    @Override
    public void onJoinRoom(String roomId, String userId, int state, String reason) {
        HwLogUtil.i(TAG,
                String.format(Locale.ROOT, "onJoinRoom - roomId: %s, uid: %s, result: %d, desc: %s", roomId,
                        MoreStrings.maskPhoneNumber(userId), state, reason), true);

        // Both ids are required: roomId selects the sessions below and userId is passed to every
        // notification.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            HwLogUtil.e(TAG, "join room fail for roomid or uid is empty.");
            return;
        }

        // Wall-clock cost since MediaManager recorded the join start, computed before the
        // notifications so their run time is not counted.
        long costTime = System.currentTimeMillis() - mMediaManager.getStartJoinRoomTime();
        HwLogUtil.d(TAG, "joinRoom cost time:" + costTime);

        // CallManager and MediaManager get the raw join result before any per-session dispatch,
        // and MediaManager sees it even when no session exists.
        mCallManager.onJoinRoomNotify(roomId, userId, state, reason);

        mMediaManager.onJoinRoom(state);

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        // Joined a room with no session to use it, so the room is left again.
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onJoinRoom callSessions is empty");
            mMediaManager.leaveRoom();
            return;
        }

        for (HwCallSession callSession : sessionSet) {
            /* Skip sessions of other rooms */
            if (!roomId.equals(callSession.getRoomId())) {
                continue;
            }

            HwLogUtil.d(TAG, "onJoinRoom callSession:" + callSession);

            if (callSession.isMultiParty()) {
                onJoinMpCallResultNotify(callSession, userId, state, reason);
            } else {
                mCallManager.onJoinRoom(callSession, userId, state, reason);
            }

            // Only successful joins produce a cost event, one per session in the joined room.
            if (state == 0) {
                reportCostEvent(roomId, costTime, 1, callSession);
            }
        }
    }

    /**
     * Only emits a trace point; no session or listener is notified.
     */
    @Override
    public void onJoinRoomReport(RtxJoinRoomResult result) {
        if (result == null) {
            return;
        }
        // The major-join cost is wall-clock time since the join start; a minor join replaces it
        // with elapsed realtime since the last onUserJoined, e.g. a join recorded at 10 000 ms and
        // a report at 10 350 ms give 350 ms under the name minorJoinRoom.
        long costTime = System.currentTimeMillis() - mMediaManager.getStartJoinRoomTime();
        String roomId = result.getChannel();
        int joinRoomResult = result.getResult();
        String desicr = result.getDesc();
        boolean isMajor = result.isMajor();
        String rtnUserId = result.getRtnUserId();
        String funcName = "joinRoom";
        if (!isMajor) {
            costTime = SystemClock.elapsedRealtime() - mOnUserJoinedTime;
            funcName = "minorJoinRoom";
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.END, funcName).setFuncName("MediaEventHandler#onJoinRoom")
                        .putValue("roomId", roomId).putValue("isMajor", isMajor)
                        .putValue("rtnUserId", rtnUserId).putValue("result", joinRoomResult)
                        .putValue("costTime", costTime).putValue("desc", desicr));
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onLeaveRoom(String, String, int, String)} event
     *
     * @param roomId    left room id
     * @param userId    local user Id
     * @param state  specify leave result
     * @param reason Describe exception info
     */
    @Override
    public void onLeaveRoom(String roomId, String userId, int state, String reason) {
        HwLogUtil.i(TAG,
                String.format(Locale.ROOT, "onLeaveRoom - roomId: %s, uid: %s, result: %d, desc: %s", roomId,
                        MoreStrings.maskPhoneNumber(userId), state, reason), true);

        // Both ids are required before anything else happens, including the trace.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }

        // A leave callback that arrives while MediaManager says the room is not really joined is
        // dropped before tracing or notifying anyone.
        if (!mMediaManager.isReallyInRoom()) {
            HwLogUtil.w(TAG, "current not in room, onLeaveRoom ignore.");
            return;
        }

        long costTime = System.currentTimeMillis() - mMediaManager.getStartLeaveRoomTime();
        HwLogUtil.d(TAG, "leaveRoom cost time:" + costTime);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "leaveRoom")
                        .setFuncName("MediaEventHandler#onLeaveRoom").putValue("roomId", roomId)
                        .putValue("result", state).putValue("costTime", costTime).putValue("desc", reason));
        // CallManager and MediaManager learn the leave result first, then each session is
        // notified.
        mCallManager.onLeaveRoomNotify(roomId, userId, state, reason);

        mMediaManager.onLeaveRoom(state);

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onLeaveRoom callSessions is empty");
            return;
        }

        // Unlike join, sessions are not filtered by roomId, so every current session is told about
        // the leave and, on success, gets a cost event.
        for (HwCallSession callSession : sessionSet) {
            HwLogUtil.d(TAG, "onLeaveRoom callSession:" + callSession);
            if (callSession.isMultiParty()) {
                onLeaveMpCallResultNotify(callSession, userId, state, reason);
            } else {
                mCallManager.onLeaveRoom(callSession, userId, state, reason);
            }

            if (state == 0) {
                reportCostEvent(roomId, costTime, 2, callSession);
            }
        }
    }

    /**
     * Forwarded without a session check.
     */
    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        mCallManager.onLocalAudioStats(stats);
    }

    /**
     * The two version codes are only logged; CallManager is notified without them.
     */
    @Override
    public void onLocalPubKeyVersionNotMatch(int currentPlVsetionCode, int targetPlVersionCode) {
        HwLogUtil.w(TAG, "onLocalPubKeyNotMatch localKeyHash: " + currentPlVsetionCode + ", rmtHoldKeyHash: "
                + targetPlVersionCode);
        mCallManager.onLocalPubKeyNotMatch();
    }

    /**
     * Forwarded without a session check.
     */
    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        mCallManager.onLocalVideoStats(stats);
    }

    @Override
    public void onMediaNegotiationEnd(int negoResult, int newRtxFlag) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onMediaNegotiationEnd - codecType: %d, streamCount: %d", negoResult,
                        newRtxFlag));

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onMediaNegotiationEnd callSessions is empty");
            return;
        }

        // Each session gets the negotiation result: multi-party ones through the listeners, the
        // others through MediaManager.
        for (HwCallSession callSession : sessionSet) {
            if (callSession.isMultiParty()) {
                onMediaNegotiationEndMpCallNotify(callSession, negoResult, newRtxFlag);
            } else {
                mMediaManager.onMediaNegotiationEnd(callSession, negoResult, newRtxFlag);
            }
        }
    }

    /**
     * Reports only when status is 2; the errorCode argument is stored under the "localPort" key
     * and the socket type is always the fixed string "minorAudio". Other statuses are ignored.
     */
    @Override
    public void onMediaSocketChanged(int socketType, int status, int errorCode) {
        if (status == 2) {
            Bundle soketInfo = new Bundle();
            soketInfo.putString("socketType", "minorAudio");
            soketInfo.putInt("localPort", errorCode);
            EventReporter.getInstance().report(8, new EventEntity(
                    153, 82, 0, null,
                    soketInfo));
        }
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onMuteAudio(boolean, int, String)} event
     *
     * @param muted  true if mute audio，otherwise false
     * @param result specify mute audio result
     * @param desc   error when mute audio
     */
    @Override
    public void onMuteAudio(boolean muted, int result, String desc) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onMuteAudio - muted: %b, result: %d, desc: %s", muted, result,
                desc));

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onMuteAudio callSessions is empty");
            return;
        }

        // Only multi-party sessions react; for one-to-one sessions this callback does nothing
        // beyond the log.
        for (HwCallSession callSession : sessionSet) {
            if (callSession.isMultiParty()) {
                onMuteAudioMpCallNotify(callSession, muted, result, desc);
            }
        }
    }

    @Override
    public void onPubKeyVersionNotMatch(String uid, int localVersion, int targetVersion) {
        HwLogUtil.i(TAG,
                String.format(Locale.ROOT, "onPubKeyVersionNotMatch userId=%s, currentVersion=%d, needVersion=%d",
                        MoreStrings.maskPhoneNumber(uid), localVersion, targetVersion), true);

        // An empty user id is dropped; otherwise only multi-party sessions are notified, each
        // through the listeners.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onPubKeyVersionNotMatch callSessions is empty");
            return;
        }

        for (HwCallSession callSession : sessionSet) {
            if (callSession.isMultiParty()) {
                onPubKeyVersionNotMatchMpCallNotify(callSession, uid, localVersion, targetVersion);
            }
        }
    }

    /**
     * Forwarded without looking up a session.
     */
    @Override
    public void onRecvFirstAudioData(String userId, long timeStamp) {
        HwLogUtil.d(TAG, "onRecvFirstAudioData userId=" + MoreStrings.maskPhoneNumber(userId));
        mCallManager.onRecvFirstAudioData(userId, timeStamp);
    }

    /**
     * Reports an event with an empty bundle; only the event identifiers carry meaning.
     */
    @Override
    public void onRecvKeyFrameRequest() {
        Bundle result = new Bundle();
        EventReporter.getInstance().report(8, new EventEntity(
                153, 86, 0, null,
                result));
    }

    /**
     * Every session, multi-party or not, receives the packet notification, and there is no null or
     * empty check on the arguments.
     */
    @Override
    public void onRecvUdpPacket(String rtnuid, byte[] uuid) {
        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onRecvUdpPacket callSessions is empty");
            return;
        }

        for (HwCallSession callSession : sessionSet) {
            mMediaManager.onRecvUdpPacket(callSession, rtnuid, uuid);
        }
    }

    @Override
    public void onRemoteVideoStatusUpdated(String rmtCommId, RtxConstants.MpRemoteVideoActionEnum action) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onRemoteVideoStatusUpdated - userId: %s, action: %s",
                        MoreStrings.maskPhoneNumber(rmtCommId), action));

        // The remote id is used to find one session; only a multi-party session passes the update
        // on, a one-to-one session ignores it.
        if (TextUtils.isEmpty(rmtCommId)) {
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComId(rmtCommId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onRemoteVideoStatusUpdated callSession is null");
            return;
        }

        if (callSession.isMultiParty()) {
            onRemoteVideoStatusUpdatedMpCallNotify(callSession, rmtCommId, action);
        }
    }

    @Override
    public void onResolutionChanged(String userId, String rtnuid, int width, int height) {
        HwLogUtil.d(TAG, "onResolutionChanged streamId=" + rtnuid);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onResolutionChanged")
                        .setFuncName("MediaEventHandler#onResolutionChanged").putValue("rmtComId", userId)
                        .putValue("streamId", rtnuid).putValue("height", width)
                        .putValue("width", height));

        // The default stream, or a missing stream id, goes straight to CallManager by remote user,
        // without needing any session.
        if (TextUtils.isEmpty(rtnuid) || "DefaultVID".equals(rtnuid)) {
            mCallManager.onResolutionChanged(userId, width, height);
            return;
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onResolutionChanged callSessions is empty");
            return;
        }

        // For a named stream, each multi-party session triggers the same CallManager call, while
        // one-to-one sessions let MediaManager handle it with the stream id.
        for (HwCallSession callSession : sessionSet) {
            if (callSession.isMultiParty()) {
                mCallManager.onResolutionChanged(userId, width, height);
            } else {
                mMediaManager.onResolutionChanged(callSession, userId, rtnuid, width, height);
            }
        }
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onSetRmtSurface(String, String, String, int)} event
     *
     * @param channel   room id
     * @param rmtComId  remote user id
     * @param rtnUserId rtn user id of the remote user
     * @param mediaType video type
     */
    @Override
    public void onSetRmtSurface(String channel, String rmtComId, String rtnUserId, int mediaType) {
        HwLogUtil.i(TAG, "onSetRmtSurface - roomId:" + channel + ", uid:" + MoreStrings.maskPhoneNumber(rmtComId)
                + ", videoType:" + mediaType, true);

        // Room and remote id are required; the room id is only logged and traced, not matched
        // against sessions.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(rmtComId)) {
            return;
        }

        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.RECV, "onSetRmtSurface")
                        .setFuncName("MediaEventHandler#onSetRmtSurface").putValue("roomId", channel)
                        .putValue("rmtComId", rmtComId).putValue("rtnUserId", rtnUserId));

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onSetRmtSurface callSessions is empty");
            return;
        }

        // Only one-to-one sessions are given the remote surface; multi-party sessions get nothing
        // from this callback.
        for (HwCallSession callSession : sessionSet) {
            HwLogUtil.d(TAG, "onSetRmtSurface callSession:" + callSession);
            if (!callSession.isMultiParty()) {
                mCallManager.onSetRmtSurface(callSession, rmtComId, rtnUserId, mediaType);
            }
        }
    }

    /**
     * Forwarded to CallManager with the raw result.
     */
    @Override
    public void onStartPreview(int result) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStartPreview - result: %d", result));
        mCallManager.onStartPreview(result);
    }

    /**
     * Screen-share results go to CallManager unchanged, with no session lookup or argument check.
     */
    @Override
    public void onStartScreenShare(String roomId, String userId, int result, String reason) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStartScreenShare channel=%s, userId=%s, result=%d, desc=%s",
                MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(userId), result, reason));
        mCallManager.notifyStartScreenShare(roomId, userId, result, reason);
    }

    @Override
    public void onStopScreenShare(String roomId, String userId, int result, String reason) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStopScreenShare channel=%s, userId=%s, result=%d, desc=%s",
                MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(userId), result, reason));
        mCallManager.notifyStopScreenShare(roomId, userId, result, reason);
    }

    /**
     * Only logs the publishing result; nothing else reacts to it.
     */
    @Override
    public void onStreamPublished(String url, int error, String reason) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStreamPublished - liveUrl: %s, result: %d, desc: %s",
                MoreStrings.maskPhoneNumber(url), error, reason));
    }

    @Override
    public void onStreamUnpublished(String url, int error, String reason) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStreamUnpublished - liveUrl: %s, result: %d, desc: %s",
                MoreStrings.maskPhoneNumber(url), error, reason));
    }

    @Override
    public void onSwitchMedia(int operate, int result, String desc) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onSwitchMedia - mediaOper: %d, result: %d, desc: %s", operate,
                result, desc));

        // Only a successful switch with operation 1 causes a local downgrade to audio; any other
        // operation or a failure is only logged.
        if (result == 0) {
            if (operate == 1) {
                mCallManager.onLocalDowngradeToAudio();
            }
        }
    }

    /**
     * Only logs.
     */
    @Override
    public void onSwitchRendererView(String userId, int result, String reason) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onSwitchRendererView - userId: %s, result: %d, desc: %s",
                MoreStrings.maskPhoneNumber(userId), result, reason));
    }

    @Override
    public void onTrafficStats(TrafficStats stats) {
        // A null stats object is logged and dropped, since every field below is read from it.
        if (stats == null) {
            HwLogUtil.e(TAG, "onTrafficStats null");
            return;
        }
        // Copies the per-path byte counters, split between relay and peer-to-peer paths, into one
        // bundle and reports it on the same channel as the cost events.
        Bundle result = new Bundle();
        result.putString("roomId", stats.roomName);
        result.putString("userID", stats.localUserId);
        result.putInt("channel", stats.rtnType);
        result.putLong("sendVideoBytesByRtn", stats.sendVideoBytesByRtn);
        result.putLong("sendAudioBytesByRtn", stats.sendAudioBytesByRtn);
        result.putLong("sendCmdBytesByRtn", stats.sendCmdBytesByRtn);
        result.putLong("receiveVideoBytesByRtn", stats.receiveVideoBytesByRtn);
        result.putLong("receiveAudioBytesByRtn", stats.receiveAudioBytesByRtn);
        result.putLong("receiveCmdBytesByRtn", stats.receiveCmdBytesByRtn);
        result.putLong("sendVideoBytesByP2p", stats.sendVideoBytesByP2p);
        result.putLong("sendAudioBytesByP2p", stats.sendAudioBytesByP2p);
        result.putLong("receiveVideoBytesByP2p", stats.receiveVideoBytesByP2p);
        result.putLong("receiveAudioBytesByP2p", stats.receiveAudioBytesByP2p);
        EventReporter.getInstance().report(2, new EventEntity(153,
                68, 0, null, result));

    }

    @Override
    public void onUserEnableLocalVideo(String rmtComId, boolean enabled) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onUserEnableLocalVideo - userId: %s, enabled: %b",
                        MoreStrings.maskPhoneNumber(rmtComId), enabled));

        // Looks up one session by remote id; a multi-party session notifies the listeners, a
        // one-to-one session hands the change to VsSwitchManager.
        if (TextUtils.isEmpty(rmtComId)) {
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComId(rmtComId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onUserEnableLocalVideo callSession is null");
            return;
        }

        if (callSession.isMultiParty()) {
            onUserEnableLocalVideoMpCallNotify(callSession, rmtComId, enabled);
        } else {
            VsSwitchManager.onUserEnableLocalVideo(callSession, rmtComId, enabled);
        }
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onUserJoined(String, String, String, int)} event
     *
     * @param channel   room id
     * @param rmtComId  remote user id
     * @param rtnUserId rtn user id of the remote user
     * @param mediaType video type
     */
    @Override
    public void onUserJoined(String channel, String rmtComId, String rtnUserId, int mediaType) {
        HwLogUtil.i(TAG, "onUserJoined - roomId:" + channel + ", uid:" + MoreStrings.maskPhoneNumber(rmtComId)
                + ", videoType:" + mediaType, true);

        // Room and remote id are required before the join time is recorded.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(rmtComId)) {
            return;
        }

        // Recorded before the session check, so a join seen with no active session still resets
        // the timer that onJoinRoomReport uses for minor joins.
        mOnUserJoinedTime = SystemClock.elapsedRealtime();
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.RECV, "onUserJoined")
                        .setFuncName("MediaEventHandler#onUserJoined").putValue("roomId", channel)
                        .putValue("rmtComId", rmtComId).putValue("rtnUserId", rtnUserId));

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onUserJoined callSessions is empty");
            return;
        }

        // Every session is notified without filtering by room.
        for (HwCallSession callSession : sessionSet) {
            HwLogUtil.d(TAG, "onUserJoined callSession:" + callSession);
            if (callSession.isMultiParty()) {
                onUserJoinMpCallNotify(callSession, rmtComId, rtnUserId, mediaType);
            } else {
                mCallManager.onUserJoined(callSession, rmtComId, rtnUserId, mediaType);
            }
        }
    }

    @Override
    public void onUserMuteAudio(String userId, boolean muted) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserMuteAudio - userId: %s, muted: %s",
                MoreStrings.maskPhoneNumber(userId), muted));

        // An empty user id is dropped; each one-to-one session triggers the same CallManager call,
        // which takes no session, so several such sessions repeat it.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onUserMuteAudio callSessions is empty");
            return;
        }

        for (HwCallSession callSession : sessionSet) {
            if (callSession.isMultiParty()) {
                onUserMuteAudioMpCallNotify(callSession, userId, muted);
            } else {
                mCallManager.onUserMuteAudio(userId, muted);
            }
        }
    }

    /**
     * Notify {@link IRtxEngineEventHandler#onUserOffline(String, String, int)} event
     *
     * @param channel       room id
     * @param rmtComId      remote user id
     * @param reason        reason of leaving the room
     */
    @Override
    public void onUserOffline(String channel, String rmtComId, int reason) {
        HwLogUtil.i(TAG, "onUserOffline - roomId:" + channel + ", uid:" + MoreStrings.maskPhoneNumber(rmtComId)
                + ", reason:" + reason, true);

        // Only the room id is required; an empty remote id is still traced and passed on.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.RECV, "onUserOffline")
                        .setFuncName("MediaEventHandler#onUserOffline").putValue("roomId", channel)
                        .putValue("rmtComId", rmtComId).putValue("reason", reason));

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onUserOffline callSessions is empty");
            return;
        }

        // Only sessions in the room that reported the departure are notified.
        for (HwCallSession callSession : sessionSet) {
            if (!channel.equals(callSession.getRoomId())) {
                continue;
            }
            HwLogUtil.d(TAG, "onUserOffline callSession:" + callSession);
            if (callSession.isMultiParty()) {
                onUserOfflineMpCallNotify(callSession, rmtComId, reason);
            } else {
                mCallManager.onUserOffline(callSession, rmtComId, reason);
            }
        }
    }

    @Override
    public void onUserPublishAudio(String userId, int streamCount,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishinfos) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserPublishAudio - userId: %s, streamCount: %d",
                MoreStrings.maskPhoneNumber(userId), streamCount));

        // Looks up the publisher's session by remote id without any state filter, unlike the
        // subscribe callbacks that try states 5 and then 11.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onUserPublishAudio callSessions is empty");
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComId(userId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onUserPublishAudio callSession is null");
            return;
        }

        // Multi-party sessions notify listeners; otherwise MediaManager processes the published
        // audio streams.
        if (callSession.isMultiParty()) {
            onUserAudioPublishedMpCallNotify(callSession, userId, streamCount, publishinfos);
        } else {
            mMediaManager.onUserAudioPublishedNotify(callSession, userId, streamCount, publishinfos);
        }
    }

    @Override
    public void onUserPublishVideo(String userId, int streamCount,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishinfos) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserPublishVideo - userId: %s, streamCount: %d",
                MoreStrings.maskPhoneNumber(userId), streamCount));

        // Same flow as audio publishing: one session found by remote id, then split between
        // listeners and MediaManager.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onUserPublishVideo callSessions is empty");
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComId(userId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onUserPublishVideo callSession is null");
            return;
        }

        if (callSession.isMultiParty()) {
            onUserVideoPublishedMpCallNotify(callSession, userId, streamCount, publishinfos);
        } else {
            mMediaManager.onUserVideoPublishedNotify(callSession, userId, streamCount, publishinfos);
        }
    }

    /**
     * Forwarded without a session check.
     */
    @Override
    public void onUserRemoteAudioStats(RemoteAudioStats stats) {
        mCallManager.onUserRemoteAudioStats(stats);
    }

    /**
     * Forwarded without a session check.
     */
    @Override
    public void onUserRemoteVideoStats(RemoteVideoStats stats) {
        mCallManager.onUserRemoteVideoStats(stats);
    }

    /**
     * Remote screen-share start goes to CallManager unchanged; rtnUserId is logged under the
     * "desc" label.
     */
    @Override
    public void onUserStartScreenShare(String roomId, String rmtComId, String rtnUserId) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserStartScreenShare channel=%s, userId=%s, desc=%s",
                MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(rmtComId), rtnUserId));
        mCallManager.notifyUserStartScreenShare(roomId, rmtComId, rtnUserId);
    }

    /**
     * Remote screen-share stop goes to CallManager unchanged.
     */
    @Override
    public void onUserStopScreenShare(String roomId, String rmtComId, String rtnUserId) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserStopScreenShare channel=%s, userId=%s, desc=%s",
                MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(rmtComId), rtnUserId));
        mCallManager.notifyUserStopScreenShare(roomId, rmtComId, rtnUserId);
    }

    @Override
    public void onUserSwitchMedia(String uid, int operate, int resolutionType) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onUserSwitchMedia - userId: %s, mediaOper: %d, videoFmt: %d",
                        MoreStrings.maskPhoneNumber(uid), operate, resolutionType));

        // Any non-empty user id triggers the remote downgrade, whatever the operate and resolution
        // values are.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        mCallManager.onRemoteDowngradeToAudio(uid);
    }

    @Override
    public void onVideoSubscribe(String userId, String streamId, int state, String reason) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onVideoSubscribe - userId: %s, streamId: %s, result: %d, desc: %s",
                        MoreStrings.maskPhoneNumber(userId), streamId, state, reason));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onVideoSubscribe callSessions is empty");
            return;
        }

        // Same resolution as onAudioSubscribe: a session in state 5 for this user first, then one
        // in state 11, otherwise the event is dropped.
        HwCallSession callSession = mCallManager.getCallSessionByComIdWithState(userId, 5);
        if (callSession == null) {
            callSession = mCallManager.getCallSessionByComIdWithState(userId, 11);
            if (callSession == null) {
                HwLogUtil.e(TAG, "onVideoSubscribe callSession is null");
                return;
            }
        }

        if (callSession.isMultiParty()) {
            onVideoSubscribedMpCallNotify(callSession, userId, streamId, state, reason);
        } else {
            mMediaManager.onVideoSubscribedNotify(callSession, userId, streamId, state, reason);
        }
    }

    /**
     * Mirrors onError without the GSLB repair: every one-to-one session is disconnected on any
     * warning code, and its call-end event also carries the room id and channel.
     */
    @Override
    public void onWarning(int warningCode) {
        HwLogUtil.w(TAG, String.format(Locale.ROOT, "onWarning - warn: %d", warningCode), true);

        Set<HwCallSession> sessionSet = mCallManager.getCallSessions();
        if (sessionSet.isEmpty()) {
            HwLogUtil.w(TAG, "onWarning callSessions is empty");
            return;
        }

        // Multi-party sessions leave the warning to the listeners instead of being disconnected
        // here.
        for (HwCallSession callSession : sessionSet) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "onWarning - callSession: %s", callSession));
            if (callSession.isMultiParty()) {
                onWarningMpCallNotify(callSession, warningCode);
            } else {
                mCallManager.onCallDisconnected(callSession, 1);

                Bundle callEndInfo = new Bundle();
                callEndInfo.putInt("callType", 10);
                callEndInfo.putBoolean("callerParty", callSession.getCallRole() == HwCallSession.CallRole.CALLER);
                callEndInfo.putLong("traceId", callSession.getTraceId());
                callEndInfo.putString("roomId", callSession.getRoomId());
                callEndInfo.putInt("channel", callSession.getRoomRtxType());
                EventReporter.getInstance().report(5, new EventEntity(
                        153, 66, warningCode, "rtx warn",
                        callEndInfo));
            }
        }
    }

    /**
     * Each helper walks the shared listener set in iteration order on the callback thread; an
     * exception thrown by one listener propagates and skips the listeners after it.
     */
    private void onCreateMpCallResultNotify(HwCallSession callSession, String roomId, String userId, int result, String additionalInfo) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onCreateRoom(callSession, roomId, userId, result, additionalInfo);
        }
    }

    /**
     * Passes the local video result to every registered listener for this multi-party session.
     */
    private void onEnableLocalVideoMpCallNotify(HwCallSession callSession, boolean enable, int result, String extra) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onEnableLocalVideo(callSession, enable, result, extra);
        }
    }

    /**
     * Listeners decide how a multi-party call reacts to an engine error; this class does not
     * disconnect it.
     */
    private void onErrorMpCallNotify(HwCallSession callSession, int error) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onError(callSession, error);
        }
    }

    /**
     * Receives only sessions whose room id matched the joined room.
     */
    private void onJoinMpCallResultNotify(HwCallSession callSession, String userId, int result, String additionalInfo) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onJoinRoom(callSession, userId, result, additionalInfo);
        }
    }

    /**
     * Receives every session, because onLeaveRoom does not filter by room.
     */
    private void onLeaveMpCallResultNotify(HwCallSession callSession, String userId, int result, String additionalInfo) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onLeaveRoom(callSession, userId, result, additionalInfo);
        }
    }

    /**
     * Hands the negotiation outcome to each registered listener.
     */
    private void onMediaNegotiationEndMpCallNotify(HwCallSession callSession, int negoResult, int newRtxFlag) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onMediaNegotiationEnd(callSession, negoResult, newRtxFlag);
        }
    }

    /**
     * The only route for local mute results, since onMuteAudio handles no one-to-one sessions.
     */
    private void onMuteAudioMpCallNotify(HwCallSession callSession, boolean muteAudio, int result, String desc) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onMuteAudio(callSession, muteAudio, result, desc);
        }
    }

    /**
     * Called per multi-party session with the same user and version values.
     */
    private void onPubKeyVersionNotMatchMpCallNotify(HwCallSession callSession, String userId, int currentVersion,
                                                     int needVersion) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onPubKeyVersionNotMatch(callSession, userId, currentVersion, needVersion);
        }
    }

    /**
     * Reached only for the single session found by remote id.
     */
    private void onRemoteVideoStatusUpdatedMpCallNotify(HwCallSession callSession, String userId,
            RtxConstants.MpRemoteVideoActionEnum remoteVideoStatus) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onRemoteVideoStatusUpdated(callSession, userId, remoteVideoStatus);
        }
    }

    /**
     * Reached only for the single session found by remote id.
     */
    private void onUserEnableLocalVideoMpCallNotify(HwCallSession callSession, String userId, boolean enable) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onUserEnableLocalVideo(callSession, userId, enable);
        }
    }

    /**
     * The extra parameter receives the rtn user id passed from onUserJoined.
     */
    private void onUserJoinMpCallNotify(HwCallSession callSession, String userId, String extra, int mediaType) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onUserJoined(callSession, userId, extra, mediaType);
        }
    }

    /**
     * Called once per multi-party session for a non-empty user id.
     */
    private void onUserMuteAudioMpCallNotify(HwCallSession callSession, String userId, boolean muteAudio) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onUserMuteAudio(callSession, userId, muteAudio);
        }
    }

    /**
     * The user id may be empty, since onUserOffline only requires the room id.
     */
    private void onUserOfflineMpCallNotify(HwCallSession callSession, String userId, int reason) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onUserOffline(callSession, userId, reason);
        }
    }

    /**
     * The result parameter receives the stream count from onUserPublishVideo.
     */
    private void onUserVideoPublishedMpCallNotify(HwCallSession callSession, String userId, int result,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishinfos) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onUserPublishVideo(callSession, userId, result, publishinfos);
        }
    }

    /**
     * The result parameter receives the stream count from onUserPublishAudio.
     */
    private void onUserAudioPublishedMpCallNotify(HwCallSession callSession, String userId, int result,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishinfos) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onUserPublishAudio(callSession, userId, result, publishinfos);
        }
    }

    /**
     * Reached only for the session chosen by the state 5 then state 11 lookup.
     */
    private void onAudioSubscribedMpCallNotify(HwCallSession callSession, String userId, int result, String reason) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onAudioSubscribe(callSession, userId, result, reason);
        }
    }

    /**
     * Reached only for the session chosen by the state 5 then state 11 lookup.
     */
    private void onVideoSubscribedMpCallNotify(HwCallSession callSession, String userId, String streamId, int result, String reason) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onVideoSubscribe(callSession, userId, streamId, result, reason);
        }
    }

    /**
     * The warning code is passed to listeners as result.
     */
    private void onWarningMpCallNotify(HwCallSession callSession, int result) {
        for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
            listener.onWarning(callSession, result);
        }
    }
}
