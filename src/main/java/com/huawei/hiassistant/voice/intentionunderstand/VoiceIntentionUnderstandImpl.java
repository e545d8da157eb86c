/*
 * Turns an assistant message into a JSON NLU recognition request, passes it to the recognize
 * ability, and forwards results back to a registered callback. startIntentionUnderstand chooses a
 * path by body type: a null body (sent only when the SDK context dataType is COMMAND), an Intent
 * with optional text and requestType, or a Bundle carrying ASR text and an intents string. Every
 * path goes through constructNluRecognizeParam. It builds a session addressed from this app's
 * package to NLU, plus a body filled from device, user, clock, SDK context and the System
 * ClientContext payload of the dialog request. If init has not run with a non-null callback,
 * results reach the default callback, which only logs an error.
 */
package com.huawei.hiassistant.voice.intentionunderstand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

/**
 * Voice意图理解能力实现类
 *
 */
public class VoiceIntentionUnderstandImpl implements IntentionUnderstandInterface {

    private static final String RO_PRODUCT_BRAND = "ro.product.brand";

    private static final String TAG = "VoiceIntentionUnderstandImpl";

    private static final String NAMESPACE_SYSTEM = "System";

    /**
     * Pattern with a 24-hour clock and seconds, but no zone or milliseconds; the zone is sent
     * separately through setTimeZone in the request body.
     */
    private static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    /**
     * Bundle key for the raw ASR text, which is sent as the request text.
     */
    private static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";

    /**
     * Bundle key for an intents string, which is passed unchanged as the request's NLU result.
     */
    private static final String GREEN_ASR_RESULT_INTENTS = "intents";

    /**
     * This key is read from the incoming Bundle and also written onto the Intent handed to
     * startNluAnalyze.
     */
    private static final String IS_TEXT_RECOGNIZE = "isTextRecognize";

    /**
     * Placeholder used until init supplies a real callback; it logs an error for every call.
     */
    private IntentionUnderstandInterface.CallBack intentionUnderstandCallBack = new IntentionUnderstandInterface.CallBack() {
        @Override
        public void onStart() {
            KitLog.error(TAG, "unexpected method onStart call");
        }

        @Override
        public void onResult(AssistantMessage<?> message) {
            KitLog.error(TAG, "unexpected method onResult call");
        }
    };

    /**
     * init the voice intention understand implement
     *
     * @param intentionUnderstandCallBack IntentionUnderstandInterface.CallBack
     */
    @Override
    public void init(IntentionUnderstandInterface.CallBack intentionUnderstandCallBack) {
        // A null argument keeps whatever callback is already set, so a bad init never clears a
        // working one.
        if (intentionUnderstandCallBack == null) {
            KitLog.error(TAG, "IntentionUnderstandInterface callBack null");
            return;
        }
        this.intentionUnderstandCallBack = intentionUnderstandCallBack;
    }

