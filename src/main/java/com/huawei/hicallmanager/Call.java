/*
 * Wraps one android.telecom.Call and keeps the in-call UI's view of it: a translated state, a
 * video state, disconnect data, and many flags read from the call's intent extras and from
 * connection events. The constructor reads the intent extras, syncs from the telecom call and can
 * register a telecom callback. After that, the callback drives update(), which translates the
 * telecom state again and reports changes to CallList. Vendor connection events pass through a
 * chain of four switch methods to the presenter, the listener dispatcher, and the transfer,
 * projection, share-screen and multi-party managers. The nested classes hold state codes, camera
 * direction, logging data and video-upgrade request states.
 */
package com.huawei.hicallmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.Settings;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.hicall.ICaasCallService;
import com.huawei.hicallmanager.aiadapter.VoiceTransferConnection;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.projection.DmsdpProjectionManager;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenUtils;
import com.huawei.hicallmanager.utils.CallUtil;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.TelecomCallUtil;
import com.huawei.hicallmanager.utils.ToMessageContactBean;
import com.huawei.hicallmanager.utils.VideoUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.utils.MonitorApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describes a single call and its state.
 */
@NeededForTesting
public class Call {
    public static final int SESSION_VIDEO_CANCEL = 6;
    /**
     * Call history status codes. The CallHistoryStatus annotation declared at the end of the class
     * has source retention, so it gives these values no runtime meaning.
     */
    public static final int CALL_HISTORY_STATUS_UNKNOWN = 0;
    public static final int CALL_HISTORY_STATUS_PRESENT = 1;
    public static final int CALL_HISTORY_STATUS_NOT_PRESENT = 2;
    /**
     * Sentinel held by mRemoteVideoAspectRatio until setRemoteVideoAspectRatio stores a value. It
     * is a small positive number rather than zero, so a test for an unset ratio must compare
     * against this constant.
     */
    public static final float INVALID_REMOTE_ASPECT_RATIO = 0.01f;

    /**
     * Compared with mThirdPartyCallType by isThirdPartyCallByType; getCallTypeString shows the
     * screen-sharing invitation text for SCREEN_SHARING_CALL. mThirdPartyCallType starts at -1, so
     * a call without third-party display info matches neither value.
     */
    public static final int SCREEN_SHARING_CALL = 1;
    public static final int HIDE_PHONE_NUMBER_CALL = 0;

    public static final String EVENT_FROM_INCALLUI_KNOW_IT = "know_it";
    public static final String EVENT_FROM_INCALLUI_CONTINUE = "continue";
    public static final String EVENT_FROM_INCALLUI_START_SAVING_MODE = "start_saving_mode";

    // Default hicall display type.
    public static final int DISPLAY_TYPE_DEFAULT = 0;
    /**
     * Stored in mVoipDisplayType from the intent extras or from EVENT_CHANGE_DISPLAYTYPE events.
     * isVoipDisplayTypeLand does not read this value; it decides from the device type instead.
     */
    public static final int DISPLAY_TYPE_LAND = 1;

    // device type
    public static final int DEVICE_TYPE_UNKNOWN = 0;
    /**
     * Codes compared with mVoipDeviceType, which comes from the extra_device_type intent extra,
     * from EVENT_UPDATE_CALLINFO events or from the contact cache. The numbers are not contiguous,
     * so treat them as separate codes, not a range. DEVICE_TYPE_TV makes the constructor drop the
     * group id, and TV or CAR count as landscape in isVoipDisplayTypeLand.
     */
    public static final int DEVICE_TYPE_HANDSET_APP = 1;
    public static final int DEVICE_TYPE_HANDSET = 2;
    public static final int DEVICE_TYPE_SPEAKER = 4;
    public static final int DEVICE_TYPE_WATCH = 5;
    public static final int DEVICE_TYPE_PAD = 9;
    public static final int DEVICE_TYPE_CAMERA = 10;
    public static final int DEVICE_TYPE_SMART_WATCH = 12;
    public static final int DEVICE_TYPE_TV = 7;
    public static final int DEVICE_TYPE_PC = 16;
    public static final int DEVICE_TYPE_CAR = 17;
    public static final int DEVICE_TYPE_SMART_HUAWEI_ROBOT = 18;
    public static final int DEVICE_TYPE_SMART_CAMERA = 10000;
    public static final int DEVICE_TYPE_SMART_DOORBELL = 10001;

    // 0 stands for device accepting remote port viewfinder;1 stands for device accepting remote landscape viewfinder;
    public static final int REMOTE_PORT_CODING = 0;
    /**
     * mRemoteVideoDirection starts at REMOTE_PORT_CODING and falls back to it when a
     * direction-change event lacks the key.
     */
    public static final int REMOTE_LAND_CODING = 1;

    // Accept virtual camera when the value is at least VALID_VIRTUAL_CAMERA_ID
    public static final int VALID_VIRTUAL_CAMERA_ID = 1000;
    /**
     * Intent-extra key read into mVirtualCameraValue. A missing key gives INVALID_VALUE (-1),
     * which is below VALID_VIRTUAL_CAMERA_ID, so isVirtualCamera is false by default.
     */
    public static final String EXTRA_KEY_VIRTUAL_CAMERA = "extra_virtual_camera";

    /**
     * Exclusive upper bound for mRotationConfig: initCaasFlag keeps values 0 to 15 and replaces
     * anything else, such as 16 or -1, with 0.
     */
    private static final int MAX_CONFIG = 16;
    public static final int INVALID_VALUE = -1;

    // Which side invited the call type change
    public static final int CALL_CHANGE_INVITE_NONE = 0;

    /**
     * These codes are stored as given by setCallChangeInviteSide and read back through
     * isCallChangeInviteSide, which returns the int code rather than a boolean.
     */
    public static final int CALL_CHANGE_INVITE_VOICE_TO_VIDEO = 1;

    public static final int CALL_CHANGE_INVITE_VIDEO_TO_VOICE = 2;

    // Invalid voip dialog and toast type -1
    public static final int VOIP_DIALOG_OR_TOAST_INVALID = -1;

    // voip dialog types
    public static final int VOIP_DIALOG_OUTGOING = 0;
    /**
     * Dialog type codes stored in mVoipDialogType, set from the extra_voip_dialog_type intent
     * extra or from EVENT_VOIP_DIALOG_TYPE events. The codes skip 6 and 7, and
     * VOIP_DIALOG_CONTINUE_ANSWER_ROAM (9) is declared further down.
     */
    public static final int VOIP_DIALOG_OUTGOING_ENABLE_SAVING_MODE = 1;
    public static final int VOIP_DIALOG_INCOMING = 2;
    public static final int VOIP_DIALOG_INCOMING_ENABLE_SAVING_MODE = 3;
    public static final int VOIP_DIALOG_ENABLE_SAVING_MODE = 4;
    public static final int VOIP_DIALOG_CONTINUE_ANSWER = 5;
    public static final int VOIP_DIALOG_ROAM = 8;

    // voip toast types
    public static final int VOIP_TOAST_NO_WIFI = 0;
    /**
     * Toast type codes held in mVoipToastType. caasTrafficNotificationInit may choose
     * VOIP_TOAST_NO_WIFI_INCOMING itself, and onToastTypeChanged accepts a new code only while the
     * stored one is still VOIP_DIALOG_OR_TOAST_INVALID.
     */
    public static final int VOIP_TOAST_NO_WIFI_INCOMING = 1;
    public static final int VOIP_TOAST_NO_WIFI_SECOND_INCOMING = 2;
    public static final int VOIP_TOAST_ROAM = 3;

    public static final int VOICE_TO_VIDEO_FLAG = 7;

    public static final int VOIP_DIALOG_CONTINUE_ANSWER_ROAM = 9;

    public static final String EVENT_VOIP_AGREE_ROAM = "event_voip_agree_roam";

    public static final String EVENT_VOIP_KNOW_ROAM = "event_voip_know_roam";

    public static final int VIDEO_CANCEL = 8;

    /**
     * Value that caasTrafficNotificationInit writes to the HICALL_USAGE_STATE system setting; the
     * write is skipped when the setting already holds it.
     */
    private static final int HICALL_HAS_USED = 1;

    /**
     * Connection event names matched in onConnectionEvent. An event that none of the four switch
     * methods matches is only logged.
     */
    private static final String EVENT_UPDATE_CALLINFO = "huawei.telephony.event.EVENT_UPDATE_CALLINFO";

    private static final String EVENT_ALERTING = "huawei.telephony.event.EVENT_ALERTING";

    private static final String EVENT_ALERTING_DONOTDISTURB =
            "huawei.telephony.event.EVENT_ALERTING_DONOTDISTURB";

    private static final String EVENT_REMOTE_TRANSFER_START =
            "huawei.telephony.event.REMOTE_TRANSFER_START";

    private static final String EVENT_REMOTE_TRANSFER_BACK =
            "huawei.telephony.event.REMOTE_TRANSFER_END";

    private static final String EVENT_REMOTE_PROJECTION_STATE_CHANGE =
            "huawei.telephony.event.REMOTE_PROJECTION_STATE_CHANGE";

    private static final String EVENT_VOIP_TOAST_TYPE = "huawei.telephony.event.EVENT_VOIP_TOAST_TYPE";

    private static final String EVENT_VOIP_DIALOG_TYPE = "huawei.telephony.event.EVENT_VOIP_DIALOG_TYPE";

    private static final String EVENT_CHANGE_DISPLAYTYPE = "huawei.telephony.event.EVENT_CHANGE_DISPLAYTYPE";

    /**
     * Bundle keys read from event extras and from the call's intent extras. One key can serve
     * several sources: extra_voip_toast_type is read from intent extras, call extras and toast
     * events.
     */
    private static final String EVENT_EXTRA_VOIP_TOAST_TYPE = "extra_voip_toast_type";

    private static final String EVENT_EXTRA_VOIP_DIALOG_TYPE = "extra_voip_dialog_type";

    private static final String EVENT_EXTRA_DEVICE_TYPE = "device_type";

    private static final String EVENT_REMOTE_DISPLAY_TYPE = "remote_display_type";

    private static final String EVENT_VOIP_LOCAL_VIDEO_START = "localVideoDrawStart";

    private static final String EVENT_VOIP_REMOTE_VIDEO_START = "remoteVideoDrawStart";

    private static final String EVENT_VOIP_REMOTE_ENABLE_VIDEO = "remote_enable_video";

    private static final String EVENT_ANSWER_BY_OTHER_TYPE = "huawei.voip.event.call_by_other_type";

    private static final String EVENT_RECEIVE_ANIMATION_EMOJI =
            "com.huawei.caas.event.EVENT_RECV_CUSTOM_DATA";

    private static final String EVENT_REMOTE_CALL_INFO = "huawei.voip.event.EVENT_REMOTE_CALL_INFO";

    private static final String EVENT_REMOTE_ENCODE_DIRECTION_CHANGE = "remote_encode_direction_change";

    /**
     * Read from the extras of EVENT_ADVANCE_NOTIFY_VOIP_DISCONNECT_CAUSE_REASON into
     * mCaasAdvanceDisconnectReason, which stays null until such an event arrives.
     */
    private static final String EVENT_KEY_VOIP_DISCONNECT_CAUSE = "voip_disconnect_cause";

    private static final String EVENT_DMSDP_PROJECTION_UPDATE = "dmsdpProjectionUpdate";

    private static final String EVENT_REMOTE_SWITCH_MULTI_CALL =
            "huawei.voip.event.EVENT_ON_REMOTE_SWITCH_MULTI_PARTY_CALL";

    private static final String EVENT_LOCAL_SWITCH_MULTI_CALL =
            "huawei.voip.event.EVENT_ON_SWITCH_MULTI_PARTY_CALL";

    /**
     * Extras of EVENT_LOCAL_SWITCH_MULTI_CALL. The result key must hold 0 for the switch to go
     * ahead; the reason is only logged.
     */
    private static final String EXTRA_KEY_SWITCH_MULTI_PARTY_CALL_REASON =
            "on_switch_multi_party_call_reason";

    private static final String EXTRA_KEY_SWITCH_MULTI_PARTY_CALL_RESULT =
            "on_switch_multi_party_call_result";

    /**
     * Ringtone keys are read from the intent extras at construction and again from later details
     * updates in processVideoRinger.
     */
    private static final String EXTRA_KEY_RINGTONE_URI = "ringtone_uri";

    private static final String EXTRA_KEY_SHOULD_DECODE = "should_decode";

    private static final String EVENT_REMOTE_CODING_DIRECTION = "remote_coding_direction";

    /**
     * These three keys and EXTRA_KEY_REMOTE_SUPPORT_CALL_SERVICE must all be present in
     * EVENT_REMOTE_CALL_INFO extras, or the event is dropped.
     */
    private static final String EXTRA_KEY_LOCAL_SAME_VIBRATION = "localSameVibration";

    private static final String EXTRA_KEY_REMOTE_SAME_VIBRATION = "remoteSameVibration";

    private static final String EXTRA_KEY_REMOTE_ACCOUNT_ID = "remoteAccountId";

    private static final String EXTRA_KEY_REMOTE_SUPPORT_CALL_SERVICE = "remoteSupportCallService";

    private static final String EXTRA_KEY_REMOTE_DISCONNECTED = "CALL_STATE_DISCONNECTED";

    private static final String EVENT_ADVANCE_NOTIFY_VOIP_DISCONNECT_CAUSE_REASON =
            "event_advance_notify_voip_disconnect_cause_reason";

