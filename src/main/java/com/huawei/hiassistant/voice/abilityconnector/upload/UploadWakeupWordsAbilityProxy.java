/*
 * Implements the wakeup-words upload ability by turning a JSON string of wakeup words into a
 * DialogRequestParam request and passing it to UploadRequestClient. uploadWakeupWords posts its
 * work to a dedicated AbilityConnectorThread handler with no delay, so validation, JSON parsing
 * and request building all run off the caller's thread, and validation failures reach the callback
 * from that thread. Checks on the privacy agreement, the callback and the inputs come first. The
 * request body, session identifiers, auth request and server address are then packed into a Bundle
 * that UploadRequestClient reads. Initialisation does nothing and always reports finished; destroy
 * forwards to the client.
 */
package com.huawei.hiassistant.voice.abilityconnector.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.WakeUpHeader;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.UploadWakeupWordsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.Optional;

public class UploadWakeupWordsAbilityProxy implements UploadWakeupWordsAbilityInterface {
    private static final String TAG = "UploadAbilityProxy";

    /**
     * Created once in the constructor with the application context and reused for every upload, so
     * all uploads share its callback and auth fields.
     */
    private UploadRequestClient uploadRequestClient;

    public UploadWakeupWordsAbilityProxy() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        uploadRequestClient = new UploadRequestClient(context);
    }

    /**
     * Builds auth from the SDK context and points it at the same address that is later sent as
     * recognizeUrl.
     */
    private AuthRequest buildAuthRequest(String serverAddress) {
        AuthRequest authRequest = CommonDataUtil.buildAuthRequest(VoiceKitSdkContext.getInstance());
        authRequest.setConnectAddress(serverAddress);
        return authRequest;
    }

    /**
     * Returns false with no callback when privacy is not agreed or callBack is null. Only an empty
     * wakeupWords or fileName is reported to the caller, with code 5.
     */
    private boolean isCanUploadWakeupWords(String wakeupWords, String fileName, VoicekitCallback callBack) {
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
            KitLog.error(TAG, "privacy no pass");
            return false;
        }
        if (callBack == null) {
            KitLog.error(TAG, "uploadWakeupWords callBack is Null");
            return false;
        }
        if (TextUtils.isEmpty(wakeupWords) || TextUtils.isEmpty(fileName)) {
            KitLog.error(TAG, "uploadWakeupWords invalid parameter");
            notifyUploadWakeupResult(callBack, 5, "wakeupWords");
            return false;
        }
        return true;
    }

    /**
     * Unlike UploadRequestClient, which sends an empty Bundle, this result carries the event name
     * under "event".
     */
    private void notifyUploadWakeupResult(VoicekitCallback callBack, int code, String event) {
        Bundle extraInfo = new Bundle();
        extraInfo.putString("event", event);
        VoicekitCallbackInfo result = new VoicekitCallbackInfo(code, extraInfo);
        Optional.ofNullable(callBack).ifPresent(callback -> callback.onCallback(result));
    }

    /**
     * requestType is set only for the AiAssistant business type. requestBody holds the whole
     * serialized request, which UploadRequestClient requires to be non-empty.
     */
    private Bundle createBundle(DialogRequestParam dialogRequestParam, String requestEvent) {
        Bundle extras = new Bundle();
        String businessType = VoiceKitSdkContext.getInstance().getRecognizeContext(
                "businessType", String.class).orElse("");
        if (TextUtils.equals("AiAssistant", businessType)) {
            extras.putString("requestType", "AiAssistant");
        }
        extras.putString("requestBody", GsonUtils.toJson(dialogRequestParam));
        extras.putString("sessionId", dialogRequestParam.getSession().getSessionId());
        extras.putString("interactionId", String.valueOf(dialogRequestParam.getSession().getInteractionId()));
        extras.putString("messageId", String.valueOf(dialogRequestParam.getSession().getMessageId()));
        extras.putString("dialogId", String.valueOf(dialogRequestParam.getSession().getDialogId()));
        extras.putString("requestEvent", requestEvent);
        return extras;
    }

    /**
     * The server address comes from GrsHelper, chosen by real-machine status and device name.
     */
    private String getConnectAddress() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        return GrsHelper.getInstance().getTrsAddress(context,
                RealMachineStatusManager.getInstance().isRealMachineStatus(), DeviceUtil.getDeviceName());
    }

    @Override
    public void initConnector() {

    }

    /**
     * There is no engine to load, so this always reports ready.
     */
    @Override
    public boolean isInitEngineFinished() {
        return true;
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String fileName, VoicekitCallback callBack) {
        // The lambda captures every argument, and nothing is checked on the calling thread.
        AbilityConnectorThread.UploadWakeupWords.THREAD.postDelayed(() -> {
            KitLog.debug(TAG, "uploadWakeupWords");
            if (!isCanUploadWakeupWords(wakeupWords, fileName, callBack)) {
                return;
            }
            DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
            WakeUpHeader wakeupHeader = new WakeUpHeader("Upload", "Wakeup",
                    UuidUtils.getUuid(), String.valueOf(dialogRequestParam.getSession().getDialogId()));
            Payload wakeupPayload = new Payload();
            try {
                JsonParser jsonParser = new JsonParser();
                // The payload must be a JSON object. Malformed JSON throws JsonParseException, and
                // a valid non-object such as [1] makes getAsJsonObject throw
                // IllegalStateException; both report code 5.
                JsonElement jsonElement = jsonParser.parse(wakeupWords);
                wakeupPayload.setJsonObject(jsonElement.getAsJsonObject());
            } catch (IllegalStateException | JsonParseException jsonParseException) {
                KitLog.error(TAG, "Illegal json");
                notifyUploadWakeupResult(callBack, 5, "wakeupWords");
                return;
            }
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(wakeupHeader);
            headerPayload.setPayload(wakeupPayload);
            JsonObject wakeupWordJsonObject = wakeupPayload.getJsonObject();
            dialogRequestParam.getSession().setExperiencePlan(true);
            // Without an app id, fall back to the third-party device id carried in the payload
            if (TextUtils.isEmpty(dialogRequestParam.getSession().getAppId())) {
                // Only a primitive deviceId3rd is used; an object, array or JSON null leaves the
                // app id empty.
                Optional.ofNullable(wakeupWordJsonObject).filter(json -> json.get("deviceId3rd") != null
                        && json.get("deviceId3rd").isJsonPrimitive())
                        .ifPresent(json -> dialogRequestParam.getSession().setAppId(json.get("deviceId3rd").getAsString()));
            }
            dialogRequestParam.setWakeupWordEvent(headerPayload);
            // Clears events and contexts before createBundle serializes the request, so
            // requestBody holds no values for them.
            dialogRequestParam.setEvents(null);
            dialogRequestParam.setContexts(null);
            Bundle extraInfo = createBundle(dialogRequestParam, "wakeupWords");

            String serverAddress = getConnectAddress();
            AuthRequest authRequest = buildAuthRequest(serverAddress);
            extraInfo.putString("authRequestBody", GsonUtils.toJson(authRequest));
            extraInfo.putString("recognizeUrl", serverAddress);
            if (uploadRequestClient != null) {
                uploadRequestClient.uploadWakeupWords(callBack, authRequest, extraInfo, fileName);
            }
        }, 0L);
    }

    @Override
    public void destroy() {
        // Cancels any pending upload in the client; the proxy keeps the same client afterwards.
        if (uploadRequestClient != null) {
            uploadRequestClient.destroy();
        }
    }
}