    /**
     * start intention understand
     *
     * @param message AssistantMessage <?>
     */
    @SuppressWarnings("unchecked")
    @Override
    public void startIntentionUnderstand(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object messageBody = message.getBody();
        // With no body there is no text, so only a COMMAND request is worth sending to NLU.
        if (null == messageBody) {
            // 无消息体时仅COMMAND类型发起NLU请求
            if (!TextUtils.equals(VoiceKitSdkContext.getInstance().get("dataType", String.class)
                    .orElse(""), "COMMAND")) {
                return;
            }
            // Both the text and the NLU result are empty strings here, not null.
            String params = constructNluRecognizeParam(message.getHeader(), "", "");
            // A blank Intent carries no isTextRecognize flag, unlike the other two paths.
            ModuleInstanceFactory.Ability.recognize().startNluAnalyze(message.getHeader(), params, new Intent());
        } else if (messageBody instanceof Intent) {
            Optional<Intent> optionalIntent = BaseUtils.getTargetInstance(messageBody, Intent.class);
            Intent intent = optionalIntent.get();
            // 携带文本时上传文本
            String text = "";
            if (intent.hasExtra("text")) {
                text = SecureIntentUtil.getSecureIntentString(intent, "text");
            }
            String params = constructNluRecognizeParam(message.getHeader(), text, "");

            Intent nluIntent = new Intent();
            // The Intent path always marks the request as text recognition, whatever the caller's
            // Intent says.
            nluIntent.putExtra(IS_TEXT_RECOGNIZE, true);
            // requestType is copied only when present, so the outgoing Intent never holds a null
            // requestType.
            if (intent.hasExtra("requestType")) {
                nluIntent.putExtra("requestType",
                    SecureIntentUtil.getSecureIntentString(intent, "requestType"));
            }
            ModuleInstanceFactory.Ability.recognize().startNluAnalyze(message.getHeader(), params, nluIntent);
        } else if (messageBody instanceof Bundle) {
            Optional<Bundle> optionalBundle = BaseUtils.getTargetInstance(messageBody, Bundle.class);
            // Nothing is sent when the body cannot be read as a Bundle.
            optionalBundle.ifPresent(bundle -> {
                // ASR转文本结果
                String asrOriginText = BaseUtils.getStringFromBundle(bundle, GREEN_ASR_ORIGIN_TEXT_KEY);
                // NLU结果
                String greenAsrResult = BaseUtils.getStringFromBundle(bundle, GREEN_ASR_RESULT_INTENTS);
                Intent intent = new Intent();
                // 网络可用时设置不按需初始化
                if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
                    intent.putExtra("ext_init_if_necessary", false);
                }
                // Defaults to false when the Bundle lacks the flag.
                intent.putExtra(IS_TEXT_RECOGNIZE, bundle.getBoolean(IS_TEXT_RECOGNIZE, false));
                // 组装NLU请求参数
                String params = constructNluRecognizeParam(message.getHeader(), asrOriginText, greenAsrResult);
                ModuleInstanceFactory.Ability.recognize().startNluAnalyze(message.getHeader(), params, intent);
            });
        } else {
            KitLog.debug(TAG, "startIntentionUnderstand else");
        }
    }

    /**
     * The session must be built first, because the body reads its messageId, sessionId,
     * interactionId and full-duplex flag from the new session.
     */
    private String constructNluRecognizeParam(Session session, String asrOriginText, String greenAsrResult) {
        Session newSession = getNluParamSession(session);
        NluRecognizeParam param = new NluRecognizeParam();
        param.setSession(newSession);
        param.setBody(getNluParamRecognizeBody(asrOriginText, greenAsrResult, newSession));
        String nluParamInfo = GsonUtils.toJson(param);
        KitLog.debug(TAG, "nlu params is : {}", nluParamInfo);
        return nluParamInfo;
    }

    private Session getNluParamSession(Session session) {
        // The session is built from the incoming header, and then the message name, receiver and
        // sender are overwritten so that the request is addressed from this app to NLU.
        Session newSession = CommonDataUtil.buildSession(session);
        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        newSession.setMessageName("startRecognize");
        newSession.setReceiver("NLU");
        newSession.setSender(packageName);
        // Only a String wakeUpType is applied; null or any other type leaves the wakeup type as
        // buildSession set it.
        if (VoiceKitSdkContext.getInstance().get("wakeUpType") instanceof String) {
            newSession.setWakeupType((String) VoiceKitSdkContext.getInstance().get("wakeUpType"));
        }
        return newSession;
    }

    private NluRecognizeParam.NluRecognizeBody getNluParamRecognizeBody(String asrOriginText, String greenAsrResult,
                                                                        Session newSession) {
        // One DialogRequestParam is built here and shared by the helpers below, so each of them
        // reads the same ClientContext.
        DialogRequestParam dialogRequestParam = CommonDataUtil.buildDialogRequestParam(newSession);
        // Language is always zh and the accent defaults to mandarin when the SDK context has none.
        return new NluRecognizeParam.NluRecognizeBody().setDeviceInfo(getNluParamDeviceInfo())
                .setUserInfo(getNluParamUserInfo(dialogRequestParam)).setText(asrOriginText)
                .setTimestamp(getFormattedDate()).setTimeZone(CountryUtil.getTimeZone())
                .setLanguageCode("zh")
                .setSpeechAccent(VoiceKitSdkContext.getInstance().get("speechAccent", String.class)
                        .orElse("mandarin"))
                .setMessageId(newSession.getMessageId()).setRequestId(UuidUtils.getUuid())
                .setRequestType("NLU").setFullDuplexMode(newSession.isFullDuplexMode())
                .setFirstDialog(FullDuplex.stateManager().isFirstDialog(InteractionIdInfo.build(
                        newSession.getSessionId(), newSession.getInteractionId())))
                .setTtsSpeaking(getTtsSpeakingState(dialogRequestParam))
                .setRejectionMode(getRejectionMode(dialogRequestParam))
                .setNluResult(greenAsrResult).setSceneParams(CommonDataUtil.buildVisibleSceneParams(dialogRequestParam))
                .setActiveDialogue(getActiveDialogue(dialogRequestParam))
                .setIdsContext(VoiceBusinessFlowCache.getInstance().getLatestIdsData());
    }

    private NluRecognizeParam.DeviceInfo getNluParamDeviceInfo() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        NluRecognizeParam.DeviceInfo deviceInfo = new NluRecognizeParam.DeviceInfo();
        deviceInfo.setSysVersion(
                PackageUtil.getAppVersionByCache(appContext)).setDevF(DeviceUtil.getDevF(appContext))
                .setDeviceType(DeviceUtil.getDeviceName()).setDeviceBrand(DeviceUtil.getDeviceBrand());
        return deviceInfo;
    }

    private NluRecognizeParam.UserInfo getNluParamUserInfo(DialogRequestParam dialogRequestParam) {
        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        NluRecognizeParam.UserInfo userInfo = new NluRecognizeParam.UserInfo();
        // uid comes from deviceId3rd and is "" when unset; ownerId is always sent as "".
        String uid = VoiceKitSdkContext.getInstance().get("deviceId3rd", String.class)
                .orElse("");
        userInfo.setHomeCountry(CountryUtil.getDeviceLocate()).setUid(uid).setPackageName(packageName)
                .setOwnerId("").setRoamingCountry(CountryUtil.getRoamingCountryCode())
                .setWakeUpWord(getWakeUpWord(dialogRequestParam));
        return userInfo;
    }

    /**
     * when TTS is playing, get tts's state to asr
     *
     * @return true, it means tts is playing; false, it means tts is not playing
     */
    private boolean getTtsSpeakingState(DialogRequestParam dialogRequestParam) {
        // Each step of the chain can end it early, so a missing param, context list, System
        // ClientContext, payload or isTtsSpeaking key all yield false.
        return Optional.ofNullable(dialogRequestParam).map(DialogRequestParam::getContexts)
                .map(contextPayloadList ->
                        BaseUtils.parseHeaderPayload(contextPayloadList, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                .map(HeaderPayload::getPayload).map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("isTtsSpeaking")).map(JsonElement::getAsBoolean)
                .orElse(Boolean.FALSE);
    }

    /**
     * get format date
     *
     * @return format date
     */
    public static String getFormattedDate() {
        // A new SimpleDateFormat is created on each call, because instances of that class are not
        // thread-safe and must not be shared; it uses the default locale and zone.
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATA_FORMAT);
        return dateFormat.format(new Date(now));
    }

    /**
     * Returns noise rejection mode which is not empty when set.
     *
     * @return noise rejection mode
     */
    private String getRejectionMode(DialogRequestParam dialogRequestParam) {
        // Unlike the other getters, this one returns null rather than a default when rejectionMode
        // is absent anywhere along the chain.
        return Optional.ofNullable(dialogRequestParam).map(DialogRequestParam::getContexts)
                .map(contextPayloadList ->
                        BaseUtils.parseHeaderPayload(contextPayloadList, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                .map(HeaderPayload::getPayload).map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("rejectionMode")).map(JsonElement::getAsString).orElse(null);
    }

    private JsonArray getWakeUpWord(DialogRequestParam dialogRequestParam) {
        // Gson's getAsJsonArray throws IllegalStateException when wakeUpWord is not an array; that
        // case, and any missing link, both give an empty array.
        try {
            return Optional.ofNullable(dialogRequestParam).map(DialogRequestParam::getContexts)
                    .map(contextPayloadList ->
                            BaseUtils.parseHeaderPayload(contextPayloadList, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                    .map(HeaderPayload::getPayload).map(Payload::getJsonObject)
                    .map(jsonObject -> jsonObject.get("wakeUpWord")).map(JsonElement::getAsJsonArray)
                    .orElse(new JsonArray());
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "IllegalStateException");
            return new JsonArray();
        }
    }

    private NluRecognizeParam.ActiveDialogue getActiveDialogue(DialogRequestParam dialogRequestParam) {
        // The object is always returned non-null, even when the ClientContext holds no
        // activeDialogue.
        NluRecognizeParam.ActiveDialogue activeDialogue = new NluRecognizeParam.ActiveDialogue();
        Optional.ofNullable(dialogRequestParam).map(DialogRequestParam::getContexts)
                .map(contextPayloadList ->
                        BaseUtils.parseHeaderPayload(contextPayloadList, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                .map(HeaderPayload::getPayload).map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.getAsJsonObject("activeDialogue")).ifPresent(launch -> {
            // A missing expectedIntent becomes "", and a missing isNeedClarify becomes false.
            activeDialogue.setExpectedIntent(
                    Optional.ofNullable(launch.get("expectedIntent")).map(JsonElement::getAsString)
                            .orElse(""))
                    .setNeedClarify(Optional.ofNullable(launch.get("isNeedClarify"))
                            .map(JsonElement::getAsBoolean).orElse(false));
        });
        return activeDialogue;
    }

    @Override
    public void handleIntentionUnderstandResult(AssistantMessage<?> message) {
        // A null message is dropped silently; any other message goes to the current callback,
        // which may still be the default that only logs an error.
        if (message != null) {
            this.intentionUnderstandCallBack.onResult(message);
        }
    }
}
