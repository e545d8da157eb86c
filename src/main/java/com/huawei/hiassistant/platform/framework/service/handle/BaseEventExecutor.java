/*
 * Holds the logic shared by event executors. It maps an intent's message to a type code, tells
 * whether an executor owns that code, keeps the intent until it can be forwarded to the
 * call-service listener, and tracks two completion flags. Subclasses supply the type, the conflict
 * rule and executeMsg. The AI engine release request goes out only after both completion updates
 * arrive while the executor is running.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;

import java.util.Optional;

public abstract class BaseEventExecutor {
    private static final String TAG = "BaseMsgExecutor";

    /**
     * Type codes from parseMsgType, compared with getExecutorType; several message names share one
     * code, and isNeedExecute rejects -1.
     */
    static final int TTS_MSG_TYPE = 2;
    static final int ROBOT_MSG_TYPE = 3;
    static final int FATIGUE_DRIVING_MSG_TYPE = 4;
    static final int PHONE_FORGETTING_MSG_TYPE = 5;
    static final int PARKING_SUGGEST_MSG_TYPE = 6;
    static final int CHARGING_HABITS_MSG_TYPE = 7;
    static final int UNKNOW_MSG_TYPE = -1;
    static final int MAP_SHARE_MSG_TYPE = 1;
    static final int NAP_MSG_TYPE = 0;

    /**
     * Volatile so that writes made on one thread are seen on another; both completion flags must
     * be true before the engine release is requested.
     */
    protected volatile boolean isExecuteFinish = false;
    protected volatile boolean isSpeakEnd = false;
    protected volatile boolean isRunning = false;

    /**
     * Intent waiting to be forwarded; sendServiceMsg clears it after delivery, and it is also
     * cleared when a message turns out not to belong here.
     */
    protected Intent cachedIntent;

    public abstract int getExecutorType();

    public abstract boolean isConflict(int type);

    public abstract void executeMsg(Intent intent);

    public boolean isNeedExecute(int type) {
        if (type == UNKNOW_MSG_TYPE) {
            return false;
        }
        return getExecutorType() == type;
    }

    public int parseMsgType(Intent result) {
        String message = SecureIntentUtil.getSecureIntentString(
                result, "message", "");
        KitLog.debug(TAG, "message =" + message);
        // An empty or missing message counts as a nap message (type 0), not as unknown.
        if (TextUtils.isEmpty(message)) {
            KitLog.warn(TAG, "parseMsgType message is null, nap msg");
            return NAP_MSG_TYPE;
        }

        // The parking-suggest check runs before the action and header checks, so a message whose
        // choice name is parkingSuggest gets type 6 whatever its header says.
        if (isParkingSuggestMsg(message)) {
            KitLog.info(TAG, "parking suggest msg");
            return PARKING_SUGGEST_MSG_TYPE;
        }

        String action = SecureIntentUtil.getSecureIntentString(
                result, "action", "");
        // An exitApp action maps to the map-share code (1) without looking at the header.
        if (TextUtils.equals(action, "exitApp")) {
            KitLog.info(TAG, "exit app msg");
            return MAP_SHARE_MSG_TYPE;
        }

        String headerName = DsDonateDataUtil.getEventName(message);
        KitLog.info(TAG, "parseMsgType headerName msg is : " + headerName);
        switch (headerName) {
            case "ttsBroadcast":
                return TTS_MSG_TYPE;
            case "phoneForgetting":
                return PHONE_FORGETTING_MSG_TYPE;
            case "robotActiveTopicRecommendation":
            case "robotActiveChat":
            case "robotActiveInteraction":
                return ROBOT_MSG_TYPE;
            case "FatigueDriving":
            case "LowBattery":
                return FATIGUE_DRIVING_MSG_TYPE;
            case "carChargingHabits":
                return CHARGING_HABITS_MSG_TYPE;
            case "navigationAddressShare":
            case "navigationAddressSearch":
            case "navigationRouteShare":
            case "actionConfirm":
            case "actionChoice":
            case "navigationVolumeDetection":
                return MAP_SHARE_MSG_TYPE;
            default:
                KitLog.warn(TAG, "unknow msg type");
                return UNKNOW_MSG_TYPE;
        }
    }

    public void resetMsgCache() {
        cachedIntent = null;
    }

    public void sendServiceMsg() {
        if (!isRunning) {
            return;
        }
        // Forwards the cached intent once and then clears it; the cache is cleared even when no
        // listener is registered, so the intent is then dropped.
        Optional.ofNullable(cachedIntent).ifPresent(intent -> {
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                    .ifPresent(listener -> listener.onCallService(intent));
            resetMsgCache();
        });
    }

    public void updateExecuteFinishState() {
        if (!isRunning) {
            return;
        }
        // Ignored while not running; the release check runs on both updates, so the order in which
        // speak-end and execute-finish arrive does not matter.
        isExecuteFinish = true;
        sendReleaseEngine();
    }

    public void updateSpeakEndState() {
        if (!isRunning) {
            return;
        }
        isSpeakEnd = true;
        sendReleaseEngine();
    }

    private boolean isParkingSuggestMsg(String message) {
        // Walks payload.choiceInfo.choiceEventName. A missing payload, a non-object choiceInfo or
        // a non-string name all yield false; a choiceEventName of parkingSuggest yields true.
        boolean isParkingSuggestMsg = DsDonateDataUtil.getEventPayloadJson(message)
                .map(payload -> payload.get("choiceInfo"))
                .filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject)
                .map(choiceInfo -> choiceInfo.get("choiceEventName"))
                .filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsString)
                .map(choiceName -> {
                    KitLog.info(TAG, "choiceEventName " + choiceName);
                    return TextUtils.equals(choiceName, "parkingSuggest");
                }).orElse(false);
        if (!isParkingSuggestMsg) {
            KitLog.info(TAG, "not parking suggest event");
        }

        return isParkingSuggestMsg;
    }

    private void sendReleaseEngine() {
        if (isSpeakEnd && isExecuteFinish) {
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                    .ifPresent(CallServiceListener::onReleaseAiEngine);
        }
    }
}
