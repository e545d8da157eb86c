/*
 * Static helpers for the in-call UI that classify calls, decide which dialogs and tips to show,
 * size layouts around system bars and route audio. Most checks read the current Call objects from
 * CallList and their contact details from ContactInfoCache, then combine them with settings,
 * system properties and device-type values. Some results feed other helpers here: redial decisions
 * chain disconnectCauseString, redialDisconnectCause and isShowRedialDialogForCaas, and
 * getPhoneName builds on getDisplayPrimaryName and getDeviceName. Several static flags (speaker,
 * voice-assistant, ring animation, cached credential state) are set by callers through setters and
 * read later. None of this state is synchronized.
 */
package com.huawei.hicallmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.os.UserManagerCompat;
import androidx.fragment.app.Fragment;

import com.android.server.telecom.common.NumberMarkInfo;
import com.android.services.telecom.common.PhonePerformanceRadar;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.SupportCallFeature;
import com.huawei.hicallmanager.dhf.DhfUtil;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCallServiceClient;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.projection.DeviceItem;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.utils.CallUtil;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.SettingsUtil;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.hicallmanager.utils.ToMessageContactBean;
import com.huawei.hicontacts.photo.LetterTileDrawable;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.ContextApi;
import com.huawei.meetime.vendor.api.cover.CoverManagerApi;
import com.huawei.meetime.vendor.api.location.CountryDetectorApi;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;
import com.huawei.meetime.vendor.api.provider.SettingsApi;
import com.huawei.meetime.vendor.api.server.DisplayDeviceApi;
import com.huawei.meetime.vendor.api.telephony.DisconnectCauseApi;
import com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.meetime.vendor.api.utils.CallUtilsApi;
import com.huawei.meetime.vendor.api.view.ViewApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.DisconnectCauseConstant;
import com.huawei.meetime.vendor.constant.SettingsConstant;
import com.huawei.meetime.vendor.constant.UserHandleConstant;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.notification.NotificationChannelManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Holds only static members; the private constructor at the end of the constant block keeps it
 * from being instantiated.
 */
public class CallUtils {
    /**
     * Device-type strings read from the bluetooth type system property; canPopAudioRouteWindow
     * does not count a device whose type equals this value or ACTION_ACCEPT_AND_REMOVE_SCO.
     */
    private static final String ACTION_REJECT_SCO = "1";

    private static final String ACTION_ACCEPT_AND_REMOVE_SCO = "3";

    private static final String TAG = "CallUtils";

    public static final int LOG_COUNT = 200;

    /***
     * Check if current system version is CN version: CN = true;
     *
     */
    public static final boolean CHINA_RELEASE_VERSION = "CN".equalsIgnoreCase(
            SystemPropertiesApi.create().get("ro.product.locale.region", ""));
    /**
     * Fixed canvas size for LetterTileDrawable in createRoundedCornerBitmap, where the drawable is
     * drawn into a square bitmap of this width and LETTER_TILE_DRAWABLE_HEIGH.
     */
    private static final int LETTER_TILE_DRAWABLE_WIDTH = 1080;
    private static final int LETTER_TILE_DRAWABLE_HEIGH = 1080;
    /**
     * Written only through setSpeakerOff and read through isSpeakerOff; it lives for the process
     * and is shared by every caller.
     */
    private static boolean sIsSpeakerOff = false;
    private static boolean sAutoOpenSpeaker = false;
    /**
     * Background alpha out of 255 applied after blur is enabled; 185 / 255 leaves the background
     * about 73 percent opaque so the blur shows through.
     */
    public static final int BLUR_ALPHA = 185;

    public static final String VIDEO_ALARM_GEOCODE = "video_alarm_geocode";

    /**
     * Tri-state cache for isCredentialProtected: PROTECT_STATE_INVALID until the first check with
     * a non-null context, then PROTECT_STATE_TRUE or PROTECT_STATE_FALSE for the rest of the
     * process.
     */
    private static int sIsCredentialProtected = -1;

    /**
     * Default Slot Id is zero for device which only contains single sim.
     */
    public static final int DEFAULT_SLOT_ID = 0;

    public static final int SLOT_0 = 0;

    public static final int SLOT_1 = 1;

    /**
     * canPopAudioRouteWindow offers the route window only when CallList holds exactly this many
     * calls.
     */
    private static final int CALL_COUNT_ONE = 1;
    private static final String INTENT_PHONE_NUMBER = "phone_number";
    private static final String INTENT_RECIPIENT_NAME = "recipient_name";
    private static final String INTENT_CONTACT_ID = "contact_id";
    private static final String INTENT_ACCOUNT_ID = "account_id";
    private static final String INTENT_RECIPIENT_ID = "recipient_id";
    private static final String THREAD_ID = "thread_id";

    public static final int BLUR_ALL_ROUND_DP = 360;

    public static final String DISCONNECT_CAUSE_DESC_LIMITED_DURATION = "REACH_LIMITED_DURATION";

    /**
     * SOS call need told sos dial type, such as manual sos or auto sos.
     */
    public static final String SOS_EMERGENCY_DIAL_TYPE = "sos_emergency_dial_type";

    /**
     * Application metadata key whose integer value getCaasMetaVersion reads from a package
     * manifest.
     */
    private static final String CAAS_VERSION = "com.huawei.meetime.arch.caasversion";

    /**
     * const var for caas.
     */
    public static final String CAAS_PAUSE_VIDEO_STREAM = "caas_pause_video_stream";

    /** const var for caas. */
    public static final String CAAS_RESUME_VIDEO_STREAM = "caas_resume_video_stream";

    public static final String CAAS_ERROR_REASON_NO_ANSWER = "huawei.telephony.DISCONNECT_REASON_NO_ANSWER";

    public static final String CAAS_ERROR_REASON_NETWORK_EXCEPTION = "huawei"
            + ".telephony.DISCONNECT_REASON_NETWORK_EXCEPTION";

    public static final String CAAS_ERROR_REASON_CREATE_ROOM_EXCEPTION = "huawei"
            + ".telephony.DISCONNECT_REASON_CREATE_ROOM_EXCEPTION";

    public static final String CAAS_ERROR_REASON_JOIN_ROOM_EXCEPTION = "huawei"
            + ".telephony.DISCONNECT_REASON_JOIN_ROOM_EXCEPTION";

    public static final String CAAS_ERROR_REASON_NO_STREAM_EXCEPTION = "huawei"
            + ".telephony.DISCONNECT_REASON_NO_STREAM_EXCEPTION";

    /**
     * default value variable.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * One of the two packages whose CAAS_VERSION metadata isMeeTimeCaasEnable compares; it wins
     * ties.
     */
    private static final String VOIP_SERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";

    public static final String HW_FRP_TOKEN = Constants.FRP_TOKEN;

    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";

    /**
     * EMUI sdk version. API level that comes with the emui.
     */
    private static final int HW_EMUI_SDK_INT = SystemPropertiesApi.create().getInt("ro.build.hw_emui_api_level", 0);

    /**
     * Bit mask tested by isSupportMeeTimeMessage; only bit 1 of the feature word matters.
     */
    private static final long SUPPORT_MESSAGE_SERVICE_NUM = 2L;

    /**
     * Values stored in sIsCredentialProtected; together with PROTECT_STATE_INVALID they form the
     * cache's three states.
     */
    private static final int PROTECT_STATE_FALSE = 0x0;
    private static final int PROTECT_STATE_TRUE = 0x1;


    /**
     * Broadcast action that safeStartActivity sends after starting an activity over a secure
     * keyguard.
     */
    private static final String UNLOCKED_KEYGUARD_ACTION =
            "com.android.internal.policy.impl.PhoneWindowManager.UNLOCKED_KEYGUARD";

    private static final int PROTECT_STATE_INVALID = -1;

    /** System property key holding the types of bluetooth devices. */
    private static final String BLUETOOTH_DEVICE_TYPE = Constants.BLUETOOTH_DEVICE_TYPE;

    public static final int COUNT_VALUE = 0;

    /**
     * The default name of number mark apk.
     */
    private static final String DEFAULT_NUMBER_MARK_PACKAGE_NAME =
            Constants.DEFAULT_NUMBER_MARK_PACKAGE_NAME;

    /**
     * The default name of contacts provider.
     */
    private static final String DEFAULT_CONTACTS_PROVIDER_NAME = "com.android.providers.contacts";

    public static final String DEFAULT_CONTACTS_PACKAGE_NAME = Constants.DEFAULT_CONTACTS_PACKAGE_NAME;


    /**
     * Vibration duration, in milliseconds.
     */
    public static final int VIBRATION_DURATION = 50;

    public static final int CALL_DURATION_REMAINING_30_SECONDS = 30;

    /**
     * Remaining five minutes, deadline time, the unit is s.
     */
    public static final int CALL_DURATION_REMAINING_5_MINUTES = 300;

    /**
     * The call duration is in UI.
     */
    public static final int CALL_DURATION_REMAINING_5_MINUTES_UI_TIP = 5;

    public static final String CALL_STATE_FOR_FLOAT_WINDOW = "call_state";
    public static final String CONNECT_TIME_MILLIS_FOR_FLOAT_WINDOW = "connectTimeMillis";
    public static final String IS_VIDEO_CASS_CALL_FOR_FLOAT_WINDOW = "isVideoCaasCall";

    public static final String EVENT_ON_CALL_ADDED = "huawei.voip.event.EVENT_ON_CALL_ADDED";
    public static final String EVENT_START_VOIP_RINGTONE = "huawei.voip.event.EVENT_START_RING_TONE";
    public static final String EVENT_STOP_VOIP_RINGTONE = "huawei.voip.event.EVENT_STOP_RING_TONE";
    
    /**
     * SharedPreferences key in device-protected storage that needShowNotificationDialog reads as
     * the number of times the notification dialog was shown; this class only reads it.
     */
    public static final String DISPLAY_DIALOG_NOTIFICATION = "display_dialog_notification";

    /**
     * With a limit of 3, the notification dialog can be shown while the stored count is 0, 1 or 2.
     */
    private static final int MAX_COUNT_OF_DISPLAY_DIALOG_COUNT = 3;

    public static final String MESSAGE_CHAT_ACTIVITY_NAME = "com.huawei.message.chat.ui.MessageChatActivity";

    /**
     * Incall ui launch time point, 1 for launch exclude.
     */
    public static final int PHONE_INCALLUI_LAUNCH_EXCLUDE = 1;

    /**
     * Incall ui launch time point, 2 for launch end.
     */
    public static final int PHONE_INCALLUI_LAUNCH_END = 2;

    /**
     * Package names compared with the top task by isNavigationMode; either one on top counts as
     * navigation mode.
     */
    private static final String BAIDU_MAP_PKG_NAME = "com.baidu.BaiduMap";
    private static final String GAODE_MAP_PKG_NAME = "com.autonavi.minimap";

    /**
     * Prefixes tested by isInternationalToCn, each in its plus form and its 00 form so both
     * dialing styles match.
     */
    private static final String CN_ML_NUMBER_PREFIX = "+86";
    private static final String CN_ML_ROAM_NUMBER_PREFIX = "0086";
    private static final String CN_HK_NUMBER_PREFIX = "+852";
    private static final String CN_HK_ROAM_NUMBER_PREFIX = "00852";
    private static final String CN_MAC_NUMBER_PREFIX = "+853";
    private static final String CN_MAC_ROAM_NUMBER_PREFIX = "00853";
    private static final String CN_TW_NUMBER_PREFIX = "+886";
    private static final String CN_TW_ROAM_NUMBER_PREFIX = "00886";
    /**
     * Numbers shorter than this, after the directional marks are removed, are never reported as
     * international.
     */
    private static final int UNKNOWN_NUMBER_LENGTH_MIN = 7;
    /**
     * Removes a run of U+202A at the start and a run of U+202C at the end, so unformatPhoneNumer
     * undoes what formatNumberString adds.
     */
    private static final String NUMBER_REGEX = "(^\u202a*)|(\u202c*$)";

    /**
     * Secure setting read by isDriveModeOn; only the value DRIVE_MODE_VALUE_ON counts, and a
     * missing setting reads as DRIVE_MODE_VALUE_OFF.
     */
    private static final String DRIVE_MODE_STATE = "drivemode_state";
    private static final int DRIVE_MODE_VALUE_OFF = 0;
    private static final int DRIVE_MODE_VALUE_ON = 1;

    private static final String FIJI = "5888";
    private static final String ROC = "13568";
    private static final String MERMAID = "16643";

    /**
     * Secure and global setting keys read by isGestureNav, isSupportSwipePush and
     * isInPrivacyProjectionMode respectively.
     */
    private static final String GESTURE_NAV_KEY = "secure_gesture_navigation";
    private static final String KEY_MOTION_ITEM_PUSH_GESTURE_SWITCH = "item_push_gesture_switch";
    private static final String PRIVACY_PROJECTION_MODE = "multi_display_privacy_projection_mode";

    /**
     * HALF_SIZE rounds in dip2px; RADIUS_SIZE halves the square side to get the circle center and
     * radius in createRoundedCornerBitmap.
     */
    private static final float HALF_SIZE = 0.5F;
    private static final float RADIUS_SIZE = 2.0F;

    /**
     * A bluetooth property record needs at least an address hash and a type; MULTI_DEVICE_SIZE is
     * the device count that allows the route window; NUMBER_TWO is the modulus for the parity test
     * in isSetMessageNotDisturbing.
     */
    private static final int MIN_DEVICE_INFO_LENGTH = 2;
    private static final int MULTI_DEVICE_SIZE = 2;
    private static final int NUMBER_TWO = 2;

    /**
     * Extras keys read by generateRemoteCallParty; absent keys yield empty strings.
     */
    private static final String REMOTE_ACCOUNT_ID_KEY = "remoteAccountId";
    private static final String REMOTE_DEVICE_COM_ID_KEY = "remoteDeviceComId";

    /**
     * Bluetooth model value that drawBluetoothModel treats like a missing model and answers with
     * the generic icon.
     */
    private static final String UNKNOWN = "unknown";

    /**
     * A default launcher from this package is reported as null by getCurrentDefaultLauncher; the
     * component names below are what isKidMode and isShowCapsuleMode compare against.
     */
    private static final String DEF_HW_LAUNCHER_BAK_PKG = Constants.DEF_HWLAUNCHER_BAK_PKG;
    private static final ComponentName KIDSMODE_LAUNCHER_CPN = new ComponentName("com.huawei.kidsmode",
            "com.huawei.kidsmode.HomeActivity");
    private static final ComponentName KIDSMODE_EDU_LAUNCHER_CPN = new ComponentName("com.huawei.educenter",
            "com.huawei.educenter.EduCenterMainActivity");
    private static final ComponentName PC_ASSISTANT_DRAG_DROP_DIALOG = new ComponentName("com.huawei.pcassistant",
            "com.huawei.pcassistant.collaboration.hwmirror.dragdrop.ui.DragDropDialogActivity");

    /**
     * Blocks instantiation; every member is static.
     */
    private CallUtils() {
    }

