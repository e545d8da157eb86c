package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.view.Surface;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.VideoEncoderParam;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.mpc.IMultiPartyChangeListener;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.hicaas.base.utils.AbstractReceiver;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hicall.statistical.QosExceptionDetect;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Telecom Connection for one call of this service; all state below lives for that call only and
 * the instance is never reused for another call.
 */
public class CaasVoipConnection extends Connection {
    private static final String TAG = "CaasVoipConnection";

    private static final String CAAS_RESUME_VIDEO_STREAM = "caas_resume_video_stream";

    private static final String EVENT_REMOTE_ENABLE_VIDEO = "remote_enable_video";

    private static final String CAAS_PAUSE_VIDEO_STREAM = "caas_pause_video_stream";

    private static final String EVENT_REMOTE_DISPLAY_TYPE = "remote_display_type";

    private static final String EVENT_CHANGE_DISPLAYTYPE = "huawei.telephony.event.EVENT_CHANGE_DISPLAYTYPE";

    private static final String AUTO_CAMERA_PERMISSION =
            "com.huawei.camera.permission.AUTO_CAMERA_STATUS";

    private static final String EXTRA_EVENT_TYPE = "EXTRA_EVENT_TYPE";

    /**
     * The key keeps its spelling as written because the receiver must match the exact string.
     */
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

    /**
     * The key keeps its spelling as written because the receiver must match the exact string.
     */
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
     * Event type value used for an event that does not match any known type.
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

    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    /**
     * Used together with SCREEN_ORIENTATION_PORTRAIT (1), so both portrait orientations, 1 and 9,
     * can be handled alike.
     */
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
     * Vibration length read once at class load from a system property, falling back to HW_VIBRATE
     * (50) when the property is absent, so changing the property needs a process restart to take
     * effect.
     */
    private static final int MOTOR_DURATION = CompatibleUtil.getSystemProperty("hw_mc.phone.motor_duration", HW_VIBRATE);

    /**
     * Frame rate bounds in frames per second: MIN_FRAME_RATE is 10 and MAX_FRAME_RATE is 30.
     */
    private static final int MIN_FRAME_RATE = 10;

    private static final String DEFAULT_CAMERA_ID = "1";

    private static final String DEFAULT_REAR_CAMERA_ID = "0";

    /**
     * Threshold for virtual camera ids. It is kept as an int because mCameraId is a String, so the
     * id has to be parsed before it can be compared with this value.
     */
    private static final int MIN_VIRTUAL_CAMERA_ID = 1000;

    private static final int INVALIDVALUE = -1;

    private static final int SUCCESS = 0;

    private static final int DEFAULT_RETURN_CODE = -1;

    /**
     * Return code for a failed migrate start. It lies well above SUCCESS (0) and
     * DEFAULT_RETURN_CODE (-1), so it cannot be mistaken for either.
     */
    private static final int DEFAULT_MIGRATE_BEGIN_FAILED = 10000;

    /**
     * Both intervals are in milliseconds: 1000 here and 5000 for SUB_MIN_INTERVAL.
     */
    private static final long MIN_INTERVAL = 1000;

    private static final long SUB_MIN_INTERVAL = 5000;

    /**
     * Delay in milliseconds before ringback is requested.
     */
    private static final long RINGBACK_DELAY = 500;

    /**
     * Handler message codes for mHandler; each code must stay unique among the messages sent to
     * the same handler.
     */
    private static final int REQUEST_RINGBACK = 10;

    private static final int NOTIFY_REMOTE_DRAW_START = 14;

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
     * Device types for which device find is supported, holding only car, TV and camera.
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    private static final List<Integer> SUPPORT_DEVICE_FIND_TYPE_LIST = Arrays.asList(DeviceTypeEnum.CAR.value(), DeviceTypeEnum.TV.value(), DeviceTypeEnum.CAMERA.value());

    /**
     * Render modes for the remote view: fit is 1, crop is 2, and crop with rotation is 3.
     */
    private static final int DISPLAY_MODE_FIT = 1;

    private static final int DISPLAY_MODE_CROP = 2;

    private static final int DISPLAY_MODE_CROP_ROTATE = 3;

    /**
     * Full turn in degrees, the range that orientation angles are wrapped into.
     */
    private static final int CALL_SWITCH_ORIENTATION_360 = 360;

    private static final int DEFAULT_STATUS_CODE = -1;

    /**
     * Remote encode direction values: 0 means portrait and 1 means landscape.
     */
    private static final int REMOTE_PORT_CODING = 0;

    private static final int REMOTE_LAND_CODING = 1;

    private static final int MAX_FRAME_RATE = 30;

    /**
     * Fixed count of entries expected in the basic call info.
     */
    private static final int BASIC_INFO_SIZE = 7;

    /**
     * Message code for the thread handler. It equals FLOATING_SURFACE (1), which is harmless only
     * because that value is a surface type and not a message code.
     */
    private static final int MSG_UPDATE_LOCAL_RESOLTION = 1;

    /**
     * Read once at class load and defaults to false, so capture adjustment stays on unless the
     * property is set.
     */
    private static final boolean IS_CLOSE_CAPTURE_ADJUST
            = CompatibleUtil
            .getSystemProperty("ro.hwvoip.debug_close_capture_adjust", false);

    private static final boolean IS_DEBUG_CAAS_QUALITY = true;

    /**
     * Boxed and static, so null is a third state separate from true and false, and the value is
     * shared by every connection in the process rather than held per call.
     */
    private static Boolean isRestartStreamForFps;

    private static final String EVENT_EXTRA_DEVICE_COM_ID = "deviceComId";

    private static final String EVENT_EXTRA_DEVICE_TYPE = "device_type";

