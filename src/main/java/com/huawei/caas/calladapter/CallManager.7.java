package com.huawei.caas.calladapter;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.TransparentParam;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static Context sContext;
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private final Set<IScreenShareListener> mShareScreenListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(
        new ConcurrentHashMap<>(8, 0.9f, 1));
    private LocalCallInfo mLocalCallInfo;
    private String mLocalCommunicationId;
    private IncomingCallFilter mIncomingCallFilter;
    private boolean mIsFiltering;
    /**
     * Volatile because the judge is read and replaced from different threads without a lock.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Indicates whether the transfer is in progress.
    private boolean mIsTransferStart = false;
    private CallFilterResultCallback mFilterResultCallback;

    /**
     * Remote encryption entries are kept with at most one per device comId. An existing entry is
     * updated in place; otherwise a new one is appended. Here both the key and the public key are
     * overwritten, and null values are stored as given.
     */
    public void addRemoteEncryptInfo(HwCallSession callSession, String deviceComId, String remotePubKey,
            byte[] encryptKey) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "addRemoteEncryptInfo - callSession is null");
            return;
        }

        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w("CallManager", "addRemoteEncryptInfo - comId is empty");
            return;
        }

        HwLogUtil.d("CallManager", "addRemoteEncryptInfo.. deviceComId: "
                + MoreStrings.maskPhoneNumber(deviceComId));

        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (deviceComId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfo.setEncryptKey(encryptKey);
                remoteEncryptInfo.setPubKey(remotePubKey);
                return;
            }
        }

        RemoteEncryptInfo remoteEncryptInfo = new RemoteEncryptInfo(deviceComId);
        remoteEncryptInfo.setEncryptKey(encryptKey);
        remoteEncryptInfo.setPubKey(remotePubKey);
        remoteEncryptInfos.add(remoteEncryptInfo);
    }

    /**
     * Only the encrypt key of an existing entry is replaced, and its public key is kept. A new
     * entry starts with a null public key.
     */
    public void addRemoteEncryptKey(HwCallSession callSession, String fromOfferId, byte[] encryptKey) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "addRemoteEncryptKey - callSession is null");
            return;
        }

        if (TextUtils.isEmpty(fromOfferId)) {
            HwLogUtil.w("CallManager", "addRemoteEncryptKey - comId is empty");
            return;
        }

        HwLogUtil.d("CallManager", "addRemoteEncryptKey.. deviceComId: "
                + MoreStrings.maskPhoneNumber(fromOfferId));

        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (fromOfferId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfo.setEncryptKey(encryptKey);
                return;
            }
        }

        RemoteEncryptInfo remoteEncryptInfo = new RemoteEncryptInfo(fromOfferId);
        remoteEncryptInfo.setEncryptKey(encryptKey);
        remoteEncryptInfo.setPubKey(null);
        remoteEncryptInfos.add(remoteEncryptInfo);
    }

    /**
     * Only the public key of an existing entry is replaced, and its encrypt key is kept. A new
     * entry starts with a null encrypt key.
     */
    public void addRemotePublicKey(HwCallSession callSession, String deviceComId, String remotePubKey) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "addRemotePublicKey - callSession is null");
            return;
        }

        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w("CallManager", "addRemotePublicKey - comId is empty");
            return;
        }

        HwLogUtil.d("CallManager", "addRemotePublicKey.. deviceComId: "
                + MoreStrings.maskPhoneNumber(deviceComId));

        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (deviceComId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfo.setPubKey(remotePubKey);
                return;
            }
        }

        RemoteEncryptInfo remoteEncryptInfo = new RemoteEncryptInfo(deviceComId);
        remoteEncryptInfo.setEncryptKey(null);
        remoteEncryptInfo.setPubKey(remotePubKey);
        remoteEncryptInfos.add(remoteEncryptInfo);
    }

    public void addScreenShareListener(IScreenShareListener screenShareListener) {
        if (screenShareListener == null) {
            return;
        }
        HwLogUtil.d("CallManager", "addScreenShareListener..listener =" + screenShareListener);
        // The backing set is concurrent and ignores duplicates, so the contains check only avoids
        // a redundant add.
        if (!mShareScreenListeners.contains(screenShareListener)) {
            mShareScreenListeners.add(screenShareListener);
        }
    }

    public void addTransferInviteEncryptInfo(HwCallSession callSession, String newCallerCommId, InviteCmd inviteCmd) {
        // This method dereferences both callSession and inviteCmd without checks. The caller
        // public key is always set, while the encrypted transfer key is added only in safe mode
        // when a public key for the new caller is known.
        inviteCmd.setCallerPubKey(callSession.getLocalPubKey());
        String pubKey = getRemotePublicKey(callSession, newCallerCommId);
        if (callSession.isSafeMode() && !TextUtils.isEmpty(pubKey)) {
            inviteCmd.setEncryptKey(
                UspHiCall.encryptTransKey(pubKey, callSession.getLocalPrvKey(), callSession.getLocalEncKey()));
            inviteCmd.setEncryptType(1);
            HwLogUtil.i("CallManager", "invite transfer: add encrypt info.");
        }
    }

    public void answerInternal(HwCallSession callSession, boolean isAutoAccept) {
        AnswerCmd answerCmd = new AnswerCmd();
        int profile = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        answerCmd.setLocalCapabilityProfile(profile);
        answerCmd.setRequireCapabilityProfile(profile);
        answerCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        // display type is only sent when the call is not auto accepted
        if (!isAutoAccept) {
            answerCmd.setDisplayType(callSession.getLocalDisplayType());
        }

        // mark transfer support while a transfer is in progress
        if (mIsTransferStart) {
            // The marker string must match exactly what the peer expects. It is set only while
            // mIsTransferStart is true, and answerSrc always sets it.
            answerCmd.setTargetDeviceComId("support_tansfer");
        }

        addAnswerCmdEncryptInfo(callSession, answerCmd);

        // auto accept carries the bearer channel info
        if (isAutoAccept) {
            // Auto accept sends the room id as the bearer channel id and attaches the local device
            // type only when the local call info has been set.
            answerCmd.setBcId(callSession.getRoomId());
            answerCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
            answerCmd.setCallerPubKey(callSession.getLocalPubKey());
            if (mLocalCallInfo != null) {
                TransparentParam transparentParam = new TransparentParam();
                transparentParam.setDeviceType(mLocalCallInfo.getDeviceType());
                answerCmd.setTransparentParam(GsonUtils.parseJsonString(transparentParam));
            }
        } else {
            // Outside auto accept, the caller public key is sent for every engine type except 8;
            // auto accept always sends it.
            if (sMediaManager.getEngineType() != 8) {
                answerCmd.setCallerPubKey(callSession.getLocalPubKey());
            }
        }
        answerCmd.setNetOptFlags(callSession.getNetOptFlags());
        answerCmd.setSupportCallService(getSupportCallService());
        answerCmd.setRoomRtxType(sMediaManager.getEngineType());
        HwLogUtil.d("CallManager", "answerInternal: callSession = " + callSession);
        int ret = HiCallManager.answer(answerCmd);
        // The session is marked answered only when the answer command returns 0. A failed answer
        // leaves the flag unchanged, so the session can be answered again.
        if (ret == 0) {
            callSession.setIsAnswered(true);
        }
    }

    public void answerSrc(HwCallSession callSession) {
        AnswerCmd answerCmd = new AnswerCmd();
        int profile = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        answerCmd.setLocalCapabilityProfile(profile);
        answerCmd.setRequireCapabilityProfile(profile);

        answerCmd.setNetOptFlags(callSession.getNetOptFlags());
        answerCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        answerCmd.setDisplayType(callSession.getLocalDisplayType());
        answerCmd.setSupportCallService(getSupportCallService());
        answerCmd.setTargetDeviceComId("support_tansfer");
        HiCallManager.answer(answerCmd);
    }

    public void cancelCall(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "cancelCall callSession .reason=" + callSession.getDisconnectCause());

        sendCancelCmd(callSession);
        // The cancel command is always sent. Only cause 4 also ends the session locally right
        // away.
        if (callSession.getDisconnectCause() == 4) {
            onCallDisconnected(callSession, 4);
        }
    }

    public void cfgMediaParamsToRtc(String localProfileJson, RemoteCallInfo remoteCallInfo) {
        ProfileEntity remoteProfile = null;
        if (remoteCallInfo != null) {
            remoteProfile = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            int deviceType = DeviceTypeEnum.UNKNOWN.value();
            DeviceTypeEnum deviceTypeEnum = remoteCallInfo.getDeviceType();
            if (deviceTypeEnum != null) {
                deviceType = deviceTypeEnum.value();
            }
            // A true result from a configuration step means that step has fully configured the
            // media and the later steps are skipped. The remote profile has priority, then the
            // local one from configuration. Only when neither applies is negotiation mode 0 set
            // and both profiles combined.
            if (cfgRemoteMediaParams(remoteProfile, deviceType)) {
                return;
            }
        }
        ProfileEntity localProfile = null;
        // The local profile stays null when no json is given, and the remote profile stays null
        // when remoteCallInfo is null. Both may reach cfgBothMediaParams as null.
        if (localProfileJson != null) {
            localProfile = GsonUtils.parseObject(localProfileJson, ProfileEntity.class);
        }

        int engineCfgValue = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        if (cfgLocalMediaParams(localProfile, engineCfgValue)) {
            return;
        }

        sMediaManager.setMediaNegotiationMode(0);

        cfgBothMediaParams(localProfile, remoteProfile);
    }

    public void createRoom(String roomId, int netOptFlags, HwCallSession callSession) {
        callSession.setRoomFlag(roomId);
        // The room flag is set before creation, so it stays on the session even when creation
        // fails. A non-zero return ends the call with cause 1.
        int ret = sMediaManager.createRoom(roomId, calculateChannelType(callSession), netOptFlags);
        if (ret != 0) {
            onCallDisconnected(callSession, 1);
        }
    }

    public void doOnUserJoined(HwCallSession callSession, String onlineUserId) {
        doDisplayModeChange(onlineUserId, callSession);
        handleOnUserJoined(onlineUserId, callSession);
        handleBlockedTransferCmd(callSession);
    }

    public void filterIncomingCall(HwCallSession callSession) {
        if (this.mIncomingCallFilter != null) {
            this.mIsFiltering = true;
            this.mIncomingCallFilter.performFiltering(callSession, this.mFilterResultCallback);
            // filtering times out after 5 seconds
            this.mHandler.postDelayed(() -> onFilterTimeout(callSession), 5000L);
        } else {
            notifyCallIncoming(callSession);
        }
    }

    public MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> getAudioQualityJudge() {
        return this.mAudioQualityJudge;
    }

    public List<String> getByeComIdList(HwCallSession callSession) {
        // The local communication id is read from configuration on every call, not from
        // mLocalCommunicationId, so this works before initiateCall has set that field.
        String localCommId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (TextUtils.isEmpty(localCommId)) {
            return null;
        }
        List<String> partList = new ArrayList<>();

        // collect the transfer-related peers other than the local device
        if (!TextUtils.isEmpty(callSession.getTransferOriginalCommId())
            && !localCommId.equals(callSession.getTransferOriginalCommId())) {
            partList.add(callSession.getTransferOriginalCommId());
        }

        if (!TextUtils.isEmpty(callSession.getTransferFromCommId())
            && !localCommId.equals(callSession.getTransferFromCommId())) {
            partList.add(callSession.getTransferFromCommId());
        }

        if (!TextUtils.isEmpty(callSession.getTransferToCommId())
            && !localCommId.equals(callSession.getTransferToCommId())) {
            partList.add(callSession.getTransferToCommId());
        }

        if (!TextUtils.isEmpty(callSession.getTransferNewOrigCommId())
            && !localCommId.equals(callSession.getTransferNewOrigCommId())) {
            partList.add(callSession.getTransferNewOrigCommId());
        }

        if (callSession.getReqTransferComIds() != null) {
            for (String comId : callSession.getReqTransferComIds()) {
                if (!TextUtils.isEmpty(comId) && !localCommId.equals(comId)) {
                    partList.add(comId);
                }
            }
        }
        // With no remote peer left to send a bye to, the session is ended locally instead: cause
        // 19 is kept as is and any other cause becomes 3. Null is returned both here and when the
        // local id is unset, so callers cannot tell the two apart.
        if (partList.size() == 0) {
            if (callSession.getDisconnectCause() == 19) {
                onCallDisconnected(callSession, 19);
            } else {
                onCallDisconnected(callSession, 3);
            }
            return null;
        }
        return partList;
    }

    /**
     * Returns the first session that contains the comId. The iteration order of the set is not
     * defined, so with several matches any one of them may be returned.
     */
    public HwCallSession getCallSessionByComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }

        HwLogUtil.d("CallManager", "getCallSessionByComId - Sessions size: " + mCallSessions.size());
        for (HwCallSession callSession : mCallSessions) {
            if (callSession == null || !callSession.containsRemoteComId(comId)) {
                continue;
            }
            HwLogUtil.d("CallManager", "getCallSessionByComId - session: " + callSession);
            return callSession;
        }

        return null;
    }

    public HwCallSession getCallSessionByComIdWithState(String comId, int state) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }

        HwLogUtil.d("CallManager", "getCallSessionByComIdWithState - Sessions size: " + mCallSessions.size());
        for (HwCallSession callSession : mCallSessions) {
            if (callSession == null || callSession.getState() != state || !callSession.containsRemoteComId(comId)) {
                continue;
            }

            HwLogUtil.d("CallManager", "getCallSessionByComIdWithState - session: " + callSession);
            return callSession;
        }

        return null;
    }

    public HwCallSession getCallSessionById(int sessionId) {
        for (HwCallSession hwCallSession : mCallSessions) {
            if (hwCallSession == null) {
                continue;
            }

            if (hwCallSession.getSessionId() == sessionId) {
                HwLogUtil.d("CallManager", "getCallSessionById - session: " + hwCallSession);
                return hwCallSession;
            }
        }
        return null;
    }

    public HwCallSession getCallSessionByState(int callState) {
        for (HwCallSession hwCallSession : mCallSessions) {
            if (hwCallSession == null) {
                continue;
            }

            if (hwCallSession.getState() == callState) {
                return hwCallSession;
            }
        }
        return null;
    }

    public int getCallSessionSize() {
        return mCallSessions.size();
    }

    /**
     * Returns the live concurrent set itself, so changes made by callers affect this manager.
     */
    public Set<HwCallSession> getCallSessions() {
        return mCallSessions;
    }

    public int getEngineType() {
        return sMediaManager.getEngineType();
    }

    public byte[] getRemoteEncryptKey(HwCallSession callSession, String deviceComId) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "getRemoteEncryptKey - callSession is null");
            return null;
        }

        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w("CallManager", "getRemoteEncryptKey - comId is empty");
            return null;
        }

        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (deviceComId.equals(remoteEncryptInfo.getDeviceComId())) {
                return remoteEncryptInfo.getEncryptKey();
            }
        }

        return null;
    }

    public String getRemotePublicKey(HwCallSession callSession, String deviceComId) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "getRemotePublicKey - callSession is null");
            return null;
        }

        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w("CallManager", "getRemotePublicKey - comId is empty");
            return null;
        }

        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (deviceComId.equals(remoteEncryptInfo.getDeviceComId())) {
                return remoteEncryptInfo.getPubKey();
            }
        }

        return null;
    }

    public void getRtxToken(HwCallSession callSession, int tokenValidTime) {
        if (callSession == null) {
            return;
        }

        // Rooms of rtx type 8 request no token here, and no user id list is built for them.
        if (callSession.getRoomRtxType() == 8) {
            return;
        }

        // use paired audio channel
        boolean isUseDupAudio = callSession.getCallRole() == HwCallSession.CallRole.CALLER
                || callSession.isEnableDupAudio();
        sMediaManager.setUseDupAudio(isUseDupAudio);
        RtxExtraInfo rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, tokenValidTime, isUseDupAudio,
                false);
        // A missing result, an invalid salt or an empty user id list aborts the request. In that
        // case nothing is stored on the session and no failure callback is sent.
        if (rtxExtraInfo == null || !rtxExtraInfo.isSaltValid() || rtxExtraInfo.getRtnUserIdList() == null
            || rtxExtraInfo.getRtnUserIdList().isEmpty()) {
            HwLogUtil.w("CallManager", "getRtnUserIds failed.");
            return;
        }
        HwLogUtil.w("CallManager", "getRtnUserIds optEnable=" + isUseDupAudio + ", optFlags="
                + callSession.getNetOptFlags() + ", usersize=" + rtxExtraInfo.getRtnUserIdList().size());

        callSession.setRtxExtraInfo(rtxExtraInfo);

        GetRtxTokenEntity entity = new GetRtxTokenEntity();
        entity.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext)));
        entity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext)));
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType(sContext));
        entity.setChannelName(callSession.getRoomId());

        entity.setGenerateType(1);
        entity.setUserIdList(rtxExtraInfo.getRtnUserIdList());
        entity.setRtxType(callSession.getRoomRtxType());

        entity.setValueType(2);

        CaasTracePoint tracePoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "getRtxToken");
        tracePoint.setFuncName("CallManager#getRtxToken")
            .putValue("ChannelName", entity.getChannelName())
            .putValue("RtxType", entity.getRtxType());
        // Trace keys are numbered from 1, so three users give UserId1, UserId2 and UserId3.
        for (int i = 0; i < entity.getUserIdList().size(); i++) {
            String userId = entity.getUserIdList().get(i);
            tracePoint.putValue("UserId" + (i + 1), userId);
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, tracePoint);

        IResponseCallback responseCallback = getRtxResponseCallback(callSession, rtxExtraInfo);
        int ret = RtxTokenUtil.getRtxToken(entity, responseCallback, tokenValidTime);
        // Only a return value of 1 is reported as a failure through the callback. Any other
        // non-zero value is ignored here.
        if (ret == 1) {
            notifyGetRtxTokenFail(entity, responseCallback);
        }
    }

    public long getSupportCallService() {
        // This reads the application context from HwCaasEngine, not sContext. A missing or
        // unparsable profile yields 0, meaning no supported services.
        Context context = HwCaasEngine.getContext();
        String profileJson = SharedPreferencesUtils.getProfile(context);
        ProfileEntity localProfile = GsonUtils.parseObject(profileJson, ProfileEntity.class);
        if (localProfile == null) {
            HwLogUtil.e("CallManager", "getSupportCallService: localProfile is null");
            return 0;
        }
        return localProfile.getSupportCallFeature();
    }

    public boolean hasActiveCall() {
        // These scans assume that no null sessions are stored, unlike the lookup methods, which
        // skip nulls.
        for (HwCallSession callSession : mCallSessions) {
            if (callSession.getState() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNonDisconnectCall() {
        for (HwCallSession callSession : mCallSessions) {
            if (callSession.getState() != 7) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRingCall() {
        for (HwCallSession callSession : mCallSessions) {
            if (callSession.getState() == 4) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSwitchingCall() {
        for (HwCallSession callSession : mCallSessions) {
            if (callSession.getState() == 11) {
                return true;
            }
        }
        return false;
    }

    public boolean initRtcEngineAndAppId(EGLContext eglContext, Context context) {
        return sMediaManager.initRtxEngineAndAppId(eglContext, context);
    }

    public void initiateCall(int callType, HwCallSession callSession) {
        if (callSession.getState() == 7) {
            HwLogUtil.w("CallManager", "initiateCall callSession is disconnected.");
            return;
        }
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null || remoteCallInfos.isEmpty()) {
            HwLogUtil.e("CallManager", "initiateCall remoteCallInfos is null or empty");
            disconnectCallBeforeCreateRoom(callSession, 26);
            return;
        }

        setLocalCallInfo();
        // setLocalCallInfo is expected to fill mLocalCommunicationId. A null value stops the call
        // before any room is created.
        if (mLocalCommunicationId == null) {
            HwLogUtil.w("CallManager", "initiateCall localCommunicationId is null.");
            disconnectCallBeforeCreateRoom(callSession, 1);
            return;
        }

        // A single remote is checked first, and -1 means it is valid. With several remotes, the
        // entry for the local device is removed from the list instead, and no validity check is
        // made.
        if (remoteCallInfos.size() == 1) {
            int resultCode = checkRemoteCallInfoIsValid(callSession, remoteCallInfos.get(0));
            if (resultCode != -1) {
                disconnectCallBeforeCreateRoom(callSession, resultCode);
                return;
            }
        } else {
            removeLocalCallInfo(remoteCallInfos);
        }

        CaasTracePoint tracePoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "remoteDeviceType")
                .setFuncName("CallManager#initiateCall");
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            // getDeviceType() is dereferenced without a null check here. cfgMediaParamsToRtc, by
            // contrast, falls back to UNKNOWN when the device type is null.
            tracePoint.putValue(remoteCallInfo.getDeviceComId(), remoteCallInfo.getDeviceType().value());
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, tracePoint);

        HwLogUtil.i("CallManager", String.format(Locale.ROOT,
                "initiateCall ..callType: %s, callSession: %s, mLocalCommunicationId: %s", callType, callSession,
                MoreStrings.maskPhoneNumber(mLocalCommunicationId)));
        // 发起方呼叫中状态
        setCallState(callSession, 1);
        callSession.setCallRole(HwCallSession.CallRole.CALLER);
        // The engine type is fixed on the session at call start. getRtxToken later reads this
        // stored value rather than the current engine type.
        callSession.setRoomRtxType(sMediaManager.getEngineType());
        startCreateChannel(callType, remoteCallInfos, callSession);
    }

    public boolean isRtcEngineInited() {
        return sMediaManager.isRtxEngineInited();
    }

    public interface IScreenShareListener {
        /**
         * 有用户开启桌面共享
         */
        void onUserStartScreenShare(String userId, String nickName, String userMap);

        /**
         * 有用户停止桌面共享
         */
        void onUserStopScreenShare(String userId, String nickName, String userMap);

        /**
         * 自己开启桌面共享
         */
        void onStartScreenShare(String userId, String nickName, int displayType, String confId);

        /**
         * 自己停止桌面共享
         */
        void onStopScreenShare(String userId, String nickName, int displayType, String confId);
    }

    public interface IncomingCallFilter {
        void performFiltering(HwCallSession session, CallFilterResultCallback callback);
    }
}
