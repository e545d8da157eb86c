package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static Context sContext;

    /**
     * 是否发起decision呼叫的标志
     */
    private boolean mIsDecisionStart = false;

    private boolean mIsSendAlertingDirectly = false;

    private String mLocalCommunicationId;

    private int mLocalDisplayTypeForIncoming;

    private boolean mIsSupportDeviceOfflineTip;

    /**
     * 本地与云端公钥校验状态
     */
    private int mPublicKeyCheckState;

    private final Set<ICallInvitationListener> mCallInvitationListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));

    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));

    private final Set<HwCallSession> mCallSessions =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));

    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SharedPreferencesUtils.RtxPolicyListener mRtxPolicyListener;

    private HwVoipManager.IVoipEventListener miVoipEventListener;

    /**
     * 来电过滤是否进行中
     */
    private boolean mIsFiltering;

    private void handleOnUserJoined(String remoteUid, HwCallSession callSession) {
        boolean shouldSetupSurface = true;
        // A session in state 10 with transfer state 5 is still reported through the resume branch
        // below, but its remote surface is not set up again.
        if (callSession.getState() == 10 && callSession.getTransferState() == 5) {
            shouldSetupSurface = false;
        }
        // Transfer completion: listeners hear onCallTransferred first, and the migrate state moves
        // to 4 only when this device is the transfer source or target.
        if (callSession.getState() == 10 && callSession.getTransferState() != 5) {
            onCallTransferred(callSession);
            // mLocalCommunicationId must be set before any user joins, otherwise this equals call
            // throws.
            if (mLocalCommunicationId.equals(callSession.getTransferFromCommId())
                || mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                callMigrateManager.setCallTransferState(4, callSession);
            }
            long migrateTime = callMigrateManager.getStartMigrateTime();
            if (migrateTime > 0) {
                HwLogUtil.d("CallManager", "transfer cost time:" + (System.currentTimeMillis() - migrateTime));
            }
            // An answer command held back while transfer state was 3 is released here with true;
            // the resume branch below releases it with false.
            if (callSession.getTransferState() == 3) {
                callMigrateManager.handleBlockedAnswerCmd(callSession, true);
            }
        } else if (callSession.getState() == 9 || callSession.getTransferState() == 5) {
            callMigrateManager.handleOnUserJoinedForResumeCall(callSession);
            callMigrateManager.handleBlockedAnswerCmd(callSession, false);
        } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLER && callSession.getState() != 5) {
            handleOnUserJoinedForCaller(remoteUid, callSession);
        } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
            handleOnUserJoinedForCallee(remoteUid, callSession);
        } else {
            HwLogUtil.d("CallManager", "Invalid condition.");
        }
        HwLogUtil.d("CallManager", "onUserJoined callSession =" + callSession);
        // Every branch, including the "Invalid condition" one, still asks listeners to set up the
        // remote surface unless the flag above was cleared.
        if (shouldSetupSurface) {
            onSetupRemoteSurface(callSession);
        }
    }

    private void handleOnUserJoinedForCallee(String remoteUid, HwCallSession callSession) {
        // With the delay flag stored as "0", the callee does not become active on join and must be
        // made active elsewhere.
        if (!"0".equals(SharedPreferencesUtils.getDelayActiveFlag(sContext))) {
            onCallActive(callSession);
        }
        // Mute and local video are restored whether or not the remote list below is usable.
        sMediaManager.restoreMuteAndLocalVideo(callSession, callSession.getState());
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null || remoteCallInfoList.isEmpty()) {
            HwLogUtil.w("CallManager", "handleOnUserJoinedForCallee remoteCallInfoList is null");
            return;
        }
        // An empty remoteUid is rejected before the loop because equals is called on it.
        if (TextUtils.isEmpty(remoteUid)) {
            HwLogUtil.w("CallManager", "handleOnUserJoinedForCallee remoteUid is null");
            return;
        }
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteUid.equals(remoteCallInfo.getDeviceComId())) {
                remoteCallInfo.setIsUserJoined(true);
            }
        }
    }

    private void handleOnUserJoinedForCaller(String remoteUid, HwCallSession callSession) {
        // The joined device becomes the call's peer, so its communication id replaces the one the
        // caller dialed.
        callSession.setCommunicationId(remoteUid);
        setRemoteSupportCallService(callSession, remoteUid);
        onCallActive(callSession);
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "handleOnUserJoinedForCaller remoteCallInfoList is null");
            return;
        }
        // 已加入设备之外的其他被叫设备，发送取消后从列表中移除
        List<RemoteCallInfo> otherRemoteCallInfoList = new ArrayList<>(remoteCallInfoList.size());
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteUid.equals(remoteCallInfo.getDeviceComId())) {
                remoteCallInfo.setIsUserJoined(true);
                int mediaType = remoteCallInfo.getAnsweredMediaType();
                // The decision module hears of the join only when that device has already
                // answered, carrying the media type it answered with.
                if (remoteCallInfo.isAnswered()) {
                    HwLogUtil.i("CallManager", "user join after answer, notify dec mediaType is " + mediaType);
                    notifyDecUserJoined(remoteUid, mediaType);
                }
                // The callee may answer with another media type than offered, for example audio
                // only for a video invite, and the session follows the answered type.
                if (callSession.getMediaType() != mediaType && remoteCallInfo.isAnswered()) {
                    onCallTypeChanged(callSession, mediaType);
                }
                callSession.setDeviceType(remoteCallInfo.getDeviceType());
            } else {
                CancelCmd cancelCmd = new CancelCmd();
                cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
                cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLEE_ANSWERED.getValue());
                sendCancelAndNotifyDecision(cancelCmd);
                otherRemoteCallInfoList.add(remoteCallInfo);
                removeRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId());
            }
        }
        if (!otherRemoteCallInfoList.isEmpty()) {
            // Devices are removed after the loop, because removing them inside the for-each would
            // throw ConcurrentModificationException.
            remoteCallInfoList.removeAll(otherRemoteCallInfoList);
        }
    }

    private void handleReInviteResult(HwCallSession callSession, RemoteCallInfo remoteCallInfo, int result) {
        // Any nonzero result ends the unexpected device with reason 20; only 0 leaves the device
        // to the HiCallManager.terminated call.
        if (result != 0) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getRemoteDeviceInfo err!");
            terminateUnexpectedDevice(callSession, remoteCallInfo.getDeviceComId(), 20, "");
        } else {
            HiCallManager.terminated(remoteCallInfo.getDeviceComId());
        }
    }

    /**
     * 内部方法，初始化操作, 添加监听器并更新能力
     *
     * @param callParams callParams
     */
    private void initInternal(CallParams callParams) {
        // Listeners are registered before the profile and RTX ability updates so a policy change
        // during start-up is not lost.
        SharedPreferencesUtils.setRtxPolicyListener(mRtxPolicyListener);
        HwVoipManager.getInstance().addVoipEventListener(miVoipEventListener);
        HwVoipManager.getInstance().setTrsRtxPolicy();
        updateSdkProfile();
        updateComplexRtxAbility();
        mIsSendAlertingDirectly = callParams.isSendAlertingDirectly();
        mLocalDisplayTypeForIncoming = callParams.getLocalDisplayTypeForIncoming();
        mIsSupportDeviceOfflineTip = callParams.isSupportDeviceOfflineTip();
    }

    /**
     * 呼叫邀请
     *
     * @param callSession callSession
     * @param remoteCallInfo remoteCallInfo
     */
    private void invite(HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "invite callSession :" + callSession);
        // For third-party calls of type 0 the call index is the session id in lower-case hex, for
        // example 255 becomes "ff".
        if (callSession.isThirdPartyCallByType(0)) {
            callSession.getThirdPartyCallInfo()
                .setCallIndex(String.format(Locale.ROOT, "%x", callSession.getSessionId()));
        }
        doInvite(callSession, remoteCallInfo);
    }

    private boolean isDupAudioOn(HwCallSession callSession) {
        // Dual audio needs the dup-audio flag, Wi-Fi and cellular both in state 1, and media type
        // 0.
        return callSession.isEnableDupAudio() && HwNetNotifyManager.getInstance().mCurNetInfo.getWifiState() == 1
            && HwNetNotifyManager.getInstance().mCurNetInfo.getCellularState() == 1
            && callSession.getMediaType() == 0;
    }

    /**
     * 判断是否允许早接
     *
     * @param remoteCallInfoList remoteCallInfoList
     * @return int
     */
    private int isEnableEarlyJoin(List<RemoteCallInfo> remoteCallInfoList) {
        // Early join is allowed only when every callee profile parses and has flag 1048576 set;
        // one null or unparsable profile disables it. An empty list allows it.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteCallInfo == null || remoteCallInfo.getProfile() == null) {
                return InviteCmd.EarlyJoinFlag.DISABLE.getValue();
            }
            ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            if (profileEntity == null) {
                return InviteCmd.EarlyJoinFlag.DISABLE.getValue();
            }

            long supportCallFeature = profileEntity.getSupportCallFeature();
            if (!SupportCallFeature.isSupportByFlag(supportCallFeature, 1048576L)) {
                return InviteCmd.EarlyJoinFlag.DISABLE.getValue();
            }
        }
        return InviteCmd.EarlyJoinFlag.ENABLE.getValue();
    }

    /**
     * 判断当前通话对端是否支持双链路。
     *
     * @param remoteCallInfo RemoteCallInfo
     * @return boolean
     */
    private static boolean isRemoteSupportDualLink(RemoteCallInfo remoteCallInfo) {
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        // A profile that fails to parse counts as no features, so dual link reads as unsupported.
        long features = 0;
        if (profileEntity != null) {
            features = profileEntity.getSupportCallFeature();
        }
        return SupportCallFeature.isSupportByFlag(features, 2048L);
    }

    private boolean isUserIdExist(HwCallSession callSession, String remoteUid) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList != null) {
            Iterator<RemoteCallInfo> iterator = remoteCallInfoList.iterator();
            while (iterator.hasNext()) {
                RemoteCallInfo remoteCallInfo = iterator.next();
                if (remoteUid.equals(remoteCallInfo.getDeviceComId())) {
                    return true;
                }
            }
        }

        // A remote that is not in the callee list still counts when it is the new originator of a
        // transferred call.
        if (remoteUid.equals(callSession.getTransferNewOrigCommId())) {
            return true;
        }
        return false;
    }

    private void onFilterTimeout(HwCallSession callSession) {
        HwLogUtil.i("CallManager", "Incoming call filter timeout.");

        // The flag makes sure the incoming call is reported once, whether by this timeout or by
        // the filter completing first.
        if (mIsFiltering) {
            notifyCallIncoming(callSession);
            mIsFiltering = false;
        }
    }

    /**
     * 对比过滤完成
     *
     * @param callSession  通话session
     * @param hitWhiteList match result
     */
    private void onCallFilteringComplete(HwCallSession callSession, boolean hitWhiteList) {
        HwLogUtil.d("CallManager", "onCallFilteringComplete: " + hitWhiteList);
        handleFilterCompleted(callSession, hitWhiteList);
    }

    private void onRtxPolicyChanged() {
        HwLogUtil.i("CallManager", "onRtxPolicyChanged.");
        HwVoipManager.getInstance().setTrsRtxPolicy();
        // While a request of type 3 (modifyDeviceInfo) is pending, the ability update waits for it
        // to return so the two requests do not overlap.
        if (RestfulRspCallback.isMsgRequesting(3)) {
            HwLogUtil.w("CallManager", "modifyDeviceInfo is requesting, wait for all response.");
            RestfulRspCallback.addWaitRequestCallback(3, this::updateComplexRtxAbility);
        } else {
            updateComplexRtxAbility();
        }
    }

    private void onAnswerCheckUserJoined(HwCallSession callSession) {
        checkUserJoined(callSession);
    }

    private void leaveChannel(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "leave channel");
        if (callSession == null) {
            return;
        }
        // A room that was created but never joined is deleted; a joined room is left instead.
        if (!callSession.isInRoom() && callSession.isCreateRoomSuccess()) {
            sMediaManager.deleteRoom();
        }

        if (callSession.isInRoom()) {
            callSession.setInRoom(false);
            // 统一在此处理离开频道
            sMediaManager.leaveRoom();
        }

        int drsReasonCode = callSession.getDisconnectCause();
        // Only for disconnect causes 1, 3, 5, 6 and 10 is each remote device marked terminated in
        // HiCallManager.
        if (drsReasonCode == 1 || drsReasonCode == 3 || drsReasonCode == 10 || drsReasonCode == 5
            || drsReasonCode == 6) {
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (remoteCallInfoList != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    HiCallManager.terminated(remoteCallInfo.getDeviceComId());
                }
            }
        }
        // The session is removed last, after media and the remote devices are released.
        removeCallSession(callSession);
    }

    private AccountIdEntity makeAccountIdEntity() {
        String deCryptAcoountId =
            CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(deCryptAcoountId);
        accountIdEntity.setDeviceType(deviceType);
        return accountIdEntity;
    }

    private ModifyDevInfoEntity makeModifyDevInfoEntity(ProfileEntity profile, String secScenario) {
        ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
        modifyDevInfoEntity.setAccountId(
            CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        modifyDevInfoEntity.setDeviceType(SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
        modifyDevInfoEntity.setDeviceId(
            CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        modifyDevInfoEntity.setProfile(profile);
        modifyDevInfoEntity.setScenario(secScenario);
        return modifyDevInfoEntity;
    }

    private void notifyCallIncoming(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "notifyCallIncoming: " + callSession);
        for (ICallInvitationListener callInvitationListener : mCallInvitationListeners) {
            callInvitationListener.onCallIncoming(callSession);
        }
    }

    private void notifyDecUserJoined(String remoteComId, int mediaTye) {
        Intent intent = new Intent();
        // These media and engine handles let the decision module attach to the same RTX engine and
        // P2P receive functions.
        intent.putExtra("media_objId", sMediaManager.getMediaObjId());
        intent.putExtra("engine_objId", sMediaManager.getEngineObjId());
        intent.putExtra("engine_type", sMediaManager.getEngineType());
        intent.putExtra("p2p_audio_rtp", sMediaManager.getP2pAudioRtpRecvFunc());
        intent.putExtra("p2p_audio_rtcp", sMediaManager.getP2pAudioRtcpRecvFunc());
        intent.putExtra("p2p_video_rtp", sMediaManager.getP2pVideoRtpRecvFunc());
        intent.putExtra("p2p_video_rtcp", sMediaManager.getP2pVideoRtcpRecvFunc());
        intent.putExtra("media_type", mediaTye);
        intent.putExtra("dst_comId", remoteComId);
        notifyDecisionRtcUserJoin(intent);
    }

    private void notifyDecisionCallActive() {
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionCallActive();
    }

    private void notifyDecisionCallStart(InviteCmd inviteCmd, String localProfile, RemoteCallInfo remoteCallInfo,
        boolean isCaller) {
        if (!mIsDecisionStart) {
            HwLogUtil.w("CallManager", "notifyDecisionCallStart skip as decision not start");
            return;
        }
        // RTX引擎未就绪时在主线程延时重试
        new Runnable() {
            private static final int TRY_INTERVAL = 200;

            private static final int MAX_TRY = 5;

            private int mTryTimes = 0;

            @Override
            public void run() {
                if (sMediaManager.isRtxAvailable()) {
                    decisionNotifyManager.notifyDecisionCallStart(inviteCmd, localProfile, remoteCallInfo, isCaller,
                        inviteCmd.getRequireCapabilityProfile(), sMediaManager.getRtxEngine());
                } else if (mTryTimes < MAX_TRY) {
                    mTryTimes++;
                    mHandler.postDelayed(this, TRY_INTERVAL);
                    HwLogUtil.w("CallManager", "retry notifyDecisionCallStart TryTimes: " + mTryTimes);
                } else {
                    HwLogUtil.e("CallManager", "notifyDecisionCallStart fail.");
                }
            }
        }.run();
    }

    private void notifyDecisionRtcJoinRoom(Intent intent) {
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionRtcJoinRoom(intent);
    }

    private void notifyDecisionRtcNegDone(Intent intent) {
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionRtcNegDone(intent);
    }

    private void notifyDecisionRtcUserJoin(Intent intent) {
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionRtcUserJoin(intent);
    }

    private void notifyDecisionSwitchMedia(HwCallSession session) {
        if (!mIsDecisionStart) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("media_type", session.getMediaType());

        List<RemoteCallInfo> remoteCallInfoList = session.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            return;
        }
        // The same intent is reused, and dst_comId is overwritten for each remote before each
        // notify.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            intent.putExtra("dst_comId", remoteCallInfo.getDeviceComId());
            decisionNotifyManager.notifyDecisionSwitchMedia(intent);
        }
    }

    private void notifyDecisionSwitchMulti(String remoteCommunicationId) {
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionSwitchMulti(remoteCommunicationId);
    }

    private void notifyOnAnswerEvent(HwCallSession callSession) {
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onCallEvent(callSession, "com.huawei.caas.event.EVENT_ON_ANSWER", null);
        }
    }

    private void notifyOnUserJoined(HwCallSession callSession) {
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onCallEvent(callSession, "com.huawei.caas.event.EVENT_ON_USER_JOINED", null);
        }
    }

    /**
     * 设置呼叫为Active
     *
     * @param callSession 需要被Active的call, 可为空
     */
    private void onCallActive(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        HwLogUtil.d("CallManager", "onCallActive ..");

        // The decision module is told before the state changes to 5.
        notifyDecisionCallActive();
        updateRemoteSameVibration(callSession);
        setCallState(callSession, 5);

        // The begin time is set only once, so reactivation after a transfer or resume keeps the
        // first active time.
        if (callSession.getActiveBeginTime() == 0) {
            callSession.setActiveBeginTime(System.currentTimeMillis());
        }
        // The audio quality judge, built with 20, serves only one-to-one calls, and each
        // activation replaces it.
        if (!callSession.isMultiParty()) {
            mAudioQualityJudge = new MediaManager.AudioQualityJudge<>(20);
        }
    }

    private void onCallAlerting(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        // An alerting event that arrives after the call is active does not move the state back to
        // 3.
        if (callSession.getState() == 5) {
            return;
        }
        setCallState(callSession, 3);
    }

    private void onGetOwnDevicesSuccess(int statusCode, Object response, String localDeviceId, int localDeviceType) {
        ParsedResponse parsedResponse = HwVoipManager.parseResponse(4, statusCode, response);
        if (parsedResponse == null) {
            HwLogUtil.e("CallManager", "check public key fail, parseResponse is null");
            // State 0 means the key check failed; 3 means the local and cloud keys match.
            mPublicKeyCheckState = 0;
            return;
        }
        if (!(parsedResponse.getResponseResult() instanceof DevInfoEntity)) {
            HwLogUtil.e("CallManager", "check public key fail, DevInfoEntity is wrong");
            mPublicKeyCheckState = 0;
            return;
        }

        DevInfoEntity devInfoEntity = (DevInfoEntity) parsedResponse.getResponseResult();
        List<DeviceEntity> deviceList = devInfoEntity.getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            HwLogUtil.e("CallManager", "check public key fail, deviceList is empty");
            mPublicKeyCheckState = 0;
            return;
        }

        Iterator<DeviceEntity> it = deviceList.iterator();
        while (it.hasNext()) {
            DeviceEntity deviceEntity = it.next();
            // Only the entry with the same device id and device type is compared; if none matches
            // the check fails with state 0.
            if (localDeviceId.equals(deviceEntity.getDeviceId()) && localDeviceType == deviceEntity.getDeviceType()) {
                String cloudPubKey = deviceEntity.getProfile().getPubKey();
                String localPubKey = SharedPreferencesUtils.getEcdhPublicKey(sContext);
                // An empty cloud key counts as a mismatch and triggers an upload.
                if (!TextUtils.isEmpty(cloudPubKey) && cloudPubKey.equals(localPubKey)) {
                    HwLogUtil.w("CallManager", "local and cloud's public keys is same");
                    mPublicKeyCheckState = 3;
                } else {
                    HwLogUtil.w("CallManager", "local and cloud's public keys is not same, upload public key");
                    // 公钥不一致，再次刷新公钥
                    updatePublicKey();
                }
                return;
            }
        }
        mPublicKeyCheckState = 0;
    }

    /**
     * 发起方视频分享状态变化，仅在通话中通知
     *
     * @param callSession CallSession
     */
    private void onInitiatorShareVideoStatusChanged(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        // Only active calls (state 5) forward video share changes.
        if (callSession.getState() != 5) {
            HwLogUtil.w("CallManager", "onInitiatorShareVideoStatusChanged callSession state=" + callSession.getState());
            return;
        }

        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onInitiatorShareVideoStatusChanged(callSession);
        }
    }

    /**
     * 远端显示模式变化消息
     *
     * @param callSession CallSession
     */
    private void onRemoteDisplayModeChanged(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        // Display mode changes are dropped only for a disconnected call (state 7).
        if (callSession.getState() == 7) {
            HwLogUtil.w("CallManager", "onRemoteDisplayModeChanged callSession is disconnected.");
            return;
        }

        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onRemoteDisplayModeChanged(callSession);
        }
    }

    /**
     * 远端投屏状态变化
     *
     * @param callSession 通话
     * @param state       投屏状态
     */
    private void onRemoteProjectionStateChanged(HwCallSession callSession, int state) {
        if (callSession == null) {
            return;
        }
        // A negative projection state is ignored.
        if (state < 0) {
            return;
        }
        if (callSession.getState() != 5) {
            HwLogUtil.w("CallManager", "onRemoteProjectionStateChanged callSession state=" + callSession.getState());
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt("remote_projection_state", state);
        sendCallEvent(callSession, "com.huawei.caas.event.EVENT_REMOTE_PROJECTION_STATE_CHANGED", extra);
    }

    private void onSetupRemoteSurface(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "onSetupRemoteSurface callSession is null");
            return;
        }
        HwLogUtil.i("CallManager", "onSetupRemoteSurface..");
        // Sessions already removed from mCallSessions get no surface setup.
        if (mCallSessions.contains(callSession)) {
            for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
                callDetailsChangeListener.onSetupRemoteSurface(callSession);
            }
        }
    }

    /**
     * 呼入监听
     */
    public interface ICallInvitationListener {
        /**
         * 远端呼入事件
         *
         * @param session session
         */
        void onCallIncoming(HwCallSession session);
    }
}
