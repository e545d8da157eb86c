/*
 * Coordinates multi-party calls by building signalling messages (invite, join, query,
 * cancel-invite, delete-party, terminated) for MultiPartyMessageManager, driving rooms through
 * MediaManager, and reacting to room and user events as a MediaEventListener and to call-state
 * changes as a CallManager listener. Every outcome is passed on to each registered
 * IMultiPartyChangeListener. A call starts in one of three ways: initiateCall creates a room,
 * onCreateRoom sends the invite and joins; switchToMultiCall turns an existing two-party session
 * into a multi-party one; or joinCall sends a join whose ack builds a callee session. Message
 * assembly reads mLocalCallInfo, so setLocalCallInfo must run first on each path.
 * setCallDisconnect is the shared teardown path.
 */
package com.huawei.caas.mpc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaEventHandler;
import com.huawei.caas.calladapter.MediaEventListener;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.DevDisplayMode;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.LocalMediaDescription;
import com.huawei.caas.mpc.message.model.MediaInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MpApplyAck;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpJoinAck;
import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MultiPartyQueryType;
import com.huawei.caas.mpc.message.model.MultiPartyStatus;
import com.huawei.caas.mpc.message.model.ParallelDeviceInfo;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.caas.mpc.message.model.SdpNego;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.mpc.utils.MpConstants;
import com.huawei.caas.mpc.utils.MpcExHandler;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Multi party call manager.
 */
public class MultiPartyCallManager extends MediaEventListener implements CallManager.ICallStateListener {
    private static final String TAG = MultiPartyCallManager.class.getSimpleName();
    /**
     * Delay in milliseconds that deleteCallParty waits before disconnecting a party that quit
     * normally (offline reason 0), as opposed to one that dropped.
     */
    private static final int WAIT_TERMINATED_TIMEOUT = 3000;
    /**
     * Result value that media and messaging calls are compared against for success; also checked
     * against the onCreateRoom, onJoinRoom and onLeaveRoom results.
     */
    private static final int SETUP_SUCCESS = 0;
    /**
     * Failure value; it is also passed as the disconnect reason in most teardown paths, and
     * mpQuery treats only this send result as failure.
     */
    private static final int SETUP_FAIL = 1;
    /**
     * Grace period in milliseconds for a party from the origin two-party call that left its room
     * with reason 0; if it is still in state 11 afterwards, it is deleted.
     */
    private static final long WAIT_SWITCH_TIME = 10000;
    /**
     * Delay in milliseconds after which a pending WAIT_REMOTE_LEAVE_TIMEOUT message makes the
     * manager leave the room on its own.
     */
    private static final long WAIT_REMOTE_LEAVE_DELAY = 20000;
    /**
     * Message what for the remote-leave timer; handleTpCallOffline and setCallDisconnect remove
     * every queued message with this value.
     */
    private static final int WAIT_REMOTE_LEAVE_TIMEOUT = 2;
    /**
     * rtc create room result: room already exists.
     */
    private static final int RTC_RESULT_EXIST = 409;
    /**
     * Fixed value passed as the second LocalCallInfo constructor argument in setLocalCallInfo,
     * ahead of the phone number read from configuration.
     */
    private static final String CALLER_PHONE_NUMBER_MASK = "00000000000000";
    private static final String ADD_PARTY_FAIL = "add party fail for no new callPartyInfo";

    /**
     * Shared singletons resolved once when this class loads; every instance method goes through
     * them rather than looking them up again.
     */
    private static CallManager sCallManager = CallManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private static MultiPartyMessageManager sMpMessageManager = MultiPartyMessageManager.getInstance();

    /**
     * All instances of multiple parties call change listener.
     */
    private final Set<IMultiPartyChangeListener> mMultiPartyChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Null until setLocalCallInfo runs; assembleMpInvite, assembleMpJoin, assembleCancelInvite and
     * getCallPartyInfoList dereference it without a check.
     */
    private LocalCallInfo mLocalCallInfo;
    /**
     * Non-null only while a join request is waiting for its ack; joinCall refuses a second join
     * while it is set, and notifyMpJoinAck clears it after handling the ack.
     */
    private MultiPartyCallJoinParam mJoinParam;
    /**
     * Runs on the main looper. It receives the party wait timeouts from mTimerTaskService (what 1)
     * and the remote-leave timeout, and it also carries the delayed offline handling and the
     * deferred init.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HwLogUtil.i(TAG, "timer msg: " + msg.what);
            // Each message is logged first so that timer firings can be traced even when the
            // session has already gone.
            switch (msg.what) {
                // Party wait timeout: the bundle carries participantId, participantType and
                // roomId; the party is looked up in that room's session, a delete-party is sent
                // for its first device, and it is removed with reason 10.
                case 1:
                    Bundle bundle = msg.getData();
                    String participantId = bundle.getString("participantId");
                    int participantType = bundle.getInt("participantType");
                    String roomId = bundle.getString("roomId");
                    HwLogUtil.i(TAG, "trigger timeout, participantType: " + participantType + ", participantId: "
                                    + MoreStrings.maskPhoneNumber(participantId) + ", roomId: " + roomId, true);
                    // release call for waiting timeout.
                    MultiPartyCallSession session = getCallSession(roomId);
                    // The session may have been torn down before the timer fired; the message is
                    // then dropped.
                    if (session == null) {
                        return;
                    }
                    CallPartyInfo callPartyInfo =
                        session.getCallPartyByParticipantInfo(participantType, participantId);
                    if (callPartyInfo == null) {
                        HwLogUtil.e(TAG, "not found call party");
                        return;
                    }
                    String deviceComId = getDeviceComId(callPartyInfo);
                    // The delete-party is sent before removeCallParty because removal can end the
                    // whole call through checkNeedReleaseCall.
                    sendDelParty(session, deviceComId);
                    removeCallParty(session, callPartyInfo, 10);
                    break;
                // Fired WAIT_REMOTE_LEAVE_DELAY after waitForRemoteLeaved when the remote has not
                // left the origin room; leaving here lets the switch go on without it.
                case WAIT_REMOTE_LEAVE_TIMEOUT:
                    MultiPartyCallManager.sMediaManager.leaveRoom();
                    break;
                default:
                    break;
            }
        }

        // device com id of the first device of the call party.
        private String getDeviceComId(CallPartyInfo callPartyInfo) {
            List<CallPartyDeviceInfo> deviceInfo = callPartyInfo.getCallPartyDeviceInfos();
            if (MpCallUtils.isCollectionEmpty(deviceInfo)) {
                // With no device there is no com id; sendDelParty then returns without sending,
                // but the party is still removed.
                return null;
            } else {
                return deviceInfo.get(0).getDeviceComId();
            }
        }
    };
    /**
     * Shares mHandler, so timer expiries arrive as what-1 messages on the main looper handled
     * above.
     */
    private TimerTaskService mTimerTaskService = new TimerTaskService(mHandler);
    /**
     * Query callbacks keyed by query token; mpQuery stores one only for GROUP_PARTICIPANTS_INFO
     * queries, and onMpQueryRsp removes it when the answer arrives.
     */
    private Map<Integer, IMultiPartyQueryCallback> mQueryCallBacks = new HashMap<>();

    /**
     * Private so that the only instance is the one in MultiPartyCallManagerHolder.
     */
    private MultiPartyCallManager() {
    }

    /**
     * Returns the singleton instance.
     *
     * @return the instance
     */
    public static MultiPartyCallManager getInstance() {
        // The holder's static field is created once, when the holder class is first loaded, so the
        // instance is built on the first call here.
        return MultiPartyCallManagerHolder.INSTANCE;
    }

    /**
     * get multi party call session by room id.
     *
     * @param roomId room id
     * @return MultiPartyCallSession
     */
    public static MultiPartyCallSession getCallSession(String roomId) {
        // The true flag selects the multi-party session for the room; setCallDisconnect passes
        // false to reach the origin session that shares the room id.
        HwCallSession callSession = sCallManager.getCallSessionByRoomId(roomId, true);
        // A session of another type under the same room id yields null, just as a missing room
        // does.
        if (callSession instanceof MultiPartyCallSession) {
            return (MultiPartyCallSession) callSession;
        }
        HwLogUtil.e(TAG, "call session not found for : " + MoreStrings.toSafeString(roomId));
        return null;
    }

