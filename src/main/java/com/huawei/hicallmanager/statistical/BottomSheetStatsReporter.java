/*
 * Turns bottom-sheet user actions during a call into statistics reports. Most methods take a
 * multiparty flag and route the action either to StatisticalMultiPartyCall or, for a one-to-one
 * call, to StatisticalHelper.onEvent with a fixed event id. Where the action has two states, that
 * event also carries a "status" entry. Some actions are only logged or silently ignored for one of
 * the two call kinds. Paired on/off and shown/hidden actions share one event id and differ only in
 * status "1" or "0". No state is kept here, so each method reports once per call.
 */
package com.huawei.hicallmanager.statistical;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;

import java.util.LinkedHashMap;

public class BottomSheetStatsReporter {
    private static final String TAG = "BottomSheetStatsReporter";

    public static void onAnswerIncomingCall(boolean isMultiCall) {
        if (isMultiCall) {
            // Both arguments are passed as true; what they select is decided inside
            // StatisticalMultiPartyCall.
            StatisticalMultiPartyCall.reportAnswerInComingCall(true, true);
        } else {
            StatisticalHelper.onEvent("8058");
        }
    }

    public static void onHangUp(boolean isMultiCall) {
        if (isMultiCall) {
            StatisticalMultiPartyCall.reportHangUp();
        } else {
            Log.debug(TAG, "CallList would handle ending call state for non-multiparty call");
        }
    }

    /**
     * A one-to-one rejection sends two reports. First comes event 8063 with status "0" when
     * CallUtils reports a current video call and "1" otherwise. Then comes the same reject report
     * the multiparty branch sends.
     */
    public static void onRejectCall(boolean isMultiCall) {
        if (isMultiCall) {
            StatisticalMultiPartyCall.reportRejectCall();
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("status", CallUtils.isCurrentVideoCall() ? "0" : "1");
            StatisticalHelper.onEvent("8063", linkedHashMap);
            StatisticalMultiPartyCall.reportRejectCall();
        }
    }

    /**
     * Expanded and hidden share event 8006: status "1" here and "0" in onSheetHide.
     */
    public static void onSheetExpanded(boolean isMultiCall) {
        if (isMultiCall) {
            StatisticalMultiPartyCall.reportBottomPanelExpanded();
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("status", "1");
            StatisticalHelper.onEvent("8006", linkedHashMap);
        }
    }

    public static void onSheetHide(boolean isMultiCall) {
        if (isMultiCall) {
            StatisticalMultiPartyCall.reportBottomPanelHide();
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("status", "0");
            StatisticalHelper.onEvent("8006", linkedHashMap);
        }
    }

    public static void onSwitchCamera(boolean isMultiCall) {
        if (isMultiCall) {
            Log.debug(TAG, "No need to report toggle camera switch state for multiparty call");
            return;
        }
        // One camera switch on a one-to-one call fires two separate events, 8007 then 8023.
        StatisticalHelper.onEvent("8007");
        StatisticalHelper.onEvent("8023");
    }

    public static void onSwitchToAudio(boolean isMultiCall) {
        if (isMultiCall) {
            Log.debug(TAG, "No need to report toggle to audio for multiparty call");
        } else {
            StatisticalHelper.onEvent("8010");
        }
    }

    /**
     * Multiparty calls return without logging; one-to-one calls send 9058 with status "0", while
     * onToggleAudioEmojiOn sends "1".
     */
    public static void onToggleAudioEmojiOff(boolean isMultiCall) {
        if (isMultiCall) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("status", "0");
        StatisticalHelper.onEvent("9058", linkedHashMap);
    }

    public static void onToggleAudioEmojiOn(boolean isMultiCall) {
        if (isMultiCall) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("status", "1");
        StatisticalHelper.onEvent("9058", linkedHashMap);
    }

    /**
     * Takes no multiparty flag: every camera toggle goes to the multiparty reporter whatever the
     * call type.
     */
    public static void onToggleCameraButton() {
        StatisticalMultiPartyCall.reportCameraOnOrOff();
    }

    /**
     * Unlike onToggleEffectOn, turning effects off on a multiparty call is only logged, while
     * turning them on reports through StatisticalMultiPartyCall.
     */
    public static void onToggleEffectOff(boolean isMultiCall) {
        if (isMultiCall) {
            Log.debug(TAG, "No need to report effect off state for multiparty call");
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("status", "0");
            StatisticalHelper.onEvent("8008", linkedHashMap);
        }
    }

    public static void onToggleEffectOn(boolean isMultiCall) {
        if (isMultiCall) {
            StatisticalMultiPartyCall.reportShowEffect();
        } else {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("status", "1");
            StatisticalHelper.onEvent("8008", linkedHashMap);
        }
    }

    /**
     * Reported as event 9100 for every call type.
     */
    public static void onToggleInviteShareButton() {
        StatisticalHelper.onEvent("9100");
    }

    public static void onToggleMuteButton(boolean isMultiCall) {
        if (isMultiCall) {
            Log.debug(TAG, "No need to report toggle mute state for multiparty call");
        } else {
            StatisticalHelper.onEvent("8024");
        }
    }

    /**
     * Only multiparty calls report starting a share; one-to-one calls just log.
     */
    public static void onToggleSharingButton(boolean isMultiCall) {
        if (isMultiCall) {
            StatisticalMultiPartyCall.reportStartScreenSharing();
        } else {
            Log.debug(TAG, "No need to report toggle sharing button state for non-multiparty call");
        }
    }
}