    /**
     * Keys inside the nested bundle stored under EXTRA_KEY_THIRD_PARTY_DISPLAY_INFO. Incoming
     * calls use the two caller keys; other calls use the callee key.
     */
    private static final String THIRD_PARTY_CALL_TYPE = "third_party_call_type";

    private static final String CALLER_APP_NAME = "caller_app_name";

    private static final String CALLER_DISPLAY_INFO1 = "caller_display_info1";

    private static final String CALLER_DISPLAY_INFO2 = "caller_display_info2";

    private static final String CALLEE_DISPLAY_INFO = "callee_display_info";

    private static final String EXTRA_KEY_THIRD_PARTY_DISPLAY_INFO = "extra_thirdparty_display_info";

    private static final String EXTRA_KEY_PLAY_START_TIME = "play_start_time";

    private static final String EXTRA_KEY_ROTATION_CONFIG = "extra_rotation_config";

    private static final String EVENT_CAAS_FOR_VIDEO_RINGTONE_CRBT =
            "huawei.voip.event.EVENT_CAAS_FOR_VIDEO_CRBT";

    private static final String HICALL_USAGE_STATE = "hicall_usage_state";

    /**
     * Extra key of the remote display type.
     */
    private static final String EXTRA_REMOTE_DISPLAY_TYPE = "extra_remote_displaytype";

    /**
     * Extra key of the call group id.
     */
    private static final String EXTRA_KEY_GROUP_ID = "key_group_id";

    // Call origin
    private static final int CALL_DIRECTION_UNDEFINED = 0;
    /**
     * Compared with mCallDirection, which is read from the call_direction intent extra. A missing
     * key leaves CALL_DIRECTION_UNDEFINED, so isIncoming and isOutgoing both return false.
     */
    private static final int CALL_DIRECTION_OUTGOING = 1;
    private static final int CALL_DIRECTION_INCOMING = 2;

    private static final String EXTRA_KEY_IS_MY_OWN_DEVICE = "extra_is_my_own_device";

    // Extra key of the call direction
    private static final String EXTRA_KEY_CALL_DIRECTION = "call_direction";

    private static final String EXTRA_CALL_INITIATION_TYPE =
            "com.android.dialer.EXTRA_CALL_INITIATION_TYPE";

    /**
     * Media status connection events. For each one, onConnectionEvent first re-syncs the call if
     * telecom already reports ACTIVE. It then forwards the extras with two flags: one tells video
     * from audio, the other local from remote.
     */
    public static final String REMOTE_VIDEO_STATUS_CHANGE = "remoteVideoStatusChange";

    public static final String LOCAL_VIDEO_STATUS_CHANGE = "localVideoStatusChange";

    public static final String REMOTE_AUDIO_STATUS_CHANGE = "remoteAudioStatusChange";

    public static final String LOCAL_AUDIO_STATUS_CHANGE = "localAudioStatusChange";

    private static final String REMOTE_VIDEO_IS_ENABLE = "remote_video_is_enable";

    private static final String EXTRA_IS_AUTO_PLAY_WAITING_TONE = "extra_is_auto_play_waiting_tone";

    private static final String KEY_REMOTE_PROJECTION_STATE = "remote_projection_state";

    private static final String KEY_IS_MIGRATE_MUTE_ON = "migrate_mute_on";

    private static final String KEY_IS_TRANSFER_AS_DESTINATION = "is_transfer_as_destination";

    /**
     * Bit 32 (2^5) of the remote feature mask; isRemoteSupportMultiCall tests it through
     * isSupportByFlag, like the other feature bits.
     */
    private static final long MULTI_PARTY_CALL_FLAG = 32L;

    private static final String TAG = "Call";

    /**
     * Counter shared by all instances in the process. Each constructor takes the next value, so
     * ids run Call_0, Call_1 and so on and are not reused while the process lives.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger();

    private static final String ID_PREFIX = Call.class.getSimpleName() + "_";

    /**
     * Set once by setAnswerTime and subtracted from SystemClock.elapsedRealtime in update, so
     * callers must pass an elapsed-realtime value. 0 means no answer has started.
     */
    private long mAnswerBeginTime;
    /**
     * Reason string taken from an advance disconnect event; null until such an event arrives, and
     * overwritten by each later one.
     */
    private String mCaasAdvanceDisconnectReason;
    // SystemClock.elapsedRealtime()
    private long mConnectedElapsedRealTime;
    /**
     * Last details delivered to onDetailsChanged. processVideoRinger reads this field before it is
     * replaced, so it sees the previous details, or null on the first delivery.
     */
    private android.telecom.Call.Details mDetails;
    /**
     * Refreshed from the telecom details on every sync, but getDisconnectCause exposes it only
     * once the call is DISCONNECTED or IDLE.
     */
    private DisconnectCause mDisconnectCause;
    private long mDisconnectedElapsedRealTime;
    private long mDisconnectedTimeMillis;
    // whether toast or roam dialog has been shown after this call created
    private boolean mHasShowVoipDialog;
    /**
     * Set through setVoipToastHasShow. Unlike the dialog flag, it does not gate
     * onToastTypeChanged, which checks the stored toast type instead.
     */
    private boolean mHasShowVoipToast;
    private int mIsCallChangeInviteSide;
    private boolean mIsInitGainOverlayPermissionDialog;
    /**
     * Read from extra_wifi_connected with a default of true, so only an explicit false lets
     * caasTrafficNotificationInit choose the no-wifi toast.
     */
    private boolean mIsStartWithWifiConnected;
    /**
     * Set once updateFromTelecomCall has registered mVideoCallCallback; getVideoCall returns null
     * until then.
     */
    private boolean mIsVideoCallCallbackRegistered;
    /**
     * Filled lazily from the numbermarkinfo_ extras, by getNumberMarkInfo or onDetailsChanged. It
     * is not replaced once non-null.
     */
    private NumberMarkInfo mNumberMarkInfo;
    /**
     * Built from EVENT_REMOTE_CALL_INFO extras; null until that event arrives with all its
     * required keys.
     */
    private CallParty mRemoteCallParty;
    private int mRotationConfig;
    /**
     * One of the SessionModificationState codes; starts at NO_REQUEST (0).
     */
    private int mSessionModificationState;
    private String mThirdPartyAppName;
    private String mThirdPartyDisplayInfo;
    private String mThirdPartyDisplayName;
    /**
     * Created on the first sync that finds a VideoCall and reused for every later registration.
     */
    private InCallVideoCallCallback mVideoCallCallback;
    /**
     * Created lazily when another device answers. onStateChanged releases and clears it when it
     * sees the call disconnect.
     */
    private VoiceTransferConnection mVoiceTransferConnection;

    /**
     * Public mutable field that can be written directly or through setBottomSheetTipsFlag.
     */
    public boolean isBottomSheetTipsShowed = false;

    private boolean mAlerting = false;
    private int mVoipDeviceType = DEVICE_TYPE_UNKNOWN;
    /**
     * Filled once by initCaasFlag. getRemoteDeviceIdList hands out this same list, so callers see
     * it, and any change they make to it.
     */
    private final List<String> mRemoteDeviceIdList = new ArrayList<>();
    // Values from VALID_VIRTUAL_CAMERA_ID on stand for a virtual camera
    private int mVirtualCameraValue = INVALID_VALUE;
    /**
     * remote display layout | land:display_type= 1 port:display_type = 0
     */
    private int mVoipDisplayType = DISPLAY_TYPE_DEFAULT;
    /**
     * -1 until the third-party display bundle supplies a type.
     */
    private int mThirdPartyCallType = -1;
    private boolean mIsVideoAnsweredByUser = false;
    private boolean mNotifyFullScreen = false;
    private boolean mIsSetIncomingChannel = false;
    private boolean mIsFullScreenTipClosed = false;
    /**
     * -1 means no dialog or toast type is set; isVoipDialogTypeValid and isVoipToastTypeValid test
     * for it.
     */
    private int mVoipDialogType = VOIP_DIALOG_OR_TOAST_INVALID;
    private int mVoipToastType = VOIP_DIALOG_OR_TOAST_INVALID;
    private boolean isRemoteVideoEnable = false;

    // Whether a video call was answered as a voice call
    private boolean isVoiceAnswerState = false;
    private int mRemoteVideoDirection = REMOTE_PORT_CODING;

    /**
     * INVALID_REMOTE_ASPECT_RATIO until a remote aspect ratio is set
     */
    private float mRemoteVideoAspectRatio = INVALID_REMOTE_ASPECT_RATIO;
    /**
     * Screen orientation and layout orientation, -1:Invalid
     */
    private int mScreenOrientation = -1;
    private int mLayoutOrientation = -1;
    // display orientation.
    private int mDisplayRotation = -1;
    /**
     * -1 means not yet read; getPendingVideoState fills it from telecom on first use.
     */
    private int mPendingVideoState = -1;
    private int mLastDisplayMode = -1;
    private boolean isVideoAnsweredByVoice = false;
    /**
     * Three-valued cache: null until the asynchronous query answers, then that answer.
     * isSupportMessageFeature() reads null as false.
     */
    private Boolean isSupportMessageFeature = null;
    private boolean isIncomingMute = false;
    private boolean isVoiceToVideo = false;

    /**
     * flag for Top Button Bar First show.
     */
    private boolean isTopButtonFirstShowFlag = true;

    private boolean isScreenLockedWhenIncoming = false;

    private boolean isSpeakerOffByUser = false;

    private boolean hasShownCameraPrivacyTip = false;

    /**
     * Used by update to report answers that took too long.
     */
    private final MonitorApi monitorApi = MonitorApi.create();

