/*
 * Routes recognition input and results between the recognizer, the decision service and one
 * platform callback. startProcess sends an Intent body down the text path and any other body to
 * the recognizer as audio. Intermediate JSON results become ASR display UI messages. A last ASR
 * string, or offline text input, is sent to the decision service as a map, or turned straight into
 * an empty-intent final result. handleFinalResult reads a map with the same keys, rebuilds the
 * session and emits a Bundle through onFinalResult. The callback field is the only state, and init
 * replaces it.
 */
package com.huawei.hiassistant.voice.dataprocess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.CommonHeader;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 处理音频数据以及识别结果
 */
public class VoiceDataProcess implements DataProcessInterface {
    /**
     * Event name and data id passed to executeEvent; the key constants below are shared by the
     * outgoing request map, the incoming result map and the final Bundle.
     */
    private static final String GREEN_ASR_EVENT_NAME = "com.huawei.intent.hivoice.greenASR";
    private static final String GREEN_ASR_DATA_ID = "hivoice";
    /**
     * Under this key the session travels as a JSON string, which handleFinalResult parses back
     * into a Session.
     */
    private static final String GREEN_ASR_SESSION_KEY = "session";
    private static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";
    private static final String GREEN_ASR_RESULT_INTENTS = "intents";
    /**
     * Read only from the result map; a value above zero keeps the intents in the final Bundle.
     */
    private static final String GREEN_ASR_IS_HIT_KEY = "isHit";

    /**
     * Used as the JSON field of intermediate results, the Intent extra holding typed text, and the
     * request type recorded for text input.
     */
    private static final String TEXT = "text";
    private static final String TYPE = "type";
    private static final String IS_FINISH = "isFinish";
    private static final String TAG = "VoiceDataProcess";
    /**
     * Carried in the request map, the result map and the final Bundle; defaults to false when the
     * result map lacks it.
     */
    private static final String IS_TEXT_RECOGNIZE = "isTextRecognize";
    /**
     * Starts as DefaultCallBack and is replaced only by a non-null callback passed to init; every
     * result leaves this class through it.
     */
    private DataProcessInterface.CallBack processCallback = new DefaultCallBack();

    /**
     * Missing fields default to text "", isFinish false and type "asr". Example:
     * {"text":"hi","isFinish":true,"bg":0,"ed":800} gives a finished "asr" payload with content
     * "hi", bg 0 and ed 800.
     */
    private void asrDisplay(CommonHeader header, JsonObject intermediateResult) {
        if (intermediateResult == null) {
            return;
        }

        String text = "";
        if (intermediateResult.get(TEXT) != null) {
            text = intermediateResult.get(TEXT).getAsString();
        }
        boolean isFinish = false;
        if (intermediateResult.get(IS_FINISH) != null) {
            isFinish = intermediateResult.get(IS_FINISH).getAsBoolean();
        }

        String type = "asr";
        if (intermediateResult.get(TYPE) != null) {
            type = intermediateResult.get(TYPE).getAsString();
        }

        DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(isFinish, type);
        /* 只有finish的text才有位置信息 */
        if (isFinish && intermediateResult.get("bg") != null) {
            displayAsrPayload.setBg(intermediateResult.get("bg").getAsLong());
        }
        if (isFinish && intermediateResult.get("ed") != null) {
            displayAsrPayload.setEd(intermediateResult.get("ed").getAsLong());
        }
        displayAsrPayload.setContent(text);
        VoiceKitMessage displayMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.ASR_TEXT_DISPLAY, displayAsrPayload);
        displayMessage.setSession(header);

