package com.huawei.caas.calladapter;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateAckCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.net.HwNetInfo;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static EarlyJoinManager sEarlyJoinManager = EarlyJoinManager.getInstance();

    // 会话处理锁
    private final Object mutex = new Object();

    // 呼叫信息改变通知对象集和(更新摄像头等信息)
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<ICallDetailsChangeListener, Boolean>(8, 0.9f, 1));

    // 呼叫接收通知对象集和
    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<ICallRecvCreateListener, Boolean>(8, 0.9f, 1));

    // 呼叫会话对象集合
    private final Set<HwCallSession> mCallSessions = Collections
        .newSetFromMap(new ConcurrentHashMap<HwCallSession, Boolean>(8, 0.9f, 1));

    // 待降级为音频的会话集合
    private final Set<HwCallSession> mDowngradeCallSessions = Collections
        .newSetFromMap(new ConcurrentHashMap<HwCallSession, Boolean>(8, 0.9f, 1));

    // Qos状态事件通知对象集和
    private final Set<IQosStateEventHandler> mQosHandlerListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<IQosStateEventHandler, Boolean>(8, 0.9f, 1));

    // 公钥校验状态: 0 空闲, 1 校验中, 2 更新中, 3 已校验, 4 待更新
    private int mPublicKeyCheckState;

    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    /**
     * 设置远端 surface
     *
     * @param callSession 呼叫会话
     * @param userId 设置到会话的通信ID
     * @param deviceId 远端设备ID
     * @param sharingCallStatus 共享状态
     */
    public void onSetRmtSurface(HwCallSession callSession, String userId, String deviceId,
                                int sharingCallStatus) {
        if (callSession == null) {
            return;
        }
        callSession.setCommunicationId(userId);
        HwLogUtil.i("CallManager", "onSetRmtSurface.");
        onSetupRemoteSurface(callSession);
    }

    /**
     * UI设置本地Video surface前，通知外部更新摄像头相关信息
     */
    public void onSetupLocalSurface() {
        HwLogUtil.i("CallManager", "onSetupLocalSurface..");

        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onSetupLocalSurface();
        }
    }

    /**
     * 通知上层启动本地预览结果
     */
    public void onStartPreview(int rspCode) {
        HwLogUtil.i("CallManager", "onStartPreviewNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onStartPreview(rspCode);
        }
    }

    /**
     * 会场通知上层UserID的音频静音、静音状态
     */
    public void onUserMuteAudio(String userId, boolean muted) {
        HwLogUtil.d("CallManager", "onUserMuteAudio ..userId = " + MoreStrings.maskPhoneNumber(userId));

        if (mAudioQualityJudge != null) {
            mAudioQualityJudge.setMute(muted);
        }
    }

    /**
     * 会场通知上层UserID的视频开启与关闭状态
     */
    public void onUserEnableLocalVideoNotify(String userId, boolean isOpen) {
        HwLogUtil.i("CallManager", "onUserEnableLocalVideoNotify..");

        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onUserEnableLocalVideo(userId, isOpen);
        }
    }

    /**
     * 会场加房间结果
     */
    public void onJoinRoom(HwCallSession callSession, String roomId, int resultCode,
                           String reason) {
        if (callSession == null) {
            // With no session, a successful join leaves an orphan room, so it is deleted; a failed
            // join needs no cleanup.
            if (resultCode == 0) {
                sMediaManager.deleteRoom();
            }
            return;
        }

        // The early-join manager gets the first chance; if it consumes the result, normal success
        // or failure handling is skipped.
        if (sEarlyJoinManager.onJoinRoom(callSession, roomId, resultCode, reason)) {
            return;
        }

        if (resultCode == 0) {
            handleJoinRoomSuccess(callSession, roomId);
        } else {
            handleJoinRoomFail(resultCode, reason, callSession);
        }
    }

    /**
     * 会场加房间结果，通知外部上层
     */
    public void onJoinRoomNotify(String userId, String token, int rspCode, String rspMsg) {
        HwLogUtil.i("CallManager", "onJoinRoomNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onJoinRoom(userId, token, rspCode, rspMsg);
        }
    }

    /**
     * 会场退房间结果
     */
    public void onLeaveRoom(HwCallSession callSession, String roomId, int resultCode, String reason) {
        if (callSession == null) {
            return;
        }

        // The early-join manager gets the first chance at the leave result, as with onJoinRoom.
        if (sEarlyJoinManager.onLeaveRoom(callSession, roomId, resultCode, reason)) {
            return;
        }

        // Leave results are ignored for a session in state 11.
        if (callSession.getState() == 11) {
            return;
        }

        // A failed leave while the session is in state 1 is treated as a disconnect with cause 1.
        if (resultCode != 0 && callSession.getState() == 1) {
            onCallDisconnected(callSession, 1);
            return;
        }
        // A third incoming call that was waiting is resumed only once it is the sole remaining
        // session. If it was already accepted, the encoder is restored and accept runs again with
        // startJoinRoom cleared.
        if (callSession.getIsThirdIncomingNeedWait() && mCallSessions.size() == 1) {
            callSession.setIsThirdIncomingNeedWait(false);
            if (callSession.getIsThirdIncomingAccepted()) {
                sMediaManager.setVideoEncoderWithLastValue();
                callSession.setStartJoinRoom(false);
                accept(callSession, callSession.getMediaType());
            }
            return;
        }
        // All other leave results go to the migrate manager for transfer handling.
        callMigrateManager.handleOnLeaveForTransfer(roomId, callSession);
    }

    /**
     * 会场退房间结果,通知外部上层
     */
    public void onLeaveRoomNotify(String userId, String token, int rspCode, String rspMsg) {
        HwLogUtil.i("CallManager", "onLeaveRoomNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onLeaveRoom(userId, token, rspCode, rspMsg);
        }
    }

    /**
     * 远端用户加入房间
     */
    public void onUserJoined(HwCallSession callSession, String userId, String rtnUserId, int elapsed) {
        if (callSession == null) {
            return;
        }
        // Listeners are notified before the remote RTN user ID mapping is recorded.
        notifyOnUserJoined(callSession);
        callSession.addRemoteRtnUserId(userId, rtnUserId);
        // A known user completes the join. While the session is in state 10, an unknown user is
        // held by the migrate manager; otherwise the join is treated as an open-call join.
        if (isUserIdExist(callSession, userId)) {
            doOnUserJoined(callSession, userId);
        } else if (callSession.getState() == 10) {
            callMigrateManager.addBlockedUserJoined(userId);
        } else {
            onUserJoinedForOpenCall(callSession);
        }
    }

    /**
     * 事件回调，仅记录日志
     */
    @Override
    public void onEvent(int eventStatus, int rspCode) {
        HwLogUtil.i("CallManager", "onEvent rspCode:" + rspCode, true);
    }

    @Override
    public void onHeartBeat(BaseCmd baseCmd) {
    }

    /**
     * 收到被动呼叫，通知外部创建呼叫
     */
    @Override
    public void onRecvPassiveCall(String userId, int passiveType) {
        HwLogUtil.i("CallManager", "onRecvPassiveCall " + passiveType, true);
        NetOptStub.getInstance().onRecvPassiveCall();
        for (ICallRecvCreateListener listener : mCallRecvCreateListeners) {
            listener.onCallRecvCreate();
        }
    }

    /**
     * 呼出成功或收到被叫呼入，关键的信息都在InviteCmd中
     */
    @Override
    public void onInvite(InviteCmd inviteCmd) {

        HwLogUtil.i("CallManager", "onInvite. .. inviteCmd =" + inviteCmd);
        if (inviteCmd == null) {
            return;
        }

        InviteCmd.ServiceType serviceType = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        // Unknown service types are ignored.
        if (serviceType == null) {
            return;
        }

        switch (serviceType) {
            case AUTO_CONNECTED:
            case SCREEN_SHARING_CALL:
            case MULTI_STREAM_CALL:
            case BASIC_CALL:
                // Local call info is set before the incoming call or the migrate invite is
                // handled.
                setLocalCallInfo();
                handleOnIncoming(inviteCmd);
                break;
            case CALL_TRANSFER_REQ:
            case CALL_TRANSFER_COMPLETELY_REQ:
            case CALL_TRANSFER_COMPLETELY_MIXED_REQ:
                setLocalCallInfo();
                // Alerting is sent only if the migrate manager accepts the invite from the source
                // device.
                if (callMigrateManager.onMigrateInviteFromSrc(inviteCmd)) {
                    sendAlerting(inviteCmd, false);
                }
                break;
            case CALL_TRANSFER_EXC:
                callMigrateManager.onMigrateInviteFromOriginal(inviteCmd, false);
                break;
            case CALL_TRANSFER_CREATE_TUNNEL:
                callMigrateManager.onMigrateInviteFromOriginal(inviteCmd, true);
                break;
            default:
                break;
        }
    }

    /**
     * 处理对端拒绝消息
     */
    @Override
    public void onReject(RejectCmd rejectCmd) {
        HwLogUtil.i("CallManager", "onReject. ..rejectCmd =" + rejectCmd);
        if (rejectCmd == null) {
            return;
        }

        // Rejects are handled under mutex so that session lookup, the transfer-state rollback and
        // the reason-code dispatch are not interleaved with onTerminated, which takes the same
        // lock.
        synchronized (mutex) {
            HwCallSession callSession = getCallSessionById(rejectCmd.getSessionId());
            if (callSession == null) {
                return;
            }
            // A session in state 5 ignores rejects entirely, so no reject handler runs for it.
            if (callSession.getState() == 5) {
                return;
            }

            // A session in state 10 with transfer state 0 is rolled back to its pre-transfer state
            // before the reason code is dispatched, so the handlers below see the restored state.
            if (callSession.getState() == 10
                    && callSession.getTransferState() == 0) {
                callMigrateManager.resumeStateBeforeTransferring(callSession);
            }

            // 按拒绝原因码分发处理
            String userId = rejectCmd.getRemoteDeviceComId();
            int rejectCode = rejectCmd.getReasonCode();
            // Codes 17, 26 and 125 are treated as busy, 21 as a plain reject, 120 as an encryption
            // mismatch, and 996/997 are handed to the migrate manager; any other code takes the
            // interflow gateway path.
            switch (rejectCode) {
                case 17:
                case 26:
                case 125:
                    handleOnRejectForUserBusy(rejectCmd, userId, callSession);
                    break;
                case 21:
                    handleOnRejectForCallReject(rejectCmd, userId, callSession);
                    break;
                case 120:
                    handleOnRejectForEncryptNotMatch(rejectCmd, userId, callSession);
                    break;
                case 996:
                case 997:
                    callMigrateManager.handleOnRejectForTransfer(callSession, userId, rejectCmd);
                    break;
                default:
                    handleInterflowGateWay(userId, callSession);
                    break;
            }
        }
    }

    @Override
    public void onHold() {
    }

    @Override
    public void onHoldAck() {
    }

    @Override
    public void onMute() {
    }

    @Override
    public void onMuteAck() {
    }

    /**
     * 远端更新显示模式、共享视频状态和投屏状态
     */
    @Override
    public void onUpdateInfo(UpdateCmd updateCmd) {
        HwLogUtil.i("CallManager", "onUpdateInfo. ..updateComd = " + updateCmd);
        if (updateCmd == null) {
            return;
        }

        HwCallSession callSession = getCallSessionById(updateCmd.getSessionId());
        if (callSession == null) {
            return;
        }

        int displayType = updateCmd.getDisplayType();
        // Change notifications fire only when the value actually differs from the stored one.
        if (displayType != callSession.getRemoteDisplayType()) {
            callSession.setRemoteDisplayType(displayType);
            onRemoteDisplayModeChanged(callSession);
        }

        int shareVideoStatus = updateCmd.getShareVideoStatus();
        // -1 in the update means the share video status is not carried, so it leaves the stored
        // value alone; a negative projection state is skipped the same way.
        if (shareVideoStatus != -1 && shareVideoStatus != callSession.getShareVideoStatus()) {
            callSession.setShareVideoStatus(shareVideoStatus);
            onInitiatorShareVideoStatusChanged(callSession);
        }

        int projectionState = updateCmd.getProjectionState();
        if (projectionState >= 0 && projectionState != callSession.getRemoteProjectionState()) {
            callSession.setRemoteProjectionState(projectionState);
            onRemoteProjectionStateChanged(callSession, projectionState);
        }

        VsSwitchManager.onReceiveUpdateCmd(updateCmd, callSession);
    }

    /**
     * UpdateAck 结果
     */
    @Override
    public void onUpdateAck(UpdateAckCmd updateAckCmd) {
        VsSwitchManager.onReceiveUpdateAck(updateAckCmd);
    }

    /**
     * 对端结束呼叫，清除对应的迁移通信ID
     */
    @Override
    public void onTerminated(BaseCmd baseCmd, int objID) {
        if (baseCmd == null) {
            return;
        }

        HwLogUtil
            .i("CallManager", String.format(Locale.ROOT, "onTerminated, baseCmd=%s", baseCmd.toString()));

        String userId = baseCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        HwCallSession callSession = getCallSessionById(baseCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        // While the session is in transfer state, a terminate whose objID does not match the
        // sender is dropped, so the wrong leg is never cleared.
        if (callSession.isTransferState() && !HiCallManager.isObjIdMatched(userId, objID)) {
            HwLogUtil.w("CallManager", "onTerminated ignored when transfer obj id not matched.");
            return;
        }

        synchronized (mutex) {
            // Only the first transfer ID that equals the sender is cleared, in the order from, to,
            // original, new-original. The "to" ID is kept while the state is 10.
            if (userId.equals(callSession.getTransferFromCommId())) {
                callSession.setTransferFromCommId(null);
                getByeComIdList(callSession);
            } else if (userId.equals(callSession.getTransferToCommId())
                    && callSession.getState() != 10) {
                callSession.setTransferToCommId(null);
                getByeComIdList(callSession);
            } else if (userId.equals(callSession.getTransferOriginalCommId())) {
                callSession.setTransferOriginalCommId(null);
                getByeComIdList(callSession);
            } else if (userId.equals(callSession.getTransferNewOrigCommId())) {
                callSession.setTransferNewOrigCommId(null);
                getByeComIdList(callSession);
            }
        }

    }

    /**
     * 远端设备出错，移除其呼叫信息，全部移除后结束会话
     */
    @Override
    public void onError(int sessionId, String userId, int reason, String msg) {
        // mCallSessions is a final field and is never null here; the isEmpty check is what returns
        // early when there are no sessions.
        if (mCallSessions == null || mCallSessions.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            return;
        }
        HwLogUtil.e("CallManager", "onError disconnect callSession, errCode:" + reason + ", errDesc:" + msg);

        HwCallSession callSession = getCallSessionById(sessionId);
        if (callSession == null) {
            return;
        }

        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "onError remoteCallInfoList is null.");
            return;
        }

        RemoteCallInfo toRemovecallInfo = null;
        // The loop does not break, so if several entries share the device comm ID, only the last
        // one is removed.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (userId.equals(remoteCallInfo.getDeviceComId())) {
                toRemovecallInfo = remoteCallInfo;
            }
        }
        if (toRemovecallInfo != null) {
            remoteCallInfoList.remove(toRemovecallInfo);
            terminateRemoteCallInfoOnError(callSession, toRemovecallInfo, reason, msg);
        }

        reportFaultEvent(55, reason, msg,
            callSession.getCallRole() == HwCallSession.CallRole.CALLER, callSession);
        // The session is terminated only once its last remote call info is gone. The fault event
        // above is reported on every error, even when no entry matched.
        if (remoteCallInfoList.isEmpty()) {
            // A trace point is recorded only when the session was in state 5 at the moment it lost
            // its last remote.
            if (callSession.getState() == 5) {
                CaasTracePoint caasTracePoint =
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onError")
                        .setFuncName("CallManager#onError").putValue("rmtComId", userId)
                        .putValue("errCode", reason).putValue("errDesc", msg);
                CaasTraceManager.getInstance()
                    .pointOnTraceTag(CaasTrace.TagEnum.CALL, caasTracePoint);
            }
            // Order matters: the disconnect cause is set before terminate, the state becomes 7,
            // and only then is the session dropped from the set.
            callSession.setDisconnectCause(1);
            callSession.terminate(msg);
            setCallState(callSession, 7);
            removeCallSessionFromSet(callSession);
        }
    }

    /**
     * 补充网络与通道信息后，将扩展统计信息通知Qos监听者
     */
    public void onExtraStats(IRtxEngineEventHandler.ExtraStats stats) {
        // A null stats argument is replaced with a fresh object so that network fields are still
        // filled, though listeners are only notified when a session in state 5 exists.
        if (stats == null) {
            stats = new IRtxEngineEventHandler.ExtraStats();
        }
        HwNetInfo hwNetInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
        if (RtxEngineManager.getInstance().isP2p()) {
            // A P2P connection is reported as channel 2; otherwise the channel is the media
            // manager's engine type.
            stats.channel = 2;
        } else {
            stats.channel = sMediaManager.getEngineType();
        }
        stats.wifiState = hwNetInfo.getWifiState();
        stats.wifiRssi = hwNetInfo.wifiRssi;
        stats.cellularState = hwNetInfo.getCellularState();
        stats.cellularRsrp = hwNetInfo.lteRsrp;

        HwCallSession callSession = getCallSessionByState(5);
        if (callSession == null) {
            return;
        }

        stats.dupAudioEnable = isDupAudioOn(callSession);

        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onExtraStats(stats);
        }
    }

    public void onLocalPubKeyNotMatch() {
        // The public key check state gates re-entry. 1 (checking), 2 (updating) and 3 (checked)
        // ignore the notification, 4 goes straight to updatePublicKey(), and any other value,
        // including 0, starts a new check.
        switch (mPublicKeyCheckState) {
            case 1:
                HwLogUtil.i("CallManager", "onLocalPubKeyNotMatch return, is checking");
                break;
            case 2:
                HwLogUtil.i("CallManager", "onLocalPubKeyNotMatch return, is updating");
                break;
            case 3:
                HwLogUtil.i("CallManager", "onLocalPubKeyNotMatch return, has checked");
                break;
            case 4:
                updatePublicKey();
                break;
            default:
                HwLogUtil.i("CallManager", "check public key begin...");
                // The state is set to 1 before the decrypt and the request, so a second mismatch
                // notification during the round trip is ignored. Every failure path below resets
                // it to 0, so the next notification can retry.
                mPublicKeyCheckState = 1;

                String deviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils
                    .getDeviceId(HwCaasEngine.getContext()));
                if (TextUtils.isEmpty(deviceId)) {
                    HwLogUtil.e("CallManager", "check public key fail fail, deviceId is empty");
                    mPublicKeyCheckState = 0;
                    return;
                }

                HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                AccountIdEntity accountIdEntity = makeAccountIdEntity();
                accountIdEntity.setScenario("Caas:public_key_not_match");
                IResponseCallback iResponseCallback = new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int statusCode, Object object) {
                        // deviceId and accountIdEntity are captured effectively-final by the
                        // callback, so the success handler sees the values prepared for this
                        // request.
                        onGetOwnDevicesSuccess(statusCode, object, deviceId,
                            accountIdEntity.getDeviceType());
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Object object) {
                        HwLogUtil.e("CallManager", "check public key fail, statusCode: " + statusCode);
                        mPublicKeyCheckState = 0;
                    }
                };
                // A return value of 1 means the request was not issued and no callback will
                // arrive, so the state has to be reset here or it would stay at 1 and block all
                // later checks.
                int ret = hwVoipManager.getOwnDevices("", accountIdEntity, iResponseCallback);
                if (ret == 1) {
                    HwLogUtil.e("CallManager", "check public key fail, getOwnDevices fail");
                    mPublicKeyCheckState = 0;
                }
                break;
        }
    }

    public void onLocalDowngradeToAudio() {
        HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..");
        if (!mDowngradeCallSessions.isEmpty()) {
            for (HwCallSession callSession : mDowngradeCallSessions) {
                onCallTypeChanged(callSession, 0);
            }
            HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..mDowngradeCallSessions.size ="
                + mDowngradeCallSessions.size());
            // The set is cleared after every pending session has been switched to audio (media
            // type 0).
            mDowngradeCallSessions.clear();
        }
    }

    public void onRemoteDowngradeToAudio(String userId) {
        HwLogUtil.d("CallManager", "onRemoteDowngradeToAudio ..userId =" + MoreStrings.maskPhoneNumber(userId));
        HwCallSession callSession = getCallSessionByComId(userId);
        if (callSession == null) {
            return;
        }

        // A session that is already audio is not switched again.
        if (callSession.getMediaType() != 0) {
            onCallTypeChanged(callSession, 0);
        }
    }

    /**
     * 媒体收到第一帧语音数据
     *
     * @param userId
     *            远端用户ID
     * @param time
     *            收到语音第一帧的时间
     */
    public void onRecvFirstAudioData(String userId, long time) {

        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onRecvFirstAudioData(userId, time);
        }
    }

    /**
     * 远端视频流的分辨率变化，通知Qos监听者
     *
     * @param userId
     *            远端用户ID
     * @param width
     *            width 视频流分辨率的宽
     * @param height
     *            height 视频流分辨率的高
     */
    public void onResolutionChanged(String userId, int width, int height) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            // Width and height are passed to the listener in swapped order (height first), so a
            // 1280x720 stream arrives as onRemoteResolutionChanged(userId, 720, 1280); listeners
            // must expect this argument order.
            listener.onRemoteResolutionChanged(userId, height, width);
        }
    }

    /**
     * 用户下线
     *
     * @param reason
     *            下线原因
     */
    public void onUserOffline(HwCallSession callSession, String userId, int reason) {
        if (callSession == null) {
            return;
        }
        // An empty userId only terminates the session when the reason is 1 and the session is in
        // state 9 or 10; every other case with an empty ID is ignored.
        if (TextUtils.isEmpty(userId)) {
            if (reason == 1
                && (callSession.getState() == 9
                || callSession.getState() == 10)) {
                reportFaultAndTerminate(reason, callSession);
            }
            return;
        }
        if (callSession.getState() == 7) {
            return;
        }
        // A normal offline (reason 0) is ignored while a transfer is in progress, meaning state 9
        // or 10 or blocked answer or transfer commands are pending.
        if ((callSession.getState() == 10
            || callSession.getState() == 9
            || !callMigrateManager.getBlockedAnswerCmdList().isEmpty()
            || !callMigrateManager.getBlockedTransferCmdList().isEmpty())
                && reason == 0) {
            HwLogUtil.d("CallManager", "normal onUserOffline ignore for transfer.");
            return;
        }
        if (callSession.getState() == 11) {
            return;
        }

        boolean isCaller = (callSession.getCallRole() == HwCallSession.CallRole.CALLER);
        // A callee of a live-view application whose room RTX type is 8 stays connected when the
        // remote goes offline with reason 1.
        if (callSession.isLiveViewApplication() && reason == 1
            && !isCaller) {
            int rtxType = callSession.getRoomRtxType();
            if (rtxType == 8) {
                HwLogUtil.d("CallManager", "onUserOffline - return for live view");
                return;
            }
        }
        reportFaultAndTerminate(reason, callSession);
    }

    /**
     * 远端视频流的统计信息回调
     *
     * @param stats
     *            远端视频流统计信息（RemoteVideoStats）
     */
    public void onUserRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats stats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onRemoteVideoStats(stats);
        }

    }

    /**
     * 远端音频流的统计信息回调
     *
     * @param stats
     *            远端音频流统计信息（RemoteAudioStats）
     */
    public void onUserRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats stats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onRemoteAudioStats(stats);
        }

        if (mAudioQualityJudge != null) {
            mAudioQualityJudge.add(stats);
        }
    }

    /**
     * 本地音频流的统计信息回调
     *
     * @param stats
     *            本地音频流统计信息（LocalAudioStats）
     */
    public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats stats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onLocalAudioStats(stats);
        }
    }

    /**
     * 本地视频流的统计信息回调
     *
     * @param stats
     *            本地视频流统计信息（LocalVideoStats）
     */
    public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats stats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onLocalVideoStats(stats);
        }
    }

    public void onSwitchMultiCall(HwCallSession callSession) {
        if (callSession != null) {
            // The call is terminated locally before the switch decision is reported to listeners.
            HiCallManager.localTerminate(callSession.getCommunicationId());
            notifyDecisionSwitchMulti(callSession.getCommunicationId());
        }
    }

    public interface ICallRecvCreateListener {
        /**
         * 呼叫被创建
         */
        void onCallRecvCreate();
    }
}
