/*
 * Builds and reads the JSON envelopes exchanged with the decision engine, and builds TTS intents
 * from parsed configs. Reading goes through parseHeaderPayload, which turns the raw string into a
 * DsPayloadMessage and accepts it only when its content list holds exactly one header-payload
 * entry; getEventName, isEventMatch and getEventPayloadJson all build on it. The event builders
 * return a map whose "session" and "content" keys each hold a JSON string, with sender "voicekit",
 * receiver "DecisionEngine" and the current BusinessFlowId session id.
 */
package com.huawei.hiassistant.platform.framework.decision;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.HarmonyOsProxy;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.OpenHarmonyOsProxy;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemRelatedAdapter;
import com.huawei.hiassistant.platform.base.bean.decision.TtsBroadcastPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.service.DsPayloadMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * DS data utils
 *
 */
public class DsDonateDataUtil {
    /**
     * creat tone intent
     *
     * @param tone tone
     * @return intent
     */
    public static Intent createToneIntent(int tone) {
        // Only toneColor varies between calls; language "zh", no audio focus, multi-instance
        // support and ttsMode 2 are fixed extras.
        Intent intent = new Intent();
        intent.putExtra("language", "zh");
        intent.putExtra("isNeedAudioFocus", false);
        intent.putExtra("isSupportMultiInstance", true);
        intent.putExtra("ttsMode", 2);
        intent.putExtra("toneColor", tone);
        return intent;
    }

    /**
     * Called only inside the Optional chain after a null list has already become empty, so lists
     * of size zero or two or more are what it rejects.
     */
    private static boolean isSingleItem(List<?> items) {
        return items.size() == 1;
    }

    /**
     * Index 0 exists because isSingleItem has already confirmed exactly one entry.
     */
    private static HeaderPayload getFirstHeaderPayload(List<HeaderPayload> headerPayloads) {
        return headerPayloads.get(0);
    }

    /**
     * get ds event name
     *
     * @param rawMsg raw msg
     * @return event name
     */
    public static String getEventName(String rawMsg) {
        Optional<HeaderPayload> headerPayload = parseHeaderPayload(rawMsg);
        // Returns "" rather than null when the message, its single entry, the header or the name
        // is missing, so callers can compare without null checks.
        return headerPayload.map(HeaderPayload::getHeader).map(Header::getName).orElse("");
    }

    /**
     * parse message
     *
     * @param rawMsg raw msg
     * @return HeaderPayload
     */
    public static Optional<HeaderPayload> parseHeaderPayload(String rawMsg) {
        // Each map step turns a null into an empty Optional, so a missing level (null bean, no
        // content, no list) ends the chain as empty instead of throwing.
        return Optional.ofNullable(GsonUtils.toBean(rawMsg, DsPayloadMessage.class))
                .map(DsPayloadMessage::getContent)
                .map(DsPayloadMessage.Content::getContentDatas)
                .filter(DsDonateDataUtil::isSingleItem)
                .map(DsDonateDataUtil::getFirstHeaderPayload);
    }

    /**
     * verify if the rawMsg is eventName
     *
     * @param eventName eventName
     * @param rawMsg rawMsg
     * @return if the eventName is equal the rawMsg's eventName
     */
    public static boolean isEventMatch(String eventName, String rawMsg) {
        String targetEvent = getEventName(rawMsg);
        // equals is called on eventName, so it must not be null; an unreadable message yields ""
        // and so fails to match any non-empty name.
        if (!eventName.equals(targetEvent)) {
            return false;
        }
        return true;
    }

    /**
     * get ds event data json object
     *
     * @param rawMsg raw msg
     * @return json
     */
    public static Optional<JsonObject> getEventPayloadJson(String rawMsg) {
        // Empty when the single entry has no payload or the payload has no JsonObject.
        return parseHeaderPayload(rawMsg).map(HeaderPayload::getPayload).map(Payload::getJsonObject);
    }

    /**
     * build tts intent
     *
     * @param ttsConfig tts config
     * @return tts intent
     */
    public static Optional<Intent> buildTtsIntent(TtsBroadcastPayload.TtsConfig ttsConfig) {
        // A null config yields an empty Optional, so callers using ifPresent send no speak
        // request.
        if (ttsConfig == null) {
            KitLog.error("DsDonateDataUtil", "ttsResource is null");
            return Optional.empty();
        }
        Intent intent = new Intent();
        // 3 is the fallback given to NumberUtil.parseInt; unlike volume, speed and pitch,
        // streamType gets no 0..15 range check.
        int streamType = NumberUtil.parseInt(ttsConfig.getStreamType(),
                3, "DsDonateDataUtil");
        KitLog.info("DsDonateDataUtil", "streamType = " + streamType);
        // Volume falls back to 11, speed and pitch to 5; for example volume "20" gives 11 while
        // speed "7" gives 7.
        int volume = parseBoundedInt(ttsConfig.getVolume(), 11);
        int speed = parseBoundedInt(ttsConfig.getSpeed(), 5);
        int pitch = parseBoundedInt(ttsConfig.getPitch(), 5);

        intent.putExtra("streamType", streamType);
        intent.putExtra("clientId", "NORTH_INTERFACE_TTS_SDK");
        intent.putExtra("volume", volume);
        intent.putExtra("speed", speed);
        intent.putExtra("pitch", pitch);

        intent.putExtra("textContent", ttsConfig.getTtsText());
        // The intent was just created, so the Optional is present on every path past the null
        // check.
        return Optional.ofNullable(intent);
    }