    /**
     * Maps a disconnect cause code to the label that redialDisconnectCause searches for in a
     * reason string: BUSY gives "BUSY", the seven listed failure codes give "INVALID: " plus the
     * code, and any other code gives "default". Each code in redialDisconnectCause's array takes
     * one of the first two branches, so "default" is never searched for there.
     */
    private static String disconnectCauseString(int cause) {
        String str = "default";

        Log.info(TAG, "cause :" + cause);

        if (cause == DisconnectCauseConstant.BUSY) {

            str = "BUSY";

        } else if (cause == DisconnectCauseConstant.CALL_FAIL_NO_USER_RESPONDING
                || cause == DisconnectCauseConstant.CALL_FAIL_NO_ANSWER_FROM_USER
                || cause == DisconnectCauseConstant.CALL_FAIL_DESTINATION_OUT_OF_ORDER
                || cause == DisconnectCauseConstant.REQUESTED_CIRCUIT_OR_CHANNEL_NOT_AVAILABLE
                || cause == DisconnectCauseConstant.TEMPORARY_FAILURE
                || cause == DisconnectCauseConstant.SWITCHING_EQUIPMENT_CONGESTION
                || cause == DisconnectCauseConstant.RESOURCES_UNAVAILABLE_OR_UNSPECIFIED) {
            str = "INVALID: " + cause;
        }

        return str;
    }

    /**
     * The scheme-specific part of a tel handle is the bare number, so a handle of tel:112 tests
     * "112"; a call without a handle is never treated as emergency.
     */
    private static boolean isEmergencyCall(Call call) {
        Uri handle = call.getHandle();
        return handle != null && PhoneNumberUtils.isEmergencyNumber(handle.getSchemeSpecificPart());
    }

    /**
     * A two-party call is an unknown number only when its cache entry passes isUnknownContact, it
     * carries no mark classification and it is not one of the user's own devices. A missing cache
     * entry makes isUnknownContact return false, so the later entry.isMyDevice read only happens
     * with a non-null entry.
     */
    public static boolean isDirectUnknownNumber(Call call) {
        if (call == null) {
            Log.error(TAG, "call is null");
            return false;
        }
        ContactInfoCache.ContactCacheEntry entry = ContactInfoCache.getInstance().getInfo(call.getId());
        if (!isUnknownContact(entry)) {
            return false;
        }
        NumberMarkInfo info = call.getNumberMarkInfo();
        if (NumberMarkUtil.isMarkInfoClassifyExists(info)) {
            Log.info(TAG, "markInfo exists");
            return false;
        }
        if (entry.isMyDevice) {
            Log.info(TAG, "isMyDevice");
            return false;
        }
        return true;
    }

    /**
     * Multi-party rules: group calls are never unknown, the inviter must be unknown per
     * CallPartyUtils, and any mark information on a call party clears the flag. A null
     * MultiPartyCall skips the mark check and leaves the result true.
     */
    private static boolean isMultiPartyUnknownNumber(Call call) {
        if (isGroupMultiPartyVoip(call)) {
            Log.info(TAG, "MultiParty isGroupMultiPartyVoip");
            return false;
        }

        if (!CallPartyUtils.isUnknownInviter()) {
            Log.info(TAG, "MultiParty isNotUnknownInviter");
            return false;
        }

        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
        if (multiPartyCall != null && multiPartyCall.isCallPartyMarkInfoExists()) {
            Log.info(TAG, "MultiParty isCallPartyMarkInfoExists");
            return false;
        }
        return true;
    }

    /**
     * Picks the multi-party or the two-party rule set depending on the call's own multi-party
     * flag; getDisplayPrimaryName relies on this to choose stranger or foreigner labels.
     */
    public static boolean isUnknownNumberCall(Call call) {
        if (isMultiPartyCaasVoip(call)) {
            return isMultiPartyUnknownNumber(call);
        }
        return isDirectUnknownNumber(call);
    }

    /**
     * True when either the transmit or the receive bit is set, so receive-only counts as video
     * while an audio-only state of 0 does not.
     */
    public static boolean isVideoCall(int videoState) {
        return VideoProfile.isTransmissionEnabled(videoState)
                || VideoProfile.isReceptionEnabled(videoState);
    }

    /**
     * Same dispatch as isUnknownNumberCall but without the mark and own-device checks; used by
     * canShowCallEndOptionDialog.
     */
    private static boolean isUnknownContact(Call call) {
        if (call == null) {
            return false;
        }
        if (isMultiPartyCaasVoip(call)) {
            return CallPartyUtils.isUnknownInviter();
        }
        return isUnknownContact(ContactInfoCache.getInstance().getInfo(call.getId()));
    }

    /**
     * A missing entry is reported as known rather than unknown, so callers that show stranger UI
     * do nothing until the cache is filled.
     */
    public static boolean isUnknownContact(ContactInfoCache.ContactCacheEntry entry) {
        if (entry == null) {
            Log.error(TAG, "isUnknownContact contactInfo is null");
            return false;
        }
        boolean isContactExists = entry.contactExists;
        boolean isEmergencyNumber = entry.isEmergencyNumber;
        boolean isPredefinedNumber = entry.isPredefinedNumber;
        // Presentation 2 is restricted, 3 is unknown.
        boolean isPresentationDenied = entry.numberPresentation == 2 || entry.numberPresentation == 3;
        // Unknown requires all four facts to be false: no stored contact, not emergency, not
        // predefined, and a presentation other than restricted or unknown.
        boolean isUnknownContact = !isContactExists && !isEmergencyNumber && !isPredefinedNumber
                && !isPresentationDenied;

        Log.info(TAG, "isContactExists = " + isContactExists
                + ", isEmergencyNumber = " + isEmergencyNumber
                + ", isPredefinedNumber = " + isPredefinedNumber
                + ", isPresentationDenied = " + isPresentationDenied
                + ", isUnknownContact = " + isUnknownContact);
        return isUnknownContact;
    }

    /**
     * Raw call states 5 and 8 both count as outgoing; the Call overload below tests the same pair.
     */
    public static boolean isOutGoingCall(int callState) {
        return callState == 5 || callState == 8;
    }

    /**
     * Compares against raw state 3; isActiveVideoCall and isShareButtonEnable rely on the same
     * value.
     */
    public static boolean isActiveCall(Call call) {
        if (call == null) return false;

        return call.getState() == 3;
    }

    public static boolean isActiveVideoCall(Call call) {
        if (call == null) return false;
        return isVideoCall(call) && call.getState() == 3;
    }

    /**
     * Raw state 4 is the only state counted as incoming; getStrangerResId and getForeignerResId
     * use this to pick their incoming strings.
     */
    public static boolean isIncomingCall(Call call) {
        return call != null && call.getState() == 4;
    }

    public static boolean isOutGoingCall(Call call) {
        return call != null && (call.getState() == 5 || call.getState() == 8);
    }

    public static boolean isVideoCall(Call call) {
        return call != null
                && isVideoCall(call.getVideoState());
    }

    /**
     * Equality, not a bit test: a state with both receive and transmit enabled does not match,
     * only receive alone.
     */
    public static boolean isOnlySupportedReception(Call call) {
        return call != null
                && call.getTelecomVideoState() == VideoProfile.STATE_RX_ENABLED;
    }

