/*
 * Bridges the voice platform's internal bus messages to the callbacks an SDK client registers, and
 * carries the client's requests back onto the bus. processMessage drops messages from interrupted
 * interactions or from the wrong flow state. It then looks up the message type, as a decimal
 * string, first in a table of handlers that take no arguments and then in a table of handlers that
 * take the message. TTS and wakeup messages carry a Bundle whose callbackMethod string picks the
 * listener method; for TTS this goes through a third table keyed by that string. The dispatch
 * tables are built in initInHandler, and mKitSdk is created only when message 108002 is handled,
 * so most other handlers depend on both having happened first. The nested FrameworkCallBackRouter
 * handles the opposite direction, turning SDK command enums into bus messages.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchBiConsumer;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.commander.bootstrap.PlatformBootstrap;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.service.handle.ExecutorDispatcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 语音平台北向接口模块
 */
public class NorthInterface extends HandlerThreadModule {
    /**
     * Message types that isNeedInterrupt suppresses while the interaction has interrupt info.
     * Other types still pass through an interrupted interaction. Each code here is also registered
     * below: 208002 goes to the UI callback, 302101 to intermediate results, 102005/102006 to
     * speech start/end, 101008/101009 to record start/end, and 101012 to cancel.
     */
    private static final List<Integer> INTERRUPT_NORTH_MESSAGES = Arrays
        .asList(208002, 302101,
            102005, 102006,
            101008, 101009,
            101012);
    private static final String TAG = "NorthInterface";

    /**
     * Null until processCommandSdkInitComplete handles 108002. Only callBackToUi checks it for
     * null; every other handler dereferences it directly.
     */
    private VoiceKitSdkImpl mKitSdk;

    /**
     * Maps a message type string to a handler that takes no arguments. It is tried first, and a
     * match stops any lookup in consumers.
     */
    private SwitchCommand commands;

    /**
     * Second-level TTS table, keyed by the Bundle's callbackMethod name rather than by message
     * type.
     */
    private SwitchBiConsumer<Bundle, BaseTtsListener> biConsumers;

    /**
     * Handlers that need the message itself, for example to read its body. They are consulted only
     * when commands had no match for the type.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Private, so no other class can create it with new; TAG is handed to the HandlerThreadModule
     * constructor.
     */
    private NorthInterface() {
        super(TAG);
    }

