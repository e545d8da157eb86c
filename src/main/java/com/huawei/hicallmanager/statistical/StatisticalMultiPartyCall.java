/*
 * Builds key/value payloads for multi-party call statistics and passes each one to
 * StatisticalHelper.onEvent under a fixed event ID. Most report methods read live state from
 * CallList, MultiPartyCallManager or CallPartyUtils at the moment they are called, then label the
 * payload with callType taken from the current layout. The call-lifecycle reports (incoming,
 * answer, reject, hang-up) first check that the relevant call passes
 * CallUtils.isMultiPartyCaasVoip, and they start from the participant counts in getCommonData. The
 * only mutable state is sInitProcess, a beauty-level snapshot that initProcess must take before
 * reportBeautifyLevel can compare against it.
 */
package com.huawei.hicallmanager.statistical;

import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;

import java.util.LinkedHashMap;

public class StatisticalMultiPartyCall {
    private static final String ADD_NEW_MEMBER_CLICKED = "8118";
    public static final String BACK_PRESSED = "backPressed";
    private static final String BEAUTY_LEVEL = "beautyLevel";
    private static final String BEFORE_BEAUTY = "BEFORE_BEAUTY";
    private static final String BOTTOM_SHEET_EXPANDED = "8109";
    private static final String BOTTOM_SHEET_HIDDEN = "8111";
    private static final String CALL_TYPE = "callType";
    public static final String CLICK_BUTTON = "clickButton";
    private static final String CLICK_MEMBER_REDIAL_CALL = "8117";
    private static final String CURRENT_CALL_IS_VIDEO_CALL = "videoCall";
    private static final String CURRENT_CALL_IS_VOICE_CALL = "voiceCall";
    private static final int DEFAULT_BEAUTY_LEVEL = 0;
    private static final String DEVICE_TYPE = "DeviceType";
    public static final String DOUBLE_CLICK = "doubleClick";
    private static final String DRAW_ON_CLOSE = "off";
    private static final String DRAW_ON_OPEN = "on";
    private static final String DRAW_ON_SWITCH_STATE = "drawOnSwitchState";
    private static final String EFFECT_BEAUTIFY_BUTTON_CLICKED = "8129";
    private static final String EFFECT_BEAUTY_LEVEL = "8130";
    private static final String ENHANCE_AUTOMATICALLY = "automatically";
    private static final String ENHANCE_MANUALLY = "manually";
    private static final String ENLARGE_MEMBER = "8112";
    private static final String ENLARGE_MODE = "enlargeMode";
    private static final String HWVOIP_MULTIPARTY_INCOMING_CALL_MOVE_BACKGROUND = "8107";
    private static final String HWVOIP_MULTIPARTY_INCOMING_CALL_TURN_ON_OR_OFF_CAMERA = "8108";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL = "8100";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL_AUDIO_ANSWER = "8102";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL_END_CALL = "8103";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL_VIDEO_ANSWER = "8101";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VOICE_CALL = "8104";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VOICE_CALL_ANSWER = "8105";
    private static final String HWVOIP_MULTIPARTY_INCOMING_VOICE_CALL_END_CALL = "8106";
    private static final String HWVOIP_MULTIPARTY_REJECT_VIDEO_CALL = "8141";
    private static final String HWVOIP_MULTIPARTY_REJECT_VOICE_CALL = "8142";
    private static final String IS_LOCK_MEMBERS = "is_lock_members";
    private static final String IS_SHARE_SCREEN = "is_share_screen";
    private static final String LOCAL_CAMERA_OFF = "Off";
    private static final String LOCAL_CAMERA_ON = "On";
    private static final String LOCAL_CAMERA_STATUS = "LocalCameraStatus";
    private static final String LOCK_SCREEN = "LockScreen";
    private static final String MEDIA_EFFECT_PREFS_NAME = "MediaEffectPrefsFile";
    private static final String MEMBER_LOCK = "8114";
    private static final String MEMBER_UNLOCK = "8115";
    private static final String MULTICALLPARTY_ACTIVE_MEMBERS_COUNT = "CallPartyActiveMembersCount";
    private static final String MULTICALLPARTY_ACTIVE_VIDEO_MEMBERS_COUNT = "CallPartyActiveVideoMembersCount";
    private static final String MULTICALLPARTY_ACTIVE_VOICE_MEMBERS_COUNT = "CallPartyActiveVoiceMembersCount";
    private static final String MULTICALLPARTY_ALL_PARTICIPANTS = "CallPartyAllParticipants";
    private static final String MULTICALLPARTY_CALL_DURATION = "callDuration";
    private static final String MULTI_PARTY_CALL_GROUP_CHAT_CLICK = "8150";
    private static final String MULTI_PARTY_CALL_TURN_ON_DIM_LIGHT_ENHANCEMENT = "8132";
    private static final String NIGHT_ENHANCE_TIPS = "8131";
    private static final String NIGHT_ENHANCE_TYPE = "nightEnhanceType";
    private static final String NOT_FULL_SCREEN = "NotFullScreen";
    private static final String NOT_LOCK_SCREEN = "NotLockScreen";
    private static final String SCREEN_SHARING_CLICKED = "8121";
    private static final String SCREEN_SHARING_DRAW_ON = "8124";
    private static final String SCREEN_SHARING_DRAW_ON_CLICKED = "8123";
    private static final String SCREEN_SHARING_START_OR_CANCEL = "8122";
    private static final String SCREEN_TYPE = "ScreenType";
    private static final String SHARE_OPTION = "shareOption";
    private static final String SHRINK_MEMBER = "8113";
    private static final String SHRINK_MODE = "shrinkMode";
    private static final String STOP_SCREEN_SHARING = "8126";
    /**
     * Beauty level read from preferences when initProcess last ran; it stays 0 until then, so
     * reportBeautifyLevel compares against 0 if initProcess was never called.
     */
    private static int sInitProcess;

