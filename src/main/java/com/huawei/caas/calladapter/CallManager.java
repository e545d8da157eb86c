/*
 * Connects the signalling layer with the media layer for one-to-one calls. HiCallManager reports
 * invite, alerting, answer, reject, cancel, bye, update and custom commands through the
 * IHiCallMgrEventHandler callbacks here. MediaManager room results arrive through onCreateRoom,
 * onJoinRoom, onUserJoined, onLeaveRoom and onUserOffline. An outgoing call runs initiateCall,
 * startCreateChannel, createRoom, onCreateRoom, then joinRoom plus invite; an incoming call runs
 * onInvite, handleOnIncoming, alerting and filtering, then accept, which joins the room and
 * answers. Live sessions sit in one concurrent set and setCallState notifies listeners of state
 * changes, while transfers, early joins and decision notices go to singletons held in static
 * fields.
 */
package com.huawei.caas.calladapter;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.RtxTokenParam;
import com.huawei.caas.call.model.TransparentParam;
import com.huawei.caas.call.model.UpdateAckCmd;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.net.HwNetInfo;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.usp.UspHiCfg;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallManager implements IHiCallMgrEventHandler {
    private static final int AUDIO_QULITY_JUDGE_SAMPLE_SIZE = 20;
    /**
     * Upper bound in bytes for a custom command payload. sendCustomCmd returns -1 for anything
     * longer, so a 3900-byte payload is sent and a 3901-byte payload is refused before any command
     * is built.
     */
    private static final int CUSTOM_CMD_DATA_MAX_LENGTH = 3900;
    private static final int DEFAULT_TARGET_FPS = 30;
    private static final int DEFAULT_WATCH_TARGET_FPS = 10;
    /**
     * Filter wait in milliseconds. filterIncomingCall schedules onFilterTimeout this long after
     * the filter starts, using the same literal.
     */
    private static final int DELAY_TIME_CALL_FILTER = 5000;
    /**
     * Delay in milliseconds before checkPublicKey rejects an incoming call whose key version
     * differs, used while the mismatch count is still below its threshold.
     */
    private static final int DELAY_TIME_FOR_MISMATCH = 200;
    /**
     * handleOnIncoming compares the caller number against this value and rejects a match with
     * disconnect cause 22 before the session is configured or stored.
     */
    private static final String EMERGENCY_NUMBER = "+86110";
    private static final int ERR_REASON_SHARE_SCREEN_RTC_FAIL = 1001;
    private static final int HEIGHT_RATIO = 9;
    private static final int HIDE_NUMBER_ON = 1;
    private static final int INVALID_PATTERN_ID = 0;
    private static final int INVALID_VALUE = -1;
    private static final int IS_SUPPORT_SAFE_MODE = 1;
    private static final int LOGIC_BOTH_SUPPORT_SAFE_MODE = 2;
    private static final int LOGIC_ONE_SUPPORT_SAFE_MODE = 1;
    /**
     * Threshold for mEncryptMismatchCount. checkAndUpdateEcdhEncryptInfo compares the count before
     * incrementing, so it acts on the third consecutive mismatch, not the second.
     */
    private static final int MAX_MISMATCH_COUNT = 2;
    /**
     * Names for the values of mPublicKeyCheckState: 0 idle, 1 checking against the cloud, 2
     * uploading, 3 confirmed, 4 upload failed. onLocalPubKeyNotMatch switches on the literals, and
     * removeCallSession resets to 0 once no session remains.
     */
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKED = 3;
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKING = 1;
    private static final int PUBLIC_KEY_CHECK_STATE_IDLE = 0;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATE_FAIL = 4;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATING = 2;
    private static final int RTC_GSLB_CONFIG_DAMAGED = 9;
    private static final int RTC_MEDIA_NEGOTIATION_OFF = 1;
    private static final int RTC_MEIDA_NEGOTIATION_ON = 0;
    /**
     * onCreateRoom treats this result the same as 0, so a room that already exists is used instead
     * of failing the call.
     */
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
    /**
     * Wait in milliseconds after an answer arrives while the call is still in state 3. onAnswer
     * posts the join check with the same 20000 literal.
     */
    private static final int USER_JOIN_MAX_WAIT = 20000;
    private static final int WATCH_DEFAULT_BIT_RATE = 300;
    private static final int WIDTH_RATIO = 16;
    /**
     * Application context stored by init. sendAlerting and several SharedPreferences reads
     * dereference it, so incoming-call handling needs init to have run first.
     */
    private static Context sContext = null;
    /**
     * volatile so the double-checked locking in getInstance hands out a fully constructed instance
     * to threads that read the field without the lock.
     */
    private static volatile CallManager sInstance = null;

    private static final int VIDEO_BITRATE = 3000;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int VIDEO_HEIGHT = 1080;
    private static final int VIDEO_WIDTH = 1920;

    /**
     * Collaborator singletons fetched once when the class loads. Every instance and static method
     * here shares them, including destroy.
     */
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static HiCallManager hiCallManager = HiCallManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private static EarlyJoinManager sEarlyJoinManager = EarlyJoinManager.getInstance();
    /**
     * Copied from CallParams in initInternal. When true, an outgoing session starts querying
     * remote offline state after invites go out, and the query stops on alerting or when the
     * session is removed.
     */
    private boolean mIsSupportDeviceOfflineTip;
    /**
     * Encoder types for which cfgBothMediaParams configures a video encoder, one pass per entry in
     * list order.
     */
    private final List<Integer> mEncoderTypeList;

    /**
     * Consecutive incoming key-version mismatches. checkPublicKey resets it to 0 on a match, and
     * checkAndUpdateEcdhEncryptInfo resets it when it finally acts.
     */
    private int mEncryptMismatchCount;
    /**
     * Set when the communication token changes while a call exists. removeCallSession performs the
     * deferred ECDH refresh once the last session is gone and clears this flag.
     */
    private boolean mIsNeedUpdateEncyptKey;
    private IncomingCallFilter mIncomingCallFilter;
    /**
     * One flag for the whole manager, not per session. It is true from filterIncomingCall until
     * either the filter result or the timeout consumes it, and whichever of the two comes second
     * finds it false and does nothing.
     */
    private boolean mIsFiltering;
    private int mPublicKeyCheckState;
    /**
     * Filled by setLocalCallInfo. assembleInviteCmd, setInviteDeviceparams and sendTransferInvite
     * read it without a null check, so initiateCall or onInvite must have loaded it before an
     * invite is built.
     */
    private LocalCallInfo mLocalCallInfo;
    /**
     * Local communication id from setLocalCallInfo. updateInfo, checkNeedUpdateInfo,
     * handleOnUserJoined and removeLocalCallInfo call equals on it directly, so it must be loaded
     * before those paths run.
     */
    private String mLocalCommunicationId;
    /**
     * Display type applied to an incoming session when alerting is sent before the upper layer is
     * notified.
     */
    private int mLocalDisplayTypeForIncoming;
    /**
     * Lock shared by onAnswer, onReject and onTerminated so an answer, a reject and the clearing
     * of transfer peers on one session do not interleave.
     */
    private final Object mutex = new Object();
    /**
     * Gate for every notifyDecision helper and for the decision data passed to joinRoom.
     * setIsDecisionStart turns it on and also registers NetOptStub as a state and details
     * listener.
     */
    private boolean mIsDecisionStart = false;
    /**
     * When true, outgoing invites and manual answers carry the SUPPORT_TRANSFER_MASK marker so the
     * peer records transfer support.
     */
    private boolean mIsTransferStart = false;
    /**
     * Result of the last P2P device-type check. handleCreateRoomSuccess and accept refresh it, and
     * joinRoom passes it to the media manager.
     */
    private boolean mIsDecisionSupportDeviceType = true;
    /**
     * From CallParams. Decides whether handleOnIncoming sends alerting before the call filter runs
     * or after the decision notice.
     */
    private boolean mIsSendAlertingDirectly = false;
    /**
     * Listener sets are concurrent views, so listeners can be added or removed while a
     * notification loop iterates. The add methods still check contains before adding.
     */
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
    /**
     * Every call session currently managed. Lookups return the first match in the set's iteration
     * order, which is not defined, and setCallState only notifies listeners for sessions found
     * here.
     */
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    /**
     * Invite sent or received per remote party. doInvite and sendTransferInvite clear it before
     * refilling, removeCallSession clears it when no session remains, and handleJoinRoomForCaller
     * replays each entry to the decision module.
     */
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap(8, 0.9f, 1);
    /**
     * Sessions for which switchMedia was called with operation 1. onLocalDowngradeToAudio changes
     * each to audio and then clears the set.
     */
    private final Set<HwCallSession> mDowngradeCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<IQosStateEventHandler> mQosHandlerListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
        Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    /**
     * Created in onCallActive for one-to-one calls, fed by onUserRemoteAudioStats and
     * onUserMuteAudio, and set to null when any session reaches state 7. volatile because media
     * callbacks may read it from other threads.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge;
    /**
     * Bound to the main looper, so the delayed reject, the 20 s join check, the filter timeout and
     * the decision retries all run on the main thread.
     */
    private final Handler mHandler;
    /**
     * Method references stored once so the same callback object is handed to the filter each time
     * and the same listener is registered for RTX policy changes.
     */
    private CallFilterResultCallback mFilterResultCallback;
    private SharedPreferencesUtils.RtxPolicyListener mRtxPolicyListener;
    private HwVoipManager.IVoipEventListener miVoipEventListener;

    /**
     * Delegates with audio API 0.
     */
    @Deprecated
    public static void init(Context context, int capability, EGLContext eglContext) throws Exception {
        init(context, capability, eglContext, 0);
    }

    /**
     * Packs the legacy arguments into a CallParams and uses the current init path.
     */
    @Deprecated
    public static void init(Context context, int capability, EGLContext eglContext, int audioApi) throws Exception {
        CallParams callParams = new CallParams();
        callParams.setCapability(capability);
        callParams.setEglContext(eglContext);
        callParams.setAudioApi(audioApi);
        init(context, callParams);
    }

    /**
     * A null context or params only logs and returns, without throwing. The order is needed:
     * sContext is stored before anything reads it, HiCallManager receives this singleton as its
     * event handler, the media manager is configured, then initInternal registers listeners and
     * pushes profile updates, and VsSwitchManager is set last.
     */
    public static void init(Context context, CallParams callParams) throws Exception {
        if (context != null && callParams != null) {
            HwLogUtil.setLogMaskFlag(1);
            HwLogUtil.i(TAG, "init..");
            sContext = context;
            HiCallManager.init(context, getInstance());
            sMediaManager.setCapability(callParams.getCapability());
            sMediaManager.init(context, callParams);
            getInstance().initInternal(callParams);
            VsSwitchManager.init(callParams.getSupportVsSwitch());
            return;
        }
        HwLogUtil.e(TAG, "init para is invalid");
    }

    /**
     * Matches both room id and party mode, so a one-to-one and a multi-party session with the same
     * room id stay distinct. An empty id returns null without scanning.
     */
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

    /**
     * Same lookup without the party-mode check; returns whichever matching session the set yields
     * first.
     */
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

    /**
     * Disconnects with an empty description.
     */
    public void onCallDisconnected(HwCallSession hwCallSession, int reason) {
        onCallDisconnected(hwCallSession, reason, "");
    }

    /**
     * Records the cause, moves the session to state 7 and releases its resources. Which signalling
     * goes out depends on whether the room was joined and on the reason.
     */
    public void onCallDisconnected(HwCallSession hwCallSession, int reason, String description) {
        if (hwCallSession == null) {
            HwLogUtil.w(TAG, "onCallDisconnected - callSession is null");
            return;
        }
        // A disconnect in state 9 or 10, the states onCallTransferred and onCallTransferring set,
        // also drops the migration manager's pending data.
        if (hwCallSession.getState() == 10 || hwCallSession.getState() == 9) {
            callMigrateManager.clear();
        }
        hwCallSession.setDisconnectCause(reason, description);
        // The state changes before the room is left, so listeners see the disconnect while the
        // session is still in mCallSessions and setCallState still notifies them.
        setCallState(hwCallSession, 7);
        HwLogUtil.i(TAG, "onCallDisconnected: " + reason + ", callSession =" + hwCallSession + ", isInRoom ="
                + hwCallSession.isInRoom());
        // leaveChannel leaves the room, may end remote signalling and removes the session itself,
        // so the rest of this method is skipped.
        if (hwCallSession.isInRoom()) {
            leaveChannel(hwCallSession);
            return;
        }
        // Room created but never joined: only the room is deleted.
        if (hwCallSession.isCreateRoomSuccess()) {
            sMediaManager.deleteRoom();
        }
        // Reasons 1 and 24 come from failed room creation or joining; for them the peer is told
        // with a bye (callee, reason code 41) or a cancel (caller). Every other reason ends each
        // remote's signalling locally. For example reason 1 on a caller sends one cancel per
        // remote, while reason 3 calls terminated for each remote.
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
        // Removal comes last so the steps above can still find the session and its remotes.
        removeCallSession(hwCallSession);
    }

    /**
     * Uses the session's own communication id as the peer.
     */
    public void setCurrentE2eKeyToRtc(HwCallSession hwCallSession) {
        if (hwCallSession == null) {
            HwLogUtil.w(TAG, "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        setCurrentE2eKeyToRtc(hwCallSession, hwCallSession.getCommunicationId());
    }

    /**
     * Installs keys only when a non-empty remote key is stored for commId: the engine is switched
     * to encryption mode 2, then the local key and the remote key are set. With no stored key the
     * engine is left as it is.
     */
    public void setCurrentE2eKeyToRtc(HwCallSession hwCallSession, String commId) {
        if (hwCallSession == null) {
            HwLogUtil.w(TAG, "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        byte[] remoteEncryptKey = getRemoteEncryptKey(hwCallSession, commId);
        if (remoteEncryptKey != null && remoteEncryptKey.length > 0) {
            sMediaManager.setMediaEncryptMode(2);
            sMediaManager.setRtxLocalEncryptKey(hwCallSession.getLocalEncKey());
            sMediaManager.setRtxRmtEncryptKey(commId, remoteEncryptKey);
            HwLogUtil.d(TAG, "current hicall is support E2E encrypt.");
        }
    }

    /**
     * Sends with VS switch 0 and RTX type 0, choosing the target from the session's current state.
     */
    public void updateInfo(HwCallSession hwCallSession) {
        if (hwCallSession != null) {
            updateInfo(hwCallSession, 0, 0, hwCallSession.getState());
        }
    }

    /**
     * Sends local display and projection state to one peer. State 5 targets the session's
     * communication id, state 9 asks checkNeedUpdateInfo for the target, state 10 targets the
     * communication id unless this device is the transfer target, and any other state sends
     * nothing.
     */
    public void updateInfo(HwCallSession hwCallSession, int vsSwitch, int rtxType, int state) {
        if (hwCallSession == null) {
            return;
        }
        HwLogUtil.d(TAG, "updateInfo displayType=" + hwCallSession.getLocalDisplayType());
        UpdateCmd updateCmd = new UpdateCmd();
        if (state == 5) {
            updateCmd.setRemoteDeviceComId(hwCallSession.getCommunicationId());
        } else if (state == 9) {
            if (!checkNeedUpdateInfo(hwCallSession, updateCmd)) {
                return;
            }
        } else if (state == 10) {
            // Relies on mLocalCommunicationId having been set by setLocalCallInfo.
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
        // Location fields are added only for emergency sessions.
        setEmergencyCallInfo(updateCmd, hwCallSession);
        HiCallManager.updateInfo(updateCmd);
    }

    /**
     * Private so getInstance is the only way to obtain the manager. Fields and callbacks are
     * prepared here; registration with other components happens later in initInternal.
     */
    private CallManager() {
        mEncryptMismatchCount = 0;
        mIsFiltering = false;
        mIsNeedUpdateEncyptKey = false;
        mPublicKeyCheckState = 0;
        mLocalDisplayTypeForIncoming = 0;
        mEncoderTypeList = Arrays.asList(1, 2);
        mAudioQualityJudge = null;
        mHandler = new Handler(Looper.getMainLooper());
        mFilterResultCallback = this::onCallFilteringComplete;
        mRtxPolicyListener = this::onRtxPolicyChanged;
        // Token updates refresh the ECDH key immediately when no call exists, otherwise the
        // refresh waits for removeCallSession. Lost ECDH data always refreshes at once, even
        // during a call.
        miVoipEventListener = new HwVoipManager.IVoipEventListener() {
            @Override
            public void onComTokenUpdated() {
                // The app can opt out of refreshing keys on token updates through HwCallApi.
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

    /**
     * Wraps the session's local encryption key using the caller public key from the invite and the
     * local private key. An empty result marks the alerting unencrypted with type 0.
     */
    private void addAlteringCmdEncryptInfo(HwCallSession hwCallSession, AlertingCmd alertingCmd, InviteCmd inviteCmd) {
        String encKey = UspHiCall.encryptTransKey(inviteCmd.getCallerPubKey(), hwCallSession.getLocalPrvKey(), hwCallSession.getLocalEncKey());
        if (!TextUtils.isEmpty(encKey)) {
            alertingCmd.setEncryptType(1);
            alertingCmd.setEncryptKey(encKey);
            return;
        }
        alertingCmd.setEncryptType(0);
    }

    /**
     * Uses the peer public key stored in the session's encryption list. Without one the answer
     * goes out with type 0. Type 1 and the wrapped key are set only when the session is in safe
     * mode and wrapping produced a value.
     */
    private void addAnswerCmdEncryptInfo(HwCallSession hwCallSession, AnswerCmd answerCmd) {
        String remotePublicKey = getRemotePublicKey(hwCallSession, hwCallSession.getCommunicationId());
        if (TextUtils.isEmpty(remotePublicKey)) {
            answerCmd.setEncryptType(0);
            return;
        }
        String encryptKey = UspHiCall.encryptTransKey(remotePublicKey, hwCallSession.getLocalPrvKey(), hwCallSession.getLocalEncKey());
        if (hwCallSession.isSafeMode() && !TextUtils.isEmpty(encryptKey)) {
            answerCmd.setEncryptKey(encryptKey);
            answerCmd.setEncryptType(1);
        } else {
            answerCmd.setEncryptType(0);
        }
    }

    /**
     * Always sends the local public key and the callee key version. The key is wrapped only when
     * both sides are in safe mode; otherwise the encryption type keeps whatever default InviteCmd
     * has.
     */
    private void addInviteCmdEncryptInfo(HwCallSession hwCallSession, InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo) {
        inviteCmd.setCallerPubKey(hwCallSession.getLocalPubKey());
        inviteCmd.setCalleePubKeyVer(remoteCallInfo.getPubKeyVersion());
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

    /**
     * Builds a cancel for one remote device with the given reason.
     */
    private CancelCmd assembleCancelCmd(String remoteDeviceComId, int iCancelReason) {
        CancelCmd cmd = new CancelCmd();
        cmd.setRemoteDeviceComId(remoteDeviceComId);
        cmd.setCancelReason(iCancelReason);
        return cmd;
    }

    /**
     * Builds one invite per remote. Device and common fields come first, then media and service
     * type, then ids, trace and timing, then encryption, third-party and location data, and the
     * net-opt flags last. setInviteThirdPartyCallParam can overwrite the service type chosen
     * earlier.
     */
    private InviteCmd assembleInviteCmd(HwCallSession hwCallSession, RemoteCallInfo remoteCallInfo, InviteCmd.ActionType actionType) {
        InviteCmd inviteCmd = new InviteCmd();
        setInviteDeviceparams(inviteCmd, hwCallSession);
        setInviteCommonParam(inviteCmd, hwCallSession);
        // The local profile may be missing or unparsable; setInviteMediaParam then falls back to
        // defaults chosen from the device type read from config.
        ProfileEntity profileEntity = GsonUtils.parseObject(this.mLocalCallInfo.getLocalProfile(), ProfileEntity.class);
        setInviteMediaParam(inviteCmd,
                profileEntity,
                UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12));
        // Live view wins over multi-stream when both are set.
        if (hwCallSession.isLiveViewApplication()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.AUTO_CONNECTED.getValue());
        } else if (hwCallSession.isMutiStreamEnabled()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.MULTI_STREAM_CALL.getValue());
        }
        inviteCmd.setPathSet(ProfileUtil.getPathSetByProfile(profileEntity));
        inviteCmd.setSwitchType(ProfileUtil.getSwitchTypeByProfile(profileEntity));
        // The receiving side's setCallSessionProperties compares against this exact marker to
        // decide whether the caller supports transfer.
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
        // One trace id ties the invite, the session and the remote info together, so events
        // reported on each side carry the same value.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        hwCallSession.setTraceId(traceId);
        // The send time goes to the session as well; on the callee, processSameIncoming compares
        // these times to decide which duplicate invite survives.
        long timeStamp = System.currentTimeMillis();
        inviteCmd.setSendInviteTime(timeStamp);
        hwCallSession.setSendInviteTime(timeStamp);
        remoteCallInfo.setTraceId(traceId);
        inviteCmd.setSupportCallService(getSupportCallService());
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
        // Example: flags 6 with a dual-link peer stay 6; without one, 6 & -5 clears value 4 and
        // gives 2.
        if (isRemoteSupportDualLink(remoteCallInfo)) {
            inviteCmdFlag |= 4;
        } else {
            inviteCmdFlag &= -5;
        }
        inviteCmd.setNetOptFlags(inviteCmdFlag);
        HwLogUtil.i(TAG, "assembleInviteCmd encryptType: " + inviteCmd.getEncryptType() + ", netopt: " + inviteCmd.getNetOptFlags() + " AlertLvl :" + hwCallSession.getAlertingLevel());
        return inviteCmd;
    }

    /**
     * Chooses the RTX extra info joinRoom passes. Multi-stream sessions use the stored info
     * untouched. When the peer features have 0x200, the info is created if missing and option flag
     * 1 added. A callee always gets info, with the early-join flag copied in. null is returned
     * only when creation fails; a caller whose peer lacks 0x200 gets the stored info, which may be
     * null.
     */
    private RtxExtraInfo attachRtxExtraInfo(HwCallSession callSession, int profileId, boolean isEarlyJoin) {
        RtxExtraInfo rtxExtraInfo = callSession.getRtxExtraInfo();
        if (callSession.isMutiStreamEnabled()) {
            return rtxExtraInfo;
        }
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

    /**
     * Channel type for createRoom and joinRoom: 5 for multi-stream, else 6 when either side's
     * feature mask has 0x100 and 4 when neither does. Example: local mask 0x180 with peer mask 0
     * gives 6.
     */
    private int calculateChannelType(HwCallSession callSession) {
        if (callSession.isMutiStreamEnabled()) {
            return 5;
        }
        return ((getSupportCallService() & 0x100L) != 0 || (callSession.getPeerSupportCallService() & 0x100L) != 0) ? 6 : 4;
    }

    /**
     * Notified when an incoming call passes the filter, when no filter is set, or when the filter
     * times out.
     */
    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession hwCallSession);
    }

    /**
     * Notified from onRecvPassiveCall so the upper layer creates a call.
     */
    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    /**
     * Notified when RtxTokenUtil.getRtxToken returns 1, with the request entity and the callback
     * so a listener can retry the request.
     */
    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity getRtxTokenEntity, IResponseCallback iResponseCallback);
    }

    /**
     * Receives screen-share notices forwarded by the notify screen-share methods.
     */
    public interface IScreenShareListener {
        void onStartScreenShare(String callSessionId, String commId, int result, String description);

        void onStopScreenShare(String callSessionId, String commId, int result, String description);

        void onUserStartScreenShare(String callSessionId, String commId, String requestId);

        void onUserStopScreenShare(String callSessionId, String commId, String requestId);
    }

    /**
     * Optional screening hook. The implementation reports through the callback; if it has not done
     * so within 5000 ms the call is presented anyway and a later result is ignored.
     */
    public interface IncomingCallFilter {
        void performFiltering(HwCallSession hwCallSession, CallFilterResultCallback callFilterResultCallback);
    }

    /**
     * Called on every state change of a session held in mCallSessions.
     */
    public interface ICallStateListener {
        void onCallStateChanged(int newState, HwCallSession hwCallSession);
    }

    /**
     * Runs only when both sides are in safe mode. A failed key-version check returns false and the
     * incoming setup stops. If unwrapping the caller's key fails, both the remote and the session
     * drop safe mode and the call continues; on success the key is stored on the remote info and
     * in the session's encryption list.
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
     * Runs only with decision enabled. Each side's screen rank comes from the larger resolution
     * axis, defaulting to 2K when a profile is missing. Each encoder type gets a 16:9 encoder from
     * the decision table, or 1080 lines at 30 fps when pattern_id is 0. Example: target_resol 720
     * gives 720 * 16 / 9 = 1280 wide.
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
            if (configInfo.pattern_id != 0) {
                resolution = configInfo.target_resol;
                fps = configInfo.target_fps;
            }
            VideoEncoderParam encParam = new VideoEncoderParam((resolution * 16) / 9, resolution, fps, encoderType);
            sMediaManager.setVideoEncoder(encParam);
            sMediaManager.setStartVideoEncoder(encParam);
        }
    }

    /**
     * Only when the device type read from config equals the watch value does negotiation switch to
     * mode 1; true stops cfgMediaParamsToRtc from configuring further.
     */
    private boolean cfgLocalMediaParams(ProfileEntity remoteProfile, int remoteDeviceType) {
        if (remoteDeviceType != DeviceTypeEnum.WATCH.value()) {
            return false;
        }
        HwLogUtil.i("CallManager", "cfgLocalMedia for watch, fix media mode.");
        sMediaManager.setMediaNegotiationMode(1);
        return true;
    }

    /**
     * For a remote watch: profile width, height and fps are used where positive, else 320, 320 and
     * 10. Negotiation is fixed to mode 1 and a type-3 encoder at bitrate 300 is installed.
     * Example: width 0, height 454, fps 15 gives 320x454 at 15 fps.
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
     * Counts with a post-increment: the first and second mismatches return false, leaving
     * checkPublicKey to schedule its delayed reject. The third resets the count and refreshes ECDH
     * keys, unless another session exists, which rejects with cause 29. Every path after the
     * threshold ends in a reject: cause 20 when the refresh succeeds, 29 when it fails.
     */
    private boolean checkAndUpdateEcdhEncryptInfo(final HwCallSession callSession) {
        int i = this.mEncryptMismatchCount;
        this.mEncryptMismatchCount = i + 1;
        if (i < 2) {
            return false;
        }
        HwLogUtil.w("CallManager", "updateEcdhEncryptInfo, mismatch count: " + this.mEncryptMismatchCount);
        this.mEncryptMismatchCount = 0;
        for (HwCallSession session : this.mCallSessions) {
            // Compares session ids, so this session being in the set does not count as another
            // call.
            if (session.getSessionId() != callSession.getSessionId()) {
                HwLogUtil.e("CallManager", "updateEcdhEncryptInfo fail, has other call");
                callSession.setDisconnectCause(29);
                rejectCall(callSession);
                return true;
            }
        }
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
            // A return of 1 from updateEcdhEncryptInfo is treated as an immediate failure without
            // waiting for a callback.
            HwLogUtil.e("CallManager", "updateEcdhEncryptInfo fail");
            callSession.setDisconnectCause(29);
            rejectCall(callSession);
        }
        // True tells checkPublicKey not to schedule its own delayed reject.
        return true;
    }

    /**
     * Valid only in transfer state 4. The original party with no new origin updates the transfer
     * target; the transfer target updates the new origin if set, else the original party; any
     * other device returns false and nothing is sent.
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
     * Compares the local key version with the version the caller used. On a mismatch below the
     * threshold, the session is re-added and rejected with cause 20 after 200 ms unless it has
     * reached state 7 by then. Any mismatch returns false so setup stops.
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
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The session is added first because setup stopped before updateCallSessions
                    // stored it, and rejectCall then removes it from the set.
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
     * Returns -1 when the single remote is acceptable, else a disconnect cause: 7 when calling the
     * local id, 31 when the peer mask has 256 and the local mask lacks 128, 30 when the peer mask
     * has 64. An unparsable profile also returns -1. Device type and peer features are copied onto
     * the session along the way.
     */
    private int checkRemoteCallInfoIsValid(HwCallSession session, RemoteCallInfo info) {
        if (this.mLocalCommunicationId.equals(session.getCommunicationId())) {
            HwLogUtil.e("CallManager", "initiateCall, the local comId equals remote comId");
            return 7;
        }
        session.setDeviceType(info.getDeviceType());
        if (info.getProfile() != null) {
            ProfileEntity remoteProfile = GsonUtils.parseObject(info.getProfile(), ProfileEntity.class);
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
     * After cause 23 on an outgoing call with RTX type 8, the stored token expiry is reset to 0.
     */
    private void checkRtcTokenValid(HwCallSession session) {
        if (session.getRoomRtxType() == 8 && session.getCallRole() == HwCallSession.CallRole.CALLER && session.getDisconnectCause() == 23) {
            HwLogUtil.i("CallManager", "Create room failed, reset TokenExp");
            SharedPreferencesUtils.saveRtnTokenExp(HwCaasEngine.getContext(), 0L);
        }
    }

    /**
     * Run 20 s after an answer. A session still in state 3 by then is reported as fault type 2 and
     * ended with cause 32.
     */
    private void checkUserJoined(HwCallSession session) {
        if (session != null && session.getState() == 3) {
            HwLogUtil.w("CallManager", "checkUserJoined state fail, ssID: " + session.getSessionId() + " state: " + session.getState());
            reportFaultAndTerminate(2, session);
        }
    }

    /**
     * Destroys the shared RTX engine; sessions and listeners are not touched.
     */
    public static void destroy() {
        sMediaManager.destroyRtxEngine();
    }

    /**
     * Used before any room exists: sets the cause, marks state 7 and removes the session without
     * signalling.
     */
    private void disconnectCallBeforeCreateRoom(HwCallSession session, int cause) {
        session.setDisconnectCause(cause);
        setCallState(session, 7);
        removeCallSession(session);
    }

    /**
     * Copies the display type last stored for the joining remote onto the session and notifies
     * only when it differs.
     */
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
     * Sends invites. With more than one remote each invite is tagged SLAVE_DEVICE, with one remote
     * MASTER_DEVICE. A re-invite to one remote carries no early-join flag; the full fan-out sets
     * the same flag on every invite. The map is cleared first so it only holds this round.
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
     * For an incoming call from the same account as this device, queries the caller's devices and
     * records whether it shares vibration; a private device counts as sharing. Failures only log,
     * leaving the value unset so updateRemoteSameVibration falls back to device type.
     */
    private void getCallerDeviceInfo(final HwCallSession callSession) {
        if (callSession != null && !TextUtils.isEmpty(callSession.getRemoteAccountId())) {
            String initialAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
            if (callSession.getRemoteAccountId().equals(initialAccountId)) {
                HwLogUtil.i("CallManager", "caller is same account with callee, check caller vibration policy");
                List<String> remoteAccountIdList = new ArrayList<>();
                remoteAccountIdList.add(callSession.getRemoteAccountId());
                String remoteComId = callSession.getCommunicationId();
                GetRemoteDevInfoEntityV3 entity = HiCallUtil.getRemoteDevInfoReq((List<String>) null, remoteAccountIdList, QueryTypeEnum.ACCOUNT_ID);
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
     * Double-checked locking on the class. The unlocked first read keeps the common path free of
     * synchronization once the instance exists.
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
     * Used when config holds no profile: fetches this account's devices, finds this device by
     * decrypted id and device type and applies its profile to RTX ability. A non-zero return from
     * getOwnDevices means the request did not start.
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
     * Searches every session's remotes and returns the first with that device id; an empty id
     * returns null.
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
     * Returns the first device whose id matches, but returns null at the first entry whose device
     * list is empty, without looking at later entries.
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
     * Rebuilds RTX extra info from the token JSON carried in the invite, keeping user ids and
     * tokens at matching positions. null when the field is empty or unparsable, which makes
     * handleOnIncoming fetch tokens itself.
     */
    private RtxExtraInfo getRtxExtraInfo(InviteCmd inviteCmd) {
        String rtxExternInfoStr = inviteCmd.getRtxTokenInfo();
        if (TextUtils.isEmpty(rtxExternInfoStr)) {
            return null;
        }
        RtxTokenParam rtxTokenParam = GsonUtils.parseObject(rtxExternInfoStr, RtxTokenParam.class);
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

    /**
     * On success the response is parsed, app id and paired user id and token lists are copied into
     * the given info, and the info is stored on the session. Both outcomes close the trace point;
     * failures only log.
     */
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

    /**
     * Returns some session in state 5, or null.
     */
    private HwCallSession getSessionUserOfflineForOpenCall() {
        HwCallSession session = getCallSessionByState(5);
        return session;
    }

    /**
     * Fills a decision config from the engine table. A pattern_id of 0 means no entry, which
     * cfgBothMediaParams answers with its defaults.
     */
    private UspHiCfg.DecisionConfigInfo getVideoCfgInfo(int appType, int telMode, int cfgType) {
        UspHiCfg.DecisionConfigInfo decisionConfigInfo = new UspHiCfg.DecisionConfigInfo();
        UspHiCfg.getDecisionConfigBaseInfo(appType, telMode, cfgType, decisionConfigInfo);
        return decisionConfigInfo;
    }

    /**
     * Replays blocked transfer commands whose indication is TRANSFER_ACCEPT and removes each from
     * the list; other indications stay blocked. resetTransferCall runs afterwards whether or not
     * anything was blocked.
     */
    private void handleBlockedTransferCmd(HwCallSession session) {
        List<CallTransferCmd> blocedCmdList = callMigrateManager.getBlockedTransferCmdList();
        HwLogUtil.d("CallManager", "onUserJoined blocedCmdList =" + blocedCmdList.size());
        if (blocedCmdList.isEmpty()) {
            resetTransferCall(session);
            return;
        }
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

    /**
     * Handles a user joining who matches no remote id. All remotes are marked joined, an answered
     * remote's media and device type are adopted, and when any remote answered the unanswered ones
     * are cancelled and dropped. If none answered nothing is cancelled.
     */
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
        // The first pass only decides whether anyone answered, so the second pass knows whether to
        // cancel.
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
        // Removals are collected and applied after the loop.
        if (!remoteCallInfosVideo.isEmpty()) {
            remoteCallInfoListVideo.removeAll(remoteCallInfosVideo);
        }
    }

    /**
     * Cause 23 is set before terminate so the bye or cancel and checkRtcTokenValid see it. The
     * session is then removed directly. The fault is reported as auto-cancel only for caller-side
     * roles.
     */
    private void handleCreateRoomFail(int errorCode, String errorMsg, HwCallSession session) {
        session.setDisconnectCause(23);
        terminate(session);
        setCallState(session, 7);

        boolean isAutoCancel = (session.getCallRole() == HwCallSession.CallRole.CALLEE
            || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) ? false : true;
        reportFaultEvent(50, errorCode, errorMsg, isAutoCancel, session);
        // 建房失败，将会话从集合中删除
        removeCallSessionFromSet(session);
    }

    /**
     * Room ready. State 1 sets up encryption, joins and invites. State 9 confirms the transfer
     * resume. State 10 confirms when transfer state is 5, else auto-answers. Both transfer states
     * then install keys and join with the transfer settings.
     */
    private void handleCreateRoomSuccess(String roomId, HwCallSession session) {
        session.setCreateRoomSuccess(true);
        session.setRoomId(roomId);
        switch (session.getState()) {
            case 1:
                // 创建房间后，需要判断加密
                mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(session);
                // The encryption mode and local key must be set before joinRoom; if setting the
                // key fails the call is disconnected and the join and invite below are skipped.
                if (session.isSafeMode()) {
                    sMediaManager.setMediaEncryptMode(2);
                    if (sMediaManager.setRtxLocalEncryptKey(session.getLocalEncKey()) != 0) {
                        HwLogUtil.e("CallManager", "setRtcLocalEncryptKey failed");
                        onCallDisconnected(session, 1);
                        return;
                    }
                }
                HwLogUtil.d("CallManager", "join room is E2E encrypt: " + session.isSafeMode());
                joinRoom(session);

                // 端到房间成功后向相应的端发送呼叫请求
                invite(session, null);
                // Offline queries start after invites go out and stop once alerting arrives.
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

    /**
     * Consumes mIsFiltering once and cancels the pending timeout by its session token. A blocked
     * result rejects with cause 9; otherwise listeners are told of the call. If the timeout
     * already fired, the flag is false and the result is ignored.
     */
    private void handleFilterCompleted(HwCallSession session, boolean isBlocked) {
        if (mIsFiltering) {
            mIsFiltering = false;
            mHandler.removeCallbacksAndMessages(session);
            if (isBlocked) {
                HwLogUtil.i("CallManager", "reject call by call filter", true);
                session.setDisconnectCause(9);
                rejectCall(session);
            } else {
                notifyCallIncoming(session);
            }
        }
    }

    /**
     * Any reject code without its own handler ends only that device, with cause 16.
     */
    private void handleInterflowGateWay(String deviceComId, HwCallSession session) {
        // 以互通网关原因断开该设备
        terminateUnexpectedDevice(session, deviceComId, 16, "");
    }

    /**
     * In state 10 a transfer bye with code 41 goes out first. Disconnecting with cause 24 then
     * makes onCallDisconnected send the bye or cancel.
     */
    private void handleJoinRoomFail(int errorCode, String errorMsg, HwCallSession session) {
        if (session.getState() == 10) {
            callMigrateManager.sendTransferByeCmd(session, 41);
        }
        onCallDisconnected(session, 24);

        boolean isAutoCancel = (session.getCallRole() == HwCallSession.CallRole.CALLEE
            || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) ? false : true;
        reportFaultEvent(51, errorCode, errorMsg, isAutoCancel, session);
    }

    /**
     * Callee after joining. In state 10 only transfer state 5 makes the call active. In state 9
     * the transfer state becomes 6 when the join is for the transfer source. Otherwise the call
     * becomes active now only when the delay flag is "0", and the decision module gets one join
     * notice per remote.
     */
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
                if (remoteCallInfoList == null) {
                    return;
                }
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    intent.putExtra("dst_comId", remoteCallInfo.getDeviceComId());
                    // The same intent is reused; dst_comId is overwritten before each notice.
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
        // A caller that already disconnected leaves the room at once. In state 9 the transfer
        // state may advance. Otherwise every stored invite is reported to the decision module.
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
                for (Map.Entry<RemoteCallInfo, InviteCmd> entry : mInviteCmdMap.entrySet()) {
                    notifyDecisionCallStart(entry.getValue(),
                        mLocalCallInfo.getLocalProfile(), entry.getKey(), true);
                }
            }
        }
        return false;
    }

    /**
     * Video calls set up the local surface and camera rotation unless mid-handshake (state 10 with
     * transfer state 5). The session is marked in room before role handling; transfer-target roles
     * need nothing more.
     */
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

    /**
     * Cancels every remote except the one that sent the bye, with reason CALLEE_ANSWERED when that
     * one had answered and CALLER_CANCEL otherwise, then removes them.
     */
    private void handleOnByeForCancel(String remoteDeviceComId, List<RemoteCallInfo> infoList,
        boolean isSubReasonCalleeAnswered) {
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

    /**
     * For an offline bye: an active call is kept. A caller drops the offline device and keeps the
     * call while others remain. False tells the caller to end the whole call.
     */
    private boolean handleOnByeForUserOffline(ByeCmd byeCmd, HwCallSession session) {
        // 设备下线后的处理
        if (session.getState() == 5) {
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
            // Reason 20 goes through the offline handling. Other reasons cancel the remaining
            // callees before the session disconnects with the sublayer reason mapped to a
            // disconnect cause.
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

    /**
     * Builds a callee session. Steps: remote info and session, blocked-number check, properties
     * and key checks, storage, media config, caller lookup, alerting, filter, tokens, decision
     * notice and early join. A step that returns false has already rejected or scheduled a reject.
     */
    private void handleOnIncoming(InviteCmd inviteCmd) {
        if (inviteCmd == null) {
            return;
        }
        String callerDeviceComId = inviteCmd.getCallerDeviceComId();
        if (TextUtils.isEmpty(callerDeviceComId)) {
            return;
        }
        String callerPhoneNum = inviteCmd.getCallerPhoneNumber();
        // With the hide flag set, the number is replaced by what Sha256Util.encrypt returns before
        // any other use.
        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            callerPhoneNum = Sha256Util.encrypt(callerPhoneNum);
        }
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(
            callerPhoneNum, RemoteCallInfo.CallType.HICALL_DEVICE.getValue(), callerDeviceComId);
        setRemoteProfileProperties(inviteCmd, remoteCallInfo);

        // Copy-on-write so remotes can be removed while other code iterates the list.
        List<RemoteCallInfo> list = new CopyOnWriteArrayList<>();
        list.add(remoteCallInfo);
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

        if (!setCallSessionProperties(inviteCmd, remoteCallInfo, session, callerDeviceComId, callerPhoneNum)) {
            return;
        }

        if (!updateCallSessions(session, callerDeviceComId)) {
            return;
        }

        // Caller flags are merged only once the session has been accepted into the set.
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

        // Tokens from the invite are used when present. Otherwise tokens are fetched with 5 for
        // multi-stream and 4 otherwise, the values calculateChannelType also returns.
        RtxExtraInfo rtxExtraInfo = getRtxExtraInfo(inviteCmd);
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
        // Alerting goes out here unless it was already sent above.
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
        // Checks remotes in order; an answered remote stops the method, so remotes before it may
        // already be cancelled. Otherwise each other remote is cancelled with CALLEE_REJECT and
        // dropped, and the session disconnects with the mapped reason.
        List<RemoteCallInfo> remoteCallInfoList = session.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForCallReject remoteCallInfoList is null.");
            return;
        }

        List<RemoteCallInfo> remoteCallInfos = new ArrayList<>(remoteCallInfoList.size());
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
        // An empty id or a session no longer setting up ends here. While retries remain, the
        // remote is re-queried and re-invited; afterwards the device is ended with the mapped
        // reason.
        List<RemoteCallInfo> remoteCallInfoList = session.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForEncryptNotMatch remoteCallInfoList is null.");
            return;
        }

        if (TextUtils.isEmpty(remoteCommId)) {
            return;
        }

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
        // Ends only the busy device. If callees remain, listeners get a conflict event for code 17
        // and a blocked event for 26 and 125.
        terminateUnexpectedDevice(session, remoteCommId,
            HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()), rejectCmd.getReasonDescription());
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

    /**
     * Transfer state other than 5 in state 10 completes the transfer; state 9 or transfer state 5
     * resumes; otherwise the caller path (not yet active) or callee path runs. The remote surface
     * is set up except mid-handshake.
     */
    private void handleOnUserJoined(String remoteUid, HwCallSession callSession) {
        boolean shouldSetupSurface = true;
        if (callSession.getState() == 10 && callSession.getTransferState() == 5) {
            shouldSetupSurface = false;
        }
        if (callSession.getState() == 10 && callSession.getTransferState() != 5) {
            onCallTransferred(callSession);
            if (mLocalCommunicationId.equals(callSession.getTransferFromCommId())
                || mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                callMigrateManager.setCallTransferState(4, callSession);
            }
            long migrateTime = callMigrateManager.getStartMigrateTime();
            if (migrateTime > 0) {
                HwLogUtil.d("CallManager", "transfer cost time:" + (System.currentTimeMillis() - migrateTime));
            }
            // Answers blocked during transfer are released only when the transfer state is 3.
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
        if (shouldSetupSurface) {
            onSetupRemoteSurface(callSession);
        }
    }

    /**
     * Activation happens here when the delay flag is not "0", the counterpart of the check in
     * handleJoinRoomForCallee, so one of the two points makes the call active.
     */
    private void handleOnUserJoinedForCallee(String remoteUid, HwCallSession callSession) {
        if (!"0".equals(SharedPreferencesUtils.getDelayActiveFlag(sContext))) {
            onCallActive(callSession);
        }
        sMediaManager.restoreMuteAndLocalVideo(callSession, callSession.getState());
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null || remoteCallInfoList.isEmpty()) {
            HwLogUtil.w("CallManager", "handleOnUserJoinedForCallee remoteCallInfoList is null");
            return;
        }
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

    /**
     * The joining remote becomes the peer: its id and features are taken, and the media type
     * changes if it answered with another type. Every other callee is cancelled with
     * CALLEE_ANSWERED, dropped and has its key removed.
     */
    private void handleOnUserJoinedForCaller(String remoteUid, HwCallSession callSession) {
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
                if (remoteCallInfo.isAnswered()) {
                    HwLogUtil.i("CallManager", "user join after answer, notify dec mediaType is " + mediaType);
                    notifyDecUserJoined(remoteUid, mediaType);
                }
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
            remoteCallInfoList.removeAll(otherRemoteCallInfoList);
        }
    }

    /**
     * A non-zero result from the device query ends the device with cause 20. On 0 the old
     * signalling to that device is closed while the asynchronous reply re-invites it.
     */
    private void handleReInviteResult(HwCallSession callSession, RemoteCallInfo remoteCallInfo, int result) {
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
        // Listeners are registered first, then the SDK profile and RTX ability are pushed, then
        // the three call options are copied from CallParams.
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
        // Null sessions are ignored. A type-0 third-party call gets its index from the session id
        // in hex, so session 255 gives "ff".
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "invite callSession :" + callSession);
        if (callSession.isThirdPartyCallByType(0)) {
            callSession.getThirdPartyCallInfo()
                .setCallIndex(String.format(Locale.ROOT, "%x", callSession.getSessionId()));
        }
        doInvite(callSession, remoteCallInfo);
    }

    /**
     * Dual audio counts as on only for an audio call (media type 0) with the session option
     * enabled while both Wi-Fi and cellular report state 1.
     */
    private boolean isDupAudioOn(HwCallSession callSession) {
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
        // Early join needs every remote to have a parsable profile with feature 1048576; one
        // missing profile or flag disables it for all. Example: two remotes, one lacking the flag,
        // gives DISABLE.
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
        // A missing or unparsable profile counts as no features, so the result is false.
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        long features = 0;
        if (profileEntity != null) {
            features = profileEntity.getSupportCallFeature();
        }
        return SupportCallFeature.isSupportByFlag(features, 2048L);
    }

    /**
     * True when the id matches any remote or the transfer new-origin id.
     */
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

        if (remoteUid.equals(callSession.getTransferNewOrigCommId())) {
            return true;
        }
        return false;
    }

    /**
     * Presents the call only if filtering is still pending; a result delivered first has cleared
     * the flag.
     */
    private void onFilterTimeout(HwCallSession callSession) {
        HwLogUtil.i("CallManager", "Incoming call filter timeout.");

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

    /**
     * Reapplies the transfer policy, then recomputes RTX ability, waiting behind any
     * modifyDeviceInfo request still in flight (message type 3).
     */
    private void onRtxPolicyChanged() {
        HwLogUtil.i("CallManager", "onRtxPolicyChanged.");
        HwVoipManager.getInstance().setTrsRtxPolicy();
        if (RestfulRspCallback.isMsgRequesting(3)) {
            HwLogUtil.w("CallManager", "modifyDeviceInfo is requesting, wait for all response.");
            RestfulRspCallback.addWaitRequestCallback(3, this::updateComplexRtxAbility);
        } else {
            updateComplexRtxAbility();
        }
    }

    /**
     * Runs from the 20 s timer posted in onAnswer.
     */
    private void onAnswerCheckUserJoined(HwCallSession callSession) {
        checkUserJoined(callSession);
    }

    /**
     * Deletes a created but unjoined room, leaves a joined one and clears the flag, ends remote
     * signalling for causes 1, 3, 5, 6 and 10, and always removes the session.
     */
    private void leaveChannel(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "leave channel");
        if (callSession == null) {
            return;
        }
        if (!callSession.isInRoom() && callSession.isCreateRoomSuccess()) {
            sMediaManager.deleteRoom();
        }

        if (callSession.isInRoom()) {
            callSession.setInRoom(false);
            // 统一在此处理离开频道
            sMediaManager.leaveRoom();
        }

        int drsReasonCode = callSession.getDisconnectCause();
        if (drsReasonCode == 1 || drsReasonCode == 3 || drsReasonCode == 10 || drsReasonCode == 5
            || drsReasonCode == 6) {
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (remoteCallInfoList != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    HiCallManager.terminated(remoteCallInfo.getDeviceComId());
                }
            }
        }
        removeCallSession(callSession);
    }

    /**
     * Decrypts the stored account id and pairs it with the stored device type.
     */
    private AccountIdEntity makeAccountIdEntity() {
        String deCryptAcoountId =
            CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(deCryptAcoountId);
        accountIdEntity.setDeviceType(deviceType);
        return accountIdEntity;
    }

    /**
     * Request body for modifyDeviceInfo with this device's decrypted ids, the profile and a
     * scenario tag.
     */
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

    /**
     * Packs engine handles, P2P receive functions, the media type and the destination into the
     * intent the decision module expects for a user join.
     */
    private void notifyDecUserJoined(String remoteComId, int mediaTye) {
        Intent intent = new Intent();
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

    /**
     * Retries on the main handler while the RTX engine is unavailable: the first attempt runs now,
     * then up to 5 more 200 ms apart, about one second in all, before logging failure.
     */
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

    /**
     * Sends one switch notice per remote, reusing the intent with dst_comId overwritten.
     */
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
        // Decision notice, vibration fallback and the change to state 5 come first. The active
        // start time is set only once, so a resumed call keeps its first start. One-to-one calls
        // get a new audio judge with 20 samples.
        if (callSession == null) {
            return;
        }

        HwLogUtil.d("CallManager", "onCallActive ..");

        notifyDecisionCallActive();
        updateRemoteSameVibration(callSession);
        setCallState(callSession, 5);

        if (callSession.getActiveBeginTime() == 0) {
            callSession.setActiveBeginTime(System.currentTimeMillis());
        }
        if (!callSession.isMultiParty()) {
            mAudioQualityJudge = new MediaManager.AudioQualityJudge<>(20);
        }
    }

    /**
     * Alerting never moves an active call back to state 3.
     */
    private void onCallAlerting(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }

        if (callSession.getState() == 5) {
            return;
        }
        setCallState(callSession, 3);
    }

    /**
     * Finds this device in the cloud list. Equal keys mark the check done (3), different keys
     * start an upload. Parse failures or a missing device reset to 0 so a later mismatch checks
     * again.
     */
    private void onGetOwnDevicesSuccess(int statusCode, Object response, String localDeviceId, int localDeviceType) {
        ParsedResponse parsedResponse = HwVoipManager.parseResponse(4, statusCode, response);
        if (parsedResponse == null) {
            HwLogUtil.e("CallManager", "check public key fail, parseResponse is null");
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
            if (localDeviceId.equals(deviceEntity.getDeviceId()) && localDeviceType == deviceEntity.getDeviceType()) {
                String cloudPubKey = deviceEntity.getProfile().getPubKey();
                String localPubKey = SharedPreferencesUtils.getEcdhPublicKey(sContext);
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
        // Only active calls forward the share status.
        if (callSession == null) {
            return;
        }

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
        // Skipped once the session is disconnected.
        if (callSession == null) {
            return;
        }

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
        // Negative states and inactive calls are dropped; the state is sent as an event under the
        // remote_projection_state key.
        if (callSession == null) {
            return;
        }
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

    /**
     * Only sessions still stored reach listeners.
     */
    private void onSetupRemoteSurface(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "onSetupRemoteSurface callSession is null");
            return;
        }
        HwLogUtil.i("CallManager", "onSetupRemoteSurface..");
        if (mCallSessions.contains(callSession)) {
            for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
                callDetailsChangeListener.onSetupRemoteSurface(callSession);
            }
        }
    }

    /**
     * States 1 and 3 complete the open call before setting up the surface; an active call only
     * needs the surface.
     */
    private void onUserJoinedForOpenCall(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "onUserJoinedForOpenCall.");
        switch (callSession.getState()) {
            case 1:
            case 3:
                handleCalleeUserJoinedForOpenCall(callSession);
                onSetupRemoteSurface(callSession);
                break;
            case 5:
                onSetupRemoteSurface(callSession);
                break;
            default:
                break;
        }
    }

    /**
     * True means stop re-inviting: a null session, or a state other than 1, 2 or 3, in which case
     * the device is ended with cause 20.
     */
    private boolean preCheckReInvite(HwCallSession callSession, String deviceComId) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "preCheckReInvite callSession is null.");
            return true;
        }

        if (callSession.getState() != 3 &&
                callSession.getState() != 1 &&
                callSession.getState() != 2) {
            HwLogUtil.w("CallManager", "preCheckReInvite ignore reInvite when call state " +
                    HwCallSession.stateToString(callSession.getState()));
            terminateUnexpectedDevice(callSession, deviceComId, 20, "");
            return true;
        }
        return false;
    }

    /**
     * Handles a duplicate ringing invite from the same peer when exactly one session exists in the
     * same state. The later invite wins; on a tie the existing one stays. Example: existing sent
     * at 1000, new at 1200, so the existing session is terminated and the new one stored.
     */
    private boolean processSameIncoming(HwCallSession callSession, String communicationId) {
        HwCallSession existCallSession = mCallSessions.iterator().next();
        int existCallState = existCallSession.getState();
        int callSessionState = callSession.getState();
        boolean isSameState = existCallState == callSessionState;
        if (!hasRingCall() || !isSameState || mCallSessions.size() != 1
                || !communicationId.equals(mCallSessions.iterator().next().getCommunicationId())) {
            return false;
        }
        boolean keepExistCall = callSession.getSendInviteTime() > mCallSessions.iterator().next()
                .getSendInviteTime();
        HwCallSession delCallSession = keepExistCall ? mCallSessions.iterator().next() : callSession;
        terminate(delCallSession);
        HwCallSession addCallSession = keepExistCall ? callSession : mCallSessions.iterator().next();
        addCallSession(addCallSession);
        return true;
    }

    /**
     * Shared removal: stops offline queries, tells the early-join manager, closes the trace with
     * cause and state, and when the set empties clears the in-call flag and reports event 85.
     */
    private void removeCallSessionFromSet(HwCallSession callSession) {
        if (mIsSupportDeviceOfflineTip) {
            callSession.stopQueryDeviceOffline();
        }
        sEarlyJoinManager.onCallSessionRemoved(callSession);
        mCallSessions.remove(callSession);
        CaasTrace callTrace = new CaasTrace(callSession.getCaasTraceId());
        CaasTraceManager.getInstance().endTrace(callTrace, CaasTracePoint.buildCloseTracePoint()
            .setFuncName("CallManager#removeCallSessionFromSet")
            .putValue("disconnectCause", callSession.getDisconnectCause())
            .putValue("disconnectCauseDesc", callSession.getDisconnectCauseDesc())
            .putValue("state", callSession.getState()));
        if (mCallSessions.size() == 0) {
            KeepAliveService.setInCalling(false);
            EventReporter.getInstance().report(8,
                    new EventEntity(153, 85, 0, null, null));
        }
    }

    /**
     * Drops the local device from a multi-device target list; only the first match is removed.
     */
    private void removeLocalCallInfo(List<RemoteCallInfo> remoteCallInfoList) {
        List<RemoteCallInfo> localCloudInfoList = new ArrayList<>(remoteCallInfoList.size());
        for (RemoteCallInfo cloudInfo : remoteCallInfoList) {
            if (mLocalCommunicationId.equals(cloudInfo.getDeviceComId())) {
                localCloudInfoList.add(cloudInfo);
                break;
            }
        }
        if (localCloudInfoList.size() > 0) {
            remoteCallInfoList.removeAll(localCloudInfoList);
        }
    }

    /**
     * Type 1 sets cause 25 and reports code 3 instead of 1 when audio quality was high and dual
     * audio on; type 2 sets cause 32; other types set cause 15 with no report. The session is then
     * terminated and removed if still stored.
     */
    private void reportFaultAndTerminate(int errType, HwCallSession callSession) {
        boolean isInvite = callSession.getCallRole() == HwCallSession.CallRole.CALLER;
        if (errType == 1) {
            callSession.setDisconnectCause(25);
            if (mAudioQualityJudge != null && mAudioQualityJudge.isAudioQualityHigh() && isDupAudioOn(callSession)) {
                reportFaultEvent(57, 3, "",
                        isInvite, callSession);
            } else {
                reportFaultEvent(57, errType, "", isInvite, callSession);
            }
        } else if (errType == 2) {
            callSession.setDisconnectCause(32);
            reportFaultEvent(57, errType, "", isInvite, callSession);
        } else {
            callSession.setDisconnectCause(15);
        }

        callSession.setReasonCode(errType);
        terminate(callSession);
        setCallState(callSession, 7);
        if (mCallSessions.contains(callSession)) {
            removeCallSession(callSession);
        }
    }

    /**
     * Reports a video encoder update with the room id.
     */
    private void reportStatisticEvent(HwCallSession callSession) {
        Map<String, String> callInfoMap = new HashMap<>();
        callInfoMap.put("roomId", callSession.getRoomId());
        callInfoMap.put("updateType", "videoEncoder");
        EventEntity eventEntity = new EventEntity(153, 80, 0, "", null);
        eventEntity.setExtra(callInfoMap);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * Runs in state 9 without transfer state 5, for complete transfers. A complete transfer
     * activates the call, ends the old source link, clears transfer ids and restores the base
     * role; a mixed transfer only records the original id. Both clear the type and new-origin ids.
     */
    private void resetTransferCall(HwCallSession callSession) {
        if (callSession.getState() != 9 || callSession.getTransferState() == 5) {
            return;
        }
        if ((callSession.getTransferType() != CallTransferType.TRANSFER_COMPLETELY) &&
                (callSession.getTransferType() != CallTransferType.TRANSFER_COMPLETELY_MIXED)) {
            return;
        }
        if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY) {
            HwLogUtil.d("CallManager", "resetTransferCall when transfer completely.");
            onCallActive(callSession);
            callMigrateManager.setCallTransferState(-1, callSession);
            String transferFromCommId = callSession.getTransferFromCommId();
            if (!TextUtils.isEmpty(mLocalCommunicationId) &&
                    !mLocalCommunicationId.equals(transferFromCommId)) {
                HiCallManager.localTerminate(transferFromCommId);
                removeRemoteEncryptInfo(callSession, transferFromCommId);
            }
            callSession.setTransferFromCommId(null);
            callSession.setTransferToCommId(null);
            callSession.setTransferOriginalCommId(null);
            resetTransferCallRole(callSession);
        } else if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
            HwLogUtil.d("CallManager", "resetTransferCall when transfer mix.");
            if (!TextUtils.isEmpty(mLocalCommunicationId)
                    && mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                callSession.setTransferOriginalCommId(callSession.getCommunicationId());
            } else {
                callSession.setTransferOriginalCommId(mLocalCommunicationId);
            }
        }
        callSession.setTransferType(null);
        callSession.setTransferNewOrigCommId(null);
        callSession.setTransferOrigToCommId(null);
    }

    /**
     * Installs the key from the answer, then adopts the answer's public key when it differs from
     * the stored one.
     */
    private void reviseRemoteEncKeys(AnswerCmd answerCmd, RemoteCallInfo remoteCallInfo,
            HwCallSession callSession) {
        // 1. 更新加密参数;
        byte[] localKey = UspHiCall.decryptTransKey(remoteCallInfo.getPubKey(),
                callSession.getLocalPrvKey(), answerCmd.getEncryptKey());
        if (localKey != null && localKey.length > 0) {
            remoteCallInfo.setEncryptKey(localKey);
            sMediaManager.setRtxRmtEncryptKey(remoteCallInfo.getDeviceComId(), localKey);
        }
        // 2. 更新对端的公钥;
        String localRemotePubKey = answerCmd.getCallerPubKey();
        if (TextUtils.isEmpty(localRemotePubKey)) {
            HwLogUtil.d("CallManager", "reviseRemotePubKey ignore, answerCmd remotePubKey is null.");
            return;
        }
        if (localRemotePubKey.equals(remoteCallInfo.getPubKey())) {
            return;
        }
        remoteCallInfo.setPubKey(localRemotePubKey);
        sMediaManager.setRemotePubKey(remoteCallInfo.getDeviceComId(), localRemotePubKey);
    }

    /**
     * WAITING when a call is active or the platform is in a managed call, which needs
     * READ_PHONE_STATE; DONOTDISTURB when a ringing session's remote is on standby; otherwise
     * FREE. Net-opt keeps value 4 from the invite and sets 1 and 2: flags 7 give 7, flags 2 give
     * 3.
     */
    private void sendAlerting(InviteCmd inviteCmd, boolean enableEncrypt) {
        AlertingCmd alertingCmd = new AlertingCmd();
        alertingCmd.setRemoteDeviceComId(inviteCmd.getCallerDeviceComId());

        // get the phone state of mobile phone ..
        boolean phoneInCall = hasActiveCall();
        boolean callInManaged = false;
        if (!phoneInCall) {
            TelecomManager tm = (TelecomManager) sContext.getSystemService(Context.TELECOM_SERVICE);

            Context context = HwCaasEngine.getContext();
            boolean isHasReadPhoneStatePermission = context != null
                    && (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
            if (isHasReadPhoneStatePermission) {
                try {
                    callInManaged = (tm != null && tm.isInManagedCall());
                } catch (SecurityException se) {
                    callInManaged = false;
                    HwLogUtil.e("CallManager", "telecom appops reject this app");
                }
            } else {
                callInManaged = false;
                HwLogUtil.e("CallManager", "current app don't have READ_PHONE_STATE permission");
            }
        }

        if (phoneInCall || callInManaged) {
            alertingCmd.setSubscriberState(AlertingCmd.SubState.WAITING);
        } else {
            // A ringing session is one in state 4.
            HwCallSession connCallSession = getCallSessionByState(4);
            if (connCallSession != null && connCallSession.isRemoteOnStandby()) {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.DONOTDISTURB);
            } else {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.FREE);
            }
        }
        HwCallSession callSession = getCallSessionById(inviteCmd.getSessionId());
        if (callSession != null &&
                inviteCmd.getServiceType() != InviteCmd.ServiceType.CALL_TRANSFER_REQ.getValue()) {
            HwLogUtil.d("CallManager", "sendAlerting local display type is" + callSession.getLocalDisplayType());
            alertingCmd.setDisplayType(callSession.getLocalDisplayType());
        }
        // Transfer invites pass false, leaving the encryption type unset.
        if (enableEncrypt) {
            if (callSession != null) {
                if (!callSession.isSafeMode() || inviteCmd.getEncryptType() != 1) {
                    alertingCmd.setEncryptType(0);
                } else {
                    addAlteringCmdEncryptInfo(callSession, alertingCmd, inviteCmd);
                }
            }
        }
        alertingCmd.setNetOptFlags((inviteCmd.getNetOptFlags() & 4) | 3);
        HiCallManager.alerting(alertingCmd);
    }

    /**
     * The decision module is told after the bye is handed to signalling.
     */
    private void sendByeAndNotifyDecision(ByeCmd byeCmd) {
        HiCallManager.bye(byeCmd);
        notifyDecisionCallEnd(byeCmd.getRemoteDeviceComId());
    }

    /**
     * Bye with reason 16, the session's cause text and its role as releasing party.
     */
    private void sendByeCmd(HwCallSession callSession) {
        ByeCmd byeCommand = new ByeCmd();
        byeCommand.setRemoteDeviceComId(callSession.getCommunicationId());
        byeCommand.setReasonCode(16);
        byeCommand.setReasonDescription(callSession.getDisconnectCauseDesc());
        byeCommand.setReleasingParty(callSession.getCallRole().getValue());
        sendByeAndNotifyDecision(byeCommand);
    }

    /**
     * Reuses one command object, setting the id and reason before each send.
     */
    private void sendCancelCmd(HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "sendCancelCmd remoteCallInfoList is null.");
            return;
        }

        CancelCmd cancelCmd = new CancelCmd();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLER_CANCEL.getValue());
            sendCancelAndNotifyDecision(cancelCmd);
        }
    }

    /**
     * Re-queries the peer by phone number, refreshes its profile and keys, re-invites only that
     * remote and reinstalls keys. Any failure ends the device with cause 20, and preCheckReInvite
     * stops the retry if the state moved on.
     */
    private void sendReinviteForEncNotMatch(final HwCallSession alertingSession, final RemoteCallInfo remoteInfo) {
        List<String> phoneNumberList = new ArrayList<>();
        phoneNumberList.add(remoteInfo.getPhoneNumber());
        GetRemoteDevInfoEntityV3 deviceEntity = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null, QueryTypeEnum.PHONENUMBER);
        if (deviceEntity == null) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getReqEntity err!");
            terminateUnexpectedDevice(alertingSession, remoteInfo.getDeviceComId(), 20, "");
            return;
        }
        deviceEntity.setScenario("Caas:enc_not_match");
        handleReInviteResult(alertingSession, remoteInfo,
                HwVoipManager.getInstance().getRemoteDeviceInfo(null, deviceEntity, new IResponseCallback() {
            @Override
            public void onRequestFailure(int statusCode, Object responseEntity) {
                HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch remoteDeviceQuery fail, reason:" + statusCode);
                terminateUnexpectedDevice(alertingSession, remoteInfo.getDeviceComId(), 20, "");
            }

            @Override
            public void onRequestSuccess(int statusCode, Object responseEntity) {
                if (preCheckReInvite(alertingSession, remoteInfo.getDeviceComId())) {
                    return;
                }

                List cloudInfos = null;
                ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, statusCode, responseEntity);
                if (parsedResponse != null) {
                    boolean isParseOk = (parsedResponse.getResponseResult() != null && parsedResponse.getNumbericStatusCode() == 20000);
                    Object object = parsedResponse.getResponseResult();
                    if (isParseOk && object instanceof List) {
                        HwLogUtil.d("CallManager", "sendReinviteForEncNotMatch parseResponse success.");
                        cloudInfos = (List) object;
                    }
                }
                // 3. 更新加密参数并发送再次呼叫;
                if (!updataRemoteEncryptInfo(cloudInfos, remoteInfo)) {
                    terminateUnexpectedDevice(alertingSession, remoteInfo.getDeviceComId(), 20, "");
                } else {
                    invite(alertingSession, remoteInfo);
                    setLocalMediaKey(alertingSession);
                    setRemotePubKey(alertingSession);
                }
            }
        }));
    }

    /**
     * Applies an incoming invite to a new callee session: state 4, caller id as communication id,
     * room, peer info, local keys, key-version check for RTX type 16 with a non-zero version, safe
     * mode, transfer and share support, display type, features and service type. False means a
     * reject is under way.
     */
    private boolean setCallSessionProperties(InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo,
            HwCallSession callSession, String localDeviceCommId, String localAccountId) {
        callSession.setSessionId(inviteCmd.getSessionId());
        callSession.setState(4);
        callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        callSession.setCommunicationId(localDeviceCommId);
        callSession.setRoomId(inviteCmd.getBcId());
        callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        callSession.setHwPeerInfo(new HwPeerInfo("", localAccountId, "", inviteCmd.getRemoteAccountId(), inviteCmd.getDeviceType()));

        // calling safe mode set localGroup cfg key.
        callSession.addLocalSafeEncryptInfo();
        if (inviteCmd.getRoomRtxType() == 16
                && inviteCmd.getCalleePubKeyVer() != 0) {
            if (!checkPublicKey(callSession, inviteCmd)) {
                return false;
            }
        }

        // set call role remotePubKey.
        remoteCallInfo.setPubKey(inviteCmd.getCallerPubKey());
        if (!remoteCallInfo.isSafeMode() || !callSession.isSafeMode()) {
            HwLogUtil.e("CallManager", "callSession is not support safeMode!");
            callSession.setIsSafeMode(false);
        } else if (!callIncomingSafeMode(callSession, remoteCallInfo, inviteCmd)) {
            return false;
        }

        // Transfer support requires the exact marker string.
        if (!"support_tansfer".equals(inviteCmd.getTransferFromComId())) {
            callSession.setRemoteSupportTransfer(false);
        }
        int remoteDisplayType = inviteCmd.getDisplayType();
        int localDisplayType = callSession.getRemoteDisplayType();
        if (remoteDisplayType != localDisplayType) {
            callSession.setRemoteDisplayType(remoteDisplayType);
        }
        long peerSupportCallService = inviteCmd.getSupportCallService();
        callSession.setRemoteSupportShare(
                (inviteCmd.getSupportCallService() & 1L) == 1L);
        callSession.setPeerSupportCallService(peerSupportCallService);
        callSession.setRoomRtxType(inviteCmd.getRoomRtxType());
        callSession.setRemoteSupportMultiCall(
                (inviteCmd.getSupportCallService() & 0x20L) != 0L);

        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            callSession.setThirdPartyCallInfo(new ThirdPartyCallInfo(0, inviteCmd.getThirdPartyAppName(),
                    inviteCmd.getThirdPartyCallerInfo(), inviteCmd.getThirdPartyExtCallerInfo()));
        }
        setFeatureByServiceType(callSession, inviteCmd);
        return true;
    }

    /**
     * Writes 1 or 0 to entry 39 of config group 16; setCallState passes 1 while any session is not
     * disconnected.
     */
    private int setCallStateCfg(int deviceUseType) {
        UspCfg proCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        return proCfg.setUint(39, deviceUseType);
    }

    private void setEmergencyCallInfo(UpdateCmd updateCmd, HwCallSession callSession) {
        if (updateCmd == null || callSession == null || !callSession.isEmergencyCall()) {
            return;
        }
        LocationInfo locationInfo = callSession.getLocationInfo();
        updateCmd.setProvince(locationInfo.getProvince());
        updateCmd.setCity(locationInfo.getCity());
        updateCmd.setAddress(locationInfo.getAddress());
        updateCmd.setLat(locationInfo.getLat());
        updateCmd.setLng(locationInfo.getLng());
    }

    /**
     * Unknown service types only log.
     */
    private void setFeatureByServiceType(HwCallSession callSession, InviteCmd inviteCmd) {
        InviteCmd.ServiceType serviceType = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        if (serviceType == null) {
            HwLogUtil.e("CallManager", "setFeatureByServiceType unknown service type");
            return;
        }
        switch (serviceType) {
            case AUTO_CONNECTED:
                callSession.setLiveViewApplication(true);
                break;
            case SCREEN_SHARING_CALL:
                callSession.setThirdPartyCallInfo(new ThirdPartyCallInfo(1,
                        inviteCmd.getThirdPartyAppName(), null, null));
                break;
            case MULTI_STREAM_CALL:
                callSession.setMutiStreamEnable(true);
                break;
            default:
                break;
        }
    }

    /**
     * The capability profile derives from the media type and is both offered and required; the
     * bearer is RTN.
     */
    private void setInviteCommonParam(InviteCmd inviteCmd, HwCallSession callSession) {
        int capabilityProfile = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        inviteCmd.setLocalCapabilityProfile(capabilityProfile);
        inviteCmd.setRequireCapabilityProfile(capabilityProfile);
        inviteCmd.setBcId(callSession.getRoomId());
        inviteCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
        inviteCmd.setDeviceType(UspCfg
                .getUint(UspSys.getInitialInstanceId(), 16, 12));
        inviteCmd.setDisplayType(callSession.getLocalDisplayType());
    }

    private void setInviteDeviceparams(InviteCmd inviteCmd, HwCallSession callSession) {
        inviteCmd.setSessionId(callSession.getSessionId());
        inviteCmd.setLocalAccountId(mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(callSession.getCallerPhoneNumber());
        String deviceComId = mLocalCallInfo.getDeviceComId();
        inviteCmd.setLocalDeviceComId(deviceComId);
        inviteCmd.setCallerDeviceComId(deviceComId);
    }

    private void setInviteLocationInfoParam(InviteCmd inviteCmd, HwCallSession callSession) {
        LocationInfo locationInfo = callSession.getLocationInfo();
        inviteCmd.setAddress(locationInfo.getAddress());
        inviteCmd.setProvince(locationInfo.getProvince());
        inviteCmd.setCity(locationInfo.getCity());
        inviteCmd.setLatitude(locationInfo.getLat());
        inviteCmd.setLongitude(locationInfo.getLng());
    }

    /**
     * Defaults: 320x320 at 10 fps for the watch device type, 1920x1080 at 30 fps otherwise.
     */
    private void setInviteMediaParam(InviteCmd inviteCmd, ProfileEntity localProfile, int deviceType) {
        if (localProfile != null) {
            inviteCmd.setResolX(localProfile.getScreenResolutionX());
            inviteCmd.setResolY(localProfile.getScreenResolutionY());
            inviteCmd.setFrameRate(localProfile.getFps());
        } else {
            // use the default parameters;
            HwLogUtil.i("CallManager", "invite: localProfile is null, set default media parameters.");
            if (deviceType == DeviceTypeEnum.WATCH.value()) {
                inviteCmd.setResolX(320);
                inviteCmd.setResolY(320);
                inviteCmd.setFrameRate(10);
            } else {
                inviteCmd.setResolX(1920);
                inviteCmd.setResolY(1080);
                inviteCmd.setFrameRate(30);
            }
        }
    }

    /**
     * Type-0 calls hide the number and carry the call index; type 1 turns the invite into a
     * screen-sharing call.
     */
    private void setInviteThirdPartyCallParam(InviteCmd inviteCmd, HwCallSession callSession) {
        ThirdPartyCallInfo thirdPartyCallInfo = callSession.getThirdPartyCallInfo();
        inviteCmd.setThirdPartyAppName(thirdPartyCallInfo.getAppName());
        inviteCmd.setThirdPartyCallerInfo(thirdPartyCallInfo.getCallerInfo());
        inviteCmd.setThirdPartyExtCallerInfo(thirdPartyCallInfo.getExtCallerInfo());
        if (callSession.isThirdPartyCallByType(0)) {
            inviteCmd.setHidePhoneNumberFlag(1);
            inviteCmd.setThirdPartyCallIndex(thirdPartyCallInfo.getCallIndex());
        }
        if (callSession.isThirdPartyCallByType(1)) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.SCREEN_SHARING_CALL.getValue());
        }
    }

    /**
     * Needs an available RTX engine; otherwise nothing is set.
     */
    private void setLocalMediaKey(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        if (!sMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, "No available rtx engine.");
            return;
        }
        HwLogUtil.d(TAG, "setLocalPrvKey, ret = "
                + sMediaManager.setLocalMediaKey(callSession.getLocalPubKey(), callSession.getLocalPrvKey()));
    }

    /**
     * Transfer invite media: profile resolution or 1920x1080, and service type CALL_TRANSFER_EXC.
     */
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

    /**
     * Builds the caller's profile from invite fields; safe mode needs type 1 and a non-empty key.
     */
    private void setRemoteProfileProperties(InviteCmd inviteCmd, RemoteCallInfo callInfo) {
        ProfileEntity remoteProfile = new ProfileEntity();
        remoteProfile.setSupportVideo(true);
        remoteProfile.setSupportAudio(true);
        remoteProfile.setScreenResolutionX(inviteCmd.getResolX());
        remoteProfile.setScreenResolutionY(inviteCmd.getResolY());
        remoteProfile.setFps(inviteCmd.getFrameRate());
        HwLogUtil.d(TAG, "setRemoteProfileProperties callSession. encryptType =" + inviteCmd.getEncryptType());
        remoteProfile.setPubKey(inviteCmd.getCallerPubKey());
        if (inviteCmd.getEncryptType() == 1 && !TextUtils.isEmpty(inviteCmd.getEncryptKey())) {
            remoteProfile.setSupportSafeMode(true);
            callInfo.setIsSafeMode(true);
        }
        callInfo.setProfile(GsonUtils.parseJsonString(remoteProfile));
        callInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        callInfo.setRemoteDisplayType(inviteCmd.getDisplayType());
        callInfo.setTraceId(inviteCmd.getTraceId());
    }

    /**
     * Copies the matching remote's features and vibration policy onto the session; stops at an
     * unparsable profile.
     */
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
                    if (remoteCommunicationId.equals(info.getDeviceComId())) {
                        ProfileEntity profile = GsonUtils.parseObject(info.getProfile(), ProfileEntity.class);
                        if (profile == null) {
                            break;
                        }
                        remoteSupportService = profile.getSupportCallFeature();
                        HwLogUtil.i(TAG, "remote support call service: " + remoteSupportService);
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
        // The room name comes from the local id and the first remote; an empty name becomes "room"
        // plus the current time. Callers always use dual audio, callees only when enabled.
        String roomId = ChannelUtil.generateChannelName(this.mLocalCommunicationId, remoteCallInfos.get(0).getDeviceComId());
        boolean isUseDupAudio = true;
        if (callSession.getCallRole() != HwCallSession.CallRole.CALLER && !callSession.isEnableDupAudio()) {
            isUseDupAudio = false;
        }
        sMediaManager.setUseDupAudio(isUseDupAudio);
        if (TextUtils.isEmpty(roomId)) {
            roomId = "room" + System.currentTimeMillis();
        }
        createRoom(roomId, mediaType, callSession);
    }

    /**
     * Cancels only while still outgoing, in state 1 or 3.
     */
    private void terminateRemoteCallInfoOnError(HwCallSession callSession, RemoteCallInfo remoteCallInfo, int disconnectCause, String disconnectReason) {
        if (callSession != null && remoteCallInfo != null) {
            int state = callSession.getState();
            HwLogUtil.i(TAG, "terminate..remoteCallInfo=" + remoteCallInfo + ", call state = " + state);
            String remoteCommunicationId = remoteCallInfo.getDeviceComId();
            if (state == 1 || state == 3) {
                sendCancelAndNotifyDecision(assembleCancelCmd(remoteCommunicationId, CancelCmd.CancelReason.CALLER_CANCEL.getValue()));
            }
        }
    }

    /**
     * Ends signalling to each remote with that id and removes them; when none remain the whole
     * call disconnects with the given cause.
     */
    private void terminateUnexpectedDevice(HwCallSession callSession, String unExpectedDeviceComId, int disconnectCause, String disconnectReason) {
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w(TAG, "terminateUnexpectedDevice remoteCallInfoList is null.");
            return;
        }
        List<RemoteCallInfo> needProcessInfos = new ArrayList<>(remoteCallInfos.size());
        for (RemoteCallInfo item : remoteCallInfos) {
            if (item.getDeviceComId().equals(unExpectedDeviceComId)) {
                needProcessInfos.add(item);
                HiCallManager.terminated(unExpectedDeviceComId);
            }
        }
        remoteCallInfos.removeAll(needProcessInfos);
        if (remoteCallInfos.isEmpty()) {
            notifyDecisionCallEnd(unExpectedDeviceComId);
            onCallDisconnected(callSession, disconnectCause, disconnectReason);
        }
    }

    /**
     * Finds the device in the query result, stores its profile and recomputes safe mode and key;
     * false when missing or unparsable.
     */
    private boolean updataRemoteEncryptInfo(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList, RemoteCallInfo remoteCallInfo) {
        if (remoteDevInfoEntityList == null) {
            HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteDevInfoEntityList is null.");
            return false;
        }
        String remoteCommunicationId = remoteCallInfo.getDeviceComId();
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

    /**
     * One active call with no forced reject: a different peer waits, the same peer replaces it.
     * Duplicate ringing invites go to processSameIncoming. Otherwise the session is stored and
     * rejected with cause 7. With no call, it is stored and rejected with cause 27 when no RTX
     * engine fits.
     */
    private boolean updateCallSessions(HwCallSession callSession, String localCommunicationId) {
        HwLogUtil.d(TAG, "updateCallSessions callSession. =" + callSession);
        boolean isDeviceRejected = HwCallApi.isReject();
        if (this.mCallSessions.size() > 0) {
            HwLogUtil.d(TAG, "updateCallSessions mCallSessions size =" + this.mCallSessions.size());
            boolean isCallActive = hasActiveCall();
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

    /**
     * Uses the profile in config when present, else fetches it from the cloud.
     */
    private void updateComplexRtxAbility() {
        String profile = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (!TextUtils.isEmpty(profile)) {
            updateProfileForRtx(GsonUtils.parseObject(profile, ProfileEntity.class));
        } else {
            getProfileForUpdateRtxProfile();
        }
    }

    /**
     * Pushes the profile only when the RTX manager changes the feature mask.
     */
    private void updateProfileForRtx(ProfileEntity profileEntity) {
        HwLogUtil.d(TAG, "updateProfileForRtx");
        if (profileEntity == null) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, ProfileEntity is null.");
            return;
        }
        long supportCallFeature = profileEntity.getSupportCallFeature();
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

    /**
     * State 2 while uploading. Success sets 3, loads new keys from config into media and every
     * session; failure sets 4 so the next mismatch retries. The session loop iterates a copy.
     */
    private void updatePublicKey() {
        this.mPublicKeyCheckState = 2;
        if (HwVoipManager.getInstance().updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {

            @Override // com.huawei.caas.voipmgr.HwVoipManager.ResultCallback
            public void onSuccess() {
                HwLogUtil.i(CallManager.TAG, "updatePublicKey success");
                CallManager.this.mPublicKeyCheckState = 3;
                UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
                byte[] pubKey = uspCfg.getDecByteArray(4);
                byte[] prvKey = uspCfg.getDecByteArray(5);
                if (pubKey == null || prvKey == null) {
                    HwLogUtil.e(CallManager.TAG, "updatePublicKey fail, pubKey: " + pubKey);
                    return;
                }
                String pubKeyString = new String(pubKey, StandardCharsets.UTF_8);
                String prvKeyString = new String(prvKey, StandardCharsets.UTF_8);
                CallManager.sMediaManager.setLocalMediaKey(pubKeyString, prvKeyString);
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

    /**
     * Only a joined remote updates the session display type.
     */
    private void updateRemoteDisplayType(int displayType, HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        if (remoteCallInfo.isUserJoined()) {
            HwLogUtil.d(TAG, "updateRemoteDisplayType " + displayType);
            remoteCallInfo.setRemoteDisplayType(displayType);
            if (callSession.getRemoteDisplayType() != displayType) {
                callSession.setRemoteDisplayType(displayType);
                onRemoteDisplayModeChanged(callSession);
            }
        }
    }

    /**
     * Without a cloud policy, handsets, pads and smart watches count as vibrating.
     */
    private void updateRemoteSameVibration(HwCallSession callSession) {
        if (callSession.isRemoteSameVibration() == null) {
            boolean isRemoteSameVibration = isVibrationDevice(callSession.getDeviceType().value());
            HwLogUtil.e(TAG, "not get caller device info on call active, " + isRemoteSameVibration);
            callSession.setIsRemoteSameVibration(isRemoteSameVibration);
        }
    }

    /**
     * Skipped when the stored SDK ability is 127.
     */
    private void updateSdkProfile() {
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

    /**
     * Only for transmitting video on a non-watch, unshared, one-to-one call. First byte 1 means
     * small window, with the rest parsed as encoder parameters; any other value restores normal.
     */
    private void updateVideoEncoderByWindowState(HwCallSession callSession, CustomCmd customCmd) {
        if (VideoProfile.isTransmissionEnabled(callSession.getVideoState())) {
            if (UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12) != ((long) DeviceTypeEnum.WATCH.value()) && !callSession.isSharing() && !callSession.isMultiParty()) {
                byte[] customCmdData = customCmd.getCustomCmdData();
                if (customCmdData.length > 0) {
                    boolean isSmallWindow = false;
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

    /**
     * Ignored mid-transfer or once joining started. A second incoming call waits while the first
     * still holds the room. Otherwise early join handles it, or an engine is chosen, keys
     * installed, the room joined and the answer sent.
     */
    public void accept(HwCallSession callSession, int accMediaType) {
        boolean isAlreadyJoining = false;
        if (callSession == null) {
            return;
        }
        sMediaManager.setUseDupAudio(callSession.isEnableDupAudio());
        if (callSession.getState() == 10) {
            HwLogUtil.w(TAG, "accept.. current callSession is transferring.");
            return;
        }
        if ((!callSession.isEarlyJoin() && callSession.isStartJoinRoom()) || (callSession.isEarlyJoin() && callSession.isAnswered())) {
            isAlreadyJoining = true;
        }
        if (isAlreadyJoining) {
            HwLogUtil.w(TAG, "accept.. current callSession already start join room.");
            return;
        }
        callSession.setMediaType(accMediaType);
        if (!HwCallApi.isReject() && callSession.getIsThirdIncomingNeedWait() && sMediaManager.isReallyInRoom()) {
            callSession.setIsThirdIncomingAccepted(true);
            HwLogUtil.d(TAG, "accept.. current callSession need wait.");
            return;
        }
        HwLogUtil.i(TAG, "accept..roomId=" + callSession.getRoomId() + "MediaType =" + callSession.getMediaType());
        if (!sEarlyJoinManager.onAccept(callSession, accMediaType)) {
            this.mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(callSession);
            if (RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType()) == 0) {
                HwLogUtil.e(TAG, "accept, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectCall(callSession);
                return;
            }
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

    /**
     * Always stores the session and returns true; marks in-call and reports event 84.
     */
    public boolean addCallSession(HwCallSession callSession) {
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

    /**
     * Updates the entry for the device or appends a new one.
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
     * Sets only the key, creating an entry with no public key if needed.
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
     * Sets only the public key, creating an entry with no key if needed.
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
        if (!mShareScreenListeners.contains(screenShareListener)) {
            mShareScreenListeners.add(screenShareListener);
        }
    }

    /**
     * Wraps the session key with the new caller's stored public key, only in safe mode.
     */
    public void addTransferInviteEncryptInfo(HwCallSession callSession, String newCallerCommId, InviteCmd inviteCmd) {
        inviteCmd.setCallerPubKey(callSession.getLocalPubKey());
        String pubKey = getRemotePublicKey(callSession, newCallerCommId);
        if (callSession.isSafeMode() && !TextUtils.isEmpty(pubKey)) {
            inviteCmd.setEncryptKey(
                UspHiCall.encryptTransKey(pubKey, callSession.getLocalPrvKey(), callSession.getLocalEncKey()));
            inviteCmd.setEncryptType(1);
            HwLogUtil.i("CallManager", "invite transfer: add encrypt info.");
        }
    }

    /**
     * Profile from media type; display type only on manual accept; transfer marker; encryption.
     * Auto accept adds bearer and device type, manual adds the public key unless engine type is 8.
     * Only a return of 0 marks answered, which accept reads.
     */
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
            answerCmd.setTargetDeviceComId("support_tansfer");
        }

        addAnswerCmdEncryptInfo(callSession, answerCmd);

        // auto accept carries the bearer channel info
        if (isAutoAccept) {
            answerCmd.setBcId(callSession.getRoomId());
            answerCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
            answerCmd.setCallerPubKey(callSession.getLocalPubKey());
            if (mLocalCallInfo != null) {
                TransparentParam transparentParam = new TransparentParam();
                transparentParam.setDeviceType(mLocalCallInfo.getDeviceType());
                answerCmd.setTransparentParam(GsonUtils.parseJsonString(transparentParam));
            }
        } else {
            if (sMediaManager.getEngineType() != 8) {
                answerCmd.setCallerPubKey(callSession.getLocalPubKey());
            }
        }
        answerCmd.setNetOptFlags(callSession.getNetOptFlags());
        answerCmd.setSupportCallService(getSupportCallService());
        answerCmd.setRoomRtxType(sMediaManager.getEngineType());
        HwLogUtil.d("CallManager", "answerInternal: callSession = " + callSession);
        int ret = HiCallManager.answer(answerCmd);
        if (ret == 0) {
            callSession.setIsAnswered(true);
        }
    }

    /**
     * Answer from the transfer source; always carries the transfer marker and no encryption.
     */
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

    /**
     * Cause 4 also disconnects locally after the cancels.
     */
    public void cancelCall(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "cancelCall callSession .reason=" + callSession.getDisconnectCause());

        sendCancelCmd(callSession);
        if (callSession.getDisconnectCause() == 4) {
            onCallDisconnected(callSession, 4);
        }
    }

    /**
     * A watch peer wins, then a local watch, else negotiation mode 0 and both-side decision
     * config.
     */
    public void cfgMediaParamsToRtc(String localProfileJson, RemoteCallInfo remoteCallInfo) {
        ProfileEntity remoteProfile = null;
        if (remoteCallInfo != null) {
            remoteProfile = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            int deviceType = DeviceTypeEnum.UNKNOWN.value();
            DeviceTypeEnum deviceTypeEnum = remoteCallInfo.getDeviceType();
            if (deviceTypeEnum != null) {
                deviceType = deviceTypeEnum.value();
            }
            if (cfgRemoteMediaParams(remoteProfile, deviceType)) {
                return;
            }
        }
        ProfileEntity localProfile = null;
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

    /**
     * Stores the room flag; a non-zero result disconnects with cause 1.
     */
    public void createRoom(String roomId, int netOptFlags, HwCallSession callSession) {
        callSession.setRoomFlag(roomId);
        int ret = sMediaManager.createRoom(roomId, calculateChannelType(callSession), netOptFlags);
        if (ret != 0) {
            onCallDisconnected(callSession, 1);
        }
    }

    /**
     * Display type first, so listeners see it before surface setup and transfer replay.
     */
    public void doOnUserJoined(HwCallSession callSession, String onlineUserId) {
        doDisplayModeChange(onlineUserId, callSession);
        handleOnUserJoined(onlineUserId, callSession);
        handleBlockedTransferCmd(callSession);
    }

    /**
     * Without a filter, listeners are told at once.
     */
    public void filterIncomingCall(HwCallSession callSession) {
        if (this.mIncomingCallFilter != null) {
            this.mIsFiltering = true;
            // filtering times out after 5 seconds; posted first so a result given at once still
            // removes it
            this.mHandler.postAtTime(() -> onFilterTimeout(callSession), callSession,
                SystemClock.uptimeMillis() + 5000L);
            this.mIncomingCallFilter.performFiltering(callSession, this.mFilterResultCallback);
        } else {
            notifyCallIncoming(callSession);
        }
    }

    public MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> getAudioQualityJudge() {
        return this.mAudioQualityJudge;
    }

    /**
     * Collects transfer peers other than the local device. When none remain the call is
     * disconnected, keeping cause 19 or else using 3, and null is returned.
     */
    public List<String> getByeComIdList(HwCallSession callSession) {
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
     * First session containing the remote id.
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

    /**
     * First session with this id.
     */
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

    public Set<HwCallSession> getCallSessions() {
        return mCallSessions;
    }

    public int getEngineType() {
        return sMediaManager.getEngineType();
    }

    /**
     * null when no entry exists for the device.
     */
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

    /**
     * Skipped for RTX type 8. Dual audio for callers or when enabled; invalid salt or no user ids
     * stop here. A return of 1 notifies fail listeners.
     */
    public void getRtxToken(HwCallSession callSession, int tokenValidTime) {
        if (callSession == null) {
            return;
        }

        if (callSession.getRoomRtxType() == 8) {
            return;
        }

        // use paired audio channel
        boolean isUseDupAudio = callSession.getCallRole() == HwCallSession.CallRole.CALLER
                || callSession.isEnableDupAudio();
        sMediaManager.setUseDupAudio(isUseDupAudio);
        RtxExtraInfo rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, tokenValidTime, isUseDupAudio,
                false);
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
        for (int i = 0; i < entity.getUserIdList().size(); i++) {
            String userId = entity.getUserIdList().get(i);
            tracePoint.putValue("UserId" + (i + 1), userId);
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, tracePoint);

        IResponseCallback responseCallback = getRtxResponseCallback(callSession, rtxExtraInfo);
        int ret = RtxTokenUtil.getRtxToken(entity, responseCallback, tokenValidTime);
        if (ret == 1) {
            notifyGetRtxTokenFail(entity, responseCallback);
        }
    }

    /**
     * Reads the local profile from preferences each time; 0 when unparsable.
     */
    public long getSupportCallService() {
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

    /**
     * Validates remotes, loads local info, checks a single remote or drops the local device from
     * many, traces device types, then state 1, caller role, engine type and room creation.
     */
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
        if (mLocalCommunicationId == null) {
            HwLogUtil.w("CallManager", "initiateCall localCommunicationId is null.");
            disconnectCallBeforeCreateRoom(callSession, 1);
            return;
        }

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
            tracePoint.putValue(remoteCallInfo.getDeviceComId(), remoteCallInfo.getDeviceType().value());
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, tracePoint);

        HwLogUtil.i("CallManager", String.format(Locale.ROOT,
                "initiateCall ..callType: %s, callSession: %s, mLocalCommunicationId: %s", callType, callSession,
                MoreStrings.maskPhoneNumber(mLocalCommunicationId)));
        // 发起方呼叫中状态
        setCallState(callSession, 1);
        callSession.setCallRole(HwCallSession.CallRole.CALLER);
        callSession.setRoomRtxType(sMediaManager.getEngineType());
        startCreateChannel(callType, remoteCallInfos, callSession);
    }

    public boolean isRtcEngineInited() {
        return sMediaManager.isRtxEngineInited();
    }


    public boolean isVibrationDevice(int deviceType) {
        return deviceType == DeviceTypeEnum.HANDSET.value()
                || deviceType == DeviceTypeEnum.PAD.value()
                || deviceType == DeviceTypeEnum.SMART_WATCH.value();
    }

    /**
     * Returns 1 when early join lacks RTX info; failure disconnects unless early join.
     */
    public int joinRoom(HwCallSession session) {
        String roomId = session.getRoomId();
        int mediaType = session.getMediaType();
        int channelType = calculateChannelType(session);
        boolean earlyJoin = session.isEarlyJoin();
        RtxExtraInfo rtxExtraInfo = attachRtxExtraInfo(session, channelType, earlyJoin);
        if (rtxExtraInfo == null && earlyJoin) {
            return 1;
        }
        int ret = sMediaManager.joinRoom(roomId, channelType, mediaType, mIsDecisionSupportDeviceType,
                mIsDecisionStart, rtxExtraInfo);
        if (ret == 0) {
            session.setStartJoinRoom(true);
            setLocalMediaKey(session);
            setRemotePubKey(session);
        } else {
            if (!earlyJoin) {
                onCallDisconnected(session, 1);
            }
        }
        return ret;
    }

    /**
     * Encoder 1920x1080 at 30 fps and 3000, or the TV encoder; channel 4; failure disconnects with
     * cause 1.
     */
    public void joinChannelForTransfer(HwCallSession session) {
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        HwLogUtil.d("CallManager", "joinChannelForTransfer, deviceType: " + deviceType);

        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.TV) {
            VideoEncoderParam param = new VideoEncoderParam(1920, 1080, 30, 3);
            param.bitrate = 3000;
            sMediaManager.setVideoEncoder(param);
        } else {
            sMediaManager.setTVEncoderForTransfer();
        }

        if (!sMediaManager.isRtxAvailable()) {
            return;
        }

        callMigrateManager.notifyMigrateMediaEvent(session, 2);

        RtxExtraInfo rtxExtraInfo = session.getRtxExtraInfo();
        if (rtxExtraInfo == null) {
            rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, 4);
            HwLogUtil.d("CallManager", "try create rtxExtraInfo " + rtxExtraInfo);
        }

        if (rtxExtraInfo != null && !session.getEnableLocalVideo()) {
            rtxExtraInfo.setDisableLocalVideo(true);
            HwLogUtil.d("CallManager", "joinChannelForTransfer with disable local video");
        }

        int ret = sMediaManager.joinRoom(session.getRoomId(), 4, session.getMediaType(),
                false, false, rtxExtraInfo);
        // Reset so a later join with the same info sends video again.
        if (rtxExtraInfo != null) {
            rtxExtraInfo.setDisableLocalVideo(false);
        }
        setLocalMediaKey(session);
        setRemotePubKey(session);
        HwLogUtil.d("CallManager", "joinRoom, ret = " + ret);
        if (ret == 0) {
            session.setStartJoinRoom(true);
        } else {
            onCallDisconnected(session, 1);
        }
    }

    /**
     * Cause 2, then local terminations per state.
     */
    public void localTerminate(HwCallSession session) {
        if (session == null) {
            return;
        }
        HwLogUtil.i("CallManager", "localTerminate.." + "callSession=" + session);
        session.setDisconnectCause(2);
        int callSessionState = session.getState();
        switch (callSessionState) {
            case 1:
            case 3:
                List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
                if (remoteCallInfos != null) {
                    for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                        notifyDecisionCallEnd(remoteCallInfo.getDeviceComId());
                        HiCallManager.localTerminate(remoteCallInfo.getDeviceComId());
                    }
                }
                break;
            case 5:
                notifyDecisionCallEnd(session.getCommunicationId());
                HiCallManager.localTerminate(session.getCommunicationId());
                break;
            case 9:
            case 10:
                List<String> comIdList = getByeComIdList(session);
                if (comIdList == null) {
                    break;
                }
                for (String comId : comIdList) {
                    notifyDecisionCallEnd(comId);
                    removeRemoteEncryptInfo(session, comId);
                    HiCallManager.localTerminate(comId);
                }
                break;
            default:
                break;
        }
        setCallState(session, 7);
        leaveChannel(session);
    }

    /**
     * Listeners run before the media type changes, so they can still read the old value.
     */
    public void onCallTypeChanged(HwCallSession callSession, int mediaType) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "callSession is null");
            return;
        }

        if (callSession.getMediaType() == mediaType) {
            HwLogUtil.i("CallManager", "mediaType is not changed");
            return;
        }
        HwLogUtil.i("CallManager", "onCallTypeChanged mediaType =" + mediaType);
        if (mCallSessions.contains(callSession)) {
            for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
                callDetailsChangeListener.onCallTypeChanged(mediaType, callSession);
            }
            callSession.setMediaType(mediaType);
            notifyDecisionSwitchMedia(callSession);
        }
    }

    /**
     * Active start time is set only if unset.
     */
    public void onCallTransferred(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallTransferred ..");
        setCallState(callSession, 9);
        if (callSession.getActiveBeginTime() == 0L) {
            callSession.setActiveBeginTime(System.currentTimeMillis());
        }
    }

    public void onCallTransferring(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallTransferring ..");
        setCallState(callSession, 10);
    }

    /**
     * Decision notice with maximum resolution from Constants.
     */
    public void onEncoderParams(int encoder, int videoResol, int frameRate, int bitRate) {
        Intent intent = new Intent();
        intent.putExtra("enc_type", encoder);
        intent.putExtra("resolution_max", Constants.getVideoFormatY(videoResol));
        intent.putExtra("frame_rate_max", frameRate);
        intent.putExtra("bit_rate_max", bitRate);
        notifyDecisionRtcNegDone(intent);
        HwLogUtil.i("CallManager", "onEncoderParams: encodeType = " + encoder + ", videoResol = "
                + Constants.getVideoFormatY(videoResol) + ", frameRate = " + frameRate + ", bitRate = "
                + bitRate, true);
    }

    public void notifyDecisionCallEnd(String communicationId) {
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionCallEnd(communicationId);
    }

    public void notifyGetRtxTokenFail(GetRtxTokenEntity entity, IResponseCallback callback) {
        for (IGetRtxTokenFailListener getRtxTokenFailListener : mGetRtxTokenFailListeners) {
            getRtxTokenFailListener.onGetRtxTokenFail(entity, callback);
        }
    }

    /**
     * Non-zero share types report event 58 with code 1001.
     */
    public void notifyStartScreenShare(String callId, String subId, int shareType, String deviceName) {
        HwLogUtil.i("CallManager", "onStartScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onStartScreenShare(callId, subId, shareType, deviceName);
        }
        if (shareType != 0) {
            EventReporter.getInstance()
                    .report(1,
                            new EventEntity(153, 58, 1001, null));
        }
    }

    /**
     * Non-zero share types report event 60 with code 1001.
     */
    public void notifyStopScreenShare(String callId, String subId, int shareType, String data) {
        HwLogUtil.i("CallManager", "notifyStopScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onStopScreenShare(callId, subId, shareType, data);
        }
        if (shareType != 0) {
            EventReporter.getInstance()
                    .report(1,
                            new EventEntity(153, 60, 1001, null));
        }
    }

    public void notifyUserStartScreenShare(String sharingUserName, String shareType, String shareSituation) {
        HwLogUtil.i("CallManager", "notifyUserStartScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onUserStartScreenShare(sharingUserName, shareType, shareSituation);
        }
    }

    public void notifyUserStopScreenShare(String sharingUserName, String shareType, String data) {
        HwLogUtil.i("CallManager", "notifyUserStopScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onUserStopScreenShare(sharingUserName, shareType, data);
        }
    }

    /**
     * Updates remote state, display type and keys; failed decryption drops safe mode. State 10
     * skips remote updates.
     */
    @Override
    public void onAlerting(AlertingCmd alertingCmd) {
        HwLogUtil.i("CallManager", "onAlerting. ..alertingCmd = " + alertingCmd);
        if (alertingCmd == null) {
            return;
        }
        HwCallSession callSession = getCallSessionByComId(alertingCmd.getRemoteDeviceComId());
        if (callSession != null) {
            if (mIsSupportDeviceOfflineTip) {
                callSession.stopQueryDeviceOffline();
            }
            callSession.setRemoteWorkState(0);
            switch (alertingCmd.getSubscriberState()) {
                case WAITING:
                    callSession.setRemoteWaiting();
                    break;
                case DONOTDISTURB:
                    callSession.setRemoteOnStandby();
                    break;
                default:
                    break;
            }

            if (callSession.getState() != 10) {
                RemoteCallInfo remoteCallInfo = getRemoteCallInfoByComId(alertingCmd.getRemoteDeviceComId());
                if (remoteCallInfo != null) {
                    remoteCallInfo.setRemoteDisplayType(alertingCmd.getDisplayType());
                    if (alertingCmd.getEncryptType() == 1
                            && !TextUtils.isEmpty(alertingCmd.getEncryptKey())) {
                        byte[] symKey = UspHiCall.decryptTransKey(remoteCallInfo.getPubKey(), callSession
                                .getLocalPrvKey(), alertingCmd.getEncryptKey());
                        if (symKey != null && symKey.length > 0) {
                            remoteCallInfo.setEncryptKey(symKey);
                            sMediaManager.setRtxRmtEncryptKey(alertingCmd.getRemoteDeviceComId(), symKey);
                            addRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId(), remoteCallInfo
                                    .getPubKey(), symKey);
                        } else {
                            remoteCallInfo.setIsSafeMode(false);
                        }
                    } else {
                        remoteCallInfo.setIsSafeMode(false);
                    }
                    HwLogUtil.d("CallManager", "onAlerting. remoteComId = " + MoreStrings.maskPhoneNumber(
                            remoteCallInfo.getDeviceComId()) + ", isSafeMod = " + remoteCallInfo.isSafeMode());
                }
            }
        }
        onCallAlerting(callSession);
    }

    @Override
    public void onBye(ByeCmd byeCmd) {
        HwLogUtil.i("CallManager", "onBye. ..byeCmd = " + byeCmd);
        if (byeCmd == null) {
            return;
        }
        boolean byeFlag = false;
        boolean isRemoteBye = false;
        String remoteComId = byeCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(remoteComId)) {
            return;
        }

        // Decision end goes out before session checks.
        notifyDecisionCallEnd(remoteComId);
        HwCallSession callSession = getCallSessionById(byeCmd.getSessionId());
        if (callSession == null) {
            HwLogUtil.w("CallManager", "onBye callSession is null");
            return;
        }

        // Multi-party byes are ignored.
        if (callSession.isMultiParty()) {
            return;
        }

        // Transfer byes go to the migration manager.
        if (callMigrateManager.handleOnByeForTransfer(byeCmd, remoteComId, callSession)) {
            return;
        }

        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "onBye remoteCallInfoList is null.");
            return;
        }
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteComId.equals(remoteCallInfo.getDeviceComId())) {
                byeFlag = true;
                isRemoteBye = remoteCallInfo.isAnswered();
                break;
            }
        }

        if (!byeFlag) {
            return;
        }
        handleOnByeReasonCode(byeCmd.getReasonCode(), byeCmd, callSession, isRemoteBye);
    }

    /**
     * Under mutex: records answer, keys and display; media type changes wait for join.
     */
    @Override
    public void onAnswer(AnswerCmd answerCmd) {
        HwLogUtil.i("CallManager", "onAnswer. ..answerCmd = " + answerCmd);
        if (answerCmd == null) {
            return;
        }
        synchronized (mutex) {
            HwCallSession callSession = getCallSessionById(answerCmd.getSessionId());
            if (callSession == null) {
                return;
            }
            if (callSession.getState() == 7) {
                HwLogUtil.w("CallManager", "onAnswer callSession is disconnected.");
                return;
            }

            callSession.setRemoteSupportShare((answerCmd.getSupportCallService()
                    & 1L) == 1L);

            // outside a transfer and without transfer data, the remote side cannot transfer
            if (callSession.getState() != 9
                    && callSession.getState() != 10
                    && TextUtils.isEmpty(answerCmd.getBcId()) && TextUtils.isEmpty(answerCmd.getTargetDeviceComId())) {
                callSession.setRemoteSupportTransfer(false);
            }

            if (callMigrateManager.handleAnswerForTransfer(answerCmd, callSession)) {
                return;
            }

            callSession.setPeerSupportCallService(answerCmd.getSupportCallService());
            String remoteComId = answerCmd.getRemoteDeviceComId();
            RemoteCallInfo remoteCallInfo = null;
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (!TextUtils.isEmpty(remoteComId) && remoteCallInfoList != null) {
                for (RemoteCallInfo callInfo : remoteCallInfoList) {
                    if (remoteComId.equals(callInfo.getDeviceComId())) {
                        remoteCallInfo = callInfo;
                        break;
                    }
                }
            } else {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as no comID or no device.");
                return;
            }

            if (remoteCallInfo == null) {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as matched target.");
                return;
            }

            // Only answers during state 3 arm the join check.
            if (callSession.getState() == 3) {
                // follow-up handling of the answered session after 20 seconds
                mHandler.postDelayed(() -> onAnswerCheckUserJoined(callSession), 20000L);
            }

            callSession.updateNetOptFlags(answerCmd.getNetOptFlags());
            int answerType = answerCmd.getRequireCapabilityProfile();
            remoteCallInfo.setAnsweredMediaType(answerType);
            remoteCallInfo.setIsAnswered(true);
            updateRemoteDisplayType(answerCmd.getDisplayType(), callSession, remoteCallInfo);

            reviseRemoteEncKeys(answerCmd, remoteCallInfo, callSession);

            notifyOnAnswerEvent(callSession);
            if (remoteCallInfo.isUserJoined()) {
                HwLogUtil.e("CallManager", "onAnswer after user joined, notify the dec");
                notifyDecUserJoined(remoteComId, answerType);
            }
            // Same media type ends here; otherwise applied if joined.
            if (callSession.getMediaType() == answerType) {
                return;
            }

            HwLogUtil.e("CallManager", "onAnswer mediaType changed joined = " + remoteCallInfo.isUserJoined());
            if (remoteCallInfo.isUserJoined()) {
                onCallTypeChanged(callSession, answerCmd.getRequireCapabilityProfile());
            }
        }
    }

    @Override
    public void onCancelMute() {
    }

    /**
     * Cause 4 by default, 12 for CALLEE_ANSWERED, 14 for CALLEE_REJECT.
     */
    @Override
    public void onCancel(CancelCmd cancelCmd) {
        HwLogUtil.i("CallManager", "onCancel. ..cancelCmd = " + cancelCmd);
        if (cancelCmd == null) {
            return;
        }
        int disconnectCause = 4;
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.CALLEE_ANSWERED.getValue()) {
            disconnectCause = 12;
        }
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.CALLEE_REJECT.getValue()) {
            disconnectCause = 14;
        }
        HwCallSession callSession = getCallSessionById(cancelCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.TRANSFER_CANCEL.getValue()) {
            onCallDisconnected(callSession, disconnectCause);
            return;
        }
        String remoteComId = cancelCmd.getRemoteDeviceComId();
        // A cancel from the original party sends a transfer bye; disconnects only in state 10.
        if (remoteComId.equals(callSession.getTransferOriginalCommId())) {
            callSession.setTransferOriginalCommId(null);
            callMigrateManager.sendTransferByeCmd(callSession, 16);
            if (callSession.getState() == 10) {
                onCallDisconnected(callSession, disconnectCause);
            }
        } else {
            onCallDisconnected(callSession, disconnectCause);
            notifyDecisionCallEnd(remoteComId);
        }
    }

    @Override
    public void onCallTransfer(CallTransferCmd callTransferCmd) {
        HwLogUtil.i("CallManager", "onCallTransfer. ..transferCmd = " + callTransferCmd);
        if (callTransferCmd == null) {
            return;
        }
        callMigrateManager.onCallTransfer(callTransferCmd);
    }

    /**
     * Results 0 and 409 count as success; without a session the room is deleted.
     */
    public void onCreateRoom(HwCallSession callSession, String roomId, String token, int result, String info) {
        if (callSession == null) {
            if (result == 0 || result == 409) {
                sMediaManager.deleteRoom();
            }
        } else {
            if (result == 0 || result == 409) {
                handleCreateRoomSuccess(roomId, callSession);
            } else {
                handleCreateRoomFail(result, info, callSession);
            }
        }
    }

    /**
     * Forwards errors to the session.
     */
    @Override
    public void onCustomCmdError(int sessionId, String comIdList, int errCode, String errDesc) {
        if (TextUtils.isEmpty(comIdList)) {
            return;
        }
        HwLogUtil.e("CallManager", "onCustomCmd error, errCode = " + errCode + " errDesc = " + errDesc);
        HwCallSession callSession = getCallSessionById(sessionId);
        if (callSession == null) {
            return;
        }
        callSession.notifyCustomCmdErrReceived(callSession, errCode, errDesc);
    }

    /**
     * Command 1000 is acked with 1001 echoing data, then the encoder adapts.
     */
    @Override
    public void onCustomCmd(CustomCmd customCmd) {
        if (customCmd == null) {
            return;
        }

        HwCallSession callSession = getCallSessionById(customCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "receive custom cmd, cmdID = " + customCmd.getCmdID());
        callSession.notifyCustomCmdReceived(callSession, customCmd.getCmdID(), customCmd.getCustomCmdData());

        switch (customCmd.getCmdID()) {
            case 1000:
                callSession.sendCustomCmd(1001, customCmd.getCustomCmdData());
                updateVideoEncoderByWindowState(callSession, customCmd);
                break;
            case 1001:
                callSession.onReceiveWindowStateAck(customCmd.getCustomCmdData());
                break;
            default:
                break;
        }
    }

    public void onEnableLocalVideoNotify(boolean enableLocalVideo, int sessionId, String comId) {
        HwLogUtil.i("CallManager", "onEnableLocalVideoNotify..");
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onEnableLocalVideo(enableLocalVideo, sessionId, comId);
        }
    }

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
        // Stores the user id before surface setup.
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
        // Mute applies to the judge regardless of user.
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
        // Without a session, a joined room is deleted; early join may consume the result.
        if (callSession == null) {
            if (resultCode == 0) {
                sMediaManager.deleteRoom();
            }
            return;
        }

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
        // State 11 is ignored; failure in state 1 disconnects with cause 1.
        if (callSession == null) {
            return;
        }

        if (sEarlyJoinManager.onLeaveRoom(callSession, roomId, resultCode, reason)) {
            return;
        }

        if (callSession.getState() == 11) {
            return;
        }

        if (resultCode != 0 && callSession.getState() == 1) {
            onCallDisconnected(callSession, 1);
            return;
        }
        // A waiting second call joins now if accepted.
        if (callSession.getIsThirdIncomingNeedWait() && mCallSessions.size() == 1) {
            callSession.setIsThirdIncomingNeedWait(false);
            if (callSession.getIsThirdIncomingAccepted()) {
                sMediaManager.setVideoEncoderWithLastValue();
                callSession.setStartJoinRoom(false);
                accept(callSession, callSession.getMediaType());
            }
            return;
        }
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
        // Known users proceed; in state 10 they are blocked.
        if (callSession == null) {
            return;
        }
        notifyOnUserJoined(callSession);
        callSession.addRemoteRtnUserId(userId, rtnUserId);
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
        // Logs only.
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
        // Tells listeners to create a call.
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

        // Basic services create callee sessions; transfer services go to migration.
        HwLogUtil.i("CallManager", "onInvite. .. inviteCmd =" + inviteCmd);
        if (inviteCmd == null) {
            return;
        }

        InviteCmd.ServiceType serviceType = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        if (serviceType == null) {
            return;
        }

        switch (serviceType) {
            case AUTO_CONNECTED:
            case SCREEN_SHARING_CALL:
            case MULTI_STREAM_CALL:
            case BASIC_CALL:
                setLocalCallInfo();
                handleOnIncoming(inviteCmd);
                break;
            case CALL_TRANSFER_REQ:
            case CALL_TRANSFER_COMPLETELY_REQ:
            case CALL_TRANSFER_COMPLETELY_MIXED_REQ:
                setLocalCallInfo();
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
        // Active calls ignore rejects.
        HwLogUtil.i("CallManager", "onReject. ..rejectCmd =" + rejectCmd);
        if (rejectCmd == null) {
            return;
        }

        synchronized (mutex) {
            HwCallSession callSession = getCallSessionById(rejectCmd.getSessionId());
            if (callSession == null) {
                return;
            }
            if (callSession.getState() == 5) {
                return;
            }

            // Transfer state 0 restores prior state.
            if (callSession.getState() == 10
                    && callSession.getTransferState() == 0) {
                callMigrateManager.resumeStateBeforeTransferring(callSession);
            }

            // 按拒绝原因码分发处理
            String userId = rejectCmd.getRemoteDeviceComId();
            int rejectCode = rejectCmd.getReasonCode();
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
        // Display, share and projection update only on change.
        HwLogUtil.i("CallManager", "onUpdateInfo. ..updateComd = " + updateCmd);
        if (updateCmd == null) {
            return;
        }

        HwCallSession callSession = getCallSessionById(updateCmd.getSessionId());
        if (callSession == null) {
            return;
        }

        int displayType = updateCmd.getDisplayType();
        if (displayType != callSession.getRemoteDisplayType()) {
            callSession.setRemoteDisplayType(displayType);
            onRemoteDisplayModeChanged(callSession);
        }

        int shareVideoStatus = updateCmd.getShareVideoStatus();
        // -1 means no share status.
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
        // During transfer, only matching objects count.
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
        if (callSession.isTransferState() && !HiCallManager.isObjIdMatched(userId, objID)) {
            HwLogUtil.w("CallManager", "onTerminated ignored when transfer obj id not matched.");
            return;
        }

        synchronized (mutex) {
            // getByeComIdList ends the call once no peer remains.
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
        // Removes the failed remote; empty lists end with cause 1.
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
        if (remoteCallInfoList.isEmpty()) {
            if (callSession.getState() == 5) {
                CaasTracePoint caasTracePoint =
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onError")
                        .setFuncName("CallManager#onError").putValue("rmtComId", userId)
                        .putValue("errCode", reason).putValue("errDesc", msg);
                CaasTraceManager.getInstance()
                    .pointOnTraceTag(CaasTrace.TagEnum.CALL, caasTracePoint);
            }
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
        // Channel 2 for P2P.
        if (stats == null) {
            stats = new IRtxEngineEventHandler.ExtraStats();
        }
        HwNetInfo hwNetInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
        if (RtxEngineManager.getInstance().isP2p()) {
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

    /**
     * Checks in progress are not repeated.
     */
    public void onLocalPubKeyNotMatch() {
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
                        onGetOwnDevicesSuccess(statusCode, object, deviceId,
                            accountIdEntity.getDeviceType());
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Object object) {
                        HwLogUtil.e("CallManager", "check public key fail, statusCode: " + statusCode);
                        mPublicKeyCheckState = 0;
                    }
                };
                int ret = hwVoipManager.getOwnDevices("", accountIdEntity, iResponseCallback);
                if (ret == 1) {
                    HwLogUtil.e("CallManager", "check public key fail, getOwnDevices fail");
                    mPublicKeyCheckState = 0;
                }
                break;
        }
    }

    /**
     * Downgrades pending sessions to audio.
     */
    public void onLocalDowngradeToAudio() {
        HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..");
        if (!mDowngradeCallSessions.isEmpty()) {
            for (HwCallSession callSession : mDowngradeCallSessions) {
                onCallTypeChanged(callSession, 0);
            }
            HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..mDowngradeCallSessions.size ="
                + mDowngradeCallSessions.size());
            mDowngradeCallSessions.clear();
        }
    }

    /**
     * Non-audio calls become audio.
     */
    public void onRemoteDowngradeToAudio(String userId) {
        HwLogUtil.d("CallManager", "onRemoteDowngradeToAudio ..userId =" + MoreStrings.maskPhoneNumber(userId));
        HwCallSession callSession = getCallSessionByComId(userId);
        if (callSession == null) {
            return;
        }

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

        // Forwards first audio.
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
        // Passes height before width.
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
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
        // Empty ids matter only in transfer with reason 1.
        if (callSession == null) {
            return;
        }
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
        // Reason 0 in transfer is ignored.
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
        // Live view type 8 survives reason 1.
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
        // Forwards video stats.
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
        // Audio stats also feed the judge.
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
        // Forwards local audio.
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
        // Forwards local video.
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onLocalVideoStats(stats);
        }
    }

    /**
     * Ends signalling, notifies decision.
     */
    public void onSwitchMultiCall(HwCallSession callSession) {
        if (callSession != null) {
            HiCallManager.localTerminate(callSession.getCommunicationId());
            notifyDecisionSwitchMulti(callSession.getCommunicationId());
        }
    }

    /**
     * Reject call
     */
    public void rejectCall(HwCallSession callSession) {
        // Answered sends bye; else reject.
        if (callSession == null) {
            return;
        }

        HwLogUtil.d("CallManager", "rejectCall callSession..reason =" + callSession.getDisconnectCause());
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
            if (callSession.getState() == 10) {
                callMigrateManager.sendTransferCancel(callSession);
            }

            notifyDecisionCallEnd(callSession.getCommunicationId());
            // Cause 18 keeps state.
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
        // Empty set clears shared state.
        HwLogUtil.d("CallManager", "removeCall ..callSession =" + callSession);
        removeCallSessionFromSet(callSession);

        if (mCallSessions.size() == 0) {
            HwLogUtil.d("CallManager", "has no callSession");
            mInviteCmdMap.clear();
            hiCallManager.clearTunnelTagSet();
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

    /**
     * Removes first match.
     */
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
        // Event 107.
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
        // Session fields default.
        Bundle value = new Bundle();
        value.putInt("callType", 10);
        value.putBoolean("callerParty", isCallerParty);
        value.putLong("traceId", callSession != null ? callSession.getTraceId() : 0L);
        value.putInt("channel", callSession != null ? callSession.getRoomRtxType() : -1);
        value.putString("roomId", callSession != null ? callSession.getRoomId() : "");
        EventReporter.getInstance().report(5,
            new EventEntity(153, eventType, code, detail, value));
    }

    /**
     * Restores base role.
     */
    public void resetTransferCallRole(HwCallSession callSession) {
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
        // Forwards events.
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onCallEvent(callSession, event, params);
        }
    }

    /**
     * Send Cancel Command to other party and notify decision end
     *
     * @param cancelCmd Cancel Command
     */
    public void sendCancelAndNotifyDecision(CancelCmd cancelCmd) {
        // Decision before cancel.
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
        // Null or long payload returns -1.
        if (callSession == null || customCmdData == null) {
            return -1;
        }

        HwLogUtil.d("CallManager", "sendCustomCmd .. length = " + customCmdData.length);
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
        // Transfer invite to target.
        HwLogUtil.d("CallManager", "sendTransferInvite.");
        InviteCmd inviteCmd = new InviteCmd();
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
        if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
            remoteDeviceComId = callSession.getTransferToCommId();
        } else {
            remoteDeviceComId = callSession.getTransferNewOrigCommId();
            inviteCmd.setReplaceOrigDeviceComId(remoteDeviceComId);
        }

        inviteCmd.setLocalDeviceComId(mLocalCallInfo.getDeviceComId());
        inviteCmd.setRemoteDeviceComId(remoteDeviceComId);

        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            inviteCmd.setCallerDeviceComId(mLocalCallInfo.getDeviceComId());
            inviteCmd.setCalleeDeviceComId(remoteDeviceComId);
        } else {
            inviteCmd.setCallerDeviceComId(remoteDeviceComId);
            inviteCmd.setCalleeDeviceComId(mLocalCallInfo.getDeviceComId());
        }

        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        callSession.setTraceId(traceId);

        addTransferInviteEncryptInfo(callSession, remoteDeviceComId, inviteCmd);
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
        // Same state is ignored.
        if (callSession == null) {
            HwLogUtil.e("CallManager", "setCallState - callSession is null");
            return;
        }

        if (callSession.getState() == state) {
            return;
        }

        HwLogUtil.d("CallManager", "setCallState state=" + HwCallSession.stateToString(state));
        switch (state) {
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

        // Example: last session to 7 writes 0.
        callSession.setState(state);
        boolean hasOtherCallSession = hasNonDisconnectCall();
        if (mCallSessions.contains(callSession)) {
            for (ICallStateListener listener : mCallStateListeners) {
                listener.onCallStateChanged(state, callSession);
            }

            setCallStateCfg(hasOtherCallSession ? 1 : 0);
        }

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
        // null removes filtering.
        mIncomingCallFilter = filter;
    }

    /**
     * Set isdecisionStart
     *
     * @param isDecisionStart true mean Call Conversions
     *         false mean not Call Conversions
     */
    public void setIsDecisionStart(boolean isDecisionStart) {
        // Registers NetOptStub.
        mIsDecisionStart = isDecisionStart;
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
        // Reads config.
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
        // Needs engine.
        if (callSession != null && callSession.getRemoteCallInfos() != null
            && !callSession.getRemoteCallInfos().isEmpty()) {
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
        // Example: logic 1 with local safe.
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        boolean isSafeMode = false;
        if (profileEntity == null) {
            remoteCallInfo.setIsSafeMode(false);
            return;
        }

        UspCfg callCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        boolean isLocalSafeMode = callCfg.getUint(88) == 1;
        int localKeyState = new UspCfg(UspSys.getInitialInstanceId(), 15).getUint(6);
        int checkLogic = callCfg.getUint(89);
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
        // Marks transfer.
        mIsTransferStart = isTransferStart;
    }

    /**
     * Stop preview
     *
     * @return done: 0, failed: 1
     */
    public int stopPreview() {
        // Active calls block.
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }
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
        // Operation 1 records.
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
        // Sends by state.
        if (callSession == null) {
            return;
        }

        HwLogUtil.i("CallManager", "terminate..callSession=" + callSession, true, true);

        int state = callSession.getState();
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
        // Active only.
        if (callSession == null) {
            return;
        }

        int state = callSession.getState();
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
        /**
         * params may be null.
         */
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
}
