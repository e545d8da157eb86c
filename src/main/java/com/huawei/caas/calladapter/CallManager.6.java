package com.huawei.caas.calladapter;

import android.content.Context;
import android.os.Bundle;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static final String TAG = "CallManager";
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();
    private static Context sContext = null;
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private static EarlyJoinManager sEarlyJoinManager = EarlyJoinManager.getInstance();
    /**
     * Listener and session sets are backed by ConcurrentHashMap, so they can be iterated while
     * other threads add or remove entries without ConcurrentModificationException.
     */
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<ICallInvitationListener> mCallInvitationListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<ICallStateListener> mCallStateListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private boolean mIsDecisionSupportDeviceType = true;
    private String mLocalCommunicationId;
    private final Set<IQosStateEventHandler> mQosHandlerListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private int mPublicKeyCheckState;

    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession hwCallSession);
    }

    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    public interface ICallStateListener {
        void onCallStateChanged(int i, HwCallSession hwCallSession);
    }

    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity getRtxTokenEntity, IResponseCallback iResponseCallback);
    }

    private void setLocalMediaKey(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        // Keys are set only when an RTX engine is available. Otherwise the session's keys are not
        // applied here.
        if (!sMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, "No available rtx engine.");
            return;
        }
        HwLogUtil.d(TAG, "setLocalPrvKey, ret = "
                + sMediaManager.setLocalMediaKey(callSession.getLocalPubKey(), callSession.getLocalPrvKey()));
    }

    private void setProfileInfo(InviteCmd inviteCmd, String localProfile) {
        if (inviteCmd == null) {
            return;
        }
        ProfileEntity myProfile = GsonUtils.parseObject(localProfile, ProfileEntity.class);
        if (myProfile != null) {
            inviteCmd.setResolX(myProfile.getScreenResolutionX());
            inviteCmd.setResolY(myProfile.getScreenResolutionY());
        } else {
            HwLogUtil.i(TAG, "invite: localProfile is null, set default resolX(1920) and resolY(1080).");
            inviteCmd.setResolX(1920);
            inviteCmd.setResolY(1080);
        }
        inviteCmd.setServiceType(InviteCmd.ServiceType.CALL_TRANSFER_EXC.getValue());
        inviteCmd.setPathSet(ProfileUtil.getPathSetByProfile(myProfile));
        inviteCmd.setSwitchType(ProfileUtil.getSwitchTypeByProfile(myProfile));
    }

    private void setRemoteProfileProperties(InviteCmd inviteCmd, RemoteCallInfo callInfo) {
        // The remote profile is built from the invite alone. Video and audio support are always
        // assumed true here.
        ProfileEntity remoteProfile = new ProfileEntity();
        remoteProfile.setSupportVideo(true);
        remoteProfile.setSupportAudio(true);
        remoteProfile.setScreenResolutionX(inviteCmd.getResolX());
        remoteProfile.setScreenResolutionY(inviteCmd.getResolY());
        remoteProfile.setFps(inviteCmd.getFrameRate());
        HwLogUtil.d(TAG, "setRemoteProfileProperties callSession. encryptType =" + inviteCmd.getEncryptType());
        remoteProfile.setPubKey(inviteCmd.getCallerPubKey());
        // Safe mode needs both encrypt type 1 and a non-empty encrypt key. Type 1 without a key
        // leaves safe mode off.
        if (inviteCmd.getEncryptType() == 1 && !TextUtils.isEmpty(inviteCmd.getEncryptKey())) {
            remoteProfile.setSupportSafeMode(true);
            callInfo.setIsSafeMode(true);
        }
        callInfo.setProfile(GsonUtils.parseJsonString(remoteProfile));
        callInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        callInfo.setRemoteDisplayType(inviteCmd.getDisplayType());
        callInfo.setTraceId(inviteCmd.getTraceId());
    }

    private void setRemoteSupportCallService(HwCallSession callSession, String remoteCommunicationId) {
        long remoteSupportService;
        if (callSession != null) {
            if (remoteCommunicationId != null && callSession.getRemoteCallInfos() != null) {
                Iterator<RemoteCallInfo> it = callSession.getRemoteCallInfos().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    RemoteCallInfo info = it.next();
                    // Only the first entry with a matching id is used. If its profile fails to
                    // parse, the search stops and the session keeps its previous peer service and
                    // vibration values.
                    if (remoteCommunicationId.equals(info.getDeviceComId())) {
                        ProfileEntity profile = GsonUtils.parseObject(info.getProfile(), ProfileEntity.class);
                        if (profile == null) {
                            break;
                        }
                        remoteSupportService = profile.getSupportCallFeature();
                        HwLogUtil.i(TAG, "remote support call service: " + remoteSupportService);
                        // A private remote is treated like a same-vibration device.
                        if (info.isSameVibration() || info.isPrivate()) {
                            callSession.setIsRemoteSameVibration(true);
                        } else {
                            callSession.setIsRemoteSameVibration(false);
                        }
                        callSession.setPeerSupportCallService(remoteSupportService);
                        return;
                    }
                }
            }
        }
    }

    private void startCreateChannel(int mediaType, List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        // The first remote entry names the channel, so the list must not be empty. An empty name
        // from ChannelUtil falls back to "room" plus the current millis, e.g. "room1700000000000".
        String roomId = ChannelUtil.generateChannelName(this.mLocalCommunicationId, remoteCallInfos.get(0).getDeviceComId());
        boolean z = true;
        // Dup audio is on for the caller. For a callee it follows the session's isEnableDupAudio
        // flag.
        if (callSession.getCallRole() != HwCallSession.CallRole.CALLER && !callSession.isEnableDupAudio()) {
            z = false;
        }
        sMediaManager.setUseDupAudio(z);
        if (TextUtils.isEmpty(roomId)) {
            roomId = "room" + System.currentTimeMillis();
        }
        createRoom(roomId, mediaType, callSession);
    }

    private void terminateRemoteCallInfoOnError(HwCallSession callSession, RemoteCallInfo remoteCallInfo, int disconnectCause, String disconnectReason) {
        if (callSession != null && remoteCallInfo != null) {
            int state = callSession.getState();
            HwLogUtil.i(TAG, "terminate..remoteCallInfo=" + remoteCallInfo + ", call state = " + state);
            String remoteCommunicationId = remoteCallInfo.getDeviceComId();
            // A cancel is sent only in states 1 and 3. In other states nothing is sent. The cause
            // and reason arguments are not used here.
            if (state == 1 || state == 3) {
                sendCancelAndNotifyDecision(assembleCancelCmd(remoteCommunicationId, CancelCmd.CancelReason.CALLER_CANCEL.getValue()));
            }
        }
    }

    private void terminateUnexpectedDevice(HwCallSession callSession, String unExpectedDeviceComId, int disconnectCause, String disconnectReason) {
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w(TAG, "terminateUnexpectedDevice remoteCallInfoList is null.");
            return;
        }
        // Matches are collected first and removed afterwards, so the list is not changed while the
        // for-each loop walks it. Every entry with that id is terminated, duplicates included.
        List<RemoteCallInfo> needProcessInfos = new ArrayList<>(remoteCallInfos.size());
        for (RemoteCallInfo item : remoteCallInfos) {
            if (item.getDeviceComId().equals(unExpectedDeviceComId)) {
                needProcessInfos.add(item);
                HiCallManager.terminated(unExpectedDeviceComId);
            }
        }
        remoteCallInfos.removeAll(needProcessInfos);
        // The session ends only when no remote device is left. Removing one of several devices
        // keeps the call up.
        if (remoteCallInfos.isEmpty()) {
            notifyDecisionCallEnd(unExpectedDeviceComId);
            onCallDisconnected(callSession, disconnectCause, disconnectReason);
        }
    }

    private boolean updataRemoteEncryptInfo(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList, RemoteCallInfo remoteCallInfo) {
        if (remoteDevInfoEntityList == null) {
            HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteDevInfoEntityList is null.");
            return false;
        }
        String remoteCommunicationId = remoteCallInfo.getDeviceComId();
        // The first device whose id matches decides the result. A profile that will not parse
        // returns false at once, without searching further entries.
        for (RemoteDevInfoEntityV3 item : remoteDevInfoEntityList) {
            for (RemoteDeviceEntity deviceEntity : item.getDeviceList()) {
                if (remoteCommunicationId.equals(deviceEntity.getDeviceComId())) {
                    String remoteProfileStr = deviceEntity.getProfileStr();
                    ProfileEntity remoteProfile = GsonUtils.parseObject(remoteProfileStr, ProfileEntity.class);
                    if (remoteProfile == null) {
                        HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteProfile is null.");
                        return false;
                    }
                    remoteCallInfo.setProfile(remoteProfileStr);
                    setRemoteTransEncryptInfo(remoteCallInfo);
                    HwLogUtil.i(TAG, "updataRemoteEncryptInfo success isSafe = " + remoteCallInfo.isSafeMode() + ", new version: " + remoteCallInfo.getPubKeyVersion());
                    return true;
                }
            }
        }
        HwLogUtil.i(TAG, "updataRemoteEncryptInfo err!");
        return false;
    }

    private boolean updateCallSessions(HwCallSession callSession, String localCommunicationId) {
        HwLogUtil.d(TAG, "updateCallSessions callSession. =" + callSession);
        boolean isDeviceRejected = HwCallApi.isReject();
        if (this.mCallSessions.size() > 0) {
            HwLogUtil.d(TAG, "updateCallSessions mCallSessions size =" + this.mCallSessions.size());
            boolean isCallActive = hasActiveCall();
            // Only one active session, with the device not rejecting, lets a second incoming call
            // in. A different local communication id keeps both and marks the new one to wait. The
            // same id replaces the existing call.
            if (!isDeviceRejected && this.mCallSessions.size() == 1 && isCallActive) {
                HwCallSession existCall = this.mCallSessions.iterator().next();
                if (!localCommunicationId.equals(existCall.getCommunicationId())) {
                    callSession.setIsThirdIncomingNeedWait(true);
                    addCallSession(callSession);
                } else {
                    terminate(existCall);
                    addCallSession(callSession);
                }
            } else if (processSameIncoming(callSession, localCommunicationId)) {
                return true;
            } else {
                callSession.setDisconnectCause(7);
                addCallSession(callSession);
                rejectCall(callSession);
                return false;
            }
        } else {
            // On the first session the engine decision runs after the add, so a session rejected
            // here with cause 27 is still registered. The method returns false.
            addCallSession(callSession);
            if (RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType()) == 0) {
                HwLogUtil.e(TAG, "updateCallSessions, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectCall(callSession);
                return false;
            }
        }
        return true;
    }

    private void updateComplexRtxAbility() {
        // A locally cached profile is used when present. Otherwise the profile is fetched before
        // the RTX ability is updated.
        String profile = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (!TextUtils.isEmpty(profile)) {
            updateProfileForRtx(GsonUtils.parseObject(profile, ProfileEntity.class));
        } else {
            getProfileForUpdateRtxProfile();
        }
    }

    private void updateProfileForRtx(ProfileEntity profileEntity) {
        HwLogUtil.d(TAG, "updateProfileForRtx");
        if (profileEntity == null) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, ProfileEntity is null.");
            return;
        }
        long supportCallFeature = profileEntity.getSupportCallFeature();
        // The profile is sent to the server only when the engine's combined ability differs from
        // the stored supportCallFeature value.
        if (supportCallFeature == RtxEngineManager.getInstance().updateComplexRtxAbility(supportCallFeature)) {
            HwLogUtil.i(TAG, "updateProfileForRtx, no need update profile");
        } else if (HwVoipManager.getInstance().modifyDeviceInfo("", makeModifyDevInfoEntity(profileEntity, "Caas:rtx_profile"), new IResponseCallback() {

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int responseId, Object result) {
                HwLogUtil.i(CallManager.TAG, "updateProfileForRtx success");
            }

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestFailure(int statusCode, Object errMsg) {
                HwLogUtil.e(CallManager.TAG, "updateProfileForRtx fail, modifyDeviceInfo statusCode: " + statusCode);
            }
        }) != 0) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, modifyDeviceInfo fail");
        }
    }

    private void updatePublicKey() {
        // Check state moves 2 -> 3 on success or 2 -> 4 on failure. A synchronous return of 1 also
        // sets 4, so a caller sees 4 whether the request was refused at once or failed later.
        this.mPublicKeyCheckState = 2;
        if (HwVoipManager.getInstance().updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {

            @Override // com.huawei.caas.voipmgr.HwVoipManager.ResultCallback
            public void onSuccess() {
                HwLogUtil.i(CallManager.TAG, "updatePublicKey success");
                CallManager.this.mPublicKeyCheckState = 3;
                UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
                byte[] pubKey = uspCfg.getDecByteArray(4);
                byte[] prvKey = uspCfg.getDecByteArray(5);
                // On success the state is already 3 before this check. If either stored key is
                // missing, the state stays 3 even though no key reached the media layer or the
                // sessions.
                if (pubKey == null || prvKey == null) {
                    HwLogUtil.e(CallManager.TAG, "updatePublicKey fail, pubKey: " + pubKey);
                    return;
                }
                String mPubKey = new String(pubKey, StandardCharsets.UTF_8);
                String mPrvKey = new String(prvKey, StandardCharsets.UTF_8);
                CallManager.sMediaManager.setLocalMediaKey(mPubKey, mPrvKey);
                // The callback may run on another thread while sessions are added or removed, so
                // it iterates over a snapshot copy of the set. Sessions added after the copy keep
                // their old encryption info.
                Iterator it = new HashSet(CallManager.this.mCallSessions).iterator();
                while (it.hasNext()) {
                    ((HwCallSession) it.next()).updateLocalEncryptInfo();
                }
            }

            @Override // com.huawei.caas.voipmgr.HwVoipManager.ResultCallback
            public void onFail(int reason, String errMsg) {
                HwLogUtil.e(CallManager.TAG, "updatePublicKey fail, reason:" + errMsg);
                CallManager.this.mPublicKeyCheckState = 4;
            }
        }) == 1) {
            HwLogUtil.e(TAG, "updatePublicKey fail");
            this.mPublicKeyCheckState = 4;
        }
    }

    private void updateRemoteDisplayType(int displayType, HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        if (remoteCallInfo.isUserJoined()) {
            HwLogUtil.d(TAG, "updateRemoteDisplayType " + displayType);
            remoteCallInfo.setRemoteDisplayType(displayType);
            // Display-mode listeners fire only when the session-level value actually changes. The
            // per-remote value is always updated for a joined user.
            if (callSession.getRemoteDisplayType() != displayType) {
                callSession.setRemoteDisplayType(displayType);
                onRemoteDisplayModeChanged(callSession);
            }
        }
    }

    private void updateRemoteSameVibration(HwCallSession callSession) {
        // The remote vibration flag is filled in only when it was never set, using the session's
        // device type as a fallback.
        if (callSession.isRemoteSameVibration() == null) {
            boolean isRemoteSameVibration = isVibrationDevice(callSession.getDeviceType().value());
            HwLogUtil.e(TAG, "not get caller device info on call active, " + isRemoteSameVibration);
            callSession.setIsRemoteSameVibration(isRemoteSameVibration);
        }
    }

    private void updateSdkProfile() {
        // A stored SDK ability of 127 skips the update entirely.
        if (SharedPreferencesUtils.getSdkAbility(sContext) == 127) {
            HwLogUtil.i(TAG, "updateSdkProfile, the sdk ability not change, return.");
            return;
        }
        HwLogUtil.i(TAG, "updateSdkProfile");
        String localProfile = SharedPreferencesUtils.getProfile(sContext);
        if (TextUtils.isEmpty(localProfile)) {
            HwLogUtil.w(TAG, "updateSdkProfile fail, profile is null");
        } else if (HwVoipManager.getInstance().modifyDeviceInfo("", makeModifyDevInfoEntity(GsonUtils.parseObject(localProfile, ProfileEntity.class), "Caas:update_sdk_profile"), new IResponseCallback() {

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int responseId, Object result) {
                HwLogUtil.i(CallManager.TAG, "updateSdkProfile success");
            }

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestFailure(int statusCode, Object errMsg) {
                HwLogUtil.e(CallManager.TAG, "updateSdkProfile fail, modifyDeviceInfo statusCode: " + statusCode);
            }
        }) != 0) {
            HwLogUtil.e(TAG, "updateSdkProfile fail, modifyDeviceInfo fail");
        }
    }

    private void updateVideoEncoderByWindowState(HwCallSession callSession, CustomCmd customCmd) {
        if (VideoProfile.isTransmissionEnabled(callSession.getVideoState())) {
            // Encoder changes are skipped on watch-type local devices, while sharing, and in
            // multi-party calls.
            if (UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12) != ((long) DeviceTypeEnum.WATCH.value()) && !callSession.isSharing() && !callSession.isMultiParty()) {
                byte[] customCmdData = customCmd.getCustomCmdData();
                if (customCmdData.length > 0) {
                    boolean isSmallWindow = false;
                    // A first data byte of 1 means small window, and only then are encoder params
                    // parsed. Any other value, or empty data, leaves param null or the method does
                    // nothing.
                    if (customCmdData[0] == 1) {
                        isSmallWindow = true;
                    }
                    VideoEncoderParam param = null;
                    if (isSmallWindow) {
                        param = HwCallSession.parseVideoParam(customCmdData);
                    }
                    HwLogUtil.i(TAG, "onRemoteWindowStateChanged - isSmallWindow: " + isSmallWindow + ", expectVideoParam: " + param);
                    sMediaManager.setVideoEncoderByWindow(isSmallWindow, param);
                    Iterator<ICallDetailsChangeListener> it = this.mCallDetailsChangeListeners.iterator();
                    while (it.hasNext()) {
                        it.next().onRemoteWindowStateChanged(callSession, isSmallWindow, param);
                    }
                    if (isSmallWindow) {
                        reportStatisticEvent(callSession);
                    }
                }
            }
        }
    }

    public void accept(HwCallSession callSession, int accMediaType) {
        boolean z = false;
        if (callSession == null) {
            return;
        }
        sMediaManager.setUseDupAudio(callSession.isEnableDupAudio());
        // The log treats state 10 as transferring, and accept is ignored then. Dup-audio has
        // already been set above regardless.
        if (callSession.getState() == 10) {
            HwLogUtil.w(TAG, "accept.. current callSession is transferring.");
            return;
        }
        // Not early-join: accepting is skipped once joining the room has started. Early-join: it
        // is skipped once answered. Either way a repeated accept does not join twice.
        if ((!callSession.isEarlyJoin() && callSession.isStartJoinRoom()) || (callSession.isEarlyJoin() && callSession.isAnswered())) {
            z = true;
        }
        if (z) {
            HwLogUtil.w(TAG, "accept.. current callSession already start join room.");
            return;
        }
        callSession.setMediaType(accMediaType);
        // A waiting third incoming call is only flagged as accepted while the media layer is
        // really in a room. The actual join is deferred, so this returns before any room or engine
        // work.
        if (!HwCallApi.isReject() && callSession.getIsThirdIncomingNeedWait() && sMediaManager.isReallyInRoom()) {
            callSession.setIsThirdIncomingAccepted(true);
            HwLogUtil.d(TAG, "accept.. current callSession need wait.");
            return;
        }
        HwLogUtil.i(TAG, "accept..roomId=" + callSession.getRoomId() + "MediaType =" + callSession.getMediaType());
        // If the early-join manager handles the accept, the P2P decision, engine check, key setup
        // and join below are all skipped.
        if (!sEarlyJoinManager.onAccept(callSession, accMediaType)) {
            this.mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(callSession);
            if (RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType()) == 0) {
                HwLogUtil.e(TAG, "accept, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectCall(callSession);
                return;
            }
            // The E2E key is pushed to RTC before joinRoom so the room is entered with it already
            // set.
            if (callSession.isSafeMode()) {
                setCurrentE2eKeyToRtc(callSession);
            }
            joinRoom(callSession);
            answerInternal(callSession, false);
        }
    }

    public void addCallDetailsChangeListener(ICallDetailsChangeListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallDetailsChangeListener..listener =" + listener);
        if (!this.mCallDetailsChangeListeners.contains(listener)) {
            this.mCallDetailsChangeListeners.add(listener);
        }
    }

    public void addCallInvitationListener(ICallInvitationListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallInvitationListener..listener =" + listener);
        if (!this.mCallInvitationListeners.contains(listener)) {
            this.mCallInvitationListeners.add(listener);
        }
    }

    public void addCallRecvCreateListener(ICallRecvCreateListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallRecvCreateListener..listener =" + listener);
        if (!this.mCallRecvCreateListeners.contains(listener)) {
            this.mCallRecvCreateListeners.add(listener);
        }
    }

    public boolean addCallSession(HwCallSession callSession) {
        // Marks the keep-alive service as in-call on every add. The set ignores duplicate
        // sessions, but the event is reported each time and the method always returns true.
        KeepAliveService.setInCalling(true);
        this.mCallSessions.add(callSession);
        Bundle metaData = new Bundle();
        metaData.putString("traceId", callSession.getCaasTraceId());
        EventReporter.getInstance().report(8, new EventEntity(153, 84, 0, null, metaData));
        return true;
    }

    public void addCallStateChangedListener(ICallStateListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallStateChangedListener..listener =" + listener);
        if (!this.mCallStateListeners.contains(listener)) {
            this.mCallStateListeners.add(listener);
        }
    }

    public void addGetRtxTokenFailListener(IGetRtxTokenFailListener listener) {
        if (listener != null) {
            HwLogUtil.d(TAG, "addGetRtxTokenFailListener..listener =" + listener);
            // Unlike the other add methods there is no contains check. The set still prevents
            // duplicates.
            this.mGetRtxTokenFailListeners.add(listener);
        }
    }

    public void addQosHandlerListener(IQosStateEventHandler listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addQosHandlerListener..listener =" + listener);
        if (!this.mQosHandlerListeners.contains(listener)) {
            this.mQosHandlerListeners.add(listener);
        }
    }
}
