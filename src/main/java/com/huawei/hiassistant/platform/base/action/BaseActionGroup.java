/*
 * Base class for action groups. It turns replies, cards, control signals, timers and recognition
 * requests into messages for the intention executor's callback. UI messages go through onUiProcess
 * and commands go through onCommanderProcess. Until init supplies a callback, a placeholder only
 * logs an error for every call, so init must come before any send. Per-dialog state lives in a
 * shared map that the caller can replace. The interrupt indication and the recognize session are
 * read from that map. sendTextToSpeak is the main path: it fills an intent, attaches the session,
 * filters the text, may arm barge-in and picks an audio stream.
 */
package com.huawei.hiassistant.platform.base.action;

import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.Indication;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ActionGroupInterface;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.multipintentions.MultiIntentionManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.InterruptUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.common.HeadsetScoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * action基类
 */
public abstract class BaseActionGroup implements ActionGroupInterface {
    protected static final String DIRECTIVE_PLACE_HOLDER_KEY_NAME = "placeHolderValues";
    /**
     * Key of the Indication in the shared map. setBusinessSupportInterrupt writes it and
     * isInterruptAllowed reads it.
     */
    public static final String INDICATION_KEY = "UserInteraction_Indication";
    private static final String TAG = "BaseActionGroup";
    private static final String TTS_SUCCESS_CODE = "0";
    /**
     * init sets this to false, and stop (and so clear) sets it to true. It is volatile so a change
     * made on one thread is seen on others.
     */
    protected volatile boolean isStopped = true;
    protected IntentionExecutorInterface.CallBack intentionExecutorCallBack;
    /**
     * Starts as a private map, but setSharedDataInDialog replaces it with the caller's map, so
     * writes reach the dialog's shared data. The getters return empty or the default when this is
     * null.
     */
    protected Map<String, Object> sharedDataMap;

    public BaseActionGroup() {
        intentionExecutorCallBack = createPseudoExecutorCallBack();
        sharedDataMap = new HashMap<>();
    }

