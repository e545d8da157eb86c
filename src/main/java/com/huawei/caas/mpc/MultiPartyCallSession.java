/*
 * Models one multi-party call on top of the base call session. It keeps the participant list and
 * exchanges signalling messages through the message manager: answer, reject, apply, query,
 * terminated and call-duration timer. It also drives the media manager to join or leave the room,
 * load encryption keys and bind remote video surfaces. Query acks fill in participants' device
 * info, media info and public keys, update the remaining call duration, and can release a deferred
 * room join. While query acks are required and any query token is outstanding, joinRoom is
 * deferred, guarded by a ten-second main-thread timeout that terminates and disconnects the call.
 * Entering state 5 starts the call-duration exchange, which differs for caller and callee.
 */
package com.huawei.caas.mpc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.ApplyType;
import com.huawei.caas.mpc.message.model.DevDisplayMode;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.DoubleKeyMap;
import com.huawei.caas.mpc.message.model.EncryptKeyInfo;
import com.huawei.caas.mpc.message.model.LocalMediaDescription;
import com.huawei.caas.mpc.message.model.MediaInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpApply;
import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpSetupCallDurationTimer;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.caas.mpc.message.model.SdpNego;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.mpc.utils.MpcExHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * class to store MultiParty CallSession information.
 */

public class MultiPartyCallSession extends HwCallSession {
    private static final String TAG = MultiPartyCallSession.class.getSimpleName();

    private static final String QUERY_FAIL = "query remote device info fail";

    /**
     * Delay in milliseconds (10 000) before a deferred room join gives up and disconnects the
     * call.
     */
    private static final long TIMEOUT_WAIT_JOIN_ROOM = 10 * 1000;

    /**
     * Only message handled by the handler below; posted by joinRoom when it has to defer, and
     * removed when the join proceeds or the call is disconnected.
     */
    private static final int MSG_WAIT_JOIN_ROOM_TIMEOUT = 1;

    /**
     * Starting count stored in mCurQueryingMap when a public-key query is sent for a comId;
     * isExceedMaxQueryNum increments it from here.
     */
    private static final int USER_IS_IN_QUERYING = 1;

    /** Query at most 20 times */
    private static final int MAX_QUERY_NUM = 20;

    /**
     * Compared with the return of the message-sending calls; sendMpApply also returns SETUP_FAIL
     * itself when given a null apply type.
     */
    private static final int SETUP_SUCCESS = 0;

    private static final int SETUP_FAIL = 1;

    private CallManager mCallManager = CallManager.getInstance();

    private MediaManager mMediaManager = MediaManager.getInstance();

    /** Multi-party message manager */
    private MultiPartyMessageManager mpMessageManager = MultiPartyMessageManager.getInstance();

    /** Multi-party call manager */
    private MultiPartyCallManager mpCallManager = MultiPartyCallManager.getInstance();

    /** List of users in multi-party calling */
    private CallPartyList mCallPartyList;

    /**
     * Set by addParty to ADD_HOC for phone-number additions or to GROUP_MULTI_ADD_HOC for account
     * additions; also printed by toString.
     */
    private MultiPartyServiceType mLastMpServiceType;

    /**
     * Render mode per pair of call id and stream id, written by setRemoteRenderMode and read by
     * setRemoteVideo, which falls back to mode 2 when no pair is cached.
     */
    private DoubleKeyMap<String, String, Integer> mRenderModeMap = new DoubleKeyMap<>();
    /** The map recording request number to addParty users */
    private Map<Integer, List<CallPartyInfo>> mAddPartyListMap = new ConcurrentHashMap<>();
    /** The map recording render surface corresponding to each user */
    private DoubleKeyMap<String, String, Surface> mDisplaySurfaceMap = new DoubleKeyMap<>();
    /**
     * Query callbacks keyed by query token. Every incoming ack is delivered to each registered
     * callback, and a callback is dropped once its own token has received all of its acks.
     */
    private Map<Integer, MpQueryCallBack> mQueryCallBacks = new HashMap<>();
    /**
     * Ack count received so far per outstanding query token. While the map is non-empty, joinRoom
     * defers the join, so a token left here holds the join until the timeout.
     */
    private Map<Integer, Integer> mQueryToken2ResultNumMap = new HashMap<>();
    /** Device comId in querying */
    private Map<String, Integer> mCurQueryingMap = new HashMap<>();
    /**
     * Apply type recorded per request number by sendMpApply; getMpApplyType removes the entry as
     * it reads it, so each request number resolves once.
     */
    private ConcurrentHashMap<Integer, ApplyType> mApplyMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, List<Participant>> mCancelInviteMap = new ConcurrentHashMap<>();
    /**
     * When true, joinRoom waits for all outstanding query tokens before joining; when false, it
     * joins regardless.
     */
    private boolean mIsNeedMpQueryAck = true;
    private boolean mIsRemoteLeavedTpRoom = false;
    private boolean mIsLeavedTpRoom = false;

    /**
     * Third party call remaining time
     */
    private int mRemainingCallDuration;

    /**
     * co-keep account group
     */
    private String mGroupId;

    /**
     * Source comId copied into every outgoing answer, reject, apply, query and terminated message.
     * handleQueryAck fills it from the first ack only while it is null or empty.
     */
    private String mSourceComId;
    /**
     * Duration already spent; on the caller side setState subtracts it from the call-duration
     * limit.
     */
    private int mPastCallDuration;
    /**
     * Set when joinRoom defers. onMpQueryAck retries joinRoom once the flag is set and no query
     * tokens remain.
     */
    private boolean mIsWaitingToJoinRoom;

    /**
     * Bound to the main looper, so the join timeout always runs on the main thread. On timeout it
     * sends a terminated message with reason 995 and disconnects with cause 1. setCallDisconnected
     * removes any pending timeout first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HwLogUtil.i(TAG, "msg: " + msg.what);
            switch (msg.what) {
                case MSG_WAIT_JOIN_ROOM_TIMEOUT:
                    HwLogUtil.e(TAG, "Wait to join room timeout.");
                    sendMpTerminated(995);
                    setCallDisconnected(1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Clear cached remote surface and render mode
     *
     * @param callId callId the surface is bound to
     * @param streamId Id of the surface
     */
    public void clearRemoteSurfaceCache(String callId, String streamId) {
        // Dropping both caches means the next setRemoteVideo for this pair binds a new surface
        // rather than updating one, and uses the default render mode 2.
        mDisplaySurfaceMap.removeKey(callId, streamId);
        mRenderModeMap.removeKey(callId, streamId);
    }

    /**
     * Same as the two-key form, but clears every stream cached under the call id.
     */
    public void clearRemoteSurfaceCache(String callId) {
        mDisplaySurfaceMap.removeKey(callId);
        mRenderModeMap.removeKey(callId);
    }

    /**
     * Multi-party call session constructor
     *
     * @param mediaType Media type
     * @param remoteInfoList Remote call information list
     * @param captainIntent Call party intent
     */
    public MultiPartyCallSession(int mediaType, List<RemoteCallInfo> remoteInfoList, Intent captainIntent) {
        // The party list stays null until setCallPartyList is called; the lookups that check for
        // null return null before then.
        super(mediaType, remoteInfoList, captainIntent);
    }

