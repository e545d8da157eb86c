package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Call manager class
 *
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static EarlyJoinManager sEarlyJoinManager = EarlyJoinManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static Context sContext;

    private boolean mIsDecisionStart = false;

    private boolean mIsDecisionSupportDeviceType = true;

    private boolean mIsFiltering;

    private boolean mIsSupportDeviceOfflineTip;

    private boolean mIsSendAlertingDirectly = false;

    // 呼入时本地显示类型
    private int mLocalDisplayTypeForIncoming;

    // 呼叫各状态变化的相关回调接口
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<>(8, 0.9f, 1));

    private LocalCallInfo mLocalCallInfo;

    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap<>(8, 0.9f, 1);

    private IResponseCallback getRtxResponseCallback(final HwCallSession callSession,
        final RtxExtraInfo rtxExtraInfo) {
        final IResponseCallback callback = new IResponseCallback() {
            @Override
            public void onRequestFailure(int statusCode, Object data) {
                HwLogUtil.e("CallManager", "getRtxToken - failed, statusCode: " + statusCode);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getRtxToken")
                    .setFuncName("CallManager#getRtxToken onRequestFailure")
                    .putValue("statusCode", statusCode));
            }

            @Override
            public void onRequestSuccess(int statusCode, Object data) {
                HwLogUtil.i("CallManager", "getRtxToken - sucess, statusCode: " + statusCode);
                // Failure paths here only log and return: the session keeps whatever RTX info it
                // had, and no END trace point is written.
                if (!(data instanceof String)) {
                    HwLogUtil.e("CallManager", "getRtxToken - response is not string.");
                    return;
                }
                ParsedResponse response = GsonUtils.parseObject((String)data, ParsedResponse.class);
                if (response == null) {
                    HwLogUtil.e("CallManager", "getRtxToken - response is null.");
                    return;
                }
                final RtxTokenEntity rtxTokenEntity = GsonUtils.parseObject(
                    GsonUtils.parseJsonString(response.getJsonData()), RtxTokenEntity.class);
                if (rtxTokenEntity == null) {
                    HwLogUtil.e("CallManager", "getRtxToken - rtxTokenEntity is null");
                    return;
                }
                List<String> list = new ArrayList<>();
                List<String> tokenList = new ArrayList<>();
                // The user ids and tokens are built as parallel lists, so index i of one always
                // matches index i of the other.
                for (RtxTokenInfo info : rtxTokenEntity.getRtxTokenList()) {
                    list.add(info.getUserId());
                    tokenList.add(info.getToken());
                }
                rtxExtraInfo.setAppId(rtxTokenEntity.getAppId());
                rtxExtraInfo.setRtnUserIdList(list);
                rtxExtraInfo.setTokenList(tokenList);
                callSession.setRtxExtraInfo(rtxExtraInfo);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getRtxToken")
                    .setFuncName("CallManager#getRtxToken onRequestSuccess")
                    .putValue("statusCode", statusCode));
            }
        };
        return callback;
    }

    private HwCallSession getSessionUserOfflineForOpenCall() {
        HwCallSession session = getCallSessionByState(5);
        return session;
    }

    private UspHiCfg.DecisionConfigInfo getVideoCfgInfo(int appType, int telMode, int cfgType) {
        UspHiCfg.DecisionConfigInfo mDecisionConfigInfo = new UspHiCfg.DecisionConfigInfo();
        UspHiCfg.getDecisionConfigBaseInfo(appType, telMode, cfgType, mDecisionConfigInfo);
        return mDecisionConfigInfo;
    }

    private void handleBlockedTransferCmd(HwCallSession session) {
        List<CallTransferCmd> blocedCmdList = callMigrateManager.getBlockedTransferCmdList();
        HwLogUtil.d("CallManager", "onUserJoined blocedCmdList =" + blocedCmdList.size());
        if (blocedCmdList.isEmpty()) {
            resetTransferCall(session);
            return;
        }
        // Only TRANSFER_ACCEPT commands are sent and removed through the iterator; blocked
        // commands of any other kind stay in the shared list after the reset.
        Iterator<CallTransferCmd> iterator = blocedCmdList.iterator();
        while (iterator.hasNext()) {
            CallTransferCmd callTransferCmd = iterator.next();
            HwLogUtil.d("CallManager", "onUserJoined callTransferCmd =" + callTransferCmd.toString());
            if (callTransferCmd.getTransferIndication() == CallTransferCmd.CTIndication.TRANSFER_ACCEPT.getValue()) {
                HiCallManager.callTransfer(callTransferCmd);
                iterator.remove();
            }
        }
        resetTransferCall(session);
    }

    private void handleCalleeUserJoinedForOpenCall(HwCallSession session) {
        onCallActive(session);
        int originMediaType = session.getMediaType();
        List<RemoteCallInfo> remoteCallInfoListVideo = session.getRemoteCallInfos();
        if (remoteCallInfoListVideo == null) {
            HwLogUtil.w("CallManager", "handleCalleeUserJoinedForOpenCall remoteCallInfoList is null.");
            return;
        }

        List<RemoteCallInfo> remoteCallInfosVideo = new ArrayList<>(remoteCallInfoListVideo.size());
        boolean isCallConnected = false;
        // A first pass finds out whether any device answered, so the second pass knows to cancel
        // the rest whatever their order in the list.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoListVideo) {
            if (remoteCallInfo.isAnswered()) {
                isCallConnected = true;
                break;
            }
        }
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoListVideo) {
            remoteCallInfo.setIsUserJoined(true);

            int answeredMediatype = remoteCallInfo.getAnsweredMediaType();
            if (remoteCallInfo.isAnswered()) {
                if (originMediaType != answeredMediatype) {
                    onCallTypeChanged(session, answeredMediatype);
                }
                // 先接听方设备类型作为呼叫设备类型
                session.setDeviceType(remoteCallInfo.getDeviceType());
                continue;
            } else if (isCallConnected) { // 已有设备接听时，取消其余未接听的设备
                CancelCmd cancelCmd = new CancelCmd();
                cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
                cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLEE_ANSWERED.getValue());

                sendCancelAndNotifyDecision(cancelCmd);
                remoteCallInfosVideo.add(remoteCallInfo);
            }
        }
        // Cancelled devices are removed after the loop to avoid changing the list while iterating
        // it; only answered devices and, when none answered, unanswered ones stay.
        if (!remoteCallInfosVideo.isEmpty()) {
            remoteCallInfoListVideo.removeAll(remoteCallInfosVideo);
        }
    }

    private void handleCreateRoomFail(int errorCode, String errorMsg, HwCallSession session) {
        session.setDisconnectCause(23);
        // Terminate and move to state 7 before the fault report, then drop the session so no later
        // callback finds a half-created room.
        terminate(session);
        setCallState(session, 7);

        // Autocancel is true only when the local side is not a callee or transfer-target callee,
        // that is, when this side started the call.
        boolean isAutoCancel = (session.getCallRole() == HwCallSession.CallRole.CALLEE
            || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) ? false : true;
        reportFaultEvent(50, errorCode, errorMsg, isAutoCancel, session);
        // 建房失败，将会话从集合中删除
        removeCallSessionFromSet(session);
    }

    private void handleCreateRoomSuccess(String roomId, HwCallSession session) {
        session.setCreateRoomSuccess(true);
        session.setRoomId(roomId);
        switch (session.getState()) {
            case 1:
                // 创建房间后，需要判断加密
                mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(session);
                // The encryption mode and local key must be set before joinRoom; if setting the
                // key fails the call is disconnected, yet the join and invite below still run.
                if (session.isSafeMode()) {
                    sMediaManager.setMediaEncryptMode(2);
                    if (sMediaManager.setRtxLocalEncryptKey(session.getLocalEncKey()) != 0) {
                        HwLogUtil.e("CallManager", "setRtcLocalEncryptKey failed");
                        onCallDisconnected(session, 1);
                    }
                }
                HwLogUtil.d("CallManager", "join room is E2E encrypt: " + session.isSafeMode());
                // The invite goes out only after the room is joined, so callees can reach a room
                // that already exists.
                joinRoom(session);

                // 端到房间成功后向相应的端发送呼叫请求
                invite(session, null);
                // With offline tips on, device offline info is queried after 10000 ms, i.e. 10
                // seconds.
                if (mIsSupportDeviceOfflineTip) {
                    session.startQueryDeviceOfflineInfo(10000L);
                }
                break;
            case 9:
                callMigrateManager.sendCallTransferResumeCnf(session);
                if (session.isSafeMode()) {
                    setCurrentE2eKeyToRtc(session);
                }
                joinChannelForTransfer(session);
                break;
            case 10:
                // In state 10 with transfer state 5 this is a resumed transfer and only a
                // confirmation is sent; otherwise the call is answered before the channel is
                // joined.
                if (session.getTransferState() == 5) {
                    callMigrateManager.sendCallTransferResumeCnf(session);
                } else {
                    answerInternal(session, true);
                }

                if (session.isSafeMode()) {
                    setCurrentE2eKeyToRtc(session);
                }
                joinChannelForTransfer(session);
                break;
            default:
                break;
        }
    }

    private void handleFilterCompleted(HwCallSession session, boolean isBlocked) {
        // The flag guards against handling a filter result twice; only the first completion after
        // filtering started rejects or announces the call.
        if (mIsFiltering) {
            mIsFiltering = false;
            if (isBlocked) {
                HwLogUtil.i("CallManager", "reject call by call filter", true);
                session.setDisconnectCause(9);
                rejectCall(session);
            } else {
                notifyCallIncoming(session);
            }
        }
    }

    private void handleInterflowGateWay(String deviceComId, HwCallSession session) {
        // 以互通网关原因断开该设备
        terminateUnexpectedDevice(session, deviceComId, 16, "");
    }

    private void handleJoinRoomFail(int errorCode, String errorMsg, HwCallSession session) {
        // In state 10 the transfer peer is sent a bye before the call is disconnected.
        if (session.getState() == 10) {
            callMigrateManager.sendTransferByeCmd(session, 41);
        }
        onCallDisconnected(session, 24);

        boolean isAutoCancel = (session.getCallRole() == HwCallSession.CallRole.CALLEE
            || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) ? false : true;
        reportFaultEvent(51, errorCode, errorMsg, isAutoCancel, session);
    }

    private void handleJoinRoomForCallee(String deviceComId, HwCallSession session) {
        HwCallSession callSession = session;
        if (callSession.getState() == 10) {
            // 更改通话状态
            if (callSession.getTransferState() == 5) {
                onCallActive(callSession);
            }
        } else if (callSession.getState() == 9) {
            // 更改转移状态
            if (deviceComId.equals(callSession.getTransferFromCommId())) {
                callMigrateManager.setCallTransferState(6, callSession);
            }
        } else {
            // With the delay-active flag at "0" the callee becomes active as soon as it joins the
            // room; any other value leaves activation to another path.
            if ("0".equals(SharedPreferencesUtils.getDelayActiveFlag(sContext))) {
                onCallActive(callSession);
            }

            // 加入房间成功后，通知决策模块
            if (mIsDecisionStart) {
                Intent intent = new Intent();
                intent.putExtra("media_objId", sMediaManager.getMediaObjId());
                intent.putExtra("engine_objId", sMediaManager.getEngineObjId());
                intent.putExtra("engine_type", sMediaManager.getEngineType());

                intent.putExtra("p2p_audio_rtp", sMediaManager.getP2pAudioRtpRecvFunc());
                intent.putExtra("p2p_audio_rtcp", sMediaManager.getP2pAudioRtcpRecvFunc());
                intent.putExtra("p2p_video_rtp", sMediaManager.getP2pVideoRtpRecvFunc());
                intent.putExtra("p2p_video_rtcp", sMediaManager.getP2pVideoRtcpRecvFunc());
                intent.putExtra("media_type", callSession.getMediaType());

                List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
                // A null remote list skips every decision notice; one notice per remote device is
                // sent, each reusing the same intent with dst_comId replaced.
                if (remoteCallInfoList == null) {
                    return;
                }
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    intent.putExtra("dst_comId", remoteCallInfo.getDeviceComId());
                    notifyDecisionRtcJoinRoom(intent);
                }
            }
        }
    }

    /**
     * Join room in call segmentation stage
     *
     * @param deviceComId deviceComId in join room callback
     * @param session session in join room callback
     * @return Whether to exit the process
     */
    private boolean handleJoinRoomForCaller(String deviceComId, HwCallSession session) {
        if (session.getState() == 7) {
            sMediaManager.leaveRoom();
            return true;
        } else if (session.getState() == 9) {
            // 更改转移状态
            if (deviceComId.equals(session.getTransferFromCommId())) {
                callMigrateManager.setCallTransferState(6, session);
            }
            return true;
        } else {
            if (mIsDecisionStart) {
                // When decision is active, every invite still held in mInviteCmdMap is reported as
                // a call start, keyed by its remote device; mLocalCallInfo must be set by then or
                // this throws.
                for (Map.Entry<RemoteCallInfo, InviteCmd> entry : mInviteCmdMap.entrySet()) {
                    notifyDecisionCallStart(entry.getValue(),
                        mLocalCallInfo.getLocalProfile(), entry.getKey(), true);
                }
            }
        }
        return false;
    }

    private void handleJoinRoomSuccess(HwCallSession session, String deviceComId) {
        if (session.getMediaType() == 1) {
            // 呼叫转移握手过程中对本地视频的处理
            if (session.getState() != 10
                || session.getTransferState() != 5) {
                onSetupLocalSurface();

                sMediaManager.setVideoCameraRotate();
            }
        }

        // 标记已加入房间
        session.setInRoom(true);
        switch (session.getCallRole()) {
            case CALLER:
                // Inverted on purpose: false means the caller is in a normal state and is done
                // here; true means state 7 or 9 was handled, and either way the method ends after
                // this switch.
                if (!handleJoinRoomForCaller(deviceComId, session)) {
                    return;
                }
                break;
            case CALLEE:
                handleJoinRoomForCallee(deviceComId, session);
                break;
            default:
                break;
        }
    }

    private void handleOnByeForCancel(String remoteDeviceComId, List<RemoteCallInfo> infoList,
        boolean isSubReasonCalleeAnswered) {
        // Cancelled devices are collected and removed after the loop, so the list is not changed
        // while it is being iterated.
        List<RemoteCallInfo> subInfoList = new ArrayList<>(infoList.size());
        for (RemoteCallInfo remoteCallInfo : infoList) {
            if (TextUtils.equals(remoteDeviceComId, remoteCallInfo.getDeviceComId())) {
                continue;
            }
            CancelCmd cancelCmd = new CancelCmd();
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            if (isSubReasonCalleeAnswered) {
                cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLEE_ANSWERED.getValue());
            } else {
                cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLER_CANCEL.getValue());
            }
            HiCallManager.cancel(cancelCmd);
            subInfoList.add(remoteCallInfo);
        }
        if (!subInfoList.isEmpty()) {
            infoList.removeAll(subInfoList);
        }
    }

    private boolean handleOnByeForUserOffline(ByeCmd byeCmd, HwCallSession session) {
        // 设备下线后的处理
        if (session.getState() == 5) {
            // A session in state 5 is left alone here, so a device going offline does not end the
            // call from this path.
            return true;
        } else if (session.getCallRole() == HwCallSession.CallRole.CALLER) {
            // 多端呼叫时，挂断已下线的设备
            List<RemoteCallInfo> remoteCallInfoList = session.getRemoteCallInfos();
            List<RemoteCallInfo> infoList = new ArrayList<>(remoteCallInfoList.size());
            for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                String deviceComId = remoteCallInfo.getDeviceComId();
                if (!TextUtils.isEmpty(deviceComId) && deviceComId.equals(byeCmd.getRemoteDeviceComId())) {
                    infoList.add(remoteCallInfo);
                    HiCallManager.terminated(deviceComId);
                }
            }
            // Only the offline device is removed; if other callees remain, the call goes on and
            // true stops the caller from disconnecting the whole session.
            remoteCallInfoList.removeAll(infoList);
            if (!remoteCallInfoList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Response bye according to the reason code
     *
     * @param reasonCode reason code
     * @param byeCmd ByeCmd
     * @param session CallSession
     * @param isSubReasonCalleeAnswered Whether the sub-reason is that the callee has already answered
     */
    private void handleOnByeReasonCode(int reasonCode, ByeCmd byeCmd, HwCallSession session,
        boolean isSubReasonCalleeAnswered) {
        // 对端下线时单独处理
        if (reasonCode == 20) {
            // Reason 20 means the peer went offline; the session is disconnected only when the
            // helper reports that nothing else keeps it alive.
            if (!handleOnByeForUserOffline(byeCmd, session)) {
                onCallDisconnected(session,
                    HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode()), byeCmd.getReasonDescription());
            }
            return;
        }

        // 取消其余被叫设备
        handleOnByeForCancel(byeCmd.getRemoteDeviceComId(), session.getRemoteCallInfos(), isSubReasonCalleeAnswered);

        onCallDisconnected(session,
            HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode()), byeCmd.getReasonDescription());
    }

    private void handleOnIncoming(InviteCmd inviteCmd) {
        if (inviteCmd == null) {
            return;
        }
        String callerDeviceComId = inviteCmd.getCallerDeviceComId();
        if (TextUtils.isEmpty(callerDeviceComId)) {
            return;
        }
        String callerPhoneNum = inviteCmd.getCallerPhoneNumber();
        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            // With the hide flag set, only a SHA-256 hash of the number is stored and used as the
            // remote identity, so the check for "+86110" below compares against the hash.
            callerPhoneNum = Sha256Util.encrypt(callerPhoneNum);
        }
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(
            callerPhoneNum, RemoteCallInfo.CallType.HICALL_DEVICE.getValue(), callerDeviceComId);
        setRemoteProfileProperties(inviteCmd, remoteCallInfo);

        List<RemoteCallInfo> list = new CopyOnWriteArrayList<>();
        list.add(remoteCallInfo);
        // The invite is kept per remote device so the caller side and the decision notices can
        // look it up later.
        mInviteCmdMap.put(remoteCallInfo, inviteCmd);

        int requireCapabilityProfile = inviteCmd.getRequireCapabilityProfile();
        HwCallSession session = new HwCallSession(
            requireCapabilityProfile, list, new Intent());
        session.setCalleePhoneNumber(inviteCmd.getCalleePhoneNumber());
        session.setRemoteAccountId(inviteCmd.getRemoteAccountId());
        session.setTraceId(inviteCmd.getTraceId());
        session.setInviteExtraInfo(inviteCmd.getExtraInfo());
        session.setSendInviteTime(inviteCmd.getSendInviteTime());

        if ("+86110".equals(callerPhoneNum)) {
            session.setDisconnectCause(22);
            rejectCall(session);
            return;
        }

        // Each failed step below returns with no further cleanup; from here on, the invite stays
        // in mInviteCmdMap.
        if (!setCallSessionProperties(inviteCmd, remoteCallInfo, session, callerDeviceComId, callerPhoneNum)) {
            return;
        }

        if (!updateCallSessions(session, callerDeviceComId)) {
            return;
        }

        session.updateNetOptFlags(inviteCmd.getNetOptFlags());
        // 配置媒体参数
        String localProfile = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        cfgMediaParamsToRtc(localProfile, remoteCallInfo);

        // 获取主叫设备信息
        getCallerDeviceInfo(session);

        // 需要时在通知上层前发送振铃
        if (mIsSendAlertingDirectly) {
            session.setLocalDisplayType(mLocalDisplayTypeForIncoming);
            HwLogUtil.i("CallManager", "handleOnIncoming, send alerting before notifying the upper-layer.");
            sendAlerting(inviteCmd, true);
        }

        // 呼叫过滤
        filterIncomingCall(session);

        RtxExtraInfo rtxExtraInfo = getRtxExtraInfo(inviteCmd);
        // With no RTX info carried in the invite, a token is requested (type 5 for multi-stream,
        // otherwise 4) and filled in asynchronously by the callback.
        if (rtxExtraInfo == null) {
            // RTX：获取rtx token
            if (session.isMutiStreamEnabled()) {
                getRtxToken(session, 5);
            } else {
                getRtxToken(session, 4);
            }
        } else {
            session.setRtxExtraInfo(rtxExtraInfo);
        }

        notifyDecisionCallStart(inviteCmd, localProfile, null, false);
        NetOptStub.getInstance().onCallStateChanged(4, session);
        if (!mIsSendAlertingDirectly) {
            sendAlerting(inviteCmd, true);
        }
        int earlyJoinFlag = inviteCmd.getEarlyJoinFlag();
        sEarlyJoinManager.startEarlyJoin(session, earlyJoinFlag);
    }

    /**
     * Response reject according to the received reason code
     *
     * @param rejectCmd Reject command
     * @param remoteCommId remote communication id
     * @param session CallSession
     */
    private void handleOnRejectForCallReject(RejectCmd rejectCmd, String remoteCommId, HwCallSession session) {
        List<RemoteCallInfo> remoteCallInfoList = session.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForCallReject remoteCallInfoList is null.");
            return;
        }

        List<RemoteCallInfo> remoteCallInfos = new ArrayList<>(remoteCallInfoList.size());
        // Stops at the first answered device without cancelling or disconnecting: once another
        // device has answered, a single reject must not end the call.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            // 当拒绝前面已经有用户接听时，不发起cancel
            if (remoteCallInfo.isAnswered()) {
                return;
            }
            if (remoteCommId.equals(remoteCallInfo.getDeviceComId())) {
                continue;
            }
            CancelCmd cancelCmd = new CancelCmd();
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLEE_REJECT.getValue());
            sendCancelAndNotifyDecision(cancelCmd);
            // 记录需要删除的多余被叫
            remoteCallInfos.add(remoteCallInfo);
        }
        // 把被叫通道中多余的被叫清理掉
        remoteCallInfoList.removeAll(remoteCallInfos);

        notifyDecisionCallEnd(remoteCommId);
        onCallDisconnected(session,
            HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()), rejectCmd.getReasonDescription());
    }

    /**
     * Response reject according to the received reason code
     *
     * @param rejectCmd Reject command
     * @param remoteCommId remote communication id
     * @param session CallSession
     */
    private void handleOnRejectForEncryptNotMatch(RejectCmd rejectCmd, String remoteCommId, HwCallSession session) {
        List<RemoteCallInfo> remoteCallInfoList = session.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForEncryptNotMatch remoteCallInfoList is null.");
            return;
        }

        if (TextUtils.isEmpty(remoteCommId)) {
            return;
        }

        // The pre-check may handle the device by itself, and then no retry or terminate follows.
        if (preCheckReInvite(session, remoteCommId)) {
            return;
        }

        // 校验该设备是否还可重发
        if (session.canRetryForNotMatch(remoteCommId)) {
            RemoteCallInfo remoteCallInfo = null;
            // 根据comid查到对应的remotecallInfo
            for (RemoteCallInfo info : remoteCallInfoList) {
                if (remoteCommId.equals(info.getDeviceComId())) {
                    remoteCallInfo = info;
                    break;
                }
            }

            // 找不到对应的remotecallinfo，则挂断
            if (remoteCallInfo == null) {
                HwLogUtil.w("CallManager", "handleOnRejectForEncryptNotMatch not matched remote call info, terminate.");
                HiCallManager.terminated(remoteCommId);
                return;
            }
            // 主叫重新invite此被叫
            session.incRetryTimesForMismatch(remoteCommId);
            sendReinviteForEncNotMatch(session, remoteCallInfo);
            return;
        }

        terminateUnexpectedDevice(session, remoteCommId,
            HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()), "");
    }

    /**
     * Response reject according to the received reason code
     *
     * @param rejectCmd Reject command
     * @param remoteCommId remote communication id
     * @param session CallSession
     */
    private void handleOnRejectForUserBusy(RejectCmd rejectCmd, String remoteCommId, HwCallSession session) {
        terminateUnexpectedDevice(session, remoteCommId,
            HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()), rejectCmd.getReasonDescription());
        // If terminating the busy device left no remote devices, the session is over and no
        // conflict or blocked event is sent.
        if (session.getRemoteCallInfos().isEmpty()) {
            return;
        }
        // 通知上层通话冲突或通话被阻断
        if (rejectCmd.getReasonCode() == 17) {
            for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
                listener.onCallEvent(session, "com.huawei.caas.event.EVENT_CALL_CONFLICT", null);
            }
        } else {
            for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
                listener.onCallEvent(session, "com.huawei.caas.event.EVENT_CALL_BLOCKED", null);
            }
        }
    }
}