    /**
     * Empty when the map is null, the key is absent or the stored value does not yield the
     * requested type.
     */
    public <T> Optional<T> getSharedDataInDialog(String key, Class<T> tClass) {
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), tClass);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Priority "-1" is used when the caller gives none, and MultiIntentionManager.filter receives
     * it.
     */
    public void sendTextToSpeak(String text) {
        sendTextToSpeak("-1", text, null);
    }

    public void sendTextToSpeak(String text, Intent intent) {
        sendTextToSpeak("-1", text, intent);
    }

    public void sendTextToSpeak(String priority, String text) {
        sendTextToSpeak(priority, text, null);
    }

    /**
     * The default covers both a missing key and a value that yields nothing of the requested type.
     */
    public <T> T getSharedDataInDialog(String key, Class<T> tClass, T defaultValue) {
        if (sharedDataMap != null && sharedDataMap.containsKey(key)) {
            return BaseUtils.getTargetInstance(sharedDataMap.get(key), tClass).orElse(defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * 发送文本给TTS播放
     *
     * @param priority 优先级
     * @param text 发送文本给TTS播放
     * @param intent 数据
     */
    public void sendTextToSpeak(String priority, String text, Intent intent) {

        // The spoken text is logged only in debug mode. Otherwise only its length is logged, or 0
        // for empty text.
        KitLog.info(TAG, "speaking action start TTS, text = "
                + (IAssistantConfig.getInstance().isLogDebug() ? text : (TextUtils.isEmpty(text) ? 0 : text.length())));
        // A caller's intent is changed in place: clientId, session, textContent and possibly
        // utteranceId and streamType are added to it.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("clientId", "INTENTION_EXECUTOR");

        // The session may be null. Without it no flow info is looked up, and filter receives null
        // for both.
        Session session = getSharedDataInDialog("recognize_session", Session.class).orElse(null);
        intent.putExtra("recognize_session", session);
        String textTo = Utils.getTtsTextFromInput(text);

        VoiceBusinessFlowCache.VoiceFlowInfo voiceFlowInfo = null;
        if (session != null) {
            voiceFlowInfo = VoiceBusinessFlowCache.getInstance()
                    .getVoiceFlowInfo(session.getSessionId(), session.getInteractionId()).orElse(null);
        }
        textTo = MultiIntentionManager.filter(voiceFlowInfo, priority, textTo, session);
        // When barge-in is allowed, the caller's utteranceId is reused, or a random UUID is
        // written back into the intent. This gives the TTS request and the interrupt info the same
        // id. The START_RECORD control message is sent before the speak directive.
        if (isInterruptAllowed(textTo)) {
            //开bargein,通知sdk可以打断播放
            String interruptTtsId = SecureIntentUtil.getSecureIntentString(intent, "utteranceId");
            if (TextUtils.isEmpty(interruptTtsId)) {
                interruptTtsId = UUID.randomUUID().toString();
                intent.putExtra("utteranceId", interruptTtsId);
            }
            InterruptTtsInfo interruptTtsInfo = new InterruptTtsInfo(interruptTtsId, textTo,
                InterruptUtil.getInterruptTimeOut());
            KitLog.debug(TAG, "interruptTtsId: {}", interruptTtsId);
            Intent sdkInnerIntent = new Intent();
            sdkInnerIntent.putExtra("interruptInfo", interruptTtsInfo);
            sendControlMessage("START_RECORD", sdkInnerIntent);
        }

        // Stream choice, in order: a streamType set by the caller, then the voice-call stream when
        // SCO is connected, then the music stream when A2DP is connected. Otherwise no streamType
        // is added.
        if (intent.hasExtra("streamType")) {
            KitLog.info(TAG, "use app custom");
        } else if (HeadsetScoManager.getInstance().isScoConnected()) {
            KitLog.info(TAG, "sco is connected, use voice_call");
            intent.putExtra("streamType", AudioManager.STREAM_VOICE_CALL);
        } else if (HeadsetScoManager.getInstance().isA2dpConnected()) {
            KitLog.info(TAG, "a2dp is connected, use music");
            intent.putExtra("streamType", AudioManager.STREAM_MUSIC);
        } else {
            KitLog.info(TAG, "use tts");
        }
        // The filtered text is sent, not the raw input.
        intent.putExtra("textContent", textTo);
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_SPEAK_DIRECTIVE,
            intent);
    }

    /**
     * Placeholder so calls made before init log an error instead of failing on a null callback.
     */
    private IntentionExecutorInterface.CallBack createPseudoExecutorCallBack() {
        return new IntentionExecutorInterface.CallBack() {
            @Override
            public void onUiProcess(Object response) {
                KitLog.error(TAG, "unexpected method onUiProcess call");
            }

            @Override
            public void onCommanderProcess(IntentionExecutorInterface.CommanderCode code, Object messageIn) {
                KitLog.error(TAG, "unexpected method onCommanderProcess call");
            }

            @Override
            public void onExecutorResult(IntentionExecutorInterface.ExecutorCode code, Object response) {
                KitLog.error(TAG, "unexpected method onExecutorResult call");
            }

            @Override
            public void onError(IntentionExecutorInterface.ErrorCode code, String message) {
                KitLog.error(TAG, "unexpected method onError call");
            }
        };
    }

    /**
     * Every check must pass. Full-duplex mode, text whose valid length is 4 or less, or interrupt
     * support being off in the SDK config each return false. The final answer comes from the
     * dialog's Indication, which counts as false when none is stored.
     */
    private boolean isInterruptAllowed(String text) {
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "isFullDuplexMode ,not support interrupt. ");
            return false;
        }

        int ttsLength = StringUtils.getValidLength(text);
        if (ttsLength <= 4) {
            KitLog.info(TAG, "isInterruptAllowed tts length = " + ttsLength);
            return false;
        }

        if (!IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
            KitLog.info(TAG, "isInterruptAllowed InterruptUtil not support");
            return false;
        }
        boolean isIndicationAllowed = getSharedDataInDialog(INDICATION_KEY, Indication.class)
                .map(Indication::isInterrupt).orElse(false);
        KitLog.info(TAG, "isInterruptAllowed isIndicationAllowed=" + isIndicationAllowed);
        return isIndicationAllowed;
    }

    @Override
    public void clear() {
        // Clearing only stops the group, and the shared data map is left untouched.
        stop();
        KitLog.debug(TAG, "clear actiongroup");
    }

    /**
     * 展示+播放回复内容
     *
     * @param text 播放内容
     */
    public void displayAndSpeakRobotContent(String text) {
        // The reply card is sent before speech, and speech uses priority "0".
        this.sendRobotContentToUi(text);
        this.sendTextToSpeak("0", text);
    }

    @Override
    public void init(IntentionExecutorInterface.CallBack callBack) {
        KitLog.info(TAG, "init");
        // A null callback keeps whatever callback was set before, possibly the placeholder, but
        // the group is still marked as running.
        isStopped = false;
        if (callBack != null) {
            intentionExecutorCallBack = callBack;
        } else {
            KitLog.error(TAG, "IntentionExecutorInterface callBack null");
        }
    }

    public void removeTimer(int id) {
        // The id is sent boxed as an Integer.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, id);
    }

    /**
     * 发送数据到UI
     *
     * @param text 数据
     * @param intent 数据
     */
    public void sendCacheableMsgToUi(String text, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(text);
        uiPayload.setIntent(intent);
        // Marked as a background UI message that carries both the text and the intent.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendCardMsgToUi(UiConversationCard uiCard) {
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(uiCard);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, payload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    public void sendChipsMsgToUi(UiPayload uiPayload) {
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CHIPS_DISPLAY, uiPayload);
        intentionExecutorCallBack.onUiProcess(msg);
    }

    /**
     * 发送控制指令消息
     *
     * @param text string
     * @param intent 数据
     */
    public void sendControlMessage(String text, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(text);
        uiPayload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendDataMsgToUi(String text) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(text);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.DATA_DISPLAY, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * sendDisplayContentToUi
     *
     * @param template 模板
     * @param replaceText 文本
     * @param showUserCorrectBox 判断是否展示用户纠错框
     */
    public void sendDisplayContentToUi(String template, String replaceText, boolean showUserCorrectBox) {
        UiConversationCard uiCard = new UiConversationCard();
        uiCard.setTemplateName(template);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(replaceText);
        templateData.setCorrectable(showUserCorrectBox);
        // String.valueOf of a missing value gives "null", which parses to false. Only a value
        // whose text is "true", in any case, shows the evaluation.
        templateData.setShowEvaluation(
                Boolean.parseBoolean(String.valueOf(sharedDataMap.get("isVisibleOmt"))));
        uiCard.setTemplateData(templateData);
        sendCardMsgToUi(uiCard);
    }

    /**
     * 展示人的内容
     *
     * @param replaceText 文本
     * @param showUserCorrectBox 是否展示用户纠错框
     */
    public void sendHumanContentToUi(String replaceText, boolean showUserCorrectBox) {
        // Records the SHA-256 hash of the displayed text for reporting, not the text itself.
        OperationReportUtils.getInstance().getTtsRecord().setDisplayTextHash(StringUtils.getStringSha256(replaceText));
        sendDisplayContentToUi("HumanMsgCard", replaceText, showUserCorrectBox);
    }

    public void sendInitEngine() {
        UiPayload uiPayload = new UiPayload();
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.INIT_ENGINE, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    public void sendMessageToExecutor(VoiceKitMessage message) {
        // Goes through the commander channel, not the UI channel.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR,
                message);
    }

    /**
     * 动作组发送释放引擎的消息
     *
     * @param text 数据
     */
    public void sendReleaseEngineMessage(String text) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(text);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.RELEASE_ENGINE, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 展示助手的内容
     *
     * @param text 文本
     */
    public void sendRobotContentToUi(String text) {
        sendDisplayContentToUi("RobotMsgCard", text, false);
    }

    /**
     * 发送文本识别指令
     *
     * @param intent 发送文本识别指令
     * @param textContent 文本
     */
    public void sendTextRecognizeMessage(String textContent, Intent intent) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(textContent);
        uiPayload.setIntent(intent);
        // Requests text recognition as a UI message. sendTextToRecognize uses a commander with a
        // "text" extra instead.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.START_TEXT_RECOGNIZE, uiPayload);
        intentionExecutorCallBack.onUiProcess(message);
    }

    /**
     * 文本识别，发送文本给决策层进行意图识别
     *
     * @param text string
     */
    public void sendTextToRecognize(String text) {
        Intent intent = new Intent();
        intent.putExtra("text", text);
        // Asks the executor to start intent acquisition for the given text.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_INTENT_ACQUISITION,
            intent);
    }

    /**
     * An existing Indication is changed in place. Otherwise a new one gets the configured
     * interrupt timeout as its wait time and is stored in the shared map.
     */
    public void setBusinessSupportInterrupt(boolean support) {
        KitLog.info(TAG, "setSupportInterrupt =" + support);
        Optional<Indication> indicationOptional = getSharedDataInDialog(INDICATION_KEY, Indication.class);
        if (indicationOptional.isPresent()) {
            Indication indication = indicationOptional.get();
            indication.setInterrupt(support);
        } else {
            Indication indication = new Indication();
            indication.setInterrupt(support);
            indication.setInterruptWaitTime(InterruptUtil.getInterruptTimeOut());
            sharedDataMap.put(INDICATION_KEY, indication);
        }
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> sharedDataMap) {
        this.sharedDataMap = sharedDataMap;
    }

    /**
     * 动作组发送添加计时器的消息
     *
     * @param time 数据
     * @param timerId id
     */
    public void startTimer(long time, int timerId) {
        // time and timerId are passed as given in a TimerInfo.
        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_TIMER,
                new TimerInfo<>(time, timerId));
    }

    @Override
    public void stop() {
        KitLog.debug(TAG, "stop actiongroup");
        // Only sets the flag, and nothing is sent to the executor.
        isStopped = true;
    }

}