    /**
     * For each reported DeviceInfo, the first local device entry with the same comId takes it.
     * Reported entries with no matching comId are dropped.
     */
    private void addDeviceInfo(List<CallPartyDeviceInfo> infos, List<DeviceInfo> deviceInfos) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            for (CallPartyDeviceInfo info : infos) {
                if (info.getDeviceComId().equals(deviceInfo.getDeviceComId())) {
                    info.setDeviceInfo(deviceInfo);
                    break;
                }
            }
        }
    }

    /**
     * Same matching as addDeviceInfo, but for media info: the first device entry with an equal
     * comId receives the MediaInfo.
     */
    private void addMediaInfo(List<CallPartyDeviceInfo> infos, List<MediaInfo> mediaInfos) {
        for (MediaInfo mediaInfo : mediaInfos) {
            for (CallPartyDeviceInfo info : infos) {
                if (mediaInfo.getDeviceComId().equals(info.getDeviceComId())) {
                    info.setMediaInfo(mediaInfo);
                    break;
                }
            }
        }
    }

    /**
     * Stores each reported key on the matching device entry. The version string is parsed as an
     * int, so "3" gives 3 and a non-numeric value leaves the version at 0 while the key is still
     * stored.
     */
    private void addPublicKey(List<CallPartyDeviceInfo> infos, List<EncryptKeyInfo> encryptKeyInfos) {
        for (EncryptKeyInfo encryptKeyInfo : encryptKeyInfos) {
            HwLogUtil.d(TAG, "addPublicKey - EncryptKeyInfo: " + encryptKeyInfo);
            for (CallPartyDeviceInfo info : infos) {
                HwLogUtil.d(TAG, "addPublicKey - CallPartyDeviceInfo: " + info);
                if (encryptKeyInfo.getDeviceComId().equals(info.getDeviceComId())) {
                    int pubKeyVersion = 0;
                    try {
                        pubKeyVersion = Integer.parseInt(encryptKeyInfo.getEncryptKeyVersion());
                    } catch (NumberFormatException e) {
                        HwLogUtil.e(TAG, "getPubKeyVersion NumberFormatException");
                    }
                    info.setPublicKey(encryptKeyInfo.getEncryptKey());
                    info.setPublicKeyVersion(pubKeyVersion);
                    break;
                }
            }
        }
        // when receive pak, refresh local media key
        setLocalMediaKey();
        setRemotePublicKey();
    }

    /**
     * Gate shared by addParty and the async query callback: the manager must hold exactly one call
     * session, the state must be 5, 1, 3 or 12, and the party list must be non-empty.
     */
    private boolean checkForAddParty() {
        if (mCallManager.getCallSessionSize() != 1) {
            HwLogUtil.w(TAG, "addParty fail, existed callSession size is not 1");
            return false;
        }
        int state = getState();
        if (state != 5
            && state != 1
            && state != 3
            && state != 12) {
            HwLogUtil.w(
                TAG, "addParty fail, current callSession state invalid, " + HwCallSession.stateToString(state));
            return false;
        }
        if (mCallPartyList == null || mCallPartyList.isEmpty()) {
            HwLogUtil.w(TAG, "addParty fail, mCallPartyList is empty");
            return false;
        }
        return true;
    }

    /**
     * Get existing call user information through login ID.
     *
     * @param hwAccountId User login ID
     * @return existing call user information
     */
    private CallPartyInfo getCallPartyByAccountId(String hwAccountId) {
        // Only parties of type HICALL_DEVICE can match an account id; the first such match is
        // returned.
        if (TextUtils.isEmpty(hwAccountId)) {
            return null;
        }
        // check if associated with specified hw account id
        if (mCallPartyList == null || mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo party : mCallPartyList) {
            if (hwAccountId.equals(party.getAccountId())) {
                if (party.getParticipantType() == ParticipantType.HICALL_DEVICE) {
                    return party;
                }
            }
        }
        return null;
    }

    /**
     * Get comId information from current mCallPartyList by callId.
     *
     * @param callId callId
     * @return comId
     */
    private String getDeviceComId(String callId) {
        // Works on a local copy of the field, so a concurrent setCallPartyList does not swap the
        // list mid-loop. setRemoteRenderMode passes its first argument here, so that argument is
        // matched against call ids.
        CopyOnWriteArrayList<CallPartyInfo> callPartyList = mCallPartyList;
        if (callPartyList == null) {
            return null;
        }
        for (CallPartyInfo party : callPartyList) {
            if (callId.equals(party.getCallId())) {
                List<CallPartyDeviceInfo> deviceInfos = party.getCallPartyDeviceInfos();
                if (deviceInfos != null && !deviceInfos.isEmpty()) {
                    // Only the first device of the matching party is used, so for a party with
                    // several devices the result is that first device's comId.
                    CallPartyDeviceInfo partyDeviceInfo = deviceInfos.iterator().next();
                    return partyDeviceInfo.getDeviceComId();
                }
            }
        }
        return null;
    }

    /**
     * Collects numbers not already in the call. Entries with an empty number, and specified-device
     * entries with an empty comId, are skipped. A specified-device entry is kept only if its comId
     * is absent; any other entry is kept only if no HICALL_DEVICE party lists the number. The
     * HashSet merges duplicate numbers and does not preserve input order.
     */
    private List<String> getPhoneNumberList(List<RemoteCallInfo> remoteCallInfoList) {
        Set<String> phoneNumberList = new HashSet<>();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            String phoneNumber = remoteCallInfo.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }

            if (remoteCallInfo.getType() == RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue()) {
                String comId = remoteCallInfo.getDeviceComId();
                if (TextUtils.isEmpty(comId)) {
                    continue;
                }

                if (!isExistCallParty(phoneNumber, comId, true)) {
                    phoneNumberList.add(phoneNumber);
                }
            } else {
                if (!isExistCallParty(phoneNumber, null, false)) {
                    phoneNumberList.add(phoneNumber);
                }
            }
        }
        return new ArrayList<>(phoneNumberList);
    }

    /**
     * Returns only the code for issuing the device query; the outcome arrives later through the
     * callback. The callback reports to onAddParty with 2 on query failure, 1 if the add-party
     * checks no longer pass, 6 if nothing new remains, and 3 if the limit would be exceeded.
     * Otherwise it hands the new parties to mpCallManager.addParty.
     */
    private int getRemoteDeviceInfo(List<RemoteCallInfo> remoteCallInfoList, GetRemoteDevInfoEntityV3 remoteDevInfoEntityV3, int userType) {
        IResponseCallback callback = new IResponseCallback() {
            @Override
            public void onRequestFailure(int resultCode, Object object) {
                HwLogUtil.e(TAG, "addParty remoteDeviceQuery fail, reason:" + resultCode);
                mpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 2);
            }

            @Override
            public void onRequestSuccess(int resultCode, Object object) {
                // Re-checked because the session state or party list may change while the query is
                // in flight.
                if (!checkForAddParty()) {
                    mpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 1);
                    return;
                }

                ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, resultCode, object);
                if (parsedResponse != null && parsedResponse.getResponseResult() != null
                    && parsedResponse.getNumbericStatusCode() == 20000) {
                    Object responseResult = parsedResponse.getResponseResult();
                    List deviceList = null;
                    // A non-list result leaves deviceList null, and it is still passed to
                    // getCallPartyInfos.
                    if (responseResult instanceof List) {
                        HwLogUtil.d(TAG, "parseResponse remoteDevInfoEntityList.");
                        deviceList = (List) responseResult;
                    }

                    List<CallPartyInfo> newCallPartyInfos = MultiPartyCallApi.getCallPartyInfos(
                        deviceList, remoteCallInfoList, userType);
                    HwLogUtil.i(TAG, "add newCallPartyInfos: " + newCallPartyInfos);

                    mpCallManager.removeDuplicateCallParty(newCallPartyInfos, MultiPartyCallSession.this);

                    // The trailing 1 counts the local device. With 3 parties already present and 2
                    // new ones the total is 6, which is rejected with code 3 when the maximum is
                    // 5.
                    int participantNum = mCallPartyList.size() + newCallPartyInfos.size() + 1;
                    if (newCallPartyInfos.isEmpty()) {
                        mpCallManager.onAddParty(
                            Collections.emptyList(), MultiPartyCallSession.this, 6);
                    } else if (participantNum > MultiPartyCallApi.getMaxParticipantsNum()) {
                        HwLogUtil.e(TAG, "afterAddParticipantNum: " + participantNum);
                        mpCallManager.onAddParty(
                            Collections.emptyList(), MultiPartyCallSession.this, 3);
                    } else {
                        mpCallManager.addParty(MultiPartyCallSession.this, newCallPartyInfos);
                    }
                } else {
                    int errorCode = parsedResponse == null ? -1 : parsedResponse.getNumbericStatusCode();
                    HwLogUtil.e(TAG, "addParty remoteDeviceQuery fail, reason:" + errorCode);
                    mpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 2);
                }
            }
        };
        return HwVoipManager.getInstance().getRemoteDeviceInfo(null, remoteDevInfoEntityV3, callback);
    }

    /**
     * Stores the reported remaining duration, tells the manager, and re-sends the duration timer
     * for this room. For example, a first ack of 600 is stored, a later 0 is ignored, and a later
     * 300 replaces it.
     */
    private void handleGetRemainingCallDuration(int remainingCallDuration) {
        HwLogUtil.d(TAG, "handleGetRemainingCallDuration: " + remainingCallDuration);
        // Once a remaining duration is known, a later ack reporting zero is treated as a cloud error and ignored.
        if (mRemainingCallDuration != 0) {
            HwLogUtil.d(TAG, "has get remaining call duration.");
            if (remainingCallDuration == 0) {
                HwLogUtil.e(TAG, "we receive second ack, its cloud error, ignore");
                return;
            }
        }
        mRemainingCallDuration = remainingCallDuration;

        // remaining call time
        MpSetupCallDurationTimer mpSetupCallDurationTimer = new MpSetupCallDurationTimer();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
        mpSetupCallDurationTimer.setRtnInfo(rtnInfo);
        mpSetupCallDurationTimer.setCallDuration(mRemainingCallDuration);
        mpCallManager.notifyCallDurationUpdate(this, remainingCallDuration);
        MultiPartyMessageManager.sendCallDurationTimer(mpSetupCallDurationTimer);
    }

    /**
     * With isSpecified, any party of any type that holds the comId counts. Otherwise only
     * HICALL_DEVICE parties are searched for the phone number. Parties without device entries
     * never match.
     */
    private boolean isExistCallParty(String phoneNumber, String comId, boolean isSpecified) {
        for (CallPartyInfo party : mCallPartyList) {
            List<CallPartyDeviceInfo> partyDeviceInfos = party.getCallPartyDeviceInfos();
            if (partyDeviceInfos == null || partyDeviceInfos.isEmpty()) {
                continue;
            }
            if (isSpecified) {
                for (CallPartyDeviceInfo partyDeviceInfo : partyDeviceInfos) {
                    if (comId.equals(partyDeviceInfo.getDeviceComId())) {
                        return true;
                    }
                }
            } else {
                if (party.getParticipantType() == ParticipantType.HICALL_DEVICE) {
                    for (CallPartyDeviceInfo partyDeviceInfo : partyDeviceInfos) {
                        if (partyDeviceInfo.getPhoneNumberList().contains(phoneNumber)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cancels the join timeout before leaving the room, so the handler cannot disconnect a second
     * time. Then it releases the room and reports the cause to the manager.
     */
    private void setCallDisconnected(int disconnectCause) {
        handler.removeMessages(MSG_WAIT_JOIN_ROOM_TIMEOUT);
        leaveRoom();
        mpCallManager.setCallDisconnect(this, disconnectCause);
    }

    /**
     * Accepting calls in a multi-party conference
     *
     * @param mediaType Mix call type
     */
    @Override
    public void accept(int mediaType) {
        HwLogUtil.i(TAG, "accept mediaType=" + mediaType, true);
        // Only media types 0 and 1 are accepted; any other value returns without changing the
        // session.
        if (mediaType != 0 && mediaType != 1) {
            HwLogUtil.e(TAG, "accept fail, mediaType is invalid");
            return;
        }
        if (isStartJoinRoom() || isAnswered()) {
            HwLogUtil.w(TAG, "accept fail, current session already accept");
            return;
        }
        setMediaType(mediaType);

        // While a third incoming call still has to wait, only mark this one as accepted.
        if (!HwCallApi.isReject() && getIsThirdIncomingNeedWait()) {
            setIsThirdIncomingAccepted(true);
            HwLogUtil.d(TAG, "accept need wait");
            return;
        }

        // Negotiate between rtc engine
        RtxEngineManager rtxEngineManager = RtxEngineManager.getInstance();
        boolean isCaller = true;
        // A decision result of 0 means no engine is usable, so the session records disconnect
        // cause 27 and rejects the call instead of answering.
        if (rtxEngineManager.handleRtxEngineDecision(getRoomRtxType(), isCaller) == 0) {
            HwLogUtil.e(TAG, "accept, No available rtx engine.");
            setDisconnectCause(27);
            reject(false, "Rtx engine decision fail!");
            return;
        }
        rtxEngineManager.getRtxEngineAdapter().setUseDupAudio(isEnableDupAudio());

        // Join the room directly only when the local participation type differs from the remote one.
        if (!MpCallUtils.isLocalSameVibration()) {
            HwLogUtil.i(TAG, "isLocalSameVibration is false, joinRoom directly.");
            joinRoom();
        }

        // The answered flag is set only after MpAnswer is sent, so a failed send leaves the
        // session unanswered while it terminates with reason 995 and disconnect cause 1.
        if (sendMpAnswer() != 0) {
            HwLogUtil.e(TAG, "send MpAnswer fail.");
            sendMpTerminated(995);
            setCallDisconnected(1);
            return;
        }
        setIsAnswered(true);
    }

    /**
     * add party and participate in a multi-party conference
     *
     * @param callParam MultiPartyCallParam
     * @return MpServiceResult
     */
    public int addParty(MultiPartyCallParam callParam) {
        // Returns 4 for invalid input, 1 when the add-party checks fail, 2 when the device query
        // cannot be issued, and 0 otherwise. User type 0 queries by phone number and type 1 by
        // account id. Any other type returns 0 without a query. The final result comes through
        // onAddParty.
        HwLogUtil.i(TAG, "addParty callParam:" + callParam, true);
        if (callParam == null || !callParam.isParaValid()) {
            HwLogUtil.w(TAG, "callParam is invalid");
            return 4;
        }

        if (!checkForAddParty()) {
            return 1;
        }

        List<RemoteCallInfo> remoteCallInfoList = callParam.getRemoteInfoList();
        int userType = callParam.getUserType();
        // For phone-number additions, numbers already in the call are filtered out first; if none
        // remain, nothing is queried and 4 is returned.
        if (userType == 0) {
            List<String> phoneNumberList = getPhoneNumberList(remoteCallInfoList);
            if (phoneNumberList.isEmpty()) {
                HwLogUtil.w(TAG, "phoneNumberList is invalid");
                return 4;
            }
            GetRemoteDevInfoEntityV3 remoteDevInfoEntityV3 = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null, QueryTypeEnum.PHONENUMBER);
            if (remoteDevInfoEntityV3 == null) {
                return 4;
            }

            remoteDevInfoEntityV3.setScenario("Caas:multi_add_party");
            mLastMpServiceType = MultiPartyServiceType.ADD_HOC;
            int ret = getRemoteDeviceInfo(remoteCallInfoList, remoteDevInfoEntityV3, userType);
            if (ret != 0) {
                return 2;
            }
        }

        if (userType == 1) {
            GetRemoteDevInfoEntityV3 remoteDevInfoEntityV3 = HiCallUtil.getRemoteDevInfoReq(null,
                MultiPartyCallApi.getAccountList(remoteCallInfoList), QueryTypeEnum.ACCOUNT_ID);
            if (remoteDevInfoEntityV3 == null) {
                return 4;
            }

            mLastMpServiceType = MultiPartyServiceType.GROUP_MULTI_ADD_HOC;
            // The group id is kept only for account-based additions and is later copied into
            // outgoing MpQuery messages.
            mGroupId = callParam.getGroupId();
            remoteDevInfoEntityV3.setScenario("Caas:multi_add_party");
            int ret = getRemoteDeviceInfo(remoteCallInfoList, remoteDevInfoEntityV3, userType);
            if (ret != 0) {
                return 2;
            }
        }
        return 0;
    }

    public void cacheCancelInviteParticipants(int reqNum, List<Participant> participants) {
        mCancelInviteMap.put(reqNum, participants);
    }

    /**
     * Compose an mp terminate message
     *
     * @param cause of the party to be terminate
     * @return MpTerminated
     */
    public MpTerminated composeMpTerminateMsg(int cause) {
        // Builds a terminated message for this room with the local comId from configuration, the
        // trace id, the cause and the source comId. When the engine's extra info lists RTN user
        // ids, only the first one is used.
        MpTerminated mpTerminated = new MpTerminated();

        mpTerminated.setFromComId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));

        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
        mpTerminated.setRtnInfo(rtnInfo);
        mpTerminated.setTraceId(getTraceId());
        mpTerminated.setReasonCode(cause);

        mpTerminated.setSourceComId(mSourceComId);
        if (getRtxExtraInfo() != null) {
            List<String> rtnUserIdList = getRtxExtraInfo().getRtnUserIdList();
            if (rtnUserIdList != null && !rtnUserIdList.isEmpty()) {
                mpTerminated.setRtnUserId(rtnUserIdList.get(0));
            }
        }
        return mpTerminated;
    }

    /**
     * contains a remote comid
     *
     * @param deviceComId device comId
     * @return whether it contains
     */
    @Override
    public boolean containsRemoteComId(String deviceComId) {
        return getCallPartyByComId(deviceComId) != null;
    }

    /**
     * One-shot read: the cached list is removed, so a second call with the same request number
     * returns null.
     */
    public List<Participant> getAndRemoveCancelInviteParticipants(int reqNum) {
        return mCancelInviteMap.remove(reqNum);
    }

    /**
     * Get existing call user through callid.
     *
     * @param callId calling Id to be searched
     * @return call party with the callId
     */
    public CallPartyInfo getCallPartyByCallId(String callId) {
        // Linear scan returning the first party whose call id matches; returns null for an empty
        // id or an empty or unset list.
        if (TextUtils.isEmpty(callId)) {
            return null;
        }
        if (mCallPartyList == null || mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo party : mCallPartyList) {
            if (callId.equals(party.getCallId())) {
                return party;
            }
        }
        return null;
    }

    /**
     * Get the multi-party call user by device's comid.
     *
     * @param deviceComId remote comId
     * @return call party
     */
    public CallPartyInfo getCallPartyByComId(String deviceComId) {
        // Searches every device entry of every party and returns the owning party of the first
        // device whose comId matches.
        if (TextUtils.isEmpty(deviceComId)) {
            return null;
        }
        if (mCallPartyList == null || mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo party : mCallPartyList) {
            List<CallPartyDeviceInfo> partyDeviceInfos = party.getCallPartyDeviceInfos();
            if (partyDeviceInfos == null || partyDeviceInfos.isEmpty()) {
                continue;
            }
            for (CallPartyDeviceInfo partyDeviceInfo : partyDeviceInfos) {
                if (deviceComId.equals(partyDeviceInfo.getDeviceComId())) {
                    return party;
                }
            }
        }
        return null;
    }

    /**
     * Get call party information of other ends.
     *
     * @param participantType acc or group
     * @param id accountId or groupId
     * @return CallPartyInfo
     */
    public CallPartyInfo getCallPartyByParticipantInfo(int participantType, String id) {
        // For HICALL_DEVICE the id is looked up as an account id; for any other participant type
        // it is looked up as a device comId.
        if (id == null) {
            return null;
        }
        if (participantType == ParticipantType.HICALL_DEVICE.getValue()) {
            return getCallPartyByAccountId(id);
        } else {
            return getCallPartyByComId(id);
        }
    }

    /**
     * Like getCallPartyByComId but returns the matching device entry itself. It iterates a local
     * copy of the list reference.
     */
    public CallPartyDeviceInfo getCallPartyDeviceInfoByComId(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId)) {
            return null;
        }

        CopyOnWriteArrayList<CallPartyInfo> callPartyList = mCallPartyList;
        if (callPartyList == null || callPartyList.isEmpty()) {
            return null;
        }

        for (CallPartyInfo party : callPartyList) {
            List<CallPartyDeviceInfo> deviceInfoList = party.getCallPartyDeviceInfos();
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                continue;
            }

            for (CallPartyDeviceInfo info : deviceInfoList) {
                if (deviceComId.equals(info.getDeviceComId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Flattens all parties' device entries into a new list. The list is new, but the entries are
     * the parties' own objects, so handleQueryAck's updates land on the parties. Expects the party
     * list to be set.
     */
    public List<CallPartyDeviceInfo> getCallPartyDeviceInfos() {
        List<CallPartyDeviceInfo> callPartyDeviceInfos = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : mCallPartyList) {
            callPartyDeviceInfos.addAll(callPartyInfo.getCallPartyDeviceInfos());
        }
        return callPartyDeviceInfos;
    }

    /**
     * get multi party call user list.
     *
     * @return call party list
     */
    public List<CallPartyInfo> getCallPartyList() {
        return this.mCallPartyList;
    }

    /**
     * Get group ID.
     *
     * @return group ID
     */
    public String getGroupId() {
        return mGroupId;
    }

    public MultiPartyServiceType getLastMpServiceType() {
        return mLastMpServiceType;
    }

    /**
     * Reading removes the entry, so the apply type stored by sendMpApply is returned once per
     * request number.
     */
    public ApplyType getMpApplyType(int reqNum) {
        return mApplyMap.remove(reqNum);
    }

    public int getPastCallDuration() {
        return mPastCallDuration;
    }

    public int getRemainingCallDuration() {
        return mRemainingCallDuration;
    }

    /**
     * Get source comID.
     *
     * @return source comID
     */
    public String getSourceComId() {
        return this.mSourceComId;
    }

    /**
     * Get the state of a call party by callId.
     *
     * @param callId the query callId
     * @return call party state
     */
    public int getState(String callId) {
        // Returns 0 when the call id is empty, the list is unset or no party matches.
        if (!TextUtils.isEmpty(callId) && mCallPartyList != null) {
            for (CallPartyInfo party : mCallPartyList) {
                if (callId.equals(party.getCallId())) {
                    return party.getState();
                }
            }
        }
        return 0;
    }

    /**
     * Applies each section of an ack according to the bits of its query type: 1 duration, 2 public
     * keys, 8 device info, 0x10 media info. For example, type 0x1A (2|8|0x10) updates keys, device
     * info and media info but not the duration.
     */
    public void handleQueryAck(MpQueryAck mpQueryAck) {
        int mpQueryType = mpQueryAck.getMpQueryType();
        // Keep the first source comId received.
        if (mSourceComId == null || "".equals(mSourceComId)) {
            mSourceComId = mpQueryAck.getSourceComId();
        }
        // Query multi-part call duration.
        if ((mpQueryType & 1) != 0) {
            handleGetRemainingCallDuration(mpQueryAck.getRemainingCallDuration());
        }

        // Inquire about the public key of the user.
        List<CallPartyDeviceInfo> callPartyDeviceInfos = getCallPartyDeviceInfos();
        if ((mpQueryType & 2) != 0) {
            addPublicKey(callPartyDeviceInfos, mpQueryAck.getPublicKeyInfoList());
        }

        // Inquire about user equipment information.
        if ((mpQueryType & 8) != 0) {
            addDeviceInfo(callPartyDeviceInfos, mpQueryAck.getParticipantDeviceInfoList());
        }

        // Inquire about important information about user's media streams.
        if ((mpQueryType & 0x10) != 0) {
            addMediaInfo(callPartyDeviceInfos, mpQueryAck.getParticipantMediaInfoList());
        }
    }

    /**
     * is enable dup audio
     *
     * @return true: enable dup audio, false: disable dup audio
     */
    @Override
    public boolean isEnableDupAudio() {
        // Always false for this session, so both accept and joinMpCall tell the engine adapter not
        // to use duplicate audio.
        return false;
    }

    /**
     * is exceed max query number
     *
     * @param comId remote device comId
     * @return true: exceed, false: not exceed
     */
    public boolean isExceedMaxQueryNum(String comId) {
        // Expects the comId to already be in the querying map, as put there by mpQuery with bit 2.
        // The count starts at 1, so the first call makes it 2 and the twentieth call makes it 21,
        // which exceeds MAX_QUERY_NUM and returns true.
        mCurQueryingMap.put(comId, mCurQueryingMap.get(comId) + 1);
        return mCurQueryingMap.get(comId) > MAX_QUERY_NUM;
    }

    /**
     * A comId is present from the time mpQuery sends a key query for it until an ack lists its
     * public key.
     */
    public boolean isInMpQuerying(String comId) {
        return mCurQueryingMap.containsKey(comId);
    }

    /**
     * Whether the local device has left the group.
     *
     * @return Whether the local device has left the group
     */
    public boolean isLeavedTpRoom() {
        return mIsLeavedTpRoom;
    }

    @Override
    public boolean isMultiParty() {
        return true;
    }

    /**
     * Whether to wait for the response of mpQueryACK.
     *
     * @return Whether to wait for the responseof mpQueryACK
     */
    public boolean isNeedWaitMpQueryAck() {
        return this.mIsNeedMpQueryAck;
    }

    /**
     * Whether the remote device has left the group.
     *
     * @return Whether the remote device has left the group.
     */
    public boolean isRemoteLeavedTpRoom() {
        return mIsRemoteLeavedTpRoom;
    }

    /**
     * Join the multi-party talks.
     */
    public void joinMpCall() {
        // Negotiate between rtc engine
        RtxEngineManager rtxEngineManager = RtxEngineManager.getInstance();
        boolean isCaller = true;
        if (rtxEngineManager.handleRtxEngineDecision(getRoomRtxType(), isCaller) == 0) {
            HwLogUtil.e(TAG, "accept, No available rtx engine.");
            setDisconnectCause(27);
            reject(false, "Rtx engine decision fail!");
            return;
        }
        rtxEngineManager.getRtxEngineAdapter().setUseDupAudio(isEnableDupAudio());

        joinRoom();
    }

    /**
     * Join the media room, waiting first for pending mp query acks if needed.
     */
    public void joinRoom() {
        // Deferral restarts the 10-second timeout each time. If the acks do not arrive in time,
        // the handler terminates the call; otherwise onMpQueryAck calls back into this method.
        if (isNeedWaitMpQueryAck() && !this.mQueryToken2ResultNumMap.isEmpty()) {
            HwLogUtil.w(TAG, "Encrypt key has't updated, can't join room");
            mIsWaitingToJoinRoom = true;
            handler.removeMessages(MSG_WAIT_JOIN_ROOM_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_WAIT_JOIN_ROOM_TIMEOUT, TIMEOUT_WAIT_JOIN_ROOM);
            return;
        }
        mIsWaitingToJoinRoom = false;
        handler.removeMessages(MSG_WAIT_JOIN_ROOM_TIMEOUT);
        boolean turnOnVideo = false;
        // Video is never turned on when joining; for media type 0 local video is also explicitly
        // disabled first.
        if (getMediaType() == 0) {
            HwCallApi.enableLocalVideo(turnOnVideo);
        }

        int result = mMediaManager.joinRoom(getRoomId(), 1,
            1, turnOnVideo, false, getRtxExtraInfo());
        // After a successful join, remote public keys are pushed before the local key pair.
        if (result == 0) {
            setStartJoinRoom(true);
            setRemotePublicKey();
            setLocalMediaKey();
        } else {
            // A failed join terminates with reason 995, disconnects with cause 1 and reports an
            // event carrying call type 20, the caller flag and the trace id.
            sendMpTerminated(995);
            setCallDisconnected(1);
            Bundle bundle = new Bundle();
            bundle.putInt("callType", 20);
            bundle.putBoolean("callerParty", getCallRole() == CallRole.CALLER);
            bundle.putLong("traceId", getTraceId());
            EventReporter.getInstance().report(5, new EventEntity(
                153, 55,
                1005, "join room direct fail", bundle));
        }
    }

    /**
     * Call session leaving audio and video communication domain.
     */
    public void leaveRoom() {
        // In the room: clear the flag and leave. Room created but not joined: delete it. Neither:
        // nothing is done.
        if (isInRoom()) {
            setInRoom(false);
            mMediaManager.leaveRoom();
        } else if (isCreateRoomSuccess()) {
            mMediaManager.deleteRoom();
        }
    }

    /**
     * Send a multi-party query.
     *
     * @param type              query type bit mask: 0x1 remaining call duration, 0x2 participants' public keys,
     *                          0x8 participants' device information, 0x10 participants' media information
     * @param participants      device comId list
     * @param queryCallBack     mpQuery interface callback
     */
    public void mpQuery(int type, List<String> participants, MpQueryCallBack queryCallBack) {
        // Sends a query whose type is a bit mask. A key query (bit 2) needs a non-empty
        // participant list; otherwise nothing is sent and no token is registered.
        HwLogUtil.i(TAG, "mpQuery: " + MoreStrings.maskListString(participants));

        boolean checkId = (type & 2) != 0;
        if (checkId && (participants == null || participants.isEmpty())) {
            HwLogUtil.e(TAG, "comIdList is null");
            return;
        }

        MpQuery mpQuery = new MpQuery();

        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
        mpQuery.setRtnInfo(rtnInfo);

        mpQuery.setMpQueryType(type);
        mpQuery.setDeviceComIdList(participants);
        String fromComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        mpQuery.setSourceComId(this.mSourceComId);
        mpQuery.setFromComId(fromComId);
        mpQuery.setTraceId(getTraceId());
        mpQuery.setAccountId(mpCallManager.getLocalCallInfo().getAccountId());
        mpQuery.setGroupId(mGroupId);
        // Each queried comId is marked with count 1, which isMpQuerying and isExceedMaxQueryNum
        // rely on.
        if (checkId) {
            for (String deviceComId : participants) {
                this.mCurQueryingMap.put(deviceComId, USER_IS_IN_QUERYING);
            }
        }
        if (queryCallBack != null) {
            this.mQueryCallBacks.put(Integer.valueOf(mpQuery.getMpQueryToken()), queryCallBack);
        }
        // The token is registered with 0 acks before sending and stays registered even if sending
        // fails, so a join waiting on queries then waits for acks or the timeout.
        this.mQueryToken2ResultNumMap.put(mpQuery.getMpQueryToken(), 0);
        if (MultiPartyMessageManager.sendMpQuery(mpQuery) == SETUP_FAIL) {
            HwLogUtil.e(TAG, "sendMpQuery fail.");
        }
    }

    /**
     * Processing queryack
     *
     * @param mpQueryAck MpQueryAck
     */
    public void onMpQueryAck(MpQueryAck mpQueryAck) {
        // Acks are ignored entirely in state 7.
        if (getState() == 7) {
            return;
        }

        // handle mp query ack
        handleQueryAck(mpQueryAck);
        // Every registered callback receives every ack, whatever token it was registered under.
        for (Map.Entry<Integer, MpQueryCallBack> entry : this.mQueryCallBacks.entrySet()) {
            MpQueryCallBack queryCallBack = entry.getValue();
            queryCallBack.onQueryComplete(mpQueryAck);
        }

        // remove complete query callback
        int queryToken = mpQueryAck.getMpQueryToken();
        // Completion is counted per token. With a total of 3, the first two acks store 1 and 2,
        // and the third removes both the token and its callback. Acks for unknown tokens change
        // nothing here.
        if (mQueryToken2ResultNumMap.containsKey(queryToken)) {
            int resultNum = mQueryToken2ResultNumMap.get(queryToken) + 1;
            if (resultNum == mpQueryAck.getTotalNum()) {
                mQueryCallBacks.remove(queryToken);
                mQueryToken2ResultNumMap.remove(queryToken);
            } else {
                mQueryToken2ResultNumMap.put(queryToken, resultNum);
            }
        }

        // remove querying flag
        int mpQueryType = mpQueryAck.getMpQueryType();
        // Only comIds whose public keys the ack carries are released from the querying map.
        if ((mpQueryType & 2) != 0) {
            for (EncryptKeyInfo keyInfo : mpQueryAck.getPublicKeyInfoList()) {
                this.mCurQueryingMap.remove(keyInfo.getDeviceComId());
            }
        }

        // Retries a deferred join once the last outstanding token has been completed.
        if (mIsWaitingToJoinRoom && this.mQueryToken2ResultNumMap.isEmpty()) {
            HwLogUtil.i(TAG, "mp query ack, join room");
            joinRoom();
        }
    }

    public void putAddPartyList(int reqNum, List<CallPartyInfo> callPartyInfos) {
        mAddPartyListMap.put(reqNum, callPartyInfos);
    }

    /**
     * Rejection Call
     *
     * @param isTerminallyReject Whether to simulate a busy user line
     * @param reason             The reason for rejecting the request
     */
    @Override
    public void reject(boolean isTerminallyReject, String reason) {
        HwLogUtil.i(TAG, "reject callSession=" + this, true);
        // An answered session never sends MpReject. It sends a terminated message with reason 31,
        // disconnects with cause 6 and is removed.
        if (isAnswered()) {
            HwLogUtil.w(TAG, "current call is answered but not active, receive reject");
            sendMpTerminated(31);
            mpCallManager.setCallDisconnect(this, 6);
            MpcExHandler.getInstance().removeCallSession(this, "rejectAsAnswered");
            return;
        }
        int terminateReason;
        // A terminal reject records disconnect cause 6 and sends reason 21; otherwise cause 7 and
        // reason 17. The manager is given the same 6 or 7.
        if (isTerminallyReject) {
            setDisconnectCause(6);
            terminateReason = 21;
        } else {
            setDisconnectCause(7);
            terminateReason = 17;
        }
        setDisconnectCauseDesc(formatReasonDescription(reason));
        MpReject mpReject = new MpReject();
        mpReject.setAccountId(mpCallManager.getLocalCallInfo().getAccountId());
        mpReject.setSourceComId(this.mSourceComId);

        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
        mpReject.setRtnInfo(rtnInfo);
        mpReject.setReasonCode(terminateReason);
        mpReject.setReasonDescription(getDisconnectCauseDesc());
        MultiPartyMessageManager.sendMpReject(mpReject);
        if (isTerminallyReject) {
            mpCallManager.setCallDisconnect(this, 6);
        } else {
            mpCallManager.setCallDisconnect(this, 7);
        }
        MpcExHandler.getInstance().removeCallSession(this, "reject");
    }

    public List<CallPartyInfo> removeAddPartyList(int reqNum) {
        return mAddPartyListMap.remove(reqNum);
    }

    /**
     * Describes the local device from the local call info. The media info carries the configured
     * comId with empty media, negotiation and display descriptors, and no supported services.
     * Returns the sender's code, which accept treats as failure when non-zero.
     */
    public int sendMpAnswer() {
        MpAnswer mpAnswer = new MpAnswer();
        mpAnswer.setSourceComId(this.mSourceComId);

        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
        mpAnswer.setRtnInfo(rtnInfo);

        LocalCallInfo localInfo = mpCallManager.getLocalCallInfo();
        DeviceInfo inviter = new DeviceInfo();
        inviter.setDeviceComId(localInfo.getDeviceComId());
        inviter.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(localInfo.getDeviceType()));
        inviter.setPhoneNumber(localInfo.getPhoneNumber());
        inviter.setDeviceModel(localInfo.getDeviceModel());
        inviter.setAccountId(localInfo.getAccountId());
        mpAnswer.setParticipantDeviceInfo(inviter);

        mpAnswer.setAccountId(localInfo.getAccountId());

        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setDeviceComId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));
        mediaInfo.setCallingLmd(new LocalMediaDescription());
        mediaInfo.setSdpNegotiation(new SdpNego());
        mediaInfo.setDisplayMode(new DevDisplayMode());
        mpAnswer.setParticipantMediaInfo(mediaInfo);

        mpAnswer.setSupportCallService(0L);
        mpAnswer.setMediaType(MediaType.getMediaTypeEnum(getMediaType()));
        return MultiPartyMessageManager.sendMpAnswer(mpAnswer);
    }

    /**
     * Initiate applications during multi-party talks
     *
     * @param shareApplyType Apply scene types (example: Share)
     * @return MultiPartyServiceResult applyType callback interface
     */
    public int sendMpApply(ApplyType shareApplyType) {
        // Records the apply type under the message's request number before sending, so the
        // response can be matched through getMpApplyType.
        if (shareApplyType == null) {
            HwLogUtil.e(TAG, "applyScreenShare applyType is null.");
            return SETUP_FAIL;
        }
        LocalCallInfo localInfo = mpCallManager.getLocalCallInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(localInfo.getDeviceComId());
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(localInfo.getDeviceType()));
        deviceInfo.setDeviceModel(localInfo.getDeviceModel());
        deviceInfo.setAccountId(localInfo.getAccountId());
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
        MpApply mpApply = new MpApply();
        mpApply.setSourceComId(this.mSourceComId);
        mpApply.setRtnInfo(rtnInfo);
        mpApply.setApplyingDeviceInfo(deviceInfo);
        mpApply.setApplyType(shareApplyType);
        this.mApplyMap.put(mpApply.getReqNum(), mpApply.getApplyType());
        return MultiPartyMessageManager.sendMpApply(mpApply);
    }

    /**
     * Send a group disconnection message
     *
     * @param cause of the party to be terminate
     */
    public void sendMpTerminated(int cause) {
        // Cause 994 sends no message; it only frees the message manager's object for this room.
        // Any other cause builds and sends a terminated message, and a send failure is only
        // logged.
        if (cause == 994) {
            MultiPartyMessageManager.getInstance().objFree(getRoomId());
            return;
        }
        MpTerminated mpTerminated = composeMpTerminateMsg(cause);
        int ret = MultiPartyMessageManager.sendMpTerminated(mpTerminated);
        if (ret != 0) {
            HwLogUtil.e(TAG, "sendMpTerminated fail " + ret);
        }
    }

    /**
     * Expects a non-null list and stamps it with the current room id; setRoomId keeps the two in
     * step afterwards.
     */
    public void setCallPartyList(CallPartyList callPartyList) {
        this.mCallPartyList = callPartyList;
        callPartyList.setRoomId(getRoomId());
    }

    /**
     * Set group ID.
     *
     * @param businessId group ID
     */
    public void setGroupId(String businessId) {
        this.mGroupId = businessId;
    }

    /**
     * Marks whether the user has left the group.
     *
     * @param isLeavedTpRoom Whether to leave the group
     */
    public void setIsLeavedTpRoom(boolean isLeavedTpRoom) {
        this.mIsLeavedTpRoom = isLeavedTpRoom;
    }

    /**
     * Marks whether to wait for mpQueryACK returned messages.
     *
     * @param isNeedMpQueryAck Whether to wait for mpQueryACKreturned messages.
     */
    public void setIsNeedWaitMpQueryAck(boolean isNeedMpQueryAck) {
        this.mIsNeedMpQueryAck = isNeedMpQueryAck;
    }

    /**
     * Marks whether the remote user has left the group.
     *
     * @param isRemoteLeavedTpRoom Whether the remote user has left the group
     */
    public void setIsRemoteLeavedTpRoom(boolean isRemoteLeavedTpRoom) {
        this.mIsRemoteLeavedTpRoom = isRemoteLeavedTpRoom;
    }

    public void setLastMpServiceType(MultiPartyServiceType mpServiceType) {
        this.mLastMpServiceType = mpServiceType;
    }

    /**
     * Set the local key pair used for media encryption.
     */
    public void setLocalMediaKey() {
        // Does nothing when no engine is available; a result of 1 from the engine is only logged.
        if (!mMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, "setLocalMediaKey No available rtx engine.");
            return;
        }
        int ret = mMediaManager.setLocalMediaKey(getLocalPubKey(), getLocalPrvKey());
        if (ret == 1) {
            HwLogUtil.e(TAG, "setLocalMediaKey, ret = " + ret);
        }
    }

    /**
     * Loads keys only for the given new parties. Devices lacking a comId or a key are skipped
     * without a log, unlike setRemotePublicKey.
     */
    public void setNewPartyPublicKey(List<CallPartyInfo> newPartyList) {
        if (!mMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, "setNewPartyPublicKey No available rtx engine.");
            return;
        }
        for (CallPartyInfo party : newPartyList) {
            List<CallPartyDeviceInfo> partyDeviceInfos = party.getCallPartyDeviceInfos();
            for (CallPartyDeviceInfo partyDeviceInfo : partyDeviceInfos) {
                HwLogUtil.d(TAG, "setNewPartyPublicKey - CallPartyDeviceInfo: " + partyDeviceInfo
                    + ", version=" + partyDeviceInfo.getPublicKeyVersion());
                if (partyDeviceInfo.getDeviceComId() != null && partyDeviceInfo.getPublicKey() != null) {
                    int ret = mMediaManager.setRemotePubKey(
                        partyDeviceInfo.getDeviceComId(), partyDeviceInfo.getPublicKey());
                    HwLogUtil.d(TAG, "setNewPartyPublicKey, ret = " + ret);
                }
            }
        }
    }

    /**
     * CallId corresponds to a user's past call time
     *
     * @param pastCallDuration past call duration
     */
    public void setPastCallDuration(int pastCallDuration) {
        this.mPastCallDuration = pastCallDuration;
    }

    /**
     * Pass the public keys of the call participants to the media engine.
     */
    public void setRemotePublicKey() {
        // Loads the key of every device in the call. Called after a key ack and after a successful
        // join, so keys are resent to the engine each time.
        if (!mMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, "setRemotePublicKey No available rtx engine.");
            return;
        }
        List<CallPartyDeviceInfo> partyDeviceInfos = getCallPartyDeviceInfos();
        for (CallPartyDeviceInfo partyDeviceInfo : partyDeviceInfos) {
            HwLogUtil.d(TAG, "setRemotePublicKey - CallPartyDeviceInfo: " + partyDeviceInfo
                + ", version=" + partyDeviceInfo.getPublicKeyVersion());
            if (partyDeviceInfo.getDeviceComId() != null && partyDeviceInfo.getPublicKey() != null) {
                int ret = mMediaManager.setRemotePubKey(
                    partyDeviceInfo.getDeviceComId(), partyDeviceInfo.getPublicKey());
                HwLogUtil.d(TAG, "setRemotePubKey, ret = " + ret);
            } else {
                HwLogUtil.w(TAG, "setRemotePubKey fail!");
            }
        }
    }

    /**
     * Set up remote video streaming playback mode
     *
     * @param hwAccountId callId of the rendered surface bound to
     * @param streamId Id of the surface
     * @param renderMode render mode
     * @param isMirror remote video stream is mirror or not
     * @return object if completed successfully
     */
    public int setRemoteRenderMode(String hwAccountId, String streamId, int renderMode, boolean isMirror) {
        // The mode is cached before the comId lookup, so even if the party cannot be resolved yet,
        // a later setRemoteVideo for this pair uses it. Returns 1 on empty arguments or an
        // unresolved comId.
        if (TextUtils.isEmpty(hwAccountId) || TextUtils.isEmpty(streamId)) {
            return 1;
        }
        mRenderModeMap.put(hwAccountId, streamId, renderMode);
        String comId = getDeviceComId(hwAccountId);
        if (TextUtils.isEmpty(comId)) {
            return 1;
        }
        return mMediaManager.setRemoteRenderMode(comId, streamId, renderMode, isMirror);
    }

    /**
     * Set remote rendering surface, recording surface to display content
     *
     * @param callId callId of the surface bound to
     * @param streamId Id of the surface
     * @param remoteSurface to be set for remote video
     * @return int value of the result
     */
    public int setRemoteVideo(String callId, String streamId, Surface remoteSurface) {
        // Updates the existing binding when a surface is already cached for the pair. Otherwise it
        // binds a new one with the cached render mode, or 2 if none. The surface is cached only
        // when the engine returns 0, so a failed first bind is retried as a new binding next time.
        HwLogUtil.i(TAG, "setRemoteVideo callId=" + callId + ", streamId=" + streamId + ", remoteSurface=" + remoteSurface);
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(streamId) || remoteSurface == null) {
            return 1;
        }
        String comId = getDeviceComId(callId);
        if (TextUtils.isEmpty(comId)) {
            return 1;
        }

        int ret;
        Surface surfaceView = mDisplaySurfaceMap.get(callId, streamId);
        if (surfaceView != null) {
            ret = mMediaManager.updateRemoteSurface(comId, streamId, remoteSurface);
        } else {
            int renderMode = 2;
            if (mRenderModeMap.containsKey(callId, streamId)) {
                renderMode = mRenderModeMap.get(callId, streamId);
            }
            ret = mMediaManager.setRemoteVideo(comId, streamId, remoteSurface, renderMode, isNeedRawData());
        }

        if (ret == 0) {
            mDisplaySurfaceMap.put(callId, streamId, remoteSurface);
        }

        return ret;
    }

    /**
     * Set the room ID and pass it on to the call party list.
     *
     * @param roomId room ID
     */
    @Override
    public void setRoomId(String roomId) {
        // Keeps the party list's room id in step with the session's once the list exists.
        super.setRoomId(roomId);
        if (mCallPartyList != null) {
            mCallPartyList.setRoomId(roomId);
        }
    }

    /**
     * set source comID
     *
     * @param sourceComId source comID
     */
    public void setSourceComId(String sourceComId) {
        this.mSourceComId = sourceComId;
    }

    /**
     * When the mp session status changes, update the CallList and call the onCallStateChanged interface..
     *
     * @param state  New status of the conversation
     */
    @Override
    public void setState(int state) {
        // Acts only on a transition into state 5; repeated calls with 5 do nothing extra. The
        // callee sends a duration-only query with no participants and no callback, which still
        // registers a token. The caller announces the active call and sends the remaining duration
        // itself.
        final int oldState = getState();
        super.setState(state);
        if (state == 5 && oldState != state) {
            if (getCallRole() == CallRole.CALLEE) {
                mpQuery(1, null, null);
            } else {
                MultiPartyMessageManager.sendOnCallActiveMsg(getRoomId());

                // Remaining duration is the limit minus the time already spent, clamped at zero.
                // For example, a limit of 3600 with 4000 already spent gives 0.
                mRemainingCallDuration = HwCallApi.getCallDurationLimitation() - mPastCallDuration;
                if (mRemainingCallDuration < 0) {
                    mRemainingCallDuration = 0;
                }
                MpSetupCallDurationTimer mpSetupCallDurationTimer = new MpSetupCallDurationTimer();
                RtnInfo rtnInfo = new RtnInfo();
                rtnInfo.setBcId(getRoomId());
                rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(getRoomRtxType()));
                mpSetupCallDurationTimer.setRtnInfo(rtnInfo);
                mpSetupCallDurationTimer.setCallDuration(mRemainingCallDuration);

                HwLogUtil.d(TAG, "setState: " + mRemainingCallDuration);
                MultiPartyMessageManager.sendCallDurationTimer(mpSetupCallDurationTimer);
            }
            MpcExHandler.getInstance().markCallSession(this);
        }
    }

    /**
     * The party terminates its participation in the conference
     *
     * @param reason the reason of the party to be terminate.
     */
    @Override
    public void terminate(String reason) {
        HwLogUtil.i(TAG, "terminate callSession=" + this, true);
        int curState = getState();
        // A session already in state 7 or 8 is left unchanged. Otherwise it sends a terminated
        // message with reason 31 and disconnects with cause 2.
        if (curState == 7 || curState == 8) {
            HwLogUtil.w(TAG, "terminate return, has disconnect");
            return;
        }
        setDisconnectCauseDesc(formatReasonDescription(reason));
        sendMpTerminated(31);
        setCallDisconnected(2);
    }

    @Override
    public String toString() {
        // The source comId is passed through the phone-number mask before logging.
        return "MultiPartyCallSession {" + "roomId=" + getRoomId() + ", sourceDevId="
            + MoreStrings.maskPhoneNumber(mSourceComId) + ", callType=" + getMediaType()
            + ", lastCallServiceType=" + getLastMpServiceType() + ", devType=" + getDeviceType()
            + ", state=" + getState() + ", disconnectCause=" + getDisconnectCause() + ", isInRoom="
            + isInRoom() + ", isCreateRoomSuccess=" + isCreateRoomSuccess() + ", isStartJoinRoom="
            + isStartJoinRoom() + ", isMultiParty=" + isMultiParty() + ", callPartInfoList="
            + mCallPartyList + " }";
    }

    /**
     * Registered through mpQuery; onMpQueryAck calls onQueryComplete with each ack while the
     * callback's token is outstanding.
     */
    public interface MpQueryCallBack {
        void onQueryComplete(MpQueryAck mpQueryAck);
    }

}
