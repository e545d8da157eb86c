/*
 * Adapts a call session of the calling SDK to an Android Telecom Connection: listeners for session
 * state, call details, migration, multi-party changes, QoS statistics and custom commands become
 * Telecom state changes and connection events, while UI events from onCallEvent pass down a chain
 * of switch methods ending in the screen-share helper. setCallSession runs updateCallSession and
 * init, which registers the listeners; saveServiceObj must supply the service before alerting
 * reads its dial time. setState dispatches pending, alerting, active, transferred and disconnected
 * handling, driving camera, render mode, tones, wake lock and reports. onDisconnected unregisters
 * listeners and doOnDisconnected releases media and clears the session.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.calladapter.EarlyJoinManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.VideoEncoderParam;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.AudioPublishInfo;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.IMultiPartyChangeListener;
import com.huawei.caas.mpc.MultiPartyCallManager;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.mpc.VideoPublishInfo;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.trace.HiTraceWrapper;
import com.huawei.hicaas.base.utils.AbstractReceiver;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.EncryptUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.helper.core.RequestHelper;
import com.huawei.hicaas.helper.core.ResponseHelper;
import com.huawei.hicaas.hicall.compatible.FoldScreenManagerAdapter;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.DecisionClient;
import com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hicall.statistical.QosExceptionDetect;
import com.huawei.hicaas.hicall.utils.HiCallSpUtils;
import com.huawei.hicaas.hicall.utils.InitRtcBaseHelper;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.api.IHiComService;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hms.model.HmsInfo;
import com.huawei.hicaas.hms.push.PushService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.hwvoipservice.mpc.ParcelLocalAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelLocalVideoStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteVideoStats;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CharacteristicsKey;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.CommonUtil;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-call state lives in plain fields that handler messages, SDK listener callbacks and UI events
 * all update; only the call-waiting tone pair is guarded by a lock, and mIsTonePlaying and
 * mToneTypeTag are the only volatile fields.
 */
public class CaasVoipConnection extends Connection {
    private static final String TAG = "CaasVoipConnection";

    /**
     * The event-name constants are the strings exchanged with the in-call UI through
     * sendConnectionEvent and onCallEvent; many method bodies use the same strings as literals, so
     * renaming a constant alone does not change what is sent or matched.
     */
    private static final String CAAS_RESUME_VIDEO_STREAM = "caas_resume_video_stream";

    private static final String EVENT_REMOTE_ENABLE_VIDEO = "remote_enable_video";

    private static final String CAAS_PAUSE_VIDEO_STREAM = "caas_pause_video_stream";

    private static final String EVENT_REMOTE_DISPLAY_TYPE = "remote_display_type";

    private static final String EVENT_CHANGE_DISPLAYTYPE = "huawei.telephony.event.EVENT_CHANGE_DISPLAYTYPE";

    private static final String AUTO_CAMERA_PERMISSION =
            "com.huawei.camera.permission.AUTO_CAMERA_STATUS";

    private static final String EXTRA_EVENT_TYPE = "EXTRA_EVENT_TYPE";

    private static final String EXTRA_JASON_DATA = "EXTRA_JASON_DATA";

    private static final String CALL_ANSWER_BY_TYPE_DEVICE_SIZE =
            "call_answer_by_type_device_size";

    private static final String EVENT_SMALL_DISPLAY_WINDOW = "small_display_window";

    private static final String EVENT_CAAS_SWITCH_CAMERA = "caas_switch_camera";

    private static final String EVENT_CAAS_SWITCH_CAMERA_FAIL = "caas_switch_camera_fail";

    private static final String EVENT_SMALL_PREVIEW_WINDOW = "small_preview_window";

    private static final String EVENT_CAAS_FOR_VIDEO_CRBT =
            "huawei.voip.event.EVENT_CAAS_FOR_VIDEO_CRBT";

    private static final String EVENT_VOIP_OPERATE_SPEAKER =
            "huawei.voip.event.EVENT_VOIP_OPERATE_SPEAKER";

    private static final String EVENT_REMOTE_PROJECTION_STATE_CHANGE =
            "huawei.telephony.event.REMOTE_PROJECTION_STATE_CHANGE";

    private static final String CALL_DURATION_LIMITATION_CONFIG_KEY =
            "call_duration_limitation";

    private static final String EVENT_DISCONNECT_DMSDP_DEVICE =
            "huawei.voip.event.EVENT_DISCONNECT_DMSDP_DEVICE";

    private static final String EVNET_ANSWER_BY_OTHER_TYPE =
            "huawei.voip.event.call_by_other_type";

    private static final String EVENT_UPDATE_CALLINFO =
            "huawei.telephony.event.EVENT_UPDATE_CALLINFO";

    private static final String EVENT_DMSDP_PROJECTION_UPDATE = "dmsdpProjectionUpdate";

    private static final String EVENT_LOCAL_VIDEO_DRAW_START = "localVideoDrawStart";

    private static final String EVENT_REMOTE_VIDEO_DRAW_START = "remoteVideoDrawStart";

    private static final String REMOTE_ACCOUNT_ID_KEY = "remoteAccountId";

    private static final String REMOTE_DEVICE_COM_ID_KEY = "remoteDeviceComId";

    private static final String LOCAL_VIDEO_STATUS_CHANGE = "localVideoStatusChange";

    private static final String REMOTE_VIDEO_STATUS_CHANGE = "remoteVideoStatusChange";

    private static final String LOCAL_AUDIO_STATUS_CHANGE = "localAudioStatusChange";

    private static final String REMOTE_AUDIO_STATUS_CHANGE = "remoteAudioStatusChange";

    private static final String KEY_DEC_OVER_TIME_CNT_600 = "decOverTimeCnt600";

    private static final String KEY_DEC_OVER_TIME_600 = "decOverTime600";

    private static final String BASIC_CALL_INFO_CHANGE = "basicCallInfoChange";

    private static final String EVENT_STOP_DEVICE_FIND = "huawei.voip.event.EVENT_STOP_DEVICE_FIND";

    private static final String EVENT_DEVICE_LIST_CHANGED =
            "huawei.voip.event.EVENT_DEVICE_LIST_CHANGED";

    private static final String EVENT_DEVICE_ID = "deviceId";

    private static final String EVENT_MIGRATE_REJECT =
            "huawei.telephony.event.MIGRATE_REJECT";

    private static final String EVENT_VOICE_CONTROL_MIGRATE =
            "huawei.voip.event.EVENT_VOICE_CONTROL_MIGRATE";

    private static final String EXTRA_IS_MULTI_PARTY_HICALL = "key_is_multiparty_call";

    private static final String EVENT_CANCEL_MIGRATE =
            "huawei.telephony.event.CANCEL_MIGRATE";

    private static final String KEY_IS_MIGRATE_MUTE_ON = "migrate_mute_on";

    private static final String EVENT_MIGRATE_MUTE_CONTROL =
            "huawei.telephony.event.MIGRATION_MUTE";

    private static final String EVENT_MIGRATE_ERROR =
            "huawei.telephony.event.MIGRATE_ERROR";

    private static final String EVENT_MIGRATE_BUSY_REJECT =
            "huawei.telephony.event.MIGRATE_BUSY_REJECT";

    private static final String EVENT_TRANSFERRING =
            "huawei.telephony.event.EVENT_TRANSFERRING";

    private static final String EXTRA_IS_AUTO_PLAY_WAITING_TONE = "extra_is_auto_play_waiting_tone";

    /**
     * Custom command types from this value up are neither forwarded to nor accepted from the UI as
     * custom data; onReceiveCmd and sendCustomData compare against the literal 1000.
     */
    private static final int INVALID_EVENT_TYPE = 1000;

    private static final String EVENT_TRANSFER_MUTE_CONTROL = "huawei.telephony.event.EVENT_MUTE_CONTROL";

    private static final String KEY_MIGRATE_REJECT_REASON = "migrate_reject_reason";

    private static final String EXTRA_MULTI_PARTY_CALL_INFO = "multi_party_call_info";

    private static final String EVENT_CALL_MIGRATION = "huawei.telephony.event.MIGRATION";

    private static final String EVENT_FROM_INCALLUI_CANCEL = "cancel";

    private static final String EVENT_FROM_INCALLUI_CONTINUE = "continue";

    private static final String EVENT_FROM_INCALLUI_START_SAVING_MODE = "start_saving_mode";

    private static final String EVENT_FROM_INCALLUI_KNOW_IT = "know_it";

    private static final String EVENT_FROM_INCALLUI_PREVIEW_SURFACE_DESTROYED = "preview_surface_destroyed";

    private static final String EVENT_RECV_CUSTOM_DATA = "com.huawei.caas.event.EVENT_RECV_CUSTOM_DATA";

    private static final String EVENT_ON_SEND_CUSTOM_DATA = "com.huawei.caas.event.EVENT_SEND_CUSTOM_DATA";

    private static final String SWITCH_SCREEN_ORIENTATION_CALL_EVENT = "switch_screen_orientation_call_event";

    private static final String EVENT_START_DEVICE_FIND = "huawei.voip.event.EVENT_START_DEVICE_FIND";

    private static final String EVENT_REMOTE_SURFACE_CHANGE = "remote_surface_size_change";

    private static final String EVENT_REMOTE_ENCODE_DIRECTION_CHANGE = "remote_encode_direction_change";

    private static final String EVENT_REMOTE_TRANSFER_BACK = "huawei.telephony.event.REMOTE_TRANSFER_END";

    private static final String EVENT_ON_SWITCH_MULTI_PARTY_CALL =
            "huawei.voip.event.EVENT_ON_SWITCH_MULTI_PARTY_CALL";

    /**
     * The two layout orientations for which setVirCameraVideoRenderMode chooses fit mode on a
     * virtual camera; that method compares against the literals 1 and 9.
     */
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    private static final String KEY_STOP_VOICE_ASISSTANT = "whether_stop_voice_asisstant";

    private static final String EVENT_FLOATING_WINDOW = "floating_window";

    private static final String KEY_COMID = "comID";

    private static final String KEY_CALLTYPE = "callType";

    private static final String KEY_CALLROLE = "callRole";

    private static final String KEY_ROOMID = "roomID";

    private static final String KEY_CHANNEL = "channel";

    private static final String KEY_PLATFORM = "platform";

    private static final String KEY_EXTRA_INFO = "extraInfo";

    private static final String KEY_REMOTE_PROJECTION_STATE = "remote_projection_state";

    private static final String KEY_ISMULTIPARTY = "isMultiParty";

    private static final String NO_STREAM_TIME_KEY = "noStreamTime";

    private static final String EVENT_REMOTE_TRANSFER_START =
            "huawei.telephony.event.REMOTE_TRANSFER_START";

    private static final String EVENT_TRANSFERRED =
            "huawei.telephony.event.EVENT_TRANSFERRED";

    private static final String EVENT_NOTIRY_HIPLAY =
            "notification_transfer_to_decision";

    private static final String KEY_SWITCH_MULTI_CALL_RESULT =
            "on_switch_multi_party_call_result";

    private static final String KEY_SWITCH_MULTI_CALL_REASON =
            "on_switch_multi_party_call_reason";

    private static final String EVENT_REMOTE_CALL_INFO =
            "huawei.voip.event.EVENT_REMOTE_CALL_INFO";

    private static final String REMOTE_SUPPORT_CALL_SERVICE_KEY =
            "remoteSupportCallService";

    private static final String REMOTE_SAME_VIBRATION_KEY =
            "remoteSameVibration";

    private static final String LOCAL_SAME_VIBRATION_KEY =
            "localSameVibration";

    private static final String EVENT_ON_CALL_ADDED =
            "huawei.voip.event.EVENT_ON_CALL_ADDED";

    private static final String EVENT_ON_REMOTE_SWITCH_MULTI_PARTY_CALL =
            "huawei.voip.event.EVENT_ON_REMOTE_SWITCH_MULTI_PARTY_CALL";

    private static final String EVENT_START_RING_TONE =
            "huawei.voip.event.EVENT_START_RING_TONE";

    private static final String EVENT_ALERTING = "huawei.telephony.event.EVENT_ALERTING";

    private static final String EVENT_ALERTING_DONOTDISTURB = "huawei.telephony.event.EVENT_ALERTING_DONOTDISTURB";

    private static final String EVENT_STOP_RING_TONE =
            "huawei.voip.event.EVENT_STOP_RING_TONE";

    private static final String EVENT_CALL_DURATION_LIMITATION =
            "huawei.telephony.event.EVENT_CALL_DURATION_LIMITATION";

    private static final String EVENT_KEY_VOIP_DISCONNECT_CAUSE =
            "voip_disconnect_cause";

    private static final String EVENT_IS_DMSDP_DEVICE = "isDmsdpDevice";

    private static final String EVENT_VIDEO_CALL_CHANGE_TO_CAR_MODE = "video_call_change_to_car_mode";

    private static final String EVENT_VIDEO_CALL_CHANGE_TO_PHONE_MODE = "video_call_change_to_phone_mode";

    private static final String EVENT_CALL_RESUME = "huawei.telephony.event.MIGRATION_BACK";

    private static final String EVENT_VOIP_AGREE_ROAM = "event_voip_agree_roam";

    private static final String EVENT_VOIP_KNOW_ROAM = "event_voip_know_roam";

    private static final String EVENT_ADVANCE_NOTIFY_VOIP_DISCONNECT_CAUSE_REASON = "event_advance_notify_voip_disconnect_cause_reason";

    private static final int HW_VIBRATE = 50;

    /**
     * Vibration length for connect and transfer feedback, read once from a system property with
     * HW_VIBRATE as the fallback; Vibrator.vibrate takes it in milliseconds.
     */
    private static final int MOTOR_DURATION = CompatibleUtil.getSystemProperty("hw_mc.phone.motor_duration", HW_VIBRATE);

    private static final int MIN_FRAME_RATE = 10;

    /**
     * Camera id used at start and restored by the car-to-phone event; checkCameraId,
     * setupLocalVideo and the triple-fold check switch to the rear id "0" in fold and M-state
     * cases.
     */
    private static final String DEFAULT_CAMERA_ID = "1";

    private static final String DEFAULT_REAR_CAMERA_ID = "0";

    /**
     * Camera ids that parse to an integer at or above this are treated as car or virtual cameras
     * by isValidCarCamera and setVirCameraVideoRenderMode, which both use the literal 1000.
     */
    private static final int MIN_VIRTUAL_CAMERA_ID = 1000;

    private static final int INVALIDVALUE = -1;

    private static final int SUCCESS = 0;

    private static final int DEFAULT_RETURN_CODE = -1;

    private static final int DEFAULT_MIGRATE_BEGIN_FAILED = 10000;

    /**
     * Throttle windows in elapsedRealtime milliseconds, used as literals by the QoS listener:
     * capture rate changes are tried at most once per 1000, and a lowered frame rate is applied
     * only after 5000 of sustained gap.
     */
    private static final long MIN_INTERVAL = 1000;

    private static final long SUB_MIN_INTERVAL = 5000;

    private static final long RINGBACK_DELAY = 500;

    /**
     * What-codes of mHandler: 10 turns on Telecom ringback and 14 forwards the remote draw-start
     * event; RING_TONE_MSG further down reuses 10.
     */
    private static final int REQUEST_RINGBACK = 10;

    private static final int NOTIFY_REMOTE_DRAW_START = 14;

    /**
     * Surface type that resetRemoteRenderMode compares against the literal 1 to force crop mode
     * regardless of sizes.
     */
    private static final int FLOATING_SURFACE = 1;

    private static final String REMOTE_VIDEO_IS_ENABLE = "remote_video_is_enable";

    private static final String EVENT_REMOTE_CODING_DIRECTION = "remote_coding_direction";

    private static final String CAMERA_PRESS_ACTION = "com.huawei.camera.action.CAMERA_PRESS";

    private static final String EXTRA_CAMERA_ACTION = "camera_action";

    private static final String EXTRA_CALLER_PHONE_NUMBER = "extra_caller_phone_number";

    private static final String LAYOUT_ORIENTATION = "layout_orientation";

    private static final String SCREEN_ORIENTATION = "screen_orientation";

    private static final String RESOLUTION_WIDTH = "EVENT_DMSDP_RESOLUTION_WIDTH";

    private static final String RESOLUTION_HEIGHT = "EVENT_DMSDP_RESOLUTION_HEIGHT";

    private static final String EVENT_IS_OPERATE_IN_CALL_UI = "isOperateInCallUI";

    private static final String EVENT_IS_NEED_SPEAKER_ON = "isSpeakerOn";

    /**
     * Only discovered devices whose parsed device_type is in this list survive filterDeviceList
     * and reach the UI.
     */
    private static final List<Integer> SUPPORT_DEVICE_FIND_TYPE_LIST = Arrays.asList(DeviceTypeEnum.CAR.value(), DeviceTypeEnum.TV.value(), DeviceTypeEnum.CAMERA.value());

    /**
     * Remote render modes passed to the video provider and mirrored in mRemoteRenderMode; the code
     * uses the literals 1, 2 and 3, and 3 only on tablets when isOldDeviceType and
     * isSupportSuperRes both hold.
     */
    private static final int DISPLAY_MODE_FIT = 1;

    private static final int DISPLAY_MODE_CROP = 2;

    private static final int DISPLAY_MODE_CROP_ROTATE = 3;

    private static final int CALL_SWITCH_ORIENTATION_360 = 360;

    private static final int DEFAULT_STATUS_CODE = -1;

    /**
     * Values of mRemoteCodingDirection: 0 when the remote stream is at least as tall as wide, 1
     * when it is wider than tall.
     */
    private static final int REMOTE_PORT_CODING = 0;

    private static final int REMOTE_LAND_CODING = 1;

    private static final int MAX_FRAME_RATE = 30;

    /**
     * Capacity of the list built in onExtraStats, which always holds exactly seven entries.
     */
    private static final int BASIC_INFO_SIZE = 7;

    /**
     * What-code handled by mCallback on mThreadHandler; mHandler sends it after the remote
     * draw-start event to refresh the local resolution.
     */
    private static final int MSG_UPDATE_LOCAL_RESOLTION = 1;

    /**
     * When this system property is true, updateVideoCaptureParam never changes the capture frame
     * rate.
     */
    private static final boolean IS_CLOSE_CAPTURE_ADJUST
            = CompatibleUtil
            .getSystemProperty("ro.hwvoip.debug_close_capture_adjust", false);

    private static final boolean IS_DEBUG_CAAS_QUALITY = true;

    /**
     * Process-wide cache for isRestartStreamForFps: null until a definite answer is found; paths
     * that cannot read camera characteristics return true without filling it, so the next call
     * tries again.
     */
    private static Boolean isRestartStreamForFps;

    private static final String EVENT_EXTRA_DEVICE_COM_ID = "deviceComId";

    private static final String EVENT_EXTRA_DEVICE_TYPE = "device_type";

    static final String EVENT_EXTRA_SESSION_ID = "session_id";

    private static final String EXTRA_SURFACE_WIDTH = "surface_width";

    private static final String EXTRA_SURFACE_HEIGHT = "surface_height";

    private static final String EXTRA_SURFACE_TYPE = "surface_type";

    /**
     * elapsedRealtime at the accepted onAnswer; the answer-cost and first-audio cost reports
     * subtract it.
     */
    private long mAnswerTime;

    private HwCallSession mCallSession;

    /**
     * Last state passed to setState or copied in updateCallSession; playRingTone,
     * updateEncoderParam and the call-conflict event read it.
     */
    private int mCallSessionState;

    private CaasTrace mCaasTrace;

    /**
     * Telecom cause computed lazily by handleDisconnectCause, handed to doOnDisconnected and
     * cleared there; startTone recomputes it before every tone.
     */
    private DisconnectCause mDisconnectCause;

    /**
     * mIsTonePlaying, mTonePlayer and mToneTypeTag track the single end-of-call tone; onDisconnect
     * reads them to choose between ending the session and only stopping the tone.
     */
    private volatile boolean mIsTonePlaying;

    private Context mContext;

    private CaasVoipConnectionService mCaasService;

    /**
     * mCachedDecOverTime, mDecOverTimeInSharing, mLastDecOverTime, mLastReportDecOverTime,
     * mLastReportTimestamp, mSharingTime, mRemoteDisconnectedTime and mLastDisconnectTime are the
     * running state of correctDecOverTime in the QoS listener.
     */
    private long mCachedDecOverTime;

    private TonePlayer mCallWaitingTonePlayer;

    /**
     * Latest local capture width, height and frame rate, refreshed by mLocalVideoListener and
     * mCallback except during screen sharing; getLocalVideoStatus returns it and may return null
     * before the first update.
     */
    private ILocalVideoStatus.LocalVideoStatus mCurrentLocalVideoStatus;

    private long mDecOverTimeInSharing;

    /**
     * Makes the answer-cost report (cost type 4) happen once, whichever of doOnActive and
     * notifyRemoteVideoDrawStart reaches it first.
     */
    private boolean mHasReportedAnswerCost;

    private HiCallVideoProvider mHiCallVideoProvider;

    private boolean mIsAudioMute;

    /**
     * True from the first doOnActive until doOnDisconnected; gates first-activation work, the
     * media effect notice in disableLocalVideo and the temperature report.
     */
    private boolean mIsCallHasActived;

    private boolean mIsCallWaitingTonePlaying;

    /**
     * True between the first setupLocalVideo and closeCamera; gates one-time camera setup and
     * makes closeCamera do nothing when no camera was opened.
     */
    private boolean mIsCameraOpened;

    /**
     * Set once DMSDP discovery starts in startFindDevice; only then do the cancel, downgrade, mute
     * and teardown paths touch the DMSDP projection or device.
     */
    private boolean mIsDmsdpInitialated = false;

    /**
     * Pending choice from setIsEnableLocalVideo, applied to the session and reset to null by
     * updateCallSession; null means nothing pending.
     */
    private Boolean mIsEnableLocalVideo;

    private boolean mIsLocalCameraConnected = false;

    /**
     * Lets the data-saving continue event place the call only once.
     */
    private boolean mIsPlaceCall;

    /**
     * Peer camera state as last reported by custom command 10002; starts false and feeds the
     * decode-overtime correction and the video report.
     */
    private boolean mIsRemoteCameraConnected = false;

    /**
     * False until the UI reports the call added; before that, transfer control results are queued
     * instead of sent.
     */
    private boolean mIsUICallAdded;

    /**
     * User choice from the switch-camera event; null means no choice yet, and false blocks
     * setupLocalVideo in two-party calls.
     */
    private Boolean mIsUserEnableLocalCamera;

    /**
     * True while the user is in the room, set by onSetupRemoteSurface or handleJoinState and
     * cleared by onLeaveRoom; setDisplaySurface binds a surface to the session only while true.
     */
    private boolean mIsUserJoin = false;

    private long mLastDecOverTime;

    private long mLastDisconnectTime;

    private long mLastReportDecOverTime;

    private long mLastReportTimestamp;

    /**
     * Local window flags from UI window events; null before any event, and the is-small helpers
     * read null as false.
     */
    private Boolean mLocalDisplayIsSmallWindow;

    private Boolean mLocalPreviewIsSmallWindow;

    private Surface mLocalSurface;

    private INearDeviceService mNearDeviceService;

    private PowerManager.WakeLock mPartialWakeLock;

    private PlaceCaller mPlaceCaller;

    private long mRemoteDisconnectedTime;

    /**
     * Remote small-window flag and encoder hint from onRemoteWindowStateChanged;
     * getSmallWindowEncoderParam returns the hint.
     */
    private Boolean mRemoteIsSmallWindow;

    /**
     * Remote render surface kept until the session can take it; doOnDisconnected drops the
     * reference.
     */
    private Surface mRemoteSurface;

    private long mSharingTime;

    private VideoEncoderParam mSmallWindowVideoParam;

    /**
     * Created on the first remote window change; notifyCallEndEvent closes and reports its
     * intervals.
     */
    private SmallWndStatistic mSmallWndStatistic;

    private TonePlayer mTonePlayer;

    /**
     * Camera id that checkCameraId pushes to the capture API; changed by setSwitchCameraId, fold
     * checks, car camera selection and the phone-mode event.
     */
    private String mCameraId = DEFAULT_CAMERA_ID;

    /**
     * -1 means no third-party app mode; 0 makes getInitiateCallIntent ask for FIX_LANDSCAPE
     * display, and any value but -1 blocks DMSDP discovery and resets the capture call type on
     * disconnect.
     */
    private int mThirdPartyAppMode = -1;

    /**
     * -1 means not a third-party call; any other value adds third-party caller info to the
     * initiate intent, and 1 also makes isSetupLocalVideoIgnore skip local video.
     */
    private int mThirdPartyCallType = -1;

    /**
     * Set by setConnectionDisplayType; the FIX_LANDSCAPE ordinal forces fit render mode in
     * onSetupRemoteSurface.
     */
    private int mConnectionDisplayType = -1;

    private int mRemoteCodingDirection = 0;

