/*
 * Handles fatigue-driving and low-battery messages by recording an interaction report before
 * running the shared flow. The report's event name joins the first content entry's header name
 * with its durationTime, and its type depends on the network and the startTextRecognize flag. Each
 * helper reparses the intent's message into a DsPayloadMessage. Any missing piece collapses to an
 * empty string, false or null.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.service.DsPayloadMessage;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.List;
import java.util.Optional;

public class FatigueDrivingExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return FATIGUE_DRIVING_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        // Every type except TTS lets the shared flow go on; a TTS message is left alone.
        return newMsgType != TTS_MSG_TYPE;
    }

    @Override
    public void executeMsg(Intent result) {
        if (parseMsgType(result) == FATIGUE_DRIVING_MSG_TYPE) {
            String eventName = buildEventName(result);
            // With no name or no duration no report is sent, but the message still goes through
            // the shared flow below.
            if (TextUtils.isEmpty(eventName)) {
                KitLog.warn("FatigueDrivingEventExecutor", "eventName is invalid");
            } else {
                OperationReportUtils.getInstance().reportActiveInteractionRequestRecord(
                        eventName,
                        getReportType(result));
            }
        }
        super.executeMsg(result);
    }

    private String buildEventName(Intent result) {
        // A missing payload or header leaves the name empty and ends the build early.
        String eventName = Optional.ofNullable(parseDsPayload(result))
                .map(HeaderPayload::getHeader)
                .map(Header::getName)
                .orElse("");
        if (TextUtils.isEmpty(eventName)) {
            return "";
        }

        String durationTime = Optional.ofNullable(parseDsPayload(result))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(FatigueDrivingExecutor::getDurationTime)
                .map(JsonElement::getAsString)
                .orElse("");
        if (TextUtils.isEmpty(durationTime)) {
            return "";
        }

        // For example, header name FatigueDriving with durationTime 30 gives FatigueDriving_30.
        return eventName + "_" + durationTime;
    }

    private HeaderPayload parseDsPayload(Intent result) {
        String message = SecureIntentUtil.getSecureIntentString(
                result, "message", "");
        KitLog.debug("FatigueDrivingEventExecutor", "parseDsPayload message:{}", message);
        // Returns the first HeaderPayload of the content list; a message that fails to parse, has
        // no content, or has an empty list yields null.
        return Optional.ofNullable(GsonUtils.toBean(message, DsPayloadMessage.class)).map(
                DsPayloadMessage::getContent).map(DsPayloadMessage.Content::getContentDatas)
                .filter(FatigueDrivingExecutor::hasContentData)
                .map(FatigueDrivingExecutor::firstHeaderPayload).orElse(null);
    }

    private String getReportType(Intent result) {
        boolean isStartTextRecognize = Optional.ofNullable(parseDsPayload(result))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(FatigueDrivingExecutor::getStartTextRecognize)
                .map(JsonElement::getAsBoolean)
                .orElse(false);
        Context context = IAssistantConfig.getInstance().getAppContext();
        // activeSuggest needs both a usable network and startTextRecognize true; if either is
        // missing, including an absent flag, the result is broadcast.
        if (NetworkUtil.isNetworkAvailable(context) && isStartTextRecognize) {
            return "activeSuggest";
        }
        return "broadcast";
    }

    private static JsonElement getDurationTime(JsonObject json) {
        return json.get("durationTime");
    }

    private static JsonElement getStartTextRecognize(JsonObject json) {
        return json.get("startTextRecognize");
    }

    /**
     * Guards firstHeaderPayload, which reads index 0 and needs a non-empty list.
     */
    private static boolean hasContentData(List list) {
        return !list.isEmpty();
    }

    private static HeaderPayload firstHeaderPayload(List<HeaderPayload> list) {
        return list.get(0);
    }
}