    private StatisticalMultiPartyCall() {
    }

    /**
     * Returns a new map holding the device type and four participant counts only when the call
     * passes isMultiPartyCaasVoip; for any other call the map comes back empty. Each call gets its
     * own map, so callers may add or overwrite keys freely.
     */
    private static LinkedHashMap<String, String> getCommonData(Call call) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            linkedHashMap.put(DEVICE_TYPE, String.valueOf(call.getVoipDeviceType()));
            linkedHashMap.put(MULTICALLPARTY_ACTIVE_MEMBERS_COUNT, String.valueOf(CallPartyUtils.getActiveParticipantsNum()));
            linkedHashMap.put(MULTICALLPARTY_ALL_PARTICIPANTS, String.valueOf(MultiPartyCallManager.getInstance().getConnectedParticipantsNum()));
            linkedHashMap.put(MULTICALLPARTY_ACTIVE_VIDEO_MEMBERS_COUNT, String.valueOf(CallPartyUtils.getCallPartyActiveVideoMembersCount()));
            linkedHashMap.put(MULTICALLPARTY_ACTIVE_VOICE_MEMBERS_COUNT, String.valueOf(CallPartyUtils.getCallPartyActiveVoiceMembersCount()));
        }
        return linkedHashMap;
    }

    /**
     * Reads the int stored under BEFORE_BEAUTY in the MediaEffectPrefsFile preferences of
     * device-protected storage, which Android makes readable before the user unlocks; a missing
     * key yields 0. Mode 0 is Context.MODE_PRIVATE.
     */
    private static int getProcess() {
        return InCallApp.getContext().createDeviceProtectedStorageContext().getSharedPreferences(MEDIA_EFFECT_PREFS_NAME, 0).getInt(BEFORE_BEAUTY, 0);
    }

    /**
     * Snapshots the current beauty level so that a later reportBeautifyLevel reports only a level
     * that differs from this point.
     */
    public static void initProcess() {
        sInitProcess = getProcess();
    }

    /**
     * Only the call returned by CallList.getActiveCall is checked, unlike reportGroupChatClick,
     * which looks at the outgoing-or-active call.
     */
    private static boolean isMultipartyCall() {
        return CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getActiveCall());
    }

    /**
     * Sent without any call check; callType comes from whether MultiPartyCallManager is currently
     * showing the video layout, not from the call's own media type.
     */
    public static void reportAddNewMember() {
        boolean isCurrentVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (isCurrentVideoLayout) {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VIDEO_CALL);
        } else {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VOICE_CALL);
        }
        StatisticalHelper.onEvent(ADD_NEW_MEMBER_CLICKED, linkedHashMap);
    }

    /**
     * Reports an answer only if the incoming call is a multi-party call; any other incoming call
     * produces no event. Video calls split into audio-answer or video-answer events by
     * isAudioAnswer, which is ignored for voice calls.
     */
    public static void reportAnswerInComingCall(boolean isAudioAnswer, boolean isFullScreen) {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        if (CallUtils.isMultiPartyCaasVoip(incomingCall)) {
            LinkedHashMap<String, String> commonData = getCommonData(incomingCall);
            // Overwrites the count getCommonData already set, adding one for the local user who is
            // joining; e.g. 3 active participants are reported as "4". LinkedHashMap keeps the
            // key's original position when its value is replaced.
            commonData.put(MULTICALLPARTY_ACTIVE_MEMBERS_COUNT, String.valueOf(CallPartyUtils.getActiveParticipantsNum() + 1));
            // Unlocked requires both a screen that is on and a keyguard that is not locked; a lit
            // but locked screen counts as locked.
            boolean isScreenUnlocked = SystemUtils.isScreenOn(InCallApp.getContext()) && !SystemUtils.isKeyguardLocked(InCallApp.getContext());
            // ScreenType resolves as follows: not full screen gives NotFullScreen regardless of
            // lock state, while full screen gives NotLockScreen when unlocked and LockScreen
            // otherwise.
            if (isFullScreen) {
                if (isScreenUnlocked) {
                    commonData.put(SCREEN_TYPE, NOT_LOCK_SCREEN);
                } else {
                    commonData.put(SCREEN_TYPE, LOCK_SCREEN);
                }
            } else {
                commonData.put(SCREEN_TYPE, NOT_FULL_SCREEN);
            }
            if (CallUtils.isVideoCall(incomingCall)) {
                if (isAudioAnswer) {
                    StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL_AUDIO_ANSWER, commonData);
                } else {
                    StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL_VIDEO_ANSWER, commonData);
                }
            } else {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VOICE_CALL_ANSWER, commonData);
            }
        }
    }

    /**
     * Sends the beauty level only when it differs from the snapshot taken by initProcess; e.g. a
     * snapshot of 0 with a stored 5 sends beautyLevel "5", while 5 and 5 sends nothing. The
     * snapshot is not updated here, so calling again with the same changed level reports it again.
     */
    public static void reportBeautifyLevel() {
        int process = getProcess();
        if (sInitProcess != process) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put(BEAUTY_LEVEL, String.valueOf(process));
            StatisticalHelper.onEvent(EFFECT_BEAUTY_LEVEL, linkedHashMap);
        }
    }

    /**
     * Same payload shape as reportAddNewMember, differing only in the event ID.
     */
    public static void reportBottomPanelExpanded() {
        boolean isCurrentVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (isCurrentVideoLayout) {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VIDEO_CALL);
        } else {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VOICE_CALL);
        }
        StatisticalHelper.onEvent(BOTTOM_SHEET_EXPANDED, linkedHashMap);
    }

    /**
     * Mirrors reportBottomPanelExpanded with the hidden-panel event ID.
     */
    public static void reportBottomPanelHide() {
        boolean isCurrentVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (isCurrentVideoLayout) {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VIDEO_CALL);
        } else {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VOICE_CALL);
        }
        StatisticalHelper.onEvent(BOTTOM_SHEET_HIDDEN, linkedHashMap);
    }

    public static void reportCameraOnOrOff() {
        boolean isCurrentVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
        // Reads the local party's video flag only when CallPartyUtils.isCallPartyValid accepts the
        // own call; otherwise video is treated as off.
        boolean isVideoOn = CallPartyUtils.isCallPartyValid(MultiPartyCallManager.getInstance().getMyOwnCall()) ? MultiPartyCallManager.getInstance().getMyOwnCall().getCallPartyInfo().isVideoOn() : false;
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (isCurrentVideoLayout) {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VIDEO_CALL);
        } else {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VOICE_CALL);
        }
        // The status written is the inverse of the current video flag: video currently off records
        // On, and video currently on records Off.
        if (!isVideoOn) {
            linkedHashMap.put(LOCAL_CAMERA_STATUS, LOCAL_CAMERA_ON);
        } else {
            linkedHashMap.put(LOCAL_CAMERA_STATUS, LOCAL_CAMERA_OFF);
        }
        StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_CALL_TURN_ON_OR_OFF_CAMERA, linkedHashMap);
    }

    /**
     * Sent with no payload, and only while the active call passes the multi-party check.
     */
    public static void reportDrawOn() {
        if (isMultipartyCall()) {
            StatisticalHelper.onEvent(SCREEN_SHARING_DRAW_ON);
        }
    }

    /**
     * Maps the switch position to on or off under drawOnSwitchState; nothing is sent outside an
     * active multi-party call.
     */
    public static void reportDrawOnOrOff(boolean isDrawOn) {
        if (isMultipartyCall()) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            if (isDrawOn) {
                linkedHashMap.put(DRAW_ON_SWITCH_STATE, DRAW_ON_OPEN);
            } else {
                linkedHashMap.put(DRAW_ON_SWITCH_STATE, DRAW_ON_CLOSE);
            }
            StatisticalHelper.onEvent(SCREEN_SHARING_DRAW_ON_CLICKED, linkedHashMap);
        }
    }

    /**
     * The mode string is stored unchanged, so the caller decides its values; a null mode goes into
     * the map as a null value.
     */
    public static void reportEnlargeMember(String enlargeMode) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(ENLARGE_MODE, enlargeMode);
        StatisticalHelper.onEvent(ENLARGE_MEMBER, linkedHashMap);
    }

    /**
     * Fires only when the outgoing-or-active call passes isGroupMultiPartyVoip, which is a
     * different check from the one used by the screen-share and draw reports.
     */
    public static void reportGroupChatClick() {
        if (CallUtils.isGroupMultiPartyVoip(CallList.getInstance().getOutgoingOrActive())) {
            StatisticalHelper.onEvent(MULTI_PARTY_CALL_GROUP_CHAT_CLICK);
        }
    }

    /**
     * Uses CallList.getFirstCall rather than the active call. Which end-call event fires depends
     * on the current layout, not on the call's own video flag.
     */
    public static void reportHangUp() {
        Call firstCall = CallList.getInstance().getFirstCall();
        if (CallUtils.isMultiPartyCaasVoip(firstCall)) {
            LinkedHashMap<String, String> commonData = getCommonData(firstCall);
            // Duration is converted from milliseconds to whole seconds by integer division; e.g.
            // 65999 ms becomes "65".
            commonData.put(MULTICALLPARTY_CALL_DURATION, String.valueOf(firstCall.getDurationMillis() / 1000L));
            // As in reportAnswerInComingCall, one is added to the active count for the local user,
            // replacing the value from getCommonData.
            commonData.put(MULTICALLPARTY_ACTIVE_MEMBERS_COUNT, String.valueOf(CallPartyUtils.getActiveParticipantsNum() + 1));
            if (MultiPartyCallManager.getInstance().isCurrentVideoLayout()) {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL_END_CALL, commonData);
            } else {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VOICE_CALL_END_CALL, commonData);
            }
        }
    }

    /**
     * Unlike the answer and reject reports, the call is passed in rather than fetched from
     * CallList, and the active count is not adjusted.
     */
    public static void reportInComingCall(Call call) {
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            LinkedHashMap<String, String> commonData = getCommonData(call);
            if (CallUtils.isVideoCall(call)) {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VIDEO_CALL, commonData);
            } else {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_VOICE_CALL, commonData);
            }
        }
    }

    /**
     * Adds share, lock and call-type fields only when MultiPartyCallManager has a current
     * MultiPartyCall.
     */
    public static void reportInComingCallMoveBackground() {
        boolean isCurrentVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
        if (multiPartyCall != null) {
            boolean isAnyCallPartyLocked = multiPartyCall.isAnyCallPartyLocked();
            boolean isAnyCallPartyShareOn = multiPartyCall.isAnyCallPartyShareOn();
            Boolean falseValue = Boolean.FALSE;
            // Boolean.toString yields the strings "true" or "false".
            linkedHashMap.put(IS_SHARE_SCREEN, (isAnyCallPartyShareOn ? Boolean.TRUE : falseValue).toString());
            linkedHashMap.put(IS_LOCK_MEMBERS, (isAnyCallPartyLocked ? Boolean.TRUE : falseValue).toString());
            if (isCurrentVideoLayout) {
                linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VIDEO_CALL);
            } else {
                linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VOICE_CALL);
            }
        }
        // Sent even when no MultiPartyCall exists; in that case the payload is an empty map with
        // no callType.
        StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_INCOMING_CALL_MOVE_BACKGROUND, linkedHashMap);
    }

    /**
     * Lock and unlock events carry no payload and no call check.
     */
    public static void reportMemberLock() {
        StatisticalHelper.onEvent(MEMBER_LOCK);
    }

    /**
     * Same callType-only payload as the other layout-labelled reports.
     */
    public static void reportMemberRedialCall() {
        boolean isCurrentVideoLayout = MultiPartyCallManager.getInstance().isCurrentVideoLayout();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (isCurrentVideoLayout) {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VIDEO_CALL);
        } else {
            linkedHashMap.put(CALL_TYPE, CURRENT_CALL_IS_VOICE_CALL);
        }
        StatisticalHelper.onEvent(CLICK_MEMBER_REDIAL_CALL, linkedHashMap);
    }

    public static void reportMemberUnlock() {
        StatisticalHelper.onEvent(MEMBER_UNLOCK);
    }

    /**
     * isAutomatic selects automatically or manually as the nightEnhanceType value.
     */
    public static void reportNightEnhance(boolean isAutomatic) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (isAutomatic) {
            linkedHashMap.put(NIGHT_ENHANCE_TYPE, ENHANCE_AUTOMATICALLY);
        } else {
            linkedHashMap.put(NIGHT_ENHANCE_TYPE, ENHANCE_MANUALLY);
        }
        StatisticalHelper.onEvent(MULTI_PARTY_CALL_TURN_ON_DIM_LIGHT_ENHANCEMENT, linkedHashMap);
    }

    public static void reportNightEnhanceTips() {
        StatisticalHelper.onEvent(NIGHT_ENHANCE_TIPS);
    }

    /**
     * Uses the same incoming-call check as reportAnswerInComingCall but leaves the getCommonData
     * active count unadjusted, and splits video from voice by the call's own video flag.
     */
    public static void reportRejectCall() {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        if (CallUtils.isMultiPartyCaasVoip(incomingCall)) {
            LinkedHashMap<String, String> commonData = getCommonData(incomingCall);
            if (CallUtils.isVideoCall(incomingCall)) {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_REJECT_VIDEO_CALL, commonData);
            } else {
                StatisticalHelper.onEvent(HWVOIP_MULTIPARTY_REJECT_VOICE_CALL, commonData);
            }
        }
    }

    /**
     * The share option int is sent as its decimal string; nothing is sent outside an active
     * multi-party call.
     */
    public static void reportScreenShareOrCancel(int shareOption) {
        if (isMultipartyCall()) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put(SHARE_OPTION, String.valueOf(shareOption));
            StatisticalHelper.onEvent(SCREEN_SHARING_START_OR_CANCEL, linkedHashMap);
        }
    }

    public static void reportShowEffect() {
        StatisticalHelper.onEvent(EFFECT_BEAUTIFY_BUTTON_CLICKED);
    }

    /**
     * Like reportEnlargeMember, passes the mode string through unchanged, here under shrinkMode.
     */
    public static void reportShrinkMember(String shrinkMode) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(SHRINK_MODE, shrinkMode);
        StatisticalHelper.onEvent(SHRINK_MEMBER, linkedHashMap);
    }

    /**
     * Both the start and stop screen-sharing events are sent with no payload and no call check,
     * unlike reportScreenShareOrCancel.
     */
    public static void reportStartScreenSharing() {
        StatisticalHelper.onEvent(SCREEN_SHARING_CLICKED);
    }

    public static void reportStopScreenSharing() {
        StatisticalHelper.onEvent(STOP_SCREEN_SHARING);
    }
}