    /**
     * Video state requested for the call; feeds statistics, beta notices, window events before a
     * session exists and the car checks.
     */
    private int mRequestVideoState = VideoProfile.STATE_AUDIO_ONLY;

    /**
     * Tone type now playing, -1 when none; startTone drops a repeated request for the same type.
     */
    private volatile int mToneTypeTag = -1;

    private final Object mCallWaitingToneLock = new Object();

    private boolean mIsEmergencyCall = false;

    /**
     * Set by setIsMultiParty or when updateCallSession adopts a multi-party session;
     * updateCallSession never sets it back to false.
     */
    private boolean mIsMultiParty = false;

    /**
     * Filtered device JSON strings from the last discovery callback; only its size is read here,
     * and the transfer service gets the list on each migration state change.
     */
    private List<String> mDiscoveredDevices = new ArrayList<>();

    /**
     * Remote surface and video sizes and the surface type, -1 until reported;
     * resetRemoteRenderMode waits until both heights are known.
     */
    private int mRemoteSurfaceWidth = -1;

    private int mRemoteSurfaceHeight = -1;

    private int mSurfaceType = -1;

    private int mRemoteVideoWidth = -1;

    private int mRemoteVideoHeight = -1;

    /**
     * Render mode last given to the provider, -1 before onSetupRemoteSurface;
     * resetRemoteRenderMode compares with it to avoid repeated switches.
     */
    private int mRemoteRenderMode = -1;

    /**
     * Blocks a second onAnswer; also set when this device hands an unanswered incoming call over
     * as transfer source.
     */
    private boolean mIsAnswered = false;

    /**
     * Fixed 960x540 at 15 fps hint sent with every local window-state notification.
     */
    private final VideoEncoderParam mExpectSmallWindowEncoderParam = new VideoEncoderParam(
            960, 540, 15, 1);

    /**
     * True once a car virtual camera replaced the phone camera; stops checkCameraId from
     * overriding it, and closeCamera or leaving car cast mode clears it.
     */
    private boolean mIsUsedCarCamera = false;

    /**
     * Fallback for getDeviceType while no session is attached.
     */
    private int mDeviceType = DeviceTypeEnum.UNKNOWN.value();

    /**
     * Set by a call conflict or block from the session; the disconnect path then plays busy tone
     * 0, and a pending call plays the call-waiting tone instead of ringback.
     */
    private boolean mHasRejected = false;

    /**
     * No-audio time per party call id, or "twoParty" in a two-party call, built by
     * onRemoteAudioStats.
     */
    private Map<String, Integer> mNoStreamTime = new ConcurrentHashMap<>();

    /**
     * Main-looper handler; doOnDisconnected removes all its messages, so a ringback or draw-start
     * message queued before teardown never runs after it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d("CaasVoipConnection", "current case is:" + msg.what);
            switch (msg.what) {
                case 10: {
                    // Posted by processPendingStatus and playRingTone; removed when the call goes
                    // active, a conflict arrives, the remote waits, the user hangs up or the call
                    // disconnects.
                    setRingbackRequested(true);
                    break;
                }
                case 14: {
                    // msg.obj is the bundle with callId built by notifyRemoteVideoDrawStart.
                    Bundle bundle = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
                    sendConnectionEvent("remoteVideoDrawStart", bundle);
                    if (mConnectionShareHelper.getIsScreenSharing()) {
                        Log.d("CaasVoipConnection", "No update local resolution when screen sharing");
                        break;
                    }
                    // The local resolution refresh runs on mThreadHandler, on the looper given to
                    // the constructor, through mCallback.
                    mThreadHandler.sendEmptyMessage(1);
                    break;
                }
                default:
                    Log.w("CaasVoipConnection", "handleMessage, invalid message: " + msg.what);
            }
        }
    };

    /**
     * CallManager reports state changes for every session; only the one whose session id matches
     * mCallSession is handled. Registered in init, removed in onDisconnected.
     */
    private final CallManager.ICallStateListener mCallStateListener = new CallManager.ICallStateListener() {
        @Override
        public void onCallStateChanged(int newCallSessionState, HwCallSession newCallSession) {
            Log.i("CaasVoipConnection", "onStateChanged: " + HwCallSession.stateToString(newCallSessionState));
            if (newCallSession == null || mCallSession == null) {
                Log.e("CaasVoipConnection", "onCallStateChanged callSession is null");
                return;
            }
            if (mCallSession.getSessionId() != newCallSession.getSessionId()) {
                Log.i("CaasVoipConnection", "onStateChanged - id is no same.");
                return;
            }

            // The transfer service hears of the new state before updateState, which ignores a
            // state equal to the stored one.
            CallTransferServiceImpl.onHiCallStateChanged(newCallSession);
            updateState(newCallSessionState);
            // On state 7, which setState routes to disconnected handling, a multi-party call also
            // hands its encrypted room id to MultiPartyCallService.
            if (newCallSessionState == 7 && newCallSession.isMultiParty()) {
                MultiPartyCallService.getInstance().onNotifyRoomId(newCallSession.getSessionId(),
                        EncryptUtil.encrypt(newCallSession.getRoomId()));
            }
        }
    };

