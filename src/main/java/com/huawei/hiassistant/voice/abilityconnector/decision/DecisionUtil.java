/*
 * Reports a finished voice dialog to the decision service as a smart-suggestion event.
 * reportSmartSuggestion reads the NLP recognizer result from the message and copies its
 * sub-domain, intent id and intent name into an extras map. It adds the device name and a
 * timestamp to that map and hands it to DecisionServiceManager.
 */
package com.huawei.hiassistant.voice.abilityconnector.decision;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报工具类
 */
public class DecisionUtil {
    private static final String TAG = "DecisionUtil";

    /**
     * 智能联想上报DecisionService
     * @param msg VoiceKitMessage
     */
    public static void reportSmartSuggestion(VoiceKitMessage msg) {
        KitLog.debug(TAG, "smartSuggestionToDs");
        if (msg == null) {
            KitLog.info(TAG, "smartSuggestionToDs savedResponse is null");
            return;
        }
        // Only messages that carry a DialogFinished payload are reported; anything else returns
        // without calling the decision service.
        HeaderPayload resultHeaderPayload = msg.getVoicePayload("UserInteraction", "DialogFinished");
        if (resultHeaderPayload == null) {
            KitLog.info(TAG, "VoiceKitMessage not contain DialogFinished");
            return;
        }
        String domain = "";
        String intentId = "";
        String intentName = "";
        // The NLP payload is optional: if it or any of its three fields is absent, the matching
        // value stays an empty string and the event is still sent, for example with only
        // deviceType and ts filled.
        HeaderPayload dialogHeaderPayload = msg.getVoicePayload("DialogInfo", "NLPRecognizer");
        if (dialogHeaderPayload != null && dialogHeaderPayload.getPayload() != null
                && dialogHeaderPayload.getPayload().getJsonObject() != null) {
            JsonObject jsonObject = dialogHeaderPayload.getPayload().getJsonObject();
            JsonElement subDomain = jsonObject.get("subDomainId");
            domain = subDomain != null ? subDomain.getAsString() : "";
            JsonElement id = jsonObject.get("intentId");
            intentId = id != null ? id.getAsString() : "";
            JsonElement name = jsonObject.get("intentName");
            intentName = name != null ? name.getAsString() : "";
        }
        Map<String, Object> hashMap = new HashMap<>(5);
        hashMap.put("intentId", intentId);
        hashMap.put("intentName", intentName);
        hashMap.put("deviceType", DeviceUtil.getDeviceName());
        hashMap.put("subDomainId", domain);
        // The timestamp is milliseconds since the epoch as a string, taken when the event is built
        // rather than when the dialog ended.
        hashMap.put("ts", String.valueOf(System.currentTimeMillis()));
        DecisionServiceParams params = new DecisionServiceParams();
        params.setEventName("com.huawei.vassistant.intent.action.SmartSuggestion");
        // The caller's package name is sent as the data id of the event.
        params.setDataId(IAssistantConfig.getInstance().getAppContext().getPackageName());
        params.setExtras(hashMap);
        DecisionServiceManager.getInstance().callDecisionService(params);
    }
}