    /**
     * Telecom callback that the constructor registers when asked to. It turns telecom state,
     * details, video-call changes and connection events into updates of this object. The state,
     * details and video-call handlers return early once onCallDestroyed has set mIsCallDestroyed;
     * onConnectionEvent has no such check.
     */
    private final android.telecom.Call.Callback mTelecomCallCallback =
            new android.telecom.Call.Callback() {
                boolean mIsCallDestroyed = false;

                @Override
                public void onStateChanged(android.telecom.Call call, int state) {
                    Log.info(TAG, "TelecomCallCallback onStateChanged call=" + call
                            + " newState=" + state + "  mCallState= "
                            + (getTelecomCall() != null ? getTelecomCall().getState() : "noState"));
                    // Ignores callbacks after destruction, and calls that have no telecom call.
                    if (mIsCallDestroyed || getTelecomCall() == null) {
                        return;
                    }
                    // update() reads the state from the telecom call again and reports any change
                    // to CallList.
                    update();
                    // The state argument of this callback can differ from
                    // getTelecomCall().getState(). When the callback says DISCONNECTED but the
                    // telecom call does not yet, update() has not seen the disconnect. So it is
                    // applied here by hand, CallList is told, and the voice transfer helper is
                    // released.
                    if (state == android.telecom.Call.STATE_DISCONNECTED
                            && getTelecomCall().getState() != android.telecom.Call.STATE_DISCONNECTED) {
                        /* Set the Call State directly, instead of getting
                        the State from TelecomCall.To avoid the state not updated
                        in time */
                        setState(State.DISCONNECTED);
                        CallList.getInstance().onDisconnect(Call.this);
                        if (mVoiceTransferConnection != null) {
                            mVoiceTransferConnection.destroyAssistant();
                            mVoiceTransferConnection = null;
                        }
                    }
                }

                @Override
                public void onDetailsChanged(android.telecom.Call call, android.telecom.Call.Details details) {
                    Log.info(TAG, "onDetailsChanged");
                    if (mIsCallDestroyed) {
                        return;
                    }
                    // Uses getTelecomVideoState, so in mirror-link mode without video support the
                    // new state reads as audio only.
                    final int newVideoState = getTelecomVideoState();
                    // Answer by voice, can't change video state
                    if (isVoiceAnswerState() && newVideoState != VideoProfile.STATE_AUDIO_ONLY) {
                        return;
                    }
                    // Remotely switched voice to video
                    int currentVideoState = mVideoState;
                    // The voice-to-video flag is set when an audio call receives a bidirectional
                    // state and no incoming call conflicts; nothing in this method clears it.
                    if (currentVideoState == VideoProfile.STATE_AUDIO_ONLY
                            && VideoUtils.isVideoStateBidirectional(newVideoState)
                            && !CallUtils.isIncomingConflicting()) {
                        setVoiceToVideo(true);
                    }
                    // Any update that gets this far ends the voice-answer state, so the next video
                    // update is no longer blocked.
                    setVoiceAnswerState(false);
                    Log.info(TAG, "newVideoState : " + newVideoState
                            + ",mVideoState : " + mVideoState
                            + " isMirrorLink " + HiCarUtils.isMirrorLink());
                    // The stored video state changes here only for non-video calls or in
                    // mirror-link mode; an ongoing video call keeps its state. Example: stored
                    // AUDIO_ONLY and a new BIDIRECTIONAL state is stored, and update() runs again.
                    if ((!VideoUtils.isVideoCall(mVideoState)
                            || HiCarUtils.isMirrorLink()) && mVideoState != newVideoState) {
                        Log.warn(TAG, "onDetailsChanged VideoState changed, newVideoState : "
                                + newVideoState);
                        setVideoState(newVideoState);
                        update();
                    }
                    Bundle intentExtra = details != null ? details.getIntentExtras() : null;
                    if (intentExtra == null || mNumberMarkInfo == null) {
                        Log.info(TAG, "onDetailsChanged: intentExtra is null : "
                                + (intentExtra == null) + " mNumberMarkInfo is null :  "
                                + (mNumberMarkInfo == null));
                    }

                    // just try get number markinfo from bundle
                    if (mNumberMarkInfo == null && !TextUtils.isEmpty(BundleHelper.getString(intentExtra,
                            "numbermarkinfo_number", ""))) {
                        // Only the first bundle that carries a non-empty number creates the mark
                        // info; CallList is then told to refresh number marks.
                        mNumberMarkInfo = readNumberMarkInfoFromBundle(intentExtra);
                        CallList.getInstance().updateNumberMark();
                    }
                    // Runs before mDetails is replaced, so processVideoRinger compares against the
                    // previous details.
                    processVideoRinger(intentExtra);
                    mDetails = details;
                }

                // Called before media status events are forwarded. It runs update() only when
                // telecom already reports ACTIVE and this object does not, which brings the two
                // states back in line.
                private void tryValidateCallState(android.telecom.Call call) {
                    if (getState() != Call.State.ACTIVE && call != null
                            && call.getState() == android.telecom.Call.STATE_ACTIVE) {
                        Log.info(TAG, "validate state current state = " + getState());
                        update();
                    }
                }

                @Override
                public void onCallDestroyed(android.telecom.Call call) {
                    Log.info(TAG, "TelecomCallCallback onCallDestroyed call=" + call);
                    if (call == null) {
                        return;
                    }
                    // Unregisters this callback and sets the flag, so later state, details and
                    // video-call callbacks return at once.
                    call.unregisterCallback(mTelecomCallCallback);
                    mIsCallDestroyed = true;
                }

                @Override
                public void onVideoCallChanged(android.telecom.Call call, InCallService.VideoCall video) {
                    Log.info(TAG, "TelecomCallCallback onVideoCallChanged call=" + call + " videoCall="
                            + video);
                    if (mIsCallDestroyed) {
                        return;
                    }
                    update();
                }

                @Override
                public void onConnectionEvent(android.telecom.Call call, String event, Bundle extras) {
                    // Null or empty events are ignored. Every other event goes through this switch
                    // and, if unmatched, on through the Part1 to Part4 chain, whose last default
                    // only logs.
                    if (TextUtils.isEmpty(event)) {
                        return;
                    }

                    switch(event) {
                        case EVENT_CHANGE_DISPLAYTYPE:
                            onRemoteDisplayTypeChanged(extras);
                            break;
                        case EVENT_UPDATE_CALLINFO:
                            onDeviceTypeChanged(extras);
                            break;
                        case REMOTE_VIDEO_STATUS_CHANGE:
                            tryValidateCallState(call);
                            InCallListenerDispatcher.getInstance()
                                    .notifyCaasCallQualityChange(Call.this, extras, true, false);
                            break;
                        case REMOTE_AUDIO_STATUS_CHANGE:
                            tryValidateCallState(call);
                            InCallListenerDispatcher.getInstance()
                                    .notifyCaasCallQualityChange(Call.this, extras, false, false);
                            break;
                        case LOCAL_VIDEO_STATUS_CHANGE:
                            tryValidateCallState(call);
                            InCallListenerDispatcher.getInstance()
                                    .notifyCaasCallQualityChange(Call.this, extras, true, true);
                            break;
                        case LOCAL_AUDIO_STATUS_CHANGE:
                            tryValidateCallState(call);
                            InCallListenerDispatcher.getInstance()
                                    .notifyCaasCallQualityChange(Call.this, extras, false, true);
                            break;
                        case EVENT_VOIP_TOAST_TYPE:
                            onToastTypeChanged(extras);
                            break;
                        case EVENT_VOIP_DIALOG_TYPE:
                            onDialogTypeChanged(extras);
                            break;
                        case EVENT_ALERTING:
                            // Alerting is latched: setAlerting notifies only on the change to
                            // true.
                            setAlerting(true);
                            break;
                        case EVENT_ALERTING_DONOTDISTURB:
                            InCallListenerDispatcher.getInstance()
                                    .notifyDoNotDisturbAlerting();
                            break;
                        case EVENT_CAAS_FOR_VIDEO_RINGTONE_CRBT:
                            onVoipPlayRBT(extras);
                            break;
                        default:
                            Log.info(TAG, "onConnectionEventPart1 event = " + event);
                            onConnectionEventPart1(event, extras);
                    }
                }

                private void onConnectionEventPart1(String event, Bundle extras) {
                    switch(event) {
                        // Moves the transfer state to 2 only when no transfer or virtual camera is
                        // in use and the projection manager did not handle the event as a
                        // connected device.
                        case "huawei.telephony.event.EVENT_TRANSFERRED":
                            if (HiCallDeviceTransferredUtil.isTransferred()
                                    || HiCallDeviceTransferredUtil.isUsingVirtualCamera()
                                    || DmsdpProjectionManager.getInstance().handleConnectedDMSDPDevice(extras)) {
                                break;
                            }
                            HiCallDeviceTransferredUtil.setTransferState(2);
                            break;
                        case "huawei.voip.event.EVENT_DEVICE_LIST_CHANGED":
                            HiCallDeviceDiscoveredPresenter.getInstance().onDeviceDiscovered(extras);
                            break;
                        case "huawei.voip.event.EVENT_CAR_CAMERA_LIST_FOUND":
                            HiCallDeviceDiscoveredPresenter.getInstance().initCarVirtualCameras(extras);
                            break;
                        case "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS":
                            // Resets the transfer state to 0 and clears the pending transfer
                            // device item.
                            HiCallDeviceTransferredUtil.setTransferState(0);
                            HiCallDeviceTransferredUtil.clearNeedTransferDeviceItem(true, extras);
                            break;
                        case "huawei.telephony.event.HIPLAY_TRANSFER":
                            HiCallDeviceTransferredUtil.startHiPlayTransfer(extras);
                            break;
                        case "huawei.telephony.event.HIPLAY_RESUME":
                            HiCallDeviceTransferredUtil.transferBackToPhone(false);
                            break;
                        case "huawei.telephony.event.EVENT_MUTE_CONTROL":
                            setTransferredCallMute(extras);
                            InCallListenerDispatcher.getInstance().notifyHiCallTransferredControlControl(extras);
                            break;
                        case "huawei.telephony.event.EVENT_CLOSE_VIRTUAL_CAMERA":
                            HiCallDeviceTransferredUtil.transferContinue();
                            break;
                        case "huawei.telephony.event.MIGRATE_ERROR":
                        case "huawei.telephony.event.MIGRATE_BUSY_REJECT":
                        case "huawei.telephony.event.MIGRATE_REJECT":
                            // All three migration failures set transfer state 3. The error
                            // reported is the busy reject when the extras name it as the reason,
                            // and otherwise the event name itself.
                            HiCallDeviceTransferredUtil.setTransferState(3);
                            if (null != extras && "huawei.telephony.event.MIGRATE_BUSY_REJECT".equals(
                                    extras.getString("migrate_reject_reason"))) {
                                InCallListenerDispatcher.getInstance().notifyHiCallDeviceTransferError(
                                        "huawei.telephony.event.MIGRATE_BUSY_REJECT");
                            } else {
                                InCallListenerDispatcher.getInstance().notifyHiCallDeviceTransferError(
                                        event);
                            }
                            break;
                        default:
                            onConnectionEventPart2(event, extras);
                            break;
                    }
                }

                private void onConnectionEventPart2(String event, Bundle extras) {
                    Log.info(TAG, "onConnectionEventPart2 event = " + event);
                    switch(event) {
                        // These share and sketch events all go unchanged to the share-screen
                        // manager.
                        case "huawei.voip.event.EVENT_SHARE_ERROR":
                        case "huawei.voip.event.EVENT_SHARING":
                        case "huawei.voip.event.EVENT_CLOSE_SHARE_SUCCESS":
                        case "huawei.voip.event.EVENT_CANCEL_SHARE_SUCCESS":
                        case "huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE":
                        case "huawei.voip.event.EVENT_SHARE_REMOTE_CANCEL":
                        case "huawei.voip.event.EVENT_DIRECT_ACCEPT_SHARE":
                        case "huawei.voip.event.EVENT_SHARE_REMOTE_REJECT":
                        case "huawei.voip.event.EVENT_SHARE_REQUEST_RECEIVED":
                        case "huawei.voip.event.EVENT_SKETCH_REMOTE_OPEN":
                        case "huawei.voip.event.EVENT_SKETCH_REMOTE_CLOSE":
                        case "huawei.voip.event.EVENT_REMOTE_SKETCH_PANEL_PARA":
                        case "huawei.voip.event.EVENT_RECEIVE_SKETCH_ACTION":
                        case "share_video_status_change":
                            ShareScreenManager.getInstance().notifyHiCallShareEventReceived(event, extras);
                            break;
                        case "huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA":
                            ShareScreenManager.getInstance().notifyHiCallShareEventReceived(event, extras);
                            // triple-fold remote video resolution changed
                            if (FoldScreenUtil.isTripleFoldDevice()) {
                                InCallListenerDispatcher.getInstance().remoteVideoResolutionChange(extras);
                            }
                            break;
                        default:
                            onConnectionEventPart3(event, extras);
                            break;
                    }
                }

                private void onConnectionEventPart3(String event, Bundle extras) {
                    Log.info(TAG, "onConnectionEventPart3 event = " + event);
                    switch (event) {
                        case EVENT_REMOTE_SWITCH_MULTI_CALL:
                            Log.debug(TAG, "onConnectionEvent: remote switch multi party call");
                            switchToMultiPartyCall(false);
                            break;
                        case EVENT_LOCAL_SWITCH_MULTI_CALL:
                            // The defaults treat a missing bundle or key as a failure (result 1),
                            // so only an explicit 0 starts the switch.
                            int switchResult = 1;
                            int switchFailReason = -1;
                            if (extras != null) {
                                switchResult = extras.getInt(EXTRA_KEY_SWITCH_MULTI_PARTY_CALL_RESULT, 1);
                                switchFailReason =
                                        extras.getInt(EXTRA_KEY_SWITCH_MULTI_PARTY_CALL_REASON, -1);
                            }
                            Log.debug(TAG, "onConnectionEvent: local switch multi"
                                    + " party call ret: " + switchResult
                                    + " reason: " + switchFailReason);
                            // 0 means the switch succeeded
                            if (switchResult == 0) {
                                switchToMultiPartyCall(true);
                            }
                            break;
                        case EVENT_REMOTE_CALL_INFO:
                            Log.debug(TAG, "onConnectionEvent: remote call info");
                            onReceiveRemoteCallInfo(extras);
                            break;
                        case EVENT_REMOTE_ENCODE_DIRECTION_CHANGE:
                            remoteVideoDirectionChange(extras);
                            break;
                        case EVENT_ADVANCE_NOTIFY_VOIP_DISCONNECT_CAUSE_REASON:
                            if (extras != null) {
                                // Overwrites any earlier advance reason;
                                // getCaasAdvanceDisconnectReason returns the latest one.
                                mCaasAdvanceDisconnectReason =
                                        BundleHelper.getString(extras, EVENT_KEY_VOIP_DISCONNECT_CAUSE, null);
                            }
                            break;
                        case EVENT_VOIP_REMOTE_ENABLE_VIDEO:
                            onRemoteEnableVideo(extras);
                            break;
                        case EVENT_VOIP_LOCAL_VIDEO_START:
                            onLocalVideoStart();
                            break;
                        case EVENT_VOIP_REMOTE_VIDEO_START:
                            onRemoteVideoStart();
                            break;
                        default:
                            onConnectionEventPart4(event, extras);
                            break;
                    }
                }

                // Shared by the remote and local switch events. The flag is set first, so
                // isMultiPartyCaasVoip already reads true while the media effect state is cleared,
                // the video view hidden and a toast shown. The multi-party manager is then built
                // from this call and the local party, and any share-screen dialog is dismissed.
                private void switchToMultiPartyCall(boolean isLocalChangeMulti) {
                    mIsMultiPartyCaasVoip = true;

                    MediaEffectClientApi.create().setBackGroundRes(null);
                    MediaEffectSceneStatus.getInstance().clear();

                    // hide video view
                    BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
                    if (activity != null && activity.getVideoCallFragment() != null) {
                        activity.getVideoCallFragment().hideVideoView();
                    }
                    ShareScreenUtils.showToast(InCallApp.getContext(),
                            R.string.switching_to_multi_party_call);
                    MultiPartyCallManager.getInstance()
                            .initMultiPartyCallFromTwoPartyCall(Call.this, mMyOwnCall,
                                    isLocalChangeMulti);
                    ShareScreenManager.getInstance().dismissDialogAnyway();
                }

                private void onConnectionEventPart4(String event, Bundle extras) {
                    Log.info(TAG, "onConnectionEventPart4 event = " + event);
                    switch (event) {
                        case EVENT_REMOTE_TRANSFER_START:
                            onRemoteTransfer(true);
                            break;
                        case EVENT_REMOTE_TRANSFER_BACK:
                            onRemoteTransfer(false);
                            break;
                        case EVENT_REMOTE_PROJECTION_STATE_CHANGE:
                            onRemoteProjectionStateChange(extras);
                            break;
                        case EVENT_ANSWER_BY_OTHER_TYPE:
                            onVoiceAnswerByOtherDevices(extras);
                            break;
                        case EVENT_RECEIVE_ANIMATION_EMOJI:
                            onReceiveAnimationEmoji(extras);
                            break;
                        case EVENT_DMSDP_PROJECTION_UPDATE:
                            DmsdpProjectionManager.getInstance().updateDMSDPProjection(extras);
                            break;
                        case "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION":
                            DmsdpProjectionManager.getInstance().handleDMSDPProjectEvent(extras);
                            break;
                        default:
                            Log.info(TAG, "onConnectionEventPart4: not support event " + event);
                            break;
                    }
                }

                // resolve animation emoji data.
                private void onReceiveAnimationEmoji(Bundle extras) {
                    if (extras == null) {
                        return;
                    }
                    // A missing type reads as 0 and is dropped like any type other than 101.
                    int eventType = extras.getInt("EXTRA_EVENT_TYPE", 0);
                    // 101 is the event type of an animation emoji
                    if (eventType != 101) {
                        return;
                    }
                    String data = extras.getString("EXTRA_JASON_DATA");
                    Log.info(TAG, "onReceiveAnimationEmoji data:" + data);
                    // When fromJson yields null for bad or missing JSON, no listener is called.
                    AudioEmojiItemBean audioEmojiItemBean = JsonUtils.fromJson(data, AudioEmojiItemBean.class);
                    if (audioEmojiItemBean == null) {
                        return;
                    }
                    InCallListenerDispatcher.getInstance().notifyAudioEmojiListener(audioEmojiItemBean);
                }

                // All four keys must be present before anything changes. Then the feature mask,
                // the same-account check and the remote party are replaced together, the contact
                // lookup starts, and listeners get the new mask.
                private void onReceiveRemoteCallInfo(Bundle extras) {
                    if (extras == null || !extras.containsKey(EXTRA_KEY_REMOTE_SUPPORT_CALL_SERVICE)) {
                        Log.error(TAG, "onReceiveRemoteCallInfo: missing information.");
                        return;
                    }

                    if (!extras.containsKey(EXTRA_KEY_REMOTE_ACCOUNT_ID)
                            || !extras.containsKey(EXTRA_KEY_LOCAL_SAME_VIBRATION)
                            || !extras.containsKey(EXTRA_KEY_REMOTE_SAME_VIBRATION)) {
                        Log.error(TAG, "extras information is invalid.");
                        return;
                    }
                    // The isRemoteSupport checks and isSupportVSSwitch read this mask; a missing
                    // value stays at the 0 default.
                    mRemoteSupportCallFeature = BundleHelper.getLong(extras, EXTRA_KEY_REMOTE_SUPPORT_CALL_SERVICE, 0);
                    mIsRemoteMySameVibrationDevice = isRemoteMySameVibrationDevice(extras);
                    Log.info(TAG, "onReceiveRemoteCallInfo: remoteSupportCallFeature:"
                            + mRemoteSupportCallFeature + ", isRemoteMySameVibrationDevice:"
                            + mIsRemoteMySameVibrationDevice);
                    mRemoteCallParty = CallUtils.generateRemoteCallParty(extras, Call.this);
                    CallPartyUtils.queryContactAndUpdateCallPartyInfo(mRemoteCallParty, Call.this);
                    InCallListenerDispatcher.getInstance().notifyRemoteCallSupportFeature(
                            mRemoteSupportCallFeature);
                }

                // The event must carry the state key; otherwise the previous projection state
                // stays in place.
                private void onRemoteProjectionStateChange(Bundle extras) {
                    if (extras == null || !extras.containsKey(KEY_REMOTE_PROJECTION_STATE)) {
                        Log.error(TAG, "onRemoteProjectionStateChange: missing information.");
                        return;
                    }
                    mRemoteProjectionState = extras.getInt(KEY_REMOTE_PROJECTION_STATE);
                    Log.debug(TAG, "onConnectionEvent: onRemoteProjectionStateChange: "
                            + mRemoteProjectionState);
                    InCallListenerDispatcher.getInstance().notifyRemoteInfoUpdate();
                }

                private void onRemoteTransfer(boolean isRemoteTransfer) {
                    mIsRemoteTransfer = isRemoteTransfer;
                    InCallListenerDispatcher.getInstance().notifyRemoteInfoUpdate();
                }

                // The helper is created once and reused across events. An event without extras
                // only creates it and does not start the assistant.
                private void onVoiceAnswerByOtherDevices(Bundle extras) {
                    if (mVoiceTransferConnection == null) {
                        mVoiceTransferConnection = new VoiceTransferConnection();
                    }
                    if (extras != null) {
                        mVoiceTransferConnection.initAssistant();
                        mVoiceTransferConnection.transferAnswerType(extras);
                    }
                }

                // is remote call account is mine
                private boolean isRemoteMySameVibrationDevice(Bundle extras) {
                    // True only when the stored account id equals the remote one and both
                    // vibration flags are set. TextUtils.equals also counts two nulls as equal.
                    String myAccountId = SharedPreferencesUtils.getHmsInfo(InCallApp.getContext());
                    String remoteAccountId = BundleHelper.getString(extras,
                            EXTRA_KEY_REMOTE_ACCOUNT_ID, null);
                    boolean localSame = BundleHelper.getBoolean(extras, EXTRA_KEY_LOCAL_SAME_VIBRATION, false);
                    boolean remoteSame = BundleHelper.getBoolean(extras, EXTRA_KEY_REMOTE_SAME_VIBRATION, false);
                    return (TextUtils.equals(myAccountId, remoteAccountId) && localSame && remoteSame);
                }

                // The disconnect cause is only logged. The media player volume is closed before
                // the start ring tone event is sent for this call's id.
                private void onVoipPlayRBT(Bundle extras) {
                    String disconnectCause = extras != null ? extras.getString(
                            EXTRA_KEY_REMOTE_DISCONNECTED, "") : "";
                    Log.info(TAG, "onVoipPlayRBT for reason:" + disconnectCause);
                    BaseMediaPlayer.getInstance().closeVolume();
                    TelecomAdapter.getInstance().sendCallEvent(getId(),
                            "huawei.voip.event.EVENT_START_RING_TONE", null);
                }

                // Acts only while INCOMING and with extras. The play start position is refreshed
                // every time. The ringtone is decoded only the first time a uri appears: none may
                // be stored yet, and the previous intent extras must have carried none.
                private void processVideoRinger(Bundle extras) {
                    Bundle intentExtras = mDetails != null ? mDetails.getIntentExtras() : null;
                    if (getState() == State.INCOMING && extras != null) {
                        mVoiceRingerPosition = BundleHelper.getLong(extras, EXTRA_KEY_PLAY_START_TIME, 0);
                        RingerDecodeUtil.getInstance().setVoiceRingerPosition(mVoiceRingerPosition);
                        if (mRingtoneUri == null && (intentExtras == null || TextUtils.isEmpty(
                                BundleHelper.getParcelable(intentExtras, EXTRA_KEY_RINGTONE_URI, null)))) {
                            mRingtoneUri = BundleHelper.getParcelable(extras, EXTRA_KEY_RINGTONE_URI, null);
                            mIsDecode = BundleHelper.getBoolean(extras, EXTRA_KEY_SHOULD_DECODE, false);
                            playVideoRinger();
                        }
                    }
                }
            };