        processCallback.onIntermediateResult(displayMessage);
        // Prints the recognized text only when debug logging is on, otherwise just its length.
        KitLog.info(TAG, "handlePartialAsr =" + (IAssistantConfig.getInstance().isLogDebug() ? text
                : text == null ? 0 : text.length()));
    }

    /**
     * Returns null only when both strings are empty, and then no final result is sent. Intents are
     * kept only for a hit: isHit 1 keeps them, 0 or below replaces them with "".
     */
    private Bundle generateFinalResultBundle(String origText, String intents, int isHit, boolean isTextRecognize) {
        if (TextUtils.isEmpty(origText) && TextUtils.isEmpty(intents)) {
            KitLog.warn(TAG, "origText or intents is null");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
        bundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);

        if (isHit > 0) {
            KitLog.debug(TAG, "hit, handleProcessCallback");
            bundle.putString(GREEN_ASR_RESULT_INTENTS, intents);
        } else {
            KitLog.debug(TAG, "Not hit, handleProcessCallback");
            bundle.putString(GREEN_ASR_RESULT_INTENTS, "");
        }
        return bundle;
    }

    private void handleAudioRecognize(AudioDataMessage audioDataMessage) {
        if (audioDataMessage == null) {
            KitLog.warn(TAG, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // A message whose size is zero is not written to the recognizer.
        if (audioDataMessage.getSize() > 0) {
            ModuleInstanceFactory.Ability.recognize().writeAudio(audioDataMessage.getBuffers(),
                    audioDataMessage.getVolume());
        }
    }

    /**
     * With a network, the original Intent is passed on unchanged as a DATA last result. Without
     * one, its "text" extra goes to the decision service marked as text input. The extracted text
     * is used only on that offline path.
     */
    private void handleTextRecognize(CommonHeader header, Intent intent) {
        KitLog.info(TAG, "handle recognizer intent");
        if (intent == null) {
            KitLog.warn(TAG, "handleTextRecognize intent is null");
            return;
        }
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType(TEXT)
                .setSpeechEndTime(System.currentTimeMillis());
        String asrResult = SecureIntentUtil.getSecureIntentString(intent, TEXT);
        if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.debug(TAG, "network is Available，no need query DS");
            AssistantMessage<Intent> msg = AssistantMessage.builder(intent, header).build();
            processCallback.onLastResult(LastResultCode.DATA, msg);
        } else {
            sendAsr2DecisionService(header, asrResult, true);
        }
    }

    private void sendAsr2DecisionService(Session header, String origText, boolean isTextRecognized) {
        KitLog.info(TAG, "sendAsr2DecisionService");
        String senderName = IAssistantConfig.getInstance().getAppContext().getPackageName();

        // Sender and receiver are set on a new Session built from the header; that Session is what
        // gets serialized into the request.
        Session session = new Session(header);
        session.setSender(senderName)
                .setReceiver("DS");

        String sessionStr = GsonUtils.toJson(session);
        /* 构造消息体传给诀策研究所，1、session；2、识别结果origText；3、是否文本识别 */
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put(GREEN_ASR_SESSION_KEY, sessionStr);
        argsMap.put(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
        argsMap.put(IS_TEXT_RECOGNIZE, isTextRecognized);
        KitLog.info(TAG, "decisionService greenASR");
        // The decision service is used only when its engine has finished initializing,
        // PropertyUtil.isGreaterThanEmuiEleven holds, and the device name is not "builtinCar".
        // Otherwise a final result is built at once with empty intents, the same shape as a miss.
        if (ModuleInstanceFactory.Ability.decisionService().isInitEngineFinished()
                && PropertyUtil.isGreaterThanEmuiEleven()
                && !TextUtils.equals(DeviceUtil.getDeviceName(), "builtinCar")) {
            ModuleInstanceFactory.Ability.decisionService().executeEvent(GREEN_ASR_EVENT_NAME, GREEN_ASR_DATA_ID, argsMap, true);
        } else {
            KitLog.info(TAG, "decision not init or 10.x not support greenASR");
            Bundle bundle = new Bundle();
            bundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
            bundle.putString(GREEN_ASR_RESULT_INTENTS, "");
            bundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognized);
            AssistantMessage<Bundle> tempMsg = AssistantMessage.builder(bundle, header).build();
            processCallback.onFinalResult(tempMsg);
        }
    }

    /**
     * Nothing is held per request, so there is nothing to reset.
     */
    @Override
    public void cancelProcess() {
        /* 不做处理 */
    }

    /**
     * The body must be a Map, or nothing is emitted. Example: {origText:"play music",
     * intents:"[...]", isHit:1} yields a Bundle with those intents. If text, intents or isHit is
     * missing or of another type, a fallback Bundle with empty intents is sent.
     */
    @Override
    public void handleFinalResult(AssistantMessage<?> msg) {
        KitLog.info(TAG, "handleFinalResult");
        if (msg == null) {
            return;
        }

        msg.getBody(Map.class).ifPresent(map -> {
            Optional<String> orignalText = BaseUtils.getTargetInstance(map.get(GREEN_ASR_ORIGIN_TEXT_KEY),
                    String.class);
            Optional<String> intentsJson = BaseUtils.getTargetInstance(map.get(GREEN_ASR_RESULT_INTENTS),
                    String.class);
            Optional<Integer> isHit = BaseUtils.getTargetInstance(map.get(GREEN_ASR_IS_HIT_KEY),
                    Integer.class);
            boolean isTextRecognize = BaseUtils
                    .getTargetInstance(map.get(IS_TEXT_RECOGNIZE), Boolean.class).orElse(false);
            // Uses the session serialized into the request; if it is absent or not a String, the
            // message's own header is used instead.
            Session header = Optional.ofNullable(map.get(GREEN_ASR_SESSION_KEY))
                    .filter(value -> value instanceof String)
                    .map(value -> GsonUtils.toBean((String) value, Session.class))
                    .orElse(msg.getHeader());

            Bundle bundle = null;
            if (orignalText.isPresent() && intentsJson.isPresent() && isHit.isPresent()) {
                bundle = generateFinalResultBundle(orignalText.get(), intentsJson.get(),
                        isHit.get(), isTextRecognize);
            } else {
                KitLog.warn(TAG, "handleDecisionServiceResult failed");
                bundle = new Bundle();
                bundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, orignalText.orElse(""));
                bundle.putString(GREEN_ASR_RESULT_INTENTS, "");
                bundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            }

            // Null only when generateFinalResultBundle found both origText and intents empty; in
            // that case no final result reaches the callback.
            if (bundle != null) {
                AssistantMessage<Bundle> tempMsg = AssistantMessage.builder(bundle, header).build();
                processCallback.onFinalResult(tempMsg);
            }
        });
    }

    @Override
    public void handleIntermediateResult(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        // Bodies that are not a JsonObject are ignored without logging.
        msg.getBody(JsonObject.class).ifPresent(intermediateResult ->
                asrDisplay(msg.getHeader(), intermediateResult));
    }

    @Override
    public void handleLastResult(AssistantMessage<?> msg) {
        KitLog.info(TAG, "handleLastResult");
        if (msg == null) {
            return;
        }
        // The last ASR string comes from speech, so it is sent with isTextRecognized false; a
        // non-String body is ignored.
        msg.getBody(String.class).ifPresent(asrResult ->
                sendAsr2DecisionService(msg.getHeader(), asrResult, false));
    }

    @Override
    public void init(DataProcessInterface.CallBack vsdkCallBack) {
        // A null callback leaves the current one, DefaultCallBack or an earlier one, in place.
        if (vsdkCallBack == null) {
            KitLog.error(TAG, "VoiceDataProcessInterface CallBack null");
            return;
        }
        this.processCallback = vsdkCallBack;
    }

    @Override
    public void startProcess(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }

        Object originMsg = msg.getBody();
        // An Intent means typed text input; any other body is handed to the audio path as an
        // AudioDataMessage.
        if (originMsg instanceof Intent) {
            Optional<Intent> intent = BaseUtils.getTargetInstance(originMsg, Intent.class);
            handleTextRecognize(msg.getHeader(), intent.get());
        } else {
            Optional<AudioDataMessage> audio = BaseUtils.getTargetInstance(originMsg, AudioDataMessage.class);
            handleAudioRecognize(audio.get());
        }
    }
}