    /**
     * 处理消息
     *
     * @param msg 消息数据
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (Objects.isNull(msg)) {
            // 消息实体为null则直接返回
            return;
        }

        int what = msg.getType();

        // These four types skip the info log; they are the ones routed to the intermediate-result,
        // UI, audio-chunk and TTS handlers.
        if (what != 302101 && what != 205005
                && what != 301102
                && what != 107009) {
            KitLog.info(TAG, "handMsg: what->" + what + " name->" + MessageSparse.getName(what));
        }

        // 被打断的单子后续的识别结果返回将不通知出去
        if (isNeedInterrupt(msg)) {
            return;
        }

        // The type is matched as a decimal string, so 108002 is looked up as "108002". A true
        // return means a command handled it, so a type registered in both tables would only ever
        // reach its command handler.
        if (commands.process(String.valueOf(what))) {
            return;
        }

        // Reached only when no command matched; the whole message is passed so the handler can
        // read its body.
        consumers.process(String.valueOf(what), msg);
    }

    /**
     * Returns true when the message must be dropped, under two separate rules: interrupted
     * interactions, and intermediate results outside the working flow states.
     */
    private boolean isNeedInterrupt(AssistantMessage<?> msg) {
        // The interaction id is built from the message itself; a non-null result marks this
        // interaction as interrupted.
        InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(msg));
        // Reads the isForceChangeState extra from the intent of the body's UiDisplay/sysFlowState
        // directive. Any missing step gives false: a body that is not a VoiceKitMessage, no such
        // directive, a payload that is not a UiPayload, or no intent.
        boolean isForceChangeState = msg.getBody(VoiceKitMessage.class)
            .map(message -> message.getVoicePayload("UiDisplay", "sysFlowState"))
            .map(HeaderPayload::getPayload)
            .filter(payload -> payload instanceof UiPayload)
            .map(payload -> (UiPayload) payload)
            .map(UiPayload::getIntent)
            .map(itn -> SecureIntentUtil.getSecureIntentBoolean(itn, "isForceChangeState", false))
            .orElse(false);
        // Example: a 102005 message for an interrupted interaction, with isDisplayAsrInInterrupt
        // false and no force flag, is dropped. If either the config or the force flag is true, the
        // message falls through to the state check below instead.
        if (interruptInfo != null && INTERRUPT_NORTH_MESSAGES.contains(msg.getType())
            && !IAssistantConfig.getInstance().sdkConfig().isDisplayAsrInInterrupt() && !isForceChangeState) {
            KitLog.debug(TAG, "skip msg because of interrupt interaction");
            return true;
        }
        // This check applies even without an interrupt. An intermediate result is delivered only
        // in DATA_PROCESS, DATA_ACQUISITION or INTENTION_UNDERSTAND; in READYING, for example, it
        // is skipped.
        if (msg.getType() == 302101) {
            BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(msg));
            if (currentState != BusinessFlowState.DATA_PROCESS && currentState != BusinessFlowState.DATA_ACQUISITION
                    && currentState != BusinessFlowState.INTENTION_UNDERSTAND) {
                KitLog.info(TAG, "skip intermediate result businessFlowState=" + currentState);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the dispatch tables. processMessage uses commands and consumers without null checks,
     * so this must run before the first message is handled.
     */
    @Override
    public void initInHandler() {
        initProcessMsg();
        initProcessTtsMsg();
    }

    /**
     * Only delegates to the parent; the tables and mKitSdk are left as they are.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Creates commands before consumers, and both must exist before initVisibleCommand runs,
     * because that method adds to both tables.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        commands.addCommand(108002, this::processCommandSdkInitComplete);
        commands.addCommand(108003, this::processCommandRecognizeInitSuccess);
        commands.addCommand(102005,
            this::processCommandSpeechStart);
        commands.addCommand(102006, this::processCommandSpeechEnd);
        commands.addCommand(108010, this::processCommandStartRecord);
        commands.addCommand(108027,
            this::processCommandStartFreeWakeupRecord);
        commands.addCommand(108028,
            this::processCommandStopFreeWakeupRecord);
        commands.addCommand(108011, this::processCommandStopRecord);
        commands.addCommand(101008, this::processCommandOnRecordStart);
        commands.addCommand(101009, this::processCommandOnRecordEnd);
        commands.addCommand(101012,
            this::processCommandNorthInterfaceCanceled);
        commands.addCommand(208003,
            this::processCommandBusinessFinished);

        consumers = new SwitchConsumer<>();
        // These seven types, and 107019 further down, all forward the body unchanged to the UI
        // listener through callBackToUi.
        consumers.addCommand(208005,
                this::processCommandCallBackToUi);
        consumers.addCommand(208002, this::processCommandCallBackToUi);
        consumers.addCommand(205005,
                this::processCommandCallBackToUi);
        consumers.addCommand(202001,
                this::processCommandCallBackToUi);
        consumers.addCommand(208007,
                this::processCommandCallBackToUi);
        consumers.addCommand(208011,
                this::processCommandCallBackToUi);
        consumers.addCommand(107010,
                this::processCommandCallBackToUi);
        // Intermediate results go to both the recognize listener and the UI listener; see
        // processCommandIntermediateResult for the order.
        consumers.addCommand(302101,
                this::processCommandIntermediateResult);
        // Both TTS message types are routed into the Bundle dispatch; the callbackMethod inside
        // the Bundle decides the listener call.
        consumers.addCommand(107009, this::processCommandAbilityConnectorTts);
        consumers.addCommand(107020,
                this::processCommandAbilityConnectorTts);
        consumers.addCommand(107013,
                this::processCommandAbilityConnectorWakeUp);
        consumers.addCommand(304102, this::processCommandResultToNorth);
        // Both error types share one handler, which expects an ErrorInfo body.
        consumers.addCommand(107012, this::processCommandOnError);
        consumers.addCommand(108012, this::processCommandOnError);
        consumers.addCommand(102007,
                this::processCommandUploadWakeUpResult);
        consumers.addCommand(301102, this::processCommandOnAudioReceived);
        consumers.addCommand(107019,
            this::processOfflineReportCaReceived);

        initVisibleCommand();
    }

    /**
     * The visible init, start and stop success events carry no data and go to commands. Init
     * failure and update notices need the body, so they go to consumers.
     */
    private void initVisibleCommand() {
        commands.addCommand(108021,
                this::processCommandVisibleStartSuccess);
        commands.addCommand(108022,
                this::processCommandVisibleStopSuccess);
        commands.addCommand(108019,
                this::processCommandVisibleInitSuccess);

        consumers.addCommand(108020,
                this::processCommandVisibleInitFailed);
        consumers.addCommand(208012, this::processCommandNotifyUpdated);
    }

    /**
     * Does nothing without a visible listener or with a body that is not a Bundle. changeType
     * defaults to 0 when absent, and the full bundle is passed along with it.
     */
    private void processCommandNotifyUpdated(AssistantMessage<?> msg) {
        if (Objects.isNull(mKitSdk.getVisibleListener())) {
            return;
        }
        Object body = msg.getBody();
        if (body instanceof Bundle) {
            Bundle bundle = (Bundle) body;
            mKitSdk.getVisibleListener().notifyUpdated(SecureIntentUtil.getSecureBundleInt(bundle, "changeType", 0),
                    bundle);
        }

    }

    /**
     * Each key must match exactly the callbackMethod string that TTS bundles carry. dispatchTtsMsg
     * filters out empty names before the lookup.
     */
    private void initProcessTtsMsg() {
        biConsumers = new SwitchBiConsumer<>();
        biConsumers.addCommand("onInit", this::processTtsInit);
        biConsumers.addCommand("onTtsStart", this::processTtsStart);
        biConsumers.addCommand("onTtsProgressChanged", this::processTtsProgressChanged);
        biConsumers.addCommand("onTtsDataProgress", this::processTtsDataProgress);
        biConsumers.addCommand("onTtsDataFinish", this::processTtsDataFinish);
        biConsumers.addCommand("onTtsFinish", this::processTtsFinish);
        biConsumers.addCommand("onTtsError", this::processTtsError);
        biConsumers.addCommand("onDownloadTtsToneEngine", this::processDownloadTtsToneEngine);
        biConsumers.addCommand("onPhonemeProgress", this::processPhonemeProgress);
        biConsumers.addCommand("onPhonemeFinish", this::processPhonemeFinish);
    }

    private void processCommandAbilityConnectorTts(AssistantMessage<?> msg) {
        processTtsMessage(msg);
    }

    private void processCommandAbilityConnectorWakeUp(AssistantMessage<?> msg) {
        processWakeupMessage(msg);
    }

    /**
     * Takes no input. It builds a SYS_FLOW_STATE UI message whose content is READYING's flow state
     * value, and sends it only if a UI listener is registered.
     */
    private void processCommandBusinessFinished() {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(BusinessFlowState.READYING.getBusinessFlowState());
        VoiceKitMessage sysFlowStateMsg = VoiceKitMessage.buildUiMessage(UiMessageType.SYS_FLOW_STATE, uiPayload);
        if (Objects.nonNull(mKitSdk.getUiListener())) {
            mKitSdk.getUiListener().onReceive(sysFlowStateMsg);
        }
    }

    /**
     * A cancel carries no data; it maps straight to the recognize listener's onCancel.
     */
    private void processCommandNorthInterfaceCanceled() {
        mKitSdk.getRecognizeListener().onCancel();
    }

    private void processCommandCallBackToUi(AssistantMessage<?> msg) {
        callBackToUi(msg);
    }

    /**
     * The only path that tolerates a missing mKitSdk: UI messages arriving before SDK init are
     * logged and dropped. With no UI listener the message is dropped without a log. A body that is
     * not a VoiceKitMessage is logged at debug level.
     */
    private void callBackToUi(AssistantMessage<?> msg) {
        if (Objects.isNull(mKitSdk)) {
            KitLog.warn(TAG, "sdk is not init complete");
            return;
        }

        if (Objects.nonNull(mKitSdk.getUiListener())) {
            if (msg.getBody() instanceof VoiceKitMessage) {
                mKitSdk.getUiListener().onReceive((VoiceKitMessage) msg.getBody());
            } else {
                KitLog.debug(TAG, "error msg body");
            }
        }
    }

    /**
     * The recognize listener gets the volume or partial-text callback first, and the unchanged
     * message then goes to the UI listener.
     */
    private void processCommandIntermediateResult(AssistantMessage<?> msg) {
        processIntermediateMessage(msg);
        callBackToUi(msg);
    }

    /**
     * Only a byte[] body is forwarded as audio; any other body type is ignored without a log.
     */
    private void processCommandOnAudioReceived(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.info(TAG, "processCommandOnAudioReceived msg is null");
            return;
        }
        Object body = msg.getBody();
        if (body instanceof byte[]) {
            mKitSdk.getRecognizeListener().onAudioReceived((byte[]) body);
        }
    }