    /**
     * Package-private, unlike the other keys, so other classes in this package can read the same
     * session id extra.
     */
    static final String EVENT_EXTRA_SESSION_ID = "session_id";

    private static final String EXTRA_SURFACE_WIDTH = "surface_width";

    private static final String EXTRA_SURFACE_HEIGHT = "surface_height";

    private static final String EXTRA_SURFACE_TYPE = "surface_type";

    private long mAnswerTime;

    private HwCallSession mCallSession;

    private int mCallSessionState;

    private CaasTrace mCaasTrace;

    private DisconnectCause mDisconnectCause;

    /**
     * Volatile because tone state is read and written from more than one thread, so every thread
     * sees the latest value.
     */
    private volatile boolean mIsTonePlaying;

    private Context mContext;

    private CaasVoipConnectionService mCaasService;

    private long mCachedDecOverTime;

    private TonePlayer mCallWaitingTonePlayer;

    private ILocalVideoStatus.LocalVideoStatus mCurrentLocalVideoStatus;

    private long mDecOverTimeInSharing;

    private boolean mHasReportedAnswerCost;

    private HiCallVideoProvider mHiCallVideoProvider;

    private boolean mIsAudioMute;

    private boolean mIsCallHasActived;

    private boolean mIsCallWaitingTonePlaying;

    private boolean mIsCameraOpened;

    private boolean mIsDmsdpInitialated;

    /**
     * Boxed so that null can stand apart from an explicit true or false; unboxing it while still
     * null throws NullPointerException.
     */
    private Boolean mIsEnableLocalVideo;

    private boolean mIsLocalCameraConnected;

    private boolean mIsPlaceCall;

    private boolean mIsRemoteCameraConnected;

    private boolean mIsUICallAdded;

    /**
     * Boxed like mIsEnableLocalVideo, so null is a state of its own and must be checked before
     * unboxing.
     */
    private Boolean mIsUserEnableLocalCamera;

    private boolean mIsUserJoin;

    private long mLastDecOverTime;

    private long mLastDisconnectTime;

    private long mLastReportDecOverTime;

    private long mLastReportTimestamp;

    /**
     * Boxed tri-state like the other window flags, where null is distinct from false; unboxing
     * while null throws.
     */
    private Boolean mLocalDisplayIsSmallWindow;

    private Boolean mLocalPreviewIsSmallWindow;

    private Surface mLocalSurface;

    private INearDeviceService mNearDeviceService;

    private PowerManager.WakeLock mPartialWakeLock;

    private PlaceCaller mPlaceCaller;

    private long mRemoteDisconnectedTime;

    private Boolean mRemoteIsSmallWindow;

    private Surface mRemoteSurface;

    private long mSharingTime;

    private VideoEncoderParam mSmallWindowVideoParam;

    private SmallWndStatistic mSmallWndStatistic;

    private TonePlayer mTonePlayer;

    /**
     * Starts on DEFAULT_CAMERA_ID ("1"), not DEFAULT_REAR_CAMERA_ID ("0"), so a new connection
     * begins on that camera until it is switched.
     */
    private String mCameraId = DEFAULT_CAMERA_ID;

    /**
     * -1 means not set yet. The same sentinel is used for mThirdPartyCallType and
     * mConnectionDisplayType.
     */
    private int mThirdPartyAppMode = -1;

    private int mThirdPartyCallType = -1;

    private int mConnectionDisplayType = -1;

    private int mRemoteCodingDirection;

    private int mRequestVideoState;

    /**
     * Volatile for the same reason as mIsTonePlaying: it is read and written across threads.
     */
    private volatile int mToneTypeTag;

    /**
     * Final lock object that guards the call waiting tone player and its playing flag.
     */
    private final Object mCallWaitingToneLock;

    private boolean mIsEmergencyCall;

    private boolean mIsMultiParty;

    private List<String> mDiscoveredDevices;

    private int mRemoteSurfaceWidth;

    private int mRemoteSurfaceHeight;

    private int mSurfaceType;

    private int mRemoteVideoWidth;

    private int mRemoteVideoHeight;

    private int mRemoteRenderMode;

    private boolean mIsAnswered;

    private final VideoEncoderParam mExpectSmallWindowEncoderParam;

    private boolean mIsUsedCarCamera;

    private int mDeviceType;

    private boolean mHasRejected;

    private Map<String, Integer> mNoStreamTime;

    private final Handler mHandler;

    private final CallManager.ICallStateListener mCallStateListener;

    private final CallManager.ICallDetailsChangeListener mCallDetailsChangeListener;

    private final QosExceptionDetect mQosExceptionDetect;

    private final IQosStateEventHandler mIQosStateEventListener;

    private final CallMigrateManager.ICallMigrateEventListener mCallMigrateEventListener;

    private final HwCallSession.ICustomComandListener mCallCustomCmdListener;

    private int mLayoutOrientation;

    private int mSwitchOrientation;

    private Handler.Callback mCallback;

    private Handler mThreadHandler;

    private AbstractReceiver mAutoCameraReceiver;

    private IDMSDPStatusCallback mDmsdpStatusCallback;

    private IDeviceFindCallback mDeviceFilterCallback;

    private IMultiPartyChangeListener mMultiPartyChangeListener;

    private List<Integer> mStashedTransferControlActions;

    private ILocalVideoStatus mLocalVideoListener;

    private final boolean mIsIncomingCall;

    private IMediaCaptureAPI mMediaCaptureAPI;

    private IGPVideoService mGpService;

    private ITemperatureService mTemperatureService;

    private IMediaEffectAPI mMediaEffectService;

    private boolean mIsBeta;

    private ConnectionNetHelper mConnectionNetHelper;

    private ConnectionShareHelper mConnectionShareHelper;
}