    /**
     * Translated state, changed only through setState, which also records mPreviousState and the
     * connect and disconnect times.
     */
    private int mState = State.INVALID;
    private int mPreviousState = State.INVALID;
    private final VideoSettings mVideoSettings = new VideoSettings();
    private final LogState mLogState = new LogState();
    private int mCallDirection = CALL_DIRECTION_UNDEFINED;
    private boolean mHasStartActivity = false;
    private boolean mIsOpenSpeakerWhenAnswerCall = false;
    private long mRemoteSupportCallFeature = 0L;
    private boolean mIsRemoteMySameVibrationDevice = false;
    private boolean mIsRemoteInfoReady = false;
    private boolean mIsRemoteTransfer = false;
    private int mRemoteProjectionState = ProjectionState.STATE_PROJECT_IDLE;
    /**
     * Local party built once per call and passed to the multi-party manager when the call
     * switches.
     */
    private final CallParty mMyOwnCall = CallPartyUtils.generateCallPartyForMySelf();
    private final android.telecom.Call mTelecomCall;
    private final String mId;
    /**
     * Captured once in the constructor. getNumber() asks the telecom call again each time, and
     * areSameNumber uses that.
     */
    private final String mNumber;
    private final MessageFeature mMessageFeature;
    private boolean mIsSpecifiedDeviceCall;
    /**
     * True when the intent extras flag a multi-party call or carry multi-party info, and set to
     * true on a switch; nothing here sets it back to false.
     */
    private boolean mIsMultiPartyCaasVoip;
    // Group id of the call; null when the remote device is a TV
    private String mGroupId;
    private boolean isAutoPlayCaasWaitingTone;
    /**
     * Ringtone uri and decode flag, set from the intent extras or, while the uri is still null,
     * once by processVideoRinger.
     */
    private Uri mRingtoneUri;
    private boolean mIsDecode;
    private long mVoiceRingerPosition;
    /**
     * The time this call was created.
     */
    private final long mCreateTime;
    /**
     * Local video state. It can differ from the telecom value when maybeCancelVideoUpgrade or
     * onDetailsChanged keep the old one.
     */
    private int mVideoState;

    /**
     * Registers the telecom callback by default.
     */
    public Call(android.telecom.Call telecomCall) {
        this(telecomCall, true);
    }

    /**
     * Order matters. mTelecomCall must be set first because getNumber and getIntentExtras read it.
     * mCallDirection is read before initCaasFlag because that method calls isIncoming.
     * updateFromTelecomCall then sets mState, which caasTrafficNotificationInit needs along with
     * the mVideoState assigned just before it. Missing or corrupted intent extras skip the whole
     * extras block, leaving those fields at their defaults.
     */
    public Call(android.telecom.Call telecomCall, boolean shouldRegisterCallback) {
        mTelecomCall = telecomCall;
        mId = ID_PREFIX + ID_COUNTER.getAndIncrement();
        mNumber = getNumber();
        mMessageFeature = new MessageFeature();
        Bundle intentExtras = getIntentExtras();
        if (intentExtras != null) {
            mIsSpecifiedDeviceCall = BundleHelper.getBoolean(intentExtras, EXTRA_KEY_IS_MY_OWN_DEVICE, false);
            mCallDirection = BundleHelper.getInt(intentExtras, EXTRA_KEY_CALL_DIRECTION, CALL_DIRECTION_UNDEFINED);
            mIsMultiPartyCaasVoip = BundleHelper.getBoolean(intentExtras, "key_is_multiparty_call", false)
                    || !TextUtils.isEmpty(BundleHelper.getString(intentExtras, "multi_party_call_info", null));
            initCaasFlag(intentExtras);
            // Uses the device type just read by initCaasFlag, falling back to the contact cache;
            // TV calls keep no group id.
            mGroupId = getCallRemoteDeviceType() == DEVICE_TYPE_TV ? null
                    : BundleHelper.getString(intentExtras, EXTRA_KEY_GROUP_ID, null);
            isAutoPlayCaasWaitingTone = BundleHelper.getBoolean(intentExtras, EXTRA_IS_AUTO_PLAY_WAITING_TONE, false);
            Log.info(TAG, "Call: mIsMultiPartyCaasVoip:" + mIsMultiPartyCaasVoip + " mGroupId:" + mGroupId
                    + " isAutoPlayCaasWaitingTone:" + isAutoPlayCaasWaitingTone);
            mRingtoneUri = BundleHelper.getParcelable(intentExtras, EXTRA_KEY_RINGTONE_URI, null);
            mIsDecode = BundleHelper.getBoolean(intentExtras, EXTRA_KEY_SHOULD_DECODE, false);
            mVoiceRingerPosition = BundleHelper.getLong(intentExtras, EXTRA_KEY_PLAY_START_TIME, 0L);
            RingerDecodeUtil.getInstance().setVoiceRingerPosition(mVoiceRingerPosition);
            // Starts decoding only when the extras named a ringtone uri.
            playVideoRinger();
        }
        // mVideoState is still 0 here, so this sync may copy the telecom video state into it;
        // mVideoState is assigned again a few lines below.
        updateFromTelecomCall(shouldRegisterCallback);
        // Starts the asynchronous message-support query with no callback, only to fill the cache.
        queryIsSupportMessageFeature(null);
        if (shouldRegisterCallback) {
            telecomCall.registerCallback(mTelecomCallCallback);
        }
        mCreateTime = System.currentTimeMillis();
        // Assigned after the sync and before caasTrafficNotificationInit, which tests it.
        mVideoState = getTelecomVideoState();
        caasTrafficNotificationInit();
    }

    /**
     * Whether two calls have the same id; two null calls count as the same.
     */
    public static boolean areSame(Call call1, Call call2) {
        if (call1 == null && call2 == null) {
            return true;
        } else if (call1 == null || call2 == null) {
            return false;
        } else {
            return call1.getId().equals(call2.getId());
        }
    }

    /**
     * Whether two calls have the same number; two null calls count as the same.
     *
     * @param call1 call 1
     * @param call2 call 2
     * @return true means this are same number, false means not
     */
    public static boolean areSameNumber(Call call1, Call call2) {
        if (call1 == null && call2 == null) {
            return true;
        } else if (call1 == null || call2 == null) {
            return false;
        } else {
            return TextUtils.equals(call1.getNumber(), call2.getNumber());
        }
    }

