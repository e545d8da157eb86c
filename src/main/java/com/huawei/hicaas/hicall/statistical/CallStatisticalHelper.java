/*
 * Reports call statistics events to the statistical service obtained from ServiceFactory. Each
 * public method picks a fixed event id, and some first build a JSON parameter object from call
 * direction, device types and VideoProfile states. Every method then ends in one of two report
 * overloads, with or without parameters. Both overloads check needReport, skip the service call
 * when no IStatisticalService is registered, and write the debug log either way. The class holds
 * no state and cannot be instantiated.
 */
package com.huawei.hicaas.hicall.statistical;

import android.content.Context;
import android.telecom.VideoProfile;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.dfx.api.IStatisticalService;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CallStatisticalHelper {
    private static final int CALL_DIRECTION_INCOMING = 2;
    private static final int CALL_DIRECTION_OUTGOING = 1;
    private static final String TAG = "StatisticalHelper";

    private CallStatisticalHelper() {
    }

    /**
     * Parameterless variant, used by the answered and rejected counters. The debug log is still
     * written when the service lookup returns null.
     */
    private static void report(Context context, int eventId) {
        if (!needReport(context)) {
            return;
        }
        IStatisticalService statisticalService = ServiceFactory.get(IStatisticalService.class);
        if (statisticalService != null) {
            statisticalService.report(context, eventId);
        }
        Log.d(TAG, String.format(Locale.ENGLISH, "report eventID(%s)", Integer.valueOf(eventId)));
    }

    /**
     * Returns true, so both report overloads go on to the service lookup for every event.
     */
    private static boolean needReport(Context context) {
        return true;
    }

    public static void report(Context context, int eventId, JSONObject params) {
        if (!needReport(context)) {
            return;
        }
        IStatisticalService statisticalService = ServiceFactory.get(IStatisticalService.class);
        if (statisticalService != null) {
            statisticalService.report(context, eventId, params);
        }
        Log.d(TAG, String.format(Locale.ENGLISH, "report eventID(%s) %s", Integer.valueOf(eventId), params));
    }

    public static void reportVoiceIncomingCallTimes(Context context, JSONObject jsonObject) {
        report(context, 990531802, jsonObject);
    }

    public static void reportVoiceIncomingCallAnsweredByUserTimes(Context context) {
        report(context, 990531803);
    }

    public static void reportVoiceIncomingCallRejectedByUserTimes(Context context) {
        report(context, 990531804);
    }

    public static void reportVideoIncomingCallTimes(Context context, JSONObject jsonObject) {
        report(context, 990531805, jsonObject);
    }

    public static void reportVideoIncomingCallAnsweredByUserTimes(Context context) {
        report(context, 990531806);
    }

    public static void reportVideoIncomingCallRejectedByUserTimes(Context context) {
        report(context, 990531807);
    }

    public static void reportVideoIncomingCallAnsweredVoiceTimes(Context context) {
        report(context, 990531808);
    }

    public static void reportVoiceCallStart(Context context, JSONObject jsonObject) {
        report(context, 990531809, jsonObject);
    }

    public static void reportVideoCallStart(Context context, JSONObject jsonObject) {
        report(context, 990531811, jsonObject);
    }

    public static void reportVoiceOutgoingCallTimes(Context context, JSONObject jsonObject) {
        report(context, 990531822, jsonObject);
    }

    public static void reportVideoOutgoingCallTimes(Context context, JSONObject jsonObject) {
        report(context, 990531823, jsonObject);
    }

    /**
     * Builds direction (2 for incoming, 1 for outgoing, matching the CALL_DIRECTION constants),
     * both device types and, for voice starts, a videotovoice flag. Example: remote
     * STATE_BIDIRECTIONAL with local STATE_AUDIO_ONLY gives videotovoice 0 and a voice-start
     * event. Both bidirectional gives a video-start event with no videotovoice key. A remote
     * audio-only state gives videotovoice 1 and a voice start.
     */
    public static void reportVoipCallStart(Context context, int localVideoState, int remoteVideoState, boolean isIncoming, int remoteDeviceType) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isIncoming) {
                jsonObject.put("direction", 2);
            } else {
                jsonObject.put("direction", 1);
            }
            jsonObject.put("localdevicetype", CaasCommonUtil.getDeviceType());
            jsonObject.put("remotedevicetype", remoteDeviceType);
            if (VideoProfile.isVideo(remoteVideoState)) {
                if (VideoProfile.isAudioOnly(localVideoState)) {
                    jsonObject.put("videotovoice", 0);
                    reportVoiceCallStart(context, jsonObject);
                } else {
                    reportVideoCallStart(context, jsonObject);
                }
            } else {
                jsonObject.put("videotovoice", 1);
                reportVoiceCallStart(context, jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        }
    }

    /**
     * Parameters come remote first, then local, the reverse of reportVoipCallStart. When both
     * sides are audio-only, the call counts as a voice answer. Otherwise a video remote state
     * counts as a video answer, and every other case counts as a video call answered as voice.
     * Example: local STATE_BIDIRECTIONAL with remote STATE_AUDIO_ONLY fails the first two tests
     * and reaches the last branch.
     */
    public static void reportVoipIncomingAnsweredByUser(Context context, int remoteVideoState, int localVideoState) {
        if (VideoProfile.isAudioOnly(localVideoState) && VideoProfile.isAudioOnly(remoteVideoState)) {
            reportVoiceIncomingCallAnsweredByUserTimes(context);
        } else if (VideoProfile.isVideo(remoteVideoState)) {
            reportVideoIncomingCallAnsweredByUserTimes(context);
        } else {
            reportVideoIncomingCallAnsweredVoiceTimes(context);
        }
    }

    /**
     * Sends the same ids as the voice and video rejected-by-user helpers, chosen by the local
     * state alone.
     */
    public static void reportVoipIncomingRejectedByUser(Context context, int localVideoState) {
        if (VideoProfile.isAudioOnly(localVideoState)) {
            report(context, 990531804);
        } else {
            report(context, 990531807);
        }
    }

    public static void reportVoipVoiceCallIfSingleAccount(Context context, JSONObject jsonObject) {
        report(context, 990531255, jsonObject);
    }

    public static void reportVoipVideoCallIfSingleAccount(Context context, JSONObject jsonObject) {
        report(context, 990531256, jsonObject);
    }

    public static void reportVoipSwitchDeviceStatusTimes(Context context, int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stu", status);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        }
        // This call sits outside the try, so the event is sent even if the status could not be
        // added.
        report(context, 990531862, jsonObject);
    }

    public static void reportVoipVideoCallLowTraffic(Context context, JSONObject jsonObject) {
        report(context, 990531857, jsonObject);
    }
}
