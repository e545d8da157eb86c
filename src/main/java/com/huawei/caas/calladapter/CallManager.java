package com.huawei.caas.calladapter;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspSys;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static final int AUDIO_QULITY_JUDGE_SAMPLE_SIZE = 20;
    private static final int CUSTOM_CMD_DATA_MAX_LENGTH = 3900;
    private static final int DEFAULT_TARGET_FPS = 30;
    private static final int DEFAULT_WATCH_TARGET_FPS = 10;
    private static final int DELAY_TIME_CALL_FILTER = 5000;
    private static final int DELAY_TIME_FOR_MISMATCH = 200;
    private static final String EMERGENCY_NUMBER = "+86110";
    private static final int ERR_REASON_SHARE_SCREEN_RTC_FAIL = 1001;
    private static final int HEIGHT_RATIO = 9;
    private static final int HIDE_NUMBER_ON = 1;
    private static final int INVALID_PATTERN_ID = 0;
    private static final int INVALID_VALUE = -1;
    private static final int IS_SUPPORT_SAFE_MODE = 1;
    private static final int LOGIC_BOTH_SUPPORT_SAFE_MODE = 2;
    private static final int LOGIC_ONE_SUPPORT_SAFE_MODE = 1;
    private static final int MAX_MISMATCH_COUNT = 2;
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKED = 3;
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKING = 1;
    private static final int PUBLIC_KEY_CHECK_STATE_IDLE = 0;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATE_FAIL = 4;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATING = 2;
    private static final int RTC_GSLB_CONFIG_DAMAGED = 9;
    private static final int RTC_MEDIA_NEGOTIATION_OFF = 1;
    private static final int RTC_MEIDA_NEGOTIATION_ON = 0;
    private static final int RTC_RESULT_EXIST = 409;
    private static final int RTC_RESULT_SUCCESS = 0;
    private static final int RTC_USER_JOIN_FAIL = 2;
    private static final int RTC_USER_OFFLINE_LEAVE_ROOM = 0;
    private static final int RTC_USER_OFFLINE_NO_MEDIA = 1;
    private static final int RTC_USER_OFFLINE_MAJOR_LEAVE = 3;
    private static final int STATUS_CALLING = 1;
    private static final int SUCCESS = 0;
    /**
     * 用于指定是否支持call transfer流程
     */
    static final String SUPPORT_TRANSFER_MASK = "support_tansfer";
    private static final String TAG = "CallManager";
    private static final int USER_JOIN_MAX_WAIT = 20000;
    private static final int WATCH_DEFAULT_BIT_RATE = 300;
    private static final int WIDTH_RATIO = 16;
    private static Context sContext = null;
    private static volatile CallManager sInstance = null;

    private static final int VIDEO_BITRATE = 3000;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int VIDEO_HEIGHT = 1080;
    private static final int VIDEO_WIDTH = 1920;

    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static HiCallManager hiCallManager = HiCallManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private static EarlyJoinManager sEarlyJoinManager = EarlyJoinManager.getInstance();
    private boolean mIsSupportDeviceOfflineTip;
    private final List<Integer> mEncoderTypeList;

    private int mEncryptMismatchCount;
    private boolean mIsNeedUpdateEncyptKey;
    private IncomingCallFilter mIncomingCallFilter;
    private boolean mIsFiltering;
    private int mPublicKeyCheckState;
    private LocalCallInfo mLocalCallInfo;
    private String mLocalCommunicationId;
    private int mLocalDisplayTypeForIncoming;
    private final Object mutex = new Object();
    private boolean mIsDecisionStart = false;
    private boolean mIsTransferStart = false;
    private boolean mIsDecisionSupportDeviceType = true;
    private boolean mIsSendAlertingDirectly = false;
    private final Set<ICallStateListener> mCallStateListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<ICallInvitationListener> mCallInvitationListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<IScreenShareListener> mShareScreenListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap(8, 0.9f, 1);
    private final Set<HwCallSession> mDowngradeCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<IQosStateEventHandler> mQosHandlerListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge;
    private final Handler mHandler;
    private CallFilterResultCallback mFilterResultCallback;
    private SharedPreferencesUtils.RtxPolicyListener mRtxPolicyListener;
    private HwVoipManager.IVoipEventListener miVoipEventListener;

    @Deprecated
    public static void init(Context context, int capability, EGLContext eglContext) throws Exception {
        init(context, capability, eglContext, 0);
    }

    @Deprecated
    public static void init(Context context, int capability, EGLContext eglContext, int audioApi) throws Exception {
        CallParams callParams = new CallParams();
        callParams.setCapability(capability);
        callParams.setEglContext(eglContext);
        callParams.setAudioApi(audioApi);
        init(context, callParams);
    }

    public static void init(Context context, CallParams callParams) throws Exception {
        // A null context or null params only logs an error; no exception is thrown and nothing is
        // initialised.
        if (context != null && callParams != null) {
            HwLogUtil.setLogMaskFlag(1);
            HwLogUtil.i(TAG, "init..");
            sContext = context;
            // HiCallManager is given the singleton as its event handler before the media manager
            // and internal setup run, so events may come in before initInternal finishes.
            HiCallManager.init(context, getInstance());
            sMediaManager.setCapability(callParams.getCapability());
            sMediaManager.init(context, callParams);
            getInstance().initInternal(callParams);
            VsSwitchManager.init(callParams.getSupportVsSwitch());
            return;
        }
        HwLogUtil.e(TAG, "init para is invalid");
    }

    public HwCallSession getCallSessionByRoomId(String roomId, boolean isMultiParty) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        for (HwCallSession hwCallSession : mCallSessions) {
            if (hwCallSession != null && roomId.equals(hwCallSession.getRoomId())
                    && isMultiParty == hwCallSession.isMultiParty()) {
                return hwCallSession;
            }
        }
        return null;
    }

    public HwCallSession getCallSessionByRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        for (HwCallSession hwCallSession : mCallSessions) {
            if (hwCallSession != null && roomId.equals(hwCallSession.getRoomId())) {
                return hwCallSession;
            }
        }
        return null;
    }

    public void onCallDisconnected(HwCallSession hwCallSession, int reason) {
        onCallDisconnected(hwCallSession, reason, "");
    }

    public void onCallDisconnected(HwCallSession hwCallSession, int reason, String description) {
        if (hwCallSession == null) {
            HwLogUtil.w(TAG, "onCallDisconnected - callSession is null");
            return;
        }
        // Entering disconnect from state 10 or 9 clears the migrate manager first, so pending
        // migration data does not outlive the call.
        if (hwCallSession.getState() == 10 || hwCallSession.getState() == 9) {
            callMigrateManager.clear();
        }
        hwCallSession.setDisconnectCause(reason, description);
        setCallState(hwCallSession, 7);
        HwLogUtil.i(TAG, "onCallDisconnected: " + reason + ", callSession =" + hwCallSession + ", isInRoom ="
                + hwCallSession.isInRoom());
        // A session still in the room is torn down through leaveChannel and returns here; room
        // deletion, signalling and session removal are not done on this path.
        if (hwCallSession.isInRoom()) {
            leaveChannel(hwCallSession);
            return;
        }
        // Outside the room, a room this side created is still deleted so it is not left behind.
        if (hwCallSession.isCreateRoomSuccess()) {
            sMediaManager.deleteRoom();
        }
        // Reasons 1 and 24 end a call still in setup: the callee sends a bye with reason 41 and
        // the caller cancels. Any other reason terminates every remote device of the session.
        if (reason != 1 && reason != 24) {
            List<RemoteCallInfo> remoteCallInfos = hwCallSession.getRemoteCallInfos();
            if (remoteCallInfos != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                    HiCallManager.terminated(remoteCallInfo.getDeviceComId());
                }
            }
        } else {
            if (hwCallSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
                ByeCmd byeCmd = new ByeCmd();
                byeCmd.setRemoteDeviceComId(hwCallSession.getCommunicationId());
                byeCmd.setReasonCode(41);
                byeCmd.setReleasingParty(HwCallSession.CallRole.CALLEE.getValue());
                sendByeAndNotifyDecision(byeCmd);
            }
            if (hwCallSession.getCallRole() == HwCallSession.CallRole.CALLER) {
                cancelCall(hwCallSession);
            }
        }
        // The session is removed last, after all signalling above has used its ids and roles.
        removeCallSession(hwCallSession);
    }

    public void setCurrentE2eKeyToRtc(HwCallSession hwCallSession) {
        if (hwCallSession == null) {
            HwLogUtil.w(TAG, "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        setCurrentE2eKeyToRtc(hwCallSession, hwCallSession.getCommunicationId());
    }

    public void setCurrentE2eKeyToRtc(HwCallSession hwCallSession, String commId) {
        if (hwCallSession == null) {
            HwLogUtil.w(TAG, "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        // E2E media encryption is switched on only when a non-empty remote key exists for this
        // commId; otherwise the media encrypt mode is left as it was.
        byte[] remoteEncryptKey = getRemoteEncryptKey(hwCallSession, commId);
        if (remoteEncryptKey != null && remoteEncryptKey.length > 0) {
            // Mode 2 is set before both keys so the engine is in encrypted mode when they arrive.
            sMediaManager.setMediaEncryptMode(2);
            sMediaManager.setRtxLocalEncryptKey(hwCallSession.getLocalEncKey());
            sMediaManager.setRtxRmtEncryptKey(commId, remoteEncryptKey);
            HwLogUtil.d(TAG, "current hicall is support E2E encrypt.");
        }
    }

    public void updateInfo(HwCallSession hwCallSession) {
        if (hwCallSession != null) {
            updateInfo(hwCallSession, 0, 0, hwCallSession.getState());
        }
    }

    public void updateInfo(HwCallSession hwCallSession, int vsSwitch, int rtxType, int state) {
        if (hwCallSession == null) {
            return;
        }
        HwLogUtil.d(TAG, "updateInfo displayType=" + hwCallSession.getLocalDisplayType());
        UpdateCmd updateCmd = new UpdateCmd();
        // Only states 5, 9 and 10 send an update; any other state is logged and dropped. State 9
        // fills the target inside checkNeedUpdateInfo and may cancel the update.
        if (state == 5) {
            updateCmd.setRemoteDeviceComId(hwCallSession.getCommunicationId());
        } else if (state == 9) {
            if (!checkNeedUpdateInfo(hwCallSession, updateCmd)) {
                return;
            }
        } else if (state == 10) {
            // In state 10 the device that is the transfer target sends no update.
            // mLocalCommunicationId must be set here or this line throws.
            if (mLocalCommunicationId.equals(hwCallSession.getTransferToCommId())) {
                HwLogUtil.w(TAG, "updateInfo return for transferring target.");
                return;
            }
            updateCmd.setRemoteDeviceComId(hwCallSession.getCommunicationId());
        } else {
            HwLogUtil.e(TAG, "updateInfo return for state=" + HwCallSession.stateToString(state));
            return;
        }
        updateCmd.setDisplayType(hwCallSession.getLocalDisplayType());
        updateCmd.setProjectionState(hwCallSession.getLocalProjectionState());
        updateCmd.setVsSwitch(vsSwitch);
        updateCmd.setRtxType(rtxType);
        setEmergencyCallInfo(updateCmd, hwCallSession);
        HiCallManager.updateInfo(updateCmd);
    }

    private CallManager() {
        mEncryptMismatchCount = 0;
        mIsFiltering = false;
        mIsNeedUpdateEncyptKey = false;
        mPublicKeyCheckState = 0;
        mLocalDisplayTypeForIncoming = 0;
        // Encoder types 1 and 2 are fixed; Arrays.asList gives a fixed-size list that cannot be
        // added to.
        mEncoderTypeList = Arrays.asList(1, 2);
        mAudioQualityJudge = null;
        // The handler runs on the main looper, so posted work runs on the UI thread whatever
        // thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        mFilterResultCallback = this::onFilterResult;
        mRtxPolicyListener = this::onRtxPolicyChanged;
        miVoipEventListener = new HwVoipManager.IVoipEventListener() {
            @Override
            public void onComTokenUpdated() {
                if (!HwCallApi.isUpdateEcdhEncryptInfo()) {
                    HwLogUtil.i(CallManager.TAG, "app set not update ecdh encrypt info when comtoken updated");
                } else if (CallManager.this.mCallSessions.isEmpty()) {
                    HwLogUtil.i(CallManager.TAG, "updateEcdhEncryptInfo for comtoken updated.");
                    HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
                } else {
                    // Deferred until no call session is active
                    CallManager.this.mIsNeedUpdateEncyptKey = true;
                }
            }

            @Override
            public void onUserEcdhInfoLost() {
                HwLogUtil.i(CallManager.TAG, "onUserEcdhInfoLost update ecdhEncrypt info");
                HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
            }
        };
    }

    private void addAlteringCmdEncryptInfo(HwCallSession hwCallSession, AlertingCmd alertingCmd, InviteCmd inviteCmd) {
        // The key is built from the caller's public key in the invite and the session's local
        // keys. An empty result means plain media (type 0).
        String encKey = UspHiCall.encryptTransKey(inviteCmd.getCallerPubKey(), hwCallSession.getLocalPrvKey(), hwCallSession.getLocalEncKey());
        if (!TextUtils.isEmpty(encKey)) {
            alertingCmd.setEncryptType(1);
            alertingCmd.setEncryptKey(encKey);
            return;
        }
        alertingCmd.setEncryptType(0);
    }

    private void addAnswerCmdEncryptInfo(HwCallSession hwCallSession, AnswerCmd answerCmd) {
        String remotePublicKey = getRemotePublicKey(hwCallSession, hwCallSession.getCommunicationId());
        if (TextUtils.isEmpty(remotePublicKey)) {
            answerCmd.setEncryptType(0);
            return;
        }
        String encryptKey = UspHiCall.encryptTransKey(remotePublicKey, hwCallSession.getLocalPrvKey(), hwCallSession.getLocalEncKey());
        // Encryption is sent in the answer only when the session is in safe mode and a key was
        // built; a missing remote public key or any failure gives type 0.
        if (hwCallSession.isSafeMode() && !TextUtils.isEmpty(encryptKey)) {
            answerCmd.setEncryptKey(encryptKey);
            answerCmd.setEncryptType(1);
        } else {
            answerCmd.setEncryptType(0);
        }
    }

    private void addInviteCmdEncryptInfo(HwCallSession hwCallSession, InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo) {
        inviteCmd.setCallerPubKey(hwCallSession.getLocalPubKey());
        inviteCmd.setCalleePubKeyVer(remoteCallInfo.getPubKeyVersion());
        // Type 1 is set only when both sides are in safe mode. Otherwise the encrypt type is not
        // set at all, and it stays whatever InviteCmd defaults to.
        if (hwCallSession.isSafeMode() && remoteCallInfo.isSafeMode()) {
            String encKey = UspHiCall.encryptTransKey(remoteCallInfo.getPubKey(), hwCallSession.getLocalPrvKey(), hwCallSession.getLocalEncKey());
            if (!TextUtils.isEmpty(encKey)) {
                inviteCmd.setEncryptKey(encKey);
                inviteCmd.setEncryptType(1);
                return;
            }
            inviteCmd.setEncryptType(0);
        }
    }

    private CancelCmd assembleCancelCmd(String str, int iCancelReason) {
        CancelCmd cmd = new CancelCmd();
        cmd.setRemoteDeviceComId(str);
        cmd.setCancelReason(iCancelReason);
        return cmd;
    }

    private InviteCmd assembleInviteCmd(HwCallSession hwCallSession, RemoteCallInfo remoteCallInfo, InviteCmd.ActionType actionType) {
        InviteCmd inviteCmd = new InviteCmd();
        setInviteDeviceparams(inviteCmd, hwCallSession);
        setInviteCommonParam(inviteCmd, hwCallSession);
        // mLocalCallInfo must be set before invites are built; it supplies the local profile JSON
        // for media, path set and switch type.
        ProfileEntity profileEntity = GsonUtils.parseObject(this.mLocalCallInfo.getLocalProfile(), ProfileEntity.class);
        setInviteMediaParam(inviteCmd,
                profileEntity,
                UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12));
        // Live view outranks multi-stream; when neither applies the service type keeps its
        // default.
        if (hwCallSession.isLiveViewApplication()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.AUTO_CONNECTED.getValue());
        } else if (hwCallSession.isMutiStreamEnabled()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.MULTI_STREAM_CALL.getValue());
        }
        inviteCmd.setPathSet(ProfileUtil.getPathSetByProfile(profileEntity));
        inviteCmd.setSwitchType(ProfileUtil.getSwitchTypeByProfile(profileEntity));
        // While a transfer is running the transfer-from field carries a fixed marker string, not a
        // real comm id.
        if (this.mIsTransferStart) {
            inviteCmd.setTransferFromComId(SUPPORT_TRANSFER_MASK);
        }
        if (!TextUtils.isEmpty(hwCallSession.getInviteExtraInfo())) {
            inviteCmd.setExtraInfo(hwCallSession.getInviteExtraInfo());
        }
        inviteCmd.setActionType(actionType.getValue());
        inviteCmd.setCalleePhoneNumber(remoteCallInfo.getPhoneNumber());
        inviteCmd.setCalleeDeviceComId(remoteCallInfo.getDeviceComId());
        inviteCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
        // One trace id and one send time are stored on the command, the session and the remote
        // info, so logs and replies on all three can be matched.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        hwCallSession.setTraceId(traceId);
        long timeStamp = System.currentTimeMillis();
        inviteCmd.setSendInviteTime(timeStamp);
        hwCallSession.setSendInviteTime(timeStamp);
        remoteCallInfo.setTraceId(traceId);
        inviteCmd.setSupportCallService(getSupportCallService());
        // Encryption is added after the common fields because it relies on the session's local
        // keys and the remote's safe-mode flag and public key.
        addInviteCmdEncryptInfo(hwCallSession, inviteCmd, remoteCallInfo);
        if (hwCallSession.isThirdPartyCall()) {
            setInviteThirdPartyCallParam(inviteCmd, hwCallSession);
        }
        if (hwCallSession.isEmergencyCall()) {
            setInviteLocationInfoParam(inviteCmd, hwCallSession);
        }
        inviteCmd.setRoomRtxType(sMediaManager.getEngineType());
        // Bit 4 of the net-opt flags marks dual-link support
        int inviteCmdFlag = hwCallSession.getNetOptFlags();
        if (isRemoteSupportDualLink(remoteCallInfo)) {
            // Or-ing with 4 sets the bit; and-ing with -5 (all bits but bit value 4) clears it.
            // For example, flags 6 become 2 when the remote lacks dual link.
            inviteCmdFlag |= 4;
        } else {
            inviteCmdFlag &= -5;
        }
        inviteCmd.setNetOptFlags(inviteCmdFlag);
        HwLogUtil.i(TAG, "assembleInviteCmd encryptType: " + inviteCmd.getEncryptType() + ", netopt: " + inviteCmd.getNetOptFlags() + " AlertLvl :" + hwCallSession.getAlertingLevel());
        return inviteCmd;
    }

    private RtxExtraInfo attachRtxExtraInfo(HwCallSession callSession, int profileId, boolean isEarlyJoin) {
        RtxExtraInfo rtxExtraInfo = callSession.getRtxExtraInfo();
        if (callSession.isMutiStreamEnabled()) {
            return rtxExtraInfo;
        }
        // Peer service bit 0x200 makes the options flag 1 required, so extra info is created if
        // the session has none; if creation fails, null is returned.
        if ((callSession.getPeerSupportCallService() & 0x200L) != 0) {
            if (rtxExtraInfo == null) {
                rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, profileId);
            }
            if (rtxExtraInfo == null) {
                HwLogUtil.e(TAG, "attachRtxExtraInfo, failed to generate RtxExtraInfo.");
                return null;
            }
            rtxExtraInfo.addOptionsFlag(1);
        }
        // A callee always needs extra info that carries the early-join flag. A caller whose peer
        // lacks 0x200 may get null back.
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
            if (rtxExtraInfo == null) {
                rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, profileId);
            }
            if (rtxExtraInfo == null) {
                HwLogUtil.e(TAG, "attachRtxExtraInfo, failed to generate RtxExtraInfo.");
                return null;
            }
            rtxExtraInfo.setIsEarlyJoin(isEarlyJoin);
            return rtxExtraInfo;
        }
        return rtxExtraInfo;
    }

    private int calculateChannelType(HwCallSession callSession) {
        // Multi-stream gives channel 5. Otherwise channel 6 is used when either side's service
        // mask has bit 0x100, and 4 when neither does.
        if (callSession.isMutiStreamEnabled()) {
            return 5;
        }
        return ((getSupportCallService() & 0x100L) != 0 || (callSession.getPeerSupportCallService() & 0x100L) != 0) ? 6 : 4;
    }

    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession hwCallSession);
    }

    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity getRtxTokenEntity, IResponseCallback iResponseCallback);
    }

    public interface IScreenShareListener {
        void onStartScreenShare(String callSessionId, String commId, int result, String description);

        void onStopScreenShare(String callSessionId, String commId, int result, String description);

        void onUserStartScreenShare(String callSessionId, String commId, String requestId);

        void onUserStopScreenShare(String callSessionId, String commId, String requestId);
    }

    public interface IncomingCallFilter {
        void performFiltering(HwCallSession hwCallSession, CallFilterResultCallback callFilterResultCallback);
    }

    public interface ICallStateListener {
        void onCallStateChanged(int newState, HwCallSession hwCallSession);
    }
}