    /**
     * Check whether the active call is video call or not.
     */
    public static boolean isActiveVideoCall() {
        // Only the active call is considered; held or ringing calls give false even when they
        // carry video.
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            return false;
        }
        return isVideoCall(call);
    }

    public static boolean isVideoCallActiveOrHold() {
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            return false;
        }
        return isVideoCall(call);
    }

    /**
     * Check whether current in-call is video call or not.
     *
     * @return The result is true if current in-call is video call, else false.
     */
    public static boolean isCurrentVideoCall() {
        // Uses the first call in CallList and its UI video state; isCurrentTelecomVideoCall reads
        // the telecom video state of the same call instead.
        Call call = CallList.getInstance().getFirstCall();
        if (call == null) {
            return false;
        }
        return isVideoCall(call);
    }

    /**
     * Check whether the telecom video state of current in-call is video or not.
     *
     * @return The result is true if current in-call is video call, else false.
     */
    public static boolean isCurrentTelecomVideoCall() {
        Call call = CallList.getInstance().getFirstCall();
        if (call == null) {
            return false;
        }
        return isVideoCall(call.getTelecomVideoState());
    }

    /**
     * Third-party call type 1 is excluded from redial dialogs, video ringtones and the
     * voice-answer button.
     */
    public static boolean isThirdPartyShareScreenCall(Call call) {
        return call != null && call.isThirdPartyCallByType(1);
    }

    /**
     * Falls back to the pending outgoing call; when both are null isVideoCall(null) returns false.
     */
    public static boolean isOutGoingVideoCall() {
        Call call = CallList.getInstance().getOutgoingCall();
        if (call == null) {
            call = CallList.getInstance().getPendingOutgoingCall();
        }
        return isVideoCall(call);
    }

    /**
     * Null gives false, so callers negating this result treat a missing call as not audio-only.
     */
    public static boolean isAudioCall(Call call) {
        return call != null && VideoProfile.isAudioOnly(call.getVideoState());
    }

    /**
     * A non-zero answer time on the incoming call means it was answered; no incoming call gives
     * false.
     */
    public static boolean isAnswered() {
        Call call = CallList.getInstance().getIncomingCall();
        return (call != null) && (call.getAnswerTime() != 0);
    }

    public static boolean isQcomPlatform() {
        return TelephonyManagerApi.create().isQcomPlatform();
    }

    /**
     * Video calling is turned off only while a mirror link session runs.
     */
    public static boolean isVTSupported() {
        return !HiCarUtils.isMirrorLink();
    }

    /**
     * Get the blur feature enabled.
     *
     * @return boolean
     */
    public static boolean getBlurFeatureEnabled() {
        // Both the build-level constant reaching the 11.0 version code and the window manager's
        // blur support are required; every blur setter below is a no-op otherwise.
        return BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                && WindowManagerApi.create().getBlurFeatureEnabled();
    }

    /**
     * Set the blur Drawable.
     *
     * @param view
     * @param blurLevel
     * @param blurBgViewLevel
     * @param isBlurAllCorner
     * @param blurRadius
     */
    public static void setBlurBgByPhoneWindow(View view, int blurLevel, int blurBgViewLevel, boolean isBlurAllCorner, int blurRadius) {
        // Works on the in-call activity's window: its attributes are read, changed by
        // setPhoneWindowBlurBg and written back, because changes to the copy only take effect
        // through setAttributes. Unlike setBlurBgByWindow, view is not null-checked here, so
        // callers must pass a non-null view. Nothing happens when blur is unsupported or no
        // activity is registered.
        if (CallUtils.getBlurFeatureEnabled()) {
            Activity activity = InCallPresenter.getInstance().getActivity();
            if (activity == null) {
                Log.error(TAG, "activity is null when set blur bg.");
                return;
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            WindowManagerApi.create().setPhoneWindowBlurBg(blurLevel,
                    blurBgViewLevel, lp);
            activity.getWindow().setAttributes(lp);
            // Set blur enable
            ViewApi.create().setBlurEnabled(view, true);
            // Shadow clipping is enabled only for all-corner blur; the corner radius below is set
            // either way, with the same value for both axes.
            if (isBlurAllCorner) {
                ViewApi.create().setShadowClip(view, true);
            }
            ViewApi.create().setBlurCornerRadius(view, blurRadius, blurRadius);
            // Views without a background keep full opacity; with one, its alpha is lowered so the
            // blurred content beneath is visible.
            if (view.getBackground() != null) {
                view.getBackground().setAlpha(BLUR_ALPHA);
            }
        }
    }

    /**
     * Set blur bg by phone view level.
     *
     * @param view
     * @param blurLevel
     * @param blurBgViewLevel
     * @param isBlurAllCorner
     * @param blurRadius
     */
    public static void setBlurBgByPhoneWindowPx(View view, int blurLevel, int blurBgViewLevel, boolean isBlurAllCorner, float blurRadius) {
        // Converts a pixel radius to dp with the application context before delegating, so both
        // overloads end in the same dp-based corner radius.
        setBlurBgByPhoneWindow(view, blurLevel, blurBgViewLevel, isBlurAllCorner, DensityUtils.px2dp(InCallApp.getContext(), blurRadius));
    }

    /**
     * Set the blur Drawable.
     *
     * @param view
     * @param lp
     * @param blurLevel
     * @param blurBgViewLevel
     * @param blurRadius
     */
    public static void setBlurBgByWindow(View view, WindowManager.LayoutParams lp, int blurLevel, int blurBgViewLevel, int blurRadius) {
        // Only the passed layout params and the view are changed; this method does not call
        // setAttributes, so applying lp to a window is left to the caller. A null view or null lp
        // makes it a no-op.
        if (CallUtils.getBlurFeatureEnabled() && view != null && lp != null) {
            WindowManagerApi.create().setWindowBgBlur(lp, blurLevel, blurBgViewLevel);
            ViewApi.create().setBlurEnabled(view, true);
            ViewApi.create().setBlurCornerRadius(view, blurRadius, blurRadius);

            if (view.getBackground() != null) {
                view.getBackground().setAlpha(BLUR_ALPHA);
            }
        }
    }


    /**
     * Set blur bg by window.
     *
     * @param view
     * @param lp
     * @param blurLevel
     * @param blurBgViewLevel
     * @param blurRadius
     */
    public static void setBlurBgByWindowPx(View view, WindowManager.LayoutParams lp, int blurLevel, int blurBgViewLevel, float blurRadius) {
        setBlurBgByWindow(view, lp, blurLevel, blurBgViewLevel, DensityUtils.px2dp(InCallApp.getContext(), blurRadius));
    }

    /**
     * Returns a bucket key in 0..4095, not a number: the contact id for stored contacts, otherwise
     * the last SUB_NUMBER_LENGTH characters of the call number, hashed and masked with 0xFFF. For
     * 13812345678 the tail "678" hashes to 53655, and 53655 & 4095 is 407, so the result is "407".
     * Numbers of three characters or fewer are hashed whole; a null number gives null.
     */
    public static String getNumber(ContactInfoCache.ContactCacheEntry entry, Call call) {
        if (entry == null || call == null) {
            return null;
        }
        String number;
        if (entry.contactExists) {
            number = String.valueOf(entry.contactId);
        } else {
            number = call.getNumber();
            if (number == null) {
                return null;
            }

            if (number.length() > SUB_NUMBER_LENGTH) {
                number = number.substring(number.length() - SUB_NUMBER_LENGTH);
            }
        }
        return String.valueOf(Math.abs(number.hashCode() & 0xFFF));
    }

    /**
     * Null when context is null or the secure setting is absent.
     */
    public static String getHwFrpToken(Context context) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String token = Settings.Secure.getString(contentResolver, HW_FRP_TOKEN);
        return token;
    }

    /**
     * Computed once per process from a credential-protected storage context and cached in
     * sIsCredentialProtected; a null context returns false without filling the cache.
     */
    private static boolean isCredentialProtected(Context context) {
        if (context == null) {
            return false;
        }
        if (sIsCredentialProtected == PROTECT_STATE_INVALID) {
            Context storageContext = ContextApi.create().createCredentialProtectedStorageContext(context);
            sIsCredentialProtected = ContextApi.create().isCredentialProtectedStorage(storageContext) ?
                    PROTECT_STATE_TRUE : PROTECT_STATE_FALSE;
            Log.warn(TAG, "isCredentialProtected sIsCredentialProtected: " + sIsCredentialProtected);
        }
        return sIsCredentialProtected == PROTECT_STATE_TRUE;
    }

    /**
     * Devices whose storage is not credential protected always pass; otherwise the answer is
     * whether the current user has unlocked.
     */
    public static boolean isProtectedAndUnlocked(Context context) {
        // If the user is locked and credential protected, return false here.
        if (isCredentialProtected(context)) {
            return UserManagerCompat.isUserUnlocked(context);
        }
        return true;
    }

    /**
     * Builds a remote party from the call's extras and the call itself; missing extras keys become
     * empty strings, and the phone list always holds exactly one entry, which is null when the
     * call has no number. dmsdpCall must be non-null.
     */
    public static CallParty generateRemoteCallParty(Bundle extras, Call dmsdpCall) {
        CallPartyInfo remoteCallPartyInfo = new CallPartyInfo();
        // Extract the remote account ID from the extras bundle via the constant and put the returned information to remoteCallPartyInfo.
        String remoteAccountId = BundleHelper.getString(extras, REMOTE_ACCOUNT_ID_KEY, "");
        String remoteComId = BundleHelper.getString(extras, REMOTE_DEVICE_COM_ID_KEY, "");
        remoteCallPartyInfo.setCallMemberAccountId(remoteAccountId);
        remoteCallPartyInfo.setCommunicationId(remoteComId);
        remoteCallPartyInfo.setDeviceType(dmsdpCall.getVoipDeviceType());

        List<String> phoneNumberList = new ArrayList<>();
        phoneNumberList.add(dmsdpCall.getNumber());
        remoteCallPartyInfo.setCallMemberPhoneNumber(phoneNumberList);
        return new CallParty(null, remoteCallPartyInfo);
    }

    /**
     * Unicode left-to-right embedding and pop directional formatting marks; formatNumberString
     * wraps numbers in them so digits keep their order inside right-to-left text.
     */
    private static final char NUMBER_FORMAT_START = 0x202A;
    private static final char NUMBER_FORMAT_END = 0x202C;

    /**
     * For "123" the result is U+202A, "123", U+202C; null or empty input gives an empty string
     * without marks.
     */
    public static String formatNumberString(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(NUMBER_FORMAT_START).append(number).append(NUMBER_FORMAT_END);
        return sb.toString();
    }

    /**
     * Picks one label by fixed priority: alias name formatted through a string resource, then note
     * name unless the entry is the user's own device, then device nickname, then organization,
     * then notes. When all are empty the result is an empty string, as it is for a null entry.
     */
    public static String caasCallInfoFilter(ContactInfoCache.ContactCacheEntry entry) {
        String str = "";
        if (entry == null) {
            return str;
        }

        String nickName = entry.deviceNickName;
        String noteName = entry.deviceNoteName;
        String notes = entry.notes;
        String company = entry.organization;
        String aliasName = entry.aliasName;

        // Is my device
        boolean isMyDevice = entry.isMyDevice;
        if (!TextUtils.isEmpty(aliasName)) {
            String format = InCallApp.getContext().getResources()
                    .getString(R.string.caas_video_alarm_alias_name_prefix);
            str = String.format(format, aliasName);
        } else if (!TextUtils.isEmpty(noteName) && !isMyDevice) {
            str = noteName;
        } else if (!TextUtils.isEmpty(nickName)) {
            str = nickName;
        } else if (!TextUtils.isEmpty(company)) {
            // The company takes precedence over the notes.
            str = company;
        } else if (!TextUtils.isEmpty(notes)) {
            str = notes;
        } else {
            Log.debug(TAG, "caasCallInfoFilter no valid information filtered out");
        }

        return str;
    }

    /**
     * Is Navigation Mode.
     *
     * @param context context
     * @return true if in Navigation Mode
     */
    public static boolean isNavigationMode(Context context) {
        // True when either listed map package owns the top task; as the task query can fail, false
        // can also mean the top task was unknown.
        return isTopApp(context, BAIDU_MAP_PKG_NAME) || isTopApp(context, GAODE_MAP_PKG_NAME);
    }

    /**
     * Compares package names only, so any activity of that package on top matches.
     */
    public static boolean isTopApp(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        ComponentName topApp = getTopComponentName(context);
        if (topApp == null) {
            return false;
        }
        return topApp.getPackageName().equals(packageName);
    }

    /**
     * Get top component name.
     */
    public static ComponentName getTopComponentName(Context context) {
        // Asks for one running task and returns its top activity; null when the list is empty or
        // the platform refuses with a SecurityException. A null context falls back to the
        // application context.
        Context validContext = Optional.ofNullable(context).orElse(
                InCallApp.getContext().getApplicationContext());
        ActivityManager activityManager = validContext.getSystemService(ActivityManager.class);
        try {
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
            if (rti != null && rti.size() > 0 && rti.get(0) != null && rti.get(0).topActivity != null) {
                return rti.get(0).topActivity;
            }
        } catch (SecurityException ex) {
            Log.info(TAG, "SecurityException");
        } catch (IndexOutOfBoundsException ex) {
            Log.info(TAG, "IndexOutOfBoundsException");
        }
        return null;
    }

    public static int getDialogThemeId() {
        return Resource.Style.THEME_EMUI_DARK_EMPHASIZE;
    }

    public static int getDialogLocationStyle() {
        return Resource.Style.EMUI_DARK_EMPHASIZE_LOCATION;
    }

    // If it has 2 or more non-watch and non-band devices, show AudioRouteWindow
    public static boolean canPopAudioRouteWindow(Context context) {
        // The window is offered only for a single call outside mirror link and when at least two
        // connected hands-free devices remain after excluding those whose property type is
        // ACTION_REJECT_SCO or ACTION_ACCEPT_AND_REMOVE_SCO.
        boolean canPopAudioRouteWindow = false;

        if (context == null) {
            Log.info(TAG, "context is null");
            return false;
        }

        if ((CallList.getInstance().getCallCount() == CALL_COUNT_ONE)
                && !HiCarUtils.isMirrorLink()) {
            // hfp : Hands-free Profile
            List<BluetoothDevice> btDevices = DeviceUtils.getConnectedIcarryHfpBluetoothDevices(context);

            // If it has 2 or more bluetooth device banded or connected (with the same hfp bt address)
            if (btDevices.size() >= MULTI_DEVICE_SIZE) {
                Log.info(TAG, "btDevices.size() = " + btDevices.size());

                // The property holds records separated by ";" with fields separated by ",": the
                // address hash first and the type second. "123,1;456,2" gives the map {"123": "1",
                // "456": "2"}; an empty property yields one empty record that is skipped for
                // having fewer than two fields.
                String bluetoothDeviceInfo = SystemPropertiesApi.create().get(
                        BLUETOOTH_DEVICE_TYPE, "");
                String[] bluetoothInfoSplit = bluetoothDeviceInfo.split(";");
                String[] devInfoSplit;
                Map<String, String> deviceTypeMap = new HashMap<String, String>(); // key: address hash code, value: device type
                for (String devInfoStr : bluetoothInfoSplit) {
                    Log.info(TAG, "devInfoStr = " + devInfoStr);
                    devInfoSplit = devInfoStr.split(",");

                    if (devInfoSplit.length >= MIN_DEVICE_INFO_LENGTH) {
                        deviceTypeMap.put(devInfoSplit[0], devInfoSplit[1]);
                        Log.info(TAG,
                                "deviceTypeMap : " + "deviceInfo[0] = " + devInfoSplit[0] + ", deviceInfo[1] = " + devInfoSplit[1]);
                    }
                }
                int nonWearOrAndBandDeviceCounts = 0;
                String bluetoothAddress;
                String bluetoothDeviceTypeTemp;
                for (BluetoothDevice btDevice : btDevices) {
                    bluetoothAddress = btDevice.getAddress();
                    if (TextUtils.isEmpty(bluetoothAddress)) {
                        continue;
                    }
                    // Map keys are String.valueOf(address.hashCode()), so the property must store
                    // the same decimal hash form of each address.
                    bluetoothDeviceTypeTemp = deviceTypeMap.get(String.valueOf(bluetoothAddress.hashCode()));
                    Log.info(TAG, "deviceType = " + bluetoothDeviceTypeTemp);
                    // A device with no entry in the property maps to null, which matches neither
                    // excluded type and is therefore counted.
                    if (!ACTION_ACCEPT_AND_REMOVE_SCO.equals(bluetoothDeviceTypeTemp)
                            && !ACTION_REJECT_SCO.equals(bluetoothDeviceTypeTemp)) {
                        ++nonWearOrAndBandDeviceCounts;
                    }
                }
                Log.info(TAG, "nonWatchOrBandNum:" + nonWearOrAndBandDeviceCounts);
                if (nonWearOrAndBandDeviceCounts < MULTI_DEVICE_SIZE) {
                    return canPopAudioRouteWindow;
                }
                canPopAudioRouteWindow = true;
            }
        }
        return canPopAudioRouteWindow;
    }

    /**
     * Prefers the user-set alias through a reflective getAlias call and falls back to getName when
     * the method is missing, throws, or returns anything other than a String, including null.
     */
    public static String getBtDeviceName(BluetoothDevice device) {
        if (device == null) {
            return null;
        }

        String alias = null;
        Object obj;
        try {
            Method getAlias = device.getClass().getDeclaredMethod("getAlias");
            obj = getAlias.invoke(device);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            obj = null;
        }

        if (obj instanceof String) {
            alias = (String) obj;
        } else {
            alias = device.getName();
        }

        return alias;
    }

    /**
     * Should MeeTime used to caas feature.
     *
     * @return true if MeeTime caasVersion > VoIPService caasVersion
     */
    public static boolean isMeeTimeCaasEnable() {
        // Compares the CAAS_VERSION metadata of two packages; a missing package or key counts as
        // -1. Versions 3 against -1 give true, and equal versions, including both missing, give
        // false so the VoIP service package wins ties.
        Context context = InCallApp.getContext();
        int meeTimeCaasVersion = getCaasMetaVersion(context, MEETIME_PACKAGE_NAME);
        int voipCaasVersion = getCaasMetaVersion(context, VOIP_SERVICE_PACKAGE_NAME);

        return meeTimeCaasVersion > voipCaasVersion;
    }


    /**
     * Starts from DEFAULT_INT_METADATA and keeps it when the package is absent or has no metadata
     * bundle.
     */
    private static int getCaasMetaVersion(Context context, String packageName) {
        int caasMetaVersion = DEFAULT_INT_METADATA;
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                caasMetaVersion = BundleHelper.getInt(bundle, CAAS_VERSION, DEFAULT_INT_METADATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(TAG, "Get metadata fail, package not exist.");
        }
        Log.info(TAG, "caasMetaVersion = " + caasMetaVersion);
        return caasMetaVersion;
    }

    /**
     * Reads both packages' metadata on each call; nothing is cached.
     */
    public static String getCaasPackageName() {
        return isMeeTimeCaasEnable() ? MEETIME_PACKAGE_NAME : VOIP_SERVICE_PACKAGE_NAME;
    }

    /**
     * Get CaaS call information in real time for callId and call state.
     *
     * @param voipCall
     * @return CaaS call information
     */
    public static String getCallInfoForLog(Call voipCall) {
        // Returns null for a null call, so string concatenation by callers prints "null".
        String callInfo = null;
        if (voipCall != null) {
            callInfo = new StringBuilder().append("callId=").append(voipCall.getId())
                    .append(" callState=").append(voipCall.getState()).toString();
        }
        return callInfo;
    }

    public static int getCallerInfoHW(Cursor cursor, String columnName, String phoneNumber) {
        return CallUtilsApi.create().getCallerIndex(cursor, columnName, phoneNumber, TAG);
    }

    public static String getCurrentCountryIso(Context context) {
        if (context == null) {
            return null;
        }
        return CountryDetectorApi.create().getCountryIso(context);
    }

    public static void disconnectCall(String callId) {
        TelecomAdapter.getInstance().disconnectCall(callId);
    }

    /**
     * Check whether the call is in incoming conflict or not.
     *
     * @return true if in incoming conflict.
     */
    public static boolean isIncomingConflicting() {
        // Conflict means an active call and an incoming call exist at the same time.
        Call activeCall = CallList.getInstance().getActiveCall();
        Call incomingCall = CallList.getInstance().getIncomingCall();
        return (activeCall != null) && (incomingCall != null);
    }

    /**
     * Get speaker off flag.
     *
     * @return true if speaker off.
     */
    public static boolean isSpeakerOff() {
        return sIsSpeakerOff;
    }

    /**
     * Set speaker off flag.
     *
     * @param isSpeakerOff true if speaker off
     */
    public static void setSpeakerOff(boolean isSpeakerOff) {
        sIsSpeakerOff = isSpeakerOff;
    }

    public static boolean issAutoOpenSpeaker() {
        return sAutoOpenSpeaker;
    }

    public static void setsAutoOpenSpeaker(boolean isAutoOpenSpeaker) {
        sAutoOpenSpeaker = isAutoOpenSpeaker;
    }

    public static boolean isCurveScreen() {
        boolean isCurveScreen = DisplayDeviceApi.create().isCurveScreen();
        Log.warn(TAG, "IsCurveScreen : " + isCurveScreen);
        return isCurveScreen;
    }


    /**
     * Set message does not disturb.
     *
     * @return false:setting, true: notify
     */
    public static boolean isSetMessageNotDisturbing(Long reject_config) {
        // Tests only the parity of the low 32 bits: 3 gives true, 4 gives false, and -3 gives true
        // because -3 % 2 is -1. Null gives false.
        if (reject_config == null) {
            return false;
        }

        return (reject_config.intValue() % NUMBER_TWO) != 0;
    }

    /**
     * isRemoteCallFraud.
     *
     * @return true, FraudNumber.
     */
    public static boolean isRemoteCallFraud() {
        // Multi-party calls are fraud when any party is flagged; two-party calls use the strict
        // fraud classification of the first call's mark info. A multi-party flag with no
        // MultiPartyCall object gives false.
        boolean isMultipartyCall = CallList.getInstance().isMultiPartyCaasVoip();
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
        Call call = CallList.getInstance().getFirstCall();
        boolean isRemoteCallFraud = false;
        if (isMultipartyCall) {
            isRemoteCallFraud = multiPartyCall != null && multiPartyCall.isAnyCallPartyFraud();
        } else {
            isRemoteCallFraud = call != null && NumberMarkUtil.isStrictFraudClassify(call.getNumberMarkInfo());
        }
        Log.info(TAG, "isRemoteCallFraud, isMultipartyCall:" + isMultipartyCall + ",isRemoteFraud:" + isRemoteCallFraud);
        return isRemoteCallFraud;
    }

    /**
     * isRemoteCallStrangers.
     *
     * @return true, isRemoteCallStrangers.
     */
    public static boolean isRemoteCallStrangers() {
        // A stranger has a cache entry, no stored contact and is not the user's own device; unlike
        // isUnknownContact it ignores emergency, predefined and presentation flags, and a missing
        // entry gives false.
        Call call = CallList.getInstance().getFirstCall();
        boolean isRemoteStrangers = false;
        if (call != null) {
            ContactInfoCache.ContactCacheEntry entry = ContactInfoCache.getInstance().getInfo(call.getId());
            if (entry != null && (!entry.contactExists && !entry.isMyDevice)) {
                isRemoteStrangers = true;
            }
        }
        Log.info(TAG, "isRemoteCallStrangers, isRemoteStrangers:" + isRemoteStrangers);
        return isRemoteStrangers;
    }

    /**
     * Non-owner users never get capsule mode. Otherwise navigation mode wins first, then privacy
     * projection while the in-call UI is hidden, then game do-not-disturb, then the drag-drop
     * dialog being on top; the first match returns true.
     */
    public static boolean isShowCapsuleMode(Context context) {
        if (context == null) {
            return false;
        }

        if (UserHandleApi.create().myUserId() != UserHandleConstant.USER_OWNER) {
            return false;
        }

        if (isNavigationMode(context)) {
            return true;
        } else if (isInPrivacyProjectionMode(context)
                && !InCallPresenter.getInstance().isShowingInCallUi()
        ) {
            return true;
        }

        if (ActivityManagerApi.create().isGameDndOnEx()) {
            Log.info(TAG, "isShowCapsuleMode: in Game Dnd");
            return true;
        }

        if (isTopActivity(context, PC_ASSISTANT_DRAG_DROP_DIALOG)) {
            Log.info(TAG, "isShowCapsuleMode: in Window Cast Drag Drop");
            return true;
        }

        return false;
    }

    /**
     * Compares full component names, so both package and class must match the top activity.
     */
    public static boolean isTopActivity(Context context, ComponentName aComponentName) {
        if (aComponentName == null) {
            return false;
        }

        return aComponentName.equals(getTopComponentName(context));
    }

    /**
     * Absolute tolerance of 1e-6 against THRESHOLD, not relative: adjacent floats near 1,000,000
     * differ by 0.0625, so only exactly equal large values compare equal.
     */
    public static boolean isEqualsFloat(float a, float b) {
        return Math.abs(a - b) < THRESHOLD;
    }

    /**
     * Adds HALF_SIZE before truncating to round to nearest: at density 2.75, 10 dp gives 27.5 +
     * 0.5 = 28 px. Negative inputs truncate toward zero, so -10 dp gives -27.
     */
    public static int dip2px(int dp) {
        float density = InCallApp.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + HALF_SIZE);
    }

    /**
     * Reads a secure setting, whereas isInDriveMode checks for a running service; the two can
     * disagree.
     */
    public static boolean isDriveModeOn(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), DRIVE_MODE_STATE,
                DRIVE_MODE_VALUE_OFF) == DRIVE_MODE_VALUE_ON;
    }

    /**
     * Only a stored value of 1 counts; a missing setting reads as 0.
     */
    public static boolean isGestureNav(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), GESTURE_NAV_KEY, 0) == 1;
    }

    /**
     * Scans every running service for one exact class name; a missing activity manager or service
     * list gives false.
     */
    public static boolean isInDriveMode(Context context) {
        if (context == null) {
            return false;
        }
        final ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return false;
        }
        final List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(
                    "com.huawei.ziri.service.VDriveModelService")) {
                Log.info(TAG, "isInDriveMode() return true ");
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first entry of the default locale list; isRtl uses Locale.getDefault() instead.
     */
    public static Locale getLocale() {
        return LocaleList.getDefault().get(0);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isCoverOpen() {
        return CoverManagerApi.create().isCoverOpen();
    }

    /**
     * Exact string equality against CAAS_REDIAL_REASON, unlike redialDisconnectCause, which
     * searches by substring.
     */
    private static boolean isShowCaasRedial(String caasRedialReason) {
        if (caasRedialReason == null) {
            return false;
        }
        for (String reason : CAAS_REDIAL_REASON) {
            if (reason.equals(caasRedialReason)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Order matters: null and third-party share-screen calls are rejected first, then any reason
     * containing the unobtainable-number marker. Otherwise a redial-worthy reason, by cause label
     * or by the CaaS rules, is required, and emergency and multi-party calls are always excluded.
     */
    public static boolean canShowRedialDialog(Call call) {
        if (call == null) {
            return false;
        }

        if (isThirdPartyShareScreenCall(call)) {
            Log.info(TAG, "canShowRedialDialog(): is thirdPartyShareScreenCall");
            return false;
        }

        String disconnectCauseReason = call.getDisconnectCause().getReason();
        Log.info(TAG, "disconnectCauseReason:" + disconnectCauseReason);
        String unobtainableNumber = DisconnectCauseApi.create().getUnobtainableNumber();

        // This check runs before the redial reasons, so an unobtainable number suppresses the
        // dialog even when its reason also contains a redial label.
        if (disconnectCauseReason != null && disconnectCauseReason.contains(unobtainableNumber)) {
            return false;
        }

        boolean isRedialCase = redialDisconnectCause(disconnectCauseReason)
                || isShowRedialDialogForCaas(disconnectCauseReason, call);

        boolean isCanShowRedialDialog;
        if (!isEmergencyCall(call) && !isMultiPartyCaasVoip(call) && isRedialCase) {
            isCanShowRedialDialog = true;
        } else {
            isCanShowRedialDialog = false;
        }
        return isCanShowRedialDialog;
    }

    /**
     * Checks whether the reason contains any label produced by disconnectCauseString for eight
     * cause codes; a null reason always gives false.
     */
    private static boolean redialDisconnectCause(String disconnectCause) {
        int[] disconnectCauses = {
                DisconnectCauseConstant.BUSY,
                DisconnectCauseConstant.CALL_FAIL_NO_USER_RESPONDING,
                DisconnectCauseConstant.CALL_FAIL_NO_ANSWER_FROM_USER,
                DisconnectCauseConstant.CALL_FAIL_DESTINATION_OUT_OF_ORDER,
                DisconnectCauseConstant.REQUESTED_CIRCUIT_OR_CHANNEL_NOT_AVAILABLE,
                DisconnectCauseConstant.TEMPORARY_FAILURE,
                DisconnectCauseConstant.SWITCHING_EQUIPMENT_CONGESTION,
                DisconnectCauseConstant.RESOURCES_UNAVAILABLE_OR_UNSPECIFIED};
        for (int cause : disconnectCauses) {
            if (disconnectCause != null && disconnectCause.contains(disconnectCauseString(cause))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the device type is a private device or not.
     *
     * @param deviceType
     * @return true if is private, otherwise false.
     */
    public static boolean isDevicePrivate(int deviceType) {
        // Raw device-type values; getPhoneName keeps the caller's own name for these types unless
        // the call comes from the user's own device. isDeviceSupportMessage lists the same values
        // without 12.
        return deviceType == 2
                || deviceType == 1
                || deviceType == 12
                || deviceType == 9
                || deviceType == 16;
    }

    /**
     * Requires the feature flag and no mirror link session.
     */
    public static boolean isSupportBeautyFace() {
        return SupportCallFeature.getSupportFeatures().isSupportBeautyFace() && !HiCarUtils.isMirrorLink();
    }


    /**
     * Share button switch control.
     *
     * @return the boolean
     */
    public static boolean isShareButtonEnable() {
        // Without the internal system window permission the button is always off. Multi-party
        // calls need a live party outside mirror link; two-party calls need the telecom video
        // state and raw state 3.
        if (!PermissionsUtil.hasInternalSystemWindowPermission(AppHolder.getInstance().getContext())) {
            Log.info(TAG, "has no internal system window permission");
            return false;
        }
        boolean isEnable = false;
        boolean isMultipartyCall = CallList.getInstance().isMultiPartyCaasVoip();
        if (isMultipartyCall) {
            MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
            isEnable = (multiPartyCall != null && multiPartyCall.isAnyCallPartyAlive()
                    && !HiCarUtils.isMirrorLink());
        } else {
            Call call = CallList.getInstance().getFirstCall();
            isEnable = isTelecomVideoCallState(call) && isActiveCall(call);
        }

        Log.info(TAG, "isShareButtonEnable: isMultipartyCall " + isMultipartyCall + " isEnable " + isEnable);
        return isEnable;
    }

    /**
     * Check if the call is in a telecom video call state.
     *
     * @return the boolean
     */
    public static boolean isTelecomVideoCallState(Call call) {
        return (call != null && isVideoCall(call.getTelecomVideoState()));
    }

    /**
     * Gets direction angle.
     *
     * @param activity the activity
     * @return the direction angle
     */
    public static int getDisplayRotationAngle(Activity activity) {
        // Each step of the Optional chain tolerates a missing activity, window manager or display,
        // falling back to ROTATION_0.
        WindowManager windowManager =  Optional.ofNullable(activity).map(Activity::getWindowManager).orElse(null);
        Display defaultDisplay = Optional.ofNullable(windowManager).map(WindowManager::getDefaultDisplay).orElse(null);
        return Optional.ofNullable(defaultDisplay).map(Display::getRotation).orElse(Surface.ROTATION_0);
    }

    /**
     * Gets status bar height.
     *
     * @param context the context
     * @return the status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // Zero in a magic window or for a null context; otherwise the platform's status_bar_height
        // dimension in pixels.
        if (context == null || isInMagicWindow(context)) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Gets navigation bar height.
     *
     * @param context the context
     * @return the navigation bar height
     */
    public static int getNavigationBarHeight(Context context) {
        // The result is negated: a 126 px bar gives -126, while getValidNavBarHeight returns the
        // positive value, so callers must expect the sign. It is 0 when the bar is hidden or the
        // dimension does not exist.
        if (context == null || isHiddenNavBar(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("navigation_bar_height",  "dimen", "android");
        int navigationBarHeight = 0;
        if (resId > 0) {
            navigationBarHeight = -resources.getDimensionPixelSize(resId);
        }
        return navigationBarHeight;
    }

    /**
     * isHiddenNavBar.
     *
     * @param context the context
     * @return has navigation bar
     */
    public static boolean isHiddenNavBar(Context context) {
        // Any value other than the default for the minimized-bar setting counts as hidden,
        // including a missing setting only if its default differs.
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(),
                SettingsConstant.NAVIGATIONBAR_IS_MIN, SettingsConstant.NAVIGATIONBAR_IS_MIN_DEFAULT) !=
                SettingsConstant.NAVIGATIONBAR_IS_MIN_DEFAULT;
    }

    /**
     * Start an activity and notify the keyguard when it is secure.
     *
     * @param context    Activity context to start from.
     * @param intent     Intent of the activity.
     * @param userHandle User to send the keyguard broadcast to.
     */
    public static void safeStartActivity(Context context, Intent intent, UserHandle userHandle) {
        // Only starts anything for an Activity context and a non-null intent; other contexts do
        // nothing. The transition override must follow the start call to apply to it. Over a
        // secure keyguard the unlocked broadcast goes to the given user, or to the current one
        // when userHandle is null; a missing target activity is logged.
        try {
            if ((context instanceof Activity) && (intent != null)) {
                ActivityHelper.startActivity(context, intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.open_incallui_enter, R.anim.open_incallui_exit);
                if (isKeyguardSecure(context)) {
                    if (userHandle != null) {
                        context.sendBroadcastAsUser(
                                new Intent(UNLOCKED_KEYGUARD_ACTION), userHandle);
                    } else {
                        context.sendBroadcast(new Intent(UNLOCKED_KEYGUARD_ACTION));
                    }
                }
            }
        } catch (ActivityNotFoundException anfe) {
            Log.error(TAG, "activity not found");
        }
    }

    /**
     * Whether the keyguard is secured.
     *
     * @return True if special security.
     */
    public static boolean isKeyguardSecure(Context context) {
        // Null context or missing manager gives false.
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * True when the default home activity equals either kids-mode launcher component.
     */
    public static boolean isKidMode(Context context) {
        if (context == null) {
            return false;
        }
        return KIDSMODE_LAUNCHER_CPN.equals(getCurrentDefaultLauncher(context))
                || KIDSMODE_EDU_LAUNCHER_CPN.equals(getCurrentDefaultLauncher(context));
    }

    /**
     * For each activity answering the HOME intent, asks the package manager for the preferred
     * activities that package registered and keeps the one whose component and filter match. The
     * inner break stops at the first match per package, but the outer loop keeps going, so a later
     * match overwrites an earlier one. The backup launcher package is reported as null.
     */
    private static ComponentName getCurrentDefaultLauncher(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName defaultLauncher = null;
        if (packageManager == null) {
            Log.debug(TAG, "getCurrentDefaultLauncher null parameter.");
            return null;
        }
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("android.intent.action.MAIN");
        homeFilter.addCategory("android.intent.category.HOME");
        List<ResolveInfo> launcherApps = getLauncherApps(context);
        List<ComponentName> preferredActivities = new ArrayList<>();
        List<IntentFilter> preferredFilters = new ArrayList<>();
        String packageName = null;
        String activityName = null;
        for (ResolveInfo info : launcherApps) {
            // getPreferredActivities appends to the given lists, so they are cleared before each
            // package.
            preferredActivities.clear();
            preferredFilters.clear();
            packageManager.getPreferredActivities(preferredFilters, preferredActivities,
                    info.activityInfo.packageName);
            // Filters and activities come back as parallel lists, so index i of one belongs to
            // index i of the other.
            int size = preferredFilters.size();
            for (int i = 0; i < size; i++) {
                if (info.activityInfo.packageName.equals(preferredActivities.get(i).getPackageName())
                        && info.activityInfo.name.equals(preferredActivities.get(i).getClassName())
                        && isFilterMatch(homeFilter, preferredFilters.get(i))) {
                    ActivityInfo activityInfo = info.activityInfo;
                    packageName = activityInfo.packageName;
                    activityName = activityInfo.name;
                    break;
                }
            }
        }
        if (packageName != null && activityName != null) {
            Log.debug(TAG, " getTheDefaultLauncher the PKG=" + packageName + ", ACTIVITY_NAME=" + activityName + ".");
            if (!packageName.equals(DEF_HW_LAUNCHER_BAK_PKG)) {
                defaultLauncher = new ComponentName(packageName, activityName);
            }
        }
        return defaultLauncher;
    }

    /**
     * Uses flags 0, so every HOME activity visible to this app is returned, not only the default
     * one.
     */
    private static List<ResolveInfo> getLauncherApps(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Schemes are compared only when the preferred filter has some and the counts are equal; a
     * count mismatch does not fail the match. Then the first data types are compared
     * case-insensitively when both exist. The MAIN/HOME filter built by getCurrentDefaultLauncher
     * has no schemes or types, so for it every preferred filter matches.
     */
    private static boolean isFilterMatch(IntentFilter filter, IntentFilter preferredFilter) {
        int schemeCount = filter.countDataSchemes();
        int preferredSchemeCount = preferredFilter.countDataSchemes();
        boolean isMatch = true;
        if (preferredSchemeCount > 0 && schemeCount == preferredSchemeCount) {
            for (int i = 0; i < schemeCount; i++) {
                if (filter.getDataScheme(i) == null || preferredFilter.getDataScheme(i) == null
                        || !filter.getDataScheme(i).equals(preferredFilter.getDataScheme(i))) {
                    isMatch = false;
                    break;
                }
            }
        }
        if (isMatch && filter.countDataTypes() > 0 && preferredFilter.countDataTypes() > 0
                && !TextUtils.isEmpty(filter.getDataType(0)) && !TextUtils.isEmpty(preferredFilter.getDataType(0))) {
            return filter.getDataType(0).equalsIgnoreCase(preferredFilter.getDataType(0));
        }
        return isMatch;
    }

    /**
     * Tablets and unfolded devices pick by window mode: freeform uses the default width, split
     * window its own width, and full screen the default on tablets or the expanded width on
     * unfolded phones. Every other device uses the default width.
     */
    public static int getRemoteSmallVideoWidthId(Context context) {
        boolean isInMultiWindow = UiUtils.isInMultiWindowMode(context);
        boolean isInFreeformWindow = UiUtils.isInFreeformWindowMode(context);
        Log.debug(TAG, "getRemoteSmallVideoWidthId isInMultiWindow:" + isInMultiWindow
                + ",isInFreeformWindow:" + isInFreeformWindow);
        if (isTabletOrUnfoldedState()) {
            return isInMultiWindow ? (isInFreeformWindow
                    ? R.dimen.voip_vt_video_small_view_width
                    : R.dimen.voip_vt_video_small_view_width_split_window)
                    : (DeviceUtils.IS_TABLET
                    ? R.dimen.voip_vt_video_small_view_width
                    : R.dimen.voip_vt_video_small_view_width_expand);
        }
        return R.dimen.voip_vt_video_small_view_width;

    }

    /**
     * Freeform windows get the small preview width; all other modes get the whole-preview width.
     */
    public static int getLocalPreviewVideoWidthId(Context context) {
        boolean isInFreeformWindow = UiUtils.isInFreeformWindowMode(context);
        Log.debug(TAG, "getLocalPreviewVideoWidthId isInFreeformWindow:" + isInFreeformWindow);
        return isInFreeformWindow ? R.dimen.voip_vt_video_small_view_width
                : R.dimen.voip_vt_video_small_view_width_whole_preview;
    }

    /**
     * Raw device-type values 9 and 2, both also in isDevicePrivate and isDeviceSupportMessage.
     */
    public static int getLocalDeviceType() {
        return DeviceUtils.IS_TABLET ? 9 : 2;
    }

    /**
     * The incoming variant is chosen only when the call is in raw state 4; null uses the plain
     * string.
     */
    public static int getStrangerResId(Call call) {
        if (call == null) {
            return R.string.number_mark_stranger;
        }
        return isIncomingCall(call) ? R.string.number_mark_stranger_in : R.string.number_mark_stranger;
    }

    /**
     * Priority: an unknown number shows the foreigner or stranger label; otherwise a classified
     * mark that is not a brand and not the user's own device shows its classify name, or the
     * mark's own name when that is empty; otherwise the given name. Missing arguments return the
     * name text or an empty string.
     */
    public static String getDisplayPrimaryName(
            Context context, Call call, CharSequence name) {
        if (context == null || call == null || name == null) {
            Log.error(TAG, "getDisplayPrimaryName params error");
            return name == null ? "" : name.toString();
        }
        NumberMarkInfo markInfo = call.getNumberMarkInfo();
        boolean isBrandNumber = NumberMarkUtil.isBrand(context, markInfo);
        if (isUnknownNumberCall(call)) {
            boolean isShowInternational = isInternationalToCn(call.getNumber());
            Log.info(TAG, "getDisplayPrimaryName isInternational:" + isShowInternational);
            return context.getString(isShowInternational ? getForeignerResId(call) : getStrangerResId(call));
        }

        if (NumberMarkUtil.isMarkInfoClassifyExists(markInfo)
                && !isBrandNumber && !isMyDevice(call)) {
            Log.info(TAG, "getDisplayPrimaryName isMarkInfoClassifyExists");
            // When both the classify name and the mark name are empty, the result is an empty
            // string rather than the given name.
            String markNumber = NumberMarkUtil.getNameByClassify(context, markInfo, isIncomingCall(call));
            String markName = "";
            if (!TextUtils.isEmpty(markInfo.getName())) {
                markName = markInfo.getName();
            }
            if (TextUtils.isEmpty(markNumber)) {
                return markName;
            }
            return markNumber;
        }
        Log.info(TAG, "getDisplayPrimaryName param name");
        return name.toString();
    }

    public static int getForeignerResId(Call call) {
        if (call == null) {
            return R.string.number_mark_foreigner;
        }
        return isIncomingCall(call) ? R.string.number_mark_foreigner_in : R.string.number_mark_foreigner;
    }

    /**
     * Only in the China area: numbers of at least 7 characters after the marks are removed, not
     * starting with a mainland, Hong Kong, Macau or Taiwan prefix, return true. "+14155550100"
     * gives true, "+85212345678" and "008612345678" give false, and "12345" is too short.
     */
    public static boolean isInternationalToCn(String number) {
        if (!CaasUtil.isChinaArea()) {
            Log.error(TAG, "isInternationCallToCn isChinaArea false");
            return false;
        }
        String remoteNumber = unformatPhoneNumer(number);
        if (TextUtils.isEmpty(remoteNumber) || remoteNumber.length() < UNKNOWN_NUMBER_LENGTH_MIN) {
            Log.error(TAG, "isInternationCallToCn remoteNumber length err");
            return false;
        }
        if (remoteNumber.startsWith(CN_ML_NUMBER_PREFIX) || remoteNumber.startsWith(CN_ML_ROAM_NUMBER_PREFIX)) {
            Log.error(TAG, "isInternationCallToCn CN-mainland prefix");
            return false;
        }
        boolean isHkPrefix = remoteNumber.startsWith(CN_HK_NUMBER_PREFIX)
                || remoteNumber.startsWith(CN_HK_ROAM_NUMBER_PREFIX);
        boolean isMacPrefix = remoteNumber.startsWith(CN_MAC_NUMBER_PREFIX)
                || remoteNumber.startsWith(CN_MAC_ROAM_NUMBER_PREFIX);
        boolean isTwPrefix = remoteNumber.startsWith(CN_TW_NUMBER_PREFIX)
                || remoteNumber.startsWith(CN_TW_ROAM_NUMBER_PREFIX);
        if (!isHkPrefix && !isMacPrefix && !isTwPrefix) {
            return true;
        }
        Log.error(TAG, "isInternationCallToCn isHKPrefix:" + isHkPrefix + ",isMACPrefix:" + isMacPrefix
                + ",isTWPrefix:" + isTwPrefix);
        return false;
    }

    /**
     * Null or empty gives an empty string; other input only loses leading U+202A and trailing
     * U+202C marks.
     */
    private static String unformatPhoneNumer(String number) {
        if (TextUtils.isEmpty(number)) {
            Log.error(TAG, "unformatPhoneNumer number isEmpty");
            return "";
        }
        return number.replaceAll(NUMBER_REGEX, "");
    }

    /**
     * Checks call is My Device.
     *
     * @param call the call
     * @return true if the call is from my device
     */
    public static boolean isMyDevice(Call call) {
        // A missing cache entry counts as not the user's own device.
        if (call == null) {
            return false;
        }
        ContactInfoCache.ContactCacheEntry entry = ContactInfoCache.getInstance().getInfo(call.getId());
        if (entry == null) {
            return false;
        }
        return entry.isMyDevice;
    }

    /**
     * Zero when the bar is hidden or when in landscape the bar sits at the side instead of the
     * bottom; otherwise the positive navigation_bar_height dimension.
     */
    public static int getValidNavBarHeight(Context context) {
        if (context == null || isHiddenNavBar(context)) {
            return 0;
        }
        if (AppUtils.isLandscape(context)
                && !DeviceUtils.isNavigationBarLandscapeBottom(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (resId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resId);
        }
        return navigationBarHeight;
    }

    /**
     * Real width minus the app's usable width gives the side bar's width; on notch devices in a
     * valid notch state the status bar height is removed first. For a real width of 2400, a status
     * bar of 80 and a usable width of 2200, the result is 120.
     */
    public static int getLandScapeNavigationBarWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int width = getLandSpaceDisplayRealWidth(activity);
        if (DeviceUtils.IS_EXIST_NOTCH && !FoldScreenUtil.isNotchInvalidState(activity)) {
            width = width - getStatusBarHeight(activity);
        }
        return width - getLandSpaceDisplayWidth(activity);
    }

    /**
     * getRealSize includes system decorations, unlike getSize below, and that difference is what
     * getLandScapeNavigationBarWidth measures.
     */
    private static int getLandSpaceDisplayRealWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getRealSize(point);
        int realWidth = point.x;
        return realWidth;
    }

    private static int getLandSpaceDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        int width = point.x;
        return width;
    }

    /**
     * Only landscape rotations produce a margin. The right side, when isLeft is false, gains the
     * navigation height for a side bar and the status bar height for a notch at ROTATION_270; the
     * left side gains the status bar height for a notch at ROTATION_90. An inactive or null
     * activity gives 0.
     */
    public static int getScreenHorizontalMargin(Activity activity, boolean isLeft) {
        int margin = 0;
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            LogUtils.error("activity is invalid.");
            return margin;
        }
        boolean isCurShowNavBar = !isHiddenNavBar(activity);
        boolean isNavBarBottom = DeviceUtils.isNavigationBarLandscapeBottom(activity);
        Log.info(TAG, "getMarginStartOrEnd: isCurShowNavBar "
                + isCurShowNavBar + " isNavBarBottom " + isNavBarBottom);
        int angle = getDisplayRotationAngle(activity);
        boolean isLandscape = angle == Surface.ROTATION_270 || angle == Surface.ROTATION_90;
        // A true notch-invalid state means the notch is ignored, so neither notch flag is set.
        boolean isNotchDisplay = FoldScreenUtil.isNotchInvalidState(activity);
        boolean isNotchDisplayRight = DeviceUtils.IS_EXIST_NOTCH && !isNotchDisplay
                && angle == Surface.ROTATION_270;
        boolean isNotchDisplayLeft = DeviceUtils.IS_EXIST_NOTCH && !isNotchDisplay
                && angle == Surface.ROTATION_90;
        int statusBarHeight = Math.abs(CallUtils.getStatusBarHeight(activity));
        Log.info(TAG, "getMarginStartOrEnd: isStart " + isLeft
                + " angle " + angle + " isLandscape " + isLandscape
                + " isNotchDisplayRight " + isNotchDisplayRight
                + " isNotchDisplayLeft " + isNotchDisplayLeft);
        if (isLandscape) {
            if (isCurShowNavBar && !isNavBarBottom && !isLeft) {
                margin += AppUtils.getNavigationHeight(activity, true);
            }
            if (isNotchDisplayRight && !isLeft) {
                margin += statusBarHeight;
            }
            if (isNotchDisplayLeft && isLeft) {
                margin += statusBarHeight;
            }
        }
        return margin;
    }

    /**
     * Under mirror link the context is bound to the car display so started activities appear
     * there; without such a display the original context is returned.
     */
    public static Context getStartContext(Context context) {
        if (context == null) {
            return null;
        }
        Context startContext = context;
        if (HiCarUtils.isMirrorLink()) {
            Display hiCarDisplay = HiCarUtils.getHiCarDisplay(context);
            if (hiCarDisplay != null) {
                startContext = context.createDisplayContext(hiCarDisplay);
            }
        }
        return startContext;
    }

    /**
     * Detected by substring search in the Configuration's string form; no structured field is
     * read.
     */
    public static boolean isInMagicWindow(Context context) {
        if (context == null) {
            return false;
        }
        final String configurationStr = context.getResources().getConfiguration().toString();
        return configurationStr.contains("hwMultiwindow-magic")
                || configurationStr.contains("hw-magic-windows");
    }

    /**
     * Only the exact string "true" counts; a missing setting gives false.
     */
    private static boolean isInPrivacyProjectionMode(Context context) {
        if (context == null) {
            return false;
        }
        String isPrivateProjectMode = Settings.Secure.getString(context.getContentResolver(),
                PRIVACY_PROJECTION_MODE);
        Log.debug(TAG, "is in privacy projection mode: " + isPrivateProjectMode);
        return TextUtils.equals("true", isPrivateProjectMode);
    }

    /**
     * A missing setting keeps its true default, so only an explicit 0 for either setup-complete or
     * provisioned puts the device in setup.
     */
    public static boolean isInSystemSetupWizard(Context context) {
        if (context == null) {
            return false;
        }
        boolean isUserSetupComplete = true;
        try {
            isUserSetupComplete = Settings.Secure.getInt(context.getContentResolver(),
                    SettingsApi.create().getUserSetupComplete()) != 0;
            Log.debug(TAG, "userSetupComplete = " + isUserSetupComplete);
        } catch (Settings.SettingNotFoundException e) {
            Log.warn(TAG, "Can't find user_setup_complete in Settings");
        }
        boolean isDeviceProvisioned = true;
        try {
            isDeviceProvisioned = Settings.Global.getInt(context.getContentResolver(), "device_provisioned") != 0;
            Log.debug(TAG, "deviceProvisioned = " + isDeviceProvisioned);
        } catch (Settings.SettingNotFoundException e) {
            Log.warn(TAG, "Can't find device_provisioned in Settings");
        }
        return !isUserSetupComplete || !isDeviceProvisioned;
    }

    /**
     * Both packages must be non-empty and their signatures must match exactly; any other result
     * from checkSignatures gives false.
     */
    public static boolean checkSignatures(Context context, String packageName1, String packageName2) {
        if ((context != null)
                && (packageName1 != null) && (!packageName1.isEmpty())
                && (packageName2 != null) && (!packageName2.isEmpty())
                && (context.getPackageManager().checkSignatures(packageName1, packageName2)
                == PackageManager.SIGNATURE_MATCH)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether apk has been installed in the system
     *
     * @param context     the context
     * @param packageName The package name of apk
     * @return true if has installed
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Relies on getPackageInfo throwing NameNotFoundException for absent packages.
        if ((context == null) || (packageName == null) || (packageName.isEmpty())) {
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.info(TAG, packageName + " app is not install");
            return false;
        }
    }

    /**
     * The number-mark package must be installed and signed like the contacts provider.
     */
    public static boolean isNumberMarkFeatureEnabled(Context context) {
        return isAppInstalled(context, DEFAULT_NUMBER_MARK_PACKAGE_NAME)
                && checkSignatures(context, DEFAULT_CONTACTS_PROVIDER_NAME, DEFAULT_NUMBER_MARK_PACKAGE_NAME);
    }
    /**
     * Default value when int metadata is missing.
     */
    private static final int DEFAULT_INT_METADATA = -1;

    /**
     * Get SIM Slot id by SubId.
     *
     * @param subId
     * @return
     */
    public static int getSlotIdBySubId(int subId) {
        SubscriptionManagerApi subscriptionManagerApi = SubscriptionManagerApi.create();
        return subscriptionManagerApi.getSlotIndex(subId);
    }

    /**
     * Return subId for phoneAccountHandle.
     *
     * @param phoneAccountHandle
     * @return subId for phoneAccountHandle.
     */
    public static int getSubscriptionIdForPhoneAccount(PhoneAccountHandle phoneAccountHandle) {
        return CallUtilsApi.create().getSubscriptionIdForPhoneAccount(InCallApp.getContext(), phoneAccountHandle);
    }

    /**
     * is support Redial dialog for caas call
     *
     * @param caasCallReason caas reason
     * @param call           Call in InCallUI.
     **/
    public static boolean isShowRedialDialogForCaas(String caasCallReason, Call call) {
        // Outgoing calls that never connected qualify when the redial counter is still 0, the
        // reason is in CAAS_REDIAL_REASON, and either the call supports messages or it is
        // phone-type device 1 or 2 with a SIM in service in either slot. Third-party type 0 calls
        // are excluded. Because && binds tighter than ||, the last clause reads message support or
        // (phone type and SIM).
        if (call == null) {
            Log.warn(TAG, "call is null or not caas call so return");
            return false;
        }
        if (call.isThirdPartyCallByType(0)) {
            return false;
        }
        boolean isOutgoingCall = call.isOutgoing() && call.getConnectTimeMillis() == 0;
        int voipDeviceType = call.getVoipDeviceType();
        boolean isPhoneSet = voipDeviceType == 1
                || voipDeviceType == 2;
        boolean isFirstClickRedial =
                InCallPresenter.getInstance().getCallCardTitleRedialTimes() == 0;
        boolean isShowCaasRedial = isShowCaasRedial(caasCallReason);
        boolean isSimCardAvailable = (TelephonyManagerUtils.isInService(SLOT_0)
                || TelephonyManagerUtils.isInService(SLOT_1));
        Log.debug(TAG, "isHandSet = " + isPhoneSet + "isShowCaasRedial = " + isShowCaasRedial
                + "isSimCardActive = " + isSimCardAvailable + "isFirstShow = " + isFirstClickRedial
                + "isOutgoingCall = " + isOutgoingCall);
        boolean isShowCaasRedialDialog = isFirstClickRedial && isShowCaasRedial && isOutgoingCall
                && (call.isSupportMessageFeature()
                || isPhoneSet && isSimCardAvailable);
        return isShowCaasRedialDialog;
    }

    /**
     * Threshold for float comparison.
     */
    private static final double THRESHOLD = 1e-06;

    /**
     * Number of trailing digits getNumber hashes when the caller is not a stored contact.
     */
    private static final int SUB_NUMBER_LENGTH = 3;

    public static boolean isRemoteCameraOn(Call call) {
        return call != null && call.isRemoteVideoEnable();
    }

    /**
     * Only multi-party calls are checked; a two-party call always gives false here.
     */
    public static boolean isMultiPartyShareOn() {
        boolean isMultiPartyCall = CallList.getInstance().isMultiPartyCaasVoip();
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
        boolean isScreenShareOn = isMultiPartyCall && multiPartyCall != null
                && multiPartyCall.isAnyCallPartyShareOn();
        Log.info(TAG, "isMultiPartyShareOn, isScreenShareOn:" + isScreenShareOn);
        return isScreenShareOn;
    }

    /**
     * Five of these eight reasons equal the public CAAS_ERROR_REASON constants; matching is exact.
     */
    private static final String[] CAAS_REDIAL_REASON = {
            "huawei.telephony.DISCONNECT_REASON_USER_OFFLINE",
            "huawei.telephony.DISCONNECT_REASON_RTC_USER_OFFLINE",
            "huawei.telephony.DISCONNECT_REASON_NO_ANSWER",
            "huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION",
            "huawei.telephony.DISCONNECT_REASON_PEER_HICALL_DISABLE",
            "huawei.telephony.DISCONNECT_REASON_CREATE_ROOM_EXCEPTION",
            "huawei.telephony.DISCONNECT_REASON_JOIN_ROOM_EXCEPTION",
            "huawei.telephony.DISCONNECT_REASON_NO_STREAM_EXCEPTION"
    };

    /**
     * is TabletOrUnfoldedState or not.
     *
     * @return true, TabletOrUnfoldedState.
     */
    public static boolean isTabletOrUnfoldedState() {
        // Tablets always qualify; foldables qualify only as single-display devices that are not
        // folded.
        return DeviceUtils.IS_TABLET
                || (FoldScreenUtil.isFoldScreenDevice()
                && !FoldScreenUtil.isDoubleDisplayFoldDevice() && !FoldScreenUtil.isFoldedState());
    }

    /**
     * Chooses one of three modes: a popup menu when any extra route exists outside mirror link, a
     * speaker toggle reflecting current speaker use, or a disabled button showing speaker-off.
     * Flags are set first and applied together by updateAudioButtonAllStatus.
     */
    public static void updateAudioButtons(
            Context context,
            boolean disableSupport,
            boolean isForFullScreenMode,
            ImageView audioButton,
            TextView audioTextView) {
        if (context == null) {
            return;
        }

        if (audioButton == null) {
            return;
        }

        AudioButtonHelper audioButtonHelper = new AudioButtonHelper(context, audioButton,
                isForFullScreenMode);

        // Check for icon type.
        boolean isPopUpMenuMode = !HiCarUtils.isMirrorLink()
                && (audioButtonHelper.isBluetoothSupported()
                || audioButtonHelper.isHasIcarryHfpBluetoothDevice()
                || audioButtonHelper.isModemRunning()
                || audioButtonHelper.isUsingHeadset());
        if (isPopUpMenuMode) {
            // popup menu mode
            Log.info(TAG, "updateAudioButtons - popup menu mode hfpDevice = " + audioButtonHelper.isHasIcarryHfpBluetoothDevice());
            audioButtonHelper.setAudioButtonEnabled(true);
            audioButtonHelper.setShowMoreIndicator(true);
            audioButtonHelper.updateAudioButtonIconVisibility();
        } else if (audioButtonHelper.isSpeakerSupported()) {
            // speaker toggle mode
            Log.info(TAG, "updateAudioButtons - speaker toggle mode");
            audioButtonHelper.setAudioButtonEnabled(true);
            boolean isOpenSpeaker = AudioModeProvider.isSpeakerInUse();
            audioButtonHelper.setShowSpeakerphoneOnIcon(isOpenSpeaker);
            audioButtonHelper.setShowSpeakerphoneOffIcon(!isOpenSpeaker);
        } else {
            // disabled...
            Log.info(TAG, "updateAudioButtons - disabled...");
            audioButtonHelper.setShowSpeakerphoneOffIcon(true);
        }

        if (!disableSupport) {
            Log.info(TAG, "updateAudioButtons - disableSupport");
            audioButtonHelper.enableSupported();
        }

        // Runs after the mode branches so that having no call always disables the button, whatever
        // the mode set.
        if (!CallList.getInstance().hasCall()) {
            audioButtonHelper.setAudioButtonEnabled(false);
        }

        Log.info(TAG, audioButtonHelper.toString());
        audioButtonHelper.updateAudioButtonAllStatus();

        if (audioTextView != null) {
            audioTextView.setText(audioButtonHelper.getAudioText());
        }

        // The DHF switch is refreshed only when the support check passes and the context is the
        // in-call activity itself.
        if (DhfUtil.isSupportDhf() && context instanceof InCallActivity) {
            ((InCallActivity) context).updateDhfSwitch();
        }
    }

    /**
     * Need To show voice tips.
     *
     * @return true,ok ,false,no
     */
    public static boolean shouldShowVoiceTips() {
        // Tips show only with a connected voice assistant, voice control on, a ringing call and no
        // active call, with the in-call activity in the foreground outside multi-window, and
        // neither VA blocking flag set.
        BaseInCallActivity baseInCallActivity = InCallPresenter.getInstance().getActivity();
        boolean isActivtyForeground = (baseInCallActivity != null) && baseInCallActivity.isForegroundActivity() && !baseInCallActivity.isInMultiWindowMode();
        CallList callList = CallList.getInstance();
        return sIsVassitantConnected
                && SettingsUtil.isIncomingVoiceControlOn()
                && (callList.hasRingCall())
                && !callList.hasActiveCall()
                && isActivtyForeground
                && !sIsBlockedDisturbForVA
                && !sIsCallWaitingForVA;
    }

    /**
     * Voice-assistant flags kept for the process and changed only by their setters;
     * shouldShowVoiceTips reads all three.
     */
    private static boolean sIsVassitantConnected = false;

    private static boolean sIsBlockedDisturbForVA = false;
    private static boolean sIsCallWaitingForVA = false;

    public static void setVassitantConnected(boolean isConnected) {
        sIsVassitantConnected = isConnected;
    }

    /**
     * Whether is blocked by disturb for VA.
     *
     * @return true if blocked
     */
    public static boolean isBlockedDisturbForVA() {
        return sIsBlockedDisturbForVA;
    }

    /**
     * Set whether is blocked by disturb for VA.
     *
     * @param isInDisturbed
     */
    public static void setIsBlockedDisturbForVA(boolean isInDisturbed) {
        sIsBlockedDisturbForVA = isInDisturbed;
    }

    /**
     * Whether is call waiting
     *
     * @return true,ok ,false,otherwise
     */
    public static boolean isCallWaitingForVA() {
        return sIsCallWaitingForVA;
    }

    /**
     * Set whether is in call waiting
     *
     * @param isCallWaiting
     */
    public static void setIsCallWaitingForVA(boolean isCallWaiting) {
        sIsCallWaitingForVA = isCallWaiting;
    }

    /**
     * Whether night mode is on.
     *
     * @return the boolean
     */
    public static  boolean isNightMode(Context context) {
        // Masks uiMode down to the night bits so other mode bits do not affect the result.
        if (context == null || context.getResources() == null
                || context.getResources().getConfiguration() == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return (mode == Configuration.UI_MODE_NIGHT_YES);
    }

    public static boolean isSupportNight()
    {
        return SupportCallFeature.getSupportFeatures().isSupportNight();
    }

    /**
     * Gets system alpha.
     *
     * @param context the context
     * @param attr    the attr
     * @return the system alpha
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static float getSystemAlpha(Context context, int attr) {
        // The attribute is resolved against the theme with references followed, so attr must point
        // at a float resource; Resources.getFloat exists from API 29, hence the target annotation.
        Context themedContext = new ContextThemeWrapper(context, Resource.Style.THEME_EMUI);
        TypedValue attribute = new TypedValue();
        themedContext.getTheme().resolveAttribute(attr, attribute, true);
        return themedContext.getResources().getFloat(attribute.resourceId);
    }

    /**
     * Gets system color.
     *
     * @param context the context
     * @param attr    the attr
     * @return the system color
     */
    public static int getSystemColor(Context context, int attr) {
        // The same theme lookup as getSystemAlpha, returning a color from the resolved resource.
        Context themedContext = new ContextThemeWrapper(context, Resource.Style.THEME_EMUI);
        TypedValue attribute = new TypedValue();
        themedContext.getTheme().resolveAttribute(attr, attribute, true);
        return themedContext.getColor(attribute.resourceId);
    }

    /**
     * Gets system dimension.
     *
     * @param context the context
     * @param attr    the attr
     * @return the system dimension
     */
    public static int getSystemDimensionPixelSize(Context context, int attr) {
        // Null context gives 0; the attribute must resolve to a dimension resource.
        if (context == null) {
            return 0;
        }
        Context themedContext = new ContextThemeWrapper(context, Resource.Style.THEME_EMUI);
        TypedValue attribute = new TypedValue();
        themedContext.getTheme().resolveAttribute(attr, attribute, true);
        return themedContext.getResources().getDimensionPixelSize(attribute.resourceId);
    }

    /**
     * Judge whether it is a SMART DEVICE.
     *
     * @param call
     * @return boolean
     */
    public static boolean isSmartDeviceCall(Call call) {
        // The same two type values getOtherDeviceName maps to camera and doorbell strings.
        return call != null
                && (call.getVoipDeviceType() == 10000
                || call.getVoipDeviceType() == 10001);
    }

    /**
     * Create a round bitmap from the drawable.
     *
     * @return the round bitmap
     */
    public static Bitmap createRoundedCornerBitmap(Drawable drawable) {
        // Bitmap drawables use their own bitmap, which is left alone. Vector drawables are
        // rasterized into a temporary bitmap that is recycled once the rounded copy exists. Letter
        // tiles are drawn square at 1080 by 1080 without rounding; any other drawable gives null.
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return createRoundedCornerBitmap(((BitmapDrawable) drawable).getBitmap());
        } else if (drawable instanceof VectorDrawable) {
            Bitmap bitmap = drawableToBitmap(drawable);
            Bitmap roundedBitmap = createRoundedCornerBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return roundedBitmap;
        } else if (drawable instanceof LetterTileDrawable) {
            Bitmap bitmap = Bitmap
                    .createBitmap(LETTER_TILE_DRAWABLE_WIDTH, LETTER_TILE_DRAWABLE_HEIGH,
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0,
                    LETTER_TILE_DRAWABLE_WIDTH, LETTER_TILE_DRAWABLE_HEIGH);
            drawable.draw(canvas);
            return bitmap;
        } else {
            Log.warn(TAG, "bitmap is null.");
            return null;
        }
    }

    /**
     * Crops to a square of the shorter side and keeps only pixels inside an inscribed circle. A
     * 300 by 200 source gives a 200 by 200 output with a circle of radius 100 at (100, 100),
     * filled from the source's top-left 200 by 200 area. A null or recycled source gives null.
     */
    private static Bitmap createRoundedCornerBitmap(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        int imgLength = Math.min(icon.getWidth(), icon.getHeight());
        Bitmap output = Bitmap.createBitmap(imgLength, imgLength, Bitmap.Config.ARGB_8888);
        if (output == null) {
            return output;
        }

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The canvas is cleared first and the opaque circle drawn before SRC_IN is set, so the
        // bitmap drawn next survives only where the circle is.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(imgLength / RADIUS_SIZE,
                imgLength / RADIUS_SIZE, imgLength / RADIUS_SIZE, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, imgLength, imgLength);
        canvas.drawBitmap(icon, rect, rect, paint);
        return output;
    }

    /**
     * Draw bluetooth model icon, it depends on bluetooth model of bluetooth device.
     *
     * @param device bluetooth device.
     * @return return id of bluetooth model icon.
     */
    public static int drawBluetoothModel(BluetoothDevice device) {
        // Looks up a drawable named "ic_device_" plus the model in the androidhwext package, so
        // model "abc" searches for ic_device_abc. Empty or unknown models, a missing context or
        // resources, or a lookup miss all fall back to the generic bluetooth icon.
        String bluetoothModel = null;
        if (device != null) {
            bluetoothModel = AudioDeviceManagerApi.create().getBluetoothModel(device);
        }
        if (TextUtils.isEmpty(bluetoothModel) || bluetoothModel.equals(UNKNOWN)) {
            Log.error(TAG, "drawBluetoothModel: bluetoothModel is unknown or null.");
            return R.drawable.ic_meetime_switch_audio_route_bluetooth;
        }
        Context context = InCallApp.getContext();
        if (context == null) {
            Log.error(TAG, "drawBluetoothModel: InCallApp.getContext() is null.");
            return R.drawable.ic_meetime_switch_audio_route_bluetooth;
        }

        Resources resource = context.getResources();
        if (resource == null) {
            Log.error(TAG, "drawBluetoothModel: Get resources is null.");
            return R.drawable.ic_meetime_switch_audio_route_bluetooth;
        }

        int resId = resource.getIdentifier(PREFIX_BLUETOOTH_NAME + bluetoothModel, "drawable",
                "androidhwext");
        Log.info(TAG, "drawBluetoothModel bluetoothModel: " + bluetoothModel + "; resId: " + resId);
        return resId > 0 ? resId : R.drawable.ic_meetime_switch_audio_route_bluetooth;
    }

    private static final String PREFIX_BLUETOOTH_NAME = "ic_device_";

    /**
     * Bitmap drawable to bitmap.
     *
     * @param drawable the drawable
     * @return the bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Non-bitmap drawables are drawn at their intrinsic size, so they need a positive
        // intrinsic width and height for createBitmap to succeed.
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Get real phone name.
     *
     * @param context
     * @param call
     * @return phoneName
     */
    public static CharSequence getPhoneName(Context context, Call call,
                                            CharSequence info) {
        // Starts from the display name, wraps it for left-to-right display, and for the user's own
        // device or any non-private type applies the device label. A hidden-number decision from
        // CaasUtils replaces everything with the third-party display name.
        if (context == null || call == null) {
            Log.error(TAG, "getPhoneName context or call is null");
            return info;
        }
        ContactInfoCache.ContactCacheEntry cacheEntry = ContactInfoCache.getInstance()
                .getInfo(call.getId());
        boolean isMyDevice = false;
        if (cacheEntry != null) {
            isMyDevice = cacheEntry.isMyDevice;
            Log.info(TAG, "getPhoneName cacheEntry not null, isMyDevice:" + isMyDevice);
        }

        CharSequence phoneName = CaasUtils.forceLeftToRight(getDisplayPrimaryName(context,
                call, info));
        int callType = call.getVoipDeviceType();
        boolean isPrivateDevice = isDevicePrivate(callType);
        Log.info(TAG, "getPhoneName isMyDevice:" + isMyDevice
                + ",isPrivateDevice:" + isPrivateDevice + ",callType:" + callType);
        // For own devices the label replaces the name; for others the label is a format string
        // into which the name is inserted. Private types from other people keep the name.
        if (isMyDevice || !isPrivateDevice) {
            String deviceTypeName = getDeviceName(context, isMyDevice, callType);
            if (deviceTypeName != null) {
                Log.info(TAG, "getPhoneName deviceName is not null");
                phoneName = isMyDevice
                        ? deviceTypeName : String.format(Locale.ENGLISH, deviceTypeName, phoneName);
            }
        }

        boolean isUnknownContact = isUnknownContact(cacheEntry);
        if (CaasUtils.shouldHidePhoneNumber(call, isMyDevice, isUnknownContact)) {
            Log.info(TAG, "getPhoneName shouldHidePhoneNumber, getThirdPartyDisplayName");
            phoneName = call.getThirdPartyDisplayName();
        }

        return phoneName;
    }

    /**
     * Get device name.
     *
     * @param context
     * @param isMyDevice
     * @param callType
     * @return deviceName
     */
    public static String getDeviceName(Context context, boolean isMyDevice, int callType) {
        // Types 1, 2 and 12 are named only when they are the user's own device, and otherwise give
        // null; the other listed types always get a label. Unlisted types go to
        // getOtherDeviceName. context must be non-null for the listed cases.
        String deviceName = null;
        switch (callType) {
            case 1:
            case 2:
                deviceName = isMyDevice ? context.getResources().getString(R.string.hicall_device_my_phone) : null;
                break;
            case 12:
                deviceName = isMyDevice ? context.getResources().getString(R.string.hicall_device_my_watch) : null;
                break;
            case 4:
                deviceName = context.getResources().getString(isMyDevice ? R.string.hicall_device_my_speaker : R.string.hicall_device_type_speaker);
                break;
            case 5:
                deviceName = context.getResources().getString(isMyDevice ? R.string.hicall_device_my_child_watch : R.string.hicall_device_type_child_watch);
                break;
            case 9:
                deviceName = context.getResources().getString(isMyDevice ? R.string.hicall_device_my_pad : R.string.hicall_device_type_pad);
                break;
            case 16:
                deviceName = context.getResources().getString(isMyDevice ? R.string.hicall_device_my_pc : R.string.hicall_device_type_pc);
                break;
            default:
                deviceName = getOtherDeviceName(context, isMyDevice, callType);
                break;
        }
        return deviceName;
    }

    /**
     * Get other device name.
     *
     * @param context
     * @param isMyDevice
     * @param callType
     * @return deviceName
     */
    private static String getOtherDeviceName(Context context, boolean isMyDevice, int callType) {
        // Unlisted types give null after logging; a null context gives an empty string.
        if (context == null) {
            return "";
        }
        String otherDeviceName = null;
        switch (callType) {
            case 7:
                otherDeviceName = context.getResources().getString(isMyDevice
                        ? R.string.hicall_device_my_tv :
                        R.string.hicall_device_type_tv);
                break;
            case 18:
                otherDeviceName = context.getResources().getString(isMyDevice
                        ? R.string.hicall_device_my_huawei_robot :
                        R.string.hicall_device_type_huawei_robot);
                break;
            case 10000:
                otherDeviceName = context.getResources().getString(isMyDevice
                        ? R.string.hicall_device_my_smart_camera :
                        R.string.hicall_device_type_smart_camera);
                break;
            case 10001:
                otherDeviceName = context.getResources().getString(isMyDevice
                        ? R.string.hicall_device_my_smart_doorbell :
                        R.string.hicall_device_type_smart_doorbell);
                break;
            default:
                Log.error(TAG, "getDeviceName default branch");
                break;
        }
        return otherDeviceName;
    }

    /**
     * Either asks the video provider for camera capabilities, or releases the camera and forgets
     * the camera id stored for this video call. A call without a VideoCall does nothing.
     */
    public static void openCameraForVideoCall(Call call, boolean shouldRequestCameraCapabilities) {
        Log.info(TAG, "openCamera: isCameraRequired=" +
                shouldRequestCameraCapabilities);
        if (call == null) {
            return;
        }
        final InCallService.VideoCall videoCall = call.getVideoCall();
        if (videoCall == null) {
            Log.warn(TAG, "VideoCall is null.");
            return;
        }
        if (shouldRequestCameraCapabilities) {
            videoCall.requestCameraCapabilities();
        } else {
            videoCall.setCamera(null);
            InCallCameraManager.getInstance().removeCameraIdForVideoCall(videoCall);
        }
    }

    /**
     * Whether to show share dialog when switch screen or other mate.
     *
     * @return true if needed, else false.
     */
    public static boolean isShareScreenOrOtherCall() {
        // True when a sharing tip is shown, sharing is active, the transfer fragment is up, the
        // first call is disconnected, or an incoming call conflicts with an active one.
        Call call = CallList.getInstance().getFirstCall();
        boolean isDisconnectedOrConflicting =
                (call != null && call.isDisconnect()) || isIncomingConflicting();
        return ShareScreenManager.getInstance().getIsSharingTipShowing() ||
                ShareScreenManager.getInstance().isEnterShareState() ||
                HiCallDeviceTransferredUtil.isTransferFragmentShowing() ||
                isDisconnectedOrConflicting;
    }

    /**
     * Does nothing when getMessageChatIntent returns null, that is, for a null number or contact
     * bean.
     */
    public static void startMessageChatActivity(Context context, String number, ToMessageContactBean contacts) {
        if (context == null) {
            return;
        }
        Intent intent = getMessageChatIntent(number, contacts);
        if (intent == null) {
            return;
        }
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * Uses request code 1025, distinct from the 1024 that handleResultFromAddMemberActivity
     * expects.
     */
    public static void startMessageChatActivity(Fragment fragment, String number, ToMessageContactBean contacts) {
        if (fragment == null) {
            return;
        }
        Intent intent = getMessageChatIntent(number, contacts);
        if (intent == null) {
            return;
        }
        ActivityHelper.startActivityForResult(fragment, intent, 1025);
    }

    /**
     * Targets the chat activity by explicit component and passes the number and the bean's ids,
     * name and thread id as extras; both arguments must be non-null.
     */
    public static Intent getMessageChatIntent(String number, ToMessageContactBean contacts) {
        if (number == null || contacts == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MEETIME_PACKAGE_NAME, MESSAGE_CHAT_ACTIVITY_NAME));
        intent.putExtra(INTENT_PHONE_NUMBER, number);
        intent.putExtra(INTENT_RECIPIENT_NAME, contacts.getContactName());
        intent.putExtra(INTENT_CONTACT_ID, contacts.getContactId());
        intent.putExtra(INTENT_ACCOUNT_ID, contacts.getContactAccountId());
        intent.putExtra(INTENT_RECIPIENT_ID, contacts.getRecipientId());
        intent.putExtra(THREAD_ID, contacts.getThreadId());

        return intent;
    }

    /**
     * Return whether it is support for message or not.
     *
     * @param supportFeatrue Support features.
     * @return true if the remote account is support. else false.
     */
    public static boolean isSupportMeeTimeMessage(long supportFeatrue) {
        // 6 (binary 110) & 2 is 2, so true; 5 (binary 101) & 2 is 0, so false.
        return (supportFeatrue & SUPPORT_MESSAGE_SERVICE_NUM) == SUPPORT_MESSAGE_SERVICE_NUM;
    }

    /**
     * Whether the device type supports message or not.
     *
     * @param callType The device type of the call.
     * @return true if supported, otherwise false.
     */
    public static boolean isDeviceSupportMessage(int callType) {
        // Raw device types allowed to message: the private set from isDevicePrivate without 12.
        return callType == 2
                || callType == 1
                || callType == 9
                || callType == 16;
    }

    /**
     * All seven conditions must hold: local and remote multi-call support, remote info ready, and
     * no remote transfer, remote projection, same-vibration device or virtual camera. A projection
     * state other than 0 counts as projecting.
     */
    public static boolean isSupportSwitchToMultiCall(Call call) {
        boolean isSupport = false;
        if (call == null) {
            Log.error(TAG, "isSupportSwitchToMultiCall: call is null");
            return isSupport;
        }
        // local support multi call - local switch
        boolean localSupportMultiCall = AppConfig.getInstance().isSupportMultiPartyCallFeature();
        // remote support multi call - remote switch
        boolean remoteSupportMultiCall = call.isRemoteSupportMultiCall();
        boolean remoteInfoReady = call.isRemoteInfoReady();
        // current call is not a remote transfer call
        boolean isRemoteTransfer = call.isRemoteTransfer();
        // current call is not a remote projection call
        boolean isRemoteProjecting = call.getRemoteProjectionState() != 0;
        // current call is not a remote vibration call
        boolean isRemoteSameVibrationDevice = call.isRemoteMySameVibrationDevice();
        // is not using virtual camera
        boolean isUsingVirtualCamera = HiCallDeviceTransferredUtil.isUsingVirtualCamera();
        if (localSupportMultiCall
                && remoteSupportMultiCall
                && !isRemoteSameVibrationDevice
                && remoteInfoReady
                && !isRemoteTransfer
                && !isRemoteProjecting
                && !isUsingVirtualCamera) {
            isSupport = true;
        }
        Log.info(TAG, "isSupportSwitchToMultiCall:" + isSupport);
        return isSupport;
    }

    /**
     * Handles only request code 1024, the one startAddNewMemberActivity uses. resultCode is not
     * consulted, so any result with extras proceeds. Screen sharing ends before the switch to a
     * multi-party call.
     */
    public static void handleResultFromAddMemberActivity(Call call, int requestCode, int resultCode, Intent data) {
        if (requestCode != 1024) {
            Log.debug(TAG, "handleResultFromAddMemberActivity: requestCode is not matched");
            return;
        }

        if (data == null) {
            Log.error(TAG, "handleResultFromAddMemberActivity: data is null");
            return;
        }

        boolean isSupport = isSupportSwitchToMultiCall(call);
        if (!isSupport) {
            Log.debug(TAG, "handleResultFromAddMemberActivity: not support switch to multi call");
            return;
        }

        Bundle extras = data.getExtras();
        if (extras != null) {
            ShareScreenManager.getInstance().exitShare(false);
            MultiPartyCallServiceClient.getInstance().switchToMultiCall(extras);
        }
    }

    /**
     * Sends the own party first and the remote party second, both validated, together with the own
     * party's account id; an invalid party or null intent stops without starting anything.
     */
    public static void startAddNewMemberActivity(Fragment fragment, Call call) {
        if (fragment == null || call == null) {
            Log.error(TAG, "startAddNewMemberActivity: fragment or call is null");
            return;
        }
        // [0] is self
        final CallParty myOwnCall = call.getMyOwnCall();
        // [1] is other side
        final CallParty remoteCallParty = call.getRemoteCallParty();
        if (!CallPartyUtils.isCallPartyValid(myOwnCall) || !CallPartyUtils.isCallPartyValid(remoteCallParty)) {
            Log.error(TAG, "startAddNewMemberActivity: call party is not valid");
            return;
        }
        List<CallParty> callPartyList = new ArrayList<>();
        callPartyList.add(myOwnCall);
        callPartyList.add(remoteCallParty);
        Log.info(TAG, "startAddNewMemberActivity: callPartyList: " + callPartyList);
        Intent intent = CallPartyUtils.generateAddPartyIntent(fragment.getContext(), callPartyList,
                myOwnCall.getCallPartyInfo().getCallMemberAccountId());
        if (intent == null) {
            Log.error(TAG, "startAddNewMemberActivity: intent is null.");
            return;
        }

        ActivityHelper.startActivityForResult(fragment, intent, 1024);
    }

    /**
     * Record on the first call whether the speaker was turned off by the user.
     *
     * @param type the selected audio route
     */
    public static void closeSpeakerByUser(int type) {
        // Any route other than speaker marks the first call as speaker-off by user; choosing
        // speaker clears the mark.
        Call call = CallList.getInstance().getFirstCall();
        if (call != null) {
            call.setSpeakerOffByUser(type != CallAudioState.ROUTE_SPEAKER);
        }
    }

    /**
     * route audio to the speaker.
     */
    public static void openSpeaker() {
        // Wired headsets and active bluetooth devices take priority, so the route is left alone
        // when either is in use.
        if (AudioModeProvider.isWiredHeadsetInUse()) {
            Log.info(TAG, "Wired headset connected, not routing audio to speaker");
            return;
        }
        if (AudioModeProvider.getInstance().hasActiveBtDevice()) {
            Log.info(TAG, "Bluetooth connected, not routing audio to speaker");
            return;
        }
        Log.info(TAG, "openSpeaker");
        TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
    }

    /**
     * route audio to the WIRED_OR_EARPIECE.
     */
    public static void closeSpeaker() {
        // The same headset and bluetooth guards as openSpeaker, then the earpiece-or-wired route.
        if (AudioModeProvider.isWiredHeadsetInUse()) {
            Log.info(TAG, "Wired headset connected, not routing audio to WIRED_OR_EARPIECE");
            return;
        }
        if (AudioModeProvider.getInstance().hasActiveBtDevice()) {
            Log.info(TAG, "Bluetooth connected, not routing audio to WIRED_OR_EARPIECE");
            return;
        }
        Log.info(TAG, "closeSpeaker");
        TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
    }

    /**
     * A null incoming call fails isVideoCall first, so the later call.isThirdPartyCallByType is
     * never reached with null.
     */
    public static boolean shouldShowVoipVoiceAnswer() {
        InCallActivity inCallActivity = InCallPresenter
                .getInstance().getInCallActivity();
        Call call = CallList.getInstance().getIncomingCall();
        // The incoming call is a video call, incall activity is not null, media effect fragment is not visible,
        // the call is not reception only and not a third party share screen call.
        return isVideoCall(call) && inCallActivity != null
                && !inCallActivity.isMediaEffectFragmentVisible()
                && !isOnlySupportedReception(call)
                && !call.isThirdPartyCallByType(1);
    }

    /**
     * Needs the in-call activity without the media effect fragment, a TV-capable answer device,
     * and no ongoing system call.
     */
    public static boolean shouldShowVoipAnswerByTvView() {
        InCallActivity inCallActivity = InCallPresenter
                .getInstance().getInCallActivity();
        boolean inSystemCall = TelecomManagerUtil.isSystemCallOnGoing();
        return inCallActivity != null && !inCallActivity.isMediaEffectFragmentVisible()
                && hasOtherAnswerDevice()
                && !inSystemCall;
    }

    /**
     * Whether there is another device (a TV) that can answer the incoming call.
     *
     * @return true if such a device exists, else false.
     */
    public static boolean hasOtherAnswerDevice() {
        // Requires exactly one live call outside mirror link. The incoming call must not be
        // audio-only, multi-party or receive-only, and a discovered device of type 7 that is not a
        // DMSDP device must exist.
        if (HiCarUtils.isMirrorLink()) {
            return false;
        }
        // Only one call is ringing.
        if (CallList.getInstance().getLiveCallCount() != 1) {
            return false;
        }
        Call call = CallList.getInstance().getIncomingCall();
        // A null incoming call passes these three tests, since each returns false for null.
        if (!isAudioCall(call)
                && !isMultiPartyCaasVoip(call)
                && !isOnlySupportedReception(call)) {
            if (HiCallDeviceDiscoveredPresenter.getInstance().isDeviceEmpty()) {
                return false;
            }
            // There is device and contain one TV device at least.
            for (DeviceItem item : HiCallDeviceDiscoveredPresenter
                    .getInstance().getDeviceItemList()) {
                if (!item.isDmsdpDevice()
                        && (item.getDeviceType() == 7)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the feature flag plus an outgoing, audio-only, two-party call that is not a
     * share-screen call, outside mirror link.
     */
    public static boolean shouldLoadVideoRingtone(Call call) {
        if (!AppConfig.getInstance().isSupportVideoRingtone()) {
            return false;
        }
        return !isMultiPartyCaasVoip(call)
                && !isThirdPartyShareScreenCall(call)
                && !HiCarUtils.isMirrorLink()
                && isOutGoingCall(call)
                && isAudioCall(call);
    }

    /**
     * Null calls are never multi-party.
     */
    public static boolean isMultiPartyCaasVoip(Call call) {
        if (call == null) {
            return false;
        }

        return call.isMultiPartyCaasVoip();
    }

    /**
     * A group call is a multi-party call carrying a non-empty group id.
     */
    public static boolean isGroupMultiPartyVoip(Call call) {
        return isMultiPartyCaasVoip(call) && !TextUtils.isEmpty(call.getGroupId());
    }

    /**
     * Whether to show dialog or toast about state.
     *
     * @param call  Current call.
     * @param state state value.
     * @return return result.
     */
    public static int showDialogOrToastForVoip(Call call, int state) {
        // Returns VOIP_DIALOG_CONTINUE_ANSWER only for raw state 3, a call whose video was not
        // answered by the user, dialog type 2 or 3, and no Wi-Fi connection; every other case
        // returns the invalid value.
        if (call == null
                || call.isVideoAnsweredByUser()
                || state != 3) {
            Log.error(TAG, "showDialogOrToastForVoip err, return VOIP_DIALOG_OR_TOAST_INVALID");
            return VoipDialogOrToast.VOIP_DIALOG_OR_TOAST_INVALID;
        }
        int type = call.getVoipDialogType();
        Log.info(TAG, "showDialogOrToastForVoip dialogType:" + type);
        if (type == 2 || type == 3) {
            if (!isWifiConnected()) {
                Log.info(TAG, "showDialogOrToastForVoip VOIP_DIALOG_CONTINUE_ANSWER");
                return VoipDialogOrToast.VOIP_DIALOG_CONTINUE_ANSWER;
            }
        }
        Log.info(TAG, "showDialogOrToastForVoip VOIP_DIALOG_OR_TOAST_INVALID");
        return VoipDialogOrToast.VOIP_DIALOG_OR_TOAST_INVALID;
    }

    private static boolean isWifiConnected() {
        ConnectivityManager connMgr = InCallApp.getContext().getSystemService(ConnectivityManager.class);
        return isWifiConnected(connMgr);
    }

    /**
     * Needs an active network that is connected and of Wi-Fi type; a missing manager or network
     * gives false.
     */
    private static boolean isWifiConnected(ConnectivityManager connMgr) {
        if (connMgr == null) {
            return false;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Only records the requested state in sIsShowRing, on devices with an EMUI level, no landscape
     * support and a curved side display; a repeated request to show while already showing is
     * ignored.
     */
    public static void showRingAnimation(boolean isShowRing) {
        if (!isHwPhone()) {
            Log.debug(TAG, "showRingAnimation, not hw phone.");
            return;
        }
        if (!DeviceUtils.IS_SUPPORT_LANDSCAPE && DeviceUtils.IS_CURVED_SIDE_DISP) {
            if (isShowRing && sIsShowRing) {
                return;
            }
            Log.debug(TAG, "showRingAnimation = " + isShowRing);
            sIsShowRing = isShowRing;
        }
    }

    /**
     * Last ring-animation state stored by showRingAnimation.
     */
    private static boolean sIsShowRing = false;

    /**
     * Needs a call with a number, an EMUI level, the owner user, no capsule mode and the call-log
     * read permission. The call must be incoming, unknown, once connected and now disconnected,
     * unmarked with number display allowed, without a call log and not the user's own device.
     */
    public static boolean canShowCallEndOptionDialog(Context context, Call call, boolean isDisconnected) {
        if (context == null || call == null || TextUtils.isEmpty(call.getNumber())) {
            Log.info(TAG, "canShowCallEndOptionDialog, context or call is null!");
            return false;
        }
        if (!CallUtils.isHwPhone()
                || ActivityManagerApi.create().getCurrentUser() != UserHandleConstant.USER_OWNER
                || CallUtils.isShowCapsuleMode(context)) {
            Log.debug(TAG, "canShowCallEndOptionDialog: isHwPhone = " + isHwPhone());
            return false;
        }
        if (context.checkSelfPermission("android.permission.READ_CALL_LOG")
                != PackageManager.PERMISSION_GRANTED) {
            Log.debug(TAG, "canShowCallEndOptionDialog: not have permission READ_CALL_LOG");
            return false;
        }

        ContactInfoCache.ContactCacheEntry cacheEntry = ContactInfoCache.getInstance().getInfo(call.getId());
        boolean hasCallLog = false;
        boolean isMyDevice = false;
        if (cacheEntry != null) {
            hasCallLog = cacheEntry.hasCallLog;
            isMyDevice = cacheEntry.isMyDevice;
        }
        boolean isIncoming = call.isIncoming();
        boolean isMarked = !TextUtils.isEmpty(NumberMarkUtil.getMarkLabel(context, call.getNumberMarkInfo(),
                isIncomingCall(call)));
        boolean hasActived = call.getConnectTimeMillis() > 0;
        boolean isDisconnect = isDisconnected || call.isDisconnect();
        Log.debug(TAG, "isIncoming = " + isIncoming + ", isMarked = " + isMarked
                + ", hasActived = " + hasActived + ", isDisconnect = " + isDisconnect
                + ", hasCallLog = " + hasCallLog + "isMyDevice = " + isMyDevice);
        boolean canShowCallEndOptionsDialog = isIncoming && isUnknownContact(call)
                && hasActived && isDisconnect;
        boolean isUnMark = !isMarked && !NumberMarkUtil.getIsPhoneNumberShowDisabled();
        boolean isResult = canShowCallEndOptionsDialog && isUnMark && !hasCallLog && !isMyDevice;
        Log.debug(TAG, "canShowCallEndOptionsDialog = " + isResult);
        return isResult;
    }

    /**
     * Checks the banner setting of one notification channel id.
     */
    public static boolean canShowIncomingNotification() {
        Context context = InCallApp.getContext();
        if (context == null) {
            return false;
        }
        return !NotificationChannelManager.isClosedBannerNotificationById(context, "phone_incoming_call");
    }

    /**
     * For a lone incoming call, true when its channel is silent, bannerless or hidden on the lock
     * screen and the dialog has been shown fewer than three times according to the
     * device-protected preference.
     */
    public static boolean needShowNotificationDialog() {
        Context context = InCallApp.getContext();
        if (context == null) {
            return false;
        }
        Call call = CallList.getInstance().getFirstCall();
        if (!isIncomingConflicting() && call != null && call.isIncoming()) {
            boolean isBannerClosed = NotificationChannelManager.isClosedBannerNotificationById(context,
                    "phone_incoming_call");
            boolean isSilentOpened = NotificationChannelManager.isOpenSilentNotificationById(context,
                    "phone_incoming_call");
            boolean isLockClosed = NotificationChannelManager.isClosedLockNotificationById(context,
                    "phone_incoming_call");
            boolean isNotificationLimited = isSilentOpened || isBannerClosed || isLockClosed;
            int displayDialogCount = PreferenceManager.getDefaultSharedPreferences(InCallApp.getContext()
                    .createDeviceProtectedStorageContext()).getInt(DISPLAY_DIALOG_NOTIFICATION, 0);
            if (isNotificationLimited && displayDialogCount < MAX_COUNT_OF_DISPLAY_DIALOG_COUNT) {
                Log.info(TAG, "displayDialogCount = " + displayDialogCount);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports only while the call list is outgoing or pending outgoing; time points other than
     * PHONE_INCALLUI_LAUNCH_EXCLUDE and PHONE_INCALLUI_LAUNCH_END are ignored.
     */
    public static void reportPointForInCallUILaunch(int timePoint) {
        InCallPresenter.InCallState inCallState = InCallPresenter.getInstance()
                .getPotentialStateFromCallList(CallList.getInstance());
        if (inCallState == InCallPresenter.InCallState.OUTGOING
                || inCallState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            if (timePoint == PHONE_INCALLUI_LAUNCH_EXCLUDE) {
                PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_LAUNCH_EXCLUDE",
                        "JLID_PHONE_INCALLUI_LAUNCH_EXCLUDE");
            } else if (timePoint == PHONE_INCALLUI_LAUNCH_END) {
                PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_LAUNCH_END",
                        "JLID_PHONE_INCALLUI_LAUNCH_END");
            }
        }
    }

    /**
     * is HwPhone
     *
     * @return boolean
     */
    public static boolean isHwPhone() {
        // A property missing at class load reads as 0, which makes this false for the rest of the
        // process.
        return HW_EMUI_SDK_INT != 0;
    }

    /**
     * Whether the device's sensor hub reports motions (the property must be exactly "true").
     */
    public static boolean isSupportSensorHubSwitch() {
        return TextUtils.equals(SystemPropertiesApi.create().get("ro.config.hw_sensorhub", "false"), "true");
    }

    public static boolean isEmergencyNumber(Context context, CallerInfo info, int subId) {
        // info must be non-null; its phoneNumber is passed on with the subscription id.
        return CallUtilsApi.create().isEmergencyNumber(context, info.phoneNumber, subId);
    }

    /**
     * Exact string match against the registered numbers, so formatting differences prevent a
     * match.
     */
    public static boolean isLocalNumber(String number) {
        List<String> contactList = RegisterModeUtils.getContactNumberList(InCallApp.getContext());
        return contactList.contains(number);
    }

    /**
     * enum VoipDialogOrToast : dialog or toast to show.
     */
    private static class VoipDialogOrToast {
        /**
         * VOIP_DIALOG_OR_TOAST_INVALID.
         */
        static final int VOIP_DIALOG_OR_TOAST_INVALID = -1;

        /**
         * VOIP_DIALOG_CONTINUE_ANSWER.
         */
        static final int VOIP_DIALOG_CONTINUE_ANSWER = 5;
    }

    /**
     * Only STATE_ON counts; doze and off states give false.
     */
    public static boolean isScreenOn() {
        DisplayManager displayManager =
                InCallApp.getContext().getSystemService(DisplayManager.class);
        Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        return display != null && (display.getState() == Display.STATE_ON);
    }

    public static boolean isCaasVideoCall(Call call) {
        return call != null && isVideoCall(call.getVideoState());
    }

    public static boolean isMultiPartyCaasVideoCall(Call call) {
        boolean isMultiPartyCaasVideo = false;
        MultiPartyCall multiPartyCall =
                MultiPartyCallManager.getInstance().findMultiPartyCallByUiCall(call);
        if (multiPartyCall != null) {
            isMultiPartyCaasVideo = multiPartyCall.isAnyCallPartyVideoOn();
        }
        return isMultiPartyCaasVideo;
    }

    /**
     * Exact match on the literal "+86110" with no normalization, combined with a video state.
     */
    public static boolean isCaasVideoEmergencyNumber(Call call) {
        boolean isCaasVideoEmergencyNumber = false;
        if (call == null) {
            return isCaasVideoEmergencyNumber;
        }

        boolean isVT110 = "+86110".equals(call.getNumber());
        boolean isVideoCall = CallUtils.isVideoCall(call);
        isCaasVideoEmergencyNumber = isVT110 && isVideoCall;
        return isCaasVideoEmergencyNumber;
    }

    /**
     * Whether the active call is a CaaS VoIP call.
     */
    public static boolean isActiveCaasVoip() {
        // Classifies by the active call's number through CallUtil.
        Call call = CallList.getInstance().getActiveCall();
        return call != null && CallUtil.isCaasVoip(call.getNumber());
    }

    public static boolean isActiveCaasVideoCall() {
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            return false;
        }

        return isCaasVideoCall(call);
    }

    /**
     * Null context gives null, so callers must check before show(); a missing resource id throws
     * Resources.NotFoundException.
     */
    public static Toast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        if (context == null) {
            return null;
        }
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Wraps the context in the toast theme before building the toast; the toast is returned
     * unshown.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (context == null) {
            return null;
        }

        context = new ContextThemeWrapper(context, Resource.Style.THEME_EMUI_TOAST);
        return Toast.makeText(context, text, duration);
    }

    /**
     * Unlike makeText, shows the toast immediately with the short duration.
     */
    public static void showToastForVT(Context context, String str) {
        if (context == null) {
            return;
        }

        context = new ContextThemeWrapper(context, Resource.Style.THEME_EMUI_TOAST);

        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Only a stored value of 1 enables swipe push; a missing setting reads as 0.
     */
    public static boolean isSupportSwipePush(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), KEY_MOTION_ITEM_PUSH_GESTURE_SWITCH, 0) == 1;
    }

    /**
     * True only for an active non-video call in the INCALL state with video supported, where this
     * side invited the change (value 1) and the session modification state is none of 2, 4, 5 or
     * 6.
     */
    public static boolean isVoiceToVideo() {
        InCallPresenter.InCallState inCallState =
                InCallPresenter.getInstance().getPotentialStateFromCallList(CallList.getInstance());

        final Call call = CallList.getInstance().getActiveCall();
        if (isVTSupported()
                && inCallState == InCallPresenter.InCallState.INCALL
                && call != null
                && !CallUtils.isVideoCall(call)
                && call.isCallChangeInviteSide() == 1
                && call.getSessionModificationState() != 4
                && call.getSessionModificationState() != 5
                && call.getSessionModificationState() != 2
                && call.getSessionModificationState() != 6) {
            return true;
        } else {
            return false;
        }
    }
}