    // Marks hicall as used and picks the no wifi toast for an incoming video call
    private void caasTrafficNotificationInit() {
        ContentResolver contentResolver = InCallApp.getContext().getContentResolver();
        if (Settings.System.getInt(contentResolver, HICALL_USAGE_STATE, 0) != HICALL_HAS_USED) {
            Settings.System.putInt(contentResolver, HICALL_USAGE_STATE, HICALL_HAS_USED);
        }
        // Any other video state, including one-way video, skips the toast choice.
        if (mVideoState != VideoProfile.STATE_BIDIRECTIONAL) {
            return;
        }
        // The toast is chosen only for an incoming call that started without wifi and has no
        // dialog type, so a dialog type from the extras takes precedence. Example: a bidirectional
        // incoming call with extra_wifi_connected false and no dialog extra gets
        // VOIP_TOAST_NO_WIFI_INCOMING, replacing any toast type read from the extras.
        if (!mIsStartWithWifiConnected && mState == State.INCOMING
                && mVoipDialogType == VOIP_DIALOG_OR_TOAST_INVALID) {
            mVoipToastType = VOIP_TOAST_NO_WIFI_INCOMING;
        }
        Log.debug(TAG, String.format(Locale.ENGLISH, "caas init with toast %d, dialog %d startWifi %b",
                mVoipToastType, mVoipDialogType, mIsStartWithWifiConnected));
    }

    private int getCallRemoteDeviceType() {
        return getVoipDeviceType();
    }

    private void initCaasFlag(Bundle extras) {
        if (extras == null) {
            return;
        }
        // A missing device type stays DEVICE_TYPE_UNKNOWN, which makes getVoipDeviceType consult
        // the contact cache later.
        mVoipDeviceType = BundleHelper.getInt(extras, "extra_device_type", Call.DEVICE_TYPE_UNKNOWN);
        Log.info(TAG, "mVoipDeviceType = " + mVoipDeviceType);

        List<String> deviceIds = null;
        // The same key may hold a list or a single string. The list read is wrapped because it can
        // throw IndexOutOfBoundsException, which is then treated as no list.
        try {
            deviceIds = BundleHelper.getStringArrayList(extras, "extra_deviceComId");
        } catch (IndexOutOfBoundsException e) {
            Log.error(TAG, "deviceComIdList has indexOutOfBoundsException");
            deviceIds = null;
        }
        String deviceId = BundleHelper.getString(extras, "extra_deviceComId", "");
        // Order of preference: a non-empty list, then a single id, then the call number itself for
        // a VoIP number. Otherwise the list stays empty and the case is logged.
        if (deviceIds != null && !deviceIds.isEmpty()) {
            mRemoteDeviceIdList.addAll(deviceIds);
        } else if (!TextUtils.isEmpty(deviceId)) {
            mRemoteDeviceIdList.add(deviceId);
        } else if (CallUtil.isCaasVoip(mNumber)) {
            Log.debug(TAG, "initCaasFlag no remote com Id, add voip number");
            mRemoteDeviceIdList.add(mNumber);
        } else {
            Log.error(TAG, "something error in initCaasFlag");
        }

        mRotationConfig = BundleHelper.getInt(extras, EXTRA_KEY_ROTATION_CONFIG, 0);
        // Check rotation config value
        if (mRotationConfig >= Call.MAX_CONFIG || mRotationConfig < 0) {
            mRotationConfig = 0;
        }
        // The dialog type comes only from the intent extras. The toast type falls back to the call
        // extras and then to -1.
        mVoipDialogType = BundleHelper.getInt(extras, EVENT_EXTRA_VOIP_DIALOG_TYPE, VOIP_DIALOG_OR_TOAST_INVALID);
        Bundle bundle = getExtras();
        mVoipToastType = BundleHelper.getInt(extras, EVENT_EXTRA_VOIP_TOAST_TYPE, bundle != null
            ? bundle.getInt(EVENT_EXTRA_VOIP_TOAST_TYPE, VOIP_DIALOG_OR_TOAST_INVALID) : VOIP_DIALOG_OR_TOAST_INVALID);
        mIsStartWithWifiConnected = BundleHelper.getBoolean(extras, "extra_wifi_connected", true);
        mVirtualCameraValue = BundleHelper.getInt(extras, EXTRA_KEY_VIRTUAL_CAMERA, INVALID_VALUE);
        mVoipDisplayType = BundleHelper.getInt(extras, EXTRA_REMOTE_DISPLAY_TYPE, DISPLAY_TYPE_DEFAULT);
        Log.info(TAG, "mVoipDisplayType = " + mVoipDisplayType);
        // The third-party fields change only when the nested display bundle is present; otherwise
        // they keep -1 and null.
        Optional<Bundle> displayBundle = BundleHelper.getBundle(extras, EXTRA_KEY_THIRD_PARTY_DISPLAY_INFO);
        Bundle b = null;
        if (displayBundle.isPresent()) {
            b = displayBundle.get();
        }
        if (b != null) {
            mThirdPartyCallType = BundleHelper.getInt(b, THIRD_PARTY_CALL_TYPE, -1);
            mThirdPartyAppName = BundleHelper.getString(b, CALLER_APP_NAME, "");
            // isIncoming reads mCallDirection, which the constructor sets before calling this
            // method.
            if (isIncoming()) {
                mThirdPartyDisplayName = BundleHelper.getString(b, CALLER_DISPLAY_INFO1, "");
                mThirdPartyDisplayInfo = BundleHelper.getString(b, CALLER_DISPLAY_INFO2, "");
            } else {
                mThirdPartyDisplayName = BundleHelper.getString(b, CALLEE_DISPLAY_INFO, "");
                mThirdPartyDisplayInfo = "";
            }
        }
        Log.debug(TAG, "mVirtualCameraValue:" + mVirtualCameraValue + " mThirdPartyCallType:"
                + mThirdPartyCallType);
    }

    /**
     * True only when every bit of flag is set in the mask. Example: mask 327680 (262144 + 65536)
     * with flag 262144 gives true, and with flag 524288 gives false. A zero flag is always true.
     */
    private boolean isSupportByFlag(long remoteSupportFlag, long flag) {
        return ((remoteSupportFlag & flag) == flag);
    }

    /**
     * Called on each sync with the raw telecom video state. A pending received upgrade request is
     * cleared as soon as that state differs from the stored one. A non-video call takes the new
     * state. An incoming video call that turns audio only is marked as answered by voice, with
     * remote video and camera turned off. A video call whose new state is another video state
     * keeps its stored state.
     */
    private void maybeCancelVideoUpgrade(int newVideoState) {
        boolean wasVideoReceived = mVideoState != newVideoState;
        if (mSessionModificationState == SessionModificationState.RECEIVED_UPGRADE_TO_VIDEO_REQUEST
                && wasVideoReceived) {
            Log.verbose(TAG, "maybeCancelVideoUpgrade : cancelling upgrade notification");
            // Note that the video state may have changed
            setSessionModificationState(SessionModificationState.NO_REQUEST);
        }
        if (!VideoUtils.isVideoCall(mVideoState) && mVideoState != newVideoState) {
            // A call that is not a video call takes the new video state directly
            mVideoState = newVideoState;
        }
        // An incoming video call that became audio only was answered by voice
        if (VideoUtils.isVideoCall(mVideoState) && newVideoState == VideoProfile.STATE_AUDIO_ONLY
                && mPreviousState == State.INCOMING) {
            setRemoteVideoEnable(false);
            setVoiceAnswerState(true);
            InCallCameraManager.getInstance().setCameraState(false);
            mVideoState = newVideoState;
        }
        Log.info(TAG, "maybeCancelVideoUpgrade mVideoState : " + mVideoState + ",newVideoState:" + newVideoState);
    }

    /**
     * A missing key reads as DEVICE_TYPE_UNKNOWN and, if different, is stored too. The presenter
     * is told only on a real change.
     */
    private void onDeviceTypeChanged(Bundle extras) {
        if (extras != null) {
            int deviceType = extras.getInt(EVENT_EXTRA_DEVICE_TYPE, DEVICE_TYPE_UNKNOWN);
            Log.info(TAG, "onDeviceTypeChanged deviceType = " + deviceType);
            if (deviceType != mVoipDeviceType) {
                mVoipDeviceType = deviceType;
                InCallPresenter.getInstance().notifyGetDeviceType(this);
            }
        }
    }

    /**
     * Dialog type updates stop once a dialog has been shown. Until then, each event overwrites the
     * type and notifies the presenter, even when it carries the invalid default.
     */
    private void onDialogTypeChanged(Bundle extras) {
        if (extras != null) {
            int dialogType = extras.getInt(EVENT_EXTRA_VOIP_DIALOG_TYPE, VOIP_DIALOG_OR_TOAST_INVALID);
            if (!mHasShowVoipDialog) {
                mVoipDialogType = dialogType;
                InCallPresenter.getInstance().notifyGetVoipDialogType(this);
            }
        }
    }

    private void onLocalVideoStart() {
        InCallListenerDispatcher.getInstance().notifyVoipLocalVideoStart();
    }

    /**
     * A missing key gives -1. That counts as a change unless -1 is already stored, and is then
     * stored and passed to the presenter.
     */
    private void onRemoteDisplayTypeChanged(Bundle extras) {
        if (extras != null) {
            int displayType = extras.getInt(EVENT_REMOTE_DISPLAY_TYPE, -1);
            Log.info(TAG, "onRemoteDisplayTypeChanged displayType = " + displayType);
            if (displayType != mVoipDisplayType) {
                mVoipDisplayType = displayType;
                InCallPresenter.getInstance().notifyGetDisplayType(this, displayType);
            }
        }
    }

    /**
     * A missing key counts as enabled. A true value is reset to false without notifying anyone
     * when the voice-to-video switch is unsupported and the telecom call is not video. A false
     * value is always forwarded.
     */
    private void onRemoteEnableVideo(Bundle extras) {
        if (extras != null) {
            isRemoteVideoEnable = BundleHelper.getBoolean(extras, REMOTE_VIDEO_IS_ENABLE, true);
            Log.info(TAG, "is remote video enable:" + isRemoteVideoEnable);
            if (isRemoteVideoEnable && !isSupportVSSwitch() && !CallUtils.isVideoCall(getTelecomVideoState())) {
                Log.warn(TAG, "not support VS switch, ignore true");
                isRemoteVideoEnable = false;
                return;
            }
            InCallListenerDispatcher.getInstance().notifyVoipRemoteEnableVideo(this);
        }
    }

    private void onRemoteVideoStart() {
        InCallListenerDispatcher.getInstance().notifyVoipRemoteVideoStart();
    }

    /**
     * Only the first toast type is accepted; later events are ignored while a type is stored. An
     * event without the key stores -1 and still notifies the presenter.
     */
    private void onToastTypeChanged(Bundle extras) {
        if (mVoipToastType == VOIP_DIALOG_OR_TOAST_INVALID && extras != null) {
            mVoipToastType = extras.getInt(EVENT_EXTRA_VOIP_TOAST_TYPE, VOIP_DIALOG_OR_TOAST_INVALID);
            InCallPresenter.getInstance().notifyGetVoipToast(this);
        }
    }

    /**
     * Reads the field once into a local and hands decoding to RingerDecodeUtil together with this
     * call.
     */
    private void playVideoRinger() {
        Uri ringtoneUri = mRingtoneUri;
        if (ringtoneUri != null) {
            RingerDecodeUtil.getInstance().decodeRingerUri(ringtoneUri, mIsDecode, this);
        }
    }