    /**
     * When getBody(Integer.class) yields nothing, 1 is reported as the wakeup upload result.
     */
    private void processCommandUploadWakeUpResult(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onUploadWakeupResult(msg.getBody(Integer.class).orElse(1));
    }

    private void processCommandOnError(AssistantMessage<?> msg) {
        processOnError(msg);
    }

    private void processCommandResultToNorth(AssistantMessage<?> msg) {
        // When the body yields no VoiceKitMessage, a new empty one is passed, so onResult gets an
        // empty message rather than null.
        mKitSdk.getRecognizeListener().onResult(msg.getBody(VoiceKitMessage.class).orElse(new VoiceKitMessage()));
    }

    private void processCommandSpeechEnd() {
        mKitSdk.getRecognizeListener().onSpeechEnd();
    }

    private void processCommandSpeechStart() {
        mKitSdk.getRecognizeListener().onSpeechStart();
    }

    private void processCommandStartRecord() {
        mKitSdk.getRecognizeListener().startRecord();
    }

    /**
     * Free-wakeup recording is routed to the wakeup listener, whereas the plain start and stop
     * record commands go to the recognize listener.
     */
    private void processCommandStartFreeWakeupRecord() {
        mKitSdk.getWakeupListener().startRecord();
    }

    private void processCommandStopFreeWakeupRecord() {
        mKitSdk.getWakeupListener().stopRecord();
    }

