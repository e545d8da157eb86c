package com.huawei.caas.calladapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RtxTokenParam;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static volatile CallManager sInstance;
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private int mEncryptMismatchCount;
    private String mLocalCommunicationId;
    private boolean mIsDecisionStart = false;
    /**
     * Concurrency level 1 and load factor 0.9 keep these small maps compact; they are read from
     * callbacks on other threads.
     */
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap<>(8, 0.9F, 1);
    private final List<Integer> mEncoderTypeList = Arrays.asList(new Integer[]{1, 2});
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns false only when the public key versions differ; a failed decryption still returns
     * true but downgrades both the remote info and the session to non-safe mode, so the call
     * proceeds unencrypted.
     */
    private boolean callIncomingSafeMode(HwCallSession session, RemoteCallInfo remoteCallInfo, InviteCmd inviteCmd) {
        if (!checkPublicKey(session, inviteCmd)) {
            return false;
        }
        byte[] key = UspHiCall.decryptTransKey(inviteCmd.getCallerPubKey(), session.getLocalPrvKey(), inviteCmd.getEncryptKey());
        if (key == null || key.length <= 0) {
            HwLogUtil.e("CallManager", "callIncomingSafeMode decode encrypt info is err!");
            remoteCallInfo.setIsSafeMode(false);
            session.setIsSafeMode(false);
        } else {
            remoteCallInfo.setEncryptKey(key);
            addRemoteEncryptInfo(session, remoteCallInfo.getDeviceComId(), remoteCallInfo.getPubKey(), key);
        }
        return true;
    }

    /**
     * Runs only after decision mode has started. A missing profile defaults to 2K rank, and the
     * rank is taken from the longer screen side so portrait and landscape rank the same, e.g.
     * 1080x2340 uses 2340.
     */
    private void cfgBothMediaParams(ProfileEntity localProfile, ProfileEntity remoteProfile) {
        if (!this.mIsDecisionStart) {
            return;
        }
        int localScreenEnum = ProfileUtil.ScreenRank.SCREEN_2K.ordinal();
        int remoteScreenEnum = ProfileUtil.ScreenRank.SCREEN_2K.ordinal();
        if (localProfile != null) {
            localScreenEnum = ProfileUtil.caculateScreenRank(localProfile.getScreenResolutionX() > localProfile.getScreenResolutionY() ? localProfile.getScreenResolutionX() : localProfile.getScreenResolutionY());
        }
        if (remoteProfile != null) {
            remoteScreenEnum = ProfileUtil.caculateScreenRank(remoteProfile.getScreenResolutionX() > remoteProfile.getScreenResolutionY() ? remoteProfile.getScreenResolutionX() : remoteProfile.getScreenResolutionY());
        }
        for (int i = 0; i < this.mEncoderTypeList.size(); i++) {
            int encoderType = this.mEncoderTypeList.get(i).intValue();
            UspHiCfg.DecisionConfigInfo configInfo = getVideoCfgInfo(encoderType, localScreenEnum, remoteScreenEnum);
            int resolution = 1080;
            int fps = 30;
            // Pattern id 0 means no decision entry matched, so the 1080p at 30 fps default is
            // kept; width is derived as 16:9, e.g. 1080 gives 1920.
            if (configInfo.pattern_id != 0) {
                resolution = configInfo.target_resol;
                fps = configInfo.target_fps;
            }
            VideoEncoderParam encParam = new VideoEncoderParam((resolution * 16) / 9, resolution, fps, encoderType);
            sMediaManager.setVideoEncoder(encParam);
            sMediaManager.setStartVideoEncoder(encParam);
        }
    }

    private boolean cfgLocalMediaParams(ProfileEntity remoteProfile, int remoteDeviceType) {
        if (remoteDeviceType != DeviceTypeEnum.WATCH.value()) {
            return false;
        }
        HwLogUtil.i("CallManager", "cfgLocalMedia for watch, fix media mode.");
        sMediaManager.setMediaNegotiationMode(1);
        return true;
    }

    /**
     * Watch peers only: fixes negotiation mode 1 and sends a 320x320, 10 fps, 300 kbps encoder of
     * type 3 unless the profile gives positive values; zero or negative profile fields keep the
     * defaults.
     */
    private boolean cfgRemoteMediaParams(ProfileEntity remoteProfile, int remoteDeviceType) {
        if (remoteDeviceType != DeviceTypeEnum.WATCH.value()) {
            return false;
        }
        int width = 320;
        int height = 320;
        int fps = 10;
        if (remoteProfile != null) {
            HwLogUtil.d("CallManager", "cfgRemoteMedia from profile.");
            height = remoteProfile.getScreenResolutionY() > 0 ? remoteProfile.getScreenResolutionY() : 320;
            if (remoteProfile.getScreenResolutionX() > 0) {
                width = remoteProfile.getScreenResolutionX();
            }
            if (remoteProfile.getFps() > 0) {
                fps = remoteProfile.getFps();
            }
        }
        HwLogUtil.i("CallManager", "cfgRemoteMedia for watch, height " + height + " width " + width + ", fps " + fps);
        sMediaManager.setMediaNegotiationMode(1);
        VideoEncoderParam encParam = new VideoEncoderParam(width, height, fps, 3);
        encParam.bitrate = 300;
        sMediaManager.setVideoEncoder(encParam);
        sMediaManager.setStartVideoEncoder(encParam);
        return true;
    }

    /**
     * Counts consecutive key-version mismatches; the first two (count 0 and 1 before increment)
     * return false so the caller only schedules a delayed reject, and the third triggers a
     * re-registration of the ECDH key and resets the count to 0.
     */
    private boolean checkAndUpdateEcdhEncryptInfo(final HwCallSession callSession) {
        int i = this.mEncryptMismatchCount;
        this.mEncryptMismatchCount = i + 1;
        if (i < 2) {
            return false;
        }
        HwLogUtil.w("CallManager", "updateEcdhEncryptInfo, mismatch count: " + this.mEncryptMismatchCount);
        this.mEncryptMismatchCount = 0;
        // The key update is attempted only when this is the sole session; any other session in the
        // set makes the call fail with cause 29 instead, so an active call is not disturbed by a
        // key refresh.
        for (HwCallSession session : this.mCallSessions) {
            if (session.getSessionId() != callSession.getSessionId()) {
                HwLogUtil.e("CallManager", "updateEcdhEncryptInfo fail, has other call");
                callSession.setDisconnectCause(29);
                rejectCall(callSession);
                return true;
            }
        }
        // A return value of 1 means the request was not started and neither callback will run, so
        // the session is rejected here; otherwise exactly one callback rejects it, with cause 20
        // on success and 29 on failure.
        if (HwVoipManager.getInstance().updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {
            @Override // com.huawei.caas.voipmgr.HwVoipManager.ResultCallback
            public void onSuccess() {
                HwLogUtil.i("CallManager", "updateEcdhEncryptInfo success");
                callSession.setDisconnectCause(20);
                CallManager.this.rejectCall(callSession);
            }

            @Override // com.huawei.caas.voipmgr.HwVoipManager.ResultCallback
            public void onFail(int errorCode, String reason) {
                HwLogUtil.e("CallManager", "updateEcdhEncryptInfo fail, reason:" + reason);
                callSession.setDisconnectCause(29);
                CallManager.this.rejectCall(callSession);
            }
        }) == 1) {
            HwLogUtil.e("CallManager", "updateEcdhEncryptInfo fail");
            callSession.setDisconnectCause(29);
            rejectCall(callSession);
        }
        return true;
    }

    /**
     * Only a session in transfer state 4 can send an update. The target is the transfer
     * destination when this device is the original server and no new server exists, or the new
     * (else original) server when this device is the destination; any other role returns false.
     */
    private boolean checkNeedUpdateInfo(HwCallSession session, UpdateCmd updateCmd) {
        if (session.getTransferState() != 4) {
            HwLogUtil.e("CallManager", "updateInfo return for transfer state=" + HwCallSession.transferStateToString(session.getTransferState()));
            return false;
        }
        String newServerCommId = session.getTransferNewOrigCommId();
        String oriServerCommId = session.getTransferOriginalCommId();
        if (TextUtils.isEmpty(newServerCommId) && this.mLocalCommunicationId.equals(oriServerCommId)) {
            updateCmd.setRemoteDeviceComId(session.getTransferToCommId());
            return true;
        } else if (this.mLocalCommunicationId.equals(session.getTransferToCommId())) {
            if (!TextUtils.isEmpty(newServerCommId)) {
                updateCmd.setRemoteDeviceComId(newServerCommId);
                return true;
            }
            updateCmd.setRemoteDeviceComId(oriServerCommId);
            return true;
        } else {
            HwLogUtil.d("CallManager", "updateInfo return for transfer source.");
            return false;
        }
    }

    /**
     * Returns true only when the local key version equals the callee key version in the invite,
     * which also clears the mismatch counter; every mismatch returns false and the session ends up
     * rejected, either through the key update path or the delayed task below.
     */
    private boolean checkPublicKey(final HwCallSession callSession, InviteCmd inviteCmd) {
        int version = callSession.getLocalKeyVersion();
        int calleePubVersion = inviteCmd.getCalleePubKeyVer();
        if (version == calleePubVersion) {
            this.mEncryptMismatchCount = 0;
            return true;
        }
        HwLogUtil.w("CallManager", "checkPublicKey encrypt version is not match. local version=" + version + ", inviteCmd version=" + calleePubVersion);
        if (!checkAndUpdateEcdhEncryptInfo(callSession)) {
            // The reject is deferred 200 ms and skipped if the session has reached state 7 by
            // then; the session is added to the set first so rejectCall can find it.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callSession.getState() != 7) {
                        CallManager.this.addCallSession(callSession);
                        callSession.setDisconnectCause(20);
                        CallManager.this.rejectCall(callSession);
                    }
                }
            }, 200);
        }
        return false;
    }

    /**
     * Returns -1 when the remote info is acceptable or its profile fails to parse; 7 means calling
     * our own comId, 31 means the peer needs frame mode (bit 256) that the local feature set lacks
     * (bit 128), and 30 means the peer has bit 64 set and cannot be push started.
     */
    private int checkRemoteCallInfoIsValid(HwCallSession session, RemoteCallInfo info) {
        if (this.mLocalCommunicationId.equals(session.getCommunicationId())) {
            HwLogUtil.e("CallManager", "initiateCall, the local comId equals remote comId");
            return 7;
        }
        session.setDeviceType(info.getDeviceType());
        if (info.getProfile() != null) {
            ProfileEntity remoteProfile = (ProfileEntity) GsonUtils.parseObject(info.getProfile(), ProfileEntity.class);
            if (remoteProfile == null) {
                HwLogUtil.w("CallManager", "initiateCall, failed to parseObject remoteProfile.");
                return -1;
            }
            session.setPeerSupportCallService(remoteProfile.getSupportCallFeature());
            long localFeature = getSupportCallService();
            if ((remoteProfile.getSupportCallFeature() & 256) != 0 && (localFeature & 128) == 0) {
                HwLogUtil.e("CallManager", "initiateCall, the local device does not support the 1v1 frame mode.");
                return 31;
            } else if ((remoteProfile.getSupportCallFeature() & 64) != 0) {
                HwLogUtil.e("CallManager", "initiateCall, the remote device cannot be push started.");
                return 30;
            }
        }
        return -1;
    }

    /**
     * When a caller's room of type 8 fails with cause 23, the stored token expiry is reset to 0 so
     * the next call fetches a new token.
     */
    private void checkRtcTokenValid(HwCallSession session) {
        if (session.getRoomRtxType() == 8 && session.getCallRole() == HwCallSession.CallRole.CALLER && session.getDisconnectCause() == 23) {
            HwLogUtil.i("CallManager", "Create room failed, reset TokenExp");
            SharedPreferencesUtils.saveRtnTokenExp(HwCaasEngine.getContext(), 0L);
        }
    }

    /**
     * A session still in state 3 when this check runs is reported as fault 2 and terminated.
     */
    private void checkUserJoined(HwCallSession session) {
        if (session != null && session.getState() == 3) {
            HwLogUtil.w("CallManager", "checkUserJoined state fail, ssID: " + session.getSessionId() + " state: " + session.getState());
            reportFaultAndTerminate(2, session);
        }
    }

    public static void destroy() {
        sMediaManager.destroyRtxEngine();
    }

    private void disconnectCallBeforeCreateRoom(HwCallSession session, int cause) {
        session.setDisconnectCause(cause);
        setCallState(session, 7);
        removeCallSession(session);
    }

    private void doDisplayModeChange(String remoteComId, HwCallSession callSession) {
        RemoteCallInfo remoteCallInfo = getRemoteCallInfoByComId(remoteComId);
        if (remoteCallInfo != null && callSession != null) {
            int displayType = remoteCallInfo.getRemoteDisplayType();
            HwLogUtil.d("CallManager", "doDisplayModeChange " + displayType);
            if (callSession.getRemoteDisplayType() != displayType) {
                callSession.setRemoteDisplayType(displayType);
                onRemoteDisplayModeChanged(callSession);
            }
        }
    }

    /**
     * Clears all pending invite commands first, so the map only holds invites of the current
     * round. With more than one remote device every invite is sent as SLAVE_DEVICE. A special
     * remote info gets a single invite without the early-join flag.
     */
    private void doInvite(HwCallSession callSession, RemoteCallInfo specialRemoteInfo) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "doInvite remoteCallInfos is null.");
            return;
        }
        this.mInviteCmdMap.clear();
        InviteCmd.ActionType type = InviteCmd.ActionType.MASTER_DEVICE;
        if (remoteCallInfoList.size() > 1) {
            type = InviteCmd.ActionType.SLAVE_DEVICE;
        }
        if (specialRemoteInfo != null) {
            HwLogUtil.i("CallManager", "doInvite specialRemoteInfo.");
            InviteCmd inviteCmd = assembleInviteCmd(callSession, specialRemoteInfo, type);
            this.mInviteCmdMap.put(specialRemoteInfo, inviteCmd);
            HiCallManager.invite(callSession, inviteCmd);
            return;
        }
        int isEarlyJoinFlag = isEnableEarlyJoin(remoteCallInfoList);
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            InviteCmd inviteCmd2 = assembleInviteCmd(callSession, remoteCallInfo, type);
            inviteCmd2.setEarlyJoinFlag(isEarlyJoinFlag);
            this.mInviteCmdMap.put(remoteCallInfo, inviteCmd2);
            HiCallManager.invite(callSession, inviteCmd2);
        }
    }

    /**
     * Only for callers on the same account as this device: the caller's vibration policy is
     * queried by account id, and the session flag is set when the policy says same vibration or
     * the device is private. A missing device or policy leaves the flag unchanged.
     */
    private void getCallerDeviceInfo(final HwCallSession callSession) {
        if (callSession != null && !TextUtils.isEmpty(callSession.getRemoteAccountId())) {
            String initialAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
            if (callSession.getRemoteAccountId().equals(initialAccountId)) {
                HwLogUtil.i("CallManager", "caller is same account with callee, check caller vibration policy");
                List<String> remoteAccountIdList = new ArrayList<>();
                remoteAccountIdList.add(callSession.getRemoteAccountId());
                String remoteComId = callSession.getCommunicationId();
                GetRemoteDevInfoEntityV3 entity = HiCallUtil.getRemoteDevInfoReq((String) null, remoteAccountIdList, QueryTypeEnum.ACCOUNT_ID);
                entity.setTriggeredScenario((short) 3);
                entity.setScenario("Caas:incoming_call");
                HwVoipManager.getInstance().getRemoteDeviceInfo((String) null, entity, new IResponseCallback() {
                    @Override // com.huawei.caas.common.IResponseCallback
                    public void onRequestSuccess(int method, Object response) {
                        ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, method, response);
                        if (parsedResponse != null && parsedResponse.getResponseResult() != null && parsedResponse.getNumbericStatusCode() == 20000) {
                            Object object = parsedResponse.getResponseResult();
                            List<RemoteDevInfoEntityV3> list = null;
                            if (object instanceof List) {
                                list = (List) object;
                            }
                            if (list != null) {
                                RemoteDeviceEntity entity = CallManager.this.getRemoteDeviceEntity(list, remoteComId);
                                if (entity == null) {
                                    HwLogUtil.e("CallManager", "callee query caller device info not found");
                                    return;
                                }
                                PolicyEntity policy = entity.getPolicy();
                                if (policy == null) {
                                    return;
                                }
                                boolean isSameVibration = policy.isSameVibration();
                                if (isSameVibration || entity.isPrivate()) {
                                    isSameVibration = true;
                                }
                                HwLogUtil.i("CallManager", "caller vibration policy: " + isSameVibration);
                                callSession.setIsRemoteSameVibration(isSameVibration);
                            }
                        }
                    }

                    @Override // com.huawei.caas.common.IResponseCallback
                    public void onRequestFailure(int errorCode, Object errorMsg) {
                        HwLogUtil.e("CallManager", "callee query caller device info failed");
                    }
                });
            }
        }
    }

    /**
     * Double-checked locking; sInstance is volatile so the object is fully built before other
     * threads can see it.
     */
    public static CallManager getInstance() {
        if (sInstance == null) {
            synchronized (CallManager.class) {
                if (sInstance == null) {
                    sInstance = new CallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Looks up the own device whose id and device type both match the local ones and passes its
     * profile to the RTX update; an empty list or no match only logs. A nonzero return means the
     * request was not sent.
     */
    private void getProfileForUpdateRtxProfile() {
        HwLogUtil.d("CallManager", "getProfileForUpdateRtxProfile");
        final String deviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext()));
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, deviceId is null");
            return;
        }
        final AccountIdEntity accountIdEntity = makeAccountIdEntity();
        accountIdEntity.setScenario("Caas:rtx_profile");
        if (HwVoipManager.getInstance().getOwnDevices("", accountIdEntity, new IResponseCallback() {
            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int method, Object response) {
                ParsedResponse parsedResponse = HwVoipManager.parseResponse(4, method, response);
                if (parsedResponse == null) {
                    HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, parseResponse is null");
                } else if (!(parsedResponse.getResponseResult() instanceof DevInfoEntity)) {
                    HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, DevInfoEntity is wrong");
                } else {
                    List<DeviceEntity> deviceList = ((DevInfoEntity) parsedResponse.getResponseResult()).getDeviceList();
                    if (deviceList == null || deviceList.size() == 0) {
                        HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, deviceList is empty");
                        return;
                    }
                    Iterator<DeviceEntity> it = deviceList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            DeviceEntity deviceEntity = it.next();
                            if (deviceId.equals(deviceEntity.getDeviceId()) && accountIdEntity.getDeviceType().intValue() == deviceEntity.getDeviceType()) {
                                CallManager.this.updateProfileForRtx(deviceEntity.getProfile());
                                return;
                            }
                        } else {
                            HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, no match device");
                            return;
                        }
                    }
                }
            }

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestFailure(int method, Object response) {
                HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, getOwnDevices status code:" + method);
            }
        }) != 0) {
            HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, getOwnDevices fail");
        }
    }

    /**
     * Returns the first remote info with a matching comId across all sessions, or null for an
     * empty id.
     */
    private RemoteCallInfo getRemoteCallInfoByComId(String remoteComId) {
        if (TextUtils.isEmpty(remoteComId)) {
            return null;
        }
        for (HwCallSession session : this.mCallSessions) {
            if (session.getRemoteCallInfos() != null) {
                for (RemoteCallInfo remoteCallInfo : session.getRemoteCallInfos()) {
                    if (remoteComId.equals(remoteCallInfo.getDeviceComId())) {
                        HwLogUtil.d("CallManager", "getRemoteCallInfoByComId - remoteCallInfo: " + remoteCallInfo);
                        return remoteCallInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A remote entry with an empty device list ends the whole search with null rather than moving
     * on to the next entry.
     */
    private RemoteDeviceEntity getRemoteDeviceEntity(List<RemoteDevInfoEntityV3> remoteDeviceInfos, String remoteComId) {
        for (RemoteDevInfoEntityV3 remoteDeviceInfo : remoteDeviceInfos) {
            List<RemoteDeviceEntity> devices = remoteDeviceInfo.getDeviceList();
            if (devices == null || devices.isEmpty()) {
                return null;
            }
            for (RemoteDeviceEntity item : devices) {
                String deviceComId = item.getDeviceComId();
                if (deviceComId != null && deviceComId.equals(remoteComId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds the RTX extra info from the token JSON in the invite, keeping the user ids and tokens
     * in matching order, so index i of each list refers to the same entry. Returns null if the
     * string is empty, fails to parse, or has no token list.
     */
    private RtxExtraInfo getRtxExtraInfo(InviteCmd inviteCmd) {
        String rtxExternInfoStr = inviteCmd.getRtxTokenInfo();
        if (TextUtils.isEmpty(rtxExternInfoStr)) {
            return null;
        }
        RtxTokenParam rtxTokenParam = (RtxTokenParam) GsonUtils.parseObject(rtxExternInfoStr, RtxTokenParam.class);
        if (rtxTokenParam == null) {
            HwLogUtil.w("CallManager", "rtxTokenParam is null!");
            return null;
        }
        HwLogUtil.i("CallManager", "rtxTokenParam: " + rtxTokenParam);
        List<RtxTokenInfo> rtxTokenInfoList = rtxTokenParam.getRtxTokenInfoList();
        if (rtxTokenInfoList == null) {
            HwLogUtil.w("CallManager", "rtxTokenInfos is null!");
            return null;
        }
        int rtxTokenInfoListSize = rtxTokenInfoList.size();
        List<String> buddyIds = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        for (int i = 0; i < rtxTokenInfoListSize; i++) {
            buddyIds.add(rtxTokenInfoList.get(i).getUserId());
            tokens.add(rtxTokenInfoList.get(i).getToken());
        }
        RtxExtraInfo rtxExternInfo = new RtxExtraInfo(rtxTokenParam.getSalt(), buddyIds);
        rtxExternInfo.setAppId(rtxTokenParam.getAppId());
        rtxExternInfo.setTokenList(tokens);
        return rtxExternInfo;
    }
}
