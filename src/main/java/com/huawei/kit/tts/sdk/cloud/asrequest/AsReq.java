package com.huawei.kit.tts.sdk.cloud.asrequest;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.sdk.TTSCloudManager;
import com.huawei.kit.tts.utils.TLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access service: to establish the request body in json format
 */
public class AsReq {
    /**
     * Any of the three parameter objects may be null. getEventsMap adds the device fields only
     * when mInitParams is set, and the request fields only when mSpeakParams is set.
     */
    private final static String TAG = "AsReq";
    private AsInitParams mInitParams;
    private AsSpeakParams mSpeakParams;
    private String mRequestId;
    private String mText;

    /**
     * A constructor
     *
     * @param requestId request ID
     * @param initParams initial parameters
     * @param speakParams run-time parameter
     * @param text TO be broadcasted text
     */
    public AsReq(String requestId, AsInitParams initParams, AsSpeakParams speakParams, String text) {
        mRequestId = requestId;
        mInitParams = initParams;
        mSpeakParams = speakParams;
        mText = text;
    }

    /**
     * Construct contexts object
     *
     * @return Returns the JSONArray with the deviceName, deviceType and other information contained in it
     */
    private JSONArray buildContext() {
        // Normally holds one context entry. If building it throws JSONException, the array stays
        // empty so toJson can still produce a body.
        JSONArray contextArray = new JSONArray();
        JSONObject context = new JSONObject();
        try {
            // The header "System"/"Device" marks this entry as the device description. buildEvents
            // uses "TTS"/"doSpeak" for the synthesis event.
            context.put("header", buildHeader("System", "Device"));
            context.put("payload", buildPayload(getContextMap()));
            contextArray.put(context);
        }
        catch (JSONException e) {
            TLog.e(TAG, "buildContext failed with JSONException");
        }

        return contextArray;
    }

    /**
     * Construct events object
     *
     * @return returns a JSONArray with text, deviceId, speaker and other information in it.
     */
    private JSONArray buildEvents() {
        // Same shape as buildContext: one header plus payload entry, or an empty array when a
        // JSONException is caught.
        JSONArray eventsArray = new JSONArray();
        JSONObject events = new JSONObject();
        try {
            events.put("header", buildHeader("TTS", "doSpeak"));
            events.put("payload", buildPayload(getEventsMap()));
            eventsArray.put(events);
        }
        catch (JSONException e) {
            TLog.w(TAG, "buildContext failed with JSONException");
        }

        return eventsArray;
    }

    /**
     * build the json object of all services
     *
     * @param namespace service namespace
     * @param name message name
     * @return a JSONObject
     */
    private JSONObject buildHeader(String namespace, String name) {
        // On JSONException the object keeps whatever keys were already set. It is still returned,
        // never null.
        JSONObject headObject = new JSONObject();
        try {
            headObject.put("namespace", namespace);
            headObject.put("name", name);
        }
        catch (JSONException e) {
            TLog.w(TAG, "buildHeader failed with JSONException");
        }
        return headObject;
    }

    /**
     * Returns a JSONObject payload of events or context.
     *
     * @param payloadMap Unpacked events and context
     * @return Returns JSONObject with deviceId, deviceType and other information contained in it
     */
    private JSONObject buildPayload(Map<String, Object> payloadMap) {
        // Map keys become JSON keys unchanged, and an empty map yields {}.
        return new JSONObject(payloadMap);
    }

    /**
     * Encapsulates a map of the device name, type, and version information that accompanies the request.
     *
     * @return Encapsulate the map of device name, type, version information
     */
    private Map<String, Object> getContextMap() {
        // HashMap gives no fixed key order, so the serialized payload's field order can vary.
        Map<String, Object> contextMap = new HashMap<String, Object>();

        if (null != mSpeakParams && null != mInitParams) {
            contextMap.put("osVersion", mInitParams.getOsVersion());
            contextMap.put("romVersion", mInitParams.getRomVersion());
            contextMap.put("deviceName", mInitParams.getDeviceModel());
            contextMap.put("deviceType", mInitParams.getDeviceType());
            contextMap.put("osType", "android");
            contextMap.put("sysVersion", Build.VERSION.SDK);
            contextMap.put("TTSVersion", TTSCloudManager.mAppVersion);
        }

        return contextMap;
    }

    /**
     * Encapsulate the map of the information of the synthesized text, sound, compression ratio and other data
     *
     * @return Returns an encapsulated map of information about the synthesized text, sound, compression ratio, and so on
     */
    private Map<String, Object> getEventsMap() {
        Map<String, Object> eventsMap = new HashMap<String, Object>();

        if (null != mInitParams) {
            eventsMap.put("device_id", mInitParams.getDeviceId());
            eventsMap.put("device_type", mInitParams.getDeviceType());
        }

        if (null != mSpeakParams) {
            // The request fields travel together. Without speak params the payload carries only
            // the device fields, or nothing at all.
            eventsMap.put("request_id", mRequestId);
            eventsMap.put("text", mText);
            eventsMap.put("person", mSpeakParams.getSpeaker());
            eventsMap.put("compress_rate", mSpeakParams.getCompressRate());
            eventsMap.put("speed", mSpeakParams.getSpeed());
            eventsMap.put("volume", mSpeakParams.getVolume());
            eventsMap.put("pitch", mSpeakParams.getPitch());
            eventsMap.put("language", mSpeakParams.getLanguage());
            eventsMap.put("textType", mSpeakParams.getTextType());
            eventsMap.put("synthesisMode", mSpeakParams.getSynthesisMode());

            Map<String, Object> supportFeatureJsonMap = new HashMap<String, Object>();
            // Declares support for the v3 protocol
            supportFeatureJsonMap.put("supportV3", true);
            JSONObject supportFeatureJson = new JSONObject(supportFeatureJsonMap);
            // Stored as a JSON-encoded string, not a nested object, so the payload holds
            // "{\"supportV3\":true}" as a string value.
            eventsMap.put("support_features", supportFeatureJson.toString());
        }

        return eventsMap;
    }

    /**
     * Synthetic request body in json format string
     *
     * @return Request body in json format string
     */
    public String toJson() {
        // The root always has "contexts" and "events", and "session" only when one is supplied. On
        // JSONException the keys set so far are still serialized.
        JSONObject root = new JSONObject();
        try {
            root.put("contexts", buildContext());
            root.put("events", buildEvents());
            // The session must be a JSON object string. If it fails to parse, the exception is
            // caught and "session" is left out.
            if (null != mSpeakParams && !TextUtils.isEmpty(mSpeakParams.getSession())) {
                root.put("session", new JSONObject(mSpeakParams.getSession()));
            }
        }
        catch (JSONException e) {
            TLog.e(TAG, "toJson failed with JSONException");
        }

        return root.toString();
    }
}
