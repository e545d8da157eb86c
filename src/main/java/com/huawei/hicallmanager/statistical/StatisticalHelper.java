/*
 * Static helpers that send analytics events to HaHelper.onEvent and log each one. An event is a
 * string id plus an ordered string map of parameters. The report methods build that map and pass
 * it to onEvent, which falls back to an empty map when there are no parameters. bdReport sends
 * per-call details: outgoing calls report at once, while incoming calls finish their report on a
 * ThreadExecutor task after checking roaming. The class holds no mutable state, and nothing needs
 * to be called in any set order.
 */
package com.huawei.hicallmanager.statistical;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Used to send statistical data.
 *
 */
public class StatisticalHelper {
    public static final String CALL_BUTTON = "call_btn";
    public static final String TIP_BUTTON = "tip_btn";

    /**
     * Parameter key under which reportRotationByClickButton stores what caused the rotation.
     */
    public static final String ROTATE_BY = "rotate_by";

    private static final String TAG = "StatisticalHelper";
    // key for call transfer
    public static final String EVENT_CONFIRM_CALL_TRANSFER = "1541";
    public static final String EVENT_CANCEL_CALL_TRANSFER = "1540";

    // key for nearby share
    public static final String EVENT_START_DEVICE_FIND = "1539";

    // key for the invitation to share screen
    public static final String EVENT_INVITE_SHARE_SCREEN = "9100";
    public static final String EVENT_CANCEL_INVITE_SHARE_SCREEN = "9101";
    public static final String EVENT_RESPONSE_TO_INVITE_SHARE_SCREEN = "9102";

    public static final String EVENT_ON_CLICK_PRIVACY_SHARE_BUTTON = "9103";
    public static final String EVENT_FOLDABLE_STATE_HALF_FOLDED = "9301";

    // key for onRemoteRejectShare
    public static final String EVENT_ON_REMOTE_REJECT_SHARE = "9554";
    public static final String TYPE_TAKE_OFF_EAR = "1";
    public static final String TYPE_PROXIMITY_SCREEN_OFF = "0";
    public static final String STATUE_ON = "1";
    public static final String STATUE_OFF = "0";

    public static final String HICALL_VIDEO_THERMAL_CONTROL = "8021";
    public static final String MEETIME_CALL_RECORD_GUIDE = "8020";

    /**
     * Sends the id with a new empty map instead of null, so HaHelper always receives a map. The
     * log line holds only the id.
     */
    public static void onEvent(String key) {
        HaHelper.onEvent(key, new LinkedHashMap<String, String>());

        Log.info(TAG, String.format(Locale.ROOT, "report eventId(%s)", key));
    }

