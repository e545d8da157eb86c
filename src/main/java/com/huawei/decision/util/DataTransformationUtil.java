/*
 * Converts messages between the older 2.0 layout and the newer 3.0 layout used with the decision
 * service, and pulls single values out of JSON strings. Notify results go through
 * convertResultOfNotify. There, isNeedToConvert classifies the "result" or "response" entry,
 * getInnerBeanFrom extracts the inner JSON, and 2.0 content is rebuilt by
 * convertOldVersionNotifyResult around a typed Session. Outgoing 3.0 data goes the other way in
 * formatUpgradeDataToDowngrade, which renames message names through the static CONVERT_MAP. All
 * parsing goes through JsonUtil, and the parserXValueOf helpers return empty values, not null,
 * when input is missing or malformed.
 */
package com.huawei.decision.util;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.decision.Logger;
import com.huawei.decision.data.ContentData;
import com.huawei.decision.data.Session;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class DataTransformationUtil {
    private static final String TAG = "DataTransformationUtil";
    /**
     * Codes returned by isNeedToConvert and consumed by convertResultOfNotify and
     * getInnerBeanFrom: -1 means no recognisable layout, 1 means a 2.0 layout that must be
     * rebuilt, and 0 means a 3.0 layout that is passed through.
     */
    private static final int INVALID_RESULT = -1;
    private static final int IS_NEED_TO_CONVERT = 1;
    private static final int NO_NEED_TO_CONVERT = 0;
    private static final String FUSION_FEATURE_EVENT_RESULT = "queryFusionFeatureResult";
    /**
     * Initial capacity for the two-entry maps built below, such as session plus content, or
     * contentDatas plus contentVersion.
     */
    private static final int CONTENT_LEN = 2;

    /**
     * Built once at class load and read only by convertMessageNameToEventName; nothing in this
     * class writes to it afterwards.
     */
    private static final HashMap<String, String> CONVERT_MAP = buildEventConvertMap();

    /**
     * 获取contentData中的超时值
     * @param contextJson contextData字符串
     * @return 超时值
     */
    public static long getTimeOutValueOfContentDatas(String contextJson) {
        // Every failure path returns the same 200, so a caller cannot tell a missing timeout from
        // an explicit timeout of 200.
        if (TextUtils.isEmpty(contextJson)) {
            Logger.warn(TAG, "contextJson is null in parser array");
            return 200L;
        }
        // fromJsonArray gives an empty list for empty or unparsable text and drops elements that
        // fail to map, so a bad first entry shifts which entry is read next.
        final List<ContentData> contexts = JsonUtil.fromJsonArray(contextJson, ContentData.class);
        if (contexts == null || contexts.isEmpty()) {
            Logger.warn(TAG, "contexts is empty in get timeout value");
            return 200L;
        }
        // Only the first entry counts; for example,
        // [{payload:{timeout:500}},{payload:{timeout:900}}] yields 500.
        ContentData firstContext = contexts.get(0);
        // A missing payload or timeout key falls back to 200, but a timeout that is not numeric
        // makes getAsLong throw instead of falling back.
        return Optional.ofNullable(firstContext.getPayload())
                .map(payload -> payload.get("timeout"))
                .map(JsonElement::getAsLong).orElse(200L);
    }

    /**
     * 获取contentData中的超时值
     * @param conDatas contentData数组
     * @return 超时值
     */
    public static long getTimeOutValueOfContentDatas(JsonArray conDatas) {
        // Same rule as the String overload, reading conDatas[0].payload.timeout directly from the
        // array without going through ContentData.
        if (conDatas == null || conDatas.size() == 0) {
            Logger.warn(TAG, " contentDatas is null ");
            return 200L;
        }
        // A missing payload or timeout makes get return null, which empties the Optional and gives
        // 200; a first element or payload that is not an object makes getAsJsonObject throw.
        return Optional.of(conDatas)
                .map(data -> data.get(0))
                .map(JsonElement::getAsJsonObject)
                .map(data -> data.get("payload"))
                .map(JsonElement::getAsJsonObject)
                .map(payload -> payload.get("timeout"))
                .map(JsonElement::getAsLong).orElse(200L);
    }

    /**
     * APK2.0的消息名称与3.0的字段不一样，这里是以前版本要转换的字段的map
     * @return 旧名称与inner名称的map
     */
    private static HashMap<String, String> buildEventConvertMap() {
        // Maps each short 2.0 message name to its qualified 3.0 name in the scene, event or intent
        // namespace; formatUpgradeDataToDowngrade uses the result as the 2.0 category.
        final HashMap<String, String> map = new HashMap<>();
        map.put("registerScenes", "huawei.decision.scene.registerScenes");
        map.put("unregisterScenes", "huawei.decision.scene.unregisterScenes");
        map.put("subscribeEvents", "huawei.decision.event.subscribeEvents");
        map.put("unsubscribeEvents", "huawei.decision.event.unsubscribeEvents");
        map.put("queryScenes", "huawei.decision.scene.queryScenes");
        map.put("queryEvents", "huawei.decision.event.queryEvents");
        map.put("queryIntents", "huawei.decision.intent.queryIntents");
        map.put("queryEnteringScenes", "huawei.decision.scenes.queryEnteringScenes");
        map.put("enableIntentModeling", "huawei.decision.intent.enableIntentModeling");
        map.put("queryEnableStatus", "huawei.decision.intent.queryEnableStatus");
        map.put("sortIntents", "huawei.decision.intent.sortIntents");
        return map;
    }

    /**
     * 构造返回fusionFeature结果数据结构
     * @param header 消息头
     * @param retCode 返回号
     * @param willSendResult 发送数据
     * @return Map格式的返回数据结构
     */
    public static Map<String, Object> buildFusionFeatureResult(String header, int retCode, String willSendResult) {
        Logger.info(TAG, "buildFusionFeatureResult start");
        // A header that is null or is not valid Session JSON leaves the Optional empty, and the
        // reply is then built from a fresh Session.
        final Optional<Session> session = JsonUtil.jsonToBean(header, Session.class);
        Session eventSession = new Session();
        // Without a header, the reply is sent from DecisionEngine with no receiver set. With a
        // header, it is addressed back to the sender: sender A and receiver B become sender B and
        // receiver A.
        if (!session.isPresent()) {
            eventSession.setMessageName(FUSION_FEATURE_EVENT_RESULT);
            eventSession.setSender("DecisionEngine");
        } else {
            // The parsed Session is changed in place and put into the result map as is.
            eventSession = session.get();
            final String sender = eventSession.getSender();
            final String receiver = eventSession.getReceiver();
            eventSession.setMessageName(FUSION_FEATURE_EVENT_RESULT);
            eventSession.setReceiver(sender);
            eventSession.setSender(receiver);
        }
        // The result carries exactly one content entry, whose Event header repeats the reply
        // message name.
        final ContentData.Header head = ContentData.Header.builder()
                .name(FUSION_FEATURE_EVENT_RESULT).namespace("Event").build();
        final Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("resultCode", retCode);
        payloadMap.put("deviceFusionFeature", willSendResult);
        // The payload map is serialized and parsed back so it can be stored as the JsonObject
        // payload that ContentData holds.
        final JsonObject payloadJsonObject = JsonUtil.parseJson(JsonUtil.beanToJson(payloadMap)).getAsJsonObject();
        final List<ContentData> contentData = Collections.singletonList(
                ContentData.builder().header(head).payload(payloadJsonObject).build());
        final Map<String, Object> contentMap = new HashMap<>(2);
        contentMap.put("contentDatas", contentData);
        contentMap.put("contentVersion", "1.0");
        // The returned shape is {session, content:{contentDatas:[one entry],
        // contentVersion:"1.0"}}, and it is left unserialized for the caller.
        final Map<String, Object> data = new HashMap<>(CONTENT_LEN);
        data.put("session", eventSession);
        data.put("content", contentMap);
        Logger.debug(TAG, String.format(Locale.ENGLISH, " data = %s", data.toString()));
        return data;
    }

    /**
     * 返回约定的名称，如果不在约定内则返回消息名称本身
     * @param messageName 消息名
     * @return 约定好对名称
     */
    private static String convertMessageNameToEventName(String messageName) {
        // Names outside the table pass through unchanged; a null name is not in the map and comes
        // back as null.
        if (CONVERT_MAP.containsKey(messageName)) {
            return CONVERT_MAP.get(messageName);
        }
        Logger.debug(TAG, "cannot find message name in pre-defined set! pass-through it to APK directly...");
        return messageName;
    }

    /**
     * Rebuilds a parsed 2.0 body into the 3.0 shape: "context" becomes content.contentDatas and
     * "events" becomes event.eventDatas, each tagged version 1.0. The map is serialized once per
     * key and read back through parserArrayValueOf, so a value that is not an array turns into an
     * empty array. A map with neither key gives an empty map, and the caller adds only session.
     */
    private static Map<String, Object> convertOldVersionNotifyResult(Map contentResult) {
        Map<String, Object> notifyResultData = new HashMap<>();
        if (contentResult.containsKey("context")) {
            final JsonArray contextDatas = parserArrayValueOf(JsonUtil.beanToJson(contentResult), "context");
            Map<String, Object> contextResult = new HashMap<>();
            contextResult.put("contentDatas", contextDatas);
            contextResult.put("contentVersion", "1.0");
            notifyResultData.put("content", contextResult);
        }
        if (contentResult.containsKey("events")) {
            final JsonArray eventDatas = parserArrayValueOf(JsonUtil.beanToJson(contentResult), "events");
            Map<String, Object> eventResult = new HashMap<>();
            eventResult.put("eventDatas", eventDatas);
            eventResult.put("eventVersion", "1.0");
            notifyResultData.put("event", eventResult);
        }
        return notifyResultData;
    }

    /**
     * 将intent key: result对应的返回值进行处理,对旧版本对data进行处理
     * @param action 消息名称
     * @param notifyResult 订阅预定义结构数据
     * @return 返回推送需要的格式
     */
    public static String convertResultOfNotify(String action, Map notifyResult) {
        Logger.debug(TAG, "convertResultOfNotify enter");
        if (notifyResult == null || notifyResult.isEmpty()) {
            Logger.warn(TAG, "result is null or empty");
            return "";
        }
        if (TextUtils.isEmpty(action)) {
            Logger.warn(TAG, "action should not be empty, return empty string");
            return "";
        }
        // For example, {"result":"{\"context\":[]}"} gives 1 and {"response":"{\"event\":{}}"}
        // gives 0.
        final int convertStatus = isNeedToConvert(notifyResult);
        Logger.debug(TAG, String.format(Locale.ENGLISH, "action not null, processing result of format %s",
                convertStatus));
        // An unrecognised layout is handed back as the serialized input map, not as an empty
        // string.
        if (convertStatus == INVALID_RESULT) {
            Logger.debug(TAG, "notify result json's format is invalid, returning empty string!");
            return JsonUtil.beanToJson(notifyResult);
        }
        // For 2.0 input this reads "result", for 3.0 input it reads "response". A "result" value
        // that is not a string is serialized to JSON. A "response" value that is not a string
        // gives "", and parsing "" with Gson yields null.
        final Map jsonToBeanResult = JsonUtil.jsonToBean(getInnerBeanFrom(notifyResult, convertStatus));
        // Parsing through a generic map and serializing again normalizes the response; Gson reads
        // untyped numbers as doubles, so {"n":5} comes out as {"n":5.0}.
        if (convertStatus == NO_NEED_TO_CONVERT) {
            Logger.debug(TAG, "notify result json comes from APK 3.0, no need to convert!");
            return JsonUtil.beanToJson(jsonToBeanResult);
        }
        Logger.debug(TAG, "notify result json comes from APK 2.0, start to convert!");
        Session sessionResult = new Session();
        // Gson parses into generic maps, so the session is serialized again and read as a
        // Session. A blank Session is used if it is missing or cannot be read.
        if (jsonToBeanResult.get("session") != null) {
            sessionResult = JsonUtil.jsonToBean(JsonUtil.beanToJson(jsonToBeanResult.get("session")), Session.class)
                    .orElse(sessionResult);
        }
        // session is added last; convertOldVersionNotifyResult never sets that key, so nothing is
        // overwritten.
        Map<String, Object> resultData = convertOldVersionNotifyResult(jsonToBeanResult);
        resultData.put("session", sessionResult);
        Logger.debug(TAG, "convertResultOfNotify end");
        return JsonUtil.beanToJson(resultData);
    }

    /**
     * Turns a callback map in 2.0 form into the 3.0 {session, content} JSON. It reads the "result"
     * string when there is one and otherwise serializes the whole map. For example,
     * {"result":"{\"context\":[1],\"session\":{}}"} gives
     * {"session":{},"content":{"contentDatas":[1],"contentVersion":"1.0"}}.
     */
    public static String formatDowngradeDataToUpgrade(Map intentResult) {
        if (intentResult == null || intentResult.isEmpty()) {
            Logger.error(TAG, "result map from callback is empty");
            return "";
        }
        Object resultField = intentResult.get("result");
        String result;
        if (resultField instanceof String) {
            result = (String) resultField;
        } else {
            result = JsonUtil.beanToJson(intentResult);
        }
        // Serializing a non-empty map never yields an empty string, so this only catches a
        // "result" entry that is an empty string.
        if (TextUtils.isEmpty(result)) {
            Logger.error(TAG, "result map not in valid format. should have key 'result' and put value to it");
            return "";
        }
        final Map jsonToBeanMap = JsonUtil.jsonToBean(result);
        // A missing context becomes an empty map, and a context that is present is copied as
        // whatever generic value Gson produced.
        final Object contextObject = jsonToBeanMap.getOrDefault("context", Collections.emptyMap());
        final Map<String, Object> contentResultData = new HashMap<>(CONTENT_LEN);
        contentResultData.put("contentDatas", contextObject);
        contentResultData.put("contentVersion", "1.0");

        // A session that is present stays a generic map from Gson; only a missing one becomes a
        // blank Session object.
        Object sessionObject = jsonToBeanMap.getOrDefault("session", new Session());
        Map<String, Object> data = new HashMap<>(CONTENT_LEN);
        data.put("session", sessionObject);
        data.put("content", contentResultData);
        Logger.debug(TAG, String.format(Locale.ENGLISH, " data = %s", data.toString()));
        return JsonUtil.beanToJson(data);
    }

    /**
     * 将3.0的结构进行转换为2.0使用的数据格式
     */
    public static ArrayMap<String, Object> formatUpgradeDataToDowngrade(Intent intent, JsonArray contentData) {
        if (intent == null) {
            Logger.warn(TAG, "params is null in formatUpgradeDataToDowngrade");
            return new ArrayMap<>();
        }
        if (contentData == null) {
            Logger.warn(TAG, "contentDataJson is null in formatUpgradeDataToDowngrade");
            return new ArrayMap<>();
        }

        // The session extra is a JSON object string; its sender becomes the 2.0 id, and its
        // messageName becomes the category.
        final String session = intent.getStringExtra("session");
        final String senderPackageName = parserPrimitiveValueOf(session, "sender");
        final JsonObject header = JsonUtil.parseJson(session);
        final Map<String, Object> contents = new HashMap<>();
        contents.put("session", header);
        contents.put("context", contentData);
        // The 2.0 message body is the JSON text {"session":..., "context":[...]}, with the 3.0
        // content array placed under context.
        final String messageForm2Version = JsonUtil.beanToJson(contents);
        final ArrayMap<String, Object> message = new ArrayMap<>();
        // parserPrimitiveValueOf returns "" rather than null, so id is always a string.
        message.put("id", senderPackageName != null ? senderPackageName : "");
        final String actionName = parserPrimitiveValueOf(session, "messageName");
        final String categoryValue = convertMessageNameToEventName(actionName);
        // category is left out when the converted name equals the sender. For example, with no
        // messageName and no sender, both are "", so no category is written.
        if (categoryValue != null && !categoryValue.equals(senderPackageName)) {
            message.put("category", categoryValue);
        }

        message.put("message", messageForm2Version);
        return message;
    }

    /**
     * 生成消息分发器的action
     *
     */
    public static Intent generateDecisionServiceAction() {
        // Package, action and explicit component all name the decision service, so this intent
        // addresses that one service when it is used to bind.
        Intent decisionServiceIntent = new Intent();
        decisionServiceIntent.setPackage("com.huawei.recsys");
        decisionServiceIntent.setAction("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
        decisionServiceIntent.setComponent(
                new ComponentName("com.huawei.recsys", "com.huawei.common.service.Decision"));
        return decisionServiceIntent;
    }

    /**
     *  根据type将map中对应对key转换为String类型
     * @return 返回取出对String值
     */
    private static String getInnerBeanFrom(Map map, int type) {
        // The value is taken only when the type matches its key. A "response" value must be a
        // string, a non-null "result" value that is not a string is serialized to JSON.
        // Anything else gives "".
        if (type == NO_NEED_TO_CONVERT && map.get("response") instanceof String) {
            return (String) map.get("response");
        }
        if (type == IS_NEED_TO_CONVERT && map.get("result") instanceof String) {
            return (String) map.get("result");
        }
        if (type == IS_NEED_TO_CONVERT && map.get("result") != null) {
            return JsonUtil.beanToJson(map.get("result"));
        }
        return "";
    }

    /**
     * Reads the value as a JSON object, parsing it if it is a string and serializing it first
     * otherwise. It then classifies the keys: "events" or "context" gives 1, "event" gives 0, and
     * anything else gives -1. The 2.0 keys are checked first, so an object holding both "context"
     * and "event" counts as 2.0.
     */
    private static int isContainingKeysNeedToBeConverted(Map map, String key) {
        Object mapObject = map.get(key);
        if (mapObject == null) {
            return INVALID_RESULT;
        }
        String jsonBean;
        if (mapObject instanceof String) {
            jsonBean = (String) mapObject;
        } else {
            jsonBean = JsonUtil.beanToJson(mapObject);
        }
        // Text that is not valid JSON makes jsonToBean return null, which is reported as -1.
        final Map jsonBeanMap = JsonUtil.jsonToBean(jsonBean);
        if (jsonBeanMap == null) {
            return INVALID_RESULT;
        }
        if (jsonBeanMap.containsKey("events") || jsonBeanMap.containsKey("context")) {
            return IS_NEED_TO_CONVERT;
        }
        if (jsonBeanMap.containsKey("event")) {
            return NO_NEED_TO_CONVERT;
        }
        return INVALID_RESULT;
    }

    /**
     * 根据返回值数据结构，判断是否需要转换，是APK2.0还是3.0对数据结构
     */
    private static int isNeedToConvert(Map notifyResult) {
        // When both keys exist, "result" is inspected and "response" is ignored; a key whose value
        // is null also gives -1.
        if (notifyResult.containsKey("result")) {
            return isContainingKeysNeedToBeConverted(notifyResult, "result");
        } else if (notifyResult.containsKey("response")) {
            return isContainingKeysNeedToBeConverted(notifyResult, "response");
        }
        Logger.warn(TAG, "Cannot check data validity, result is invalid!");
        return INVALID_RESULT;
    }

    /**
     *  根据字段名称在字符串中解析出JsonArray
     * @param jsonString 字段字符串，JSONObject格式
     * @param fieldName  字段名称
     * @return JsonArray JsonArray结果
     */
    public static JsonArray parserArrayValueOf(String jsonString, String fieldName) {
        // A missing field, a value that is not an array, or input that is not a JSON object all
        // give a new empty array.
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(fieldName)) {
            Logger.warn(TAG, "jsonString or fieldName is null in parser array");
            return new JsonArray();
        }
        return Optional.ofNullable(JsonUtil.parseJson(jsonString))
                .filter(jsonObject -> jsonObject.has(fieldName))
                .map(jsonObject -> jsonObject.get(fieldName))
                .filter(JsonElement::isJsonArray)
                .map(JsonElement::getAsJsonArray).orElse(new JsonArray());
    }

    /**
     *  根据字段名称在字符串中解析出JsonObject的字符串形式
     * @param jsonString 字段字符串，JSONObject格式
     * @param fieldName  字段名称
     * @return String JSONObject的字符串形式
     */
    public static String parserJsonObjectValueOf(String jsonString, String fieldName) {
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(fieldName)) {
            Logger.warn(TAG, "jsonString or fieldName is null in parser json object");
            return "";
        }
        // Returns "{}" when the field is absent or is not an object. For example, {"a":{"b":1}}
        // with field "a" gives {"b":1}.
        JsonObject response = Optional.ofNullable(JsonUtil.parseJson(jsonString))
                .map(jsonObject -> jsonObject.get(fieldName))
                .filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject).orElse(new JsonObject());
        return response.toString();
    }

    /**
     *  根据字段名称在字符串中解析出Json中简单类型的值
     * @param jsonString 字段字符串，JSONObject格式
     * @param fieldName  字段名称
     * @return 返回简单类型的值
     */
    public static String parserPrimitiveValueOf(String jsonString, String fieldName) {
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(fieldName)) {
            Logger.warn(TAG, "jsonString or fieldName is null");
            return "";
        }
        // Numbers and booleans come back as text, so {"n":12} gives "12"; JSON null, arrays and
        // objects give "".
        return Optional.ofNullable(JsonUtil.parseJson(jsonString))
                .filter(jsonObject -> jsonObject.has(fieldName))
                .map(jsonObject -> jsonObject.get(fieldName))
                .filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsString).orElse("");
    }

    private DataTransformationUtil() {
    }
}
