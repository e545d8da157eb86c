package com.huawei.caas.calladapter;
import android.os.Bundle;
import android.text.TextUtils;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The CallManager to manager HiChat call operation , such as make call / end call / reject call / callSessions  and so on.
 *
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static HiCallManager hiCallManager = HiCallManager.getInstance();
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private IncomingCallFilter mIncomingCallFilter;

    private boolean mIsNeedUpdateEncyptKey;
    private int mPublicKeyCheckState;

    private LocalCallInfo mLocalCallInfo; // local device information
    private String mLocalCommunicationId;

    /**
     *  Whether a decision call has started
     */
    private boolean mIsDecisionStart = false;

    /**
     *  Whether a transfer has started
     */
    private boolean mIsTransferStart = false;

    /**
     *  Notify the caller state events
     */
    private final Set<ICallStateListener> mCallStateListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * Notify the callee incoming call
     */
    private final Set<ICallInvitationListener> mCallInvitationListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * Notify the call details have changed
     */
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * Notify the monitor user call create
     */
    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * Notify the user screenShareState have changed
     */
    private final Set<IScreenShareListener> mShareScreenListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * The call sessions
     */
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap<>(8, 0.9f, 1);

    private final Set<HwCallSession> mDowngradeCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    private final Set<IQosStateEventHandler> mQosHandlerListeners =
            Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
            Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * Volatile because it is cleared from setCallState, which may run on a thread other than the
     * one that reads it.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    /**
     * Reject call
     */
    public void rejectCall(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        HwLogUtil.d("CallManager", "rejectCall callSession..reason =" + callSession.getDisconnectCause());
        // An answered call cannot be rejected, so it is torn down with a bye instead. The session
        // is not removed on this path.
        if (callSession.isAnswered()) {
            // When call is answered receive reject.
            HwLogUtil.i("CallManager", "call is answered receive reject, send bye cmd");
            sendByeCmd(callSession);
            setCallState(callSession, 7);
            leaveChannel(callSession);
        } else {
            RejectCmd rejectCmd = new RejectCmd();
            rejectCmd.setRemoteDeviceComId(callSession.getCommunicationId());
            rejectCmd.setReasonCode(HiCallUtil.disconnectCauseToQ850Reason(callSession.getDisconnectCause()));
            rejectCmd.setReasonDescription(callSession.getDisconnectCauseDesc());
            HiCallManager.reject(rejectCmd);
            // State 10 is the transfer state (see terminate), so the transfer peer is also told
            // the transfer was cancelled.
            if (callSession.getState() == 10) {
                callMigrateManager.sendTransferCancel(callSession);
            }

            notifyDecisionCallEnd(callSession.getCommunicationId());
            // With disconnect cause 18 the state is left unchanged, so no state listener hears
            // about this reject; the session is still removed.
            if (callSession.getDisconnectCause() != 18) {
                setCallState(callSession, 7);
            }

            removeCallSession(callSession);
        }
    }

    /**
     * Remove CallInvitationListener
     *
     * @param listener The CallInvitationListener object
     *
     */
    public void removeCallInvitationListener(ICallInvitationListener listener) {
        if (listener != null) {
            mCallInvitationListeners.remove(listener);
        }
    }

    /**
     * Remove CallRecvCreateListener
     *
     * @param listener The ICallRecvCreateListener object
     *
     */
    public void removeCallRecvCreateListener(ICallRecvCreateListener listener) {
        if (listener != null) {
            mCallRecvCreateListeners.remove(listener);
        }
    }

    /**
     * Remove CallSession form callSessionStore
     *
     * @param callSession the Session of Call
     */
    public void removeCallSession(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "removeCall ..callSession =" + callSession);
        removeCallSessionFromSet(callSession);

        // When the last session goes away, per-call leftovers are reset together: pending invite
        // commands, the tunnel tag set, the public key check state, and the encrypt info update if
        // one was flagged.
        if (mCallSessions.size() == 0) {
            HwLogUtil.d("CallManager", "has no callSession");
            mInviteCmdMap.clear();
            hiCallManager.clearTunnelTagSet();
            // The flag is cleared before updateEcdhEncryptInfo(null) is called, so that update is
            // sent at most once for each time the flag was set.
            if (mIsNeedUpdateEncyptKey) {
                mIsNeedUpdateEncyptKey = false;
                HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
            }
            mPublicKeyCheckState = 0;
        }
    }

    /**
     * Remove CallStateChangedListener
     *
     * @param listener The CallStateChangedListener object
     *
     */
    public void removeCallStateChangedListener(ICallStateListener listener) {
        if (listener != null) {
            mCallStateListeners.remove(listener);
        }
    }

    /**
     * Remove DetailsChangeListener
     *
     * @param listener The DetailsChangeListener object
     *
     */
    public void removeDetailsChangeListener(ICallDetailsChangeListener listener) {
        if (listener != null) {
            mCallDetailsChangeListeners.remove(listener);
        }
    }

    public void removeGetRtxTokenFailListener(IGetRtxTokenFailListener listener) {
        if (listener != null) {
            mGetRtxTokenFailListeners.remove(listener);
        }
    }

    /**
     * remove ConfRunState Listener
     * @param handler the Listener of IQosStateEventHandler
     */
    public void removeQosHandlerListener(IQosStateEventHandler handler) {
        if (handler != null) {
            mQosHandlerListeners.remove(handler);
        }
    }

    public void removeRemoteEncryptInfo(HwCallSession callSession, String deviceComId) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "removeRemoteEncryptInfo - callSession is null");
            return;
        }

        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w("CallManager", "removeRemoteEncryptInfo - comId is empty");
            return;
        }

        HwLogUtil.d("CallManager", "removeRemoteEncryptInfo.. deviceComId: " + MoreStrings.maskPhoneNumber(deviceComId));
        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        // Removing while iterating is only valid because the loop breaks right after the remove;
        // at most the first entry with a matching device comId is dropped.
        for (RemoteEncryptInfo item : remoteEncryptInfos) {
            if (deviceComId.equals(item.getDeviceComId())) {
                remoteEncryptInfos.remove(item);
                break;
            }
        }
    }

    /**
     * Remove ScreenShareListener
     *
     * @param listener The ShareScreenListener object
     *
     */
    public void removeScreenShareListener(IScreenShareListener listener) {
        if (listener != null) {
            mShareScreenListeners.remove(listener);
        }
    }

    /**
     * Report that the remote end-to-end info is invalid
     *
     * @param details Err info
     *
     */
    public void reportE2eInfoIsInvalid(int details, boolean isCaller) {
        reportFaultEvent(107, details, "", isCaller, null);
    }

    /**
     * report fault event
     *
     * @param eventType  the type of event
     * @param code       fault code
     * @param detail     detail string describe the error
     * @param isCallerParty caller or not
     */
    public void reportFaultEvent(int eventType, int code, String detail, boolean isCallerParty,
        HwCallSession callSession) {
        Bundle value = new Bundle();
        value.putInt("callType", 10);
        value.putBoolean("callerParty", isCallerParty);
        // When there is no session, defaults are reported instead: trace id 0, channel -1, room id
        // "".
        value.putLong("traceId", callSession != null ? callSession.getTraceId() : 0L);
        value.putInt("channel", callSession != null ? callSession.getRoomRtxType() : -1);
        value.putString("roomId", callSession != null ? callSession.getRoomId() : "");
        EventReporter.getInstance().report(5,
            new EventEntity(153, eventType, code, detail, value));
    }

    public void resetTransferCallRole(HwCallSession callSession) {
        // Only the two transfer-target roles are reverted to plain CALLER or CALLEE; other roles
        // stay as they are.
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET) {
            callSession.setCallRole(HwCallSession.CallRole.CALLER);
        } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        }
    }

    /**
     * Send call event
     *
     * @param callSession the Session of Call
     * @param event       event name
     * @param params      event parameters
     */
    public void sendCallEvent(HwCallSession callSession, String event, Bundle params) {
        // Runs on the caller's thread; each listener is called in turn, and any exception stops
        // the loop for the rest.
        for (ICallDetailsChangeListener l : mCallDetailsChangeListeners) {
            l.onCallEvent(callSession, event, params);
        }
    }

    /**
     * Send Cancel Command to other party and notify decision end
     *
     * @param cancelCmd Cancel Command
     */
    public void sendCancelAndNotifyDecision(CancelCmd cancelCmd) {
        // The decision end is announced before the cancel goes out.
        notifyDecisionCallEnd(cancelCmd.getRemoteDeviceComId());
        HiCallManager.cancel(cancelCmd);
    }

    /**
     * Send CustomCmd to RemoteUser(already in message-channel)
     *
     * @param customCmdId       custom command id
     * @param customCmdData     the data of customCmd,
     * @param callSession caller mCurrentCallSession
     * @return resultCode
     */
    public int sendCustomCmd(int customCmdId, byte[] customCmdData, HwCallSession callSession) {
        // Returns -1 for a missing session or payload; otherwise returns whatever
        // HiCallManager.sendCustomCmd returns.
        if (callSession == null || customCmdData == null) {
            return -1;
        }

        HwLogUtil.d("CallManager", "sendCustomCmd .. length = " + customCmdData.length);
        // Payloads larger than 3900 bytes are refused locally with -1 and never sent; exactly 3900
        // bytes is allowed.
        if (customCmdData.length > 3900) {
            HwLogUtil.e("CallManager", "length great than max, max is = 3900");
            return -1;
        }

        CustomCmd customCmd = new CustomCmd();
        customCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        customCmd.setCmdID(customCmdId);
        customCmd.setCustomCmdData(customCmdData);

        return HiCallManager.sendCustomCmd(customCmd);
    }

    /**
     * Send Invite Command to transfer target
     *
     * @param callSession Call Session
     */
    public void sendTransferInvite(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "sendTransferInvite.");
        InviteCmd inviteCmd = new InviteCmd();
        // Needs mLocalCallInfo, so setLocalCallInfo must have run first; a null callSession is not
        // checked here.
        inviteCmd.setSessionId(callSession.getSessionId());
        inviteCmd.setLocalAccountId(mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(callSession.getCallerPhoneNumber());
        setInviteCommonParam(inviteCmd, callSession);
        if (!TextUtils.isEmpty(callSession.getInviteExtraInfo())) {
            inviteCmd.setExtraInfo(callSession.getInviteExtraInfo());
        }
        setProfileInfo(inviteCmd, mLocalCallInfo.getLocalProfile());
        inviteCmd.setTransferFromComId(callSession.getTransferFromCommId());
        inviteCmd.setActionType(InviteCmd.ActionType.MASTER_DEVICE.getValue());
        inviteCmd.setOriginalCallerDeviceComId(callSession.getTransferOriginalCommId());

        String remoteDeviceComId = "";
        // A new original comId takes priority. It becomes the target and is also marked as the one
        // to replace; otherwise the transfer-to comId is the target.
        if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
            remoteDeviceComId = callSession.getTransferToCommId();
        } else {
            remoteDeviceComId = callSession.getTransferNewOrigCommId();
            inviteCmd.setReplaceOrigDeviceComId(remoteDeviceComId);
        }

        inviteCmd.setLocalDeviceComId(mLocalCallInfo.getDeviceComId());
        inviteCmd.setRemoteDeviceComId(remoteDeviceComId);

        // The caller/callee device ids follow this device's role: as CALLER the local device stays
        // the caller and the transfer target becomes the callee, and the other way round for any
        // other role.
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            inviteCmd.setCallerDeviceComId(mLocalCallInfo.getDeviceComId());
            inviteCmd.setCalleeDeviceComId(remoteDeviceComId);
        } else {
            inviteCmd.setCallerDeviceComId(remoteDeviceComId);
            inviteCmd.setCalleeDeviceComId(mLocalCallInfo.getDeviceComId());
        }

        // A new trace id is put on both the invite and the session, so later fault reports for
        // this session (see reportFaultEvent) carry the transfer's id.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        callSession.setTraceId(traceId);

        addTransferInviteEncryptInfo(callSession, remoteDeviceComId, inviteCmd);
        // Only the invite for the current transfer is kept, keyed by the first remote call info;
        // earlier entries are discarded even if there is no remote info to store.
        mInviteCmdMap.clear();
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos != null && remoteCallInfos.size() > 0) {
            mInviteCmdMap.put(remoteCallInfos.get(0), inviteCmd);
        }
        HiCallManager.invite(callSession, inviteCmd);
    }

    /**
     * Set a call status , please use {@link HwCallSession#stateToString(int)} to know what's going on.
     *
     * @param callSession the Session of Call
     * @param state   The status of call
     */
    public void setCallState(HwCallSession callSession, int state) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "setCallState - callSession is null");
            return;
        }

        // Setting the same state again is a no-op, so listeners never get a duplicate callback and
        // the state 7 cleanup does not run twice.
        if (callSession.getState() == state) {
            return;
        }

        HwLogUtil.d("CallManager", "setCallState state=" + HwCallSession.stateToString(state));
        switch (state) {
            // State 7 ends the call. It resets any transfer, drops the tokens for this room and
            // discards the audio quality judge before the new state is stored.
            case 7:
                if (callSession.getTransferState() != -1) {
                    callMigrateManager.setCallTransferState(-1, callSession);
                }

                RtxTokenUtil.clear(callSession.getRoomId());
                mAudioQualityJudge = null;
                break;
            case 5:
                sMediaManager.restoreMuteAndLocalVideo(callSession, state);
                break;
            case 9:
                sMediaManager.restoreMuteAndLocalVideo(callSession, state);
                break;
        }

        callSession.setState(state);
        boolean hasOtherCallSession = hasNonDisconnectCall();
        // Listeners are notified only for sessions still in mCallSessions; a session that was
        // already removed changes state silently, but the token cleanup below still runs.
        if (mCallSessions.contains(callSession)) {
            for (ICallStateListener l : mCallStateListeners) {
                l.onCallStateChanged(state, callSession);
            }

            setCallStateCfg(hasOtherCallSession ? 1 : 0);
        }

        // Computed after the new state is stored, so a session that just reached its final state
        // no longer counts as ongoing. All cached tokens are cleared only when no non-disconnected
        // session is left.
        if (!hasOtherCallSession) { // while another call is ongoing, keep the tokens
            RtxTokenUtil.clear();
        }
    }

    /**
     * Set the incoming call Filter, of there is an incoming call, then the call permission query would be notified
     * to this filter, its result should be returned by filter's callback
     *
     * @param filter the incoming call filter
     */
    public void setIncomingCallFilter(IncomingCallFilter filter) {
        mIncomingCallFilter = filter;
    }

    /**
     * Set isdecisionStart
     *
     * @param isDecisionStart true mean Call Conversions
     *         false mean not Call Conversions
     */
    public void setIsDecisionStart(boolean isDecisionStart) {
        mIsDecisionStart = isDecisionStart;
        // Passing false only clears the flag; NetOptStub stays registered, and the set-based
        // listener stores make repeated true calls harmless.
        if (isDecisionStart) {
            HwLogUtil.i("CallManager", "DecisionStart, trigger NetOptStub listen all state.");
            addCallStateChangedListener(NetOptStub.getInstance());
            addCallDetailsChangeListener(NetOptStub.getInstance());
        }
    }

    /**
     * Load the local call information from the configuration
     */
    public void setLocalCallInfo() {
        // Every field is read from the initial instance's config on each call, and the result
        // replaces any earlier local info.
        String communicationId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        String phoneNumber = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        mLocalCallInfo = new LocalCallInfo(communicationId, "", accountId, phoneNumber);
        mLocalCallInfo.setDeviceType(deviceType);
        mLocalCommunicationId = communicationId;
    }

    public int setMetricConfig(int first, int second, int third, int fourth) {
        return sMediaManager.setMetricConfig(first, second, third, fourth);
    }

    /**
     * Pass the public keys of the remote parties to the rtx engine
     *
     * @param callSession the Session of Call
     */
    public void setRemotePubKey(HwCallSession callSession) {
        if (callSession != null && callSession.getRemoteCallInfos() != null
            && !callSession.getRemoteCallInfos().isEmpty()) {
            // Returns early when no rtx engine is available. The return code of each key is only
            // logged, so one failure does not stop the others from being set.
            if (!sMediaManager.isRtxAvailable()) {
                HwLogUtil.e("CallManager", "No available rtx engine.");
                return;
            }
            List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
            if (remoteCallInfos != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                    int ret = sMediaManager.setRemotePubKey(remoteCallInfo.getDeviceComId(), remoteCallInfo.getPubKey());
                    HwLogUtil.d("CallManager", "setRemotePubKey, ret = " + ret);
                }
            }
        }
    }

    /**
     * Fill the encrypt info of the remote party from its profile
     *
     * @param remoteCallInfo remote call info
     */
    public void setRemoteTransEncryptInfo(RemoteCallInfo remoteCallInfo) {
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        boolean isSafeMode = false;
        // A profile that cannot be parsed turns safe mode off and returns early, leaving the
        // remote pub key and version untouched.
        if (profileEntity == null) {
            remoteCallInfo.setIsSafeMode(false);
            return;
        }

        UspCfg callCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        boolean isLocalSafeMode = callCfg.getUint(88) == 1;
        int localKeyState = new UspCfg(UspSys.getInitialInstanceId(), 15).getUint(6);
        int checkLogic = callCfg.getUint(89);
        // checkLogic 1 needs either side to support safe mode, and 2 needs both. Any other value
        // leaves safe mode off but still copies the key. In every case both the remote key version
        // and the local key state must be non-zero.
        if (checkLogic == 1) {
            // either side supporting safe mode is enough
            if (profileEntity.getPubKeyVersion() != 0 && localKeyState != 0
                && (profileEntity.isSupportSafeMode() || isLocalSafeMode)) {
                isSafeMode = true;
            }
        } else if (checkLogic == 2) {
            // both sides must support safe mode
            if (profileEntity.getPubKeyVersion() != 0 && localKeyState != 0
                && profileEntity.isSupportSafeMode() && isLocalSafeMode) {
                isSafeMode = true;
            }
        } else {
            HwLogUtil.w("CallManager", "setRemoteTransEncryptInfo..unknow checkLogic: " + checkLogic);
        }

        remoteCallInfo.setIsSafeMode(isSafeMode);
        remoteCallInfo.setPubKey(profileEntity.getPubKey());
        remoteCallInfo.setPubKeyVersion(profileEntity.getPubKeyVersion());
    }

    /**
     * No longer used.
     */
    @Deprecated
    public void setStartMultiCall(boolean isStartMultiPartyCall) {
        return;
    }

    /**
     * No longer used.
     */
    @Deprecated
    public void setStartShare(boolean isShareScreen) {
        return;
    }

    /**
     * Set whether transfer has started
     *
     * @param isTransferStart
     *         true mean start transfer
     */
    public void setStartTransfer(boolean isTransferStart) {
        mIsTransferStart = isTransferStart;
    }

    /**
     * Stop preview
     *
     * @return done: 0, failed: 1
     */
    public int stopPreview() {
        // Returns 1 without touching media while the rtx engine is not initialised.
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }
        // Preview is normally refused while any session is in state 5, the active state; when
        // HwCallApi.isReject() is true that check is skipped.
        if (!HwCallApi.isReject()) {
            for (HwCallSession callSession : mCallSessions) {
                if (callSession.getState() == 5) {
                    HwLogUtil.d("CallManager", "stopPreview fail due to exist active callSession ");
                    return 1;
                }
            }
        }

        HwLogUtil.d("CallManager", "stopPreview: ..");
        return sMediaManager.stopPreview();
    }

    /**
     * Switch media, video/audio
     *
     * @param operation action type
     * @return 0 success, fail otherwise
     */
    public int switchMedia(HwCallSession callSession, int operation) {
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }

        // add callSession to store if not in
        if (mDowngradeCallSessions != null && !mDowngradeCallSessions.contains(callSession)) {
            if (operation == 1) {
                mDowngradeCallSessions.add(callSession);
            }
        }

        HwLogUtil.d("CallManager", "switchMedia: mediaOper=" + operation);
        return sMediaManager.switchMedia(operation);
    }

    /**
     * Terminate the call
     *
     * @param callSession the Session of Call
     */
    public void terminate(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        HwLogUtil.i("CallManager", "terminate..callSession=" + callSession, true, true);

        int state = callSession.getState();
        // The message sent depends on the state: a cancel before answer (1, 3), a bye when active
        // (5), and a transfer bye during transfer (9, 10). Other states send nothing, but are
        // still set to 7 and leave the channel.
        switch (state) {
            case 1:
            case 3: {
                sendCancelCmd(callSession);
                break;
            }
            case 5: // send bye
                sendByeCmd(callSession);
                break;
            case 9:
            case 10: // in transfer state
                callMigrateManager.sendTransferByeCmd(callSession, 16);
                break;
            default:
                break;
        }

        setCallState(callSession, 7);
        leaveChannel(callSession);
        checkRtcTokenValid(callSession);
    }

    /**
     * Send the share video status to the remote party
     *
     * @param callSession the Session of Call
     */
    public void updateShareVideoStatus(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        int state = callSession.getState();
        // The share status is sent only in the active state 5; in any other state nothing is sent.
        if (state != 5) {
            HwLogUtil.e("CallManager", "updateShareVideoStatus return for state=" + HwCallSession.stateToString(state));
            return;
        }

        HwLogUtil.d("CallManager", "update shareVideoStatus =" + callSession.getShareVideoStatus());
        UpdateCmd updateCmd = new UpdateCmd();
        updateCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        updateCmd.setShareVideoStatus(callSession.getShareVideoStatus());
        HiCallManager.updateInfo(updateCmd);
    }

    /**
     * ICallDetailsChangeListener Interface, there are 4 major groups of Interfaces.
     * <ul>
     *     <li>CallControl:</li>  switchVideo the type of call, surface of localDevice, switchCamera,
     *     enableLocalVideo, enableAudio
     *     <li>multiParty; </li> multiCallPartyList changed, and remote user joinRoom/leaveRoom
     *     <li>screenShare:</li> screenShareStatus changed
     *     <li>callResult:</li>  call end
     * </ul>
     */
    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession callSession, String event, Bundle params);

        /**
         * Notify the type of call  ,from VoiceToVideo or videoToVoice
         *
         * @param callType the type of Call
         * @param callSession  Call Session
         */
        void onCallTypeChanged(int callType, HwCallSession callSession);

        /**
         * notify user that user enable local Video
         *
         * @param enableLocalVideo whether disable LocalVideo
         * @param callType the type of Call
         * @param callSessionId the id of the call session
         */
        void onEnableLocalVideo(boolean enableLocalVideo, int callType, String callSessionId);

        /**
         * Notify shareVideoStatus changed ,start or stop
         *
         * @param callSession the Session of Call
         */
        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        /**
         * Notify multiParty that remoteUser  joinRoom
         *
         * @param callSessionId the id of the call session
         * @param userAccount   the remote user account
         * @param isInitiator   whether initiator
         * @param isShareScreen whether shareScreen
         */
        void onJoinRoom(String callSessionId, String userAccount, int isInitiator, String isShareScreen);

        /**
         * Notify multiParty that remoteUser leaveRoom
         *
         * @param callSessionId the id of the call session
         * @param userAccount   the remote user account
         * @param isInitiator   whether initiator
         * @param isShareScreen whether shareScreen
         */
        void onLeaveRoom(String callSessionId, String userAccount, int isInitiator, String isShareScreen);

        /**
         * multiPartyList changed
         *
         * @param  callType: the type of Call
         * @param remoteUsers remoteUser list
         */
        void onMultiPartyListChanged(int callType, List<HwCallSession> remoteUsers);

        /**
         * Notify remote user ModeChanged
         *
         * @param callSession the Session of Call
         */
        void onRemoteDisplayModeChanged(HwCallSession callSession);

        /**
         * Is called when the remote window state or its param changes
         */
        default void onRemoteWindowStateChanged(HwCallSession callSession, boolean alive,
            VideoEncoderParam rtxVideoParam) {
        }

        /**
         * Setup localSurface
         *     setup localSurface , with which localSurface will be render
         *
         */
        void onSetupLocalSurface();

        /**
         * Setup remote surface
         *     setup remoteSurface, with which remoteSurface will be render
         *
         * @param callSession the Session of Call
         */
        void onSetupRemoteSurface(HwCallSession callSession);

        /**
         * Start camera preview, surfaceView already setup <P>
         *     startPreview ,with which preview will display in screen
         *
         * @param item parameters
         */
        void onStartPreview(int item);

        /**
         * switchVideo mode, LargeMode or conferenceMode
         *
         * @param pipState the state of Video(LargeMode or ConferenceMode)
         * @param rtxStreamId the remoteUser who you wish it fill screen
         */
        void onSwitchLargeStream(int pipState, HwCallSession rtxStreamId);

        /**
         * call terminate  (call end or call down)
         *
         * @param callType the type of Call
         */
        void onTerminated(int callType);

        /**
         * remoteUser state who enable local video changed
         *
         * @param account remoteUser who change his local video state
         * @param isEnable whether disable local video state
         */
        void onUserEnableLocalVideo(String account, boolean isEnable);
    }

    /**
     * Call state event listener
     */
    public interface ICallStateListener {
        void onCallStateChanged(int state, HwCallSession callSession);
    }

    /**
     * Interface of get rtx token fail
     *
     */
    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity result, IResponseCallback onCallback);
    }

    /**
     * Incoming call Listener
     */
    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession callSession);
    }

    /**
     *  Call recvCreate listener
     */
    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    /**
     * ShareScreen listener
     */
    public interface IScreenShareListener {
        void onStartScreenShare(String callSessionId, String userAccount, int isInitiator, String isShareScreen);

        void onStopScreenShare(String callSessionId, String userAccount, int isInitiator, String isShareScreen);

        void onUserStartScreenShare(String callSessionId, String account, String ssrc);

        void onUserStopScreenShare(String callSessionId, String account, String ssrc);
    }

    /**
     * The Filter of Incoming Call,
     * its result is returned through the given callback
     */
    public interface IncomingCallFilter {
        void performFiltering(HwCallSession callSession, CallFilterResultCallback callback);
    }
}