    /**
     * A null or empty map goes to the single-argument overload, so the event is still sent with an
     * empty map. Otherwise the map is sent as given, and all of its keys and values are written to
     * the info log.
     */
    public static void onEvent(String key, LinkedHashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            onEvent(key);
        } else {
            HaHelper.onEvent(key, map);
            Log.info(TAG, String.format(Locale.ROOT, "report eventId(%s) %s", key, map));
        }
    }

    /**
     * Every member is static, so no instance is ever needed.
     */
    private StatisticalHelper() {
    }

    /**
     * For record incoming and outgoing call information for profiling
     *
     * @param call call info
     */
    public static void bdReport(Call call, Context context) {
        // A null call is logged and dropped, so no event is sent for it.
        if (call == null) {
            Log.info(TAG, "bdReport: invalid call.");
            return;
        }

        LinkedHashMap<String, String> params;

        if (call.isIncoming()) {
            // The roaming check below needs a Context. An incoming call with a null context is
            // dropped without a log line, while outgoing calls never use the context.
            if (context == null) {
                return;
            }

            // Counts as marked only when mark info exists and its classify text is non-empty; a
            // non-null mark with empty classify counts as unmarked.
            boolean hasMarked = call.getNumberMarkInfo() != null && !TextUtils.isEmpty(
                    call.getNumberMarkInfo().classify);
            boolean contactExists = false;
            // The contact cache is read only for unmarked calls. A marked call therefore always
            // reports contactExists = false, whether or not a contact exists.
            if (!hasMarked) {
                ContactInfoCache.ContactCacheEntry entry =
                        ContactInfoCache.getInstance().getInfo(call.getId());
                // A missing cache entry for this call id counts as no contact.
                contactExists = entry == null ? false : entry.contactExists;
            }

            // The first part of the summary is built on the calling thread. It is finished inside
            // the executor task, which is the only code that touches the builder after this method
            // returns.
            StringBuilder sb = new StringBuilder();
            sb.append("hasMarked = ").append(hasMarked).append(", contactExists = ").append(
                    contactExists).append(", roam = ");

            // The roaming state is resolved off the caller's thread
            ThreadExecutor.getInstance().execute(() -> {
                String roamStr;
                if (!TelephonyManagerUtils.isRoaming(context)) {
                    roamStr = "Not Roaming";
                } else {
                    TelephonyManager tm = context.getSystemService(TelephonyManager.class);
                    // A missing TelephonyManager gives an empty operator, which leads to the
                    // "Unknown" branch.
                    String simOperator = tm != null ? tm.getNetworkOperator() : "";

                    if (TextUtils.isEmpty(simOperator)) {
                        roamStr = "Unknown";
                    } else if (simOperator.startsWith("460")) {
                        roamStr = "Domestic Roaming";
                    } else {
                        roamStr = "International Roaming";
                    }
                }

                LinkedHashMap<String, String> paramsTemp = new LinkedHashMap<>();
                sb.append(roamStr);
                // The whole summary goes under one "roam" key. For example, an unmarked call from
                // a known contact while not roaming sends "hasMarked = false, contactExists =
                // true, roam = Not Roaming".
                paramsTemp.put("roam", sb.toString());
                onEvent(HWVOIP_INCOMING_INFO, paramsTemp);
            });
        } else {
            // Only the length of the outgoing number is reported, never its digits. A null number
            // gives -1, so it can be told apart from an empty number, which gives 0.
            int numberLength = call.getNumber() != null ? call.getNumber().length() : -1;
            params = new LinkedHashMap<>();
            params.put("numberLength", String.valueOf(numberLength));
            onEvent(HWVOIP_OUTGOING_INFO, params);
        }
    }

    /**
     * Parameter keys shared by the screen-share reports below. Each holds an int turned into its
     * decimal string.
     */
    public static final String SHARE_OPTION = "shareOption";
    public static final String SHARE_REJECT_REASON = "shareRejectReason";

    /**
     * Reports the option chosen from the privacy share button as a decimal string, for example 2
     * becomes "2".
     */
    public static void reportClickPrivacyShareButton(int shareOption) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(SHARE_OPTION, String.valueOf(shareOption));
        StatisticalHelper.onEvent(EVENT_ON_CLICK_PRIVACY_SHARE_BUTTON, map);
    }

    /**
     * Uses the same SHARE_OPTION key as the privacy button report but sends it under the
     * response-to-invitation event id.
     */
    public static void reportResponseToInviteShareScreen(int shareOption) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(SHARE_OPTION, String.valueOf(shareOption));
        StatisticalHelper.onEvent(EVENT_RESPONSE_TO_INVITE_SHARE_SCREEN, map);
    }

    /**
     * Report current mobile phone screen rotation state
     *
     * @param rotateBy what triggered the rotation
     */
    public static void reportRotationByClickButton(String rotateBy) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(ROTATE_BY, rotateBy);
        // The id is written as a literal here. It has the same value as
        // HWVOIP_PHONE_ROTATION_BUTTON.
        StatisticalHelper.onEvent("8037", params);
    }

    /**
     * Sends the reason the remote side gave for rejecting a share, as a decimal string under
     * SHARE_REJECT_REASON.
     */
    public static void reportShareRejectReason(int reason) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(SHARE_REJECT_REASON, String.valueOf(reason));
        StatisticalHelper.onEvent(EVENT_ON_REMOTE_REJECT_SHARE, map);
    }

    // A 8082 event is reported when the video ring tone play state changes
    public static void reportVideoRingtonePlayCTRL(boolean isPlay) {
        // The boolean is sent as the text "true" or "false".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("isPlay", String.valueOf(isPlay));
        onEvent("8082", params);
    }

    // A 8083 event is reported when the video ring tone full screen state changes
    public static void reportVideoRingtoneFullScreen(boolean isFullScreen) {
        // The boolean is sent as the text "true" or "false", the same way as the play state.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("isFullScreen", String.valueOf(isFullScreen));
        onEvent("8083", params);
    }

    // event for call
    public static final String HWVOIP_VOICE_CALL_END = "8000";
    /**
     * Event ids for the call screen. Only these strings are defined here, so each id's meaning
     * comes from the code that passes it to onEvent.
     */
    public static final String HWVOIP_VOICE_CALL_MUTE = "8002";
    public static final String HWVOIP_VOICE_CALL_SPEAKER = "8003";
    public static final String HWVOIP_VIDEO_CALL_END = "8001";
    public static final String HWVOIP_VIDEO_CALL_MUTE = "8004";
    public static final String HWVOIP_VIDEO_CALL_SPEAKER = "8005";
    public static final String HWVOIP_VIDEO_CALL_MORE_BUTTON = "8006";
    public static final String HWVOIP_VIDEO_CALL_SWITCH_CAMERA = "8007";
    public static final String HWVOIP_VIDEO_CALL_ENHANCE = "8008";
    public static final String HWVOIP_VIDEO_CALL_RESIZE = "8009";
    public static final String HWVOIP_VIDEO_CALL_SWITCH_VOICE = "8010";
    public static final String HWVOIP_VIDEO_CALL_SWITCH_WINDOW = "8011";
    public static final String HWVOIP_VIDEO_CALL_SWITCH_TO_BACKGROUND = "8012";
    public static final String HWVOIP_SWITCH_DEVICE = "8013";
    public static final String HWVOIP_REPLAY = "8014";
    public static final String HWVOIP_SCREEN_SHARE = "8015";
    public static final String HWVOIP_SCREEN_SHARE_SKETCH = "8016";
    public static final String HWVOIP_SMART_CAMERA = "8017";
    public static final String HWVOIP_CAMERA_ZOOM = "8018";
    public static final String HWVOIP_CAMERA_ZOOM_DURATION = "8019";
    public static final String HWVOIP_SPEAKER_COUNT = "8050";

    public static final String HWVOIP_SHOW_REDIAL_DIALOG_COUNT = "8040";
    public static final String HWVOIP_CONTINUE_REDIAL_REDIAL = "8044";

    public static final String HWVOIP_PHONE_ROTATION_BUTTON = "8037";
    public static final String HWVOIP_PHONE_RECALL_CANCEL = "8038";

    // bd for intercept
    public static final String HWVOIP_INCOMING_CALL_INTERCEPT_OPEN = "8041";
    public static final String HWVOIP_INCOMING_CALL_INTERCEPT_CANCEL = "8042";

    // events for dhf
    public static final String HWVOIP_DHF_STATE_ON = "8045";
    public static final String HWVOIP_DHF_STATE_OFF = "8046";
    /**
     * Sent by bdReport for outgoing calls, with a numberLength parameter.
     */
    public static final String HWVOIP_OUTGOING_INFO = "8047";
    /**
     * Sent by bdReport for incoming calls, with the roam summary parameter, from the executor
     * task.
     */
    public static final String HWVOIP_INCOMING_INFO = "8048";
    public static final String HWVOIP_DHF_NOT_REMIND_AGAIN = "8049";

    // events for volte
    public static final String HWVOIP_VT_SWITCH_CAMERA = "8023";
    public static final String HWVOIP_VT_MUTE_COUNT = "8024";
    public static final String HWVOIP_HANG_UP_ONGOING_CALL_ON_NOTIFY = "8033";
    public static final String HWVOIP_ACTION_SPEAKER_ON_NOTIFY = "8035";
    public static final String HWVOIP_ACTION_MUTE_ON_NOTIFY = "8036";
    public static final String HWVOIP_MULTI_INCOMING_CALL = "8025";

    // swipe to answer
    public static final String HWVOIP_SWIPE_CALL_ANSWER = "8022";

    // HiGameassistant
    public static final String HWVOIP_HANG_UP_ONGOING_CALL_ON_NOTIFY_GAME_ON = "8032";
    public static final String HWVOIP_ACTION_SPEAKER_ON_NOTIFY_GAME_ON = "8034";
    public static final String HWVOIP_INCOMING_NOTIFY_HEAD_UP_VIEW_VIDEO_ANSWER_GAME_ON = "8026";
    public static final String HWVOIP_INCOMING_NOTIFY_HEAD_UP_VIEW_VOICE_ANSWER_GAME_ON = "8028";
    public static final String HWVOIP_INCOMING_NOTIFY_HEAD_UP_VIEW_DECLINE_GAME_ON = "8030";

    public static final String HWVOIP_INCOMING_NOTIFY_HEAD_UP_VIEW_VIDEO_ANSWER = "8027";
    public static final String HWVOIP_INCOMING_NOTIFY_HEAD_UP_VIEW_VOICE_ANSWER = "8029";
    public static final String HWVOIP_INCOMING_NOTIFY_HEAD_UP_VIEW_DECLINE = "8031";

    public static final String HWVOIP_COVER_ANSWER_CALL = "8061";
    public static final String HWVOIP_COVER_DECLINE_CALL = "8062";

    public static final String HWVOIP_PHONE_INCOMING_VIDEO_CALL = "8056";
    public static final String HWVOIP_PHONE_INCOMING_VIDEO_CALL_VIDEO_CALL = "8057";
    public static final String HWVOIP_PHONE_INCOMING_VIDEO_CALL_VOICE_CALL = "8058";

    public static final String HWVOIP_PHONE_CALLING_VIDEO_CHANGE_TO_VOICE = "8059";
    public static final String HWVOIP_PHONE_CLICK_RETURN_KEY = "8060";

    // end call view
    public static final String HWVOIP_PHONE_END_PAGE_SAVE_THE_NUMBER = "8053";
    public static final String HWVOIP_PHONE_END_PAGE_ADD_TO_BLACK_LIST = "8054";
    public static final String HWVOIP_PHONE_END_PAGE_MARK = "8055";

    public static final String HWVOIP_PHONE_MOTION_TYPE = "8064";

    // incoming interface
    public static final String HWVOIP_PHONE_INCOMING_CALL_END_CALL = "8063";
    // -----------audio emoji-----------

    // Click the sound button on the input box
    public static final String HWVOIP_PHONE_CLICK_AUDIO_EMOJI_BUTTON = "9058";
    // Sending Audio Messages
    public static final String HWVOIP_PHONE_SEND_AUDIO_EMOJI = "9059";
}