    /**
     * parse bounded int
     *
     * @param param input param
     * @param defaultValue default value
     * @return bounded int
     */
    public static int parseBoundedInt(String param, int defaultValue) {
        // Null or empty text returns the default without calling the parser.
        if (TextUtils.isEmpty(param)) {
            return defaultValue;
        }
        int value = NumberUtil.parseInt(param, defaultValue, "DsDonateDataUtil");
        // The range is inclusive: "0" gives 0 and "15" gives 15, while "16" or "-1" give the
        // default.
        return value >= 0 && value <= 15 ? value : defaultValue;
    }

    /**
     * build event result params
     *
     * @param eventName ds event name
     * @param instanceId skill instance id in DS
     * @param packageName skill package name in DS
     * @param errorCode error code
     * @return params
     */
    public static Map<String, Object> buildEventResultParams(String eventName,
            String instanceId, String packageName, int errorCode) {
        // A single Event entry carries instanceId, packageName and the error code as a string, so
        // errorCode -1002 becomes "-1002".
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(eventName, "Event"));
        Payload payload = new Payload();
        JsonObject json = new JsonObject();
        json.addProperty("instanceId", instanceId);
        json.addProperty("packageName", packageName);
        json.addProperty("errorCode", String.valueOf(errorCode));
        payload.setJsonObject(json);
        headerPayload.setPayload(payload);
        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(headerPayload);
        DsPayloadMessage dsPayloadMessage = new DsPayloadMessage();
        // Content and Session are inner classes, so they are created through the DsPayloadMessage
        // instance.
        DsPayloadMessage.Content content = dsPayloadMessage.new Content();
        content.setContentDatas(headerPayloadList);
        content.setContentVersion("1.0");
        Map<String, Object> result = new HashMap<>();
        // A null serialization result becomes "", so the map always holds both keys with string
        // values.
        result.put("content", Optional.ofNullable(GsonUtils.toJson(content)).orElse(""));
        DsPayloadMessage.Session session = dsPayloadMessage.new Session();
        session.setMessageName("executeEventResult");
        session.setSender("voicekit");
        session.setReceiver("DecisionEngine");
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setVersion("1.0.0");
        result.put("session", Optional.ofNullable(GsonUtils.toJson(session)).orElse(""));
        return result;
    }

    /**
     * unsubscribe event
     *
     * @param eventName ds event name
     */
    public static Optional<Map<String, Object>> buildUnsubscribeParams(List<String> eventName) {
        // Unsubscribing passes false, so no notifyParams block is added.
        return buildEventParams(eventName, "unsubscribeEvents", "UnsubscribeEvents", false);
    }

    /**
     * subscribe event
     *
     * @param eventName ds event name
     */
    public static Optional<Map<String, Object>> buildSubscribeParams(List<String> eventName) {
        // Subscribing passes true, adding notifyParams that tell the engine which service to
        // notify.
        return buildEventParams(eventName, "subscribeEvents", "SubscribeEvents", true);
    }

    public static Optional<Map<String, Object>> buildEventParams(List<String> eventName,
            String methodName, String eventName1, boolean needReceiveEventService) {
        // A null or empty list yields an empty Optional and no message is built.
        if (eventName == null || eventName.isEmpty()) {
            return Optional.empty();
        }
        DsPayloadMessage dsPayloadMessage = new DsPayloadMessage();
        DsPayloadMessage.Session session = dsPayloadMessage.new Session();
        session.setMessageName(methodName);
        session.setSender("voicekit");
        session.setReceiver("DecisionEngine");
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setVersion("1.0.0");
        Map<String, Object> result = new HashMap<>();
        result.put("session", Optional.ofNullable(GsonUtils.toJson(session)).orElse(""));

        HeaderPayload headerPayload = new HeaderPayload();
        // eventName1 becomes the header name, for example "SubscribeEvents", while methodName
        // becomes the session message name.
        headerPayload.setHeader(new Header(eventName1, "Event"));
        JsonArray events = new JsonArray();
        // Each name becomes its own object, so ["a","b"] gives [{"event":"a"},{"event":"b"}];
        // duplicates are kept.
        for (String name : eventName) {
            JsonObject json = new JsonObject();
            json.addProperty("event", name);
            events.add(json);
        }
        Payload payload = new Payload();
        JsonObject params = new JsonObject();
        params.add("events", events);
        if (needReceiveEventService) {
            JsonObject obj = new JsonObject();
            // Requires IAssistantConfig to already hold an app context, since its package name is
            // read here.
            obj.addProperty("packageName", IAssistantConfig.getInstance().getAppContext().getPackageName());
            obj.addProperty("serviceName", "com.huawei.hiassistant.platform.framework.service.VoiceKitService");
            obj.addProperty("isOhService", isHarmonyOs());
            params.add("notifyParams", obj);
        }
        payload.setJsonObject(params);
        headerPayload.setPayload(payload);
        List<HeaderPayload> headerPayloadList = new ArrayList<>();
        headerPayloadList.add(headerPayload);
        DsPayloadMessage.Content content = dsPayloadMessage.new Content();
        content.setContentDatas(headerPayloadList);
        content.setContentVersion("1.0");
        result.put("content", Optional.ofNullable(GsonUtils.toJson(content)).orElse(""));
        // result is never null here, so a non-empty list always yields a present Optional.
        return Optional.ofNullable(result);
    }

    private static boolean isHarmonyOs() {
        SystemRelatedAdapter proxy = SystemProxyFactory.getProxy();
        // True for either Harmony proxy type; any other proxy or a null proxy gives false.
        return proxy instanceof HarmonyOsProxy || proxy instanceof OpenHarmonyOsProxy;
    }

}