    /**
     * Media info carries only the device com id; the local media description, SDP negotiation and
     * display mode are fresh empty objects.
     */
    private MediaInfo getMediaInfo(String deviceComId) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setDeviceComId(deviceComId);
        LocalMediaDescription localMediaDescription = new LocalMediaDescription();
        mediaInfo.setCallingLmd(localMediaDescription);
        SdpNego sdpNego = new SdpNego();
        mediaInfo.setSdpNegotiation(sdpNego);
        DevDisplayMode devDisplayMode = new DevDisplayMode();
        mediaInfo.setDisplayMode(devDisplayMode);
        return mediaInfo;
    }

    /**
     * Turns call parties into (participant type, party id) pairs for the timer service. A null
     * collection gives an empty list, and parties without an id are skipped, so three parties with
     * one null id give two pairs.
     */
    private List<Pair<ParticipantType, String>> getParticipantIdList(Collection<? extends CallPartyInfo> info) {
        if (info == null) {
            return new ArrayList<>(0);
        }
        List<Pair<ParticipantType, String>> participantIdList = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : info) {
            String participantId = callPartyInfo.getCallPartyId();
            if (participantId == null) {
                HwLogUtil.e(TAG, "participant id is null");
                continue;
            }
            ParticipantType type = callPartyInfo.getParticipantType();
            Pair<ParticipantType, String> participantInfo = new Pair<>(type, participantId);
            participantIdList.add(participantInfo);
        }
        return participantIdList;
    }

    /**
     * Called from onLeaveRoom while a two-party call is switching (state 11), after the old room
     * has been left. It checks that an rtx engine is still available and joins the multi-party
     * room; any failure sends MpTerminated 995 and tears the call down.
     */
    private void handleTpCallLeaved(MultiPartyCallSession session) {
        int callCount = RtxEngineManager.getInstance().handleRtxEngineDecision(session.getRoomRtxType(), true);
        if (callCount == 0) {
            HwLogUtil.e(TAG, "switchMpCall, No available rtx engine.");
            session.sendMpTerminated(995);
            setCallDisconnect(session, SETUP_FAIL);
            return;
        }
        // Marked before joining so that setCallDisconnect no longer leaves the origin room on a
        // later failure.
        session.setIsLeavedTpRoom(true);
        int mediaType = session.getMediaType();
        // For media type 0 the local video is turned off before joining the new room.
        if (mediaType == 0) {
            HwCallApi.enableLocalVideo(false);
        }

        String roomId = session.getRoomId();
        int result = sMediaManager.joinRoom(roomId, 1, 1, false, false,
                session.getRtxExtraInfo());
        // This result only means the join request was accepted; the outcome arrives later in
        // onJoinRoom. The keys are set up first, then listeners are told the room is being
        // switched.
        if (result == SETUP_SUCCESS) {
            session.setStartJoinRoom(true);
            session.setRemotePublicKey();
            session.setLocalMediaKey();
            onSwitchingRoom(session);
        } else {
            session.sendMpTerminated(995);
            setCallDisconnect(session, SETUP_FAIL);
        }
    }

    /**
     * Offline events during a switch: the local device leaving the origin room is expected and
     * ignored, while the remote leaving cancels the remote-leave timer, records that it left and
     * leaves the room; onLeaveRoom in state 11 then hands over to handleTpCallLeaved.
     */
    private void handleTpCallOffline(MultiPartyCallSession session, String uid, int reasonCode) {
        // the local device leaving the origin room is ignored.
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (!TextUtils.isEmpty(uid) && uid.equals(localDeviceComId)) {
            HwLogUtil.i(TAG, "switch to multi, leaved origin room");
            return;
        }
        mHandler.removeMessages(WAIT_REMOTE_LEAVE_TIMEOUT);
        session.setIsRemoteLeavedTpRoom(true);
        sMediaManager.leaveRoom();
    }

    /**
     * Ends the session, tears it down with SETUP_FAIL and reports fault code 1002 as caller with
     * trace id 0.
     */
    private void onCreateRoomFail(MultiPartyCallSession session) {
        session.terminate("create room fail");
        setCallDisconnect(session, SETUP_FAIL);
        reportFaultEvent(55, 1002, "create room fail", true, 0);
    }

    /**
     * Second step of initiateCall, reached from onCreateRoom. The room id is stored first because
     * the invite's RtnInfo reads it; then the encrypt mode is set, the invite is sent with a past
     * call duration of 0, and only after the invite succeeds is the room joined. Any failing step
     * disconnects the call.
     */
    private void onCreateRoomSuccess(String roomId, MultiPartyCallSession session) {
        session.setCreateRoomSuccess(true);
        session.setRoomId(roomId);

        int ret = sMediaManager.setMediaEncryptMode(2);
        if (ret != SETUP_SUCCESS) {
            HwLogUtil.e(TAG, "setMediaEncryptMode fail.");
            setCallDisconnect(session, SETUP_FAIL);
            return;
        }

        ret = sendMpInvite(session, 0);
        if (ret != SETUP_SUCCESS) {
            HwLogUtil.e(TAG, "sendMpInvite fail.");
            setCallDisconnect(session, SETUP_FAIL);
            reportFaultEvent(55, 1003, "sendMpInvite fail", true, 0);
            return;
        }
        // A newly created room needs no query ack before joining, so the join runs straight away.
        session.setIsNeedWaitMpQueryAck(false);
        session.joinRoom();
    }

    /**
     * Gathers the com id of every device of every party, for example two parties with one and two
     * devices give three ids, and sends them in one query of type 90. An empty party list still
     * sends a query with no ids.
     */
    private void queryMp(List<CallPartyInfo> callPartyList, MultiPartyCallSession session) {
        List<String> partyIdList = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : callPartyList) {
            List<CallPartyDeviceInfo> deviceInfos = callPartyInfo.getCallPartyDeviceInfos();
            for (CallPartyDeviceInfo deviceInfo : deviceInfos) {
                partyIdList.add(deviceInfo.getDeviceComId());
            }
        }
        session.mpQuery(90, partyIdList, null);
    }

    /**
     * Every fault event carries callType 20, whether the local side is the caller, and the trace
     * id; event id 153 and report channel 5 are fixed for every report made here.
     */
    private static void reportFaultEvent(int type, int code, String desc, boolean isCaller, long traceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("callType", 20);
        bundle.putBoolean("callerParty", isCaller);
        bundle.putLong("traceId", traceId);
        EventEntity event = new EventEntity(153, type, code, desc, bundle);
        EventReporter.getInstance().report(5, event);
    }

    /**
     * Does nothing for a null session or an empty device id; otherwise asks the server to drop
     * that device from the room named by the session's room id and rtx type.
     */
    private void sendDelParty(MultiPartyCallSession session, String deviceComId) {
        if (session == null || TextUtils.isEmpty(deviceComId)) {
            return;
        }
        MpDelParty mpDelParty = new MpDelParty();
        mpDelParty.setSourceComId(session.getSourceComId());
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(session.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(session.getRoomRtxType()));
        mpDelParty.setRtnInfo(rtnInfo);
        mpDelParty.setDeviceComId(deviceComId);
        MultiPartyMessageManager.sendMpDelParty(mpDelParty);
    }

    /**
     * Disconnects a party whose offline event arrived earlier. It does nothing once the session is
     * in state 7, when no party owns deviceComId, when that party is not in state 5, or when its
     * call id differs from the captured party's; a delayed call is therefore dropped if the party
     * has changed meanwhile.
     */
    private void setCallPartyDisconnect(final MultiPartyCallSession session, final CallPartyInfo oldPartyInfo,
            final String deviceComId, final int reason) {
        if (session == null) {
            HwLogUtil.e(TAG, "setCallPartyDisconnect: mpCallSession is null");
            return;
        }

        if (session.getState() == 7) {
            HwLogUtil.w(TAG, "setCallPartyDisconnect: mpCallSession has disconnected");
            return;
        }
        CallPartyInfo callPartyInfo = session.getCallPartyByComId(deviceComId);
        if (callPartyInfo == null) {
            HwLogUtil.e(TAG, "setCallPartyDisconnect: callPartyInfo is null");
            return;
        }
        if (callPartyInfo.getState() != 5) {
            HwLogUtil.e(TAG, "call party is not active, ignore its offline");
            return;
        }
        if (TextUtils.isEmpty(callPartyInfo.getCallId())
                || !callPartyInfo.getCallId().equals(oldPartyInfo.getCallId())) {
            HwLogUtil.e(TAG, "call party not matched, ignore its offline");
            return;
        }
        sendDelParty(session, deviceComId);
        removeCallParty(session, callPartyInfo, reason);
    }

    /**
     * Adds the multiPartyChangeListener
     *
     * @param listener the listener to add
     * @return whether the listener is successfully added
     */
    public boolean addMultiPartyChangeListener(IMultiPartyChangeListener listener) {
        // Returns false for null and for a listener that is already registered, true only when
        // this call added it.
        if (listener == null) {
            return false;
        }
        HwLogUtil.i(TAG, "addMultiPartyChangeListener listener=" + listener);
        if (!mMultiPartyChangeListeners.contains(listener)) {
            return mMultiPartyChangeListeners.add(listener);
        }
        return false;
    }

    /**
     * add party
     *
     * @param mpCallSession session
     * @param newCallPartyInfoList list for new party
     */
    public void addParty(MultiPartyCallSession mpCallSession, List<CallPartyInfo> newCallPartyInfoList) {
        // A null session or one in state 7 is ignored without notifying anyone.
        if (mpCallSession == null || mpCallSession.getState() == 7) {
            HwLogUtil.w(TAG, "addParty fail, callSession is disconnected");
            return;
        }
        // An empty request is reported to listeners as an onAddParty with result 6 and an empty
        // list, and a fault is reported for it.
        if (newCallPartyInfoList == null || newCallPartyInfoList.isEmpty()) {
            HwLogUtil.w(TAG, "addParty fail, newCallPartyInfoList is empty");
            onAddParty(Collections.emptyList(), mpCallSession, 6);
            return;
        }

        // The new parties' public keys are set on the session before the invite that brings them
        // in is sent.
        mpCallSession.setNewPartyPublicKey(newCallPartyInfoList);
        sendMpInvite(mpCallSession, newCallPartyInfoList);
    }

    /**
     * load send mp invite.
     *
     * @param mpCallSession session
     * @param newCallPartyInfoList list for new party
     */
    private void sendMpInvite(MultiPartyCallSession mpCallSession, List<CallPartyInfo> newCallPartyInfoList) {
        MpInvite mpInvite = new MpInvite();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(mpCallSession.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(mpCallSession.getRoomRtxType()));
        mpInvite.setRtnInfo(rtnInfo);
        mpInvite.setMpServiceType(mpCallSession.getLastMpServiceType());
        final String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        mpInvite.setInvitingMediaInfo(getMediaInfo(deviceComId));
        mpInvite.setSourceComId(mpCallSession.getSourceComId());
        mpInvite.setFromComId(deviceComId);
        mpInvite.setPastCallDuration(0);
        String groupId = mpCallSession.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            mpInvite.setGroupId(groupId);
        }

        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setDeviceComId(deviceComId);
        devInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        devInfo.setPhoneNumber(mLocalCallInfo.getPhoneNumber());
        devInfo.setDeviceModel(mLocalCallInfo.getDeviceModel());
        devInfo.setAccountId(mLocalCallInfo.getAccountId());
        mpInvite.setInvitingDeviceInfo(devInfo);

        List<Participant> participantList = new ArrayList<>();
        getCallParticipant(newCallPartyInfoList, participantList);
        mpInvite.setParticipantList(participantList);
        mpInvite.setMediaType(MediaType.getMediaTypeEnum(mpCallSession.getMediaType()));

        // The request number is read before sending so that the new party list can be stored under
        // it for matching the later answer.
        int reqNum = mpInvite.getReqNum();
        int ret = MultiPartyMessageManager.sendMpInvite(mpInvite);
        // A failed send here tears down the whole call, not just the add.
        if (ret != SETUP_SUCCESS) {
            setCallDisconnect(mpCallSession, SETUP_FAIL);
        } else {
            mpCallSession.putAddPartyList(reqNum, newCallPartyInfoList);
        }
    }

    /**
     * Returns the raw send result so that onCreateRoomSuccess can stop on failure.
     */
    private int sendMpInvite(MultiPartyCallSession mpCallSession, int pastCallDuration) {
        return MultiPartyMessageManager.sendMpInvite(assembleMpInvite(mpCallSession, pastCallDuration));
    }

    /**
     * Full invite for the whole call: the local caller is the first participant, then each party
     * in the session's list. A fresh trace id is drawn and stored on both the invite and the
     * session, so later messages of the session reuse it.
     */
    private MpInvite assembleMpInvite(MultiPartyCallSession mpCallSession, int pastCallDuration) {
        MpInvite mpInvite = new MpInvite();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(mpCallSession.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(mpCallSession.getRoomRtxType()));
        mpInvite.setRtnInfo(rtnInfo);
        mpInvite.setMpServiceType(mpCallSession.getLastMpServiceType());
        String groupId = mpCallSession.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            mpInvite.setGroupId(groupId);
        }
        final String deviceComId = mLocalCallInfo.getDeviceComId();
        mpInvite.setInvitingMediaInfo(getMediaInfo(deviceComId));
        mpInvite.setSourceComId(mpCallSession.getSourceComId());
        mpInvite.setFromComId(deviceComId);
        mpInvite.setPastCallDuration(pastCallDuration);
        List<Participant> participantList = getCallerParticipant(mpInvite, deviceComId);
        getCallParticipant(mpCallSession.getCallPartyList(), participantList);
        mpInvite.setParticipantList(participantList);
        mpInvite.setMediaType(MediaType.getMediaTypeEnum(mpCallSession.getMediaType()));
        // Each call draws a new id, so a repeated invite gets a different trace id unless the
        // three-argument overload replaces it.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        mpInvite.setTraceId(traceId);
        mpCallSession.setTraceId(traceId);
        return mpInvite;
    }

    /**
     * Builds the invite as above, then overwrites the freshly drawn trace id on both invite and
     * session with the given one, which lets switchToMultiCall keep the two-party call's id.
     */
    private MpInvite assembleMpInvite(MultiPartyCallSession mpCallSession, int pastCallDuration, long traceId) {
        MpInvite mpInvite = assembleMpInvite(mpCallSession, pastCallDuration);
        mpInvite.setTraceId(traceId);
        mpCallSession.setTraceId(traceId);
        return mpInvite;
    }

    /**
     * Also sets the inviting device info on the given invite as a side effect; the returned list
     * is new and holds only the local participant, so callers can append the remote parties.
     */
    private List<Participant> getCallerParticipant(MpInvite mpInvite, String deviceComId) {
        // construct device info.
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setDeviceComId(deviceComId);
        devInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        devInfo.setAccountId(mLocalCallInfo.getAccountId());
        devInfo.setPhoneNumber(mLocalCallInfo.getPhoneNumber());
        devInfo.setDeviceModel(mLocalCallInfo.getDeviceModel());
        mpInvite.setInvitingDeviceInfo(devInfo);

        // construct participant info.
        Participant participant = getCallerParticipant();
        List<Participant> participantList = new ArrayList<>();
        participantList.add(participant);
        return participantList;
    }

    /**
     * SwitchToMultiPartyCall
     *
     * @param mpCallSession session
     * @param callSession tp call session
     */
    public void switchToMultiCall(MultiPartyCallSession mpCallSession, HwCallSession callSession) {
        // Only the multi-party session is checked for null; a two-party session already in state 7
        // stops the switch.
        if (mpCallSession == null || callSession.getState() == 7) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, mpCallSession or callSession is invalid");
            return;
        }
        setLocalCallInfo();
        MediaEventHandler.addMediaEventListener(this);
        // Whole seconds since the two-party call became active, truncated; for example 95,500 ms
        // elapsed gives 95.
        int pastCallDuration = (int) ((System.currentTimeMillis() - callSession.getActiveBeginTime()) / 1000);
        mpCallSession.setPastCallDuration(pastCallDuration);

        long traceId = 0;
        RemoteCallInfo remoteCallInfo = MultiPartyCallApi.getRemoteCallInfo(callSession);
        // A nonzero trace id from the remote side is reused so that both calls share one trace;
        // otherwise a new one is drawn.
        if (remoteCallInfo != null && remoteCallInfo.getTraceId() != 0) {
            traceId = remoteCallInfo.getTraceId();
        } else {
            traceId = HwCaasUtil.nextTraceIdHigh();
        }
        MpInvite invite = assembleMpInvite(mpCallSession, pastCallDuration, traceId);
        int ret = MultiPartyMessageManager.sendMpInvite(invite);
        // On failure the listener added above is removed again and listeners get
        // onSwitchToMultiCall with SETUP_FAIL and reason 7.
        if (ret != SETUP_SUCCESS) {
            MediaEventHandler.removeMediaEventListener(this);
            onSwitchToMultiCall(SETUP_FAIL, mpCallSession, 7);
        } else {
            // State 11 marks the two-party session as switching; onUserOffline, onLeaveRoom and
            // setCallDisconnect branch on it, and the shared session id ties the two sessions
            // together.
            callSession.setState(11);
            mpCallSession.setSessionId(callSession.getSessionId());
            sCallManager.addCallSession(mpCallSession);
        }
    }

    /**
     * initiateCall
     *
     * @param mpCallSession session
     */
    public void initiateCall(MultiPartyCallSession mpCallSession) {
        // A null session or one in state 7 is ignored.
        if (mpCallSession == null || mpCallSession.getState() == 7) {
            HwLogUtil.w(TAG, "initiateCall fail, callSession is disconnected");
            return;
        }
        List<CallPartyInfo> remoteCallInfos = mpCallSession.getCallPartyList();
        // With no remote party there is nobody to call, so the session is disconnected with reason
        // 5 before any room is created.
        if (remoteCallInfos.isEmpty()) {
            HwLogUtil.w(TAG, "initiateCall remoteCallInfos is empty");
            setCallDisconnect(mpCallSession, 5);
            return;
        }

        // check rtx engine availability.
        int callCount =
            RtxEngineManager.getInstance().handleRtxEngineDecision(mpCallSession.getRoomRtxType(), true);
        // A count of 0 ends the call with reason 27 and reports fault 1000 before anything else is
        // set up.
        if (callCount == 0) {
            HwLogUtil.e(TAG, "initiateCall, No available rtx engine.");
            setCallDisconnect(mpCallSession, 27);
            // report fault event.
            reportFaultEvent(55, 1000, "no available rtx engine", true, 0);
            return;
        }
        // Local info must be loaded before the room flag is built from it, and the listener must
        // be registered before createRoom, whose result arrives through onCreateRoom.
        setLocalCallInfo();
        MediaEventHandler.addMediaEventListener(this);

        // The channel name is generated from the local device com id, passed as both arguments.
        String roomFlag = ChannelUtil.generateChannelName(mLocalCallInfo.getDeviceComId(),
            mLocalCallInfo.getDeviceComId());
        mpCallSession.setRoomFlag(roomFlag);
        sMediaManager.setUseDupAudio(mpCallSession.isEnableDupAudio());
        sCallManager.setCallState(mpCallSession, 1);

        // A zero return only means the request was accepted; success or failure of the room
        // arrives in onCreateRoom. A nonzero return disconnects now and reports fault 1001.
        int ret = sMediaManager.createRoom(roomFlag, 1, 1);
        if (ret != SETUP_SUCCESS) {
            setCallDisconnect(mpCallSession, SETUP_FAIL);
            // report fault event.
            reportFaultEvent(55, 1001, "create room direct fail", true, 0);
        }
    }

    /**
     * JoinCall
     *
     * @param joinParam multi party param
     */
    public void joinCall(MultiPartyCallJoinParam joinParam) {
        // An invalid parameter is dropped silently, without calling its callback.
        if (joinParam == null || !joinParam.isValid()) {
            HwLogUtil.w(TAG, "joinParam is invalid");
            return;
        }

        // While another join is pending, the new request's callback gets 507 and the pending join
        // is left untouched.
        if (mJoinParam != null) {
            HwLogUtil.e(TAG, "current state is joining, only one multi call can be joined.");
            final IMultiPartyJoinCallback multiPartyJoinCallback = joinParam.getMultiPartyJoinCallback();
            multiPartyJoinCallback.onMpJoin(507,
                    "current state is joining, only one multi call can be joined.", null);
            return;
        }
        // Stored before the join is sent because notifyMpJoinAck needs it to reach the callback
        // and build the session.
        mJoinParam = joinParam;
        setLocalCallInfo();

        MpJoin mpJoin = assembleMpJoin(joinParam);
        MultiPartyMessageManager.sendMpJoin(mpJoin);
    }

    /**
     * No session exists before the ack, so the rtn supplier comes from the local rtx type for
     * multi-party and the bcId is a fixed string; the local participant is the only entry in the
     * list.
     */
    private MpJoin assembleMpJoin(MultiPartyCallJoinParam joinParam) {
        MpJoin mpJoin = new MpJoin();
        RtnInfo rtnInfo = new RtnInfo();
        int localRtxType = RtxEngineManager.getInstance().getLocalRtxTypeForMp();
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(localRtxType));
        rtnInfo.setBcId("bcid-mp-join-default-0000000000000000000000000000000000000000000");
        mpJoin.setRtnInfo(rtnInfo);
        mpJoin.setGroupId(joinParam.getGroupId());
        final String deviceComId = mLocalCallInfo.getDeviceComId();
        mpJoin.setInvitingMediaInfo(getMediaInfo(deviceComId));
        mpJoin.setSourceComId(joinParam.getSourceComId());
        mpJoin.setFromComId(deviceComId);

        // construct device info.
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setDeviceComId(deviceComId);
        devInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        devInfo.setAccountId(mLocalCallInfo.getAccountId());
        devInfo.setPhoneNumber(mLocalCallInfo.getPhoneNumber());
        devInfo.setDeviceModel(mLocalCallInfo.getDeviceModel());
        mpJoin.setInvitingDeviceInfo(devInfo);

        // construct participant info.
        Participant participant = getCallerParticipant();
        List<Participant> participantList = new ArrayList<>();
        participantList.add(participant);
        mpJoin.setParticipantList(participantList);
        mpJoin.setMediaType(joinParam.getMediaType());
        mpJoin.setTraceId(joinParam.getTraceId());
        mpJoin.setMpJoinType(joinParam.getMultiPartyJoinType());
        return mpJoin;
    }

    /**
     * mpQuery
     *
     * @param queryParam multi party param
     * @return whether the query is sent
     */
    public boolean mpQuery(MultiPartyCallQueryParam queryParam) {
        // Returns false for an invalid parameter, and when the send returns SETUP_FAIL; any other
        // send result counts as sent.
        if (queryParam == null || !queryParam.isValid()) {
            return false;
        }

        setLocalCallInfo();
        MpQuery mpQuery = new MpQuery();
        RtnInfo rtnInfo = new RtnInfo();
        int localRtxType = RtxEngineManager.getInstance().getLocalRtxTypeForMp();
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(localRtxType));
        rtnInfo.setBcId("bcid-mp-query-default-000000000000000000000000000000000000000000");
        mpQuery.setRtnInfo(rtnInfo);
        mpQuery.setMpQueryType(queryParam.getMultiPartyQueryType().getValue());
        mpQuery.setGroupId(queryParam.getGroupId());
        // The from com id is read from configuration with the same keys as setLocalCallInfo's
        // device com id.
        final String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        mpQuery.setSourceComId(queryParam.getSourceComId());
        mpQuery.setFromComId(deviceComId);
        mpQuery.setAccountId(mLocalCallInfo.getAccountId());
        mpQuery.setTraceId(HwCaasUtil.nextTraceIdHigh());
        // The callback is stored before sending so that a fast answer in onMpQueryRsp always finds
        // it; other query types keep no callback.
        if (queryParam.getMultiPartyQueryType() == MultiPartyQueryType.GROUP_PARTICIPANTS_INFO) {
            mQueryCallBacks.put(mpQuery.getMpQueryToken(), queryParam.getMultiPartyQueryCallback());
        }

        int ret = MultiPartyMessageManager.sendMpQuery(mpQuery);
        if (ret == SETUP_FAIL) {
            HwLogUtil.e(TAG, "sendMpQuery fail.");
            return false;
        }
        return true;
    }

    /**
     * Describes the local side as an already joined participant with one device: the local com id
     * and type plus a one-element phone list. The participant type depends on
     * MpCallUtils.isLocalSameVibration.
     */
    private Participant getCallerParticipant() {
        Participant participant = new Participant();
        participant.setAccountId(mLocalCallInfo.getAccountId());
        participant.setMpStatus(MultiPartyStatus.JOINED);
        if (MpCallUtils.isLocalSameVibration()) {
            participant.setParticipantType(ParticipantType.HICALL_DEVICE);
        } else {
            participant.setParticipantType(ParticipantType.SPECIFIED_DEVICE);
        }
        ParallelDeviceInfo parallelDeviceInfo = new ParallelDeviceInfo();
        parallelDeviceInfo.setDeviceComId(mLocalCallInfo.getDeviceComId());
        parallelDeviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(mLocalCallInfo.getPhoneNumber());
        parallelDeviceInfo.setPhoneNumberList(phoneNumbers);
        List<ParallelDeviceInfo> parallelDeviceList = new ArrayList<>();
        parallelDeviceList.add(parallelDeviceInfo);
        participant.setParallelDeviceList(parallelDeviceList);
        return participant;
    }

    /**
     * Appends one participant per call party to the given list, preserving order, with every
     * device converted to a ParallelDeviceInfo; the party state is mapped by
     * MpCallUtils.callInfoStateToParticipantState. The party list must not be null.
     */
    private void getCallParticipant(List<CallPartyInfo> callPartyInfoList, List<Participant> participantList) {
        for (CallPartyInfo callPartyInfo : callPartyInfoList) {
            Participant participant = new Participant();
            participant.setAccountId(callPartyInfo.getAccountId());
            participant.setCallId(callPartyInfo.getCallId());
            participant.setParticipantType(callPartyInfo.getParticipantType());
            MpCallUtils.callInfoStateToParticipantState(callPartyInfo, participant);
            List<ParallelDeviceInfo> parallelDeviceList = new ArrayList<>();
            List<CallPartyDeviceInfo> deviceInfoList = callPartyInfo.getCallPartyDeviceInfos();
            for (CallPartyDeviceInfo deviceInfo : deviceInfoList) {
                ParallelDeviceInfo parallelDeviceInfo = new ParallelDeviceInfo();
                parallelDeviceInfo.setDeviceComId(deviceInfo.getDeviceComId());
                parallelDeviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(deviceInfo.getDeviceType()));
                parallelDeviceInfo.setPhoneNumberList(deviceInfo.getPhoneNumberList());
                parallelDeviceList.add(parallelDeviceInfo);
            }
            participant.setParallelDeviceList(parallelDeviceList);
            participantList.add(participant);
        }
    }

    /**
     * Builds callee-side parties from a join ack. Each participant with devices becomes a
     * non-caller party with a new call id and state 1. For devices [A, local, B] only A is kept;
     * for [local, B] nothing is kept and the participant is skipped.
     */
    private CallPartyList getCallPartyInfoList(List<Participant> participantList) {
        CallPartyList callPartyList = new CallPartyList();
        for (Participant participant : participantList) {
            List<ParallelDeviceInfo> parallelDeviceInfoList = participant.getParallelDeviceList();
            // skip participants without devices.
            if (MpCallUtils.isCollectionEmpty(parallelDeviceInfoList)) {
                continue;
            }
            String accountId = participant.getAccountId();
            CallPartyInfo callPartyInfo = new CallPartyInfo();
            callPartyInfo.setAccountId(accountId);
            callPartyInfo.setCaller(false);
            callPartyInfo.setCallId(MpCallUtils.getCallId());
            callPartyInfo.setState(1);
            List<CallPartyDeviceInfo> deviceInfoList = new CopyOnWriteArrayList<>();
            // Read once per participant; the local phone number found in the ack is written back
            // into this shared object.
            LocalCallInfo localCallInfo = getLocalCallInfo();
            // devices are collected until the local device is found; the local device is excluded.
            for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceInfoList) {
                String deviceComId = parallelDeviceInfo.getDeviceComId();
                if (TextUtils.isEmpty(deviceComId)) {
                    continue;
                }
                if (deviceComId.equals(localCallInfo.getDeviceComId())) {
                    List<String> phoneNumberList = parallelDeviceInfo.getPhoneNumberList();
                    if (phoneNumberList != null && phoneNumberList.size() > 0) {
                        localCallInfo.setPhoneNumber(phoneNumberList.get(0));
                    }
                    HwLogUtil.w(TAG, "getCallPartyInfo - exclude self.");
                    break;
                }
                CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
                callPartyDeviceInfo.setDeviceComId(deviceComId);
                DeviceTypeEnum deviceTypeEnum = parallelDeviceInfo.getDeviceType();
                // A missing device type falls back to UNKNOWN instead of failing.
                int deviceType = deviceTypeEnum != null ? deviceTypeEnum.value() : DeviceTypeEnum.UNKNOWN.value();
                callPartyDeviceInfo.setDeviceType(deviceType);
                callPartyDeviceInfo.setPhoneNumberList(parallelDeviceInfo.getPhoneNumberList());
                deviceInfoList.add(callPartyDeviceInfo);
            }

            if (deviceInfoList.isEmpty()) {
                HwLogUtil.w(TAG, "deviceInfoList is null");
                continue;
            }
            callPartyInfo.setCallPartyDeviceInfos(deviceInfoList);
            callPartyInfo.setParticipantType(participant.getParticipantType());
            callPartyList.add(callPartyInfo);
        }
        HwLogUtil.i(TAG, "getCallPartyInfoList is " + callPartyList);
        return callPartyList;
    }

    /**
     * Handles the answer to joinCall. It needs a pending valid mJoinParam, refuses with 507 while
     * any call session exists, and on reason 500 builds the callee session. Every path that
     * reaches the reason check clears mJoinParam at the end, so a new join can start.
     */
    public void notifyMpJoinAck(MpJoinAck mpJoinAck) {
        if (mpJoinAck == null || mpJoinAck.getRtnInfo() == null) {
            HwLogUtil.e(TAG, "notifyMpJoinAck mpJoinAck is null.");
            return;
        }
        if (mJoinParam == null || !mJoinParam.isValid()) {
            HwLogUtil.e(TAG, "notifyMpJoinAck mJoinParam is null.");
            return;
        }

        // has another call session, join is forbidden.
        Set<HwCallSession> callSessions = sCallManager.getCallSessions();
        final IMultiPartyJoinCallback multiPartyJoinCallback = mJoinParam.getMultiPartyJoinCallback();
        if (callSessions.size() > 0) {
            HwLogUtil.w(TAG, "already exist call session, forbid to join.");
            multiPartyJoinCallback.onMpJoin(507,
                    "already exist call session, forbid to join.", null);
            // clear current join session.
            mJoinParam = null;
            return;
        }

        // Reason 500 is the success path: callback, device query, rtx token request and event
        // listener registration follow in that order.
        if (mpJoinAck.getReasonCode() == 500) {
            MultiPartyCallSession mpCallSession = assembleJoinCallSession(mpJoinAck);
            if (mpCallSession != null) {
                multiPartyJoinCallback.onMpJoin(500, "", mpCallSession);
                queryMp(mpCallSession.getCallPartyList(), mpCallSession);
                sCallManager.getRtxToken(mpCallSession, 1);
                MediaEventHandler.addMediaEventListener(getInstance());
            } else {
                // When no session could be built the callback has already been told why, and the
                // server is sent MpTerminated for the room in the ack.
                triggerMpTerminated(mpJoinAck.getRtnInfo(), mpJoinAck.getSourceComId());
            }
        } else {
            // Any other reason code and description are passed to the callback unchanged.
            multiPartyJoinCallback.onMpJoin(mpJoinAck.getReasonCode(), mpJoinAck.getReasonDescription(), null);
        }

        // clear current join session.
        mJoinParam = null;
    }

    /**
     * Returns null after reporting 508 to the join callback when the ack lists no participants, or
     * 10 when the ack's rtn supplier does not match the local rtx type.
     */
    private MultiPartyCallSession assembleJoinCallSession(MpJoinAck mpJoinAck) {
        List<Participant> participantList = mpJoinAck.getParticipantList();
        if (participantList == null || participantList.isEmpty()) {
            HwLogUtil.e(TAG, "participantList is null or empty.");
            mJoinParam.getMultiPartyJoinCallback().onMpJoin(
                    508, "participantList is null or empty.", null);
            return null;
        }
        // rtx type must be match.
        int localRtxType = RtxEngineManager.getInstance().getLocalRtxTypeForMp();
        if (localRtxType != RtnSupplier.convertRtnSupplier(mpJoinAck.getRtnInfo().getRtnSupplier())) {
            HwLogUtil.e(TAG, "not surpport rtxType.");
            mJoinParam.getMultiPartyJoinCallback().onMpJoin(10,
                    "not surpport rtxType.", null);
            return null;
        }

        // Reset before getCallPartyInfoList, which draws each party's call id from
        // MpCallUtils.getCallId.
        MpCallUtils.initCallId();
        MultiPartyCallSession mpCallSession = new MultiPartyCallSession(mJoinParam.getMediaType().getValue(),
                null, null);
        mpCallSession.setCallRole(HwCallSession.CallRole.CALLEE);
        mpCallSession.setSourceComId(mpJoinAck.getSourceComId());
        mpCallSession.setRoomId(mpJoinAck.getRtnInfo().getBcId());
        mpCallSession.setTraceId(mJoinParam.getTraceId());
        mpCallSession.setGroupId(mJoinParam.getGroupId());
        mpCallSession.setCallPartyList(getCallPartyInfoList(participantList));
        mpCallSession.setRoomRtxType(localRtxType);
        // The session is registered and set to state 5 before the local encryption info is added.
        sCallManager.addCallSession(mpCallSession);
        mpCallSession.setState(5);
        mpCallSession.addLocalSafeEncryptInfo();
        return mpCallSession;
    }

    /**
     * notifyMpApply
     *
     * @param mpCallSession session
     * @param mpApplyAck parameters
     */
    public void notifyMpApply(MultiPartyCallSession mpCallSession, MpApplyAck mpApplyAck) {
        // Only screen-share requests and exits are passed on; other apply types are ignored.
        if (mpApplyAck == null) {
            HwLogUtil.e(TAG, "notifyMpApply mpApplyAck is null.");
            return;
        }
        switch (mpApplyAck.getApplyType()) {
            case REQUIRE_SCREEN_SHARE:
                for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
                    listener.onApplyScreenShare(mpCallSession, mpApplyAck.getReasonCode(),
                            mpApplyAck.getReasonDescription());
                }
            break;
            case EXIT_SCREEN_SHARE:
                for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
                    listener.onExitScreenShare(mpCallSession, mpApplyAck.getReasonCode(),
                            mpApplyAck.getReasonDescription());
                }
            break;
            default:
                break;
        }
    }

    /**
     * mpQueryRsp
     *
     * @param mpQueryAck parameters
     */
    public void onMpQueryRsp(MpQueryAck mpQueryAck) {
        // The callback is removed as it is read, so it fires at most once per token; answers with
        // no stored callback are ignored.
        if (mpQueryAck == null) {
            return;
        }
        IMultiPartyQueryCallback queryCallback = mQueryCallBacks.remove(mpQueryAck.getMpQueryToken());
        if (queryCallback != null) {
            MultiPartyCallQueryRsp multiPartyCallQueryRsp = new MultiPartyCallQueryRsp();
            multiPartyCallQueryRsp.setParticipantList(mpQueryAck.getParticipantList());
            multiPartyCallQueryRsp.setTraceId(mpQueryAck.getTraceId());
            multiPartyCallQueryRsp.setReasonCode(mpQueryAck.getReasonCode());
            HwLogUtil.i(TAG, "onQueryResponse multiPartyCallQueryRsp " + multiPartyCallQueryRsp);
            queryCallback.onQueryResponse(multiPartyCallQueryRsp);
        }
    }

    /**
     * Init method
     *
     * @param context context to use
     */
    public void init(Context context) {
        // Registration is posted to the main looper, so it happens after init returns, on the same
        // thread as the handler's timeouts.
        HwLogUtil.i(TAG, "MultiPartyCallManager init");
        mHandler.post(() -> {
            MultiPartyMessageManager.getInstance().init(MessageReceiverHandler.getInstance());
            MpcExHandler.getInstance().init();
            CallManager.getInstance().addCallStateChangedListener(MultiPartyCallManager.this);
        });
    }

    /**
     * Marks the session as alerting through CallManager with state 3.
     */
    public void onAlerting(MultiPartyCallSession mpCallSession) {
        sCallManager.setCallState(mpCallSession, 3);
    }

    /**
     * Updates one party's state and tells listeners with its call id. A repeated state is ignored,
     * so removeCallParty on a party already in state 7 sends no second notice.
     */
    public void onCallPartyStateChange(int state,
            CallPartyInfo callPartyInfo, MultiPartyCallSession mpCallSession) {
        HwLogUtil.i(TAG,
                "onCallPartyStateChange newState=" + HwCallSession.stateToString(state)
                        + ", callPartyInfo=" + callPartyInfo);
        if (callPartyInfo == null) {
            return;
        }

        if (state == callPartyInfo.getState()) {
            return;
        }

        // Surfaces cached for the party's call id are cleared before listeners learn it is gone.
        if (state == 7) {
            mpCallSession.clearRemoteSurfaceCache(callPartyInfo.getCallId());
        }
        callPartyInfo.setState(state);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onCallPartyStateChange(state, callPartyInfo.getCallId(), mpCallSession);
        }
    }

    /**
     * Removes the multiPartyChangeListener
     *
     * @param listener the listener to remove
     * @return whether the listener is successfully removed
     */
    public boolean removeMultiPartyChangeListener(IMultiPartyChangeListener listener) {
        return mMultiPartyChangeListeners.remove(listener);
    }

    /**
     * switch multi call end
     *
     * @param result result
     * @param multiCallSession session
     * @param reasonCode reason code
     */
    public void onSwitchToMultiCall(int result, MultiPartyCallSession multiCallSession, int reasonCode) {
        // Listeners hear every result; only a nonzero result is also reported as fault 76, with
        // trace id 0 when the session is null.
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onSwitchToMultiCall(result, multiCallSession, reasonCode);
        }
        String reasonDesc = MpConstants.MpReasonCode.getReasonDesc(result);
        if (result != 0) {
            // report fault event.
            reportFaultEvent(76,
                    result, reasonDesc, true, multiCallSession != null ? multiCallSession.getTraceId() : 0);
        }
    }

    /**
     * notify switching room
     *
     * @param mpCallSession session
     */
    public void onSwitchingRoom(MultiPartyCallSession mpCallSession) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onSwitchingRoom(mpCallSession);
        }
    }

    /**
     * cancelInvite
     *
     * @param mpCallSession session
     * @param cancelInviteCallPartyList party list
     * @return send result
     */
    public int cancelInvite(MultiPartyCallSession mpCallSession, List<CallPartyInfo> cancelInviteCallPartyList) {
        // Returns the send result; the participant list is cached under the request number only
        // when the send returned 0, so an answer can be matched to it.
        List<Participant> participantList = new ArrayList<>();
        getCallParticipant(cancelInviteCallPartyList, participantList);
        MpCancelInvite mpCancelInvite = assembleCancelInvite(mpCallSession, participantList);
        int ret = MultiPartyMessageManager.sendMpCancelInvite(mpCancelInvite);
        if (ret == 0) {
            mpCallSession.cacheCancelInviteParticipants(mpCancelInvite.getReqNum(), participantList);
        }

        return ret;
    }

    /**
     * onCancelInvite
     *
     * @param mpCallSession session
     * @param resultCode result
     * @param cancelInviteCallPartyList party list
     */
    public void onCancelInvite(MultiPartyCallSession mpCallSession, int resultCode,
            List<CallPartyInfo> cancelInviteCallPartyList) {
        // Listeners receive call ids rather than party objects; a null list gives an empty id
        // list.
        List<String> callIdList = new ArrayList<>();
        if (cancelInviteCallPartyList != null) {
            for (CallPartyInfo callPartyInfo : cancelInviteCallPartyList) {
                callIdList.add(callPartyInfo.getCallId());
            }
        }
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onCancelInvite(mpCallSession, resultCode, callIdList);
        }
    }

    private MpCancelInvite assembleCancelInvite(MultiPartyCallSession mpCallSession,
            List<Participant> participantList) {
        // Reuses the session's trace id instead of drawing a new one, so the cancel joins the
        // call's existing trace.
        MpCancelInvite mpCancelInvite = new MpCancelInvite();
        mpCancelInvite.setParticipants(participantList);

        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(mpCallSession.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(mpCallSession.getRoomRtxType()));
        mpCancelInvite.setRtnInfo(rtnInfo);

        final String deviceComId = mLocalCallInfo.getDeviceComId();
        mpCancelInvite.setSourceComId(mpCallSession.getSourceComId());
        mpCancelInvite.setFromComId(deviceComId);
        mpCancelInvite.setTraceId(mpCallSession.getTraceId());
        return mpCancelInvite;
    }

    /**
     * notify audio mute
     *
     * @param mpCallSession session
     * @param isAudioMute is audio mute
     * @param reasonCode reason code
     * @param reasonDesc reason description
     */
    public void notifyMuteAudio(MultiPartyCallSession mpCallSession, boolean isAudioMute,
        int reasonCode, String reasonDesc) {
        // Local mute result, passed to listeners as received.
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onMuteAudio(mpCallSession, isAudioMute, reasonCode, reasonDesc);
        }
    }

    /**
     * remote notify audio mute
     *
     * @param mpCallSession session
     * @param callId call id
     * @param isAudioMute is audio mute
     */
    public void notifyRemoteMuteAudio(MultiPartyCallSession mpCallSession, String callId,
            boolean isAudioMute) {
        // Remote mute changes arrive here already mapped to the party's call id by
        // onUserMuteAudio.
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteMuteAudio(mpCallSession, callId, isAudioMute);
        }
    }

    /**
     * notify enable local video
     *
     * @param mpCallSession session
     * @param enableLocalVideo is enable local video
     * @param reasonCode reason code
     * @param reason reason
     */
    public void notifyEnableLocalVideo(MultiPartyCallSession mpCallSession, boolean enableLocalVideo,
        int reasonCode, String reason) {
        // Local video enable result, passed to listeners as received.
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onEnableLocalVideo(mpCallSession, enableLocalVideo, reasonCode, reason);
        }
    }

    /**
     * remote notify enable local video
     *
     * @param mpCallSession session
     * @param callId call id
     * @param enableLocalVideo is enable local video
     */
    public void notifyRemoteEnableLocalVideo(MultiPartyCallSession mpCallSession, String callId,
            boolean enableLocalVideo) {
        // Remote video changes arrive here already mapped to the party's call id by
        // onUserEnableLocalVideo.
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteEnableLocalVideo(mpCallSession, callId, enableLocalVideo);
        }
    }

    /**
     * notify call duration update
     *
     * @param mpCallSession session
     * @param callDuration call duration
     */
    public void notifyCallDurationUpdate(MultiPartyCallSession mpCallSession, int callDuration) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onCallDurationUpdate(mpCallSession, callDuration);
        }
    }

    /**
     * onAddParty
     *
     * @param newCallPartyInfoList new party call info
     * @param mpCallSession session
     * @param resultCode reason code
     */
    public void onAddParty(List<CallPartyInfo> newCallPartyInfoList, MultiPartyCallSession mpCallSession,
            int resultCode) {
        // The description is looked up from the result code and passed to listeners; a nonzero
        // code is also reported as fault 75, flagged with whether this side is the caller.
        String resultDesc = MpConstants.MpReasonCode.getReasonDesc(resultCode);
        HwLogUtil.i(TAG, "onAddParty result=" + resultCode + ", desc= " + resultDesc);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onAddParty(newCallPartyInfoList, mpCallSession, resultCode, resultDesc);
        }
        if (resultCode != 0) {
            MultiPartyCallManager.reportFaultEvent(75, resultCode,
                resultDesc, mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER,
                mpCallSession.getTraceId());
        }
    }

    /**
     * onRemoteAddCallParty
     *
     * @param allCallPartyList party list
     * @param mpCallSession session
     */
    public void onRemoteAddCallParty(List<CallPartyInfo> allCallPartyList, MultiPartyCallSession mpCallSession) {
        HwLogUtil.i(TAG, "onRemoteAddCallParty newCallPartyInfoList=" + allCallPartyList);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteAddCallParty(allCallPartyList, mpCallSession);
        }
    }

    /**
     * Keeps one party per call party id: the first one wins unless a later duplicate is in state
     * 11, which replaces it. For [x in 5, x in 11, y in 5] the result is x in 11 and y. Order
     * follows HashMap iteration, not the input, and parties with a null id collapse into one.
     */
    public void removeDuplicateCallParty(List<CallPartyInfo> allCallPartyList) {
        Map<String, CallPartyInfo> tempCallPartyMap = new HashMap<>();
        for (CallPartyInfo callPartyInfo : allCallPartyList) {
            CallPartyInfo map = tempCallPartyMap.get(callPartyInfo.getCallPartyId());
            if (map == null) {
                tempCallPartyMap.put(callPartyInfo.getCallPartyId(), callPartyInfo);
            } else if (callPartyInfo.getState() == 11) {
                tempCallPartyMap.put(callPartyInfo.getCallPartyId(), callPartyInfo);
            }
        }
        allCallPartyList.clear();
        allCallPartyList.addAll(tempCallPartyMap.values());
    }

    /**
     * Removes from the given list every party already in the session's list, using CallPartyInfo
     * equality; an empty list or null session leaves it unchanged.
     */
    public void removeDuplicateCallParty(List<CallPartyInfo> allCallPartyList, MultiPartyCallSession session) {
        if (MpCallUtils.isCollectionEmpty(allCallPartyList) || session == null) {
            return;
        }
        List<CallPartyInfo> tempCallPartyList = session.getCallPartyList();
        if (tempCallPartyList == null) {
            HwLogUtil.e(TAG, "mpCallSession with null callaPartyList, " + session);
            return;
        }
        allCallPartyList.removeAll(tempCallPartyList);
    }

    /**
     * onRemoteSwitchToMultiCall
     *
     * @param mpCallSession session
     */
    public void onRemoteSwitchToMultiCall(MultiPartyCallSession mpCallSession) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteSwitchToMultiCall(mpCallSession);
        }
    }

    /**
     * onRemoteVideoStatusUpdated
     *
     * @param session session
     * @param uid user id
     * @param action video status
     */
    @Override
    public void onRemoteVideoStatusUpdated(HwCallSession session, String uid,
            RtxConstants.MpRemoteVideoActionEnum action) {
        // Media events name a device com id; it is mapped to the owning party's call id, and
        // events for unknown devices are dropped.
        HwLogUtil.i(TAG,
                "onRemoteVideoStatusUpdated userId=" + MoreStrings.maskPhoneNumber(uid)
                        + ", action=" + action);
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }

        CallPartyInfo callPartyInfo = ((MultiPartyCallSession) session).getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onRemoteVideoStatusUpdated callPartyInfo is null");
            return;
        }

        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteVideoStatusUpdated(session, callPartyInfo.getCallId(), action);
        }
    }

    /**
     * onLocalVideoSubscribe
     *
     * @param session session
     * @param callId call id
     * @param streamId stream id
     * @param result result
     * @param description description
     */
    public void onLocalVideoSubscribe(MultiPartyCallSession session, String callId, String streamId, int result,
            String description) {
        // Events without a call id are dropped.
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onLocalVideoSubscribe callId=" + callId);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onVideoSubscribe(session, callId, streamId, result, description);
        }
    }

    /**
     * onLocalAudioSubscribe
     *
     * @param session session
     * @param callId call id
     * @param result result
     * @param description description
     */
    public void onLocalAudioSubscribe(MultiPartyCallSession session, String callId, int result,
            String description) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onLocalAudioSubscribe callId=" + callId);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onAudioSubscribe(session, callId, result, description);
        }
    }

    /**
     * onRemotePublishVideo
     *
     * @param session session
     * @param callId call id
     * @param streamCount stream count
     * @param videoPublishInfos video publish info array
     */
    public void onRemotePublishVideo(MultiPartyCallSession session, String callId, int streamCount,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
        // Converts each engine publish record into a VideoPublishInfo, skipping null entries. A
        // stream that is no longer published has its cached surface cleared before listeners see
        // the list; streamCount is passed through unchanged.
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onRemotePublishVideo callId=" + callId);
        if (videoPublishInfos == null || videoPublishInfos.length == 0) {
            HwLogUtil.w(TAG, "onRemotePublishVideo return videoPublishInfos is null");
            return;
        }
        List<VideoPublishInfo> videoPublishInfoList = new ArrayList<>();
        for (RtxPublishAndSubscribeInfo.VideoPublishInfo videoPublishInfo : videoPublishInfos) {
            if (videoPublishInfo == null) {
                continue;
            }
            VideoPublishInfo publishInfo = new VideoPublishInfo();
            publishInfo.setStreamId(videoPublishInfo.getStreamId());
            publishInfo.setServiceType(videoPublishInfo.getServiceType());
            boolean isPublish = videoPublishInfo.isPublish();
            publishInfo.setPublish(isPublish);
            if (!isPublish) {
                session.clearRemoteSurfaceCache(callId, videoPublishInfo.getStreamId());
            }
            publishInfo.setWidth(videoPublishInfo.getWidth());
            publishInfo.setHeight(videoPublishInfo.getHeight());
            publishInfo.setFrameRate(videoPublishInfo.getFrameRate());
            // The stream level is taken from the engine's high/low stream flag.
            publishInfo.setStreamLevel(videoPublishInfo.getHighLowStreamFlag());
            videoPublishInfoList.add(publishInfo);
        }

        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemotePublishVideo(session, callId, streamCount, videoPublishInfoList);
        }
    }

    /**
     * onRemotePublishAudio
     *
     * @param session session
     * @param callId call id
     * @param streamCount stream count
     * @param audioPublishInfos audio publish info array
     */
    public void onRemotePublishAudio(MultiPartyCallSession session, String callId, int streamCount,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
        // Like onRemotePublishVideo but carries only stream id and publish flag, with no surface
        // cache handling; a null or empty array is dropped without a log.
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onRemotePublishAudio callId=" + callId);
        if (audioPublishInfos == null || audioPublishInfos.length == 0) {
            return;
        }
        List<AudioPublishInfo> audioPublishInfoList = new ArrayList<>();
        for (RtxPublishAndSubscribeInfo.AudioPublishInfo audioPublishInfo : audioPublishInfos) {
            AudioPublishInfo publishInfo = new AudioPublishInfo();
            publishInfo.setStreamId(audioPublishInfo.getStreamId());
            publishInfo.setPublish(audioPublishInfo.isPublish());
            audioPublishInfoList.add(publishInfo);
        }
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemotePublishAudio(session, callId, streamCount, audioPublishInfoList);
        }
    }

    /**
     * setCallDisconnect
     *
     * @param mpCallSession session
     * @param reason reason
     */
    public void setCallDisconnect(MultiPartyCallSession mpCallSession, int reason) {
        // Teardown order: leave the origin room if a switch is still pending, leave the session
        // room, remove a switching origin session and tell CallManager, cancel the remote-leave
        // timer, set the cause, move to state 7, unregister the session and free its room object
        // id.
        if (mpCallSession == null) {
            return;
        }
        // In state 11 the two-party room is still joined until handleTpCallLeaved marks it left,
        // so it has to be left here.
        if (mpCallSession.getState() == 11
                && !mpCallSession.isLeavedTpRoom()) {
            sMediaManager.leaveRoom();
        }
        mpCallSession.leaveRoom();

        // the origin call session that is being switched is removed as well.
        HwCallSession tpcallSession = sCallManager.getCallSessionByRoomId(mpCallSession.getRoomId(), false);
        if (tpcallSession != null && tpcallSession.getState() == 11) {
            sCallManager.removeCallSession(tpcallSession);
            sCallManager.onSwitchMultiCall(tpcallSession);
            HwLogUtil.i(TAG, "setCallDisconnect tpcallSession is clearing");
        }
        mHandler.removeMessages(WAIT_REMOTE_LEAVE_TIMEOUT);

        mpCallSession.setDisconnectCause(reason);
        sCallManager.setCallState(mpCallSession, 7);
        sCallManager.removeCallSession(mpCallSession);

        sMpMessageManager.objIdFree(mpCallSession.getRoomId());
        // While other sessions remain, only this session's party list is cleared; the event
        // listener, call ids and timers stay in place for them.
        if (sCallManager.getCallSessions().size() > 0) {
            List<CallPartyInfo> callPartyInfoList = mpCallSession.getCallPartyList();
            if (callPartyInfoList != null) {
                callPartyInfoList.clear();
            }
            return;
        }

        // Last session gone: stop listening to media events, reset call ids and cancel every party
        // timer.
        MediaEventHandler.removeMediaEventListener(this);
        MpCallUtils.initCallId();

        mTimerTaskService.stopAllTask();
    }

    /**
     * Null until setLocalCallInfo has run.
     */
    public LocalCallInfo getLocalCallInfo() {
        return mLocalCallInfo;
    }

    /**
     * Reads configuration again on every call and replaces the object, so changes made to the
     * previous object, such as the phone number written by getCallPartyInfoList, are lost.
     */
    public void setLocalCallInfo() {
        String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        String phoneNumber = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        mLocalCallInfo = new LocalCallInfo(deviceComId, CALLER_PHONE_NUMBER_MASK, accountId, phoneNumber);
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        String deviceModel = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 17);
        mLocalCallInfo.setDeviceType(deviceType);
        mLocalCallInfo.setDeviceModel(deviceModel);
    }

    /**
     * Tells toComId that this device ends the call in the given room with reason 995. The room's
     * object id is freed whatever the send result, and a null rtnInfo does nothing.
     */
    public void triggerMpTerminated(RtnInfo rtnInfo, String toComId) {
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "triggerMpTerminated rtnInfo is null.");
            return;
        }
        MpTerminated mpTerminated = new MpTerminated();
        String selfComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        mpTerminated.setFromComId(selfComId);
        mpTerminated.setSourceComId(toComId);
        mpTerminated.setRtnInfo(rtnInfo);
        mpTerminated.setReasonCode(995);
        int ret = MultiPartyMessageManager.sendMpTerminated(mpTerminated);
        if (ret != SETUP_SUCCESS) {
            HwLogUtil.e(TAG, "sendMpTerminated fail " + ret);
        }
        sMpMessageManager.objIdFree(rtnInfo.getBcId());
    }

    /**
     * startTimerTask
     *
     * @param callPartyInfos party list
     * @param roomId room id
     */
    public void startTimerTask(Collection<? extends CallPartyInfo> callPartyInfos, String roomId) {
        // for call party is null and roomid is null
        if (MpCallUtils.isCollectionEmpty(callPartyInfos) || TextUtils.isEmpty(roomId)) {
            return;
        }
        HwLogUtil.i(TAG, "startTimerTask:" + callPartyInfos.toString() + ", roomId = " + roomId, true);
        List<Pair<ParticipantType, String>> participantIdList = getParticipantIdList(callPartyInfos);
        mTimerTaskService.startTask(participantIdList, roomId);
    }

    /**
     * stopTimerTask
     *
     * @param callPartyInfo party info
     * @param roomId room id
     */
    public void stopTimerTask(CallPartyInfo callPartyInfo, String roomId) {
        // A null party is ignored; onUserJoined calls this once a party's device is in the room.
        if (callPartyInfo == null) {
            return;
        }
        HwLogUtil.i(TAG, "stopTimerTask:" + callPartyInfo, true);
        mTimerTaskService.stopTask(callPartyInfo.getCallPartyId(), roomId);
    }

    /**
     * waitForRemoteLeaved
     *
     * @param mpCallSession session
     */
    public void waitForRemoteLeaved(MultiPartyCallSession mpCallSession) {
        // The message holds no session, so its expiry leaves whatever room the media manager is
        // in; each call queues another message, and removeMessages cancels them all.
        if (mpCallSession == null) {
            return;
        }
        HwLogUtil.i(TAG, "wait for remote leaved");
        Message msg = Message.obtain();
        msg.what = WAIT_REMOTE_LEAVE_TIMEOUT;
        mHandler.sendMessageDelayed(msg, WAIT_REMOTE_LEAVE_DELAY);
    }

    /**
     * check need release call
     *
     * @param tempCallPartyList party list
     * @param mpCallSession session
     */
    private void checkNeedReleaseCall(List<CallPartyInfo> tempCallPartyList, MultiPartyCallSession mpCallSession) {
        boolean needReleaseCall = true;
        if (!tempCallPartyList.isEmpty()) {
            if (mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER) {
                needReleaseCall = false;
            } else {
                int state = mpCallSession.getState();
                HwLogUtil.d(TAG, "checkNeedReleaseCall state:" + state);
                if (state == 5
                        || state == 11
                        || state == 12) {
                    needReleaseCall = false;
                } else {
                    for (CallPartyInfo callPartyInfo : tempCallPartyList) {
                        state = callPartyInfo.getState();
                        HwLogUtil.d(TAG, "checkNeedReleaseCall call party state:" + state);
                        if (state == 5
                                || state == 11
                                || state == 12) {
                            needReleaseCall = false;
                            break;
                        }
                    }
                }
            }
        }
        HwLogUtil.i(TAG, "checkNeedReleaseCall needReleaseCall:" + needReleaseCall);
        if (needReleaseCall) {
            // Release sends MpTerminated 995, disconnects with reason 3 and drops the session from
            // MpcExHandler.
            mpCallSession.sendMpTerminated(995);
            setCallDisconnect(mpCallSession, 3);
            MpcExHandler.getInstance().removeCallSession(mpCallSession, "NoPatner");
        }
    }

    /**
     * remove party
     *
     * @param mpCallSession call session
     * @param callPartyInfo call info
     * @param reason reason
     */
    public void removeCallParty(MultiPartyCallSession mpCallSession, CallPartyInfo callPartyInfo, int reason) {
        // Marks the party as state 7 first, which clears its surfaces and notifies listeners, then
        // removes it from the session's party list, deletes each of its devices from the media
        // room and checks whether the call must end.
        if (mpCallSession == null || callPartyInfo == null) {
            HwLogUtil.e(TAG, "removeCallParty invalid params");
            return;
        }

        callPartyInfo.setDisconnectCause(reason);
        onCallPartyStateChange(7, callPartyInfo, mpCallSession);
        List<CallPartyInfo> tempCallPartyList = mpCallSession.getCallPartyList();
        tempCallPartyList.remove(callPartyInfo);
        if (callPartyInfo.getCallPartyDeviceInfos() != null) {
            for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyInfo.getCallPartyDeviceInfos()) {
                sMediaManager.deleteRmtUser(callPartyDeviceInfo.getDeviceComId());
            }
        }
        checkNeedReleaseCall(tempCallPartyList, mpCallSession);
    }

    @Override
    public void onUserJoined(HwCallSession session, String uid, String peerRtnUserId, int reason) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        final MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.e(TAG, "onUserJoined: no call party info");
            return;
        }
        String localRtnUserId = mpCallSession.getRemoteRtnUserId(uid);
        if (!TextUtils.isEmpty(localRtnUserId) && localRtnUserId.equals(peerRtnUserId)) {
            HwLogUtil.e(TAG, "remote has not leaved origin tpCall room");
            return;
        }
        mpCallSession.addRemoteRtnUserId(uid, peerRtnUserId);
        if (mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            sCallManager.setCallState(session, 5);
        }
        callPartyInfo.removeOtherDeviceInfo(uid);
        onCallPartyStateChange(5, callPartyInfo, mpCallSession);
        stopTimerTask(callPartyInfo, mpCallSession.getRoomId());
    }

    @Override
    public void onUserOffline(HwCallSession session, String uid, int reasonCode) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        final MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        if (mpCallSession.getState() == 11) {
            handleTpCallOffline(mpCallSession, uid, reasonCode);
            return;
        }

        final CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo != null && callPartyInfo.getState() != 5) {
            HwLogUtil.w(TAG, "receive not active call party offline, ignore. call party: " + callPartyInfo);
            return;
        }

        // origin tpCallParty leaveRoom, still in call, don't removeCallParty(for tpcall to mp situation).
        if (callPartyInfo != null && callPartyInfo.isOriginTpCallParty()
                && reasonCode == 0
                && callPartyInfo.getState() == 5) {
            HwLogUtil.i(TAG, "receive origin tpCallParty leave room, don't delete callParty, "
                + callPartyInfo, true);
            // State 11 marks the party as waiting; the delayed check deletes it only if it is
            // still waiting and the session is still in state 5 when the time runs out.
            callPartyInfo.setState(11);
            mHandler.postDelayed(() -> {
                if (callPartyInfo.getState() == 11
                        && mpCallSession.getState() == 5) {
                    sendDelParty(mpCallSession, uid);
                    removeCallParty(mpCallSession, callPartyInfo, 3);
                }
            }, WAIT_SWITCH_TIME);
            return;
        }

        // Unknown devices also reach checkDelCallParty here, which still matches the local device;
        // other reason codes change nothing apart from the report below.
        if (reasonCode == 0
                || reasonCode == 1) {
            HwLogUtil.i(TAG, "onUserOffline uid:" + MoreStrings.maskPhoneNumber(uid)
                            + ", reason:" + Constants.OfflineCode.values()[reasonCode].name(), true);
            checkDelCallParty(uid, mpCallSession, reasonCode != 0);
        }
        // A drop (reason 1) is also reported as fault 57.
        if (reasonCode == 1) {
            // report fault event.
            reportFaultEvent(57,
                    reasonCode, "no media user offline", mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER,
                    mpCallSession.getTraceId());
        }
    }

    /**
     * The local device going offline ends the whole call: a drop is sent as MpTerminated 994, any
     * other quit as 995, before teardown. Any other device is handled as a single party.
     */
    private void checkDelCallParty(String uid, MultiPartyCallSession mpCallSession, boolean isRemoteDrop) {
        // the local device went offline: terminate the whole call.
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (!TextUtils.isEmpty(uid) && uid.equals(localDeviceComId)) {
            if (isRemoteDrop) {
                mpCallSession.sendMpTerminated(994);
            } else {
                mpCallSession.sendMpTerminated(995);
            }
            setCallDisconnect(mpCallSession, SETUP_FAIL);
        } else {
            deleteCallParty(uid, mpCallSession, isRemoteDrop);
        }
    }

    /**
     * A drop disconnects the party at once with reason 15; a normal quit uses reason 3 after
     * WAIT_TERMINATED_TIMEOUT, and setCallPartyDisconnect then re-checks that the party is still
     * the same one.
     */
    private void deleteCallParty(String uid, MultiPartyCallSession mpCallSession, boolean isRemoteDrop) {
        int reason = isRemoteDrop ? 15 : 3;
        final CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.e(TAG, "deleteCallParty: callPartyInfo is null");
        } else {
            if (isRemoteDrop) {
                setCallPartyDisconnect(mpCallSession, callPartyInfo, uid, reason);
            } else {
                // a normal quit is handled after a delay.
                mHandler.postDelayed(() -> {
                    setCallPartyDisconnect(mpCallSession, callPartyInfo, uid, reason);
                }, WAIT_TERMINATED_TIMEOUT);
            }
        }
    }

    @Override
    public void onMuteAudio(HwCallSession session, boolean isAudioMute, int reasonCode, String reasonDesc) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        notifyMuteAudio((MultiPartyCallSession) session, isAudioMute, reasonCode, reasonDesc);
    }

    @Override
    public void onEnableLocalVideo(HwCallSession session, boolean enableLocalVideo,
            int reasonCode, String reason) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        notifyEnableLocalVideo((MultiPartyCallSession) session, enableLocalVideo, reasonCode, reason);
    }

    @Override
    public void onUserMuteAudio(HwCallSession session, String uid, boolean muted) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            return;
        }
        notifyRemoteMuteAudio(mpCallSession, callPartyInfo.getCallId(), muted);
    }

    @Override
    public void onUserEnableLocalVideo(HwCallSession session, String uid, boolean enabled) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            return;
        }
        notifyRemoteEnableLocalVideo(mpCallSession, callPartyInfo.getCallId(), enabled);
    }

    @Override
    public void onAudioSubscribe(HwCallSession session, String uid, int result, String description) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onAudioSubscribe userId=" + MoreStrings.maskPhoneNumber(uid)
                        + ", result=" + result + ", desc=" + description);
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onAudioSubscribe callPartyInfo is null");
            return;
        }

        onLocalAudioSubscribe(mpCallSession, callPartyInfo.getCallId(), result, description);
    }

    @Override
    public void onVideoSubscribe(HwCallSession session, String uid, String streamId, int result, String description) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onVideoSubscribe userId=" + MoreStrings.maskPhoneNumber(uid)
                + ", streamId = " + streamId + ", result=" + result + ", desc=" + description);
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onVideoSubscribe callPartyInfo is null");
            return;
        }

        onLocalVideoSubscribe(mpCallSession, callPartyInfo.getCallId(), streamId, result, description);
    }

    @Override
    public void onUserPublishAudio(HwCallSession session, String uid,
            int streamCount, RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onUserPublishAudio userId=" + MoreStrings.maskPhoneNumber(uid)
                + ", streamCount=" + streamCount);
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onUserPublishAudio callPartyInfo is null");
            return;
        }

        onRemotePublishAudio(mpCallSession, callPartyInfo.getCallId(), streamCount, audioPublishInfos);
    }

    @Override
    public void onUserPublishVideo(HwCallSession session, String uid,
            int streamCount, RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onUserPublishVideo userId=" + MoreStrings.maskPhoneNumber(uid)
                + ", streamCount=" + streamCount + ", videoPublishInfos=" + Arrays.toString(videoPublishInfos));
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onUserPublishVideo callPartyInfo is null");
            return;
        }

        onRemotePublishVideo(mpCallSession, callPartyInfo.getCallId(), streamCount, videoPublishInfos);
    }

    @Override
    public void onMediaNegotiationEnd(HwCallSession session, int result, int type) {
        HwLogUtil.i(TAG, "onMediaNegotiationEnd codecType=" + result + ", streamCount=" + type);
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        onMediaNegotiationEnd((MultiPartyCallSession) session, result, type);
    }

    /**
     * Notifies listeners of the media negotiation end.
     *
     * @param session session
     * @param result codec type.
     * @param type Number of streams.
     */
    public void onMediaNegotiationEnd(MultiPartyCallSession session, final int result, final int type) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onMediaNegotiationEnd(session, result, type);
        }
    }

    @Override
    public void onJoinRoom(HwCallSession session, String roomId, int result, String msg) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        if (result == SETUP_SUCCESS) {
            mpCallSession.setInRoom(true);
            sCallManager.onSetupLocalSurface();
            if (mpCallSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
                sCallManager.setCallState(mpCallSession, 5);
                List<CallPartyInfo> callPartyInfoList = mpCallSession.getCallPartyList();
                for (CallPartyInfo callPartyInfo : callPartyInfoList) {
                    callPartyInfo.setBeforeJoined(callPartyInfo.getState() == 5);
                }
            }
        } else {
            mpCallSession.terminate("join room fail");
            setCallDisconnect(mpCallSession, SETUP_FAIL);
            // report fault event.
            reportFaultEvent(55, 1006, "join room fail",
                    mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER,
                    mpCallSession.getTraceId());
        }
    }

    @Override
    public void onLeaveRoom(HwCallSession session, String roomId, int result, String msg) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        // In state 11 this is the end of leaving the two-party room: the session's dup-audio
        // setting is applied and the switch continues in handleTpCallLeaved.
        if (mpCallSession.getState() == 11) {
            sMediaManager.setUseDupAudio(session.isEnableDupAudio());
            handleTpCallLeaved(mpCallSession);
            return;
        }
        // A failed leave still tears the call down with MpTerminated 995.
        if (result != SETUP_SUCCESS) {
            mpCallSession.sendMpTerminated(995);
            setCallDisconnect(mpCallSession, SETUP_FAIL);
        }
        // A pending third incoming call is released from waiting; if it was accepted, the last
        // video encoder setting is restored, the join flag is reset and the call is accepted with
        // this session's media type.
        if (mpCallSession.getIsThirdIncomingNeedWait()) {
            mpCallSession.setIsThirdIncomingNeedWait(false);
            if (mpCallSession.getIsThirdIncomingAccepted()) {
                sMediaManager.setVideoEncoderWithLastValue();
                mpCallSession.setStartJoinRoom(false);
                mpCallSession.accept(session.getMediaType());
            }
        }
    }

    @Override
    public void onCreateRoom(HwCallSession session,
        String userName, String channelName, int result, String msg) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        final MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        if (result == SETUP_SUCCESS || result == RTC_RESULT_EXIST) {
            onCreateRoomSuccess(userName, mpCallSession);
        } else {
            onCreateRoomFail(mpCallSession);
        }
    }

    @Override
    public void onError(HwCallSession session, int type) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.e(TAG, "onError mpCallSession=" + mpCallSession);
        mpCallSession.terminate("rtx error");
        setCallDisconnect(mpCallSession, SETUP_FAIL);
        // report fault event.
        reportFaultEvent(66, type, "rtx error",
                mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER,
                mpCallSession.getTraceId());
    }

    @Override
    public void onWarning(HwCallSession session, int type) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.w(TAG, "onWarning mpCallSession=" + mpCallSession);
        mpCallSession.terminate("rtx warning");
        setCallDisconnect(mpCallSession, SETUP_FAIL);
        // report fault event.
        reportFaultEvent(66, type, "rtx warn",
                mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER,
                mpCallSession.getTraceId());
    }

    @Override
    public void onCallStateChanged(int state, HwCallSession callSession) {
        if (callSession == null || state != 7
            || callSession.isMultiParty()) {
            return;
        }
        HwCallSession mpCallSession = sCallManager.getCallSessionByRoomId(callSession.getRoomId(), true);
        if (mpCallSession instanceof MultiPartyCallSession) {
            MultiPartyCallSession mpCallSessionDiss = (MultiPartyCallSession) mpCallSession;
            mpCallSessionDiss.sendMpTerminated(995);
            setCallDisconnect(mpCallSessionDiss, SETUP_FAIL);
            HwLogUtil.i(TAG, "onCallStateChanged is clearing ");
        }
    }

    @Override
    public void onPubKeyVersionNotMatch(HwCallSession session, String uid, int curVersion, int needVersion) {
        if (session == null || !session.isMultiParty()) {
            HwLogUtil.e(TAG, "onPubKeyVersionNotMatch mpCallSession not invalid");
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onPubKeyVersionNotMatch mpCallSession=" + mpCallSession
                + ", curVersion =" + curVersion + ", needVersion = " + needVersion);
        if (TextUtils.isEmpty(uid)) {
            HwLogUtil.e(TAG, "onPubKeyVersionNotMatch userId is null");
            return;
        }

        if (mpCallSession.isInMpQuerying(uid)) {
            HwLogUtil.i(TAG, "user is already query");
            if (mpCallSession.isExceedMaxQueryNum(uid)) {
                HwLogUtil.i(TAG, "user query exceed max num, terminate");
                mpCallSession.sendMpTerminated(120);
                setCallDisconnect(mpCallSession, 20);
            }
            return;
        }

        List<String> userIdList = new ArrayList<>();
        userIdList.add(uid);
        mpCallSession.mpQuery(2, userIdList, null);
    }

    /**
     * Holder of the singleton instance.
     */
    public static class MultiPartyCallManagerHolder {
        /**
         * Created when the holder class is first loaded; getInstance is the only reader.
         */
        private static final MultiPartyCallManager INSTANCE = new MultiPartyCallManager();

        private MultiPartyCallManagerHolder() {
        }
    }
}