    /**
     * Call-detail callbacks from CallManager; most compare the session with mCallSession by
     * reference, so callbacks for a replaced session object are ignored.
     */
    private final CallManager.ICallDetailsChangeListener mCallDetailsChangeListener =
            new CallManager.ICallDetailsChangeListener() {
                @Override
                public void onCallTypeChanged(int newCallType, HwCallSession session) {
                    if (mCallSession != session) {
                        return;
                    }
                    // Type 0 downgrades to audio: the provider gets an audio-only modify response,
                    // the camera closes with DOWN_TO_VOICE, any DMSDP projection ends and the
                    // decision client hears no transfer; any other type becomes bidirectional
                    // video with a one-shot tone.
                    if (newCallType == 0) {
                        Log.i("CaasVoipConnection", "onCallTypeChanged - setRequestVideoState.STATE_AUDIO_ONLY");
                        if (mHiCallVideoProvider != null) {
                            VideoProfile videoProfile = new VideoProfile(VideoProfile.STATE_AUDIO_ONLY,
                                    VideoProfile.QUALITY_DEFAULT);
                            mHiCallVideoProvider.receiveSessionModifyResponse(1, videoProfile, videoProfile);
                        }
                        setVideoState(VideoProfile.STATE_AUDIO_ONLY);
                        Log.d("CaasVoipConnection", "disableLocalVideo:video to audio only.");
                        disableLocalVideo(LocalVideoDisableType.DOWN_TO_VOICE);
                        if (mIsDmsdpInitialated && mNearDeviceService != null) {
                            mNearDeviceService.endDmsdpProjection();
                        }
                        DecisionClient.notifyTransferEvent(false);
                    } else {
                        setVideoState(VideoProfile.STATE_BIDIRECTIONAL);
                        startToneForCallTypeChangeToVideo();
                    }
                    // Each type change, in either direction, leaves a trace point carrying the new
                    // type.
                    CaasTraceManager.getInstance().point(mCaasTrace, CaasTracePoint.build(
                            CaasTracePoint.TypeEnum.NORMAL, "callTypeChange").setFuncName(
                            "CaasVoipConnection#onCallTypeChanged").putValue("newCallType", newCallType));
                }

                // Forwards the peer's display type to the UI as the change-display-type event;
                // ignored without a video provider.
                @Override
                public void onRemoteDisplayModeChanged(HwCallSession session) {
                    if (session == null || mHiCallVideoProvider == null
                            || mCallSession != session) {
                        Log.e("CaasVoipConnection", "call session invalid");
                        return;
                    }
                    Log.i("CaasVoipConnection", "onRemoteDisplayModeChanged");
                    Bundle bundle = new Bundle();
                    bundle.putInt("remote_display_type", session.getRemoteDisplayType());
                    sendConnectionEvent("huawei.telephony.event.EVENT_CHANGE_DISPLAYTYPE", bundle);
                }

                // Runs when the remote stream can be rendered: marks the user joined, tells the UI
                // the peer device type, picks the render mode, then binds the stored remote
                // surface.
                @Override
                public void onSetupRemoteSurface(HwCallSession hwCallSession) {
                    if (hwCallSession == null) {
                        Log.e("CaasVoipConnection", "onSetupRemoteSurface hwCallSession is null");
                        return;
                    }
                    if (mHiCallVideoProvider == null) {
                        return;
                    }
                    Log.i("CaasVoipConnection", "onSetupRemoteSurface - hwCallSession =" + hwCallSession);
                    mIsUserJoin = true;
                    Bundle bundle = new Bundle();
                    int deviceTypeNumber = hwCallSession.getDeviceType() != null
                            ? hwCallSession.getDeviceType().value() : DeviceTypeEnum.UNKNOWN.value();
                    bundle.putInt("device_type", deviceTypeNumber);
                    sendConnectionEvent("huawei.telephony.event.EVENT_UPDATE_CALLINFO", bundle);
                    // Fit mode for TV, TV app, camera and doorbell peers, car cast mode or a
                    // fixed-landscape connection. Otherwise crop, or mode 3 on a tablet with an
                    // old rotating handset peer and super resolution, in which case the session is
                    // still told 2.
                    if ((hwCallSession.getDeviceType() == DeviceTypeEnum.TV) || CompatibleUtil.isHiCarCastMode()
                            || (hwCallSession.getDeviceType() == DeviceTypeEnum.TV_APP)
                            || (mConnectionDisplayType == DisplayTypeEnum.FIX_LANDSCAPE.ordinal())
                            || (hwCallSession.getDeviceType() == DeviceTypeEnum.HQ_CAMERA)
                            || (hwCallSession.getDeviceType() == DeviceTypeEnum.HQ_DOOR_BELL)) {
                        mHiCallVideoProvider.setDisplayMode(1);
                        hwCallSession.setRemoteRenderMode(1);
                        mRemoteRenderMode = 1;
                    } else {
                        mRemoteRenderMode = DeviceManager.isTablet() && isOldDeviceType(hwCallSession)
                                && isSupportSuperRes() ? 3 : 2;

                        mHiCallVideoProvider.setDisplayMode(mRemoteRenderMode);
                        hwCallSession.setRemoteRenderMode(2);
                    }
                    // mRemoteSurface may still be null here; since mIsUserJoin is now true,
                    // setDisplaySurface binds a later surface directly.
                    hwCallSession.setRemoteVideo(mRemoteSurface);
                }

                // Stores the remote window state and encoder hint and recomputes capture, which
                // only drops to 15 fps when the local preview is small too; the statistic tracks
                // remote small-window time.
                @Override
                public void onRemoteWindowStateChanged(HwCallSession session, boolean isSmallWindow,
                        VideoEncoderParam encoderParam) {
                    mRemoteIsSmallWindow = isSmallWindow;
                    mSmallWindowVideoParam = encoderParam;
                    updateCaptureParamByWindowState();
                    if (mSmallWndStatistic == null) {
                        mSmallWndStatistic = new SmallWndStatistic();
                    }
                    mSmallWndStatistic.updateRmtWndTime(isSmallWindow);
                }

                // Always passes null to HwCallApi.setLocalVideo; local video goes through
                // mMediaCaptureAPI in setupLocalVideo instead.
                @Override
                public void onSetupLocalSurface() {
                    Log.d("CaasVoipConnection", "onSetupLocalSurface null for rtc interface of external inputData.");

                    HwCallApi.setLocalVideo(null);
                }

                @Override
                public void onTerminated(int disCause) {
                }

                @Override
                public void onStartPreview(int mediaType) {
                }

                @Override
                public void onJoinRoom(String roomId, String xSessionId, int errorCode, String errMessage) {
                    // no need to do anything
                }

                @Override
                public void onEnableLocalVideo(boolean disable, int type, String errMessage) {
                    // no need to do anything
                }

                @Override
                public void onLeaveRoom(String roomId, String xSessionId, int errorCode, String errMessage) {
                    // Clearing the flag makes setDisplaySurface only store new surfaces until the
                    // user joins again.
                    mIsUserJoin = false;
                }

                @Override
                public void onMultiPartyListChanged(int changedTerminalType, List<HwCallSession> sessions) {

                }

                // SDK call events for this session object only; unknown event names are ignored.
                @Override
                public void onCallEvent(HwCallSession hwCallSession, String event, Bundle extras) {
                    if (hwCallSession == null || mCallSession != hwCallSession || TextUtils.isEmpty(event)) {
                        Log.e("CaasVoipConnection", "call session invalid");
                        return;
                    }
                    Log.i("CaasVoipConnection", "onCallEvent: " + event);
                    switch (event) {
                        case "com.huawei.caas.event.EVENT_ON_ANSWER": {
                            // Pushes the stored local camera state to the peer;
                            // onCameraConnectivityChanged sends it only once the session is in
                            // state 5.
                            onCameraConnectivityChanged(mIsLocalCameraConnected);
                            break;
                        }
                        case "com.huawei.caas.event.EVENT_CALL_CONFLICT": {
                            // A conflict marks the call rejected; while still pending (state 1) it
                            // also drops queued ringback and reports remote call waiting to the
                            // UI.
                            mHasRejected = true;
                            if (mCallSessionState == 1) {
                                mHandler.removeMessages(10);
                                sendConnectionToApplicationWithType("REMOTE_CALL_WAITING");
                            }
                            break;
                        }
                        case "com.huawei.caas.event.EVENT_CALL_BLOCKED": {
                            // A blocked call only marks the rejection, so the disconnect path
                            // plays the busy tone.
                            mHasRejected = true;
                            break;
                        }
                        case "com.huawei.caas.event.EVENT_REMOTE_PROJECTION_STATE_CHANGED": {
                            processRemoteProjectionStateChanged(extras);
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onInitiatorShareVideoStatusChanged(HwCallSession session) {
                    mConnectionShareHelper.onInitiatorShareVideoStatusChanged(session);
                }

                @Override
                public void onSwitchLargeStream(int streamIndex, HwCallSession session) {
                    //no need to do anything
                }

                // Only the two-party peer's own communication id counts; the flag goes to the UI
                // under remote_video_is_enable exactly as received.
                @Override
                public void onUserEnableLocalVideo(String userId, boolean disable) {
                    if (userId == null || mCallSession == null
                            || !userId.equals(mCallSession.getCommunicationId())) {
                        return;
                    }
                    Bundle extras = new Bundle();
                    extras.putBoolean("remote_video_is_enable", disable);
                    sendConnectionEvent("remote_enable_video", extras);
                }

                // Plays tone type 6 on a TonePlayer that no field keeps, so none of the stop paths
                // here reach it; an IOException only logs.
                private void startToneForCallTypeChangeToVideo() {
                    try {
                        TonePlayer tonePlayer = new TonePlayer();
                        tonePlayer.startTone(mContext, 6, () -> Log.i("CaasVoipConnection",
                                "startToneForCallTypeChangeToVideo onCompletion"));
                    } catch (IOException e) {
                        Log.e("CaasVoipConnection", "startToneForCallTypeChangeToVideo io exception");
                    }
                }

                // Bundle.getInt returns 0 for a missing key, so extras without the state forward
                // 0; only negative states are dropped.
                private void processRemoteProjectionStateChanged(Bundle extras) {
                    if (extras == null) {
                        return;
                    }

                    int remoteProjectionState =
                            extras.getInt("remote_projection_state");
                    Log.i("CaasVoipConnection", "onRemoteProjectionStateChanged: " + remoteProjectionState);
                    if (remoteProjectionState < 0) {
                        return;
                    }

                    Bundle newExtras = new Bundle();
                    newExtras.putInt("remote_projection_state", remoteProjectionState);
                    sendConnectionEvent("huawei.telephony.event.REMOTE_PROJECTION_STATE_CHANGE", newExtras);
                }
            };

    /**
     * Each stats callback also passes its raw stats here after reporting.
     */
    private final QosExceptionDetect mQosExceptionDetect = new QosExceptionDetect();

    /**
     * QoS statistics callbacks, added to CallManager each time the call enters state 5 or 9 and
     * removed in onDisconnected. Each mirrors its stats to the UI and reports them with a
     * per-stream sub-id: 0 local audio, 1 remote audio, 2 local video, 3 remote video.
     */
    private final IQosStateEventHandler mIQosStateEventListener = new IQosStateEventHandler() {

        // Frame-rate adaptation state: subFrame is the smoothed gap between capture and send rate,
        // lastTime when the current over-gap window opened (0 when none), lastUpdateTime the last
        // adaptation attempt.
        private int subFrame = 0;
        private long lastTime = 0;
        private long lastUpdateTime = 0;

        // Turns the engine's decode-overtime counter into a non-decreasing total: counter resets
        // are absorbed into mCachedDecOverTime, growth while receiving a screen share is swapped
        // for the share's wall time, and peer camera outage time is subtracted. Example without
        // sharing or outage: last 400, new 100 gives diff -300, the cache becomes 400 and 400 is
        // repeated; a next counter of 250 yields 400 + 250 = 650.
        private long correctDecOverTime(long decOverTime) {
            long now = SystemClock.elapsedRealtime();
            if (mLastReportTimestamp == 0) {
                mLastReportTimestamp = now;
            }

            // While the peer camera stays disconnected, each report adds the time since the mark
            // and moves the mark forward, so reconnect only adds the remainder.
            if (!mIsRemoteCameraConnected && mLastDisconnectTime != 0) {
                mRemoteDisconnectedTime += now - mLastDisconnectTime;
                mLastDisconnectTime = now;
            }

            long diff = decOverTime - mLastDecOverTime;
            // Only a share receiver accumulates: positive counter growth into
            // mDecOverTimeInSharing and time since the last report into mSharingTime.
            if (mConnectionShareHelper != null && mConnectionShareHelper.getIsScreenSharing()
                    && mConnectionShareHelper.getScreenShareRole() == ConnectionShareHelper.ScreenShareRole.SHARE_RECEIVER) {
                mDecOverTimeInSharing += (diff > 0) ? diff : 0;
                mSharingTime += now - mLastReportTimestamp;
            }

            // A smaller counter means it restarted; the previous total moves into the cache.
            if (diff < 0) {
                mCachedDecOverTime += mLastDecOverTime;
            }

            // A counter that did not grow repeats the last reported value.
            long correctedDecOverTime = mLastReportDecOverTime;
            if (decOverTime > mLastDecOverTime) {
                correctedDecOverTime =
                        mCachedDecOverTime + decOverTime - mDecOverTimeInSharing + mSharingTime
                                - mRemoteDisconnectedTime;
            }

            // Keeps each report at or above the previous one, even after the subtractions.
            if (correctedDecOverTime < mLastReportDecOverTime) {
                correctedDecOverTime = mLastReportDecOverTime;
            }

            mLastReportTimestamp = now;
            mLastDecOverTime = decOverTime;
            mLastReportDecOverTime = correctedDecOverTime;
            return correctedDecOverTime;
        }

        // Returns the capture rate to apply, or 0 for no change. A gap above 2 frames opens a
        // window on its first sample, later samples smooth it as ceil((2*old+gap)/3), and after
        // 5000 ms the rate drops by that gap, not below 10. A gap of 2 or less closes the window
        // and raises the rate by 1, up to 30. Example: capture 30, send 20 opens with gap 10; send
        // 22 gives ceil(28/3)=10; after 5 s the result is 20.
        private int getUpdateCaptureFps(long curTime, int cfps, int fps) {
            if (HwLogUtil.DEBUG) {
                Log.i("CaasVoipConnection", "captureFrameRate: " + cfps + ", sendFrameRate: " + fps);
            }

            int frameGap = cfps - fps;
            if (frameGap > 2) {
                if (lastTime == 0) {
                    lastTime = curTime;
                    subFrame = frameGap;
                    return 0;
                }

                subFrame = (int) Math.ceil((2 * subFrame + frameGap) / 3.0);
                if ((curTime - lastTime) < 5000) {
                    return 0;
                }

                lastTime = 0;
                int newFrameRate = cfps - subFrame;
                return newFrameRate < 10 ? 10 : newFrameRate;
            } else {
                lastTime = 0;
                int newFrameRate = cfps + 1;
                return newFrameRate > 30 ? 30 : newFrameRate;
            }
        }

        // Copies the engine's remote video stats field by field into a parcelable; callId is the
        // party call id in a multi-party call, else null.
        private ParcelRemoteVideoStats makeRemoteVideoStats(
                IRtxEngineEventHandler.RemoteVideoStats stats, String userId) {
            ParcelRemoteVideoStats rtnStats = new ParcelRemoteVideoStats();
            rtnStats.setCallId(userId);
            rtnStats.setDecbps(stats.decbps);
            rtnStats.setDecCodecType(stats.decCodecType);
            rtnStats.setDecErrorCnt(stats.decErrorCnt);
            rtnStats.setDecOverTime(stats.decOverTime);
            rtnStats.setDecOverTimeCnt(stats.decOverTimeCnt);
            rtnStats.setDelay(stats.delay);
            rtnStats.setDownlinkJitter(stats.downlinkJitter);
            rtnStats.setDownlinkLossRate(stats.downlinkLossRate);
            rtnStats.setDownlinkNotRecvData(stats.downlinkNotRecvData);
            rtnStats.setDownlinkRssi(stats.downlinkRssi);
            rtnStats.setHeight(stats.height);
            rtnStats.setIsSenderStat(stats.isSenderStat);
            rtnStats.setjBCurrentDepth(stats.jBCurrentDepth);
            rtnStats.setJitter(stats.jitter);
            rtnStats.setMeanDecodeDelay(stats.meanDecodeDelay);

            rtnStats.setRcvFirFrameCount(stats.rcvFirFrameCount);
            rtnStats.setRcvFirRequestCount(stats.rcvFirRequestCount);
            rtnStats.setRecoveryFrameByLtr(stats.recoveryFrameByLtr);
            rtnStats.setRecvBitRate(stats.recvBitRate);
            rtnStats.setRecvCodecType(stats.recvCodecType);
            rtnStats.setRecvFramRate(stats.recvFramRate);
            rtnStats.setRedundanceRate(stats.redundanceRate);
            rtnStats.setRedundanceUtilization(stats.redundanceUtilization);
            rtnStats.setStreamId(stats.mStreamId);
            rtnStats.setSuggestShift(stats.suggestShift);
            rtnStats.setsVMosScore(stats.sVMosScore);
            rtnStats.setTmmbr(stats.tmmbr);

            rtnStats.setUplinkJitter(stats.uplinkJitter);
            rtnStats.setUplinkLossRate(stats.uplinkLossRate);
            rtnStats.setUplinkNotRecvData(stats.uplinkNotRecvData);
            rtnStats.setUplinkRssi(stats.uplinkRssi);
            rtnStats.setUserId(stats.userId);
            rtnStats.setVideoLossRate(stats.videoLossRate);
            rtnStats.setWidth(stats.width);

            return rtnStats;
        }

        // Fills rtnStats in place from the engine's remote audio stats and tags it with the call
        // id.
        private void setParcelRemoteAudioStats(ParcelRemoteAudioStats rtnStats, String userId,
                IRtxEngineEventHandler.RemoteAudioStats stats) {
            rtnStats.setCallId(userId);
            rtnStats.setAudioLossRate(stats.audioLossRate);
            rtnStats.setDelay(stats.delay);
            rtnStats.setDownMeanNoiseLevel(stats.downMeanNoiseLevel);
            rtnStats.setDownMeanSpeechLevel(stats.downMeanSpeechLevel);
            rtnStats.setJitter(stats.jitter);
            rtnStats.setMos(stats.mos);

            rtnStats.setRecvBitRate(stats.recvBitRate);
            rtnStats.setRecvBufLength(stats.recvBufLength);
            rtnStats.setRecvMeanNoiseLevel(stats.recvMeanNoiseLevel);
            rtnStats.setRecvMeanSpeechLevel(stats.recvMeanSpeechLevel);
            rtnStats.setRedudancyDepth(stats.redudancyDepth);
            rtnStats.setRtpLoss(stats.RtpLoss);
            rtnStats.setRtpLoss10Cnt(stats.RtpLoss10Cnt);
            rtnStats.setTotalLoss(stats.totalLoss);
            rtnStats.setUserId(stats.mUserId);

            rtnStats.setPacketsReceived(stats.packetsReceived);
            rtnStats.setPlcCount(stats.plcCount);
            rtnStats.setPlayerDeltaTime(stats.playerDeltaTime);
            rtnStats.setFreezeCount(stats.freezeCount);
            rtnStats.setFreezeTimes(stats.freezeTimes);
        }

        // Adapts capture frame rate to the measured send rate. Skips when disabled by property,
        // when a stream restart would be needed, in multi-party calls, or within 1000 ms of the
        // last attempt; the timestamp moves before the capture query, so a failed attempt also
        // waits a full second.
        private void updateVideoCaptureParam(int fps) {
            if (IS_CLOSE_CAPTURE_ADJUST) {
                return;
            }

            if (isRestartStreamForFps()) {
                return;
            }

            if (isMultiParty()) {
                return;
            }

            long curTime = SystemClock.elapsedRealtime();
            if ((curTime - lastUpdateTime) < 1000) {
                return;
            }

            lastUpdateTime = curTime;
            try {
                if (MediaCaptureAdapter.getInstance() == null) {
                    return;
                }
                CaptureParam captureParam = MediaCaptureAdapter.getInstance().getCaptureParam();
                int cfps = captureParam.getFrameRate();
                // A rate of 0 or less means capture reports no usable rate yet.
                if (cfps <= 0) {
                    return;
                }

                int newfps = getUpdateCaptureFps(curTime, cfps, fps);
                if (newfps == 0) {
                    return;
                }

                // Only a real change reaches the connection manager, with argument 2.
                if (newfps != cfps) {
                    captureParam.setFrameRate(newfps);
                    CaasVoipConnectionManager.getInstance()
                            .updateCaptureParam(captureParam, 2);
                }
            } catch (MediaCaptureException e) {
                Log.w("CaasVoipConnection", "updateVideoCaptureParam fail.");
            }
        }

        // Resolves the sender's party call id in a multi-party call, sends the stats to the UI,
        // then adds window state, call role, corrected decode overtime, rtn user ids and peer
        // camera state to the same bundle for the remote-video report.
        @Override
        public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats stats) {
            String callId = null;
            if (mCallSession instanceof MultiPartyCallSession && mCallSession.isMultiParty()) {
                String comId = stats.userId;
                CallPartyInfo partyInfo = ((MultiPartyCallSession) mCallSession).getCallPartyByComId(
                        comId);
                if (partyInfo != null) {
                    callId = partyInfo.getCallId();
                }
            }
            ParcelRemoteVideoStats info = makeRemoteVideoStats(stats, callId);
            Bundle bundle = new Bundle();
            bundle.putParcelable("remoteVideoStatusChange", info);
            sendConnectionEvent("remoteVideoStatusChange", bundle);
            if (isSmallWindowForLocalDisplay()) {
                bundle.putString("windowStatus", "1"); // 小窗为1
            } else {
                bundle.putString("windowStatus", "0"); // 非小窗为0
            }
            bundle.putInt("callRole", getCallRole());
            bundle.putLong("decOverTime600", correctDecOverTime(stats.decOverTime));
            bundle.putInt("decOverTimeCnt600", stats.decOverTimeCnt);

            addRtnUserIdList(bundle);
            bundle.putString("cameraState", (mIsRemoteCameraConnected) ? "1" : "0");
            EventEntity entity = new EventEntity(153, 1014, 3, "", bundle);
            EventReporter.getInstance().report(2, entity);

            // Beta builds also send the stats with room id and decrypted local com id to
            // mGpService.
            if (mIsBeta) {
                Bundle betaBundle = new Bundle();
                betaBundle.putParcelable("remoteVideoStatus", info);
                betaBundle.putString("roomID", mCallSession.getRoomId());
                betaBundle.putString("comID", CaasSecurityManager.decrypt(
                        SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext())));
                betaBundle.putString("platform", com.huawei.caas.common.utils.CompatibleUtil.getPlatform());

                mGpService.sendData("remoteVideoStatus", betaBundle, true);
            }
            mQosExceptionDetect.detectRemoteVideoStats(stats);

            if (HwLogUtil.DEBUG) {
                Log.i("CaasVoipConnection", "onRemoteVideoStats: " + stats);
            }
        }

        // Stats from a multi-party party that cannot be matched are dropped before anything is
        // reported. A loss rate of 100 adds 500 to the no-stream time and any other rate resets
        // it: reports at 100, 100, 100, 20 give 500, 1000, 1500, 0.
        @Override
        public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats stats) {
            String callId = "twoParty";
            if (mCallSession instanceof MultiPartyCallSession && mCallSession.isMultiParty()) {
                String comId = stats.mUserId;
                CallPartyInfo partyInfo = ((MultiPartyCallSession) mCallSession).getCallPartyByComId(
                        comId);
                if (partyInfo == null) {
                    return;
                }
                callId = partyInfo.getCallId();
            }
            if (stats.audioLossRate == 100) {
                if (!mNoStreamTime.containsKey(callId)) {
                    mNoStreamTime.put(callId, 500);
                } else {
                    mNoStreamTime.put(callId, mNoStreamTime.get(callId) + 500);
                }
            } else {
                mNoStreamTime.put(callId, 0);
            }
            ParcelRemoteAudioStats info = new ParcelRemoteAudioStats();
            setParcelRemoteAudioStats(info, callId, stats);
            Bundle bundle = new Bundle();
            bundle.putInt("callRole", getCallRole());
            addRtnUserIdList(bundle);
            bundle.putParcelable("remoteAudioStatusChange", info);
            bundle.putInt("noStreamTime", mNoStreamTime.get(callId));
            sendConnectionEvent("remoteAudioStatusChange", bundle);
            EventEntity entity = new EventEntity(153, 1014, 1, "", bundle);
            EventReporter.getInstance().report(2, entity);
            mQosExceptionDetect.detectRemoteAudioStats(stats);
        }

        // Mirrors local video stats to the UI, feeds the send frame rate into
        // updateVideoCaptureParam, then adds remote window, screen and local camera state for the
        // report.
        @Override
        public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats stats) {
            ParcelLocalVideoStats info = new ParcelLocalVideoStats();
            info.setCapOvertimeCnt(stats.capOvertimeCnt);
            info.setDelay(stats.delay);
            info.setEncBitRate(stats.encBitRate);
            info.setEncCodecType(stats.encCodecType);

            info.setHeight(stats.height);
            info.setJitter(stats.jitter);
            info.setMeanEncodeDelay(stats.meanEncodeDelay);
            info.setNackBytesRate(stats.nackBytesRate);
            info.setOutCapFrames(stats.outCapFrames);

            info.setRedBytesRatio(stats.redBytesRatio);
            info.setSendBitRate(stats.sendBitRate);
            info.setSendCodecType(stats.sendCodecType);
            info.setSendFirFrameCount(stats.sendFirFrameCount);
            info.setSendFirRequestCount(stats.sendFirRequestCount);

            info.setSendFramRate(stats.sendFramRate);
            info.setStreamId(stats.mStreamId);
            info.setVideoLossRate(stats.videoLossRate);
            info.setWidth(stats.width);
            info.setLowBwModemStatus(stats.lowBwModemStatus);

            Bundle temp = new Bundle();
            temp.putParcelable("localVideoStatusChange", info);
            sendConnectionEvent("localVideoStatusChange", temp);
            updateVideoCaptureParam(stats.sendFramRate);
            if (isSmallWindowForRemote()) {
                temp.putString("windowStatus", "1"); // 小窗为1
            } else {
                temp.putString("windowStatus", "0"); // 非小窗为0
            }
            // PowerManager.isInteractive decides the screen flag: "0" when on, "1" when off.
            if (isScreenOn()) {
                temp.putString("localScreenOffState", "0");  // 亮屏为0
            } else {
                temp.putString("localScreenOffState", "1");  // 灭屏为1
            }
            temp.putInt("callRole", getCallRole());
            temp.putString("cameraState", (mIsLocalCameraConnected) ? "1" : "0");

            addRtnUserIdList(temp);
            EventEntity entity =
                    new EventEntity(153, 1014, 2, "", temp);
            EventReporter.getInstance().report(2, entity);

            if (mIsBeta) {
                Bundle betaBundle = new Bundle();
                betaBundle.putParcelable("localVideoStatus", info);
                betaBundle.putString("roomID", mCallSession.getRoomId());
                betaBundle.putString("comID", CaasSecurityManager.decrypt(
                        SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext())));
                betaBundle.putString("platform", com.huawei.caas.common.utils.CompatibleUtil.getPlatform());

                mGpService.sendData("localVideoStatus", betaBundle, true);
            }
            mQosExceptionDetect.detectLocalVideoStats(stats);
            if (HwLogUtil.DEBUG) {
                Log.i("CaasVoipConnection", "onLocalVideoStats :" + stats);
            }
        }

        // Mirrors local audio stats to the UI and reports them with call role and rtn user ids.
        @Override
        public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats stats) {
            ParcelLocalAudioStats info = new ParcelLocalAudioStats();
            info.setMos(stats.mos);
            info.setJitter(stats.jitter);
            info.setDelay(stats.delay);
            info.setAudioLossRate(stats.audioLossRate);
            info.setEncBitRate(stats.encBitRate);

            info.setSendBitRate(stats.sendBitRate);
            info.setUpMeanSpeechLevel(stats.upMeanSpeechLevel);
            info.setUpMeanNoiseLevel(stats.upMeanNoiseLevel);
            info.setSendMeanSpeechLevel(stats.sendMeanSpeechLevel);
            info.setSendMeanNoiseLevel(stats.sendMeanNoiseLevel);
            info.setPacketsSent(stats.packetsSent);
            info.setRecordDeltaTime(stats.recordDeltaTime);
            Bundle bundle = new Bundle();
            bundle.putInt("callRole", getCallRole());
            addRtnUserIdList(bundle);
            bundle.putParcelable("localAudioStatusChange", info);
            sendConnectionEvent("localAudioStatusChange", bundle);
            EventEntity entity = new EventEntity(153, 1014, 0, "", bundle);
            EventReporter.getInstance().report(2, entity);
            mQosExceptionDetect.detectLocalAudioStats(stats);
        }

        // Reports seven ints in fixed order: channel, Wi-Fi state and RSSI, cellular state and
        // RSRP, 0 when dual audio is on else 1, and 0 for a multi-party call else 1. The ArrayList
        // cast holds because the list is built as one.
        @Override
        public void onExtraStats(IRtxEngineEventHandler.ExtraStats data) {
            List<Integer> arBasicCallInfo = new ArrayList<>(7);
            arBasicCallInfo.add(data.channel);
            arBasicCallInfo.add(data.wifiState);
            arBasicCallInfo.add(data.wifiRssi);
            arBasicCallInfo.add(data.cellularState);
            arBasicCallInfo.add(data.cellularRsrp);
            arBasicCallInfo.add(data.dupAudioEnable ? 0 : 1);
            arBasicCallInfo.add(mCallSession != null && mCallSession.isMultiParty() ? 0 : 1);
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("basicCallInfoChange", (ArrayList<Integer>) arBasicCallInfo);
            EventEntity entity = new EventEntity(153, 1013, 0, "", bundle);
            EventReporter.getInstance().report(2, entity);
        }

        // First received audio on an incoming call reports cost type 6, the engine's timestamp
        // minus mAnswerTime.
        @Override
        public void onRecvFirstAudioData(String callId, long now) {
            if (mIsIncomingCall && mCallSession != null) {
                reportQostEvent(now - mAnswerTime, 6);
            }
        }

        // Updates the shared screen resolution and notifies MultiPartyCallService; callId stays
        // null unless a multi-party party matches the user id.
        @Override
        public void onRemoteResolutionChanged(String userId, int width, int height) {
            // update shared resolution
            mConnectionShareHelper.onRemoteResolutionChanged(width, height);

            HwCallSession session = getCallSession();
            boolean isMultiParty = session.isMultiParty();
            String callId = null;
            if (isMultiParty && session instanceof MultiPartyCallSession) {
                CallPartyInfo partyInfo =
                        ((MultiPartyCallSession) session).getCallPartyByComId(userId);
                if (partyInfo != null) {
                    callId = partyInfo.getCallId();
                }
            }
            MultiPartyCallService.getInstance().onRemoteResolutionChanged(callId);
        }
    };

    /**
     * Migration callbacks from CallMigrateManager; registered in init and removed in
     * onDisconnected.
     */
    private final CallMigrateManager.ICallMigrateEventListener mCallMigrateEventListener =
            new CallMigrateManager.ICallMigrateEventListener() {
                @Override
                public void onCallControlCmd(int cmdCode, HwCallSession hwCallSession) {
                }

                // Before EVENT_ON_CALL_ADDED marks the UI call added, results queue in
                // mStashedTransferControlActions; sendStashedTransferEvent later replays them in
                // order.
                @Override
                public void onCallControlStatus(int errorCode, HwCallSession hwCallSession) {
                    if (hwCallSession == null) {
                        Log.e("CaasVoipConnection", "onCallControlStatus hwCallSession is null.");
                        return;
                    }
                    Log.i("CaasVoipConnection", "onCallControlStatus " + errorCode);
                    if (!mIsUICallAdded) {
                        Log.i("CaasVoipConnection", "ui call not added, stash the actionType.");
                        mStashedTransferControlActions.add(errorCode);
                        return;
                    } else {
                        sendTransferControlEvent(errorCode);
                    }
                }

                @Override
                public void onCallMigrateInvite(HwCallSession hwCallSession) {
                }

                @Override
                public void onMigrateSessionChanged(int migrateState, HwCallSession hwCallSession) {
                }

                // Acts on the session's transfer state. State 4 with this device as destination
                // returns at once, skipping the closing CallTransferServiceImpl call; as source it
                // marks an unanswered incoming call answered, sends EVENT_TRANSFERRED, vibrates,
                // closes the camera and counts the switch. State 3 checks remote transfer start
                // and sends EVENT_TRANSFERRING; state 6 reports the disconnect cause. Success and
                // failure migration reports go out only from the source.
                @Override
                public void onMigrateStateChanged(int migrateState, HwCallSession hwCallSession) {
                    if (hwCallSession == null) {
                        Log.e("CaasVoipConnection", "onMigrateStateChanged hwCallSession is null.");
                        return;
                    }

                    int transferState = hwCallSession.getTransferState();
                    Log.i("CaasVoipConnection",
                            "onMigrateStateChanged " + HwCallSession.transferStateToString(transferState));
                    // One vibrator lookup per callback serves both the source-side and the
                    // transfer-disconnect vibrations.
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    switch (transferState) {
                        case 4:
                            if (isTransferAsDestination(hwCallSession)) {
                                // transfer as destination
                                Log.i("CaasVoipConnection", "onMigrateStateChanged transfer as destination.");
                                return;
                            } else {
                                if (isIncomingCall() && !mIsAnswered) {
                                    mIsAnswered = true;
                                }
                                // transfer as source
                                sendConnectionEvent("huawei.telephony.event.EVENT_TRANSFERRED", null);
                                vibrator.vibrate(MOTOR_DURATION);
                                closeCamera(LocalVideoDisableType.PAUSE_VIDEO);

                                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 2);
                            }
                            // Source status comes from the transfer-from com id, checked
                            // separately from the destination test above.
                            if (isTransferAsSrc(hwCallSession)) {
                                Log.i("CaasVoipConnection", "onMigrateStateChanged reportMigrateSuccessEvent.");
                                reportMigrateEvent(0, 0, hwCallSession);
                                MigrateInfo.init();
                            }

                            break;
                        case 3:
                            // Passing 5 as old and 10 as new state makes processTransferStatus see
                            // a move into a transfer state, so it may send REMOTE_TRANSFER_START.
                            processTransferStatus(5, 10);
                            sendConnectionEvent("huawei.telephony.event.EVENT_TRANSFERRING", null);
                            break;
                        case 6:
                            onTransferDisconnected(hwCallSession, vibrator);
                            // Only a device flagged as migration source by handleMigrateCallResult
                            // reports the failure and resets MigrateInfo.
                            if (MigrateInfo.getMigrateSrcFlag()) {
                                Log.i("CaasVoipConnection", "onMigrateStateChanged reportMigrateFailedEvent.");
                                reportMigrateEvent(-1, 0, hwCallSession);
                                MigrateInfo.init();
                            }
                            break;
                        default:
                            break;
                    }
                    CallTransferServiceImpl.onTransferStateChanged(hwCallSession, mDiscoveredDevices);
                }
            };

    /**
     * Custom commands from the peer. Type 10002 carries the peer's camera state as a byte-array
     * boolean, the same command onCameraConnectivityChanged sends, and like every type of 1000 or
     * more it ends after that handling.
     */
    private final HwCallSession.ICustomComandListener mCallCustomCmdListener = new HwCallSession.ICustomComandListener() {
        @Override
        public void onCommandErr(HwCallSession hwCallSession, int errCode, String message) {
            Log.e("CaasVoipConnection", "onCommandErr errCode = " + errCode + " errDesc = "
                    + message);
        }

        @Override
        public void onReceiveCmd(HwCallSession hwCallSession, int cmdType, byte[] cmdParams) {
            if (cmdType == 10002) {
                onRemoteCameraConnectivityChanged(CaasCommonUtil.byteArray2Boolean(cmdParams));
            }
            // only command types below 1000 are forwarded as custom data
            if (cmdType >= 1000) {
                return;
            }
            // UTF-8, the same encoding sendCustomData uses when sending.
            String cmdJson = new String(cmdParams, StandardCharsets.UTF_8);
            Bundle extra = new Bundle();
            extra.putString("EXTRA_JASON_DATA", cmdJson);
            extra.putInt("EXTRA_EVENT_TYPE", cmdType);

            sendConnectionEvent("com.huawei.caas.event.EVENT_RECV_CUSTOM_DATA", extra);
        }
    };

    /**
     * Orientations from the switch-orientation event, -1 until one arrives; setVideoCameraRotation
     * refuses a layout of -1 and a screen orientation outside 0 to 360.
     */
    private int mLayoutOrientation = -1;

    private int mSwitchOrientation = -1;

    /**
     * Runs on mThreadHandler's looper. For message 1 it reads the current capture status, copies
     * width, height and frame rate into mCurrentLocalVideoStatus and pushes new encoder
     * parameters. Returning true for every message keeps the handler's own handleMessage from
     * running.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == 1) {
                Log.d("CaasVoipConnection", "mThreadHandler MSG_UPDATE_LOCAL_RESOLTION");
                ILocalVideoStatus.LocalVideoStatus status = null;
                try {
                    if (mMediaCaptureAPI != null) {
                        status = mMediaCaptureAPI.getVideoStatus();
                    }
                } catch (MediaCaptureException e) {
                    Log.e("CaasVoipConnection", "getVideoStatus fail, e: " + e);
                }

                if (status != null) {
                    Log.i("CaasVoipConnection",
                            "updateLocalResolution when remote surface onEglDraw start: " + status.width
                                    + ", " + status.height + ", " + status.frameRate);
                    if (mCurrentLocalVideoStatus == null) {
                        mCurrentLocalVideoStatus = new ILocalVideoStatus.LocalVideoStatus();
                    }
                    mCurrentLocalVideoStatus.width = status.width;
                    mCurrentLocalVideoStatus.height = status.height;
                    mCurrentLocalVideoStatus.frameRate = status.frameRate;
                    Log.i("CaasVoipConnection", "MSG_UPDATE_LOCAL_RESOLTION videoWidth:" + status.width + ", videoHeight:"
                            + status.height);
                    updateEncoderParam();
                }
            }
            return true;
        }
    };

    private Handler mThreadHandler = null;

    /**
     * Closes the camera on the camera-press broadcast while ConnectionNormalHelper.isFrontCamera()
     * holds; setupLocalVideo registers it on first open and closeCamera unregisters it, both only
     * on pop-up-camera devices.
     */
    private AbstractReceiver mAutoCameraReceiver = new AbstractReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || (intent.getAction() == null)) {
                Log.w("CaasVoipConnection", "autocamera receiver received a null intent");
                return;
            }
            boolean isFrontCamera = ConnectionNormalHelper.isFrontCamera();
            if (!isFrontCamera) {
                Log.w("CaasVoipConnection", "not auto popup or front camera");
                return;
            }
            if ("com.huawei.camera.action.CAMERA_PRESS".equals(intent.getAction())) {
                Log.i("CaasVoipConnection", "close camera when camera pressed");

                closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
            }
        }
    };

    /**
     * DMSDP discovery and projection callbacks, installed by startFindDevice.
     */
    private IDMSDPStatusCallback mDmsdpStatusCallback = new IDMSDPStatusCallback() {

        @Override
        public void dealDmsdpEvent(String event, Bundle bundle) {
            // A DMSDP camera switch only records the id; checkCameraId applies it at the next
            // setupLocalVideo. Every other event goes to the UI unchanged.
            if (event != null && event.equals("DMSDP_SWITCH_CAMERA") && bundle != null) {
                String currentCameraId = bundle.getString("CURRENT_CAMERA");
                setSwitchCameraId(currentCameraId);
            } else {
                sendConnectionEvent(event, bundle);
            }
        }

        // Forwards the status under the given key, then sets the session display to FIX_LANDSCAPE
        // after EVENT_TRANSFERRED and to ADAPTER after any other event.
        @Override
        public void onDeviceStatusChanged(String event, String key, String status) {
            if (TextUtils.isEmpty(event) || TextUtils.isEmpty(key)) {
                Log.e("CaasVoipConnection", "eventType or key is null");
                return;
            }
            Log.i("CaasVoipConnection", "onDeviceStatusChanged: " + event);
            Bundle bundle = new Bundle();
            bundle.putString(key, status);
            sendConnectionEvent(event, bundle);

            // update display type if essential
            if (mCallSession != null) {
                int displayType;
                if ("huawei.telephony.event.EVENT_TRANSFERRED".equals(event)) {
                    displayType = DisplayTypeEnum.FIX_LANDSCAPE.ordinal();
                } else {
                    displayType = DisplayTypeEnum.ADAPTER.ordinal();
                }
                mCallSession.updateDisplayMode(displayType);
                Log.d("CaasVoipConnection", "updateDisplayMode, displayType= " + displayType);
            }
            // update dmsdp status
            CallTransferServiceImpl.onDmsdpStateChanged(event, status);
        }

        // DMSDP_CONNECT maps to projection state 1 and DMSDP_CONNECTED to 2; any other status,
        // including DMSDP_CONNECT_FAILED from migrateCall, sets 0.
        @Override
        public void onProjectionEvent(String status) {
            Log.i("CaasVoipConnection", "onProjectionEvent: " + status);
            if (TextUtils.isEmpty(status)) {
                return;
            }

            int projectionState = 0;
            switch (status) {
                case "DMSDP_CONNECT": {
                    projectionState = 1;
                    break;
                }
                case "DMSDP_CONNECTED": {
                    projectionState = 2;
                    break;
                }
                default:
                    break;
            }

            if (mCallSession != null) {
                mCallSession.updateProjectionState(projectionState);
            }
        }
    };

    /**
     * Shared by near-device and DMSDP discovery; each result list replaces mDiscoveredDevices.
     */
    private IDeviceFindCallback mDeviceFilterCallback = deviceList -> {
        Log.i("CaasVoipConnection", "mDeviceFilterCallback");
        onDeviceListUpdated(deviceList);
    };

    /**
     * Multi-party callbacks. Most drop anything whose session is not mCallSession by reference and
     * pass the rest to MultiPartyCallService with this session's id; the two switch callbacks
     * compare ids instead, because they adopt the incoming session object.
     */
    private IMultiPartyChangeListener mMultiPartyChangeListener = new IMultiPartyChangeListener() {
        // Stores the party list as JSON under multi_party_call_info in the connection extras, with
        // the multi-party flag set.
        private void updateMultiPartyCallInfo(List<CallPartyInfo> callPartyList) {
            Bundle extras = new Bundle();
            extras.putBoolean("key_is_multiparty_call", true);
            extras.putString("multi_party_call_info", GsonUtils.parseJsonString(callPartyList));
            putExtras(extras);
        }

        @Override
        public void onAddParty(List<CallPartyInfo> callPartyList, MultiPartyCallSession session, int result,
                String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onAddParty(mCallSession.getSessionId(), result, message,
                    callPartyList);
        }

        @Override
        public void onApplyScreenShare(MultiPartyCallSession session, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            Log.i("CaasVoipConnection", "onApplyScreenShare result " + result);
            MultiPartyCallService.getInstance().onApplyScreenShare(mCallSession.getSessionId(), result);
        }

        @Override
        public void onAudioSubscribe(MultiPartyCallSession session, String userId, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onAudioSubscribe(userId, mCallSession.getSessionId(), result,
                    message);
        }

        @Override
        public void onCallDurationUpdate(MultiPartyCallSession session, int duration) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onCallDurationUpdate(mCallSession.getSessionId(), duration);
        }

        @Override
        public void onCallPartyStateChange(int state, String callId, MultiPartyCallSession session) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onCallPartyStateChange(state, callId, mCallSession.getSessionId());
        }

        @Override
        public void onCancelInvite(MultiPartyCallSession session, int result, List<String> callIds) {
            if (session != mCallSession) {
                return;
            }
            Log.i("CaasVoipConnection", "onCancelInvite result:" + result);
            MultiPartyCallService.getInstance().onCancelInvite(mCallSession.getSessionId(), result, callIds);
        }

        @Override
        public void onEnableLocalVideo(HwCallSession session, boolean enable, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onEnableLocalVideo(mCallSession.getSessionId(), enable, result,
                    message);
        }

        @Override
        public void onExitScreenShare(MultiPartyCallSession session, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            Log.i("CaasVoipConnection", "onExitScreenShare result " + result);
            MultiPartyCallService.getInstance().onExitScreenShare(mCallSession.getSessionId(), result);
        }

        @Override
        public void onMediaNegotiationEnd(MultiPartyCallSession session, int result, int reason) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onMediaNegotiationEnd(mCallSession.getSessionId(), result, reason);
        }

        @Override
        public void onMuteAudio(HwCallSession session, boolean mute, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onMuteAudio(mCallSession.getSessionId(), mute, result, message);
        }

        @Override
        public void onRemoteAddCallParty(List<CallPartyInfo> callPartyList, MultiPartyCallSession session) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteAddCallParty(mCallSession.getSessionId(), callPartyList);
        }

        @Override
        public void onRemoteEnableLocalVideo(MultiPartyCallSession session, String userId, boolean enable) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteEnableLocalVideo(userId, mCallSession.getSessionId(),
                    enable);
        }

        @Override
        public void onRemoteMuteAudio(MultiPartyCallSession session, String userId, boolean mute) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteMuteAudio(userId, mCallSession.getSessionId(), mute);
        }

        @Override
        public void onRemotePublishAudio(MultiPartyCallSession session, String userId, int result,
                List<AudioPublishInfo> publishInfos) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemotePublishAudio(userId, mCallSession.getSessionId(), result,
                    publishInfos);
        }

        @Override
        public void onRemotePublishVideo(MultiPartyCallSession session, String userId, int result,
                List<VideoPublishInfo> publishInfos) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemotePublishVideo(userId, mCallSession.getSessionId(), result,
                    publishInfos);
        }

        // The peer turned the call multi-party: the new session object replaces mCallSession
        // before extras and the UI event go out, so later reference checks match it.
        @Override
        public void onRemoteSwitchToMultiCall(MultiPartyCallSession session) {
            if (mCallSession == null || session == null) {
                Log.e("CaasVoipConnection", "onRemoteSwitchToMultiCall call session is null");
                return;
            }
            if (mCallSession.getSessionId() != session.getSessionId()) {
                Log.e("CaasVoipConnection", "onRemoteSwitchToMultiCall session ids not same");
                return;
            }
            List<CallPartyInfo> callPartyList = session.getCallPartyList();
            updateCallSession(session);
            updateMultiPartyCallInfo(callPartyList);
            sendConnectionEvent("huawei.voip.event.EVENT_ON_REMOTE_SWITCH_MULTI_PARTY_CALL", null);
            MultiPartyCallService.getInstance().onRemoteSwitchToMultiCall(mCallSession.getSessionId(),
                    callPartyList);
        }

        @Override
        public void onRemoteVideoStatusUpdated(HwCallSession session, String userId,
                RtxConstants.MpRemoteVideoActionEnum action) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteVideoStatusUpdated(userId, mCallSession.getSessionId(),
                    action);
        }

        // On success the new session replaces mCallSession and the party list goes into extras; on
        // failure the list is empty and the old session stays, yet the UI and
        // MultiPartyCallService still get result and reason.
        @Override
        public void onSwitchToMultiCall(int result, MultiPartyCallSession session, int reason) {
            if (mCallSession == null) {
                Log.e("CaasVoipConnection", "onSwitchToMultiCall call session is null");
                return;
            }
            List<CallPartyInfo> callPartyList = Collections.emptyList();
            if (result == 0 && session != null) {
                callPartyList = session.getCallPartyList();
                updateCallSession(session);
                updateMultiPartyCallInfo(callPartyList);
            }
            Bundle extras = new Bundle();
            extras.putInt("on_switch_multi_party_call_result", result);
            extras.putInt("on_switch_multi_party_call_reason", reason);
            sendConnectionEvent("huawei.voip.event.EVENT_ON_SWITCH_MULTI_PARTY_CALL", extras);
            MultiPartyCallService.getInstance().onSwitchToMultiCall(mCallSession.getSessionId(), result, reason,
                    callPartyList);
        }

        @Override
        public void onSwitchingRoom(MultiPartyCallSession session) {
        }

        @Override
        public void onVideoSubscribe(MultiPartyCallSession session, String userId, String streamId, int result,
                String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onVideoSubscribe(userId, mCallSession.getSessionId(), streamId,
                    result, message);
        }
    };

    /**
     * Copy-on-write list: the replay in sendStashedTransferEvent iterates a snapshot, so additions
     * during replay do not throw.
     */
    private List<Integer> mStashedTransferControlActions = new CopyOnWriteArrayList<>();

    /**
     * Capture status listener, added to the connection manager in the constructor and removed at
     * disconnect. Ignored during screen sharing; otherwise it stores size and rate, tells
     * MultiPartyCallService and recomputes the encoder.
     */
    private ILocalVideoStatus mLocalVideoListener = new ILocalVideoStatus() {
        @Override
        public void onLocalVideoStatusChange(ILocalVideoStatus.LocalVideoStatus status) {
            Log.i("CaasVoipConnection",
                    "onLocalVideoStatusChange: " + status.width + ", " + status.height + ", " + status.frameRate);
            if (mConnectionShareHelper.getIsScreenSharing()) {
                Log.w("CaasVoipConnection", "updateLocalResolution ignore when screen sharing.");
                return;
            }
            if (mCurrentLocalVideoStatus == null) {
                mCurrentLocalVideoStatus = new ILocalVideoStatus.LocalVideoStatus();
            }
            mCurrentLocalVideoStatus.width = status.width;
            mCurrentLocalVideoStatus.height = status.height;
            mCurrentLocalVideoStatus.frameRate = status.frameRate;
            MultiPartyCallService.getInstance().onLocalVideoStatusChanged(CaasVoipConnection.this, status);
            updateEncoderParam();
        }
    };

    /**
     * Fixed at construction; selects callee or caller handling for answer costs, tones, disconnect
     * causes and the call-log address.
     */
    private final boolean mIsIncomingCall;

    private IMediaCaptureAPI mMediaCaptureAPI;

    private IGPVideoService mGpService;

    private ITemperatureService mTemperatureService;

    private IMediaEffectAPI mMediaEffectService;

    /**
     * True only when the GP video service exists and reports beta; enables the extra data sent to
     * it.
     */
    private boolean mIsBeta = false;

    private ConnectionNetHelper mConnectionNetHelper;

    private ConnectionShareHelper mConnectionShareHelper;

    private EmergencyLocationListener mEmergencyLocationListener;

    /**
     * A plain answer is handled as an audio-only answer.
     */
    @Override
    public void onAnswer() {
        Log.i("CaasVoipConnection", "onAnswer...");
        onAnswer(VideoProfile.STATE_AUDIO_ONLY);
    }

    /**
     * Answers once: records time and statistics, prepares local video for a video answer on
     * pop-up-camera devices, or tells the decision client there is no transfer for an audio
     * answer. A session already in state 5, 9 or 10 skips RTC setup; otherwise the RTC engine
     * starts and onInitRtcSuccessInternal accepts, while an init failure is traced and the call
     * disconnected.
     */
    @Override
    public void onAnswer(int videoState) {
        if (mIsAnswered) {
            Log.e("CaasVoipConnection", "has answered do not do it again");
            return;
        }
        mIsAnswered = true;
        mAnswerTime = SystemClock.elapsedRealtime();
        Log.i("CaasVoipConnection", "onAnswer..: " + videoState);
        CallStatisticalHelper
                .reportVoipIncomingAnsweredByUser(mContext, videoState, mRequestVideoState);

        if (VideoProfile.isVideo(videoState)) {
            if (NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA) {
                // The pop-up-camera check in isSetupLocalVideoIgnore no longer applies because
                // mIsAnswered was set above.
                setLocalSurface(mLocalSurface);
            }
        } else {
            DecisionClient.notifyTransferEvent(false);
        }

        if (autoAnswerForTransfer()) {
            return;
        }
        // The helper captures videoState, so accept uses the profile the user answered with.
        InitRtcBaseHelper initRtcBaseHelper = new InitRtcBaseHelper(NativeAdapterUtil.getEGLContext()) {
            @Override
            public void onInitRtcSuccess(boolean isVideoState) {
                CaasVoipConnection.this.onInitRtcSuccessInternal(isVideoState, videoState);
            }

            @Override
            public void onInitRtcFail(int errorCode) {
                Log.e("CaasVoipConnection", "onAnswer initRtc error");
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                        CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onAnswer#onInitRtcFail")
                        .putValue("errorCode", errorCode));
                CaasVoipConnection.this.disconnect();
            }
        };
        initRtcBaseHelper.initRtcEngine();
    }

    /**
     * Rejects without a message, passing false as the block-reject case does.
     */
    @Override
    public void onReject() {
        Log.i("CaasVoipConnection", "onReject ..");
        mCallSession.reject(false, null);
    }

    @Override
    public void onReject(String rejectMessage) {
        Log.i("CaasVoipConnection", "onReject .. with " + rejectMessage);
        CallStatisticalHelper.reportVoipIncomingRejectedByUser(mContext, mRequestVideoState);
        // Only "telecom block reject", ignoring case, passes false; any other message, null
        // included, passes true.
        if ("telecom block reject".equalsIgnoreCase(rejectMessage)) {
            mCallSession.reject(false, rejectMessage);
        } else {
            mCallSession.reject(true, rejectMessage);
        }
    }

    /**
     * Stores the surface even when null. A surface starts local video through setupLocalVideo,
     * which may still ignore it; null only stops the preview render and leaves the camera open.
     */
    public void setLocalSurface(Surface surface) {
        Log.d("CaasVoipConnection", "setLocalSurface surface = " + surface);
        mLocalSurface = surface;
        if (surface != null) {
            Log.d("CaasVoipConnection", "real do startPreview or setLocalVideo");
            setupLocalVideo(surface);
        } else {
            stopPreviewRender();
        }
    }

    /**
     * Reapplies the stored surface.
     */
    public void setLocalSurface() {
        setLocalSurface(mLocalSurface);
    }

    /**
     * Location updates for emergency calls; processTransferredAndActiveStatus adds it, both
     * disconnect paths remove it, and each update goes to the current session.
     */
    public class EmergencyLocationListener implements
            EmergencyLocationManager.LocationInfoChangeListener {
        private EmergencyLocationListener() {
        }

        @Override
        public boolean needAccessFineLocation() {

            return true;
        }

        @Override
        public void onGetLocationFailed(int reasonCode) {
            Log.e("CaasVoipConnection", "onGetLocationFailed: reasonCode = " + reasonCode);
        }

        @Override
        public void onLocationInfoChanged(LocationInfo locationInfo) {
            if (mCallSession != null) {
                mCallSession.updateLocationInfo(locationInfo);
            }
        }
    }

    /**
     * CaasVoipConnection construction
     */
    public CaasVoipConnection(boolean isIncomingCall, Looper looper, Context context) {
        // Releases the push service's default wake lock and creates this call's own partial wake
        // lock, acquired later in init. mThreadHandler is bound to the given looper, the local
        // video listener is added at once, optional services are looked up (null when absent) and
        // the net, share and emergency helpers are built.
        mContext = context;
        mIsIncomingCall = isIncomingCall;
        PushService.DEFAULT_WAKE_LOCK.release();
        createWakeLock();
        mThreadHandler = new Handler(looper, mCallback);
        mMediaCaptureAPI = NativeAdapterUtil.getCaptureAdapterInstance();
        CaasVoipConnectionManager.getInstance().addLocalVideoListener(mLocalVideoListener);
        mGpService = ServiceFactory.get(IGPVideoService.class);
        mTemperatureService = ServiceFactory.get(ITemperatureService.class);
        mMediaEffectService = ServiceFactory.get(IMediaEffectAPI.class);
        mIsBeta = (mGpService != null) && mGpService.isBeta();
        initNearDeviceService();

        mConnectionNetHelper = new ConnectionNetHelper(mContext, mHandler, mContext.getPackageName());
        mConnectionShareHelper = new ConnectionShareHelper(this, context);
        mEmergencyLocationListener = new EmergencyLocationListener();
    }

    /**
     * Acquires only when not held, so repeated init calls keep a single hold.
     */
    private void acquireWakeLock() {
        if (mPartialWakeLock != null) {
            if (!mPartialWakeLock.isHeld()) {
                mPartialWakeLock.acquire();
                Log.d("CaasVoipConnection", "acquire mPartialWakeLock for caas");
            } else {
                Log.d("CaasVoipConnection", "mPartialWakeLock is already held");
            }
        }
    }

    /**
     * Nests the location fields in a bundle under location_info.
     */
    private void addLocationInfoExtras(LocationInfo locationInfo, Intent intent) {
        Bundle extrasInfo = new Bundle();
        extrasInfo.putString("province", locationInfo.getProvince());
        extrasInfo.putString("city", locationInfo.getCity());
        extrasInfo.putString("address", locationInfo.getAddress());
        extrasInfo.putString("lat", locationInfo.getLat());
        extrasInfo.putString("lng", locationInfo.getLng());
        extrasInfo.putString("geoCode", locationInfo.getGeocode());
        intent.putExtra("location_info", extrasInfo);
    }

    /**
     * Adds one key per rtn user id, numbered from 1: ids [a, b] become rtnUserId1=a and
     * rtnUserId2=b. Nothing is added without a session or list.
     */
    private void addRtnUserIdList(Bundle information) {
        if (mCallSession == null || information == null) {
            return;
        }
        List<String> rtnUserIds = mCallSession.getRtnUserIdList();
        if (rtnUserIds == null) {
            return;
        }
        for (int i = 0; i < rtnUserIds.size(); i++) {
            String key = "rtnUserId" + (i + 1);
            String value = rtnUserIds.get(i);
            information.putString(key, value);
        }
    }

    /**
     * With the session already in state 5, 9 or 10, answering only moves the connection to state 5
     * through setState and skips RTC setup; state 9 also sends REMOTE_TRANSFER_START.
     */
    private boolean autoAnswerForTransfer() {
        if (mCallSession != null
                && (mCallSession.getState() == 5
                        || mCallSession.getState() == 9
                        || mCallSession.getState() == 10)) {
            Log.i("CaasVoipConnection", "onAnswer, updateState active when call session state has been active.");
            setState(5);
            if (mCallSession.getState() == 9) {
                sendConnectionEvent("huawei.telephony.event.REMOTE_TRANSFER_START", null);
                Log.i("CaasVoipConnection", "onAnswer notify transfer");
            }
            return true;
        }
        return false;
    }

    /**
     * Fixed capability mask; updateConnectionCapabilities sets it only when it differs from the
     * current one.
     */
    private int buildConnectionCapabilities() {
        final int answerSupportSingleVideoCallCapabilities = 4194368;
        return answerSupportSingleVideoCallCapabilities;
    }

    /**
     * The callee always tears down here. For a caller, cause 5 reports a missed-call event under
     * the session trace id, and causes 5, 6, 7, 10, 16, 26, 34 and 35 keep the connection: once
     * playRingTone runs in state 7, handleStateDisconnectedRingBackTone plays a tone for each and
     * onToneCompleted calls onDisconnected. Other causes tear down now.
     */
    private void callDisconnectedTraceMissedCall() {
        if (mIsIncomingCall) {
            // we are callee
            onDisconnected();
        } else {
            // we are caller, it can be missed call
            int disconnectReason = mCallSession.getDisconnectCause();
            HwLogUtil.i("CaasVoipConnection", "call session disconnect cause=" + disconnectReason, true);
            switch (disconnectReason) {
                case 5:
                    // report missed call fail within trace id
                    Log.i("CaasVoipConnection",
                            "caller report missed call fail within trace: "
                                    + Long.toHexString(mCallSession.getTraceId()));

                    // 创建Trace
                    HiTraceWrapper.traceBeginWithTraceId("MISSED_CALL",
                            mCallSession.getTraceId());
                    Bundle extras = new Bundle();
                    extras.putInt("callType",
                            mCallSession.isMultiParty() ? 0 : 1);
                    extras.putBoolean("callerParty",
                            mCallSession.getCallRole() == HwCallSession.CallRole.CALLER);
                    extras.putLong("traceId", mCallSession.getTraceId());
                    EventEntity event = new EventEntity(153, 55, 0, "call fail", extras);
                    EventReporter.getInstance().report(5, event);

                    // 结束Trace
                    HiTraceWrapper.traceEnd("MISSED_CALL");
                    break;
                case 6:
                case 7:
                case 10:
                case 16:
                case 26:
                case 34:
                case 35:
                    // these causes are not handled here
                    break;
                default:
                    onDisconnected();
                    break;
            }
        }
    }

    /**
     * Starts busy tone 0 as a side effect when the call was rejected, then returns whether it did.
     */
    private boolean canPlayBusyTone() {
        if (mHasRejected) {
            Log.i("CaasVoipConnection", "play busy sound.");
            startTone(0);
        }
        return mHasRejected;
    }

    /**
     * Chooses the capture camera before opening: a car virtual camera wins outright; otherwise
     * mCameraId is pushed when it differs from the current one, switched to "0" on an unfolded
     * fold device without inner camera, and a final triple-fold check can override both.
     */
    private void checkCameraId() {
        if (mMediaCaptureAPI == null) {
            Log.e("CaasVoipConnection", "mMediaCaptureAPI is null.");
            return;
        }

        handleCarCamera(1);
        if (mIsUsedCarCamera) {
            // do not change camera if used car camera
            return;
        }

        String currentCameraId = mMediaCaptureAPI.getCurrentCameraId();
        Log.i("CaasVoipConnection",
                "checkCameraId: mCameraId = " + mCameraId
                        + "currentCameraId = " + currentCameraId);

        if (!mCameraId.equals(currentCameraId)) {
            // unfolded fold device without an inner camera uses camera "0"
            if (CommonUtil.IS_FOLD_DISP && !CaasCommonUtil.isFoldDeviceHasInnerCamera(mContext)
                    && !CommonUtil.isFoldedState(mContext)
                    && !"0".equals(mCameraId)) {
                mCameraId = "0";
            }
            Log.i("CaasVoipConnection", "setCurrentCameraId " + mCameraId);
            mMediaCaptureAPI.setCurrentCameraId(mCameraId);
        }
        // triple fold device in M state uses the back camera
        if (CaasCommonUtil.isTripleFoldDevice()
                && FoldScreenManagerAdapter.getDisplayMode() == 1
                && isCameraAvailable()) {
            Log.i("CaasVoipConnection", "set camera to back for triple fold device of M state.");
            mCameraId = "0";
            mMediaCaptureAPI.setCurrentCameraId("0");

        }
    }

    /**
     * Partial wake lock: keeps the CPU running, not the screen.
     */
    private void createWakeLock() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mPartialWakeLock = powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CaasVoipConnection:mPartialWakeLock");
    }

    /**
     * Releases any screen share, tells the media effect service when the call has been active,
     * then closes the camera with the same reason.
     */
    private void disableLocalVideo(LocalVideoDisableType cameraChangeReason) {
        mConnectionShareHelper.forceReleaseShare();
        if (mIsCallHasActived && mMediaEffectService != null) {
            try {
                mMediaEffectService.onDisableLocalVideo(cameraChangeReason);
            } catch (MediaEffectException e) {
                Log.e("CaasVoipConnection", "onDisableLocalVideo MediaException" + e);
            }
        }
        closeCamera(cameraChangeReason);
    }

    /**
     * Ends the session with the peer, stops ringback, then runs the local teardown.
     */
    private void disconnect() {
        if (mCallSession != null) {
            mCallSession.terminate();
        }
        setRingbackRequested(false);
        onDisconnected();
    }

    /**
     * Only beta builds connected the GP service, in setupLocalVideo.
     */
    private void disconnectGPService() {
        if (mIsBeta) {
            Log.d("CaasVoipConnection", "disableLocalVideo: close camera and dis-connect to server");
            mGpService.disconnect();
        }
    }

    /**
     * First activation only: incoming multi-party calls play tone 5, the call-start statistic
     * takes the first remote device type or -1, temperature collection starts and beta builds send
     * CONNECT_VIDEO 1. Every activation then reports call info and refreshes the encoder.
     */
    private void doOnActive() {
        if (!mIsCallHasActived) {
            if (mCallSession.isMultiParty() && mIsIncomingCall) {
                MultiPartyCallService.getInstance().startPlayTone(5);
            }
            List<RemoteCallInfo> remoteCallInfos = mCallSession.getRemoteCallInfos();
            int remoteDeviceType = -1;
            if (!CaasCommonUtil.isCollectionEmpty(remoteCallInfos)) {
                remoteDeviceType = remoteCallInfos.get(0).getDeviceType().value();
            }
            CallStatisticalHelper.reportVoipCallStart(mContext, mCallSession.getType(),
                    mRequestVideoState, mIsIncomingCall, remoteDeviceType);
            mIsCallHasActived = true;
            if (mTemperatureService != null) {
                mTemperatureService.startCollectInformation();
            }
            if (mIsBeta) {
                Log.d("GPVideoService", "updateState: CONNECT_VIDEO = 1");
                mGpService.sendData("CONNECT_VIDEO", 1, VideoProfile.isVideo(getRequestVideoState()));
            }
        }

        // Audio calls (type 0) report answer cost here; video calls report it at the first remote
        // frame in notifyRemoteVideoDrawStart, and the shared flag allows one report.
        if (mIsIncomingCall && mCallSession.getType() == 0
                && !mHasReportedAnswerCost) {
            reportQostEvent(SystemClock.elapsedRealtime() - mAnswerTime, 4);
            mHasReportedAnswerCost = true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("roomID", mCallSession.getRoomId());
        bundle.putInt("callType", mCallSession.getType());
        bundle.putInt("callRole", mCallSession.getCallRole().getValue());
        bundle.putInt("channel", mCallSession.getRoomRtxType());
        bundle.putBoolean("isMultiParty", mCallSession.isMultiParty());
        bundle.putBoolean("emergencyCall", mIsEmergencyCall);
        EventEntity event =
                new EventEntity(153, 1011, 0, "",
                        bundle);
        EventReporter.getInstance().report(2, event);

        // 重设编码参数
        Log.i("CaasVoipConnection", "doOnActive set video encoder param");
        updateEncoderParam();
    }

    /**
     * Resets the capture call type to -1, -1 only when a third-party app mode was set.
     */
    private void doOnDisconnectedSpecial() {
        if (mMediaCaptureAPI == null) {
            Log.e("CaasVoipConnection", "mMediaCaptureAPI is null.");
            return;
        }
        if (mThirdPartyAppMode != -1) {
            try {
                mMediaCaptureAPI.setCallType(-1, -1);
            } catch (MediaCaptureException e) {
                Log.e("CaasVoipConnection", "setCallType MediaEffectException:" + e.getMessage());
            }
        }
    }

    /**
     * Filters the discovered-device JSON list in place, keeping entries whose device_type is in
     * SUPPORT_DEVICE_FIND_TYPE_LIST and removing entries without one; a null or empty list is left
     * alone.
     */
    private void filterDeviceList(List<String> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            Log.e("CaasVoipConnection", "filterDeviceList deviceList is null.");
            return;
        }
        Log.i("CaasVoipConnection", "start filterDeviceList deviceList size " + deviceList.size());
        Iterator<String> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            String deviceInfoJson = iterator.next();
            JsonObject deviceInfo = GsonUtils.parseObject(deviceInfoJson);
            if (deviceInfo == null) {
                Log.e("CaasVoipConnection", "filterDeviceList deviceInfo is null.");
                iterator.remove();
                return;
            }
            JsonElement jsonElement = deviceInfo.get("device_type");
            if (jsonElement != null) {
                int deviceType = jsonElement.getAsInt();
                if (!SUPPORT_DEVICE_FIND_TYPE_LIST.contains(deviceType)) {
                    Log.i("CaasVoipConnection",
                            "filterDeviceList remove device type "
                                    + DeviceTypeEnum.getDeviceTypeEnum(deviceType));
                    iterator.remove();
                }
            } else {
                Log.e("CaasVoipConnection", "filterDeviceList deviceType is null.");
                iterator.remove();
            }
        }
        Log.i("CaasVoipConnection", "after filterDeviceList deviceList size " + deviceList.size());
    }

    /**
     * The INVALID role value stands in when there is no session or role.
     */
    private int getCallRole() {
        int defaultCallRole = HwCallSession.CallRole.INVALID.getValue();
        if (mCallSession == null) {
            return defaultCallRole;
        }
        HwCallSession.CallRole callRole = mCallSession.getCallRole();
        return callRole != null ? callRole.getValue() : defaultCallRole;
    }

    /**
     * Fixed 960x540 at 15 fps capture for multi-party calls, applied in setupLocalVideo.
     */
    private CaptureParam getCaptureParamForMultiCall() {
        return new CaptureParam(960, 540, 15);
    }

    private int getDiscoveredDeviceSize() {
        if (mDiscoveredDevices != null) {
            return mDiscoveredDevices.size();
        }
        return 0;
    }

    /**
     * Wraps the migration so EarlyJoinManager can run it later: car devices get the invite extra
     * info and a complete migration to the device com id, others a plain migrateCall by com id and
     * type. The result always goes through handleMigrateCallResult.
     */
    private EarlyJoinManager.MigrateMethod getMigrateMethod(int deviceType, String extraInfo,
            String deviceComId) {
        EarlyJoinManager.MigrateMethod migrateMethod = new EarlyJoinManager.MigrateMethod() {
            @Override
            public int migrate() {
                if (deviceType == DeviceTypeEnum.CAR.value()) {
                    mCallSession.setInviteExtraInfo(extraInfo);
                    // use comId instead of userId
                    return mCallSession.migrateCallCompletely(Collections.singletonList(deviceComId));
                }
                return mCallSession.migrateCall(deviceComId, deviceType);
            }

            @Override
            public void handleMigrateResult(int result) {
                handleMigrateCallResult(result);
            }
        };
        return migrateMethod;
    }

    /**
     * Asynchronously fetches this account's own devices for near-device discovery, using the
     * stored account id and the near_discovery scenario. The callback only logs failures; success
     * reaches handleGetOwnDeviceSuccess through the ResponseHelper.
     */
    private void getOwnDevicesForDeviceFind() {
        Log.i("CaasVoipConnection", "getOwnDevicesForDeviceFind");
        IHwResponseCallback callback = new IHwResponseCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onRequestCallback(int errorCode, String errorInfo, Bundle extras)
                    throws RemoteException {
                if (errorCode != 0) {
                    Log.w("CaasVoipConnection", "getOwnDevices failure " + errorInfo);
                }
            }
        };
        RequestHelper<AccountIdEntity> requestHelper =
                new RequestHelper<AccountIdEntity>(callback, "getOwnDevicesForDeviceFind") {
                    @Override
                    public int reallyDo(HmsInfo hmsInfo, AccountIdEntity requestBody) {
                        return HwVoipManager.getInstance().getOwnDevices(null, requestBody,
                                new ResponseHelper(callback,
                                        "getOwnDevicesForDeviceFind",
                                        4) {
                                    @Override
                                    public boolean doWithParsedResponse(ParsedResponse response,
                                            IHwResponseCallback callback) {
                                        handleGetOwnDeviceSuccess(response);
                                        return true;
                                    }

                                });
                    }

                    @Override
                    public AccountIdEntity createEntity(HmsInfo hmsInfo) {
                        AccountIdEntity entity = new AccountIdEntity();
                        entity.setAccountId(CaasSharedPreferencesUtil
                                .getAccountId(ContextHolder.getInstance().getContext()));
                        entity.setScenario("Caas:near_discovery");
                        return entity;
                    }
                };
        requestHelper.startRequest();
    }

    /**
     * Maps the session's cause, or -1 without a session, to a Telecom DisconnectCause that depends
     * on call direction.
     */
    private void handleDisconnectCause() {
        int disconnectCause = mCallSession != null ? mCallSession.getDisconnectCause() : -1;
        mDisconnectCause =
                ConnectionNormalHelper.getDisconnectCause(disconnectCause, mIsIncomingCall);
        Log.i("CaasVoipConnection", "handleDisconnectCause mDisconnectCause = " + mDisconnectCause);
    }

    /**
     * When the helper marks the mapped reason as a redial reason, the UI gets it through the
     * advance-notify event; startTone calls this before each tone.
     */
    private void handleDisconnectReasonForRedial() {
        if (mDisconnectCause == null) {
            Log.w("CaasVoipConnection", "handleDisconnectReasonForRedial mDisconnectCause is null");
            return;
        }
        String disconnectReason = mDisconnectCause.getReason();
        Log.i("CaasVoipConnection", "handleDisconnectReasonForRedial disconnectReason = " + disconnectReason);
        if (ConnectionNormalHelper.isMatchShowRedialReason(disconnectReason)) {
            Bundle bundle = new Bundle();
            bundle.putString("voip_disconnect_cause", disconnectReason);
            sendConnectionEvent("event_advance_notify_voip_disconnect_cause_reason",
                    bundle);
        }
    }

    /**
     * The instanceof check also rejects a null result.
     */
    private void handleGetOwnDeviceSuccess(ParsedResponse response) {
        Log.i("CaasVoipConnection", "handleGetOwnDeviceSuccess");
        if (!(response.getResponseResult() instanceof DevInfoEntity)) {
            Log.w("CaasVoipConnection", "getOwnDevicesRequestSuccess null, return");
            return;
        }
        DevInfoEntity result = (DevInfoEntity) response.getResponseResult();
        mNearDeviceService.setOwnDeviceList(result.getDeviceList());
    }

    /**
     * Applies a local window change: the session gets the display state, super resolution goes off
     * while the display is small, and capture changes only in an active call. handleWindowEvent
     * always sets mLocalDisplayIsSmallWindow before calling, so the unboxing has a value.
     */
    private void handleLocalWindowStateChanged() {
        Log.i("CaasVoipConnection", "handleLocalWindowStateChanged - displayIsSmallWindow: "
                + mLocalDisplayIsSmallWindow + ", previewIsSmallWindow: "
                + mLocalPreviewIsSmallWindow);
        notifyLocalWindowState(mLocalDisplayIsSmallWindow);
        if (isSupportSuperRes()) {
            // 小窗下不开启超分
            mHiCallVideoProvider.enableSuperRes(!mLocalDisplayIsSmallWindow);
        }
        if (getState() != STATE_ACTIVE) {
            return;
        }

        updateCaptureParamByWindowState();
    }

    /**
     * Result 0 marks this device as migration source, stamps the begin time and reports the start.
     * Any other result sends MIGRATE_BUSY_REJECT when the transfer cause is 18, else
     * MIGRATE_ERROR, then reports start and a begin failure; result 3 is reported as code 10003.
     */
    private void handleMigrateCallResult(int result) {
        if (result == 0) {
            // migrate success, flag as source device
            MigrateInfo.setMigrateSrcFlag(true);
            MigrateInfo.setMigrateBeginTime(SystemClock.elapsedRealtime());
            reportMigrateEvent(1, 0, mCallSession);
        } else {
            if (mCallSession.getTransferDisconnectCause() == 18) {
                sendConnectionEvent("huawei.telephony.event.MIGRATE_BUSY_REJECT", null);
            } else {
                sendConnectionEvent("huawei.telephony.event.MIGRATE_ERROR", null);
            }
            reportMigrateEvent(1, 0, mCallSession);
            reportMigrateEvent(2, result, mCallSession);
        }
    }


    /**
     * Outgoing calls only; picks the end tone from the cause: 6 or 7 play 0, 10 plays 1, 26 plays
     * 4, 5 with the offline-too-long text plays 8, and 5, 16, 34 and 35 play 7 when the remote
     * work phone state is 1 or 2, else 2. A rejected call plays busy tone 0 instead on the 5, 16,
     * 26, 34 and 35 paths; other causes play nothing.
     */
    private void handleStateDisconnectedRingBackTone() {
        if (!mIsIncomingCall) {
            int disconnectCause = mCallSession.getDisconnectCause();
            HwLogUtil.i("CaasVoipConnection", "playRingTone call session disconnect cause=" + disconnectCause, true);
            if (disconnectCause == 5) {
                String disconnectCauseDesc = mCallSession.getDisconnectCauseDesc();
                if (!canPlayBusyTone()) {
                    if (disconnectCauseDesc != null
                            && disconnectCauseDesc.equals("remote device offline too long")) {
                        Log.i("CaasVoipConnection", "play device offline too long");
                        startTone(8);
                        // Tones 4, 7 and 8 also report the remote work state.
                        reportWorkState();
                        return;
                    }
                } else {
                    return;
                }
            } else if (!(disconnectCause == 6 || disconnectCause == 7)) {
                if (disconnectCause == 10) {
                    startTone(1);
                    return;
                } else if (disconnectCause != 26) {
                    if (!(disconnectCause == 16 || disconnectCause == 34 || disconnectCause == 35)) {
                        HwLogUtil.i("CaasVoipConnection",
                                "playRingTone call session disconnected, no ringback tone to play", true);
                        return;
                    }
                } else if (!canPlayBusyTone()) {
                    startTone(4);
                    reportWorkState();
                    return;
                } else {
                    return;
                }
            } else {
                startTone(0);
                return;
            }
            if (!canPlayBusyTone()) {
                if (mCallSession.getRemoteWorkPhoneState() == 1 || mCallSession.getRemoteWorkPhoneState() == 2) {
                    startTone(7);
                    reportWorkState();
                    return;
                }
                startTone(2);
                return;
            }
        } else {
            HwLogUtil.i("CaasVoipConnection", "playRingTone call session disconnected, IsIncomingCall", true);
        }
    }

    /**
     * Ignored in multi-party and audio calls, judged by the session's video state or, before a
     * session exists, the requested one. Preview-small sets only the preview flag, display-small
     * only the display flag, and the floating window sets both.
     */
    private void handleWindowEvent(String windowType) {
        if (isMultiParty()) {
            return;
        }
        if (this.mCallSession != null) {
            if (!VideoProfile.isVideo(this.mCallSession.getVideoState())) {
                return;
            }
        } else if (!VideoProfile.isVideo(this.mRequestVideoState)) {
            return;
        }

        switch (windowType) {
            case "small_preview_window":
                this.mLocalPreviewIsSmallWindow = Boolean.TRUE;
                this.mLocalDisplayIsSmallWindow = Boolean.FALSE;
                handleLocalWindowStateChanged();
                break;
            case "floating_window":
                this.mLocalDisplayIsSmallWindow = Boolean.TRUE;
                this.mLocalPreviewIsSmallWindow = this.mLocalDisplayIsSmallWindow;
                handleLocalWindowStateChanged();
                break;
            case "small_display_window":
                this.mLocalDisplayIsSmallWindow = Boolean.TRUE;
                this.mLocalPreviewIsSmallWindow = Boolean.FALSE;
                handleLocalWindowStateChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after updateCallSession: takes the wake lock, adds the state, detail, migration,
     * multi-party and custom command listeners, sets capabilities, publishes device type and
     * session id as extras and to the UI, and registers with the transfer service. The QoS
     * listener waits until state 5 or 9.
     */
    private void init() {
        if (this.mCallSession == null) {
            return;
        }
        acquireWakeLock();
        CallManager.getInstance().addCallStateChangedListener(this.mCallStateListener);
        CallManager.getInstance().addCallDetailsChangeListener(this.mCallDetailsChangeListener);
        CallMigrateManager.getInstance().addCallMigrateEventListener(this.mCallMigrateEventListener);
        MultiPartyCallManager.getInstance().addMultiPartyChangeListener(this.mMultiPartyChangeListener);
        this.mCallSession.addCustomCmdListener(this.mCallCustomCmdListener);
        updateConnectionCapabilities();
        Bundle bundle = new Bundle();
        bundle.putInt("device_type",
                this.mCallSession.getDeviceType() != null ? this.mCallSession.getDeviceType().value()
                        : DeviceTypeEnum.UNKNOWN.value());
        bundle.putString("session_id", String.valueOf(this.mCallSession.getSessionId()));
        putExtras(bundle);
        sendConnectionEvent("huawei.telephony.event.EVENT_UPDATE_CALLINFO", bundle);
        CallTransferServiceImpl.addCaasVoipConnection(this);
    }

    /**
     * mNearDeviceService stays null when the service factory has no IHiComService; callers check
     * for it.
     */
    private void initNearDeviceService() {
        IHiComService iHiComService = ServiceFactory.get(IHiComService.class);
        if (iHiComService != null) {
            this.mNearDeviceService = iHiComService.getNearDeviceService(this.mContext);
        }
    }

    /**
     * A capture API failure counts as no camera.
     */
    private boolean isCameraAvailable() {
        try {
            return this.mMediaCaptureAPI.isCameraAvailable();
        } catch (MediaCaptureException e) {
            Log.e("CaasVoipConnection", "isCameraAvailable MediaCaptureException.");
            return false;
        }
    }

    private boolean isEarlyJoin() {
        return this.mCallSession != null && this.mCallSession.isEarlyJoin();
    }

    /**
     * True only for a handset peer whose display type is ROTATE.
     */
    private boolean isOldDeviceType(HwCallSession callSession) {
        if (callSession == null) {
            return false;
        }
        if (callSession.getDeviceType() == DeviceTypeEnum.HANDSET
                && callSession.getRemoteDisplayType() == DisplayTypeEnum.ROTATE.ordinal()) {
            return true;
        }
        return false;
    }

    /**
     * Whether a capture frame-rate change needs a stream restart; if so updateVideoCaptureParam
     * does nothing. When CommonUtil.isHisiPlatform() holds, false is cached. Otherwise the vendor
     * characteristic decides: 1 means false, other values true; a missing key or value, or an
     * unreadable key, caches true, while a missing adapter, missing characteristics or a capture
     * exception return true uncached.
     */
    private static boolean isRestartStreamForFps() {
        Boolean cached = isRestartStreamForFps;
        if (cached != null) {
            return cached.booleanValue();
        }
        if (CommonUtil.isHisiPlatform()) {
            isRestartStreamForFps = Boolean.FALSE;
            return false;
        } else if (MediaCaptureAdapter.getInstance() == null) {
            return true;
        } else {
            try {
                CameraCharacteristics cameraCharacteristics = MediaCaptureAdapter.getInstance().getCameraCharacteristics();
                if (cameraCharacteristics == null) {
                    return true;
                }
                if (CharacteristicsKey.HUAWEI_RESTART_STREAM_FOR_FPS == null) {
                    isRestartStreamForFps = Boolean.TRUE;
                    return true;
                }
                try {
                    Byte b = cameraCharacteristics.get(CharacteristicsKey.HUAWEI_RESTART_STREAM_FOR_FPS);
                    if (b == null) {
                        isRestartStreamForFps = Boolean.TRUE;
                        return true;
                    }
                    boolean isRestart = false;
                    if (b.byteValue() != 1) {
                        isRestart = true;
                    }
                    isRestartStreamForFps = Boolean.valueOf(isRestart);
                    Log.i("CaasVoipConnection", "reStartStream: " + b);
                    return isRestartStreamForFps.booleanValue();
                } catch (IllegalArgumentException e) {
                    Log.w("CaasVoipConnection", e.getMessage());
                    isRestartStreamForFps = Boolean.TRUE;
                    return true;
                }
            } catch (MediaCaptureException e) {
                Log.e("CaasVoipConnection", "getCameraCharacteristics has mediaCaptureException");
                return true;
            }
        }
    }

    /**
     * False without a context or PowerManager.
     */
    private boolean isScreenOn() {
        if (this.mContext == null) {
            return false;
        }
        Object systemService = this.mContext.getSystemService("power");
        if (systemService instanceof PowerManager) {
            return ((PowerManager) systemService).isInteractive();
        }
        return false;
    }

    /**
     * Checked in order, any one stops local video: no capture API, third-party call type 1, active
     * screen sharing, an unanswered incoming call on a pop-up-camera device, an audio-only
     * answered two-party incoming call, and a user-disabled camera in a two-party call.
     */
    private boolean isSetupLocalVideoIgnore() {
        if (this.mMediaCaptureAPI == null) {
            Log.e("CaasVoipConnection", "setupLocalVideo ignore when mMediaCaptureAPI is null.");
            return true;
        } else if (this.mThirdPartyCallType == 1) {
            Log.d("CaasVoipConnection", "setupLocalVideo ignore when this is a screen sharing call");
            return true;
        } else if (this.mConnectionShareHelper.getIsScreenSharing()) {
            Log.e("CaasVoipConnection", "setupLocalVideo ignore when screen sharing.");
            return true;
        } else if (NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA && isIncomingCall() && !this.mIsAnswered) {
            Log.d("CaasVoipConnection", "setupLocalVideo ignore when auto popup camera.");
            return true;
        } else if (isIncomingCall() && this.mIsAnswered && this.mCallSession.getType() == 0
                && !this.mCallSession.isMultiParty()) {
            Log.d("CaasVoipConnection", "setupLocalVideo ignore when audio only answer.");
            return true;
        } else {
            Boolean isUserEnableLocalCamera = this.mIsUserEnableLocalCamera;
            if (isUserEnableLocalCamera == null || isUserEnableLocalCamera.booleanValue() || this.mCallSession == null
                    || this.mCallSession.isMultiParty()) {
                return false;
            }
            Log.i("CaasVoipConnection", "setupLocalVideo ignore when user disabled local video");
            return true;
        }
    }

    /**
     * Null flags count as false in all three helpers.
     */
    private boolean isSmallWindowForLocalDisplay() {
        Boolean isSmallWindow = this.mLocalDisplayIsSmallWindow;
        return isSmallWindow != null && isSmallWindow.booleanValue();
    }

    private boolean isSmallWindowForLocalPreview() {
        Boolean isSmallWindow = this.mLocalPreviewIsSmallWindow;
        return isSmallWindow != null && isSmallWindow.booleanValue();
    }

    private boolean isSmallWindowForRemote() {
        Boolean isSmallWindow = this.mRemoteIsSmallWindow;
        return isSmallWindow != null && isSmallWindow.booleanValue();
    }

    /**
     * Asks the media effect service about effect mode 3; false without the service.
     */
    private boolean isSupportSuperRes() {
        return this.mMediaEffectService != null && this.mMediaEffectService.isEffectModeSupport(3);
    }

    /**
     * States 9 and 10 count as transfer states for processTransferStatus.
     */
    private boolean isTransState(int status) {
        return status == 10 || status == 9;
    }

    /**
     * Compares the decrypted local com id with the session's transfer target; an empty id never
     * matches.
     */
    private boolean isTransferAsDestination(HwCallSession callSession) {
        String decrypt = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext()));
        return !TextUtils.isEmpty(decrypt) && decrypt.equals(callSession.getTransferToCommId());
    }

    /**
     * Same comparison against the transfer source.
     */
    private boolean isTransferAsSrc(HwCallSession callSession) {
        String decrypt = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext()));
        return !TextUtils.isEmpty(decrypt) && decrypt.equals(callSession.getTransferFromCommId());
    }

    /**
     * Numeric ids of 1000 or more pass: "1001" passes, while "0" and non-numeric text fail.
     */
    private boolean isValidCarCamera(String cameraId) {
        try {
            return !TextUtils.isEmpty(cameraId) && Integer.parseInt(cameraId) >= 1000;
        } catch (NumberFormatException e) {
            Log.e("CaasVoipConnection", "parse physical cameraId error: " + cameraId);
            return false;
        }
    }

    /**
     * Only an ArrayList is accepted, as the bundle needs one for putStringArrayList. The list is
     * filtered in place and kept as mDiscoveredDevices.
     */
    private void onDeviceListUpdated(List<String> deviceList) {
        if (deviceList instanceof ArrayList) {
            Bundle bundle = new Bundle();
            filterDeviceList(deviceList);
            this.mDiscoveredDevices = deviceList;
            bundle.putStringArrayList("deviceInfo", (ArrayList) deviceList);
            sendConnectionEvent("huawei.voip.event.EVENT_DEVICE_LIST_CHANGED", bundle);
        }
    }

    private void setJoinedState() {
        setState(5);
    }

    /**
     * Completion of the call-waiting tone clears the pair under the same lock its start uses.
     */
    private void onCallWaitingToneCompleted() {
        Log.d("CaasVoipConnection", "Call Waiting tonePlayer onCompletion");
        synchronized (this.mCallWaitingToneLock) {
            this.mCallWaitingTonePlayer = null;
            this.mIsCallWaitingTonePlaying = false;
        }
    }

    /**
     * Completion of an end-of-call tone tears the connection down; the tone-playing disconnect
     * causes end this way.
     */
    private void onToneCompleted() {
        Log.d("CaasVoipConnection", "tonePlayer onCompletion");
        this.mTonePlayer = null;
        this.mIsTonePlaying = false;
        this.mToneTypeTag = -1;
        onDisconnected();
    }

    /**
     * Moves the call to another device. A small local display is first reported as large. DMSDP
     * devices connect by device id, and a -1 result reports failure to the UI and resets
     * projection state to 0; other devices go through EarlyJoinManager, which may take the
     * migration over (logged as 2), or migrate at once.
     */
    private void migrateCall(Bundle extras) {
        if (extras == null || this.mNearDeviceService == null) {
            Log.e("CaasVoipConnection", "migrateCall: extras is null, return.");
            return;
        }
        boolean isSmallWindowForLocalDisplay = isSmallWindowForLocalDisplay();
        int ret = 0;
        if (isSmallWindowForLocalDisplay) {
            notifyLocalWindowState(false);
        }
        String deviceComId = extras.getString("deviceComId");
        int deviceType = extras.getInt("device_type");
        boolean isDmsdpDevice = extras.getBoolean("isDmsdpDevice");
        String deviceId = extras.getString("deviceId");
        String extraInfo = extras.getString("extraInfo");
        if (isDmsdpDevice) {
            if (TextUtils.isEmpty(deviceId)) {
                Log.e("CaasVoipConnection", "dmsdpDevice: deviceId is null");
                return;
            } else if (this.mNearDeviceService.connectDmsdpDevice(deviceId) == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("dmsdpMessageKey", "DMSDP_CONNECT_FAILED");
                sendConnectionEvent("huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION", bundle);
                this.mDmsdpStatusCallback.onProjectionEvent("DMSDP_CONNECT_FAILED");
            }
        } else {
            EarlyJoinManager.MigrateMethod migrateMethod = getMigrateMethod(deviceType, extraInfo, deviceComId);
            if (EarlyJoinManager.getInstance().onMigrateCall(this.mCallSession, migrateMethod)) {
                ret = 2;
            } else {
                ret = migrateMethod.migrate();
                handleMigrateCallResult(ret);
            }
        }
        Log.d("CaasVoipConnection", "migrateCall: migrateCall ret is " + ret);
    }

    /**
     * A missing key means mute off; the setting goes to the session and, once DMSDP discovery
     * started, to the DMSDP device.
     */
    private void migrateMuteContol(Bundle extras) {
        if (extras == null) {
            Log.e("CaasVoipConnection", "migrateMuteContol: extras is null, return.");
            return;
        }
        boolean isMuteOn = extras.getBoolean("migrate_mute_on");
        Log.d("CaasVoipConnection", "migrateMuteContol isMuteOn: " + isMuteOn);
        if (this.mCallSession == null) {
            Log.e("CaasVoipConnection", "migrateMuteContol: mCallSession is null, return.");
            return;
        }
        this.mCallSession.migrateMuteControl(isMuteOn);
        if (this.mIsDmsdpInitialated && this.mNearDeviceService != null) {
            this.mNearDeviceService.muteDmsdpDevice(isMuteOn);
        }
    }

    /**
     * Closes any open small-window intervals and reports their totals in whole seconds, leaving
     * out zero totals: 4500 ms becomes "4".
     */
    private void notifyCallEndEvent() {
        Map<String, String> hashMap = new HashMap<>();
        if (this.mSmallWndStatistic != null) {
            this.mSmallWndStatistic.updateRmtWndTime(false);
            this.mSmallWndStatistic.updateBothSmallWndTime(false);
            if (this.mSmallWndStatistic.mRtmSmallWndDuration != 0) {
                hashMap.put("smallWindow", String.valueOf(this.mSmallWndStatistic.mRtmSmallWndDuration / 1000));
            }
            if (this.mSmallWndStatistic.mBothSmallWndDuration != 0) {
                hashMap.put("bothSmallWindow", String.valueOf(this.mSmallWndStatistic.mBothSmallWndDuration / 1000));
            }
        }
        EventEntity eventEntity = new EventEntity(153, 1012, 0, "");
        eventEntity.setExtra(hashMap);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * Sends the local display state with the fixed 960x540 at 15 fps hint; nothing happens without
     * a session.
     */
    private void notifyLocalWindowState(boolean isSmallWnd) {
        if (this.mCallSession != null) {
            this.mCallSession.notifyLocalWindowState(isSmallWnd, this.mExpectSmallWindowEncoderParam);
        }
    }
    /**
     * Same text as EVENT_START_RING_TONE; used as a case label in processCallEvent.
     */
    private static final String cmdEventStartRingTone = "huawei.voip.event.EVENT_START_RING_TONE";

    /**
     * Same what-code as REQUEST_RINGBACK, so sending it turns on Telecom ringback through
     * mHandler.
     */
    private static final int RING_TONE_MSG = 10;  // 50ms
    private static final String CALL_STATE_DISCONNECTED = "CALL_STATE_DISCONNECTED";
    private static final String CAAS_SWITCH_CAMERA = "caas_switch_camera";
    private static final String PREVIEW_SURFACE_DESTROYED = "preview_surface_destroyed";
    private static final String REMOTE_SURFACE_SIZE_CHANGE = "remote_surface_size_change";
    private static final String REOPEN_VIRTUAL_CAMERA_EVENT = "huawei.voip.event.EVENT_REOPEN_VIRTUAL_CAMERA";
    private static final String DISCONNECT_ALL_DEVICES = "huawei.voip.event.EVENT_DISCONNECT_ALL_DMSDP_DEVICES";
    public static final String DISCONNECT_DEVICE_EVENT = "huawei.voip.event.EVENT_DISCONNECT_DMSDP_DEVICE";
    private static final String EVENT_ANSER_BY_OTHER_TYPE = "huawei.voip.event.call_by_other_type";
    private static final String EVENT_DATA_SAVE_START_ACTIVITY = "start_saving_mode";
    private static final String EVENT_DATA_SAVE_CONTINUE = "continue";
    private static final String EVENT_DATA_SAVE_CANCEL = "cancel";
    private static final String EVENT_DATA_SAVE_KNOW_IT = "know_it";

    /**
     * Local teardown shared by hang-up, failures, tone completion and data-saving events: stops
     * ringback and call-waiting tone, may replace the address with the peer's number, unregisters
     * the session and manager listeners, maps the disconnect cause if still unmapped and passes it
     * to doOnDisconnected.
     */
    private void onDisconnected() {
        setRingbackRequested(false);
        stopPotentialCallWaitingTone();
        if (mCallSession != null) {
            Log.i(TAG, "disconnect reason: "
                + Constants.DisconnectCause.getReasonMsg(mCallSession.getReasonCode()));
            List<RemoteCallInfo> remoteInfos = mCallSession.getRemoteCallInfos();
            if (getAddress() != null) {
                String caasNumber = getAddress().getSchemeSpecificPart();
                if (!mIsIncomingCall && !CaasCommonUtil.isOldCaasVoipNumber(caasNumber)
                    && !CaasCommonUtil.isCollectionEmpty(remoteInfos) && remoteInfos.size() == 1) {
                    // outgoing call to a single party: record the remote party's phone number in the call log
                    String number = remoteInfos.get(0).getPhoneNumber();
                    // Replaced only when the peer number is non-empty and differs from the dialed
                    // number.
                    if (!TextUtils.isEmpty(number) && !number.equals(caasNumber)) {
                        Log.d(TAG, "change the handle for calllog");
                        setAddress(Uri.parse("tel:" + number), TelecomManager.PRESENTATION_ALLOWED);
                    }
                }
            } else {
                Log.w(TAG, "onDisconnected getAddress() is null.");
            }
            // Removing the listeners here keeps later SDK callbacks away from a connection that
            // doOnDisconnected is about to clear.
            CallManager.getInstance().removeCallStateChangedListener(mCallStateListener);
            CallManager.getInstance().removeDetailsChangeListener(mCallDetailsChangeListener);
            CallMigrateManager.getInstance().removeCallMigrateEventListener(mCallMigrateEventListener);
            MultiPartyCallManager.getInstance().removeMultiPartyChangeListener(mMultiPartyChangeListener);
            mCallSession.removeCustomCmdListener(mCallCustomCmdListener);
            CallManager.getInstance().removeQosHandlerListener(mIQosStateEventListener);
            mConnectionShareHelper.removeShareListener();
        }
        if (mDisconnectCause == null) {
            handleDisconnectCause();
        }
        doOnDisconnected(mDisconnectCause);
    }

    /**
     * Nothing happens if Telecom already disconnected the call. A video answer also needs the base
     * service's post-init step, or the call is traced and disconnected. The encoder is set before
     * accept, which sends 1 for a video answer and 0 for audio, and then the local camera state
     * goes to the peer.
     */
    private void onInitRtcSuccessInternal(boolean isVideo, int videoState) {
        Log.d(TAG, "onAnswer initRtc success");
        if (getState() == Connection.STATE_DISCONNECTED) {
            return;
        }
        HiCallBaseService service = ServiceFactory.get(HiCallBaseService.class);
        if (isVideo) {
            if (service == null || !service.doAfterRtcInited()) {
                Log.e(TAG, "error doAfterRtcInited, We got a serious error");
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onAnswer#onInitRtcSuccess")
                        .putValue("errorCode", -1)
                        .putValue("errorDesc", "doAfterRtcInited fail"));
                disconnect();
                return;
            }
        }
        if (mCallSession != null) {
            ConnectionNormalHelper.setVideoEncoder(this);
            mCallSession.accept(VideoProfile.isVideo(videoState) ? 1 : 0);
            onCameraConnectivityChanged(mIsLocalCameraConnected);
        }
    }

    /**
     * Tracks peer camera outage: true to false stamps the start, false to true adds the gap. With
     * no stats in between, off at 10000 ms and on at 13000 ms adds 3000.
     */
    private void onRemoteCameraConnectivityChanged(boolean isRemoteCameraConnected) {
        if (!mIsRemoteCameraConnected && isRemoteCameraConnected) {
            if (mLastDisconnectTime != 0) {
                mRemoteDisconnectedTime = mRemoteDisconnectedTime + SystemClock.elapsedRealtime() - mLastDisconnectTime;
            }
        } else if (mIsRemoteCameraConnected && !isRemoteCameraConnected) {
            mLastDisconnectTime = SystemClock.elapsedRealtime();
        }
        HwLogUtil.i(TAG, "onRemoteCameraConnectivityChanged, isRemoteCameraConnected: " + isRemoteCameraConnected);
        mIsRemoteCameraConnected = isRemoteCameraConnected;
    }

    /**
     * Maps transfer causes to UI events and statistics: 5 or 10 give MIGRATE_ERROR, 17
     * MIGRATE_REJECT with the description, 18 MIGRATE_BUSY_REJECT; every cause vibrates.
     */
    private void onTransferDisconnected(HwCallSession hwSession, Vibrator vibrator) {
        int disConnectCause = hwSession.getTransferDisconnectCause();
        String disconnectDesc = hwSession.getTransferDisconnectDesc();
        Log.d(TAG, "onMigrateStateChanged STATE_TRANSFER_DISCONNECTED, disconnect cause = "
            + disConnectCause + "disconnectDesc = " + disconnectDesc);
        switch (disConnectCause) {
            case 5:
                // fall through
            case 10:
                sendConnectionEvent("huawei.telephony.event.MIGRATE_ERROR", null);
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 6);
                break;
            case 17:
                Bundle bundle = new Bundle();
                bundle.putString("migrate_reject_reason", disconnectDesc);
                sendConnectionEvent("huawei.telephony.event.MIGRATE_REJECT", bundle);
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 5);
                break;
            case 18:
                sendConnectionEvent("huawei.telephony.event.MIGRATE_BUSY_REJECT", null);
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 4);
                break;
            default:
                break;
        }
        vibrator.vibrate(MOTOR_DURATION);
    }

    /**
     * Copies third-party display info from the connection extras into the intent; missing bundles
     * add nothing.
     */
    private void packThirdPartyCallData(Intent intent) {
        Bundle callerExtras = getExtras();
        if (callerExtras == null) {
            return;
        }
        Bundle callerExtraInfos = callerExtras.getBundle("extra_thirdparty_display_info");
        if (callerExtraInfos == null) {
            return;
        }
        String appName = callerExtraInfos.getString("caller_app_name", null);
        String caller = callerExtraInfos.getString("caller_display_info1", null);
        String extCaller = callerExtraInfos.getString("caller_display_info2", null);
        intent.putExtra("third_party_call_type", mThirdPartyCallType);
        intent.putExtra("third_party_app_name", appName);
        intent.putExtra("third_party_caller_info", caller);
        intent.putExtra("third_party_ext_caller_info", extCaller);
    }

    /**
     * A rejected pending call plays the call-waiting tone instead of ringback. States 0 to 2 and a
     * non-waiting state 3 queue message 10 for Telecom ringback; a waiting remote in state 3 gets
     * the call-waiting tone; state 7 stops both and picks the end tone. Other states play nothing.
     */
    private void playRingTone() {
        HwLogUtil.i(TAG, "playRingTone call session state:" + mCallSessionState, true);
        if (mHasRejected && mCallSessionState == 1) {
            setRingbackRequested(false);
            startCallWaitingTone();
            return;
        }
        switch (mCallSessionState) {
            case 0:
                // fall through
            case 1:
                // fall through
            case 2:
                mHandler.sendEmptyMessage(RING_TONE_MSG);
                break;
            case 3:
                // remote party is waiting: play the call waiting tone instead of the ringback tone
                if (mCallSession.isRemoteWaiting()) {
                    setRingbackRequested(false);
                    startCallWaitingTone();
                } else {
                    mHandler.sendEmptyMessage(RING_TONE_MSG);
                }
                break;
            case 7:
                setRingbackRequested(false);
                stopPotentialCallWaitingTone();
                handleStateDisconnectedRingBackTone();
                break;
            default:
                HwLogUtil.i(TAG, "playRingTone no ringback tone to play", true);
                break;
        }
    }

    /**
     * A waiting remote cancels queued ringback and tells the UI; a standby remote raises the
     * do-not-disturb alert. Either way cost type 3 is reported from the service's dial time, which
     * needs saveServiceObj to have run.
     */
    private void processAlertingStatus() {
        if (mCallSession.isRemoteWaiting()) {
            mHandler.removeMessages(RING_TONE_MSG);
            sendConnectionToApplicationWithType("REMOTE_CALL_WAITING");
        } else if (mCallSession.isRemoteOnStandby()) {
            sendConnectionEvent("huawei.telephony.event.EVENT_ALERTING_DONOTDISTURB", null);
        } else {
            Log.d(TAG, "STATUS_ALERTING nothing process");
        }
        long dialTime = mCaasService.getDialTime();
        reportQostEvent(SystemClock.elapsedRealtime() - dialTime, 3);
    }

    /**
     * First of a chain of switches over UI events: an unmatched action falls to
     * processCallEventExt, Ext1, Ext2 and finally the share helper, so the first switch that lists
     * a string wins.
     */
    private void processCallEvent(String action, Bundle extras) {
        switch (action) {
            // Clearing the tone fields makes a later onDisconnect end the session instead of only
            // stopping a tone.
            case "huawei.voip.event.EVENT_STOP_RING_TONE":
                setRingbackRequested(false);
                if (mTonePlayer != null && mIsTonePlaying) {
                    mTonePlayer.stopTone();
                    mTonePlayer = null;
                    mIsTonePlaying = false;
                    mToneTypeTag = -1;
                }
                break;

            // The data-saving choice ends the call locally, enables save-flow mode and stores the
            // choice.
            case EVENT_DATA_SAVE_START_ACTIVITY:
                onDisconnected();
                HwCallApi.enableSaveFlowMode(true);
                HiCallSpUtils.saveEnableSavingMobileDataMode(true);
                break;
            case EVENT_DATA_SAVE_CONTINUE:
                // Places the waiting call once, and only when service and caller were saved;
                // agreement to use mobile data is stored either way.
                if (mCaasService != null && mPlaceCaller != null) {
                    if (!mIsPlaceCall) {
                        mCaasService.placeCallCheckLogin(mPlaceCaller);
                        mIsPlaceCall = true;
                    }
                }
                HiCallSpUtils.saveAgreeUseMobileDataOutgoing(true);
                break;
            case EVENT_DATA_SAVE_CANCEL:
                onDisconnected();
                break;
            case EVENT_DATA_SAVE_KNOW_IT:
                // Stored under the incoming or the outgoing preference by call direction.
                if (mIsIncomingCall) {
                    HiCallSpUtils.saveAgreeUseMobileDataIncoming(true);
                } else {
                    HiCallSpUtils.saveSuggestEnableSavingMobileDataMode(true);
                }
                break;
            case cmdEventStartRingTone:
                playRingTone();
                break;
            // Resumes local video from the stored surface and reapplies rotation.
            case CAAS_RESUME_VIDEO_STREAM:
                setLocalSurface(mLocalSurface);
                setVideoCameraRotation();
                break;
            case CAAS_PAUSE_VIDEO_STREAM:
                closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
                break;
            case "huawei.voip.event.EVENT_STOP_DEVICE_FIND":
                if (mNearDeviceService != null) {
                    mNearDeviceService.stopDeviceFind();
                }
                break;
            case "com.huawei.caas.event.EVENT_SEND_CUSTOM_DATA":
                sendCustomData(extras);
                break;
            default:
                processCallEventExt(action, extras);
                break;
        }
    }

    /**
     * Handles the call events that processCallEvent does not handle.
     *
     * @param action 呼叫事件
     * @param extras 数据包
     */
    private void processCallEventExt(String action, Bundle extras) {
        // Handles DMSDP camera and projection events, preview destruction and roaming choices.
        switch (action) {
            case REOPEN_VIRTUAL_CAMERA_EVENT:
                if (mNearDeviceService != null) {
                    mNearDeviceService.reopenDmsdpVirtualCamera();
                }
                break;
            case DISCONNECT_ALL_DEVICES:
                if (mNearDeviceService != null) {
                    mNearDeviceService.endDmsdpProjection();
                }
                break;
            case PREVIEW_SURFACE_DESTROYED:
                Log.i(TAG, "recevie preview_surface_destroyed");
                // Multi-party calls keep their preview running.
                if (mCallSession != null && mCallSession.isMultiParty()) {
                    Log.w(TAG, "mpc receive preview surface destroy, ignore.");
                    return;
                }
                stopPreviewRender();
                break;
            case "event_voip_agree_roam":
                // Closes the roam-dialog trace, places the waiting call and stores the agreement.
                CaasTraceManager.getInstance().point(mCaasTrace, CaasTracePoint.build(
                    CaasTracePoint.TypeEnum.END, "checkRoamDialog")
                    .setFuncName("CaasVoipConnection#processCallEventExt").setDesc("recv agree roam")
                    .putValue("agree", true));
                if (mPlaceCaller != null) {
                    mPlaceCaller.placeCall();
                }
                HiCallSpUtils.saveUserAgreeRoam(true);
                break;
            case "event_voip_know_roam":
                HiCallSpUtils.saveUserKnowRoam(true);
                break;
            default:
                processCallEventExt1(action, extras);
                break;
        }
    }

    private void processCallEventExt1(String action, Bundle extras) {
        switch (action) {
            // Migration, migration back and cancel each count a switch-device statistic with their
            // own code before acting.
            case "huawei.telephony.event.MIGRATION":
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 0);
                migrateCall(extras);
                break;
            case "huawei.telephony.event.MIGRATION_BACK":
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 1);
                resumeCall(extras);
                break;
            case "huawei.telephony.event.CANCEL_MIGRATE":
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 3);
                if (mCallSession != null) {
                    mCallSession.cancelMigrate();
                }
                if (mIsDmsdpInitialated && mNearDeviceService != null) {
                    mNearDeviceService.endDmsdpProjection();
                }
                break;
            case "huawei.telephony.event.MIGRATION_MUTE":
                migrateMuteContol(extras);
                break;
            case CAAS_SWITCH_CAMERA:
                processSwitchCamera(extras);
                break;
            case "switch_screen_orientation_call_event":
                // Missing keys read as 0; without extras the old orientations stay, and rotation
                // and encoder are refreshed either way.
                if (extras != null) {
                    mLayoutOrientation = extras.getInt("layout_orientation");
                    mSwitchOrientation = extras.getInt("screen_orientation");
                }
                setVideoCameraRotation();
                updateEncoderParam();
                break;
            case REMOTE_SURFACE_SIZE_CHANGE:
                if (extras != null) {
                    // Stores the UI surface size and type, then recomputes the remote render mode.
                    mRemoteSurfaceWidth = extras.getInt("surface_width");
                    mRemoteSurfaceHeight = extras.getInt("surface_height");
                    mSurfaceType = extras.getInt("surface_type");
                    resetRemoteRenderMode();
                }
                break;
            case "huawei.voip.event.EVENT_START_DEVICE_FIND":
                startFindDevice(extras);
                break;
            case "small_preview_window":
                // fall through
            case "floating_window":
                // fall through
            case "small_display_window":
                handleWindowEvent(action);
                break;
            case EVENT_ANSER_BY_OTHER_TYPE:
                Log.i(TAG, "EVNET_ANSER_BY_OTHER_TYPE");
                // The UI's own extras come back with the discovered device count added.
                if (extras != null) {
                    extras.putInt("call_answer_by_type_device_size", getDiscoveredDeviceSize());
                }
                sendConnectionEvent(EVENT_ANSER_BY_OTHER_TYPE, extras);
                break;
            default:
                processCallEventExt2(action, extras);
                break;
        }
    }

    private void processCallEventExt2(String action, Bundle extras) {
        switch (action) {
            // Car mode initialises the car virtual camera (operation 0) and fixes the display to
            // landscape when video was requested.
            case "video_call_change_to_car_mode":
                Log.i(TAG, "Receive hicar start event when calling!");
                handleCarCamera(0);
                updateRemoteDisplayTypeOnCarMode();
                break;
            case "video_call_change_to_phone_mode":
                Log.i(TAG, "Receive hicar stop event when calling!");
                // Back on the phone: the initial camera id, adapter display mode and the physical
                // camera.
                mCameraId = "1";
                if (mCallSession != null) {
                    mCallSession.updateDisplayMode(DisplayTypeEnum.ADAPTER.ordinal());
                }
                switchCameraToPhone();
                break;
            case EVENT_ON_CALL_ADDED:
                Log.i(TAG, "Receive ui call added, send stashed event.");
                // With the UI call added, queued transfer control results are sent.
                mIsUICallAdded = true;
                sendStashedTransferEvent();
                break;
            case DISCONNECT_DEVICE_EVENT:
                if (mNearDeviceService != null) {
                    mNearDeviceService.disconnectDmsdpDevice(extras);
                }
                break;
            case "notification_transfer_to_decision":
                // The decision client hears of a transfer only for media type 1.
                if (mCallSession != null && mCallSession.getMediaType() == 1) {
                    DecisionClient.notifyTransferEvent(true);
                }
                break;
            default:
                mConnectionShareHelper.onShareEvent(action, extras);
                break;
        }
    }

    /**
     * Disconnected state: beta CONNECT_VIDEO 0, ringback and call-waiting tone stop, the UI gets
     * CALL_STATE_DISCONNECTED, the missed-call check may tear down, small-window totals are
     * reported, and the emergency and local video listeners are removed.
     */
    private void processDisconnectedStatus() {
        if (mIsBeta) {
            Log.d("GPVideoService", "updateState: CONNECT_VIDEO = 0");
            mGpService.sendData("CONNECT_VIDEO", 0, VideoProfile.isVideo(getRequestVideoState()));
        }
        mHandler.removeMessages(RING_TONE_MSG);
        setRingbackRequested(false);
        stopPotentialCallWaitingTone();
        sendConnectionToApplicationWithType(CALL_STATE_DISCONNECTED);
        callDisconnectedTraceMissedCall();
        notifyCallEndEvent();

        if (mIsEmergencyCall) {
            EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(mEmergencyLocationListener);
        }
        CaasVoipConnectionManager.getInstance().removeLocalVideoListener(mLocalVideoListener);
    }
    private static final String CALL_EXTRA_IS_AUTO_PLAY_WAITING_TONE = "extra_is_auto_play_waiting_tone";

    private static final String CAMERA_PRESS_PERMISSION = "com.huawei.camera.permission.AUTO_CAMERA_STATUS";

    /**
     * Pending state: tells the UI it is alerting and sets dialing; when the original request asked
     * for auto-played waiting tone, message 10 starts ringback at once. MultiPartyCallService gets
     * the session either way.
     */
    private void processPendingStatus() {
        sendConnectionEvent("huawei.telephony.event.EVENT_ALERTING", null);
        setDialing();
        PlaceCaller placeCaller = this.mPlaceCaller;
        if (!(placeCaller == null || placeCaller.mRequest == null)) {
            Bundle bundle = this.mPlaceCaller.mRequest.getExtras();
            if (bundle != null && bundle.getBoolean(CALL_EXTRA_IS_AUTO_PLAY_WAITING_TONE)) {
                Log.i(TAG, "processPendingStatus mPlaceCaller AUTO PLAY STONE");
                this.mHandler.sendEmptyMessage(10);
            }
        }
        MultiPartyCallService.getInstance().onCallPartyUpdate(this.mCallSession);
    }

    /**
     * A missing flag means off. A failed session call sends the failure event, yet the choice is
     * still stored and applied: on reopens local video from the stored surface, off closes the
     * camera.
     */
    private void processSwitchCamera(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        boolean enableCamera = bundle.getBoolean("camera_action", false);
        Log.i(TAG, "processSwitchCamera enable " + enableCamera);
        if (HwCallApi.enableLocalVideo(this.mCallSession, enableCamera) != 0) {
            sendConnectionEvent("caas_switch_camera_fail", null);
        }
        this.mIsUserEnableLocalCamera = enableCamera;
        if (this.mIsUserEnableLocalCamera.booleanValue()) {
            if (this.mLocalSurface != null) {
                setLocalSurface(this.mLocalSurface);
            }
        } else {
            closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
        }
    }

    /**
     * Sends remote transfer events only when this device is the transfer's original party; state
     * is the previous value and currentState the new one. Leaving 9 or 10 sends
     * REMOTE_TRANSFER_END, entering sends REMOTE_TRANSFER_START: 9 to 5 ends, 5 to 10 starts, 9 to
     * 10 sends nothing.
     */
    private void processTransferStatus(int state, int currentState) {
        String localComCode = HwCaasUtil.getLocalComid();
        if (localComCode == null || !localComCode.equals(this.mCallSession.getTransferOriginalCommId())) {
            Log.i(TAG, "not remote transfer");
        } else if (isTransState(state) && !isTransState(currentState)) {
            sendConnectionEvent("huawei.telephony.event.REMOTE_TRANSFER_END", null);
            Log.i(TAG, "remote transfer back");
        } else if (isTransState(currentState) && !isTransState(state)) {
            sendConnectionEvent("huawei.telephony.event.REMOTE_TRANSFER_START", null);
            Log.i(TAG, "remote transfer");
        }
    }

    /**
     * Shared path for states 5 and 9, with currentState the previous state: doOnActive or
     * processTransferredStatus, Wi-Fi acceleration, a vibration for outgoing calls, ringback
     * removal, camera shutdown for a two-party audio call, then setActive. It also retries the
     * camera, sends the duration limit and remote info, and adds the share, QoS and emergency
     * listeners.
     */
    private void processTransferredAndActiveStatus(int state, int currentState) {
        if (state == 5) {
            doOnActive();
        }
        if (state == 9) {
            processTransferredStatus();
        }
        this.mConnectionNetHelper.enableWifiAccelerate();
        if (!isIncomingCall()) {
            ((Vibrator) this.mContext.getSystemService("vibrator")).vibrate((long) MOTOR_DURATION);
        }
        this.mHandler.removeMessages(10);
        if (this.mCallSession.getType() == 0 && !this.mCallSession.isMultiParty()) {
            setVideoState(0);
            Log.d(TAG, "disableLocalVideo:STATE_AUDIO_ONLY answer.");
            disableLocalVideo(LocalVideoDisableType.DOWN_TO_VOICE);
        }
        stopPotentialCallWaitingTone();
        setActive();
        // The retry needs a type 1 call entering state 5 with a surface and an already open
        // camera.
        if (this.mCallSession.getType() == 1 && this.mLocalSurface != null && this.mIsCameraOpened && state == 5) {
            try {
                if (this.mMediaCaptureAPI != null) {
                    this.mMediaCaptureAPI.retryOpenCamera();
                }
            } catch (MediaCaptureException e) {
                Log.e(TAG, "retryOpenCamera fail");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("call_duration_limitation", HwCallApi.getCallDurationLimitation());
        sendConnectionEvent("huawei.telephony.event.EVENT_CALL_DURATION_LIMITATION", bundle);
        sendRemoteInfoEvent();
        // Moving from transfer state 9 to 5 in a media type 1 call tells the UI the remote video
        // is on.
        if (state == 5 && this.mCallSession.getMediaType() == 1 && currentState == 9) {
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("remote_video_is_enable", true);
            sendConnectionEvent("remote_enable_video", bundle2);
        }
        this.mConnectionShareHelper.addShareListener();
        CallManager.getInstance().addQosHandlerListener(this.mIQosStateEventListener);
        if (this.mIsEmergencyCall) {
            EmergencyLocationManager.getInstance().addLocationInfoChangeListener(this.mEmergencyLocationListener);
        }
    }

    /**
     * Reports small-window totals and, when this device is the transfer's original party,
     * refreshes the encoder.
     */
    private void processTransferredStatus() {
        notifyCallEndEvent();
        String localComid = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(this.mContext));
        if (localComid != null && localComid.equals(this.mCallSession.getTransferOriginalCommId())) {
            Log.i(TAG, "processTransferredAndActiveStatus remoteDeviceType:" + this.mCallSession.getDeviceType()
                            + ", isMultiParty:" + this.mCallSession.isMultiParty() + ", orientation:" + this.mSwitchOrientation
                            + ", rtxType:" + this.mCallSession.getRoomRtxType());
            updateEncoderParam();
        }
    }

    /**
     * Registers for the camera-press action with the auto camera permission, on pop-up-camera
     * devices only.
     */
    private void registerAutoCameraReceiver() {
        if (NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA) {
            Log.i(TAG, "registerAutoCameraReceiver");
            this.mAutoCameraReceiver.registerReceiver(this.mContext,
                    new IntentFilter(CAMERA_PRESS_ACTION), CAMERA_PRESS_PERMISSION, null);
        }
    }

    /**
     * Releases only a held lock, so a repeated release has no effect.
     */
    private void releaseWakeLock() {
        PowerManager.WakeLock wakeLock = this.mPartialWakeLock;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                this.mPartialWakeLock.release();
                Log.d(TAG, "release mPartialWakeLock for caas");
                return;
            }
            Log.d(TAG, "mPartialWakeLock is already release");
        }
    }

    /**
     * Type -1 sends the session's transfer cause, 0 the cost since MigrateInfo's begin time, 1 the
     * wall-clock start, 2 the begin-failure cause plus 10000; other types are logged and dropped.
     */
    public static void reportMigrateEvent(int type, int cause, HwCallSession callSession) {
        Log.i(TAG, "reportMigrateEvent type:" + type);
        Bundle eventExtras = new Bundle();
        eventExtras.putString("roomId", callSession.getRoomId());
        eventExtras.putLong("traceId", callSession.getTraceId());
        if (type == -1) {
            eventExtras.putInt("migrateReasonCode", callSession.getTransferDisconnectCause());
        } else if (type == 0) {
            eventExtras.putInt("migrateReasonCode", 0);
            eventExtras.putLong("costTime", SystemClock.elapsedRealtime() - MigrateInfo.getMigrateBeginTime());
        } else if (type == 1) {
            eventExtras.putLong("startTime", System.currentTimeMillis());
        } else if (type != 2) {
            Log.e(TAG, "reportMigrateEvent type is unknown.");
            return;
        } else {
            eventExtras.putInt("migrateReasonCode", cause + 10000);
        }
        EventEntity eventEntity =
                new EventEntity(153, 81, 0, "", eventExtras);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * Reports a cost with session context; callers pass 3 when alerting, 4 when answered and 6 on
     * first audio. Needs a session.
     */
    private void reportQostEvent(long costTime, int costType) {
        boolean isEarlyJoinCall = isEarlyJoin();
        HwLogUtil.i(TAG, "reportCostEvent costType:" + costType + ", cost:" + costTime
                        + ", isEarlyJoin: " + isEarlyJoinCall);
        Bundle bundle = new Bundle();
        bundle.putString("roomId", this.mCallSession.getRoomId());
        bundle.putInt("channel", this.mCallSession.getRoomRtxType());
        bundle.putInt("costType", costType);
        bundle.putLong("costTime", costTime);
        bundle.putBoolean("emergencyCall", this.mIsEmergencyCall);
        bundle.putBoolean("earlyJoinCall", isEarlyJoinCall);
        bundle.putInt("callType", this.mCallSession.getMediaType());
        bundle.putBoolean("isMultiParty", this.mCallSession.isMultiParty());
        bundle.putInt("callRole", getCallRole());
        addRtnUserIdList(bundle);
        EventEntity eventEntity = new EventEntity(153, 67, 0, "", bundle);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * Incoming calls only: id 0 when the caller's account is this device's own account, else 1,
     * reported as a voice or video statistic by the requested state.
     */
    private void reportVoipCallIfSingleAccount() {
        if (isIncomingCall()) {
            String accountId = CaasSharedPreferencesUtil.getAccountId(ContextHolder.getInstance().getContext());
            if (this.mCallSession != null && this.mCallSession.getPeer() != null && accountId != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (accountId.equals(this.mCallSession.getPeer().getAccountId())) {
                        jsonObject.put("id", 0);
                    } else {
                        jsonObject.put("id", 1);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException:", e);
                }
                if (VideoProfile.isAudioOnly(getRequestVideoState())) {
                    CallStatisticalHelper.reportVoipVoiceCallIfSingleAccount(this.mContext, jsonObject);
                } else {
                    CallStatisticalHelper.reportVoipVideoCallIfSingleAccount(this.mContext, jsonObject);
                }
            }
        }
    }

    /**
     * Sends the remote work phone state with room and channel; called after tones 4, 7 and 8.
     */
    private void reportWorkState() {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("workState", String.valueOf(this.mCallSession.getRemoteWorkPhoneState()));
        eventBundle.putString("roomId", this.mCallSession.getRoomId());
        eventBundle.putInt("channel", this.mCallSession.getRoomRtxType());
        EventEntity eventEntity =
            new EventEntity(151, 78, 0, "report work state", eventBundle);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * When the last multi-party call ends, thermal control is re-enabled and capture size is
     * restored from the board parameters, width then height. doOnDisconnected calls this only when
     * mTemperatureService is set.
     */
    private void resetThermalControlAndCapture() {
        if (this.mCallSession != null && this.mCallSession.isMultiParty()) {
            if (CaasVoipConnectionManager.getInstance().hasMultipartyCall()) {
                return;
            }
            Log.i(TAG, "multi party call disconnected, enable thermal control and reset capture size");
            this.mTemperatureService.enableThermalControl();
            if (this.mMediaEffectService != null) {
                int[] captureSize = this.mMediaEffectService.getBoardPlatformPara();
                if (this.mMediaCaptureAPI != null) {
                    try {
                        this.mMediaCaptureAPI.setCaptureSize(captureSize[0], captureSize[1]);
                    } catch (MediaCaptureException e) {
                        Log.e(TAG, "multi party call disconnected, reset capture size fail");
                    }
                }
            }
        }
    }

    /**
     * Resumes the call on this device when the UI asked, and requests speaker for type 1 calls
     * when isSpeakerOn is set.
     */
    private void resumeCall(Bundle args) {
        Log.d(TAG, "resumeCall..");
        if (args != null) {
            if (args.getBoolean("isOperateInCallUI")) {
                this.mCallSession.resumeCall();
            }
            boolean isNeedSpeakerOn = args.getBoolean("isSpeakerOn");
            Log.d(TAG, "isNeedSpeakerOn = " + isNeedSpeakerOn);
            if (isNeedSpeakerOn && this.mCallSession.getType() == 1) {
                sendConnectionEvent("huawei.voip.event.EVENT_VOIP_OPERATE_SPEAKER", null);
            }
        }
    }

    /**
     * Wraps a callback type in the video CRBT event the UI listens for.
     */
    private void sendConnectionToApplicationWithType(String crbtCallbackType) {
        Bundle bundle = new Bundle();
        bundle.putString("CALLBACK_TYPE", crbtCallbackType);
        sendConnectionEvent("huawei.voip.event.EVENT_CAAS_FOR_VIDEO_CRBT", bundle);
    }

    /**
     * Outgoing side of onReceiveCmd: JSON text is sent UTF-8 encoded under its type. Types of 1000
     * and above, such as camera command 10002, and empty data are refused.
     */
    private void sendCustomData(Bundle bundle) {
        String jsonData = bundle.getString("EXTRA_JASON_DATA");
        int eventType = bundle.getInt("EXTRA_EVENT_TYPE");
        if (eventType >= 1000) {
            HwLogUtil.e(TAG, "sendCustomData eventType is invalid.");
        } else if (TextUtils.isEmpty(jsonData)) {
            HwLogUtil.e(TAG, "sendCustomData data is empty.");
        } else {
            byte[] data = jsonData.getBytes(StandardCharsets.UTF_8);
            if (this.mCallSession != null) {
                this.mCallSession.sendCustomCmd(eventType, data);
            }
        }
    }

    /**
     * Two-party calls only: sends peer com id, service support, account id and both vibration
     * flags, with a null remote flag sent as false; the log masks the ids.
     */
    private void sendRemoteInfoEvent() {
        if (this.mCallSession != null) {
            if (!this.mCallSession.isMultiParty()) {
                Bundle remoteCallInfoBundle = new Bundle();
                remoteCallInfoBundle.putString("remoteDeviceComId", this.mCallSession.getCommunicationId());
                remoteCallInfoBundle.putLong("remoteSupportCallService", this.mCallSession.getPeerSupportCallService());
                remoteCallInfoBundle.putString("remoteAccountId", this.mCallSession.getRemoteAccountId());
                remoteCallInfoBundle.putBoolean("localSameVibration", MpCallUtils.isLocalSameVibration());
                Boolean isRemoteSameVibration = this.mCallSession.isRemoteSameVibration();
                boolean remoteSameVibration = false;
                if (isRemoteSameVibration != null) {
                    remoteSameVibration = isRemoteSameVibration.booleanValue();
                }
                remoteCallInfoBundle.putBoolean("remoteSameVibration", remoteSameVibration);
                Log.i(TAG, String.format(Locale.ROOT,
                                "remote call info: remoteComId = %s,  remote accountId = %s,"
                                        + " support call service = %d, local vibration = %s, remote vibration = %s",
                                MoreStrings.maskPhoneNumber(this.mCallSession.getCommunicationId()),
                                 MoreStrings.maskPhoneNumber(this.mCallSession.getRemoteAccountId()), this.mCallSession.getPeerSupportCallService(),
                                 MpCallUtils.isLocalSameVibration(), this.mCallSession.isRemoteSameVibration()));
                sendConnectionEvent("huawei.voip.event.EVENT_REMOTE_CALL_INFO", remoteCallInfoBundle);
            }
        }
    }

    /**
     * Replays queued results in arrival order, empties the queue and tells the connection manager
     * this connection is ready for events.
     */
    private void sendStashedTransferEvent() {
        Iterator<Integer> it = this.mStashedTransferControlActions.iterator();
        while (it.hasNext()) {
            sendTransferControlEvent(it.next().intValue());
        }
        this.mStashedTransferControlActions.clear();
        CaasVoipConnectionManager.getInstance().onConnectionEventReady(this);
    }

    /**
     * Reads the capture config JSON from preferences; a valid template is applied, and the render
     * type whenever the config parses.
     */
    private void setVideoCaptureParam() {
        String videoCaptureTrsConfig = CaasSharedPreferencesUtil.getVideoCaptureTrsConfig(this.mContext);
        VideoCaptureTrsConfig videoCaptureParamModel =
                GsonUtils.parseObject(videoCaptureTrsConfig, VideoCaptureTrsConfig.class);
        if (videoCaptureParamModel != null) {
            Log.i(TAG, "setVideoCaptureParam videoCaptureTrsConfig " + videoCaptureTrsConfig);
            try {
                if (videoCaptureParamModel.isTemplateValid()) {
                    this.mMediaCaptureAPI.setCaptureTemplateType(videoCaptureParamModel.getTemplate());
                }
                this.mMediaCaptureAPI.setRenderType(videoCaptureParamModel.getRenderTypeEnum());
            } catch (MediaCaptureException e) {
                Log.e(TAG, "setVideoCaptureParam exception.");
            }
        }
    }

    /**
     * Virtual cameras (id 1000 or more) in layout orientation 1 or 9 render fit; every other
     * camera or orientation crops. An empty or non-numeric id changes nothing.
     */
    private void setVirCameraVideoRenderMode() {
        if (this.mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }
        String currentCameraId = this.mMediaCaptureAPI.getCurrentCameraId();
        if (!TextUtils.isEmpty(currentCameraId)) {
            try {
                Log.d(TAG, "cameraId:" + currentCameraId + "mLayoutOrientation:" + this.mLayoutOrientation);
                int cameraID = Integer.parseInt(currentCameraId);
                // ids from 1000 up are virtual cameras
                if (cameraID >= 1000) {
                    int layoutOrientation = this.mLayoutOrientation;
                    if (layoutOrientation == 1 || layoutOrientation == 9) {
                        this.mMediaCaptureAPI.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_FIT);
                        return;
                    }
                }
                this.mMediaCaptureAPI.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_CROP);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse physical cameraId error: " + currentCameraId);
            }
        }
    }

    private static final int DEFAULT_SMALL_WND_CAPTURE_FRAME_RATE = 15;

    /**
     * Starts local video unless isSetupLocalVideoIgnore objects. On platforms matched by the two
     * platform checks, and not excluded by the device check, the capture flag and config come
     * first. First open only: media effect setup, fold switch to camera "0", beta connect and the
     * camera-press receiver. Every call then selects the camera, sets multi-party capture, enables
     * the encoder, opens the camera, applies rotation and updates the share helper.
     */
    private void setupLocalVideo(Surface surface) {
        if (isSetupLocalVideoIgnore()) {
            return;
        }
        try {
            if (com.huawei.caas.common.utils.CompatibleUtil.isQualcommHighLevelPlatform()
                    || CommonUtil.isNewHisiPlatform()) {
                if (!CompatibleUtil.isHonorDevice()) {
                    mMediaCaptureAPI.setHwMeeTimeFlag(true);
                    setVideoCaptureParam();
                }
            }
            mMediaCaptureAPI.setLocalVideo(surface);
            if (!mIsCameraOpened) {
                if (mMediaEffectService != null) {
                    mMediaEffectService.onSetupLocalVideo();
                }
                mIsCameraOpened = true;
                if ((CommonUtil.IS_FOLD_DISP && !CaasCommonUtil.isFoldDeviceHasInnerCamera(mContext)
                        && !CommonUtil.isFoldedState(mContext))
                        || mConnectionShareHelper.isShareStartOnTAHSecond()) {
                    setSwitchCameraId("0");
                }
                if (mIsBeta) {
                    Log.d("GPVideoService", "setupLocalVideo: init and connect to server");
                    mGpService.connectToServer();
                }

                registerAutoCameraReceiver();
            }
            checkCameraId();
            if (mIsMultiParty) {
                mMediaCaptureAPI.setCaptureParam(getCaptureParamForMultiCall());
            }
            mMediaCaptureAPI.setEncoderEnable(true);
            mMediaCaptureAPI.openCamera();
            setVideoCameraRotation();
            mConnectionShareHelper.onSetupLocalVideo();
        } catch (MediaCaptureException | MediaEffectException exception) {
            Log.e(TAG, "setupLocalVideo MediaException" + exception);
        }
    }

    /**
     * Starts the call-waiting tone once; a failed start leaves the pair cleared. The lock is
     * shared with the stop and completion paths.
     */
    private void startCallWaitingTone() {
        synchronized (mCallWaitingToneLock) {
            try {
                if (!mIsCallWaitingTonePlaying) {
                    mCallWaitingTonePlayer = new TonePlayer();
                    mCallWaitingTonePlayer.startTone(mContext, 3, this::onCallWaitingToneCompleted);
                    mIsCallWaitingTonePlaying = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "error when start call waiting tone");
                mCallWaitingTonePlayer = null;
                mIsCallWaitingTonePlaying = false;
            }
        }
    }

    /**
     * Fetches own devices, excludes the current peer, and runs near-device discovery only when the
     * peer supports transfer and the call is not third-party. DMSDP discovery runs only when the
     * UI asks, no third-party app mode is set and the connection is active, and then sets
     * mIsDmsdpInitialated.
     */
    private void startFindDevice(Bundle bundle) {
        if (mNearDeviceService == null) {
            Log.w(TAG, "near device module not init return");
            return;
        }
        if (mCallSession == null) {
            Log.e(TAG, "mCallSession is null.");
            return;
        }
        getOwnDevicesForDeviceFind();
        Set<String> set = new HashSet<>();
        set.add(mCallSession.getCommunicationId());
        mNearDeviceService.setExclusionDeviceComIds(set);
        if (mCallSession.isRemoteSupportTransfer() && !NativeAdapterUtil.isThirdPartyCall(
                mCallSession)) {
            mNearDeviceService.startDeviceFind(mDeviceFilterCallback);
            mNearDeviceService.forceWakeUpNearDevices();
        }

        if (bundle != null && bundle.getBoolean("needFindDMSDPDevice")
                && mThirdPartyAppMode == -1 && getState() == Connection.STATE_ACTIVE) {
            Log.i(TAG, "startDMSDPDeviceFind.");
            mNearDeviceService.setCallBackForDMSDP(mDeviceFilterCallback, mDmsdpStatusCallback);
            mNearDeviceService.startDMSDPDeviceFind();
            mIsDmsdpInitialated = true;
        }
    }

    /**
     * Plays an end-of-call tone whose completion tears the call down. Cause and redial notice are
     * computed first; the call-waiting tone stops, a repeat of the playing type is ignored, and a
     * failed start tears down at once.
     */
    private void startTone(int toneType) {
        handleDisconnectCause();
        handleDisconnectReasonForRedial();

        try {
            stopPotentialCallWaitingTone();

            if (mIsTonePlaying && mToneTypeTag == toneType) {
                HwLogUtil.e(TAG, "repeat startTone, toneType: " + toneType);
                return;
            }
            mIsTonePlaying = true;
            mToneTypeTag = toneType;
            mTonePlayer = new TonePlayer();
            mTonePlayer.startTone(mContext, toneType, this::onToneCompleted);
        } catch (IOException e) {
            Log.d("CaasVoipConnection", "error in startTone");
            mTonePlayer = null;
            mIsTonePlaying = false;
            mToneTypeTag = -1;

            onDisconnected();
        }
    }

    /**
     * Stops the call-waiting tone under its lock; does nothing when none plays.
     */
    private void stopPotentialCallWaitingTone() {
        synchronized (mCallWaitingToneLock) {
            if (mCallWaitingTonePlayer != null && mIsCallWaitingTonePlaying) {
                Log.d(TAG, "stop Call Waiting tone");
                mCallWaitingTonePlayer.stopTone();
                mCallWaitingTonePlayer = null;
                mIsCallWaitingTonePlaying = false;
            }
        }
    }

    /**
     * Stops preview rendering without closing the camera.
     */
    private void stopPreviewRender() {
        try {
            if (mMediaCaptureAPI != null) {
                mMediaCaptureAPI.onPreviewSurfaceDestroyed();
            }
        } catch (MediaCaptureException mediaCaptureException) {
            Log.e(TAG, "stopRender error " + mediaCaptureException);
        }
    }

    /**
     * Switches capture back to the physical camera in mCameraId.
     */
    private void switchCameraToPhone() {
        try {
            mMediaCaptureAPI.switchBackPhyCamera(mCameraId);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "switchBackPhyCamera MediaException" + e);
        }
    }

    private void unregisterAutoCameraReceiver() {
        if (!NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA) {
            return;
        }
        Log.i(TAG, "unregisterAutoCameraReceiver");
        mAutoCameraReceiver.unRegisterReceiver(mContext);
    }

    /**
     * Adopts a session object: the transfer service maps old to new first, and a multi-party
     * session sets the sticky flag. A session already in state 7 goes straight to the disconnect
     * event and missed-call check. Otherwise the share helper gets it, the state is copied without
     * setState (only state 1 runs its handling), and a pending local video choice and an earlier
     * local window state are applied.
     */
    private void updateCallSession(HwCallSession callSession) {
        CallTransferServiceImpl.updateCallSession(mCallSession, callSession);
        mCallSession = callSession;

        if (callSession.isMultiParty()) {
            mIsMultiParty = true;
        }

        if (callSession.getState() == 7) {
            Log.e(TAG, "call is disconnected due to exception from sdk, play tone inform user");
            sendConnectionToApplicationWithType("CALL_STATE_DISCONNECTED");
            callDisconnectedTraceMissedCall();
            return;
        }
        Log.i(TAG, "updateCallSession");
        mConnectionShareHelper.setCallSession(mCallSession);

        mCallSessionState = callSession.getState();
        if (mCallSessionState == 1) {
            processPendingStatus();
        }

        if (mIsEnableLocalVideo != null) {
            HwCallApi.enableLocalVideo(mCallSession, mIsEnableLocalVideo.booleanValue());
            mIsEnableLocalVideo = null;
        }

        // Apply a local window state that was recorded before the session was available
        if (mLocalDisplayIsSmallWindow != null) {
            notifyLocalWindowState(mLocalDisplayIsSmallWindow.booleanValue());
        }

    }

    /**
     * Capture drops to 15 fps, with a report, only while both local preview and remote view are
     * small; otherwise frame rate and thermal control return to normal. The both-small statistic
     * follows the same condition.
     */
    private void updateCaptureParamByWindowState() {
        boolean isSmallWindowForLocal = isSmallWindowForLocalPreview();
        boolean isSmallWindowForRemote = isSmallWindowForRemote();
        if (isSmallWindowForLocal && isSmallWindowForRemote) {
            try {
                if (MediaCaptureAdapter.getInstance() == null) {
                    return;
                }
                CaptureParam param = MediaCaptureAdapter.getInstance().getCaptureParam();
                param.setFrameRate(DEFAULT_SMALL_WND_CAPTURE_FRAME_RATE);
                CaasVoipConnectionManager.getInstance().updateCaptureParam(param, 1);
            } catch (MediaCaptureException e) {
                Log.w(TAG, "updateCaptureParam exception");
            }

            Map<String, String> extra = new LinkedHashMap<>();
            extra.put("updateType", "videoCapture");
            extra.put("callRole", String.valueOf(getCallRole()));
            EventEntity entity =
                    new EventEntity(153, 80, 0, "");
            entity.setExtra(extra);
            EventReporter.getInstance().report(2, entity);
        } else {
            CaasVoipConnectionManager.getInstance().resetFrameRateForSmallWindow();
            if (mTemperatureService != null) {
                mTemperatureService.enableThermalControl();
            }
        }
        if (mSmallWndStatistic != null) {
            mSmallWndStatistic.updateBothSmallWndTime(isSmallWindowForLocal && isSmallWindowForRemote);
        }
    }

    private void updateConnectionCapabilities() {
        final int newCapabilities = buildConnectionCapabilities();
        int originCapabilities = getConnectionCapabilities();
        if (originCapabilities != newCapabilities) {
            setConnectionCapabilities(newCapabilities);
        }
    }

    /**
     * Skipped for watch peers and during screen sharing; an active call (state 5) updates the
     * encoder, any other state sets it.
     */
    private void updateEncoderParam() {
        if (mCallSession != null && mCallSession.getDeviceType() == DeviceTypeEnum.WATCH) {
            Log.i(TAG, "updateEncoderParam ignore when remote device is watch.");
            return;
        }

        if (mConnectionShareHelper.getIsScreenSharing()) {
            Log.w(TAG, "updateEncoderParam ignore when screen sharing.");
            return;
        }

        if (mCallSessionState == 5) {
            ConnectionNormalHelper.updateVideoEncoder(this);
        } else {
            ConnectionNormalHelper.setVideoEncoder(this);
        }
    }

    /**
     * In car cast mode with video requested, the session display is fixed to landscape.
     */
    private void updateRemoteDisplayTypeOnCarMode() {
        if (CompatibleUtil.isHiCarCastMode() && mRequestVideoState !=
                VideoProfile.STATE_AUDIO_ONLY) {
            int devicrOrientation = DisplayTypeEnum.FIX_LANDSCAPE.ordinal();
            mCallSession.updateDisplayMode(devicrOrientation);
        }
    }

    /**
     * Close camera.
     *
     * @param disableType the disable type
     */
    public void closeCamera(LocalVideoDisableType disableType) {
        // Only acts if setupLocalVideo opened the camera: notifies the media effect service,
        // closes capture, disconnects the beta service, drops the camera-press receiver and clears
        // the open and car-camera flags. Failures are logged and do not stop later steps.
        if (!mIsCameraOpened) {
            return;
        }
        Log.d(TAG, "disableLocalVideo.Close camera.");
        try {
            if (mMediaEffectService != null) {
                mMediaEffectService.onDisableLocalVideo(disableType);
            }
        } catch (MediaEffectException mediaEffectException) {
            Log.e(TAG, "onDisableLocalVideo MediaException" + mediaEffectException);
        }

        try {
            if (mMediaCaptureAPI != null) {
                mMediaCaptureAPI.closeCamera();
            }
        } catch (MediaCaptureException mediaCaptureException) {
            Log.e(TAG, "closeCamera MediaException" + mediaCaptureException);
        }
        disconnectGPService();
        unregisterAutoCameraReceiver();
        mIsCameraOpened = false;
        mIsUsedCarCamera = false;
    }

    /**
     * invoked when the remote party and the local party disconnect from an ongoing or early-stage
     * call involving this peer connection.
     *
     * @param disconnectCause the disconnect cause
     */
    public void doOnDisconnected(DisconnectCause disconnectCause) {
        // Runs once, since a null cause or an already disconnected state returns. Removes
        // listeners, leaves multi-party bookkeeping, stops Wi-Fi acceleration, releases the wake
        // lock, drops queued messages on both handlers, tells Telecom and destroys the connection,
        // then releases camera, DMSDP, provider, capture and thermal state before clearing
        // references and reporting small-window totals.
        if (disconnectCause == null || getState() == Connection.STATE_DISCONNECTED) {
            Log.w(TAG, "disconnectCause is null or connection state is disconnected");
            return;
        }

        Log.d(TAG, "doOnDisconnected");
        if (mIsEmergencyCall) {
            EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(mEmergencyLocationListener);
        }
        CaasVoipConnectionManager.getInstance().removeLocalVideoListener(mLocalVideoListener);
        MultiPartyCallService.getInstance().onCallDisconnected(this, mCallSession);
        mConnectionNetHelper.disableWifiAccelerate();

        releaseWakeLock();

        CaasVoipConnectionManager.getInstance().removeConnection(this);
        mHandler.removeCallbacksAndMessages(null);
        mThreadHandler.removeCallbacksAndMessages(null);

        setDisconnected(disconnectCause);
        this.destroy();

        disableLocalVideo(LocalVideoDisableType.CALL_END);

        if (mIsDmsdpInitialated && mNearDeviceService != null) {
            mNearDeviceService.endDmsdpProjection();
        }

        if (mHiCallVideoProvider != null) {
            mHiCallVideoProvider.releaseResource();
        }

        doOnDisconnectedSpecial();

        if (mTemperatureService != null) {
            mTemperatureService.endThermalControl();
            if (mCallSession != null && mIsCallHasActived) {
                mTemperatureService.endCollectAndReport(mCallSession.getType());
            }
            resetThermalControlAndCapture();
        }

        // With these cleared, later callbacks that check mCallSession do nothing.
        mIsCallHasActived = false;
        mCallSession = null;
        mCaasService = null;
        mPlaceCaller = null;
        mDisconnectCause = null;
        mLocalSurface = null;
        mRemoteSurface = null;
        notifyCallEndEvent();
    }

    public CaasTrace getCaasTrace() {
        return mCaasTrace;
    }

    public HwCallSession getCallSession() {
        return mCallSession;
    }

    /**
     * The session's device type when attached, else the value from setDeviceType.
     */
    public int getDeviceType() {
        if (mCallSession != null) {
            return mCallSession.getDeviceType().value();
        }
        return mDeviceType;
    }

    /**
     * Builds the intent carrying the extras used to initiate the call.
     */
    public Intent getInitiateCallIntent() {
        // FIX_LANDSCAPE display for app mode 0, ADAPTER otherwise; third-party caller info,
        // emergency location, a non-empty caller number and the trace id are added when present.
        Intent extras = new Intent();

        if (mThirdPartyAppMode == 0) {
            extras.putExtra(
                    "display_type", DisplayTypeEnum.FIX_LANDSCAPE.ordinal());
        } else {
            // default
            extras.putExtra("display_type",
                    DisplayTypeEnum.ADAPTER.ordinal());
        }

        // thirdparty call
        if (mThirdPartyCallType != -1) {
            packThirdPartyCallData(extras);
        }

        if (mIsEmergencyCall) {
            LocationInfo locationInfo =
                    EmergencyLocationManager.getInstance().queryLocationInfo();
            if (locationInfo != null) {
                addLocationInfoExtras(locationInfo, extras);
            }
        }

        Bundle connectionExtras = getExtras();
        String callerPhoneNumber = connectionExtras == null ? null
                : connectionExtras.getString("extra_caller_phone_number", "");
        if (!TextUtils.isEmpty(callerPhoneNumber)) {
            extras.putExtra(
                    "extra_caller_phone_number", callerPhoneNumber);
        }

        if (mCaasTrace != null) {
            extras.putExtra("extra_caas_trace_id", mCaasTrace.getTraceId());
        }
        return extras;
    }

    /**
     * Get the camera status of current connection.
     */
    public ILocalVideoStatus.LocalVideoStatus getLocalVideoStatus() {
        return mCurrentLocalVideoStatus;
    }

    public int getRequestVideoState() {
        return mRequestVideoState;
    }

    public int getScreenOrientation() {
        return mSwitchOrientation;
    }

    /**
     * Gets small window encoder param.
     */
    public VideoEncoderParam getSmallWindowEncoderParam() {
        return mSmallWindowVideoParam;
    }
    private static final int CARCAMERA_CLOSE = 0;
    private static final int VALID_MAX_ORIENTATION_DATA = 360;
    private static final int VALID_MIN_ORIENTATION_DATA = 0;

    /**
     * Acts only in car cast mode with a car video manager, camera permission and a video or
     * multi-party call: 0 initialises the virtual camera, 1 switches once to the id from
     * getFrontFacingCameraId if it is valid, 2 cycles cameras when more than one exists. Otherwise
     * the car-camera flag is cleared.
     */
    public void handleCarCamera(int operatorType) {
        if (mMediaCaptureAPI == null) {
            Log.w(TAG, "mMediaCaptureAPI is Null, can not handle car camera!");
            return;
        }
        if (mContext != null && mContext.checkSelfPermission(
            "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "open camera permission denied.");
            return;
        }
        Optional<CarVideoDeviceManager> carVideoDeviceManager =
                CarVideoDeviceManager.getInstance(mContext);
        if (CompatibleUtil.isHiCarCastMode() && carVideoDeviceManager.isPresent()
                && (mRequestVideoState != VideoProfile.STATE_AUDIO_ONLY
                || (getExtras() != null && getExtras().getBoolean(
                        "key_is_multiparty_call", false)))) {
            Log.i(TAG, "Car camera operate type " + operatorType);
            switch (operatorType) {
                case CARCAMERA_CLOSE:
                    carVideoDeviceManager.get().initVirtualCamera(this);
                    break;
                case 1:
                    String virCarCameraId = carVideoDeviceManager.get().getFrontFacingCameraId();
                    if (!mIsUsedCarCamera && isValidCarCamera(virCarCameraId)) {
                        mCameraId = virCarCameraId;
                        try {
                            mMediaCaptureAPI.setCurrentCameraId(virCarCameraId);
                            mMediaCaptureAPI.switchCamera(mCameraId);
                        } catch (MediaCaptureException e) {
                            Log.e(TAG, "switchToVirCamera MediaException" + e);
                        }
                        mIsUsedCarCamera = true;
                        Log.i(TAG, "It's Car Model, Virtual CameraId: "
                                + mMediaCaptureAPI.getCurrentCameraId());
                    }
                    break;
                case 2:
                    List<String> cameraIdList = carVideoDeviceManager.get().getVirCamList();
                    if (cameraIdList != null && cameraIdList.size() > 1) {
                        Log.i(TAG, "Switch car camera start.");
                        carVideoDeviceManager.get().switchCarCamera(mMediaCaptureAPI);
                        setVideoCameraRotation();
                        Log.i(TAG, "Switch car camera end.");
                    }
                    break;
                default:
                    break;
            }
        } else {
            mIsUsedCarCamera = false;
        }
    }

    /**
     * Recomputes the remote render mode and, unless a DMSDP device is connected, restarts local
     * video from the stored surface.
     */
    public void handleProcessOutShareScreen() {
        resetRemoteRenderMode();
        if (mNearDeviceService == null || !mNearDeviceService.isDmsdpDeviceConnected()) {
            setLocalSurface(mLocalSurface);
        }
    }

    /**
     * isEmergencyCall
     *
     * @return if emergency call
     */
    public boolean isEmergencyCall() {
        return mIsEmergencyCall;
    }

    /**
     * isIncomingCall
     *
     * @return if incoming call
     */
    public boolean isIncomingCall() {
        return mIsIncomingCall;
    }

    /**
     * isMultiParty
     *
     * @return if multiParty
     */
    public boolean isMultiParty() {
        return mIsMultiParty;
    }

    /**
     * A flag to indicate if car camera is in using
     *
     * @return car camera using state
     */
    public boolean isUsedCarCamera() {
        return mIsUsedCarCamera;
    }

    /**
     * Forwards the DMSDP projection resolution to the UI.
     */
    public void notifyDmsdpProjectionUpdate(int rWidth, int rHeight) {
        Log.d(TAG, "notifyDmsdpProjectionUpdate");
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_DMSDP_RESOLUTION_WIDTH", rWidth);
        bundle.putInt("EVENT_DMSDP_RESOLUTION_HEIGHT", rHeight);
        sendConnectionEvent("dmsdpProjectionUpdate", bundle);
    }

    public void notifyLocalVideoDrawStart() {
        Log.d(TAG, "notifyLocalVideoDrawStart");
        sendConnectionEvent("localVideoDrawStart", null);
    }

    /**
     * The UI hears only of changes: wider than tall is 1, otherwise 0, so a square frame counts as
     * 0; 1280x720 gives 1 and 720x1280 gives 0.
     */
    public void notifyRemoteCodingDirectionChange(int width, int height) {
        int curDirection;
        if (width > height) {
            curDirection = 1;
        } else {
            curDirection = 0;
        }
        if (mRemoteCodingDirection != curDirection) {
            Log.d(TAG, "send notifyRemoteVideoCodingDirection: " + curDirection);
            mRemoteCodingDirection = curDirection;
            Bundle bundle = new Bundle();
            bundle.putInt("remote_coding_direction", mRemoteCodingDirection);
            sendConnectionEvent("remote_encode_direction_change", bundle);
        }
    }

    /**
     * Queues the draw-start event on the main looper as message 14, which then refreshes the local
     * resolution; incoming video calls (type 1) report answer cost 4 here once.
     */
    public void notifyRemoteVideoDrawStart(String callId) {
        Log.i(TAG, "notifyRemoteVideoDrawStart callId:" + callId);
        Bundle b = new Bundle();
        b.putString("callId", callId);
        Message message = mHandler.obtainMessage();
        message.what = 14;
        message.obj = b;
        mHandler.sendMessage(message);
        if (mIsIncomingCall && mCallSession != null
                && mCallSession.getType() == 1) {
            if (!mHasReportedAnswerCost) {
                reportQostEvent(SystemClock.elapsedRealtime() - mAnswerTime, 4);
                mHasReportedAnswerCost = true;
            }
        }
    }

    /**
     * The session is muted or unmuted only when Telecom's mute differs from the stored value, and
     * the stored value changes even without a session.
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        if (state == null) {
            Log.e(TAG, "onCallAudioStateChanged, state invalid");
            return;
        }
        boolean currentMute = state.isMuted();
        Log.i(TAG, "onCallAudioStateChanged, previous=" + mIsAudioMute + " current="
                + currentMute);
        if (currentMute != mIsAudioMute) {
            mIsAudioMute = currentMute;
            if (mCallSession != null) {
                int b;
                if (currentMute) {
                    // mute status
                    b = mCallSession.mute();
                } else {
                    // unmute status
                    b = mCallSession.unMute();
                }
                Log.i(TAG, "onCallAudioStateChanged, result=" + b);
            }
        }
    }

    /**
     * UI events are ignored after disconnect or without a name; the rest enter the
     * processCallEvent chain.
     */
    @Override
    public void onCallEvent(String event, Bundle extras) {
        if (getState() == STATE_DISCONNECTED) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            Log.e(TAG, "event is null");
            return;
        }
        HwLogUtil.i(TAG, "onCallEvent " + event, true);
        processCallEvent(event, extras);
    }

    /**
     * onCameraConnectivityChanged
     *
     * @param onOffState on off state
     */
    public void onCameraConnectivityChanged(boolean onOffState) {
        // Always stores the state, but sends it to the peer as command 10002 only in state 5; the
        // answer event and the accept path send the stored value again.
        mIsLocalCameraConnected = onOffState;
        byte[] camera = CaasCommonUtil.boolean2ByteArray(onOffState);
        if (mCallSession != null && mCallSession.getState() == 5) {
            mCallSession.sendCustomCmd(10002, camera);
        }
    }

    /**
     * Reports the single-account statistic, then without a playing tone ends the session and stops
     * the call-waiting tone; with one it only stops the tone, since tones start only from the
     * state 7 branch of playRingTone.
     */
    @Override
    public void onDisconnect() {
        Log.i(TAG, "onDisconnect");
        reportVoipCallIfSingleAccount();
        mHandler.removeMessages(10);
        if (mTonePlayer == null || !mIsTonePlaying) {
            disconnect();
            stopPotentialCallWaitingTone();
        } else {
            Log.d(TAG, "tone is playing we do not send disconnect to peer");
            mTonePlayer.stopTone();
            mTonePlayer = null;
            mIsTonePlaying = false;
            mToneTypeTag = -1;
        }
    }

    @Override
    public void onHold() {
        setOnHold();
    }

    @Override
    public void onUnhold() {
        setActive();
    }

    /**
     * Join handling runs on the main looper.
     */
    public void processJoinState() {
        mHandler.post(() -> handleJoinState());
    }

    /**
     * The user has joined: the remote surface stored by setDisplaySurface goes to the session now.
     */
    private void handleJoinState() {
        mIsUserJoin = true;
        if (mCallSession != null && mRemoteSurface != null) {
            mCallSession.setRemoteVideo(mRemoteSurface);
        }
    }

    /**
     * Waits for both sizes, a provider and a session, and skips during screen share. Car cast and
     * camera or doorbell peers use fit; a type 1 surface crops; an old rotating handset peer with
     * super resolution uses 3 on tablets, else 2, with the session told 2. Otherwise fit when
     * video and surface orientations differ, crop when they match: 720x1280 video in a 1080x600
     * surface fits.
     */
    public void resetRemoteRenderMode() {
        if (mRemoteSurfaceHeight == -1 || mRemoteVideoHeight == -1 || mCallSession == null
                || mHiCallVideoProvider == null) {
            return;
        }
        if (mConnectionShareHelper.getIsScreenSharing()) {
            Log.w(TAG, "resetRemoteRenderMode is not supported for screen share.");
            return;
        }
        if (CompatibleUtil.isHiCarCastMode()) {
            setFitDisplayMode();
            mMediaCaptureAPI.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_FIT);
            return;
        }
        if (mCallSession.getDeviceType() == DeviceTypeEnum.HQ_CAMERA
                || mCallSession.getDeviceType() == DeviceTypeEnum.HQ_DOOR_BELL) {
            setFitDisplayMode();
            return;
        }

        // render mode 1 fits the video into the surface, 2 crops it
        if (mSurfaceType == 1) {
            mHiCallVideoProvider.setDisplayMode(2);
            mCallSession.setRemoteRenderMode(2);
            mRemoteRenderMode = 2;
            Log.d(TAG, "floating surface we just use crop");
            return;
        }

        boolean needOldWay = isOldDeviceType(mCallSession) && isSupportSuperRes();
        Log.d(TAG, String.format(Locale.ENGLISH, "need old way %b, before rendermode is %d",
                needOldWay, mRemoteRenderMode));
        if (needOldWay) {
            int status;
            if (DeviceManager.isTablet()) {
                status = 3;
            } else {
                status = 2;
            }
            if (mRemoteRenderMode != status) {
                mHiCallVideoProvider.setDisplayMode(status);
                mCallSession.setRemoteRenderMode(2);
                mRemoteRenderMode = status;
            }
            return;
        }

        int videoOrientation;
        int surfaceOrientation;
        if (mRemoteVideoHeight >= mRemoteVideoWidth) {
            videoOrientation = 1;
        } else {
            videoOrientation = 0;
        }
        if (mRemoteSurfaceHeight >= mRemoteSurfaceWidth) {
            surfaceOrientation = 1;
        } else {
            surfaceOrientation = 0;
        }
        if (videoOrientation != surfaceOrientation && mRemoteRenderMode != 1) {
            mHiCallVideoProvider.setDisplayMode(1);
            mCallSession.setRemoteRenderMode(1);
            mRemoteRenderMode = 1;
        }
        if (videoOrientation == surfaceOrientation
                && mRemoteRenderMode != 2) {
            mHiCallVideoProvider.setDisplayMode(2);
            mCallSession.setRemoteRenderMode(2);
            mRemoteRenderMode = 2;
        }
    }

    /**
     * saveServiceObj
     *
     * @param placeCaller caller
     * @param caasService connection service
     */
    public void saveServiceObj(PlaceCaller placeCaller, CaasVoipConnectionService caasService) {
        // Kept for dialing, data-saving and roaming continuation; doOnDisconnected clears both.
        mPlaceCaller = placeCaller;
        mCaasService = caasService;
    }

    /**
     * Removes the video when an audio only profile is requested
     *
     * @param fromProfile from video profile
     * @param videoProfile to video profile
     */
    public void sendSessionModifyRequest(
        VideoProfile fromProfile, VideoProfile videoProfile) {
        // Only a downgrade to audio reaches the session; other profiles are ignored.
        if (videoProfile != null && mCallSession != null) {
            Log.i(TAG,
                    "sendSessionModifyRequest ..requestProfile =" + videoProfile);
            if (videoProfile.getVideoState() == VideoProfile.STATE_AUDIO_ONLY) {
                mCallSession.removeVideo();
            }
        }
    }

    /**
     * send transfer control event to other side Application
     *
     * @param actionType Mute or unMute state
     */

    public void sendTransferControlEvent(int actionType) {
        // Mute-on and mute-off indications become the mute-control event; other values are logged.
        Log.i(TAG, "sendTransferControlEvent actionType " + actionType);
        Bundle bundle = new Bundle();
        if (actionType == CallTransferCmd.CTIndication.MUTE_ON_STATUS.getValue()) {
            bundle.putBoolean("migrate_mute_on", true);
            sendConnectionEvent("huawei.telephony.event.EVENT_MUTE_CONTROL", bundle);
        } else if (actionType == CallTransferCmd.CTIndication.MUTE_OFF_STATUS.getValue()) {
            bundle.putBoolean("migrate_mute_on", false);
            sendConnectionEvent("huawei.telephony.event.EVENT_MUTE_CONTROL", bundle);
        } else {
            Log.d(TAG, "unkown action type.");
        }
    }

    /**
     * setCaasTrace
     *
     * @param trace trace for caas
     */
    public void setCaasTrace(CaasTrace trace) {
        mCaasTrace = trace;
    }

    /**
     * setCallSession
     *
     * @param callSession session
     */
    public void setCallSession(HwCallSession callSession) {
        // A null session tears the connection down locally; otherwise updateCallSession runs
        // before init adds the listeners.
        Log.d(TAG, "setCallSession");
        if (callSession == null) {
            Log.e(TAG, "something error in setCallSession");
            onDisconnected();
            return;
        }
        updateCallSession(callSession);
        init();
    }

    /**
     * setConnectionDisplayType
     *
     * @param connectionDisplayType type of display
     */
    public void setConnectionDisplayType(int connectionDisplayType) {
        mConnectionDisplayType = connectionDisplayType;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * setDeviceType
     *
     * @param deviceType device type
     */
    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * setDisplaySurface
     *
     * @param surface surface to display
     */
    public void setDisplaySurface(Surface surface) {
        // Always keeps a non-null surface; it reaches the session at once only after the user
        // joined, otherwise onSetupRemoteSurface or handleJoinState binds it later. Null is
        // ignored, so this cannot clear the stored surface.
        if (surface == null) {
            return;
        }
        if (mCallSession != null && mIsUserJoin) {
            mCallSession.setRemoteVideo(surface);
        }
        mRemoteSurface = surface;
    }

    /**
     * Set is emergency call
     *
     * @param isEmergencyCall if emergency call
     */
    public void setEmergencyCall(boolean isEmergencyCall) {
        mIsEmergencyCall = isEmergencyCall;
    }

    /**
     * Sets fit mode on provider, session and mRemoteRenderMode together; needs both provider and
     * session.
     */
    public void setFitDisplayMode() {
        Log.d(TAG, "setFitDisplayMode.");
        mHiCallVideoProvider.setDisplayMode(1);
        mCallSession.setRemoteRenderMode(1);
        mRemoteRenderMode = 1;
    }

    public void setHiCallVideoProvider(HiCallVideoProvider hiCallVideoProvider) {
        mHiCallVideoProvider = hiCallVideoProvider;
    }

    /**
     * Held until the next updateCallSession applies it.
     */
    public void setIsEnableLocalVideo(boolean isEnable) {
        mIsEnableLocalVideo = isEnable;
    }

    /**
     * setIsMultiParty
     *
     * @param isMultiParty if multiParty
     */
    public void setIsMultiParty(boolean isMultiParty) {
        mIsMultiParty = isMultiParty;
    }

    /**
     * setNeedRawData
     *
     * @param needRawData if need data
     */
    public void setNeedRawData(boolean needRawData) {
        if (mCallSession != null) {
            mCallSession.setNeedRawData(needRawData);
        }
    }

    /**
     * Stores the decoded size, recomputes render mode and reports the coding direction.
     */
    public void setRemoteVideoSize(int width, int height) {
        this.mRemoteVideoHeight = height;
        this.mRemoteVideoWidth = width;
        resetRemoteRenderMode();
        notifyRemoteCodingDirectionChange(width, height);
    }

    /**
     * setRequestVideoState
     *
     * @param requestVideoState state of video
     */
    public void setRequestVideoState(int requestVideoState) {
        mRequestVideoState = requestVideoState;
    }

    /**
     * Records the new state, checks transfer transitions against the old one, then dispatches: 1
     * pending, 5 and 9 the active path plus car-mode display, 3 alerting, 7 disconnected. Unlike
     * updateState it runs for an unchanged state too.
     */
    public void setState(int state) {
        int oldState = mCallSessionState;
        mCallSessionState = state;
        processTransferStatus(oldState, state);
        switch (state) {
            case 1:
                processPendingStatus();
                break;
            case 5:
            case 9:
                processTransferredAndActiveStatus(state, oldState);
                updateRemoteDisplayTypeOnCarMode();
                break;
            case 3:
                processAlertingStatus();
                break;
            case 7:
                processDisconnectedStatus();
                break;
            default:
                break;
        }
    }

    /**
     * setSwitchCameraId
     *
     * @param cameraId camera id
     */
    public void setSwitchCameraId(String cameraId) {
        // Only records the id; checkCameraId applies it at the next local video setup.
        Log.i(TAG, "setSwitchCameraId cameraId: " + cameraId);
        mCameraId = cameraId;
    }

    /**
     * set third party call type.
     *
     * @param thirdpartyCallType call type.
     */
    public void setThirdPartyCallType(int thirdpartyCallType) {
        // The share helper gets the same type.
        mThirdPartyCallType = thirdpartyCallType;
        mConnectionShareHelper.setThirdPartyCallType(thirdpartyCallType);
    }

    /**
     * set third party app mode.
     *
     * @param thirdpartyAppMode app mode
     */
    public void setThirdpartyAppMode(int thirdpartyAppMode) {
        Log.d(TAG, "setThirdpartyAppMode: " + thirdpartyAppMode);
        mThirdPartyAppMode = thirdpartyAppMode;
    }

    /**
     * setVideoCameraRotation
     */
    public void setVideoCameraRotation() {
        // Needs a layout other than -1 and a screen orientation from 0 to 360; then rotation goes
        // to capture, followed by the virtual camera render mode.
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }

        Log.d(TAG, "mSwitchOrientation " + "mLayoutOrientation " + mLayoutOrientation);
        Log.d(TAG, "mSwitchOrientation " + mSwitchOrientation);
        if (mLayoutOrientation == -1) {
            Log.e(TAG, "mSwitchOrientation mLayoutOrientation is invalid.");
            return;
        }
        if (mSwitchOrientation < VALID_MIN_ORIENTATION_DATA
                || mSwitchOrientation > VALID_MAX_ORIENTATION_DATA) {
            Log.e(TAG, "mSwitchOrientation is invalid.");
            return;
        }
        try {
            mMediaCaptureAPI.setVideoCameraRotate(mSwitchOrientation, mLayoutOrientation);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "onSetDeviceOrientation Exception:" + e.getMessage());
        }
        setVirCameraVideoRenderMode();
    }

    /**
     * Ignores a state equal to the last one, so repeated SDK callbacks do not repeat handling.
     */
    public void updateState(int state) {
        if (mCallSessionState != state) {
            setState(state);
        }
    }

    // for statistic
    public static class SmallWndStatistic {
        /**
         * Time with the remote view small and with both views small. A start of 0 means no open
         * interval; a repeated true keeps the first start and false adds the open interval: true
         * at 1000 ms, true at 3000, false at 5000 adds 4000.
         */
        private long mBothSmallWndDuration;

        private long mBothSmallWndStart;

        private long mRtmSmallWndDuration;

        private long mRtmSmallWndStart;

        private SmallWndStatistic() {
        }

        /**
         * Opens or closes the both-small interval.
         */
        public void updateBothSmallWndTime(boolean status) {
            if (status) {
                if (mBothSmallWndStart == 0) {
                    mBothSmallWndStart = SystemClock.elapsedRealtime();
                }
            } else if (mBothSmallWndStart != 0) {
                mBothSmallWndDuration += (SystemClock.elapsedRealtime() - mBothSmallWndStart);
                mBothSmallWndStart = 0;
            }
        }

        /**
         * Opens or closes the remote-small interval.
         */
        public void updateRmtWndTime(boolean status) {
            if (status) {
                if (mRtmSmallWndStart == 0) {
                    mRtmSmallWndStart = SystemClock.elapsedRealtime();
                }
            } else if (mRtmSmallWndStart != 0) {
                mRtmSmallWndDuration += (SystemClock.elapsedRealtime() - mRtmSmallWndStart);
                mRtmSmallWndStart = 0;
            }
        }
    }
}