    private void processCommandStopRecord() {
        mKitSdk.getRecognizeListener().stopRecord();
    }

    private void processCommandOnRecordStart() {
        mKitSdk.getRecognizeListener().onRecordStart();
    }

    private void processCommandOnRecordEnd() {
        mKitSdk.getRecognizeListener().onRecordEnd();
    }

    /**
     * Sets the recognize-engine flag first and then checks isAiEngineInit. Queued service messages
     * are dispatched only if that check passes. processTtsInit runs the same check after setting
     * the TTS flag.
     */
    private void processCommandRecognizeInitSuccess() {
        mKitSdk.getRecognizeListener().onInit();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(true);
        if (ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            KitLog.info(TAG, "processCommandRecognizeInitSuccess check");
            ExecutorDispatcher.getInstance().dispatchServiceMsg();
        }
    }

    /**
     * Creates the SDK object with a fresh FrameworkCallBackRouter, so the client's requests come
     * back through onCommander and its sibling methods. The created flag is set and any bootstrap
     * SDK listener receives the instance. releaseCountDown comes last, after mKitSdk is assigned.
     * A second 108002 would replace mKitSdk with a new instance.
     */
    private void processCommandSdkInitComplete() {
        mKitSdk = new VoiceKitSdkImpl(new FrameworkCallBackRouter());
        ModuleInstanceFactory.State.platformState().setSdkCreated(true);
        if (PlatformBootstrap.getInstance().getSdkListener() != null) {
            PlatformBootstrap.getInstance().getSdkListener().onInit(mKitSdk);
        }
        VoiceKitSdk.releaseCountDown();
    }