    /**
     * Each missing field falls back to an empty string, false or 0. Both callers first check that
     * the number field is non-empty.
     */
    private NumberMarkInfo readNumberMarkInfoFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String name = BundleHelper.getString(extras, "numbermarkinfo_name", "");
        Log.debug(TAG, "readNumberMarkInfoFromBundle: name = " + MoreStrings.toSafeString(name));
        return new NumberMarkInfo(BundleHelper.getString(extras, "numbermarkinfo_number", ""),
                BundleHelper.getString(extras, "numbermarkinfo_attribute", ""), name,
                BundleHelper.getString(extras, "numbermarkinfo_classify", ""),
                BundleHelper.getString(extras, "numbermarkinfo_classifyName", ""),
                BundleHelper.getBoolean(extras, "numbermarkinfo_isVip", false),
                BundleHelper.getString(extras, "numbermarkinfo_vipMsg", ""),
                BundleHelper.getBoolean(extras, "numbermarkinfo_isVerified", false),
                Boolean.valueOf(BundleHelper.getBoolean(extras, "numbermarkinfo_isCloudMark", false)),
                BundleHelper.getInt(extras, "numbermarkinfo_markedCount", 0),
                BundleHelper.getString(extras, "numbermarkinfo_supplier", ""),
                BundleHelper.getString(extras, "numbermarkinfo_description", ""));
    }

    /**
     * A missing key falls back to portrait coding. The value is stored and dispatched even when it
     * is unchanged.
     */
    private void remoteVideoDirectionChange(Bundle extras) {
        if (extras != null) {
            mRemoteVideoDirection = extras.getInt(EVENT_REMOTE_CODING_DIRECTION, REMOTE_PORT_CODING);
            Log.info(TAG, "remote coding direction:" + mRemoteVideoDirection);
            InCallListenerDispatcher.getInstance().remoteVideoDirectionChange(mRemoteVideoDirection);
        }
    }

    /**
     * Notifies CallList only on the change to true. Repeated alerting events do nothing, and a
     * change back to false is silent.
     */
    private void setAlerting(boolean alerting) {
        if (mAlerting != alerting) {
            mAlerting = alerting;
            if (alerting) {
                CallList.getInstance().notifyAlerting(this);
            }
        }
    }

    /**
     * A missing key unmutes, because the flag defaults to false.
     */
    private void setTransferredCallMute(Bundle extras) {
        if (extras == null) {
            return;
        }
        boolean isMute = BundleHelper.getBoolean(extras, KEY_IS_MIGRATE_MUTE_ON, false);
        TelecomAdapter.getInstance().mute(isMute);
    }

    // Maps a telecom call state to a State value
    private static int translateState(int telecomState) {
        // NEW and CONNECTING both map to CONNECTING, and any unlisted telecom state, such as
        // holding, becomes INVALID. NEW and IDLE are never produced here, so they can only come
        // from outside calls to setState.
        switch (telecomState) {
            case android.telecom.Call.STATE_NEW:
            case android.telecom.Call.STATE_CONNECTING:
                return State.CONNECTING;
            case android.telecom.Call.STATE_DIALING:
                return State.DIALING;
            case android.telecom.Call.STATE_RINGING:
                return State.INCOMING;
            case android.telecom.Call.STATE_ACTIVE:
                return State.ACTIVE;
            case android.telecom.Call.STATE_DISCONNECTED:
                return State.DISCONNECTED;
            case android.telecom.Call.STATE_DISCONNECTING:
                return State.DISCONNECTING;
            default:
                return State.INVALID;
        }
    }

    /**
     * Update the base state of the call, and take actions to notify the UI about the changes.
     */
    private void update() {
        // Paired with Trace.endSection at the end of the method.
        Trace.beginSection("Update");
        // Update state and other information
        int oldState = getState();
        int realOldState = mState;
        updateFromTelecomCall(true);
        int newState = getState();
        int realNewState = mState;
        Log.info(TAG, "oldState = " + oldState + ",realOldState = " + realOldState
                + ",newState = " + newState + ",realNewState = " + realNewState);

        // Check for the answer timeout
        if (mAnswerBeginTime != 0 && State.isRinging(realOldState) && !State.isRinging(newState)) {
            long duration = SystemClock.elapsedRealtime() - mAnswerBeginTime;
            if (InCallRadar.isAnswerTimeout(duration)) {
                String message = String.format(Locale.ENGLISH, "Answer timeout, using %sms", duration);
                Log.warn(TAG, message);
                monitorApi.sendEvent(907003001, message, String.valueOf(duration));
            }
            Log.debug(TAG, String.format(Locale.ENGLISH, "answer using %sms", duration));
        }

        // A new DISCONNECTED state goes to onDisconnect and any other sync to onUpdate. The two
        // state-change notifications below fire only when the state value actually changed.
        if (oldState != getState() && getState() == State.DISCONNECTED) {
            CallList.getInstance().onDisconnect(this);
        } else {
            CallList.getInstance().onUpdate(this);
        }

        if (realOldState != realNewState) {
            CallList.getInstance().onCallStateChanged();
        }
        // Dispatch state change information
        if (realOldState != realNewState) {
            CallList.getInstance().notifyCallStateChanged(realOldState, realNewState, Call.this);
        }
        Trace.endSection();
    }

    /**
     * Copies state, then disconnect cause, then video state from the telecom call, so
     * maybeCancelVideoUpgrade sees the new mPreviousState. With updateLog true and a VideoCall
     * present, it registers the video callback again on every sync.
     */
    private void updateFromTelecomCall(boolean updateLog) {
        setState(translateState(mTelecomCall.getState()));
        setDisconnectCause(mTelecomCall.getDetails().getDisconnectCause());
        maybeCancelVideoUpgrade(mTelecomCall.getDetails().getVideoState());

        // Observe VideoCall
        if (updateLog && mTelecomCall.getVideoCall() != null) {
            if (mVideoCallCallback == null) {
                mVideoCallCallback = new InCallVideoCallCallback(this);
            }

            mTelecomCall.getVideoCall().registerCallback(mVideoCallCallback);
            mIsVideoCallCallbackRegistered = true;
        }
    }

    /**
     * Null counts as corrupted. The containsKey probe makes the bundle read its parcelled
     * contents, so a bundle that cannot be read throws IllegalArgumentException here, and not
     * later in a caller.
     */
    public boolean areCallExtrasCorrupted(Bundle extras) {
        if (extras == null) {
            return true;
        }
        try {
            extras.containsKey("android.telecom.extra.CHILD_ADDRESS");
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "CallExtras is corrupted, ignoring exception");
            return true;
        }
        return false;
    }

    /**
     * True only when every requested capability bit is present, with one exception: merge counts
     * as available when the call has conferenceable calls, even without the merge bit. Example:
     * asking for merge and hold, with one conferenceable call and only the hold bit set, strips
     * merge and finds hold, so the result is true.
     */
    public boolean can(int capabilities) {
        int callCapabilities = mTelecomCall.getDetails().getCallCapabilities();
        if ((capabilities & android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE) != 0) {
            // Merging needs conferenceable calls or the merge capability itself
            if (mTelecomCall.getConferenceableCalls().isEmpty()
                    && (callCapabilities & android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE) == 0) {
                return false;
            }
            capabilities &= ~android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE;
        }
        return capabilities == (mTelecomCall.getDetails().getCallCapabilities() & capabilities);
    }

    public PhoneAccountHandle getAccountHandle() {
        return mTelecomCall == null ? null : mTelecomCall.getDetails().getAccountHandle();
    }

    /**
     * Returns the subscription id of the call's phone account.
     *
     * @return subscription id
     */
    public int getSubId() {
        return CallUtils.getSubscriptionIdForPhoneAccount(getAccountHandle());
    }

    /**
     * 0 before the call has been ACTIVE. The start time is reset on each transition into ACTIVE.
     */
    public long getActiveDurationTillNow() {
        if (mConnectedElapsedRealTime == 0) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - mConnectedElapsedRealTime;
    }

    public long getAnswerTime() {
        return mAnswerBeginTime;
    }

    public String getCaasAdvanceDisconnectReason() {
        return mCaasAdvanceDisconnectReason;
    }

    /**
     * Prefers the creation time from the telecom details and falls back to the local construction
     * time.
     */
    public long getCallCreateTime() {
        if (mTelecomCall != null && mTelecomCall.getDetails() != null) {
            return mTelecomCall.getDetails().getCreationTimeMillis();
        }
        return mCreateTime;
    }

    /**
     * @return The original call direction
     */
    public int getCallDirection() {
        return mCallDirection;
    }

    /**
     * Screen-sharing third-party calls take precedence over multi-party, and both over the plain
     * voice or video label. Video is judged by getVideoState.
     */
    public String getCallTypeString() {
        Context context = InCallApp.getContext();
        if (isThirdPartyCallByType(SCREEN_SHARING_CALL)) {
            return context.getString(R.string.on_share_screen_invited);
        }
        if (isMultiPartyCaasVoip()) {
            return context.getResources().getString(VideoUtils.isVideoCall(getVideoState())
                    ? R.string.hicall_multiparty_video : R.string.hicall_multiparty_voice);
        }
        return context.getResources().getString(VideoUtils.isVideoCall(getVideoState())
                ? R.string.hicall_video : R.string.hicall_voice);
    }

    /**
     * Number display name or call indicator name
     */
    public String getCnapName() {
        return mTelecomCall == null ? null : getTelecomCall().getDetails().getCallerDisplayName();
    }

    /**
     * Converts the wall-clock connect time from telecom to the elapsed-realtime base by
     * subtracting how long ago it was. Example: a connect at wall 1,000,000 ms, with now at wall
     * 1,060,000 ms and elapsed 500,000 ms, gives 440,000. A zero connect time stays 0.
     */
    public long getConnectTimeMillis() {
        long connectTimeMillis = mTelecomCall.getDetails().getConnectTimeMillis();
        // Convert the wall clock connect time to elapsed realtime
        return connectTimeMillis != 0
                ? SystemClock.elapsedRealtime() - (System.currentTimeMillis() - connectTimeMillis)
                : connectTimeMillis;
    }

    /**
     * Before DISCONNECTED or IDLE, a new UNKNOWN cause is returned, whatever telecom has reported.
     */
    public DisconnectCause getDisconnectCause() {
        if (mState != State.DISCONNECTED && mState != State.IDLE) {
            return new DisconnectCause(DisconnectCause.UNKNOWN);
        }
        return mDisconnectCause;
    }

    public long getDisconnectedTimeMillis() {
        return mDisconnectedTimeMillis;
    }

    public int getDisplayRotation() {
        return mDisplayRotation;
    }

    /**
     * 0 if the call never became ACTIVE. The result is meaningful only after
     * setState(DISCONNECTED) has stored the disconnect time.
     */
    public long getDurationMillis() {
        if (mConnectedElapsedRealTime == 0) {
            return 0;
        }
        return mDisconnectedElapsedRealTime - mConnectedElapsedRealTime;
    }

    public Bundle getExtras() {
        return mTelecomCall == null ? null : getTelecomCall().getDetails().getExtras();
    }

    public long getFirstConnectTimeMillis() {
        if (mTelecomCall != null && mTelecomCall.getDetails() != null) {
            return mTelecomCall.getDetails().getConnectTimeMillis();
        }
        Log.debug(TAG, "getFirstConnectTimeMillis: invalid telecom call");
        return 0;
    }

    /**
     * Missing or corrupted extras give an empty string.
     */
    public String getGeoCode() {
        return BundleHelper.getString(getIntentExtras(), "video_alarm_geocode", "");
    }

    public String getGroupId() {
        return mGroupId;
    }

    public Uri getHandle() {
        return mTelecomCall == null ? null : getTelecomCall().getDetails().getHandle();
    }

    public boolean getHasStartActivity() {
        return mHasStartActivity;
    }

    public String getId() {
        return mId;
    }

    /**
     * Returns null when telecom gives no intent extras or they fail to read, so callers must
     * accept null.
     */
    public final Bundle getIntentExtras() {
        Bundle intentExtras = mTelecomCall.getDetails().getIntentExtras();
        return areCallExtrasCorrupted(intentExtras) ? null : intentExtras;
    }

    public int getLastDisplayMode() {
        return mLastDisplayMode;
    }

    public int getLayoutOrientation() {
        return mLayoutOrientation;
    }

    public LogState getLogState() {
        return mLogState;
    }

    public CallParty getMyOwnCall() {
        return mMyOwnCall;
    }

    public boolean getNotifyFullScreen() {
        return mNotifyFullScreen;
    }

    public final String getNumber() {
        return TelecomCallUtil.getNumber(mTelecomCall);
    }

    /**
     * Builds the mark info lazily on the first call whose intent extras carry a non-empty number,
     * and tells CallList to refresh number marks.
     */
    public NumberMarkInfo getNumberMarkInfo() {
        if (mNumberMarkInfo == null) {
            Bundle intentExtras = getIntentExtras();
            if (intentExtras != null
                    && !TextUtils.isEmpty(BundleHelper.getString(intentExtras, "numbermarkinfo_number", null))) {
                mNumberMarkInfo = readNumberMarkInfoFromBundle(intentExtras);
                CallList.getInstance().updateNumberMark();
            }
        }
        return mNumberMarkInfo;
    }

    /**
     * Falls back to PRESENTATION_UNKNOWN when the telecom call or its details are missing.
     */
    public int getNumberPresentation() {
        return getTelecomCall() != null && getTelecomCall().getDetails() != null
                ? getTelecomCall().getDetails().getHandlePresentation()
                : TelecomManager.PRESENTATION_UNKNOWN;
    }

    /**
     * The first read caches the telecom video state; after that, only setPendingVideoState changes
     * the value.
     */
    public int getPendingVideoState() {
        if (mPendingVideoState == -1) {
            mPendingVideoState = getTelecomVideoState();
        }
        return mPendingVideoState;
    }

    public int getPreviousState() {
        return mPreviousState;
    }

    public CallParty getRemoteCallParty() {
        return mRemoteCallParty;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getRemoteDeviceIdList() {
        return mRemoteDeviceIdList;
    }

    public int getRemoteProjectionState() {
        return mRemoteProjectionState;
    }

    public float getRemoteVideoAspectRatio() {
        return mRemoteVideoAspectRatio;
    }

    public int getRemoteVideoDirection() {
        return mRemoteVideoDirection;
    }

    public int getRotationConfig() {
        return mRotationConfig;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public int getSessionModificationState() {
        return mSessionModificationState;
    }

    /**
     * 0 when the extra or the intent extras are missing.
     */
    public int getSosEmergencyDialType() {
        return BundleHelper.getInt(getIntentExtras(), "sos_emergency_dial_type", 0);
    }

    /**
     * Get State
     */
    public int getState() {
        return mState;
    }

    public android.telecom.Call getTelecomCall() {
        return mTelecomCall;
    }

    /**
     * Mirror-link mode without video support always reports audio only, hiding the real telecom
     * video state; getVideoState applies the same rule to the stored state.
     */
    public final int getTelecomVideoState() {
        if (HiCarUtils.isMirrorLink() && !HiCarUtils.isSupportVideoCall()) {
            return VideoProfile.STATE_AUDIO_ONLY;
        }
        return mTelecomCall.getDetails().getVideoState();
    }

    public String getThirdPartyAppName() {
        return mThirdPartyAppName;
    }

    public int getThirdPartyCallType() {
        return mThirdPartyCallType;
    }

    public String getThirdPartyDisplayInfo() {
        return mThirdPartyDisplayInfo;
    }

    public String getThirdPartyDisplayName() {
        return mThirdPartyDisplayName;
    }

    /**
     * Empty when there is no message feature or it holds no contact bean.
     */
    public Optional<ToMessageContactBean> getToMessageContactBean() {
        if (mMessageFeature == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(mMessageFeature.getToMessageContactBean());
    }

    public Optional<String> getToMessagePhoneNumber() {
        if (mMessageFeature == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(mMessageFeature.getPhoneNumber());
    }

    public String getTransferExtraInfo() {
        return BundleHelper.getString(getIntentExtras(), "extra_info", null);
    }

    /**
     * Null until updateFromTelecomCall has registered the video callback, even if telecom already
     * has a VideoCall.
     */
    public InCallService.VideoCall getVideoCall() {
        return mTelecomCall != null && mIsVideoCallCallbackRegistered ? mTelecomCall.getVideoCall() : null;
    }

    public VideoSettings getVideoSettings() {
        return mVideoSettings;
    }

    public final int getVideoState() {
        if (HiCarUtils.isMirrorLink() && !HiCarUtils.isSupportVideoCall()) {
            return VideoProfile.STATE_AUDIO_ONLY;
        }
        return mVideoState;
    }

    /**
     * A known type is returned directly. Otherwise the contact cache entry for this call id is
     * consulted and its type stored, so later calls skip the lookup unless that type was also
     * unknown.
     */
    public int getVoipDeviceType() {
        if (mVoipDeviceType != DEVICE_TYPE_UNKNOWN) {
            return mVoipDeviceType;
        }
        // Fall back to the device type cached with the contact info
        ContactInfoCache.ContactCacheEntry info = ContactInfoCache.getInstance().getInfo(mId);
        if (info != null) {
            mVoipDeviceType = info.voipType;
        }
        return mVoipDeviceType;
    }

    public int getVoipDialogType() {
        return mVoipDialogType;
    }

    public int getVoipToastType() {
        return mVoipToastType;
    }

    public boolean hasProperty(int property) {
        return getTelecomCall().getDetails().hasProperty(property);
    }

    /**
     * Query if the camera privacy tip has been shown
     */
    public boolean hasShownCameraPrivacyTip() {
        return hasShownCameraPrivacyTip;
    }

    public boolean isAlerting() {
        return mAlerting;
    }

    public boolean isAutoPlayCaasWaitingTone() {
        return isAutoPlayCaasWaitingTone;
    }

    /**
     * Never true while the waiting tone plays automatically.
     */
    public boolean isAutoPlayVideoRingtone() {
        return !isAutoPlayCaasWaitingTone && CallUtils.shouldLoadVideoRingtone(this);
    }

    public int isCallChangeInviteSide() {
        return mIsCallChangeInviteSide;
    }

    /**
     * DISCONNECTING, DISCONNECTED and IDLE all count as disconnected.
     */
    public boolean isDisconnect() {
        return mState == State.DISCONNECTING || mState == State.DISCONNECTED || mState == State.IDLE;
    }

    public boolean isFullScreenTipClosed() {
        return mIsFullScreenTipClosed;
    }

    public boolean isHasShowVoipDialog() {
        return mHasShowVoipDialog;
    }

    public boolean isHasShowVoipShowToast() {
        return mHasShowVoipToast;
    }

    /**
     * Whether an upgrade to video request has been received and is pending
     */
    public boolean isInVideoUpgradeRequestSessionState() {
        return mSessionModificationState
                == SessionModificationState.RECEIVED_UPGRADE_TO_VIDEO_REQUEST;
    }

    /**
     * Determine whether the current direction of the call is incoming
     *
     * @return Returns true if the call direction is incoming
     */
    public boolean isIncoming() {
        return mCallDirection == CALL_DIRECTION_INCOMING;
    }

    public boolean isIncomingMute() {
        return isIncomingMute;
    }

    public boolean isInitGainOverlayPermissionDialog() {
        return mIsInitGainOverlayPermissionDialog;
    }

    public boolean isMultiPartyCaasVoip() {
        return mIsMultiPartyCaasVoip;
    }

    public boolean isOpenSpeakerWhenAnswerCall() {
        return mIsOpenSpeakerWhenAnswerCall;
    }

    /**
     * Determine the current direction of the call, Whether it is outgoing
     *
     * @return Returns true if the call direction is outgoing
     */
    public boolean isOutgoing() {
        return mCallDirection == CALL_DIRECTION_OUTGOING;
    }

    public boolean isRemoteInfoReady() {
        return mIsRemoteInfoReady;
    }

    public boolean isRemoteMySameVibrationDevice() {
        return mIsRemoteMySameVibrationDevice;
    }

    /**
     * Feature bits in the remote mask set by EVENT_REMOTE_CALL_INFO. Each reads false until that
     * event arrives, because the mask starts at 0.
     */
    public boolean isRemoteSupportAudioEmoji() {
        return isSupportByFlag(mRemoteSupportCallFeature, 262144L);
    }

    public boolean isRemoteSupportInviteShare() {
        return isSupportByFlag(mRemoteSupportCallFeature, 524288L);
    }

    public boolean isRemoteSupportMultiCall() {
        return isSupportByFlag(mRemoteSupportCallFeature, MULTI_PARTY_CALL_FLAG);
    }

    public boolean isRemoteSupportRejectReasonShare() {
        return isSupportByFlag(mRemoteSupportCallFeature, 2097152L);
    }

    public boolean isRemoteTransfer() {
        return mIsRemoteTransfer;
    }

    public boolean isRemoteVideoEnable() {
        return isRemoteVideoEnable;
    }

    public boolean isScreenLockedWhenIncoming() {
        return isScreenLockedWhenIncoming;
    }

    public boolean isSetIncomingChannel() {
        return mIsSetIncomingChannel;
    }

    public boolean isSpeakerOffByUser() {
        return isSpeakerOffByUser;
    }

    public boolean isSpecifiedDeviceCall() {
        return mIsSpecifiedDeviceCall;
    }

    public boolean isStartWithWifiConnected() {
        return mIsStartWithWifiConnected;
    }

    /**
     * An unknown (null) answer reads as false.
     */
    public boolean isSupportMessageFeature() {
        return isSupportMessageFeature != null && isSupportMessageFeature;
    }

    // Voice to video switch needs the remote flag and the local call feature
    public boolean isSupportVSSwitch() {
        ICaasCallService callService = CaasServicePoolAdapter.getInstance().getCallService();
        // The remote bit is 65536. The local check asks the service for feature 7: a missing
        // service returns false early, and a RemoteException counts as unsupported.
        boolean supportByFlag = isSupportByFlag(mRemoteSupportCallFeature, 65536L);
        boolean isAgoraRoute;
        try {
            if (callService == null) {
                Log.error(TAG, "isSupportVSSwitch, iCaasCallService is null");
                return false;
            }
            isAgoraRoute = callService.isSupportCallFeature(7);
        } catch (RemoteException e) {
            Log.error(TAG, "isSupportVSSwitch fail for remote exception");
            isAgoraRoute = false;
        }
        Log.info(TAG, "isSupportVSSwitch : " + supportByFlag + " ,isAgoraRoute : " + isAgoraRoute);
        return supportByFlag && isAgoraRoute;
    }

    public boolean isThirdPartyCallByType(int type) {
        return mThirdPartyCallType == type;
    }

    public boolean isTopButtonFirstShow() {
        return isTopButtonFirstShowFlag;
    }

    public boolean isTransferCallFromOtherDevice() {
        return BundleHelper.getBoolean(getIntentExtras(), KEY_IS_TRANSFER_AS_DESTINATION, false);
    }

    public boolean isVideoAnsweredByUser() {
        return mIsVideoAnsweredByUser;
    }

    public boolean isVideoAnsweredByVoice() {
        return isVideoAnsweredByVoice;
    }

    public boolean isVideoCall() {
        return VideoUtils.isVideoCall(getVideoState());
    }

    public boolean isVideoExtras() {
        return BundleHelper.getInt(getIntentExtras(), "android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                VideoProfile.STATE_AUDIO_ONLY) == VideoProfile.STATE_BIDIRECTIONAL;
    }

    /**
     * True for values of 1000 and up; the default -1 gives false.
     */
    public boolean isVirtualCamera() {
        return mVirtualCameraValue >= VALID_VIRTUAL_CAMERA_ID;
    }

    public boolean isVoiceAnswerState() {
        return isVoiceAnswerState;
    }

    public boolean isVoiceToVideo() {
        return isVoiceToVideo;
    }

    public boolean isVoipDialogTypeValid() {
        return mVoipDialogType != VOIP_DIALOG_OR_TOAST_INVALID;
    }

    /**
     * Decided from the device type alone: TV (7) or car (17).
     */
    public boolean isVoipDisplayTypeLand() {
        return mVoipDeviceType == Call.DEVICE_TYPE_TV || mVoipDeviceType == Call.DEVICE_TYPE_CAR;
    }

    public boolean isVoipToastTypeValid() {
        return mVoipToastType != VOIP_DIALOG_OR_TOAST_INVALID;
    }

    /**
     * Incoming calls are logged as INITIATION_INCOMING. Other calls take the initiation extra,
     * defaulting to external, and keep the LogState default when the extras are missing or
     * corrupted.
     */
    public void logCallInitiationType() {
        if (getState() == State.INCOMING) {
            getLogState().callInitiationMethod = LogState.INITIATION_INCOMING;
            return;
        }
        if (getIntentExtras() != null) {
            getLogState().callInitiationMethod = BundleHelper.getInt(getIntentExtras(),
                    EXTRA_CALL_INITIATION_TYPE, LogState.INITIATION_EXTERNAL);
        }
    }

    /**
     * Sets the ready flag and tells listeners; nothing here resets it.
     */
    public void onRemotePartyInfoReady() {
        mIsRemoteInfoReady = true;
        InCallListenerDispatcher.getInstance().notifyRemoteInfoUpdate();
    }

    /**
     * With a cached answer, the callback runs at once and no query starts. Without one, each call
     * starts its own query, and the answer is cached in the lambda so later calls are served from
     * the cache.
     */
    public final void queryIsSupportMessageFeature(final MessageFeature.SupportMessageCallback callback) {
        if (mMessageFeature == null) {
            return;
        }
        if (isSupportMessageFeature != null) {
            if (callback != null) {
                callback.handleSupportMessageResult(isSupportMessageFeature);
            }
            return;
        }
        // Asks asynchronously whether the number supports messages and caches the result
        mMessageFeature.queryIsSupportMessageFeature(InCallPresenter.getInstance().getContext(),
                getNumber(), isSupport -> {
                    isSupportMessageFeature = isSupport;
                    if (callback != null) {
                        callback.handleSupportMessageResult(isSupport);
                    }
                });
    }

    /**
     * Once a non-zero time is stored, later calls are ignored, so a second answer attempt does not
     * restart the timer.
     */
    public void setAnswerTime(long answerBeginTime) {
        if (mAnswerBeginTime == 0) {
            mAnswerBeginTime = answerBeginTime;
        }
    }

    public void setBottomSheetTipsFlag(boolean isBottomSheetTipsShowed) {
        this.isBottomSheetTipsShowed = isBottomSheetTipsShowed;
    }

    public void setCallChangeInviteSide(int callChangeInviteSide) {
        mIsCallChangeInviteSide = callChangeInviteSide;
    }

    public void setCameraPrivacyTipShown(boolean hasShownCameraPrivacyTip) {
        this.hasShownCameraPrivacyTip = hasShownCameraPrivacyTip;
    }

    public void setDisconnectCause(DisconnectCause disconnectCause) {
        mDisconnectCause = disconnectCause;
        mLogState.disconnectCause = disconnectCause;
    }

    public void setDisplayRotation(int rotation) {
        mDisplayRotation = rotation;
    }

    public void setFullScreenTipClosed(boolean isFullScreenTipClosed) {
        mIsFullScreenTipClosed = isFullScreenTipClosed;
    }

    public void setHasShowVoipDialog(boolean hasShowVoipDialog) {
        mHasShowVoipDialog = hasShowVoipDialog;
    }

    public void setHasStartActivity(boolean hasStartActivity) {
        mHasStartActivity = hasStartActivity;
    }

    /**
     * Sends the transfer decision event only on the change from false to true. Setting true again,
     * or false, sends nothing.
     */
    public void setIncomingChannel(boolean isSetIncomingChannel) {
        if (isSetIncomingChannel && !mIsSetIncomingChannel) {
            Log.info(TAG, "setIncomingChannel isIncomingSet:" + isSetIncomingChannel);
            TelecomAdapter.getInstance().sendCallEvent(getId(), "notification_transfer_to_decision", null);
        }
        mIsSetIncomingChannel = isSetIncomingChannel;
    }

    public void setIncomingMute(boolean isIncomingMute) {
        this.isIncomingMute = isIncomingMute;
    }

    public void setInitGainOverlayPermissionDialog(boolean isInitGainOverlayPermissionDialog) {
        mIsInitGainOverlayPermissionDialog = isInitGainOverlayPermissionDialog;
    }

    public void setIsVideoAnsweredByUser(boolean isVideoAnsweredByUser) {
        mIsVideoAnsweredByUser = isVideoAnsweredByUser;
    }

    public void setLastDisplayMode(int lastDisplayMode) {
        this.mLastDisplayMode = lastDisplayMode;
    }

    public void setLayoutOrientation(int layoutOrientation) {
        this.mLayoutOrientation = layoutOrientation;
    }

    public void setLocalDisplayType(int displayType) {
        InCallPresenter.getInstance().notifyGetDisplayType(this, displayType);
    }

    public void setNotifyFullScreen(boolean notifyFullScreen) {
        mNotifyFullScreen = notifyFullScreen;
    }

    public void setOpenSpeakerWhenAnswerCall(boolean isOpenSpeakerWhenAnswerCall) {
        mIsOpenSpeakerWhenAnswerCall = isOpenSpeakerWhenAnswerCall;
    }

    public void setPendingVideoState(int pendingVideoState) {
        mPendingVideoState = pendingVideoState;
    }

    public void setRemoteVideoAspectRatio(float remoteVideoAspectRatio) {
        mRemoteVideoAspectRatio = remoteVideoAspectRatio;
    }

    public void setRemoteVideoEnable(boolean isRemoteVideoEnable) {
        this.isRemoteVideoEnable = isRemoteVideoEnable;
    }

    public void setScreenLockedWhenIncoming(boolean screenLockedWhenIncoming) {
        isScreenLockedWhenIncoming = screenLockedWhenIncoming;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
    }

    /**
     * On a real change, CallList hears of it first. For the finished-request codes below, update()
     * then re-syncs state and video state from telecom. Setting the same code again does nothing.
     */
    public void setSessionModificationState(int sessionModificationState) {
        boolean hasChanged = this.mSessionModificationState != sessionModificationState;
        Log.debug(TAG, "setSessionModificationState " + sessionModificationState
                + " mSessionModificationState="
                + this.mSessionModificationState);
        this.mSessionModificationState = sessionModificationState;
        if (hasChanged) {
            CallList.getInstance().onSessionModificationStateChange(Call.this,
                    sessionModificationState);
            if (sessionModificationState == 4 // upgrade request timed out
                    || sessionModificationState == 2 // request failed
                    || sessionModificationState == 5 // request rejected
                    || sessionModificationState == 6) { // request canceled
                update();
            }
        }
    }

    public void setSpeakerOffByUser(boolean speakerOffByUser) {
        isSpeakerOffByUser = speakerOffByUser;
    }

    /**
     * A repeated state is a no-op, so mPreviousState keeps the state from before the last real
     * change. ACTIVE stamps the connect time, INCOMING marks the log as incoming, and DISCONNECTED
     * stores the log duration and both disconnect times.
     */
    public void setState(int newState) {
        Log.info(TAG, "setState: " + State.toString(newState));
        if (mState == newState) {
            Log.info(TAG, "setState: state not changed, ignore");
            return;
        }
        int oldState = mState;
        mPreviousState = oldState;
        mState = newState;

        switch (newState) {
            case State.NEW:
                break;
            case State.ACTIVE:
                mConnectedElapsedRealTime = SystemClock.elapsedRealtime();
                break;
            case State.INCOMING:
                mLogState.isIncoming = true;
                break;
            case State.DISCONNECTED:
                // getConnectTimeMillis returns elapsed-realtime based values, so this subtracts
                // from elapsed realtime as well.
                mLogState.duration = getConnectTimeMillis() == 0 ? 0
                        : SystemClock.elapsedRealtime() - getConnectTimeMillis();
                // Example: a converted connect time 60,000 ms before now gives a logged duration
                // of 60,000 ms.
                mDisconnectedElapsedRealTime = SystemClock.elapsedRealtime();
                mDisconnectedTimeMillis = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    public void setTopButtonFirstShowFlag(boolean topButtonFirstShowFlag) {
        this.isTopButtonFirstShowFlag = topButtonFirstShowFlag;
    }

    public void setVideoAnsweredByVoice(boolean isVideoAnsweredByVoice) {
        this.isVideoAnsweredByVoice = isVideoAnsweredByVoice;
    }

    /**
     * Overwrites the stored state directly, without the checks in maybeCancelVideoUpgrade.
     */
    public void setVideoState(int videoState) {
        mVideoState = videoState;
    }

    /**
     * Set the call is in sound answering state or not
     *
     * @param needBeVideo whether the call is answered by voice
     */
    public void setVoiceAnswerState(boolean needBeVideo) {
        isVoiceAnswerState = needBeVideo;
    }

    public void setVoiceToVideo(boolean voiceToVideo) {
        this.isVoiceToVideo = voiceToVideo;
    }

    public void setVoipDialogType(int voipDialogType) {
        mVoipDialogType = voipDialogType;
    }

    public void setVoipToastHasShow(boolean hasShowVoipToast) {
        mHasShowVoipToast = hasShowVoipToast;
    }

    public void setVoipToastType(int voipToastType) {
        mVoipToastType = voipToastType;
    }

    /**
     * Without a telecom call, only the id is printed. Otherwise the video state shown is the
     * telecom one, not mVideoState.
     */
    @Override
    @NonNull
    public String toString() {
        if (mTelecomCall == null) {
            return String.valueOf(mId);
        }
        return String.format(Locale.ENGLISH,
                "[%s, %s, %s, %s, videoState:%s, mSessionModificationState:%d,VideoSettings:%s]", mId,
                State.toString(getState()),
                android.telecom.Call.Details.capabilitiesToString(mTelecomCall.getDetails().getCallCapabilities()),
                android.telecom.Call.Details.propertiesToString(mTelecomCall.getDetails().getCallProperties()),
                VideoProfile.videoStateToString(mTelecomCall.getDetails().getVideoState()),
                mSessionModificationState, getVideoSettings());
    }

    /**
     * Integer state codes. Their values do not follow call progress, so compare them only for
     * equality or through the helpers below.
     */
    public static class State {
        public static final int INVALID = 0;
        /**
         * the call state is new
         */
        public static final int NEW = 1;
        /**
         * the call is idle
         */
        public static final int IDLE = 2;
        /**
         * the call is active
         */
        public static final int ACTIVE = 3;
        /**
         * the call is incoming
         */
        public static final int INCOMING = 4;
        /**
         * the call is dialing
         */
        public static final int DIALING = 5;
        /**
         * the call is disconnecting
         */
        public static final int DISCONNECTING = 6;
        /**
         * the call has been disconnected
         */
        public static final int DISCONNECTED = 7;

        /**
         * the call is connecting
         */
        public static final int CONNECTING = 8;

        /**
         * Determine if the phone is connecting or connected.
         *
         * @param state
         * @return
         */
        public static boolean isConnectingOrConnected(int state) {
            // NEW counts as not connecting, while CONNECTING, which translateState also uses for
            // telecom's new state, counts as connecting.
            switch (state) {
                case ACTIVE:
                case INCOMING:
                case DIALING:
                case CONNECTING:
                    return true;
                case IDLE:
                case INVALID:
                case DISCONNECTING:
                case DISCONNECTED:
                case NEW:
                default:
                    return false;
            }
        }

        /**
         * Determine if the the phone is Dialing.
         *
         * @param state
         * @return
         */
        public static boolean isDialing(int state) {
            return state == DIALING;
        }

        /**
         * Determine if the the phone is Ringing.
         *
         * @param state
         * @return
         */
        public static boolean isRinging(int state) {
            return state == INCOMING;
        }

        /**
         * Turn the State to string
         */
        public static String toString(int state) {
            switch (state) {
                case IDLE:
                    return "IDLE";
                case ACTIVE:
                    return "ACTIVE";
                case INCOMING:
                    return "INCOMING";
                case DIALING:
                    return "DIALING";
                case INVALID:
                    return "INVALID";
                case NEW:
                    return "NEW";
                case DISCONNECTING:
                    return "DISCONNECTING";
                case DISCONNECTED:
                    return "DISCONNECTED";
                case CONNECTING:
                    return "CONNECTING";
                default:
                    return "UNKNOWN";
            }
        }
    }

    /**
     * Holds the camera direction of a video call.
     */
    public static class VideoSettings {
        /**
         * setCameraDir keeps only front or back and stores UNKNOWN for any other value, such as 2.
         */
        public static final int CAMERA_DIRECTION_UNKNOWN = -1;
        public static final int CAMERA_DIRECTION_FRONT_FACING = 0;
        public static final int CAMERA_DIRECTION_BACK_FACING = 1;
        private int mCameraDirection = CAMERA_DIRECTION_UNKNOWN;
        public int getCameraDir() {
            return mCameraDirection;
        }
        public void setCameraDir(int cameraDir) {
            switch (cameraDir) {
                case CAMERA_DIRECTION_FRONT_FACING:
                case CAMERA_DIRECTION_BACK_FACING:
                    mCameraDirection = cameraDir;
                    break;
                default:
                    mCameraDirection = CAMERA_DIRECTION_UNKNOWN;
            }
        }

        @Override
        @NonNull
        public String toString() {
            return ("(CameraDir:"
                    + getCameraDir()
                    + ")");
        }
    }

    /**
     * Logging data filled in by Call: setState sets isIncoming and duration, setDisconnectCause
     * sets disconnectCause, and logCallInitiationType sets the initiation method.
     * contactLookupResult is public for other classes to set.
     */
    public static class LogState {

        public static final int INITIATION_INCOMING = 1;
        public static final int INITIATION_DIALPAD = 2;
        public static final int INITIATION_SPEED_DIAL = 3;
        public static final int INITIATION_REMOTE_DIRECTORY = 4;
        public static final int INITIATION_SMART_DIAL = 5;
        public static final int INITIATION_REGULAR_SEARCH = 6;
        public static final int INITIATION_CALL_LOG = 7;
        public static final int INITIATION_CALL_LOG_FILTER = 8;
        public static final int INITIATION_CALL_DETAILS = 9;
        public static final int INITIATION_QUICK_CONTACTS = 10;
        public static final int INITIATION_EXTERNAL = 11;
        public static final int LOOKUP_UNKNOWN = 0;
        public static final int LOOKUP_NOT_FOUND = 1;
        public static final int LOOKUP_LOCAL_CONTACT = 2;
        public static final int LOOKUP_LOCAL_CACHE = 3;
        public static final int LOOKUP_REMOTE_CONTACT = 4;
        public static final int LOOKUP_EMERGENCY = 5;
        public DisconnectCause disconnectCause;
        public boolean isIncoming = false;
        public int contactLookupResult = LOOKUP_UNKNOWN;
        public int callInitiationMethod = INITIATION_EXTERNAL;
        public long duration = 0;

        /**
         * INITIATION_EXTERNAL, the default, has no case of its own and prints as Unknown.
         */
        private static String initiationToString(int initiationType) {
            switch (initiationType) {
                case INITIATION_INCOMING:
                    return "Incoming";
                case INITIATION_DIALPAD:
                    return "Dialpad";
                case INITIATION_SPEED_DIAL:
                    return "Speed Dial";
                case INITIATION_REMOTE_DIRECTORY:
                    return "Remote Directory";
                case INITIATION_SMART_DIAL:
                    return "Smart Dial";
                case INITIATION_REGULAR_SEARCH:
                    return "Regular Search";
                case INITIATION_CALL_LOG:
                    return "Call Log";
                case INITIATION_CALL_LOG_FILTER:
                    return "Call Log Filter";
                case INITIATION_CALL_DETAILS:
                    return "Call Details";
                case INITIATION_QUICK_CONTACTS:
                    return "Quick Contacts";
                default:
                    return "Unknown";
            }
        }

        /**
         * LOOKUP_UNKNOWN and LOOKUP_NOT_FOUND both print as Not found.
         */
        private static String lookupToString(int lookupType) {
            switch (lookupType) {
                case LOOKUP_LOCAL_CONTACT:
                    return "Local";
                case LOOKUP_LOCAL_CACHE:
                    return "Cache";
                case LOOKUP_REMOTE_CONTACT:
                    return "Remote";
                case LOOKUP_EMERGENCY:
                    return "Emergency";
                default:
                    return "Not found";
            }
        }

        @Override
        @NonNull
        public String toString() {
            return String.format(Locale.ENGLISH,
                    "[%s, isIncoming: %s, contactLookup: %s, callInitiation: %s, duration: %s]", disconnectCause,
                    isIncoming, lookupToString(contactLookupResult),
                    initiationToString(callInitiationMethod), duration);
        }
    }

    /**
     * Codes for mRemoteProjectionState, which starts at IDLE and is overwritten by remote
     * projection state events.
     */
    public static class ProjectionState {

        public static final int STATE_PROJECT_IDLE = 0;

        public static final int STATE_PROJECT_PROCESSING = 1;

        public static final int STATE_PROJECT_ACTIVE = 2;
    }

    /**
     * States of a session modification (video upgrade) request.
     */
    public static class SessionModificationState {
        /**
         * Only RECEIVED_UPGRADE_TO_VIDEO_REQUEST is cleared automatically, by
         * maybeCancelVideoUpgrade when the video state changes.
         */
        public static final int NO_REQUEST = 0;
        public static final int WAITING_FOR_RESPONSE = 1;
        public static final int REQUEST_FAILED = 2;
        public static final int RECEIVED_UPGRADE_TO_VIDEO_REQUEST = 3;
        public static final int UPGRADE_TO_VIDEO_REQUEST_TIMED_OUT = 4;
        public static final int REQUEST_REJECTED = 5;
        public static final int REQUEST_CANCELED = 6;
    }

    /**
     * Source retention: the annotation is dropped at compile time and exists only for source
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallHistoryStatus {}
}
