/*
 * Represents one call as a mutable state record, and forwards actions on the call to the shared
 * CallManager, CallMigrateManager and MediaManager singletons, passing itself as the session. Call
 * progress arrives through setState and setTransferState, and many actions read those values
 * first, so a manager must update the state before a guarded method is called. A Handler on the
 * main looper runs two delayed jobs. One resends the local small-window state until the peer
 * acknowledges it. The other queries the offline status of each remote device, and the combined
 * results can end a call that is still pending. Local key material is loaded from UspCfg, and safe
 * mode is switched on only when a random per-session key has been generated.
 */
package com.huawei.caas.calladapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.capability.HiCallCapabilityEnum;
import com.huawei.caas.capability.HiCallCapabilityException;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptConfig;
import com.huawei.caas.plugin.HiSharePlugin;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.DeviceOfflineInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceOfflineInfoQueryEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;
import com.huawei.videoengine.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HwCallSession {
    public static final int ERRCODE_UNKNOW = -1;

    public static final int EVENT_TRANSFER_MEDIA_ROOM_JOIN = 2;

    public static final int EVENT_TRANSFER_MEDIA_ROOM_LEAVE = 1;

    /**
     * Migrate fail.
     */
    public static final int MIGRATE_FAIL = 1;

    public static final int MIGRATE_BLOCKED = 2;

    /**
     * Migrate call success.
     */
    public static final int MIGRATE_SUCCESS = 0;

    /**
     * project state, active.
     */
    public static final int STATE_PROJECT_ACTIVE = 2;

    /**
     * project state, idle.
     */
    public static final int STATE_PROJECT_IDLE = 0;

    /**
     * project state, processing.
     */
    public static final int STATE_PROJECT_PROCESSING = 1;

    /**
     * The state of active for transfer.
     */
    public static final int STATE_TRANSFER_ACTIVE = 4;

    /**
     * The state of alerting for transfer.
     */
    public static final int STATE_TRANSFER_ALERTING = 1;

    /**
     * The state of disconnected for transfer.
     */
    public static final int STATE_TRANSFER_DISCONNECTED = 6;

    /**
     * The state of disconnecting for transfer.
     */
    public static final int STATE_TRANSFER_DISCONNECTING = 5;

    /**
     * The state of idle for transfer.
     */
    public static final int STATE_TRANSFER_IDLE = -1;

    /**
     * The state of inviting for transfer.
     */
    public static final int STATE_TRANSFER_INVITING = 0;

    /**
     * The state of processing for transfer.
     */
    public static final int STATE_TRANSFER_PROCESSING = 3;

    /**
     * The state of ringing for transfer.
     */
    public static final int STATE_TRANSFER_RINGING = 2;

    /**
     * The HiCall status ACTIVE.
     */
    public static final int STATUS_ACTIVE = 5;

    /**
     * Call status, alerting.
     */
    public static final int STATUS_ALERTING = 3;

    /**
     * Value 12 has no case in stateToString, so it logs as "12". setState ignores a change to this
     * status while the call is active.
     */
    public static final int STATUS_ANSWER = 0xc;

    /**
     * Call status, dialing.
     */
    public static final int STATUS_DIALING = 2;

    /**
     * The HiCall status DISCONNECTED.
     */
    public static final int STATUS_DISCONNECTED = 7;

    /**
     * The HiCall status DISCONNECTING.
     */
    public static final int STATUS_DISCONNECTING = 8;

    /**
     * The HiCall status HOLD.
     */
    public static final int STATUS_HOLD = 6;

    /**
     * The HiCall session idle status.
     */
    public static final int STATUS_IDLE = 0;

    /**
     * Call status pending.
     */
    public static final int STATUS_PENDING = 1;

    /**
     * Call status RINGING.
     */
    public static final int STATUS_RINGING = 4;

    /**
     * The HiCall status SWITCHING.
     */
    public static final int STATUS_SWITCHING = 0xb;

    /**
     * isTransferState treats this status and STATUS_TRANSFERRING as the transfer phase. The
     * migrate mute, unmute and resume paths require this status together with a transfer
     * sub-state.
     */
    public static final int STATUS_TRANSFERRED = 9;

    /**
     * The HiCall status TRANSFERRING.
     */
    public static final int STATUS_TRANSFERRING = 0xa;

    private static final String TAG = "HwCallSession";

    /**
     * reject(false, reason) compares the reason to this text, ignoring case. A match picks
     * disconnect cause 21 instead of the busy cause 7.
     */
    public static final String TELECOM_BLOCK_REJECT = "telecom block reject";

    /**
     * Hide phone number for remote party.
     */
    public static final int THIRD_PARTY_CALL_TYPE_HIDE_PHONE_NUMBER = 0;

    /**
     * Invalid call type.
     */
    public static final int THIRD_PARTY_CALL_TYPE_INVALID = -1;

    /**
     * Invoke remote party with screen share.
     */
    public static final int THIRD_PARTY_CALL_TYPE_SHARE_SCREEN = 1;

    /**
     * Starting share video status. updateShareVideoStatus compares each new status with the stored
     * one, so the first real status counts as a change unless it is -1.
     */
    private static final int INVALID_SHARE_VIDEO_STATUS = -1;

    /**
     * formatReasonDescription cuts every disconnect description to at most this many characters.
     */
    private static final int MAX_REASON_DESCRIPTION_LENGTH = 64;

    /**
     * Sets only the initial capacity of mRemoteEncryptInfos. No code in this class stops the list
     * from growing past it.
     */
    private static final int MAX_REMOTE_ENCRYPT_NUM = 10;

    /**
     * canRetryForNotMatch allows a remote comm id while fewer than this many retries have been
     * counted for it.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * sendLocalWindowState sends one window change at most this many times before giving up.
     */
    private static final int MAX_RETRY_TIMES_FOR_SEND_WINDOW_STATE = 2;

    /**
     * Handler message code that runs queryDeviceOffline. startQueryDeviceOfflineInfo and
     * stopQueryDeviceOffline post and remove it using the literal 2.
     */
    private static final int MSG_DEVICE_OFFLINE_INFO_QUERY = 2;

    /**
     * Handler message code for the resend timer. The timer is removed when a matching ack arrives,
     * when the call leaves ACTIVE, or when it disconnects.
     */
    private static final int MSG_SEND_LOCAL_WINDOW_STATE_TIMEOUT = 1;

    /**
     * Milliseconds the session waits for a window-state ack before it sends again.
     */
    private static final int RESEND_LOCAL_WINDOW_STATE_DELAY = 3000;

    /**
     * Byte length of the random session key that generateEncryptKey fills.
     */
    private static final int ENCRYPT_KEY_LEN = 30;

    /**
     * Static, so all sessions share it. In this class it draws only session ids;
     * generateEncryptKey asks the factory for its own instance.
     */
    private static Random random = SecureRandomFactory.getSecureRandom();

    /**
     * Read once when the class loads. When true, every new session asks DeviceInfo to hook video
     * data to native code.
     */
    private static final boolean IS_DEBUG_HOOK_VIDEO_ENABLE = CompatibleUtil.getSystemProperty("ro.hwcaas.hw_debug_hook_video",
        false);

    /**
     * Process-wide managers shared by every session. Each call passes this session, so the manager
     * knows which call the action targets.
     */
    private static CallMigrateManager sCallMigrateManager = CallMigrateManager.getInstance();

    private static CallManager sCallManager = CallManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private int mAlertingLevel = 0;

    private boolean mIsAnswered = false;

    private boolean mIsEarlyJoin;

    private boolean mIsExecuteLeave = false;

    private boolean mIsMultiStreamEnabled;

    private boolean mIsNeedRawData = false;

    private boolean mIsSetDisableLocalVideo;

    private String mTransferNewOrigCommId;

    private String mTransferOrigToCommId;

    /**
     * Encoder parameters the peer should use while the local view of remote video is small. They
     * are copied in notifyLocalWindowState and serialized again on every send and resend.
     */
    private VideoEncoderParam mVideoEncoderParamForSmallWindow;

    /**
     * Random non-negative id assigned in the constructor. setSessionId can replace it.
     */
    private int mSessionId;

    private long mActiveBeginTime = 0L;

    private long mTraceId;

    private CallRole mCallRole;

    private HwPeerInfo mHwPeerInfo;

    private int mVideoWidth;

    private int mVideoHeight;

    private int mFrameRate;

    private Surface mDisplaySurface;

    private RtxExtraInfo mRtxExtraInfo;

    /**
     * Causes set in this class: 2 terminate, 4 cancel, 6, 7 or 21 reject, 17 migrate reject, and
     * 5, 26, 34 or 35 from the offline checks.
     */
    private int mDisconnectCause = 0;

    private String mDisconnectCauseDesc;

    private int mTransferDisconnectCause = 0;

    private String mTransferDisconnectCauseDesc;

    private int mReasonCode = -1;

    private int mLocalDisplayType;

    private int mRemoteDisplayType;

    /**
     * Null until the first window-state notification. isSmallWindowForRemoteVideo reads null as
     * false.
     */
    private Boolean mLocalDisplayIsSmallWindow;

    private String mRoomId;

    private String mRoomFlag;

    private String mRemoteAccountId;

    private List<String> mReqTransferComIds;

    /**
     * Current STATUS_* value. In this class only setState writes it, and the same call also drives
     * the resend timer, the subscriber reset and the call duration.
     */
    private int mState;

    private int mMediaType;

    private int mVideoState;

    private boolean mEnableLocalVideo;

    private boolean mIsMuted;

    private DeviceTypeEnum mDeviceType = DeviceTypeEnum.HANDSET;

    /**
     * Starts at 1. setRemoteRenderMode forwards a mode for the default stream only when it differs
     * from this value.
     */
    private int mRemoteRenderMode = 1;

    private boolean mIsInRoom = false;

    private boolean mIsCreateRoomSuccess = false;

    private boolean mIsStartJoinRoom = false;

    private boolean mIsThirdIncomingNeedWait = false;

    private boolean mIsThirdIncomingAccepted = false;

    private boolean mIsRemoteSupportTransfer = true;

    private boolean mIsRemoteSupportShare = true;

    private boolean mIsSafeMode = false;

    private boolean mIsRemoteSupportMultiCall = false;

    private Boolean mIsRemoteSameVibration;

    private long mPeerSupportCallService;

    /**
     * Room transmission type, 8 until setRoomRtxType changes it. isEnableDupAudio combines it with
     * mNetOptFlags.
     */
    private int mRoomRtxType = 8;

    private VideoEncoderParam mMaxVideoEncoderParam;

    private int mLocalProjectionState;

    private int mRemoteProjectionState;

    private boolean mIsLiveViewApplication = false;

    /**
     * Random session key. It is set by generateEncryptKey. addLocalSafeEncryptInfo returns early
     * when this key is non-empty and both key strings are present.
     */
    private byte[] mLocalEncKey;

    private String mLocalPrvKey;

    private String mLocalPubKey;

    private int mLocalKeyVersion;

    private boolean mIsEmergencyCall = false;

    private LocationInfo mLocationInfo;

    private String mPhoneNumber;

    private String mCalleePhoneNumber;

    private String mCallerPhoneNumber;

    private String mCaasTraceId;

    private String mInviteExtraInfo;

    private long mCallDuration;

    private long mSendInviteTime;

    /**
     * -1 means there is no share session, and isSharing then returns false without asking the
     * plugin.
     */
    private int mShareSessionId = -1;

    private int mShareVideoStatus = INVALID_SHARE_VIDEO_STATUS;

    private String mActiveRemoteCommId;

    private String mTransferOriginalCommId;

    private String mTransferFromCommId;

    private String mTransferToCommId;

    private List<RemoteCallInfo> mRemoteCallInfos;

    private CallTransferType mTransferType;

    private int mTransferState = STATE_TRANSFER_IDLE;

    private ThirdPartyCallInfo mThirdPartyCallInfo;

    /**
     * Alert sub-state reported by the peer. setRemoteWaiting sets it to WAITING and
     * setRemoteOnStandby to DONOTDISTURB. setState puts it back to FREE when the call leaves
     * alerting.
     */
    private AlertingCmd.SubState mSubscriberState = AlertingCmd.SubState.FREE;

    private List<String> mRtnUserIdList = new ArrayList<>();

    private List<RemoteEncryptInfo> mRemoteEncryptInfos = new ArrayList<>(MAX_REMOTE_ENCRYPT_NUM);

    /**
     * Maps remote comm id to RTN user id. The default is a ConcurrentHashMap, and
     * setRemoteRtnUserIdMap can replace the whole instance.
     */
    private Map<String, String> mRemoteRtnUserIdMap = new ConcurrentHashMap<>(8, 0.9f, 1);

    /**
     * Counts mismatch retries per remote comm id. getRetryTimesForMismatch creates it on first
     * use.
     */
    private Map<String, Integer> mRetryTimesForMismatch;

    /**
     * Bit flags. They start at 3 when mobile network optimization is enabled and 0 otherwise. In
     * updateNetOptFlags, bit 4 follows only the peer's flags.
     */
    private int mNetOptFlags;

    /**
     * The offline checks set this to 1, 2, 3, 1001 or 1002, and setRemoteWorkState can also set
     * it. It is read through getRemoteWorkPhoneState.
     */
    private int mRemoteWorkState = 0;

    /**
     * Backed by a ConcurrentHashMap, so the notify loops can iterate while listeners are added or
     * removed on other threads without ConcurrentModificationException.
     */
    private final Set<ICustomComandListener> mComandListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Counts sends of the current window state. It goes back to 0 on a new notification, on a
     * matching ack, and after the session gives up.
     */
    private int mRetryTimesForSendWindowState;

    /**
     * Bound to the main looper, so both delayed jobs run on the main thread whichever thread
     * posted them.
     */
    private Handler handler;

    /**
     * Builds the session from the launch request. It sets a random id and the media type, and
     * takes the number and comm id of the remote when exactly one remote is given. Optional intent
     * extras supply tracing, display, third-party and emergency data. Example: with two remote
     * infos the list is kept, but mPhoneNumber and mActiveRemoteCommId stay null until set later.
     */
    public HwCallSession(int mediaType, List<RemoteCallInfo> remoteCallInfos, Intent intent) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // What 1 is the window-state resend timeout and what 2 the delayed offline query.
                // Any other code is ignored.
                int what = message.what;
                if (what != MSG_SEND_LOCAL_WINDOW_STATE_TIMEOUT) {
                    if (what == MSG_DEVICE_OFFLINE_INFO_QUERY) {
                        HwCallSession.this.queryDeviceOffline();
                    }
                } else {
                    HwCallSession.this.sendLocalWindowState();
                }
            }
        };
        // nextInt(Integer.MAX_VALUE) returns 0 to Integer.MAX_VALUE - 1, so ids are never
        // negative.
        mSessionId = random.nextInt(Integer.MAX_VALUE);
        setMediaType(mediaType);
        // setMediaType(1) sets the video state but does not turn local video on, so it is enabled
        // here explicitly.
        if (mediaType == 1) {
            setEnableLocalVideo(true);
        }
        if (remoteCallInfos != null) {
            this.mRemoteCallInfos = remoteCallInfos;
            if (remoteCallInfos.size() == 1) {
                RemoteCallInfo remoteCallInfo = remoteCallInfos.get(0);
                mPhoneNumber = remoteCallInfo.getPhoneNumber();
                mActiveRemoteCommId = remoteCallInfo.getDeviceComId();
            }
        }
        if (intent != null) {
            mCaasTraceId = intent.getStringExtra("extra_caas_trace_id");
            mCallerPhoneNumber = intent.getStringExtra("extra_caller_phone_number");
            if (!TextUtils.isEmpty(mCallerPhoneNumber)) {
                HwLogUtil.i(TAG, "mCallerPhoneNumber is " + MoreStrings.maskPhoneNumber(mCallerPhoneNumber));
            }
            mIsLiveViewApplication = intent.getBooleanExtra("live_view", false);
            mIsMultiStreamEnabled = intent.getBooleanExtra("extra_enable_multi_stream", false);
            // When the extra is absent, the display type defaults to ROTATE.
            mLocalDisplayType = intent.getIntExtra("display_type", DisplayTypeEnum.ROTATE.value());
            int thirdPartyCallType = intent.getIntExtra("third_party_call_type", THIRD_PARTY_CALL_TYPE_INVALID);
            mAlertingLevel = intent.getIntExtra("extra_alerting_tmo_level", 0);
            mInviteExtraInfo = intent.getStringExtra("call_extra_info");
            // Only the two known third-party types build mThirdPartyCallInfo. Any other value,
            // including the default -1, leaves it null, so isThirdPartyCall returns false.
            if (thirdPartyCallType == THIRD_PARTY_CALL_TYPE_HIDE_PHONE_NUMBER
                || thirdPartyCallType == THIRD_PARTY_CALL_TYPE_SHARE_SCREEN) {
                unpackThirdPartyData(thirdPartyCallType, intent);
            }
            Bundle locationBundle = intent.getBundleExtra("location_info");
            // A location bundle alone marks the call as an emergency call. Without it,
            // updateLocationInfo refuses every update later.
            if (locationBundle != null) {
                mIsEmergencyCall = true;
                unpackLocationInfoData(locationBundle);
            }
        }
        // 3 sets the two low flag bits when mobile network optimization is on. updateNetOptFlags
        // merges the peer's bits in later.
        mNetOptFlags = NetOptConfig.isMobileNetOptEnabled() ? 3 : 0;
        HwLogUtil.d(TAG, "Create CallSession with sessionID: " + mSessionId + " MStream:" + mIsMultiStreamEnabled
            + " enable networkOpt: " + NetOptConfig.isMobileNetOptEnabled() + " AlertingLevel:" + mAlertingLevel);
        if (IS_DEBUG_HOOK_VIDEO_ENABLE) {
            HwLogUtil.d(TAG, "enable debug hme hook video.");
            DeviceInfo.setHookDataToNative();
        }
    }

    /**
     * Forwards callType to the call manager without checking the call state here.
     */
    public void accept(int callType) {
        HwLogUtil.i(TAG, "accept: callType = " + callType);
        sCallManager.accept(this, callType);
    }

    /**
     * Refuses multiparty sessions. Otherwise the migrate manager accepts the pending migration for
     * this session.
     */
    public void acceptMigrate() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "acceptMigrate fail, multiparty callSession.");
            return;
        }
        sCallMigrateManager.acceptMigrate(this);
    }

    /**
     * Add listener for custom command of a active call.
     *
     * @param listener listener to handle custom command.
     */
    public void addCustomCmdListener(ICustomComandListener listener) {
        // Null is ignored and a listener already in the set is not added again, so each listener
        // gets every command once.
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCustomCmdListener..listener = " + listener);
        if (!mComandListeners.contains(listener)) {
            mComandListeners.add(listener);
        }
    }

    /**
     * Prepares safe mode in three steps: load the local key pair from UspCfg, check that every
     * remote supports safe mode, then generate a random session key. If the stored keys are
     * missing, it turns safe mode off and asks HwVoipManager to refresh them asynchronously. On
     * success the keys are reloaded through updateLocalEncryptInfo and handed to the media
     * manager. Calling it again once the keys and session key exist does nothing.
     */
    public void addLocalSafeEncryptInfo() {
        HwLogUtil.i(TAG, "addLocalSafeEncryptInfo");
        if (!TextUtils.isEmpty(mLocalPrvKey) && !TextUtils.isEmpty(mLocalPubKey)
            && mLocalEncKey != null && mLocalEncKey.length > 0) {
            HwLogUtil.d(TAG, "Has added local encrypt information");
            return;
        }
        // Reads entries 5, 4 and 6 of section 15 as the private key, public key and key version,
        // the same reads that updateLocalEncryptInfo performs.
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] prvKeyArray = cfg.getDecByteArray(5);
        byte[] pubKeyArray = cfg.getDecByteArray(4);
        if (prvKeyArray == null || prvKeyArray.length <= 0
            || pubKeyArray == null || pubKeyArray.length <= 0) {
            HwLogUtil.w(TAG, "local encrypt info is invalid, begin update encrypt information.");
            mIsSafeMode = false;
            HwVoipManager.getInstance().updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    HwLogUtil.e(TAG, "update encrypt information fail!");
                }

                @Override
                public void onSuccess() {
                    HwLogUtil.i(TAG, "addLocalSafeEncryptInfo - updateEcdhEncryptInfo success");
                    updateLocalEncryptInfo();
                    sMediaManager.setLocalMediaKey(mLocalPubKey, mLocalPrvKey);
                }
            });
            // On this path safe mode stays off unless the update callback later leads to
            // generateEncryptKey.
            return;
        }
        mLocalPrvKey = new String(prvKeyArray, StandardCharsets.UTF_8);
        mLocalPubKey = new String(pubKeyArray, StandardCharsets.UTF_8);
        mLocalKeyVersion = cfg.getUint(6);
        HwLogUtil.i(TAG, "addLocalSafeEncryptInfo mLocalKeyVersion: " + mLocalKeyVersion);
        if (!isMultiParty()) {
            // Local device comm id. If it is null the method stops here and mIsSafeMode keeps its
            // previous value.
            String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
            if (deviceComId == null) {
                HwLogUtil.w(TAG, "local deviceComId is null.");
                return;
            }
            List<RemoteCallInfo> remoteCallInfoList = getRemoteCallInfos();
            if (remoteCallInfoList == null) {
                mIsSafeMode = false;
                HwLogUtil.d(TAG, "remoteCallInfoList is empty.");
                return;
            }
            // A remote that is not in safe mode turns safe mode off, unless it has the local
            // device's own comm id. For example, an entry for this same device is skipped.
            for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                if (!remoteCallInfo.isSafeMode()
                    && !deviceComId.equals(remoteCallInfo.getDeviceComId())) {
                    mIsSafeMode = false;
                    HwLogUtil.d(TAG, "callSession is not support safeMode.");
                    return;
                }
            }
        }
        // Reached when the keys loaded and, for a single-party call, every remote qualified.
        // Generating the key also sets safe mode on.
        generateEncryptKey();
    }

    public void addMediaStreamListener(MediaManager.IMediaStreamListener listener) {
        sMediaManager.addMediaStreamListener(listener);
    }

    /**
     * An empty comm id is logged and dropped. An existing entry for the same comm id is
     * overwritten.
     */
    public void addRemoteRtnUserId(String commId, String rtnUserId) {
        if (TextUtils.isEmpty(commId)) {
            HwLogUtil.e(TAG, "addRemoteRtnUserId comId is null.");
            return;
        }
        mRemoteRtnUserIdMap.put(commId, rtnUserId);
    }

    /**
     * Builds three trace points keyed by remote device comm id: push offline time, the second
     * offline time and offline type. It reports them under the CALL tag. It runs only after every
     * remote has a push time, so each point has one entry per remote.
     */
    private void addTracePointForOfflineTime() {
        CaasTracePoint.TypeEnum typeEnum = CaasTracePoint.TypeEnum.NORMAL;
        CaasTracePoint pushOfflinePoint = CaasTracePoint.build(typeEnum, "pushOfflineTime")
            .setFuncName("HwCallSession#queryDeviceOffline onRequestSuccess");
        CaasTracePoint meetimeOfflinePoint = CaasTracePoint.build(typeEnum, "meetimeOfflineTime")
            .setFuncName("HwCallSession#queryDeviceOffline onRequestSuccess");
        CaasTracePoint offlineTypePoint = CaasTracePoint.build(typeEnum, "offlineType")
            .setFuncName("HwCallSession#queryDeviceOffline onRequestSuccess");
        for (RemoteCallInfo remoteCallInfo : mRemoteCallInfos) {
            pushOfflinePoint.putValue(remoteCallInfo.getDeviceComId(), remoteCallInfo.getPushOfflineTime());
            meetimeOfflinePoint.putValue(remoteCallInfo.getDeviceComId(), remoteCallInfo.getMeetimeOfflineTime());
            offlineTypePoint.putValue(remoteCallInfo.getDeviceComId(), remoteCallInfo.getOfflineType());
        }
        CaasTraceManager traceManager = CaasTraceManager.getInstance();
        CaasTrace.TagEnum tagEnum = CaasTrace.TagEnum.CALL;
        traceManager.pointOnTraceTag(tagEnum, pushOfflinePoint);
        CaasTraceManager.getInstance().pointOnTraceTag(tagEnum, meetimeOfflinePoint);
        CaasTraceManager.getInstance().pointOnTraceTag(tagEnum, offlineTypePoint);
    }

    /**
     * An unseen id counts 0 and returns true. After three incRetryTimesForMismatch calls for an
     * id, the count is 3 and this returns false.
     */
    public boolean canRetryForNotMatch(String commId) {
        return getRetryTimesForMismatch(commId) < MAX_RETRY_TIMES;
    }

    /**
     * Window state is sent only to a single peer, in a video call, with no screen share running
     * and not in an emergency call. Otherwise notifyLocalWindowState drops the change.
     */
    private boolean canSendLocalWindowState() {
        return !isMultiParty() && VideoProfile.isVideo(mVideoState) && !isSharing() && !mIsEmergencyCall;
    }

    /**
     * Cancel established route.
     */
    public void cancel() {
        if (isMultiParty()) {
            return;
        }

        // Cause 4 is stored before cancelCall, so the session already carries it when the manager
        // runs.
        mDisconnectCause = 4;
        sCallManager.cancelCall(this);
    }

    /**
     * Refuses multiparty sessions. Otherwise the migrate manager cancels the outgoing migration
     * for this session.
     */
    public void cancelMigrate() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "cancelMigrate fail, multiparty callSession.");
            return;
        }
        sCallMigrateManager.cancelCall(this);
    }

    /**
     * The type check runs first. The time check runs only when the type check did not end the
     * call, so one result leads to at most one terminate.
     */
    private void checkOfflineInfoAndTerminate() {
        if (checkOfflineTypeAndTerminate()) {
            HwLogUtil.i(TAG, "checkOfflineInfoAndTerminate terminate call for offline type.");
            return;
        }
        if (checkOfflineTimeAndTerminate()) {
            HwLogUtil.i(TAG, "checkOfflineInfoAndTerminate terminate call for offline time.");
        }
    }

    /**
     * Config 132 supplies the limit, and 0 falls back to 43200. Example with limit 43200: a remote
     * with push time 50000 and second time 43200 keeps the call, because either value at or below
     * the limit counts as recent. When the call is ended, work state 3 and cause 5 are set first.
     */
    private boolean checkOfflineTimeAndTerminate() {
        int offlineTimeLimit = CaasConfig.getIntTrsConfig(132);
        if (offlineTimeLimit == 0) {
            offlineTimeLimit = 43200;
        }
        // Terminate only when every remote device has been offline longer than the limit.
        boolean isOfflineTooLong = true;
        for (RemoteCallInfo remoteCallInfo : mRemoteCallInfos) {
            long limit = offlineTimeLimit;
            if (remoteCallInfo.getPushOfflineTime() <= limit || remoteCallInfo.getMeetimeOfflineTime() <= limit) {
                isOfflineTooLong = false;
                break;
            }
        }
        if (isOfflineTooLong) {
            mRemoteWorkState = 3;
            setDisconnectCause(5);
            setDisconnectCauseDesc("remote device offline too long");
            sCallManager.terminate(this);
        }
        return isOfflineTooLong;
    }

    /**
     * If any remote has type -1, the method returns false before changing anything. Otherwise the
     * largest type decides. Type 0 sets work state 2 and cause 34, type 1 sets work state 1 and
     * cause 35, and type 1001 sets work state 1001 and cause 26; all three terminate. Type 1002
     * only records the work state. Example: types [0, 1001] give max 1001 and cause 26.
     */
    private boolean checkOfflineTypeAndTerminate() {
        int maxOfflineType = -1;
        for (RemoteCallInfo remoteCallInfo : mRemoteCallInfos) {
            if (remoteCallInfo.getOfflineType() == -1) {
                return false;
            }
            if (remoteCallInfo.getOfflineType() > maxOfflineType) {
                maxOfflineType = remoteCallInfo.getOfflineType();
            } else {
                HwLogUtil.i(TAG, "checkOfflineAndTerminate current device offlineType:"
                    + remoteCallInfo.getOfflineType());
            }
            HwLogUtil.i(TAG, "checkOfflineAndTerminate type:" + maxOfflineType);
        }
        if (maxOfflineType == 0 || maxOfflineType == 1) {
            HwLogUtil.i(TAG, "checkOfflineAndTerminate power off or airplane on by push.");
            if (maxOfflineType == 0) {
                mRemoteWorkState = 2;
            } else {
                mRemoteWorkState = 1;
            }
            if (maxOfflineType == 0) {
                setDisconnectCause(34);
            } else {
                setDisconnectCause(35);
            }
            sCallManager.terminate(this);
            return true;
        }
        if (maxOfflineType == 1001) {
            HwLogUtil.i(TAG, "checkOfflineAndTerminate client off by push.");
            mRemoteWorkState = 1001;
            setDisconnectCause(26);
            sCallManager.terminate(this);
            return true;
        }
        if (maxOfflineType == 1002) {
            mRemoteWorkState = 1002;
        }
        return false;
    }

    /**
     * Clears only the remote encrypt infos. Local keys and safe mode stay as they are.
     */
    public void clear() {
        mRemoteEncryptInfos.clear();
    }

    /**
     * An empty id, a null list or a null entry never matches. The comparison is an exact equals on
     * the device comm id.
     */
    public boolean containsRemoteComId(String remoteComId) {
        if (TextUtils.isEmpty(remoteComId)) {
            return false;
        }
        List<RemoteCallInfo> remoteCallInfoList = getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            return false;
        }
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteCallInfo == null) {
                continue;
            }
            if (remoteComId.equals(remoteCallInfo.getDeviceComId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Window state payload: one small-window flag byte, then width, height and frame rate
     * as little-endian ints.
     */
    private byte[] convertVideoParamToBytes(VideoEncoderParam videoParam) {
        // Example: a small window at 640x360 and 30 fps gives 13 bytes: 01, 80 02 00 00, 68 01 00
        // 00, 1E 00 00 00. A null param sends only the flag byte.
        byte smallWindowFlag = (byte) (isSmallWindowForRemoteVideo() ? 1 : 0);
        List<Byte> byteList = new ArrayList<>();
        byteList.add(smallWindowFlag);
        if (videoParam != null) {
            byteList.addAll(intToBytes(videoParam.width));
            byteList.addAll(intToBytes(videoParam.height));
            byteList.addAll(intToBytes(videoParam.frameRate));
        }
        int size = byteList.size();
        byte[] data = new byte[size];
        for (int index = 0; index < size; index++) {
            data[index] = byteList.get(index);
        }
        return data;
    }

    /**
     * Null becomes the empty string. A longer text is cut to its first 64 characters, so a
     * 70-character reason loses its last 6.
     */
    public String formatReasonDescription(String reasonDesc) {
        if (reasonDesc == null) {
            return "";
        }
        if (reasonDesc.length() > MAX_REASON_DESCRIPTION_LENGTH) {
            reasonDesc = reasonDesc.substring(0, MAX_REASON_DESCRIPTION_LENGTH);
        }
        return reasonDesc;
    }

    /**
     * Fills 30 bytes from a SecureRandom and switches safe mode on. Each call replaces the
     * previous session key.
     */
    private void generateEncryptKey() {
        byte[] encKey = new byte[ENCRYPT_KEY_LEN];
        SecureRandomFactory.getSecureRandom().nextBytes(encKey);
        mLocalEncKey = encKey;
        mIsSafeMode = true;
    }

    public long getActiveBeginTime() {
        return mActiveBeginTime;
    }

    public int getAlertingLevel() {
        return mAlertingLevel;
    }

    public String getCaasTraceId() {
        return mCaasTraceId;
    }

    public long getCallDuration() {
        return mCallDuration;
    }

    public CallRole getCallRole() {
        return mCallRole;
    }

    public String getCalleePhoneNumber() {
        return mCalleePhoneNumber;
    }

    public String getCallerPhoneNumber() {
        return mCallerPhoneNumber;
    }

    public String getCommunicationId() {
        return mActiveRemoteCommId;
    }

    /**
     * A null device type, for example after setDeviceType(null), is reported as HANDSET.
     */
    public DeviceTypeEnum getDeviceType() {
        if (mDeviceType == null) {
            return DeviceTypeEnum.HANDSET;
        }
        return mDeviceType;
    }

    public int getDisconnectCause() {
        return mDisconnectCause;
    }

    public String getDisconnectCauseDesc() {
        return mDisconnectCauseDesc;
    }

    public Surface getDisplaySurface() {
        return mDisplaySurface;
    }

    public boolean getEnableLocalVideo() {
        return mEnableLocalVideo;
    }

    public int getErrCode() {
        return -1;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public String getInviteExtraInfo() {
        return mInviteExtraInfo;
    }

    public boolean getIsThirdIncomingAccepted() {
        return mIsThirdIncomingAccepted;
    }

    public boolean getIsThirdIncomingNeedWait() {
        return mIsThirdIncomingNeedWait;
    }

    public int getLocalDisplayType() {
        return mLocalDisplayType;
    }

    public byte[] getLocalEncKey() {
        return mLocalEncKey;
    }

    public int getLocalKeyVersion() {
        return mLocalKeyVersion;
    }

    public int getLocalProjectionState() {
        return mLocalProjectionState;
    }

    public String getLocalPrvKey() {
        return mLocalPrvKey;
    }

    public String getLocalPubKey() {
        return mLocalPubKey;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public VideoEncoderParam getMaxVideoEncoderParam() {
        return mMaxVideoEncoderParam;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getNetOptFlags() {
        return mNetOptFlags;
    }

    public HwPeerInfo getPeer() {
        return mHwPeerInfo;
    }

    public long getPeerSupportCallService() {
        return mPeerSupportCallService;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getReasonCode() {
        return mReasonCode;
    }

    public String getRemoteAccountId() {
        return mRemoteAccountId;
    }

    public List<RemoteCallInfo> getRemoteCallInfos() {
        return mRemoteCallInfos;
    }

    public int getRemoteDisplayType() {
        return mRemoteDisplayType;
    }

    public List<RemoteEncryptInfo> getRemoteEncryptInfos() {
        return mRemoteEncryptInfos;
    }

    public int getRemoteProjectionState() {
        return mRemoteProjectionState;
    }

    /**
     * An empty id returns the empty string. An id with no entry returns null from the map.
     */
    public String getRemoteRtnUserId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            HwLogUtil.e(TAG, "getRemoteRtnUserId comId is null.");
            return "";
        }
        return mRemoteRtnUserIdMap.get(comId);
    }

    public Map<String, String> getRemoteRtnUserIdMap() {
        return mRemoteRtnUserIdMap;
    }

    public int getRemoteWorkPhoneState() {
        return mRemoteWorkState;
    }

    public List<String> getReqTransferComIds() {
        return mReqTransferComIds;
    }

    /**
     * Creates the map on first use. incRetryTimesForMismatch relies on this before its put.
     */
    private int getRetryTimesForMismatch(String remoteComId) {
        if (mRetryTimesForMismatch == null) {
            mRetryTimesForMismatch = new HashMap<>();
        }
        Integer times = mRetryTimesForMismatch.get(remoteComId);
        return times == null ? 0 : times.intValue();
    }

    public String getRoomFlag() {
        return mRoomFlag;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public int getRoomRtxType() {
        return mRoomRtxType;
    }

    public List<String> getRtnUserIdList() {
        return mRtnUserIdList;
    }

    public RtxExtraInfo getRtxExtraInfo() {
        return mRtxExtraInfo;
    }

    public long getSendInviteTime() {
        return mSendInviteTime;
    }

    public int getSessionId() {
        return mSessionId;
    }

    public int getShareSessionId() {
        return mShareSessionId;
    }

    public int getShareVideoStatus() {
        return mShareVideoStatus;
    }

    /**
     * Get call state.
     *
     * @return the call state
     */
    public int getState() {
        return mState;
    }

    public ThirdPartyCallInfo getThirdPartyCallInfo() {
        return mThirdPartyCallInfo;
    }

    public long getTraceId() {
        return mTraceId;
    }

    public int getTransferDisconnectCause() {
        return mTransferDisconnectCause;
    }

    public String getTransferDisconnectDesc() {
        return mTransferDisconnectCauseDesc;
    }

    public String getTransferFromCommId() {
        return mTransferFromCommId;
    }

    public String getTransferNewOrigCommId() {
        return mTransferNewOrigCommId;
    }

    public String getTransferOrigToCommId() {
        return mTransferOrigToCommId;
    }

    public String getTransferOriginalCommId() {
        return mTransferOriginalCommId;
    }

    public int getTransferState() {
        return mTransferState;
    }

    public String getTransferToCommId() {
        return mTransferToCommId;
    }

    public CallTransferType getTransferType() {
        return this.mTransferType;
    }

    @Deprecated
    public int getType() {
        return mMediaType;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoState() {
        return mVideoState;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Hold the call.
     */
    public void hold() {}

    /**
     * Reads through getRetryTimesForMismatch first, so the map exists before the put. For example,
     * a first call stores 1.
     */
    public void incRetryTimesForMismatch(String remoteComId) {
        int times = getRetryTimesForMismatch(remoteComId);
        mRetryTimesForMismatch.put(remoteComId, (times + 1));
    }

    /**
     * Little-endian: 640 (0x280) gives 0x80, 0x02, 0x00, 0x00. Negative values keep their
     * two's-complement bytes, so -1 gives four 0xFF bytes.
     */
    private List<Byte> intToBytes(int value) {
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) (value & 0xff));
        byteList.add((byte) (value >> 8 & 0xff));
        byteList.add((byte) (value >> 16 & 0xff));
        byteList.add((byte) (value >> 24 & 0xff));
        return byteList;
    }

    public boolean isAbleToHold() {
        return true;
    }

    public boolean isAnswered() {
        return mIsAnswered;
    }

    public boolean isCreateRoomSuccess() {
        return mIsCreateRoomSuccess;
    }

    /**
     * Rejects the whole list at the first bad id: an empty id, an id equal to the current transfer
     * target or the active peer (which also sets transfer cause 18), or an id equal to the local
     * device. An empty list passes.
     */
    private boolean isDeviceComIdInvalid(List<String> deviceComIdList, String localDeviceComId) {
        for (String deviceComId : deviceComIdList) {
            if (TextUtils.isEmpty(deviceComId)) {
                HwLogUtil.d(TAG, "migrateCall fail, deviceComId is empty.");
                return true;
            }
            if (!deviceComId.equals(mTransferToCommId) && !deviceComId.equals(mActiveRemoteCommId)) {
                if (deviceComId.equals(localDeviceComId)) {
                    HwLogUtil.d(TAG, "migrateCall fail, deviceComId is same with localDeviceCommId.");
                    return true;
                }
                continue;
            }
            HwLogUtil.d(TAG, "migrateCall fail, deviceComId and transferToComId is same.");
            setTransferDisconnectCause(18);
            return true;
        }
        return false;
    }

    public boolean isEarlyJoin() {
        return mIsEarlyJoin;
    }

    public boolean isEmergencyCall() {
        return mIsEmergencyCall;
    }

    /**
     * Duplicate audio depends on both the merged net-opt flags and the room transmission type, so
     * changing either one can change the result.
     */
    public boolean isEnableDupAudio() {
        return NetOptConfig.isNetOptSupported(getNetOptFlags(), mRoomRtxType);
    }

    public boolean isExecuteLeave() {
        return mIsExecuteLeave;
    }

    /**
     * Runs the guard checks in order and returns true at the first failure. It first resets the
     * transfer cause to 0, so cause 18 from isDeviceComIdInvalid is the only cause this attempt
     * can leave. When the capability flag is not 1, it throws HiCallCapabilityException instead of
     * returning, and the exception reaches the callers of migrateCall.
     */
    private boolean isForbiddenMigrateCall(List<String> deviceComIdList) {
        mTransferDisconnectCause = 0;
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "migrateCall fail, multiparty callSession.");
            return true;
        }
        if (UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 66) != 1) {
            HwLogUtil.e(TAG, "migrateCall fail, CALL_TRANSFER capability is off.");
            throw new HiCallCapabilityException(HiCallCapabilityEnum.CALL_TRANSFER);
        }
        if (!mIsRemoteSupportTransfer) {
            HwLogUtil.d(TAG, "migrateCall fail, remote party didn't support transfer.");
            return true;
        }
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (isDeviceComIdInvalid(deviceComIdList, localDeviceComId)) {
            return true;
        }
        // A device already recorded as the transfer source cannot start the same transfer again.
        if (!TextUtils.isEmpty(getTransferFromCommId()) && getTransferFromCommId().equals(localDeviceComId)) {
            HwLogUtil.d(TAG, "migrateCall fail, duplicate migrate request as source device.");
            return true;
        }
        // Migration is allowed while ringing, active, transferred or transferring. A ringing call
        // that has already started joining the room is refused below.
        int state = mState;
        if (state != STATUS_RINGING && state != STATUS_ACTIVE && state != STATUS_TRANSFERRED
            && state != STATUS_TRANSFERRING) {
            HwLogUtil.d(TAG, "migrateCall fail, call state not support transfer: " + stateToString(mState));
            return true;
        }
        if (state == STATUS_RINGING && isStartJoinRoom()) {
            HwLogUtil.d(TAG, "migrateCall fail, accept when ringing.");
            return true;
        }
        // Refuses the request when this device is itself the current transfer target.
        if (!TextUtils.isEmpty(localDeviceComId) && localDeviceComId.equals(mTransferToCommId)) {
            HwLogUtil.d(TAG, "migrateCall fail, localDeviceComId is same with transferToCommId.");
            return true;
        }
        if (isThirdPartyCall()) {
            HwLogUtil.d(TAG, "migrateCall fail, third party call doesn't support migrate");
            return true;
        }
        return false;
    }

    public boolean isInRoom() {
        return mIsInRoom;
    }

    public boolean isLiveViewApplication() {
        return mIsLiveViewApplication;
    }

    /**
     * Returns false in this class, so every multiparty guard that calls it lets the action
     * continue here.
     */
    public boolean isMultiParty() {
        return false;
    }

    public boolean isMuted() {
        return mIsMuted;
    }

    public boolean isMutiStreamEnabled() {
        return mIsMultiStreamEnabled;
    }

    public boolean isNeedRawData() {
        return mIsNeedRawData;
    }

    public boolean isRemoteOnStandby() {
        return mSubscriberState == AlertingCmd.SubState.DONOTDISTURB;
    }

    public Boolean isRemoteSameVibration() {
        return mIsRemoteSameVibration;
    }

    public boolean isRemoteSupportMultiCall() {
        return mIsRemoteSupportMultiCall;
    }

    public boolean isRemoteSupportShare() {
        return mIsRemoteSupportShare;
    }

    public boolean isRemoteSupportTransfer() {
        return mIsRemoteSupportTransfer;
    }

    public boolean isRemoteWaiting() {
        return mSubscriberState == AlertingCmd.SubState.WAITING;
    }

    public boolean isSafeMode() {
        return mIsSafeMode;
    }

    public boolean isSetDisableLocalVideo() {
        return mIsSetDisableLocalVideo;
    }

    /**
     * With a share session id set, the result depends on whether HiSharePlugin still has that
     * session.
     */
    public boolean isSharing() {
        if (mShareSessionId == -1) {
            return false;
        }
        return HiSharePlugin.getPlugin().isPresent(mShareSessionId);
    }

    private boolean isSmallWindowForRemoteVideo() {
        Boolean isSmallWindow = mLocalDisplayIsSmallWindow;
        return isSmallWindow != null && isSmallWindow;
    }

    public boolean isStartJoinRoom() {
        return mIsStartJoinRoom;
    }

    /**
     * True only when third-party info exists with a type other than -1. In this class that means
     * type 0 or 1 from the launch intent, or any info passed to setThirdPartyCallInfo.
     */
    public boolean isThirdPartyCall() {
        return mThirdPartyCallInfo != null && mThirdPartyCallInfo.getCallType()
            != THIRD_PARTY_CALL_TYPE_INVALID;
    }

    public boolean isThirdPartyCallByType(int type) {
        return mThirdPartyCallInfo != null && mThirdPartyCallInfo.getCallType() == type;

    }

    /**
     * 10 and 9 are STATUS_TRANSFERRING and STATUS_TRANSFERRED.
     */
    public boolean isTransferState() {
        return mState == 10 || mState == 9;
    }

    /**
     * Only the description changes. mDisconnectCause keeps whatever value it had before.
     */
    public void localTerminate(String reason) {
        mDisconnectCauseDesc = formatReasonDescription(reason);
        sCallManager.localTerminate(this);
    }

    /**
     * Wraps the single id in a one-element list and returns the same result as the list form.
     */
    public int migrateCall(String deviceComId, int transferType) {
        return migrateCall(Collections.singletonList(deviceComId));
    }

    /**
     * Returns MIGRATE_FAIL when any guard refuses. Otherwise it marks a normal transfer and hands
     * the targets to the migrate manager. MIGRATE_SUCCESS means only that the invite was handed
     * over.
     */
    public int migrateCall(
        List<String> deviceComIdList) {
        if (isForbiddenMigrateCall(deviceComIdList)) {
            return MIGRATE_FAIL;
        }
        setTransferType(CallTransferType.TRANSFER_NORMAL);
        sCallMigrateManager.migrateInvite(deviceComIdList, this);
        return MIGRATE_SUCCESS;
    }

    /**
     * Uses TRANSFER_COMPLETELY when no transfer is running, meaning the transfer sub-state is idle
     * or disconnected. Any other sub-state, for example 4 (active), gives
     * TRANSFER_COMPLETELY_MIXED.
     */
    public int migrateCallCompletely(
        List<String> deviceComIdList) {
        HwLogUtil.i(TAG, "migrateCallCompletely deviceComIdList.");
        if (isForbiddenMigrateCall(deviceComIdList)) {
            return MIGRATE_FAIL;
        }
        if (getTransferState() == STATE_TRANSFER_DISCONNECTED
            || getTransferState() == STATE_TRANSFER_IDLE) {
            setTransferType(CallTransferType.TRANSFER_COMPLETELY);
        } else {
            HwLogUtil.i(TAG, "migrateCallCompletely on transfer state.");
            setTransferType(CallTransferType.TRANSFER_COMPLETELY_MIXED);
        }
        sCallMigrateManager.migrateInvite(deviceComIdList, this);
        return MIGRATE_SUCCESS;
    }

    /**
     * Works only when the call is transferred and the transfer is active. It then asks the migrate
     * manager to mute or unmute, and returns that manager's result.
     */
    public int migrateMuteControl(boolean isMute) {
        HwLogUtil.i(TAG, "muteMigrateControl isMute = " + isMute);
        if (mState != STATUS_TRANSFERRED || mTransferState != STATE_TRANSFER_ACTIVE) {
            HwLogUtil.d(TAG, "muteMigrateControl fail, state = " + stateToString(mState)
                + ", mTransferState = " + transferStateToString(mTransferState));
            return MIGRATE_FAIL;
        }
        if (isMute) {
            return sCallMigrateManager.muteMigrate(this);
        } else {
            return sCallMigrateManager.unMuteMigrate(this);
        }
    }

    /**
     * During an active transfer the migrate manager is told about the mute first. The local media
     * is muted in every case, and its result is returned.
     */
    public int mute() {
        if (mState == STATUS_TRANSFERRED && mTransferState == STATE_TRANSFER_ACTIVE) {
            sCallMigrateManager.muteStatusOn(this);
        }
        return sMediaManager.setMute(this, true);
    }

    /**
     * Checks only the transfer sub-state, not the call state, before muting local media.
     */
    public int muteMigrate() {
        if (mTransferState != STATE_TRANSFER_ACTIVE) {
            HwLogUtil.d(TAG, "muteMigrate fail, state = " + stateToString(mState)
                + ", mTransferState = " + transferStateToString(mTransferState));
            return MIGRATE_FAIL;
        }
        return sMediaManager.setMute(this, true);
    }

    /**
     * Calls each listener on the caller's thread. The order follows set iteration and is not
     * defined.
     */
    public void notifyCustomCmdErrReceived(HwCallSession session, int errcode, String msg) {
        HwLogUtil.i(TAG, "notifyCustomCmdErrReceived..");
        for (ICustomComandListener listener : mComandListeners) {
            listener.onCommandErr(session, errcode, msg);
        }
    }

    public void notifyCustomCmdReceived(HwCallSession session, int cmd, byte[] data) {
        HwLogUtil.i(TAG, "notifyCustomCmdReceived..");
        for (ICustomComandListener listener : mComandListeners) {
            listener.onReceiveCmd(session, cmd, data);
        }
    }

    /**
     * Records a change of the local remote-video window size and sends it to the peer. Nothing
     * happens when sending is not allowed or the flag is unchanged, and going small requires
     * encoder parameters. The retry count restarts at 0, so each change gets its own two sends.
     */
    public void notifyLocalWindowState(boolean isSmallWindow, VideoEncoderParam expectVideoParam) {
        if (!canSendLocalWindowState()) {
            return;
        }
        if (isSmallWindowForRemoteVideo() == isSmallWindow) {
            return;
        }
        if (isSmallWindow && expectVideoParam == null) {
            HwLogUtil.e(TAG, "expectVideoParam is null");
            return;
        }
        HwLogUtil.i(TAG, "notifyLocalWindowState isSmallWindow: " + isSmallWindow
            + ", expectVideoParam: " + expectVideoParam);
        mLocalDisplayIsSmallWindow = isSmallWindow;
        // Keeps its own copy, so later changes to the caller's object do not affect what is
        // resent.
        mVideoEncoderParamForSmallWindow = new VideoEncoderParam(expectVideoParam);
        mRetryTimesForSendWindowState = 0;

        // When the call is not active yet, setState sends the stored state on entering
        // STATUS_ACTIVE.
        if (mState != STATUS_ACTIVE) {
            HwLogUtil.i(TAG, "notifyLocalWindowState later, call state is no active");
            return;
        }
        sendLocalWindowState();
    }

    /**
     * Each per-device reply lands here. Only a parsed reply with status 20000 that carries a
     * DeviceOfflineInfoEntity updates the matching remote. Any other reply still goes through the
     * completeness check below.
     */
    private void onQueryDeviceOfflineSuccess(int statusCode, Object result) {
        ParsedResponse response = HwVoipManager.parseResponse(27, statusCode, result);
        Object responseResult;
        DeviceOfflineInfoEntity offlineInfo;
        if (response != null && response.getResponseResult() != null && response.getNumbericStatusCode() == 20000
            && (responseResult = response.getResponseResult()) instanceof DeviceOfflineInfoEntity) {
            HwLogUtil.d(TAG, "parseResponse DeviceOfflineInfoEntity.");
            offlineInfo = (DeviceOfflineInfoEntity) responseResult;
        } else {
            offlineInfo = null;
        }
        if (offlineInfo != null) {
            for (RemoteCallInfo remoteCallInfo : mRemoteCallInfos) {
                if (remoteCallInfo.getDeviceComId().equals(offlineInfo.getDeviceComId())) {
                    remoteCallInfo.setPushOfflineTime(offlineInfo.getPushOfflineInfo());
                    remoteCallInfo.setMeetimeOfflineTime(offlineInfo.getMeetimeOfflineInfo());
                    Integer offlineType = offlineInfo.getOfflineType();
                    // A missing offline type becomes -1, which makes checkOfflineTypeAndTerminate
                    // return false and leaves the decision to the time check.
                    remoteCallInfo.setOfflineType(offlineType == null ? -1 : offlineType.intValue());
                    HwLogUtil.d(TAG, "comId:" + MoreStrings.maskPhoneNumber(remoteCallInfo.getDeviceComId())
                        + ", pushOfflineTime:" + remoteCallInfo.getPushOfflineTime() + ", meetimeOfflineTime:"
                        + remoteCallInfo.getMeetimeOfflineTime() + ", offlineType:" + remoteCallInfo.getOfflineType());
                }
            }
        }
        // Wait until offline info of every remote device has been received.
        for (RemoteCallInfo remoteCallInfo : mRemoteCallInfos) {
            if (remoteCallInfo.getPushOfflineTime() == -1L) {
                return;
            }
        }
        addTracePointForOfflineTime();
        // The terminate checks act only on a call that is still pending. In any later state only
        // the trace points are written.
        if (getState() == STATUS_PENDING) {
            checkOfflineInfoAndTerminate();
        }
    }

    /**
     * Ack byte 1 means small window. Only an ack that matches the current local flag stops the
     * resend timer, so an ack for an earlier state leaves the retries running. cmdData must not be
     * null.
     */
    public void onReceiveWindowStateAck(byte[] cmdData) {
        HwLogUtil.i(TAG, "onReceiveWindowStateAck");
        if (cmdData.length > 0) {
            if ((cmdData[0] == 1) == isSmallWindowForRemoteVideo()) {
                handler.removeMessages(MSG_SEND_LOCAL_WINDOW_STATE_TIMEOUT);
                mRetryTimesForSendWindowState = 0;
            }
        } else {
            HwLogUtil.e(TAG, "onReceiveWindowStateAck error, cmdData no data");
        }
    }

    /**
     * Reads the payload built by convertVideoParamToBytes. Example: 01, 80 02 00 00, 68 01 00 00,
     * 1E 00 00 00 gives width 640, height 360 and frame rate 30. A payload shorter than 13 bytes,
     * such as the flag byte alone, returns default parameters.
     */
    public static VideoEncoderParam parseVideoParam(byte[] data) {
        VideoEncoderParam videoParam = new VideoEncoderParam();
        if (data.length < 13) {
            return videoParam;
        }
        // Offsets 1, 5 and 9 fill width, height and frame rate. A fourth group at offset 13 makes
        // the method return at once.
        for (int offset = 1; offset + 4 <= data.length; offset += 4) {
            int value = 0;
            for (int index = offset; index < offset + 4; index++) {
                value += (data[index] & 0xff) << (index - offset) * 8;
            }
            if (offset == 1) {
                videoParam.width = value;
            } else if (offset == 5) {
                videoParam.height = value;
            } else {
                if (offset != 9) {
                    return videoParam;
                }
                videoParam.frameRate = value;
            }
        }
        return videoParam;
    }

    /**
     * Sends one query per non-null remote. Replies arrive independently through
     * onQueryDeviceOfflineSuccess, which acts only once every remote has a push time.
     */
    private void queryDeviceOffline() {
        List<RemoteCallInfo> remoteCallInfos = mRemoteCallInfos;
        if (remoteCallInfos == null || remoteCallInfos.size() == 0) {
            HwLogUtil.w(TAG, "queryDeviceOffline no remote call infos");
            return;
        }
        for (RemoteCallInfo remoteCallInfo : mRemoteCallInfos) {
            if (remoteCallInfo == null) {
                continue;
            }
            DeviceOfflineInfoQueryEntity queryEntity = new DeviceOfflineInfoQueryEntity();
            // The local account and device ids are stored encrypted and are decrypted for each
            // request.
            queryEntity.setAccountId(
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
            queryEntity.setDeviceType(SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
            queryEntity.setDeviceId(
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
            queryEntity.setRemoteAccountId(getRemoteAccountId());
            queryEntity.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            queryEntity.setRemoteDeviceType(remoteCallInfo.getDeviceType().value());
            // The remote's numeric trace id is sent as upper-case hexadecimal, for example 255
            // becomes "FF".
            queryEntity.setTraceId(Long.toHexString(remoteCallInfo.getTraceId()).toUpperCase(Locale.ROOT));
            // Failures are dropped, so a device whose query fails keeps its earlier push time in
            // the completeness check.
            HwVoipManager.getInstance().queryDeviceOfflineInfo("", queryEntity, new IResponseCallback() {
                @Override
                public void onRequestFailure(int statusCode, Object result) {}

                @Override
                public void onRequestSuccess(int statusCode, Object result) {
                    HwCallSession.this.onQueryDeviceOfflineSuccess(statusCode, result);
                }
            });
        }
    }

    @Deprecated
    public void reject() {
        reject(true, null);
    }

    @Deprecated
    public void reject(boolean isReject) {
        reject(isReject, null);
    }

    /**
     * isReject true sets cause 6, with "user reject" when no reason is given. Otherwise a reason
     * matching TELECOM_BLOCK_REJECT sets cause 21, and any other reason sets cause 7, with "user
     * busy" when no reason is given. The deprecated reject() therefore ends with cause 6 and "user
     * reject".
     */
    public void reject(boolean isReject, String reason) {
        HwLogUtil.i(TAG, "reject for " + reason, true, true);
        mDisconnectCauseDesc = formatReasonDescription(reason);
        if (isReject) {
            mDisconnectCause = 6;
            if (TextUtils.isEmpty(reason)) {
                mDisconnectCauseDesc = "user reject";
            }
        } else if (TELECOM_BLOCK_REJECT.equalsIgnoreCase(reason)) {
            mDisconnectCause = 21;
        } else {
            mDisconnectCause = 7;
            if (TextUtils.isEmpty(reason)) {
                mDisconnectCauseDesc = "user busy";
            }
        }
        sCallManager.rejectCall(this);
    }

    /**
     * Refuses multiparty sessions. Otherwise it sets cause 17 with an empty description before the
     * migrate manager rejects.
     */
    public void rejectMigrate() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "rejectMigrate fail, multiparty callSession.");
            return;
        }
        setDisconnectCause(17);
        sCallMigrateManager.rejectMigrate(this);
    }

    /**
     * Same as the other form, but the caller's reason becomes the description without being cut to
     * length.
     */
    public void rejectMigrate(String reason) {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "rejectMigrate fail, multiparty callSession.");
            return;
        }
        setDisconnectCause(17, reason);
        sCallMigrateManager.rejectMigrate(this);
    }

    public void removeCustomCmdListener(ICustomComandListener listener) {
        if (listener != null) {
            mComandListeners.remove(listener);
        }
    }

    public void removeMediaStreamListener(MediaManager.IMediaStreamListener listener) {
        sMediaManager.removeMediaStreamListener(listener);
    }

    /**
     * Multiparty and audio sessions (media type 0) return without asking the call manager to
     * switch media.
     */
    public void removeVideo() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "removeVideo fail, multiparty callSession.");
            return;
        }
        if (this.mMediaType == 0) {
            return;
        }
        HwLogUtil.d(TAG, "removeVideo ..");
        sCallManager.switchMedia(this, 1);
    }

    /**
     * Turns local video off for audio sessions only. Video sessions keep their current setting.
     */
    public void resetLocalVideo() {
        if (this.mMediaType == 0) {
            setEnableLocalVideo(false);
        }
    }

    private void resetSubscriberState() {
        mSubscriberState = AlertingCmd.SubState.FREE;
    }

    /**
     * Resuming needs the call transferred and the transfer either active or disconnecting.
     * Example: transferred with sub-state 3 (processing) returns MIGRATE_FAIL.
     */
    public int resumeCall() {
        if (isMultiParty()) {
            HwLogUtil.w(TAG, "resumeCall fail, multiparty callSession.");
            return MIGRATE_FAIL;
        }
        if (mState != STATUS_TRANSFERRED
            || (mTransferState != STATE_TRANSFER_ACTIVE && mTransferState != STATE_TRANSFER_DISCONNECTING)) {
            HwLogUtil.e(TAG, "resumeCall fail, state = " + stateToString(mState)
                + ", mTransferState = " + transferStateToString(mTransferState));
            return MIGRATE_FAIL;
        }
        return sCallMigrateManager.resumeCall(this);
    }

    public int sendCustomCmd(int cmd, byte[] data) {
        return sCallManager.sendCustomCmd(cmd, data, this);
    }

    /**
     * The first call makes the count 1 and sends. The timeout after 3000 ms calls again with count
     * 2 and resends. The next timeout makes the count 3, which exceeds 2, so the count resets and
     * the method stops. A change is therefore sent at most twice unless a matching ack ends it
     * sooner.
     */
    private void sendLocalWindowState() {
        if (++mRetryTimesForSendWindowState > MAX_RETRY_TIMES_FOR_SEND_WINDOW_STATE) {
            mRetryTimesForSendWindowState = 0;
            HwLogUtil.w(TAG, "sendLocalWindowState fail, reached max times");
            return;
        }
        HwLogUtil.i(TAG, "sendLocalWindowState at times " + mRetryTimesForSendWindowState);
        // Removing the timer first leaves at most one timeout pending when this runs directly
        // while a timer is queued.
        handler.removeMessages(MSG_SEND_LOCAL_WINDOW_STATE_TIMEOUT);
        // Custom command 1000 carries the payload built by convertVideoParamToBytes.
        sendCustomCmd(1000, convertVideoParamToBytes(mVideoEncoderParamForSmallWindow));
        handler.sendEmptyMessageDelayed(MSG_SEND_LOCAL_WINDOW_STATE_TIMEOUT, RESEND_LOCAL_WINDOW_STATE_DELAY);
    }

    public int sendUdpPacket(String ip, byte[] data) {
        return sMediaManager.sendUdpPacket(ip, data);
    }

    public void setActiveBeginTime(long activeBeginTime) {
        this.mActiveBeginTime = activeBeginTime;
    }

    public void setCallRole(
        CallRole callRole) {
        this.mCallRole = callRole;
    }

    public void setCalleePhoneNumber(String calleePhoneNumber) {
        this.mCalleePhoneNumber = calleePhoneNumber;
    }

    public void setCommunicationId(String remoteCommunicationId) {
        this.mActiveRemoteCommId = remoteCommunicationId;
    }

    public void setCreateRoomSuccess(boolean isCreateRoomSuccess) {
        this.mIsCreateRoomSuccess = isCreateRoomSuccess;
    }

    public void setDeviceType(
        DeviceTypeEnum deviceTypeEnum) {
        this.mDeviceType = deviceTypeEnum;
    }

    /**
     * Also resets the description to the empty string, dropping any earlier text.
     */
    public void setDisconnectCause(int reasonCode) {
        setDisconnectCause(reasonCode, "");
    }

    public void setDisconnectCause(int reasonCode, String reason) {
        mDisconnectCause = reasonCode;
        mDisconnectCauseDesc = reason;
    }

    public void setDisconnectCauseDesc(String disconnectedDesc) {
        this.mDisconnectCauseDesc = disconnectedDesc;
    }

    public void setDisplaySurface(Surface surface) {
        this.mDisplaySurface = surface;
    }

    public void setEnableLocalVideo(boolean enable) {
        this.mEnableLocalVideo = enable;
    }

    public void setExecuteLeave(boolean executeLeave) {
        this.mIsExecuteLeave = executeLeave;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setHwPeerInfo(HwPeerInfo hwPeerInfo) {
        mHwPeerInfo = hwPeerInfo;
    }

    public void setInRoom(boolean isInRoom) {
        this.mIsInRoom = isInRoom;
    }

    public void setInviteExtraInfo(String info) {
        this.mInviteExtraInfo = info;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.mIsAnswered = isAnswered;
    }

    public void setIsEarlyJoin(boolean isEarlyJoin) {
        this.mIsEarlyJoin = isEarlyJoin;
    }

    public void setIsRemoteSameVibration(Boolean isRemoteSameVibration) {
        this.mIsRemoteSameVibration = isRemoteSameVibration;
    }

    public void setIsSafeMode(boolean isSafeMode) {
        this.mIsSafeMode = isSafeMode;
    }

    public void setIsSetDisableLocalVideo(boolean isSetDisableLocalVideo) {
        this.mIsSetDisableLocalVideo = isSetDisableLocalVideo;
    }

    public void setIsThirdIncomingAccepted(boolean isThirdIncomingAccepted) {
        this.mIsThirdIncomingAccepted = isThirdIncomingAccepted;
    }

    public void setIsThirdIncomingNeedWait(boolean thirdIncomingNeedWait) {
        this.mIsThirdIncomingNeedWait = thirdIncomingNeedWait;
    }

    public void setLiveViewApplication(boolean isLiveViewApplication) {
        this.mIsLiveViewApplication = isLiveViewApplication;
    }

    /**
    * Set handset call screen or notes call screen.
    * @param displayType the type of screen for handset or notes, defined in DisplayTypeEnum.
    */
    public void setLocalDisplayType(int displayType) {
        if (displayType != mLocalDisplayType) {
            mLocalDisplayType = displayType;
        }
    }

    public void setLocalEncKey(byte[] localEncKey) {
        this.mLocalEncKey = localEncKey;
    }

    public void setLocalKeyVersion(int localKeyVersion) {
        this.mLocalKeyVersion = localKeyVersion;
    }

    public void setLocalPrvKey(String localPrvKey) {
        this.mLocalPrvKey = localPrvKey;
    }

    public void setLocalPubKey(String localPubKey) {
        this.mLocalPubKey = localPubKey;
    }

    public void setMaxVideoEncoderParam(VideoEncoderParam videoEncoderParam) {
        this.mMaxVideoEncoderParam = videoEncoderParam;
    }

    /**
     * Only type 1 changes mVideoState, setting it to bidirectional. Any other type turns local
     * video off but keeps the previous video state.
     */
    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
        if (mMediaType == 1) {
            mVideoState = VideoProfile.STATE_BIDIRECTIONAL;
        } else {
            setEnableLocalVideo(false);
        }
    }

    public void setMute(boolean isMuted) {
        this.mIsMuted = isMuted;
    }

    public void setMutiStreamEnable(boolean isMutiStreamEnabled) {
        this.mIsMultiStreamEnabled = isMutiStreamEnabled;
    }

    public void setNeedRawData(boolean isNeedRawData) {
        this.mIsNeedRawData = isNeedRawData;
    }

    public void setPeerSupportCallService(long peerSupportCallService) {
        this.mPeerSupportCallService = peerSupportCallService;
    }

    /**
     * Set phone number of remote party.
     *
     * @param num phone number of remote party.
     */
    public void setPhoneNumber(String num) {
        this.mPhoneNumber = num;
    }

    public void setReasonCode(int reasonCode) {
        this.mReasonCode = reasonCode;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.mRemoteAccountId = remoteAccountId;
    }

    public void setRemoteDisplayType(int displayType) {
        this.mRemoteDisplayType = displayType;
    }

    public void setRemoteOnStandby() {
        mSubscriberState = AlertingCmd.SubState.DONOTDISTURB;
    }

    public void setRemoteProjectionState(int remoteProjectionState) {
        this.mRemoteProjectionState = remoteProjectionState;
    }

    public void setRemoteRenderMode(int renderMode) {
        setRemoteRenderMode("DefaultVID", renderMode, mIsNeedRawData);
    }

    /**
     * For the default stream, a mode equal to the stored one is not forwarded, and the raw-data
     * flag is stored only when the mode changes. Other streams are always forwarded and store
     * nothing here. A non-zero result from the media manager is only logged.
     */
    public void setRemoteRenderMode(String streamId, int renderMode, boolean isNeedRawData) {
        if (isMultiParty()) {
            return;
        }
        int result;
        if ("DefaultVID".equals(streamId)) {
            if (this.mRemoteRenderMode != renderMode) {
                this.mRemoteRenderMode = renderMode;
                this.mIsNeedRawData = isNeedRawData;
                result = sMediaManager.setRemoteRenderMode(mActiveRemoteCommId, streamId, renderMode, isNeedRawData);
            } else {
                result = 0;
            }
        } else {
            result = sMediaManager.setRemoteRenderMode(mActiveRemoteCommId, streamId, renderMode, isNeedRawData);
        }
        if (result != 0) {
            HwLogUtil.e(TAG, "setRemoteRenderMode failed." + result);
        }
    }

    public void setRemoteRtnUserIdMap(Map<String, String> remoteRtnUserIdMap) {
        this.mRemoteRtnUserIdMap = remoteRtnUserIdMap;
    }

    public void setRemoteSupportMultiCall(boolean isRemoteSupportMultiCall) {
        this.mIsRemoteSupportMultiCall = isRemoteSupportMultiCall;
    }

    public void setRemoteSupportShare(boolean isRemoteSupportShare) {
        this.mIsRemoteSupportShare = isRemoteSupportShare;
    }

    public void setRemoteSupportTransfer(boolean isRemoteSupportTransfer) {
        this.mIsRemoteSupportTransfer = isRemoteSupportTransfer;
    }

    public void setRemoteVideo(Surface surface) {
        setRemoteVideo("DefaultVID", surface, mRemoteRenderMode, mIsNeedRawData);
    }

    public void setRemoteVideo(String streamId, Surface surface, int renderMode, boolean isNeedRawData) {
        if (isMultiParty()) {
            return;
        }
        // A null surface is allowed here, but a surface that is no longer valid is rejected before
        // anything is forwarded.
        if (surface != null && !surface.isValid()) {
            HwLogUtil.e(TAG, "setDisplaySurface: invalid remote surface");
            return;
        }
        if ("DefaultVID".equals(streamId)) {
            HwLogUtil.d(TAG, "setDisplaySurface: " + surface + ", mActiveRemoteCommId: "
                + MoreStrings.maskPhoneNumber(mActiveRemoteCommId));
            // Once a default-stream surface is held, later calls only swap the surface and ignore
            // renderMode and isNeedRawData. The first call sets the mode and flag.
            if (this.mDisplaySurface != null) {
                sMediaManager.updateRemoteSurface(mActiveRemoteCommId, streamId, surface);
            } else {
                this.mRemoteRenderMode = renderMode;
                this.mIsNeedRawData = isNeedRawData;
                sMediaManager.setRemoteVideo(mActiveRemoteCommId, streamId, surface, renderMode, isNeedRawData);
            }
            // A null surface does not clear the stored one, so later calls keep taking the update
            // path.
            if (surface != null) {
                this.mDisplaySurface = surface;
            }
        } else {
            HwLogUtil.d(TAG, "setDisplaySurface: " + surface + ", streamId: " + streamId);
            sMediaManager.setRemoteVideo(mActiveRemoteCommId, streamId, surface, renderMode, isNeedRawData);
        }
    }

    public void setRemoteWaiting() {
        mSubscriberState = AlertingCmd.SubState.WAITING;
    }

    public void setRemoteWorkState(int remoteWorkState) {
        this.mRemoteWorkState = remoteWorkState;
    }

    public void setReqTransferComIds(List<String> reqTransferComIds) {
        this.mReqTransferComIds = reqTransferComIds;
    }

    public void setRoomFlag(String roomFlag) {
        this.mRoomFlag = roomFlag;
    }

    /**
     * A new room drops the old extra info. mRtnUserIdList keeps the copy taken from it.
     */
    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
        mRtxExtraInfo = null;
    }

    public void setRoomRtxType(int roomRtxType) {
        HwLogUtil.i(TAG, "setRoomRtxType: " + roomRtxType);
        this.mRoomRtxType = roomRtxType;
    }

    /**
     * Null is ignored. Otherwise the list is copied, so later changes to the caller's list do not
     * reach the session.
     */
    public void setRtnUserIdList(List<String> rtnUserIdList) {
        if (rtnUserIdList != null) {
            mRtnUserIdList = new ArrayList<>(rtnUserIdList);
        }
    }

    /**
     * Copies the user id list out of the extra info when one is present. A null info clears the
     * info but keeps the current list.
     */
    public void setRtxExtraInfo(RtxExtraInfo rtxExtraInfo) {
        this.mRtxExtraInfo = rtxExtraInfo;
        if (rtxExtraInfo != null && rtxExtraInfo.getRtnUserIdList() != null) {
            mRtnUserIdList = new ArrayList<>(mRtxExtraInfo.getRtnUserIdList());
        }
    }

    public void setSendInviteTime(long sendInviteTime) {
        this.mSendInviteTime = sendInviteTime;
    }

    public void setSessionId(int sessionId) {
        this.mSessionId = sessionId;
    }

    public void setShareSessionId(int sessionId) {
        this.mShareSessionId = sessionId;
    }

    public void setShareVideoStatus(int status) {
        mShareVideoStatus = status;
    }

    public void setStartJoinRoom(boolean startJoinRoom) {
        this.mIsStartJoinRoom = startJoinRoom;
    }

    /**
     * Applies a status change and its side effects, in order. Repeats are ignored, and so is a
     * change to ANSWER while active. Leaving ACTIVE or entering DISCONNECTED cancels the window
     * resend timer. Leaving alerting resets the subscriber state. Entering ACTIVE sends a pending
     * small-window state, and entering DISCONNECTED stores the call duration.
     */
    public void setState(int aStatus) {
        HwLogUtil.i(TAG, "setState: " + stateToString(aStatus), true);

        if (mState == aStatus) {
            return;
        }

        if (mState == STATUS_ACTIVE && aStatus == STATUS_ANSWER) {
            return;
        }

        // mState still holds the old status here, and it differs from the new one, so this
        // condition means the call is leaving ACTIVE.
        if (mState == STATUS_ACTIVE || aStatus == STATUS_DISCONNECTED) {
            handler.removeMessages(MSG_SEND_LOCAL_WINDOW_STATE_TIMEOUT);
        }
        if (mState == 3) {
            resetSubscriberState();
        }
        mState = aStatus;

        switch (mState) {
            case STATUS_ACTIVE:
                // Sends the change that notifyLocalWindowState stored while the call was not yet
                // active.
                if (isSmallWindowForRemoteVideo() && canSendLocalWindowState()) {
                    sendLocalWindowState();
                }
                break;
            case STATUS_DISCONNECTED:
                // The duration is computed only when an active begin time was set. Example: begin
                // 10000 and now 70000 gives 60000 ms.
                if (mActiveBeginTime != 0) {
                    mCallDuration = System.currentTimeMillis() - mActiveBeginTime;
                }
                break;
            default:
                break;
        }
    }

    public void setThirdPartyCallInfo(ThirdPartyCallInfo thirdPartyCallInfo) {
        this.mThirdPartyCallInfo = thirdPartyCallInfo;
    }

    /**
     * A trace id string from the launch intent takes priority. Only when it is empty is one
     * derived from the numeric id.
     */
    public void setTraceId(long traceId) {
        if (TextUtils.isEmpty(mCaasTraceId)) {
            CaasTraceManager.getInstance();
            mCaasTraceId = CaasTraceManager.traceId2Str(traceId);
        }
        this.mTraceId = traceId;
    }

    /**
     * Changes only the cause. Any earlier description is kept.
     */
    public void setTransferDisconnectCause(int reasonCode) {
        HwLogUtil.i(TAG, "setTransferDisconnectCause: " + Constants.DisconnectCause.getReasonMsg(reasonCode));
        this.mTransferDisconnectCause = reasonCode;
    }

    /**
     * The log shows the old description, because it is written before the new one is stored.
     */
    public void setTransferDisconnectCause(int reasonCode, String reason) {
        HwLogUtil.i(TAG, "setTransferDisconnectCause: " + Constants.DisconnectCause.getReasonMsg(reasonCode)
            + " mTransferDisconnectCauseDesc: " + this.mTransferDisconnectCauseDesc);
        this.mTransferDisconnectCause = reasonCode;
        this.mTransferDisconnectCauseDesc = reason;
    }

    public void setTransferFromCommId(String fromCommunicationId) {
        this.mTransferFromCommId = fromCommunicationId;
    }

    public void setTransferNewOrigCommId(String newOrigCommId) {
        this.mTransferNewOrigCommId = newOrigCommId;
    }

    public void setTransferOrigToCommId(String origToCommId) {
        this.mTransferOrigToCommId = origToCommId;
    }

    public void setTransferOriginalCommId(String originalCommunicationId) {
        this.mTransferOriginalCommId = originalCommunicationId;
    }

    public void setTransferState(int state) {
        HwLogUtil.i(TAG, "setTransferState: " + transferStateToString(state));
        mTransferState = state;
    }

    public void setTransferToCommId(String transToCommunicationId) {
        this.mTransferToCommId = transToCommunicationId;
    }

    public void setTransferType(
        CallTransferType transferType) {
        HwLogUtil.i(TAG, "setTransferType transferType " + transferType);
        this.mTransferType = transferType;
    }

    @Deprecated
    public void setType(int mediaType) {
        HwLogUtil.i(TAG, "call session set media type " + mediaType);
        setMediaType(mediaType);
    }

    public void setVideoHeight(int videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    public void setVideoState(int videoState) {
        this.mVideoState = videoState;
    }

    public void setVideoWidth(int videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    /**
     * Posting again does not remove an earlier pending query, so two calls can run two rounds of
     * queries.
     */
    public void startQueryDeviceOfflineInfo(long delayMilliSec) {
        HwLogUtil.d("HwCallSession", "startQueryDeviceOfflineInfo");
        handler.sendEmptyMessageDelayed(2, delayMilliSec);
    }

    /**
     * Audio sessions (media type 0) return without starting a screen share.
     */
    public void startScreenShare() {
        if (this.mMediaType == 0) {
            return;
        }
        sMediaManager.startScreenShare();
    }

    /**
     * Status 6, 8, 12 and any unknown value print as their number. For example, STATUS_HOLD gives
     * "6".
     */
    public static String stateToString(int state) {
        String stateName = String.valueOf(state);
        switch (state) {
            case 0:
                stateName = "idle";
                break;
            case 1:
                stateName = "pending";
                break;
            case 2:
                stateName = "dialing";
                break;
            case 3:
                stateName = "alerting";
                break;
            case 4:
                stateName = "ring";
                break;
            case 5:
                stateName = "active";
                break;
            case 7:
                stateName = "disconnected";
                break;
            case 9:
                stateName = "transferred";
                break;
            case 10:
                stateName = "transferring";
                break;
            case 11:
                stateName = "switching";
                break;
            default:
                break;
        }
        return stateName;
    }

    /**
     * Removes only queries that have not run yet. Requests already sent still deliver their
     * replies.
     */
    public void stopQueryDeviceOffline() {
        HwLogUtil.d("HwCallSession", "stopQueryDeviceOffline");
        handler.removeMessages(2);
    }

    public void stopRemoteRender() {
        sMediaManager.stopRemoteRender(mActiveRemoteCommId);
    }

    public void stopScreenShare() {
        if (this.mMediaType == 0) {
            return;
        }
        sMediaManager.stopScreenShare();
    }

    @Deprecated
    public void terminate() {
        terminate(null);
    }

    /**
     * Sets cause 2 and the shortened description before the call manager ends the call.
     */
    public void terminate(String reason) {
        mDisconnectCause = 2;
        mDisconnectCauseDesc = formatReasonDescription(reason);
        sCallManager.terminate(this);
    }

    @Override
    @SuppressLint("NewApi")
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Remote and transfer comm ids are masked, and the session id goes through toSafeString
        // before it is logged.
        sb.append("HwCallSession{ mSessionId=")
            .append(MoreStrings.toSafeString(String.valueOf(this.mSessionId)))
            .append(", remoteCommId=")
            .append(MoreStrings.maskPhoneNumber(this.mActiveRemoteCommId))
            .append(", mTransferOriginalCommId=")
            .append(MoreStrings.maskPhoneNumber(this.mTransferOriginalCommId))
            .append(", mTransferFromCommId=")
            .append(MoreStrings.maskPhoneNumber(this.mTransferFromCommId))
            .append(", mTransferToCommId=")
            .append(MoreStrings.maskPhoneNumber(this.mTransferToCommId))
            .append(", mTransferNewOrigCommId=")
            .append(MoreStrings.maskPhoneNumber(this.mTransferNewOrigCommId))
            .append(", mTransferOrigToCommId=")
            .append(MoreStrings.maskPhoneNumber(this.mTransferOrigToCommId))
            .append(", mTransferType=")
            .append(this.mTransferType)
            .append(", mTransferState=")
            .append(transferStateToString(this.mTransferState))
            .append(", mCallRole=")
            .append(this.mCallRole)
            .append(", mRoomId=")
            .append(this.mRoomId)
            .append(", mVideoType=")
            .append(this.mMediaType == 0 ? "Audio" : "Video")
            .append(", mState=")
            .append(stateToString(this.mState))
            .append(", mVideoState=")
            .append(VideoProfile.videoStateToString(this.mVideoState))
            .append(", mDisconnectCause=")
            .append(Constants.DisconnectCause.getReasonMsg(this.mDisconnectCause))
            .append(", mRemoteCallInfos=")
            .append(this.mRemoteCallInfos)
            .append(", mDisplaySurface=")
            .append(this.mDisplaySurface)
            .append(", mTypeDevice=")
            .append(this.mDeviceType)
            .append(", mLocalDisplayType=")
            .append(this.mLocalDisplayType)
            .append(", mRemoteDisplayType=")
            .append(this.mRemoteDisplayType)
            .append(", isRemoteSupportTransfer=")
            .append(this.mIsRemoteSupportTransfer)
            .append(", isRemoteSupportShare=")
            .append(this.mIsRemoteSupportShare)
            .append(", mIsSafeMode=")
            .append(this.mIsSafeMode)
            .append(", isMultiParty=")
            .append(isMultiParty())
            .append(", mIsExecuteLeave=")
            .append(this.mIsExecuteLeave)
            .append(", mPeerSupportCallService=")
            .append(this.mPeerSupportCallService)
            .append(", mRoomRtxType=")
            .append(this.mRoomRtxType)
            .append(", mIsMultiStreamEnabled=")
            .append(this.mIsMultiStreamEnabled)
            .append(", mRemoteRtnUserId=")
            .append(this.mRemoteRtnUserIdMap.values())
            .append(", mRemoteWorkState=")
            .append(this.mRemoteWorkState)
            .append(", mCaasTraceId=")
            .append(this.mCaasTraceId)
            .append(", callDuration=")
            .append(this.mCallDuration % 1000)
            .append(", mSendInviteTime=")
            .append(this.mSendInviteTime)
            .append(" }");
        return sb.toString();
    }

    /**
     * Values outside -1..6 print as their number, for example 7 gives "7".
     */
    public static String transferStateToString(int state) {
        String stateName = String.valueOf(state);
        switch (state) {
            case -1:
                stateName = "trnsfer_idle";
                break;
            case 0:
                stateName = "trnsfer_inviting";
                break;
            case 1:
                stateName = "transfer_alerting";
                break;
            case 2:
                stateName = "transfer_ring";
                break;
            case 3:
                stateName = "transfer_processing";
                break;
            case 4:
                stateName = "transfer_active";
                break;
            case 5:
                stateName = "transfer_disconnecting";
                break;
            case 6:
                stateName = "transfer_disconnected";
                break;
            default:
                break;
        }
        return stateName;
    }

    /**
     * During an active transfer the migrate manager is told about the unmute first. The local
     * media is unmuted in every case.
     */
    public int unMute() {
        if (mState == STATUS_TRANSFERRED && mTransferState == STATE_TRANSFER_ACTIVE) {
            sCallMigrateManager.muteStatusOff(this);
        }
        return sMediaManager.setMute(this, false);
    }

    /**
     * Unlike muteMigrate, this also requires the call itself to be in the transferred state.
     */
    public int unMuteMigrate() {
        if (mState == STATUS_TRANSFERRED && mTransferState == STATE_TRANSFER_ACTIVE) {
            return sMediaManager.setMute(this, false);
        }
        HwLogUtil.d(TAG, "unMuteMigrate fail, state = " + stateToString(mState)
            + ", mTransferState = " + transferStateToString(mTransferState));
        return MIGRATE_FAIL;
    }

    /**
     * Unhold the call.
     */
    public void unhold() {}

    /**
     * A key missing from the bundle leaves the matching field null, because Bundle.getString
     * returns null for absent keys.
     */
    private void unpackLocationInfoData(Bundle bundle) {
        mLocationInfo = new LocationInfo();
        mLocationInfo.setProvince(bundle.getString("province"));
        mLocationInfo.setCity(bundle.getString("city"));
        mLocationInfo.setAddress(bundle.getString("address"));
        mLocationInfo.setLng(bundle.getString("lng"));
        mLocationInfo.setLat(bundle.getString("lat"));
        mLocationInfo.setGeocode(bundle.getString("geoCode"));
    }

    /**
     * Missing extras are stored as null in the info object, and the call type is kept as given.
     */
    private void unpackThirdPartyData(int callType, Intent intent) {
        String appName = intent.getStringExtra("third_party_app_name");
        String callerInfo = intent.getStringExtra("third_party_caller_info");
        String extCallerInfo = intent.getStringExtra("third_party_ext_caller_info");
        mThirdPartyCallInfo = new ThirdPartyCallInfo(callType, appName, callerInfo, extCallerInfo);
    }

    public int updateAssignedBandwidth(String streamId, int kbps) {
        return sMediaManager.updateAssignedBandwidth(streamId, kbps);
    }

    /**
     * Unlike setLocalDisplayType, this requires an active or transfer state and pushes the change
     * through updateInfo. A value equal to the current type sends nothing.
     */
    public void updateDisplayMode(int displayMode) {
        if (mState != STATUS_ACTIVE && mState != STATUS_TRANSFERRED
            && mState != STATUS_TRANSFERRING) {
            HwLogUtil.e(TAG, "updateDisplayMode fail, state = " + stateToString(mState));
            return;
        }
        if (displayMode != mLocalDisplayType) {
            mLocalDisplayType = displayMode;
            sCallManager.updateInfo(this);
        }
    }

    /**
     * Reloads the stored key pair and version, then generates a fresh session key, which also
     * turns safe mode on. For a single-party session with no public key loaded yet, it returns
     * without reading anything. Missing stored keys are only logged.
     */
    public void updateLocalEncryptInfo() {
        if (TextUtils.isEmpty(mLocalPubKey) && !isMultiParty()) {
            HwLogUtil.d(TAG, "updateLocalSafeEncryptInfo return, has not set");
            return;
        }
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] prvKeyArray = cfg.getDecByteArray(5);
        byte[] pubKeyArray = cfg.getDecByteArray(4);
        if (prvKeyArray != null && prvKeyArray.length > 0 && pubKeyArray != null && pubKeyArray.length > 0) {
            mLocalPrvKey = new String(prvKeyArray, StandardCharsets.UTF_8);
            mLocalPubKey = new String(pubKeyArray, StandardCharsets.UTF_8);
            mLocalKeyVersion = cfg.getUint(6);
            HwLogUtil.i(TAG, "updateLocalSafeEncryptInfo mLocalKeyVersion: " + mLocalKeyVersion);
            generateEncryptKey();
            return;
        }
        HwLogUtil.w(TAG, "updateLocalSafeEncryptInfo fail");
    }

    /**
     * Accepted only for emergency calls with a valid location while active. Each accepted update
     * is sent through updateInfo.
     */
    public void updateLocationInfo(LocationInfo locationInfo) {
        if (!mIsEmergencyCall) {
            HwLogUtil.e(TAG, "updateLocationInfo: this is not emergency call");
            return;
        }
        if (locationInfo != null && locationInfo.isValid()) {
            if (mState != STATUS_ACTIVE) {
                HwLogUtil.e(TAG, "updateLocationInfo fail, state = " + stateToString(mState));
                return;
            }
            this.mLocationInfo = locationInfo;
            sCallManager.updateInfo(this);
            return;
        }
        HwLogUtil.e(TAG, "updateLocationInfo: location info is invalid");
    }

    /**
     * Example with old flags 3: remote 5 gives 3|5 = 7, and bit 4 stays set because the peer set
     * it. A later remote 2 gives 7|2 = 7, then bit 4 is cleared, leaving 3. Remote -1 resets the
     * flags to 0.
     */
    public void updateNetOptFlags(int remoteFlags) {
        int oldFlags = this.mNetOptFlags;
        boolean isEnableDlink = false;
        if (remoteFlags == -1) {
            this.mNetOptFlags = 0;
        } else {
            if ((remoteFlags & 4) > 0) {
                isEnableDlink = true;
            }
            this.mNetOptFlags = oldFlags | remoteFlags;
        }
        this.mNetOptFlags = isEnableDlink ? this.mNetOptFlags | 4 : this.mNetOptFlags & ~4;
        HwLogUtil.i(TAG, "updateNetOptFlags :" + oldFlags + " --> " + this.mNetOptFlags + " remote = " + remoteFlags
            + " rtx = " + mRoomRtxType + " EnableDlink = " + isEnableDlink);
    }

    /**
     * Negative states and repeats are rejected first, then any call that is not active. Only an
     * accepted change is stored and sent through updateInfo.
     */
    public void updateProjectionState(int projectionState) {
        HwLogUtil.i(TAG, "updateProjectionState: " + projectionState);
        if (projectionState < 0 || projectionState == mLocalProjectionState) {
            HwLogUtil.e(TAG, "updateProjectionState fail, state invalid");
            return;
        }
        if (mState != STATUS_ACTIVE) {
            HwLogUtil.e(TAG, "updateProjectionState fail, call state = " + mState);
            return;
        }
        this.mLocalProjectionState = projectionState;
        sCallManager.updateInfo(this);
    }

    public int updateRemoteVideo(String streamId, Surface surface) {
        return sMediaManager.updateRemoteSurface(mActiveRemoteCommId, streamId, surface);
    }

    /**
     * Requires an active call and a changed status. The new status is stored before the call
     * manager is notified.
     */
    public void updateShareVideoStatus(int shareVideoStatus) {
        if (mState != STATUS_ACTIVE) {
            HwLogUtil.e(TAG, "updateShareVideoStatus fail, state = " + stateToString(mState));
            return;
        }
        if (shareVideoStatus == this.mShareVideoStatus) {
            HwLogUtil.w(TAG, "updateShareVideoStatus status doesn't change");
            return;
        }
        this.mShareVideoStatus = shareVideoStatus;
        sCallManager.updateShareVideoStatus(this);
    }

    public int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfos) {
        return sMediaManager.updateVideoPublish(publishInfos);
    }

    public int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos) {
        return sMediaManager.updateVideoSubscribe(subscribeInfos);
    }

    /**
     * Maps each role to the numeric value used outside this class.
     */
    public enum CallRole {
        INVALID(-1),
        CALLER(0),
        CALLEE(1),
        CALLER_TRANSFER_TARGET(2),
        CALLEE_TRANSFER_TARGET(3);

        private int value;

        CallRole(int value) {
            this.value = value;
        }

        /**
         * Linear search over the roles. An unmatched value, for example 7, returns INVALID instead
         * of null.
         */
        public static CallRole getEnum(int value) {
            for (CallRole role : values()) {
                if (role.getValue() == value) {
                    return role;
                }
            }
            return INVALID;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Receives custom commands, and errors for them, delivered through notifyCustomCmdReceived and
     * notifyCustomCmdErrReceived.
     */
    public interface ICustomComandListener {
        void onCommandErr(HwCallSession session, int errcode, String msg);

        void onReceiveCmd(HwCallSession session, int cmd, byte[] data);
    }
}