    /**
     * Reads only the first directive of a VoiceKitMessage body and turns it into a
     * recognize-listener callback, either onVolumeGet or onPartialResult. Bodies of any other
     * type, an empty directive list and a null header name all end the method quietly.
     */
    private void processIntermediateMessage(AssistantMessage<?> msg) {
        if (mKitSdk.getRecognizeListener() == null) {
            return;
        }
        Object object;
        if (msg.getBody() instanceof VoiceKitMessage) {
            VoiceKitMessage message = (VoiceKitMessage) msg.getBody();
            if (message.getDirectives().size() == 0) {
                KitLog.debug(TAG, "msg directives is empty");
                return;
            }
            object = message.getDirectives().get(0);
        } else {
            return;
        }

        // The cast assumes the directive list holds HeaderPayload objects.
        HeaderPayload headerPayload = (HeaderPayload) object;
        if (Objects.isNull(headerPayload)) {
            return;
        }

        String msgType = headerPayload.getHeader().getName();
        if (msgType == null) {
            KitLog.debug(TAG, "msg type is null");
            return;
        }

        if (headerPayload.getPayload() instanceof UiPayload) {
            UiPayload uiPayload = (UiPayload) headerPayload.getPayload();

            // The volume content must parse as an int: "42" becomes onVolumeGet(42), while "abc"
            // is only logged.
            if (UiMessageType.VOICE_VOLUME_DISPLAY.getName().equals(msgType)) {
                try {
                    int volume = Integer.parseInt(uiPayload.getContent());
                    mKitSdk.getRecognizeListener().onVolumeGet(volume);
                } catch (NumberFormatException e) {
                    KitLog.error(TAG, "volume number format error");
                }
            } else if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(msgType)) {
                // ASR text in a plain UiPayload, rather than a DisplayAsrPayload, is dropped
                // without a log, since the finish flag and type can only be read from the
                // subclass.
                if (!(uiPayload instanceof DisplayAsrPayload)) {
                    return;
                }
                DisplayAsrPayload asrPayload = (DisplayAsrPayload) uiPayload;
                boolean isFinish = asrPayload.isAsrFinish();
                String text = uiPayload.getContent();
                String displayAsrType = asrPayload.getType();
                // The listener receives a rebuilt message, not the original directive.
                mKitSdk.getRecognizeListener().onPartialResult(assembleVoiceKitMessage(text, isFinish, displayAsrType));
            } else {
                KitLog.debug(TAG, "processIntermediateMessage msgType is other");
            }
        }else {
            KitLog.warn(TAG, "unexpected ui payload type");
        }
    }

    /**
     * Builds a one-directive message with a Header made from "DisplayASR" and "UserInteraction".
     * Example: ("hi", false, "t") gives the payload JSON
     * {"text":"hi","isFinish":false,"type":"t"}. Note that the isFinal parameter is stored under
     * the key isFinish.
     */
    private VoiceKitMessage assembleVoiceKitMessage(String text, boolean isFinal, String displayAsrType) {
        JsonObject payloadJson = new JsonObject();
        payloadJson.addProperty("text", text);
        payloadJson.addProperty("isFinish", isFinal);
        payloadJson.addProperty("type", displayAsrType);
        Header header = new Header("DisplayASR", "UserInteraction");
        Payload payload = new Payload();
        payload.setJsonObject(payloadJson);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(headerPayload);
        return voiceKitMessage;
    }

    /**
     * Handled the same way as the other UI-bound types.
     */
    private void processOfflineReportCaReceived(AssistantMessage<?> msg) {
        callBackToUi(msg);
    }

    /**
     * Only ErrorInfo bodies are reported. For error code 7, the listener is told first and all
     * cached messages are then reset through ExecutorDispatcher.
     */
    private void processOnError(AssistantMessage<?> msg) {
        if (mKitSdk.getRecognizeListener() == null) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo error = (ErrorInfo) msg.getBody();
            mKitSdk.getRecognizeListener().onError(error.getErrorCode(), error.getErrorMsg());
            if (error.getErrorCode() == 7) {
                // 清空所有缓存消息
                ExecutorDispatcher.getInstance().resetAllMsgCache();
            }
        }
    }

    /**
     * Forwards the ErrorInfo code and message to the visible listener; other body types, or a
     * missing listener, are ignored.
     */
    private void processCommandVisibleInitFailed(AssistantMessage<?> msg) {
        if (Objects.isNull(mKitSdk.getVisibleListener())) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) msg.getBody();
            mKitSdk.getVisibleListener().onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    private void processCommandVisibleInitSuccess() {
        if (Objects.isNull(mKitSdk.getVisibleListener())) {
            return;
        }
        mKitSdk.getVisibleListener().onInit();
    }

    /**
     * The started and stopped flags are kept opposite: start sets true/false and stop sets
     * false/true. Because the listener check returns early, the flags change only when a visible
     * listener exists.
     */
    private void processCommandVisibleStartSuccess() {
        if (Objects.isNull(mKitSdk.getVisibleListener())) {
            return;
        }
        mKitSdk.getVisibleListener().onStart();
        ModuleInstanceFactory.State.platformState().setVisibleStarted(true);
        ModuleInstanceFactory.State.platformState().setVisibleStopped(false);
    }

    private void processCommandVisibleStopSuccess() {
        if (Objects.isNull(mKitSdk.getVisibleListener())) {
            return;
        }
        mKitSdk.getVisibleListener().onStop();
        ModuleInstanceFactory.State.platformState().setVisibleStopped(true);
        ModuleInstanceFactory.State.platformState().setVisibleStarted(false);
    }

    /**
     * The TTS counterpart of processCommandRecognizeInitSuccess. It tells the listener, sets the
     * TTS flag, then dispatches queued service messages if isAiEngineInit holds.
     */
    private void processTtsInit(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onInit();
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(true);
        if (ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            KitLog.info(TAG, "processTtsInit check");
        ExecutorDispatcher.getInstance().dispatchServiceMsg();
        }
    }

    /**
     * The listener gets two start calls: first the utterance id alone, then an Intent holding
     * toneColor and utteranceId. toneColor falls back to Constants.Tts.DEFAULT_TONE_COLOR when the
     * Bundle lacks it.
     */
    private void processTtsStart(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        baseTtsListener.onTtsStart(utteranceId);

        Intent intent = new Intent();
        int toneColor = message.getInt("toneColor", Constants.Tts.DEFAULT_TONE_COLOR);
        intent.putExtra("toneColor", toneColor);
        intent.putExtra("utteranceId", utteranceId);
        baseTtsListener.onTtsStart(intent);
    }

    /**
     * A missing progress is reported as 0, and a missing utteranceId as an empty string, as in
     * every TTS handler here.
     */
    private void processTtsProgressChanged(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        int currentProgress = message.getInt("progress", 0);
        baseTtsListener.onTtsProgressChanged(utteranceId, currentProgress);
    }

    /**
     * Bundle.getByteArray gives null when audioData is absent, and mimeType defaults to 0; both
     * are passed as they are, with mimeType as blockFlag.
     */
    private void processTtsDataProgress(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        byte[] audioData = message.getByteArray("audioData");
        int blockFlag = message.getInt("mimeType");
        baseTtsListener.onTtsDataProgress(utteranceId, audioData, blockFlag);
    }

    private void processTtsDataFinish(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        baseTtsListener.onTtsDataFinish(utteranceId);
    }

    private void processTtsFinish(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        baseTtsListener.onTtsComplete(utteranceId);
    }

    /**
     * errorCode defaults to 0 when absent. For code 1, the listener is told first and all cached
     * messages are then reset.
     */
    private void processTtsError(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        int errorCode = message.getInt("errorCode");
        baseTtsListener.onTtsError(errorCode, message.getString("errorMsg"), utteranceId);
        if (errorCode == 1) {
            // 清空所有缓存消息
            ExecutorDispatcher.getInstance().resetAllMsgCache();
        }
    }

    /**
     * Carries no utterance id; only the download result code and message are forwarded.
     */
    private void processDownloadTtsToneEngine(Bundle message, BaseTtsListener baseTtsListener) {
        int errorCode = message.getInt("errorCode");
        baseTtsListener.onDownloadTtsToneEngine(errorCode, message.getString("errorMsg"));
    }

    /**
     * The Bundle keys "data" and "type" become the word and nType arguments; extend may be null
     * when absent.
     */
    private void processPhonemeProgress(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        String word = message.getString("data");
        int nType = message.getInt("type");
        String extend = message.getString("extend");
        baseTtsListener.onPhonemeProgress(utteranceId, word, nType, extend);
    }

    private void processPhonemeFinish(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        String extend = message.getString("extend");
        baseTtsListener.onPhonemeFinish(utteranceId, extend);
    }

    /**
     * Needs a Bundle body and a wakeup listener. callbackMethod selects onWakeup, onInit or
     * onError; an empty or unknown name is ignored. Defaults when keys are missing: wakeupResult
     * false, wakeupInfo and initResult empty, errorCode -6.
     */
    private void processWakeupMessage(AssistantMessage<?> msg) {
        if (Objects.isNull(msg)) {
            return;
        }
        if (Objects.nonNull(mKitSdk.getWakeupListener())) {
            msg.getBody(Bundle.class).ifPresent(message -> {
                String callbackMethod = message.getString("callbackMethod", "");
                if (!TextUtils.isEmpty(callbackMethod)) {
                    switch (callbackMethod) {
                        case "onWakeup":
                            mKitSdk.getWakeupListener()
                                    .onWakeup(message.getBoolean("wakeupResult", false),
                                            message.getString("wakeupInfo", ""));
                            break;
                        case "onInit":
                            mKitSdk.getWakeupListener().onInit(message.getString("initResult", ""));
                            break;
                        case "onError":
                            mKitSdk.getWakeupListener()
                                    .onError(message.getInt("errorCode", -6),
                                            message.getString("errorMsg", ""));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * clientId selects which registered TTS listener gets the callback, so each client receives
     * only its own events. An unknown clientId is logged and the message dropped before dispatch.
     */
    private void processTtsMessage(AssistantMessage<?> msg) {
        if (Objects.isNull(msg)) {
            return;
        }

        msg.getBody(Bundle.class).ifPresent((message) -> {
            if (Objects.isNull(message)) {
                KitLog.warn(TAG, "processTtsMessage message body is null");
                return;
            }

            String clientId = message.getString("clientId", "");
            BaseTtsListener baseTtsListener = mKitSdk.getTtsListener(clientId).orElse(null);
            if (Objects.isNull(baseTtsListener)) {
                KitLog.warn(TAG, "baseTtsListener is null");
                return;
            }

            String callbackMethod = message.getString("callbackMethod", "");
            dispatchTtsMsg(callbackMethod, message, baseTtsListener);
        });
    }

    /**
     * An empty method name is dropped before the table lookup.
     */
    private void dispatchTtsMsg(String methodName, Bundle message, BaseTtsListener baseTtsListener) {
        if (!TextUtils.isEmpty(methodName)) {
            biConsumers.process(methodName, message, baseTtsListener);
        }
    }

    /**
     * 对外接口回调转发器
     */
    public static class FrameworkCallBackRouter implements NorthInterfaceCallBack {
        /**
         * Filled once in the constructor and only read afterwards. It maps an SDK command enum to
         * the bus message type that onCommander sends.
         */
        private Map<CommanderCode, Integer> commanderCodes;

        public FrameworkCallBackRouter() {
            initCodeMap();
        }

        private void initCodeMap() {
            commanderCodes = new HashMap<>();
            commanderCodes.put(CommanderCode.RENEW_SESSION, 206022);
            commanderCodes.put(CommanderCode.STOP_BUSINESS, 106009);
            commanderCodes.put(CommanderCode.RELEASE_PLATFORM, 106002);
            commanderCodes.put(CommanderCode.RELEASE_RECOGNIZE_ENGINE,
                106011);
            commanderCodes.put(CommanderCode.START_RECOGNIZE,
                206020);
            commanderCodes.put(CommanderCode.CANCEL_RECOGNIZE, 106004);
            commanderCodes.put(CommanderCode.STOP_RECOGNIZE, 106003);
            commanderCodes.put(CommanderCode.UPDATE_SWITCH, 206021);
            commanderCodes
                .put(CommanderCode.UPDATE_VOICE_CONTEXT, 106010);
            commanderCodes.put(CommanderCode.POST_MESSAGE, 106014);
            commanderCodes
                .put(CommanderCode.INIT_RECOGNIZE_ENGINE, 106015);
            commanderCodes.put(CommanderCode.PREPARE_HTTPS_CONNECT, 106016);
            commanderCodes.put(CommanderCode.START_FULLDUPLEX_RECOGNIZE,
                206028);
            commanderCodes.put(CommanderCode.DISPATCH_DS_MESSAGE, 106024);
            putTtsCodes();
            putVisibleCodes();
        }

        private void putTtsCodes() {
            commanderCodes.put(CommanderCode.TEXT_TO_SPEAK, 206024);
            commanderCodes.put(CommanderCode.STOP_SPEAK, 206025);
            commanderCodes.put(CommanderCode.CANCEL_SPEAK, 206026);
            commanderCodes.put(CommanderCode.INIT_TTS_ENGINE, 106021);
            commanderCodes.put(CommanderCode.IS_SPEAKING, 206023);
            commanderCodes.put(CommanderCode.IS_TTS_TONE_ENGINE_EXIST,
                206029);
            commanderCodes.put(CommanderCode.DOWNLOAD_TTS_TONE_ENGINE,
                206030);
            commanderCodes.put(CommanderCode.RELEASE_TTS_ENGINE, 106012);
        }

        private void putVisibleCodes() {
            commanderCodes.put(CommanderCode.INIT_VISIBLE, 106020);
            commanderCodes.put(CommanderCode.START_VISIBLE, 106018);
            commanderCodes.put(CommanderCode.STOP_VISIBLE, 106019);
            commanderCodes.put(CommanderCode.RELEASE_VISIBLE, 106022);
        }

        /**
         * UPDATE_EVENT is special-cased: it goes to INTENTION_HANDLER as 106013. Any other code is
         * looked up in commanderCodes, and an unmapped code becomes type 0. The same message is
         * then sent twice, to the target module and to ASSISTANT_COMMANDER. Example:
         * STOP_RECOGNIZE becomes 106003, sent to ASSISTANT_CONTROLLER and ASSISTANT_COMMANDER.
         */
        @Override
        public void onCommander(CommanderCode code, Object objs) {
            PlatformModule targetModule = PlatformModule.ASSISTANT_CONTROLLER;
            int what;

            if (code == CommanderCode.UPDATE_EVENT) {
                targetModule = PlatformModule.INTENTION_HANDLER;
                what = 106013;
            } else {
                what = Objects.nonNull(commanderCodes) && commanderCodes.containsKey(code) ? commanderCodes.get(code)
                    : 0;
            }

            FrameworkBus.msg()
                    .sendMsg(PlatformModule.NORTH_INTERFACE, targetModule, what, objs);
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_COMMANDER, what, objs);
        }

        /**
         * Only WRITE_AUDIO is forwarded, as 306105 to DATA_ACQUISITION; every other code is
         * ignored.
         */
        @Override
        public void onDataAcquisition(DataAcquisitionCode code, Object objs) {
            switch (code) {
                case WRITE_AUDIO:
                    FrameworkBus.msg()
                            .sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.DATA_ACQUISITION,
                                306105, objs);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only SUBMIT_INTENTION_ACTION is forwarded, as 306101 to INTENTION_EXECUTOR; every other
         * code is ignored.
         */
        @Override
        public void onIntentionExecutor(IntentionExecutorCode code, Object objs) {
            switch (code) {
                case SUBMIT_INTENTION_ACTION:
                    FrameworkBus.msg()
                            .sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_EXECUTOR,
                                306101, objs);
                    break;
                default:
                    break;
            }
        }

        /**
         * Both handled codes go to INTENTION_HANDLER, as 306102 and 306106, with the payload
         * unchanged; other codes are ignored.
         */
        @Override
        public void onIntentionHandler(IntentionHandlerCode code, Object objs) {
            switch (code) {
                case INTENT_FOR_SDK:
                    FrameworkBus.msg()
                            .sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_HANDLER,
                                306102, objs);
                    break;
                case EVENT_FOR_OTHERS:
                    FrameworkBus.msg()
                            .sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_HANDLER,
                                306106, objs);
                    break;
                default:
                    break;
            }
        }
    }
}
