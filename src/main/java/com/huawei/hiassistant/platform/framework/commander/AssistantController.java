/*
 * Routes platform bus messages to handlers that move an interaction through its business-flow
 * states. The handlers start, stop and cancel recognition, drive text-to-speech, visible and
 * engine lifecycle calls, and run the full duplex timeouts. The constructor wires a message
 * sender, two listeners, the flow flag, the flow state and the platform state into shared
 * singletons. initInHandler then fills two tables keyed by the message type as a string: commands
 * for handlers that ignore the message, consumers for handlers that take it. processMessage clears
 * pending full duplex timeouts for a fixed set of types, then tries commands, then consumers. Most
 * handlers read and write the shared BusinessFlowId, flow state and full duplex state, and hand
 * follow-up work to other modules by sending numbered messages; abortBusiness is the common
 * teardown for the stop, error, release and full duplex exit paths.
 */
package com.huawei.hiassistant.platform.framework.commander;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventTtsInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.TtsUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsDecisionCallback;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowUtil;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;
import com.huawei.hiassistant.platform.framework.commander.bootstrap.PlatformBootstrap;
import com.huawei.hiassistant.platform.framework.commander.userdata.ContactUploadManager;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowFlagManager;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowStateManager;
import com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl;
import com.huawei.hiassistant.platform.framework.commander.monitor.DelayMsgListener;
import com.huawei.hiassistant.platform.framework.commander.monitor.TraceMsgListener;
import com.huawei.hiassistant.platform.framework.msg.BundleListPair;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackPair;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagCounter;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagPair;
import com.huawei.hiassistant.platform.framework.msg.MessageSender2;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * assistant controller
 *
 */
public class AssistantController extends HandlerThreadModule {
    /**
     * Log tag, also passed to the base constructor and to the short parser in
     * abortInteractionInterrupt.
     */
    private static final String TAG = "AssistantController";

    // messages on which the full duplex timeouts are reset
    private static final List<Integer> FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES
            = Arrays.asList(106011,
            102003,
            101010,
            106009,
            106002,
            106004,
            105006);

    /**
     * Handlers that do not receive the message, keyed by the message type in decimal string form;
     * filled by initProcessMsg and consulted before consumers.
     */
    private SwitchCommand commands;

    /**
     * Handlers that receive the whole message, keyed the same way; processMessage reaches them
     * only when commands did not handle the type.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Bus sender captured in initInHandler and null until then, so every handler that uses it
     * depends on initialization having run; some handlers call FrameworkBus.msg() directly
     * instead.
     */
    private MessageSenderInterface msgSender;

    /**
     * Wires shared objects before any message arrives. A new MessageSender2 is registered with the
     * bus first, then the trace and delay listeners are added through FrameworkBus.msg(). Finally
     * it installs the flow flag, flow state and platform state objects that the handlers below
     * read through FrameworkBus and ModuleInstanceFactory.
     */
    public AssistantController() {
        super(TAG);

        FrameworkBus.registerMsgSender(new MessageSender2());

        // register message bus listeners
        FrameworkBus.msg().registerListener(new TraceMsgListener());
        FrameworkBus.msg().registerListener(new DelayMsgListener());

        // init flow flag
        FrameworkBus.setFlowFlag(BusinessFlowFlagManager.getInstance());

        // init flow state
        FrameworkBus.setFlowState(BusinessFlowStateManager.getInstance());

        // init interface
        ModuleInstanceFactory.getInstance().setPlatformStateInterface(new PlatformStateImpl());

    }

    /**
     * destroy controller
     */
    @Override
    public void destroy() {
        // Only delegates to the base class; the lookup tables are left as they are.
        super.destroy();
    }

    /**
     * initialize controller
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        // The sender is captured before the tables are built. processMessage dereferences
        // commands, so no message may be processed before this method has run.
        msgSender = FrameworkBus.msg();
        initProcessMsg();

        KitLog.debug(TAG, "[platform init] init end");
    }

    /**
     * process message
     *
     * @param message message
     */
    @Override
    public void processMessage(AssistantMessage<?> message) {
        // A null message is logged and dropped before its type is read.
        if (message == null) {
            KitLog.warn(TAG, "AssistantController processMessage msg is null");
            return;
        }
        final int type = message.getType();
        KitLog.info(TAG, "pcsMsg: what->" + type + " name->" + MessageSparse.getName(type));

        // Any type in FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES cancels the pending 208006 and 208010
        // timers and resets the full duplex timeout state before dispatch. For example, type
        // 106009 first resets the timeouts and then reaches processCommandStopBusiness through
        // consumers.
        if (FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES.contains(type)) {
            resetFullDuplexTimeout();
        }
        // Lookup uses the decimal string of the type, so 102002 is found as "102002". A true
        // result from either table ends processing; a type found in neither only logs a warning.
        if (commands.process(String.valueOf(type))) {
            return;
        }

        if (consumers.process(String.valueOf(type), message)) {
            return;
        }

        KitLog.warn(TAG, "pcsMsg: unexpected message");
    }

    /**
     * Shortest overload. Through the chain it becomes abortTts true, removeAbilityExecutorMsg
     * true, needReportIntentionExecuteFailEnd false and cancelFrontVad false; handleAppExit uses
     * it.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message) {
        abortBusiness(message, true);
    }

    /**
     * Adds cancelFrontVad false and forwards. The full duplex paths call it with abortTts and
     * removeAbilityExecutorMsg both false, so speech and the executor's queue are left alone while
     * the fail end is still reported.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message, boolean abortTts, boolean removeAbilityExecutorMsg,
                                            boolean needReportIntentionExecuteFailEnd) {
        abortBusiness(message, abortTts, removeAbilityExecutorMsg, needReportIntentionExecuteFailEnd, false);
    }

    /**
     * Core teardown. The aborting flag is raised first, so isInActiveMsg treats every interaction
     * as inactive while teardown messages go out, and it is lowered again only at the end. All
     * overloads are synchronized on the controller, so two aborts run one after another rather
     * than overlapping.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message, boolean abortTts, boolean removeAbilityExecutorMsg,
                                            boolean needReportIntentionExecuteFailEnd, boolean cancelFrontVad) {
        // set business status
        FrameworkBus.flowFlag().setBusinessAborting(true);

        // 108005 goes to data acquisition, data process, intention understand, intention handler
        // and north interface; only acquisition and the handler get the message itself as payload.
        // The executor is included only when removeAbilityExecutorMsg is true.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108005, message);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_PROCESS, 108005);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_UNDERSTAND, 108005);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_HANDLER, 108005, message);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 108005);
        if (removeAbilityExecutorMsg) {
            msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR, 108005);
        }

        // get into readying state
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader(), true, cancelFrontVad);
        // cancel speak
        if (abortTts && ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            // Speech is cancelled only when the caller asks for it and the engine reports that it
            // is speaking. The error and engine-release paths pass false and leave speech running.
            ModuleInstanceFactory.Ability.tts().cancelSpeak();
        }

        // fullDuplex process
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            // In full duplex mode the duplex status and the active interaction set that
            // isInActiveMsg consults are both cleared, so later full duplex messages for the old
            // interactions are rejected until one is registered again through
            // addActiveInteraction.
            KitLog.info(TAG, "fullduplex abort business");

            // reset full duplex state manager
            BusinessFlowStateManager.getInstance().resetFullDuplexStatus();
            BusinessFlowStateManager.getInstance().clearActiveInteraction();

            // notify intention executor
            if (needReportIntentionExecuteFailEnd) {
                // 108025 reaches the executor only on full duplex paths that ask for it:
                // processCommandAbortFullDuplex, handleCancelRecognize and fullDuplexTimeOutExit
                // all pass true.
                msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR,
                        108025);
            }

        }

        // reset business status
        FrameworkBus.flowFlag().setBusinessAborting(false);
    }

    /**
     * Keeps removeAbilityExecutorMsg true and the fail-end report off. processCommandProcessError
     * and processCommandReleaseRecognizeEngine call it with abortTts false.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message, boolean abortTts) {
        abortBusiness(message, abortTts, true, false);
    }

    /**
     * Stops an interrupt recognition for the interaction named in the body. Example: with current
     * id 7, a body of "7" and interrupt info stored for the message's interaction, recognition is
     * cancelled and 108005 goes to acquisition. A body of "6", or no stored interrupt info, only
     * logs.
     */
    private void abortInteractionInterrupt(AssistantMessage<?> message) {
        // The body is turned into its string form and parsed as a short, with 0 given as the
        // fallback argument. A null body becomes the text "null" before parsing.
        short interactionId = NumberUtil.parseShort(String.valueOf(message.getBody()), (short) 0, TAG);
        KitLog.info(TAG, "abortInteractionInterrupt " + interactionId);
        if (interactionId != BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "abortInteractionInterrupt not current interaction");
            return;
        }
        // The interrupt lookup uses the message's own header, while the id check above used the
        // body, so both must refer to the same live interrupt for the cancel to happen.
        if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(message)) == null) {
            KitLog.info(TAG, "abortInteractionInterrupt is no interrupt");
            return;
        }
        // cancel recognize
        ModuleInstanceFactory.Ability.recognize().cancelRecognize();
        // stop business
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER,
                PlatformModule.DATA_ACQUISITION, 108005, message);
    }

    /**
     * Registered for 205010. Marks the header's session and interaction as active, which lets
     * isInActiveMsg, and through it isMessageInvalid and the full duplex start paths, accept later
     * messages for that interaction.
     */
    private void addActiveInteraction(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.debug(TAG, "addActiveInteraction msg is null");
            return;
        }
        // The header is dereferenced without a check; only a null message is guarded.
        String sessionId = message.getHeader().getSessionId();
        short interactionId = message.getInteractionId();
        KitLog.debug(TAG, "addActiveInteraction " + interactionId);
        BusinessFlowStateManager.getInstance().addActiveInteraction(InteractionIdInfo.build(sessionId, interactionId));
    }

    private void addSynthesisMode2SpeakIntent(Intent intent) {
        // A default of -1 is skipped; any other value overwrites a synthesisMode extra the caller
        // may already have set.
        int synthesisMode = TtsUtils.getDefaultSynthesisMode();
        if (synthesisMode != -1) {
            KitLog.info(TAG, "use synthesisMode " + synthesisMode);
            intent.putExtra("synthesisMode", synthesisMode);
        }
    }

    private void addToneColor2SpeakIntent(Intent intent) {
        // Called only when the speak intent has no toneColor extra. The context's toneColor is
        // written unless it is missing or -1.
        int toneColor = VoiceKitSdkContext.getInstance().get("toneColor",
                        Integer.class)
                .orElse(-1);
        if (toneColor != -1) {
            KitLog.info(TAG, "use toneColor " + toneColor);
            intent.putExtra("toneColor", toneColor);
        }

        // Kids mode is applied after the stored tone color and overrides it. Example: toneColor 5
        // with kidsMode true leaves 2 in the intent; with neither set, the intent gets no
        // toneColor extra.
        boolean isKidsMode = VoiceKitSdkContext.getInstance().get("kidsMode",
                        Boolean.class)
                .orElse(false);
        if (isKidsMode) {
            KitLog.info(TAG, "child type");
            intent.putExtra("toneColor", 2);
        }
    }

    private void addTtsMode2SpeakIntent(Intent intent) {
        // As with synthesis mode, -1 means nothing is added, and any other default replaces the
        // caller's own ttsMode extra.
        int ttsMode = TtsUtils.getDefaultTtsMode();
        if (ttsMode != -1) {
            KitLog.info(TAG, "use ttsMode " + ttsMode);
            intent.putExtra("ttsMode", ttsMode);
        }
    }

    private boolean isHiCarPackageName() {
        // True only when an application context exists and its package name equals one fixed
        // package; a null context gives false. processCommandCancelRecognize uses this to decide
        // whether a cancel for a non-recognizing interaction is dropped.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            String packageName = context.getPackageName();
            KitLog.debug(TAG, "packageName is {}", packageName);
            return TextUtils.equals(packageName, "com.huawei.hicar");
        } else {
            return false;
        }
    }

    /**
     * check is inactive message
     *
     * @param info interaction info
     * @return true/false
     */
    private boolean isInActiveMsg(InteractionIdInfo info) {
        // when abortBusiness , some message will not be processed
        return !BusinessFlowStateManager.getInstance().isInteractionActive(info)
                || FrameworkBus.flowFlag().isBusinessAborting();
    }

    /**
     * check whether message is valid
     *
     * @param session session
     * @return true if session is invalid
     */
    private boolean isMessageInvalid(Session session) {
        // A null header counts as invalid, so callers can pass message.getHeader() without their
        // own check.
        if (session == null) {
            KitLog.error(TAG, "isMessageInvalid session is null");
            return true;
        }
        short interactionId = session.getInteractionId();
        // Ids older than the current one are stale. With current id 4, an id of 3 is rejected
        // here, while 4 or 5 go on to the activity check.
        if (interactionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.error(TAG, interactionId + " not current interaction, skip");
            return true;
        }
        // Even a current id is rejected while an abort is running or when the interaction was
        // never registered as active.
        if (isInActiveMsg(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()))) {
            KitLog.error(TAG, session.getSecureInfo() + " not active interaction, skip");
            return true;
        }
        return false;
    }

    /**
     * Puts a full duplex interaction into recording. It starts a new business flow, marks the
     * header as full duplex, switches to READYING, sets recognizing, picks the full duplex turn
     * and records whether the app records by itself. Used by
     * processCommandFullduplexLastResultAcquired and by handleStartFullDuplexRecognizeReally.
     */
    private void prepareForRecognize(AssistantMessage<?> message, Intent intent) {
        BusinessFlowUtil.createNewFlow("fullDuplexRecognize", message, false);
        message.getHeader().setFullDuplexMode(true);
        // The ids are read after createNewFlow, so any value that call writes into the header is
        // the one logged and used for the state switches below.
        short interactionId = message.getInteractionId();
        String sessionId = message.getHeader().getSessionId();
        KitLog.info(TAG, "fullDuplexRecognize handleStartRecognize interactionId=" + interactionId + " sessionId="
                + KitLog.getSecurityString(sessionId) + " messageId="
                + KitLog.getSecurityString(message.getHeader().getMessageId()) + " audioStreamId="
                + KitLog.getSecurityString(message.getHeader().getAudioStreamId()));
        // READYING is entered before the recognizing flag is set, which is the same order
        // handleStartRecognizeReally uses.
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        // interaction is on recording
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), true);
        // Id 1 is the first turn and any higher id a later one: id 1 gives FIRST_TURN, id 3 gives
        // MULTI_TURN. Zero or negative ids also take the FIRST_TURN branch.
        if (interactionId > 1) {
            FullDuplex.stateManager().switchTo(InteractionIdInfo.build(sessionId, interactionId),
                    FullDuplex.State.MULTI_TURN);
        } else {
            FullDuplex.stateManager().switchTo(InteractionIdInfo.build(sessionId, interactionId),
                    FullDuplex.State.FIRST_TURN);
        }
        // self_record defaults to false when the intent lacks it;
        // processCommandFullduplexLastResultAcquired fills it from the previous recording state.
        FrameworkBus.flowState().setAppRecording(InteractionIdInfo.build(message),
                SecureIntentUtil.getSecureIntentBoolean(intent, "self_record", false));
    }

    private void processCancelSpeak(AssistantMessage<?> message) {
        // Cancels speech unconditionally, unlike abortBusiness, which cancels only while the
        // engine is speaking; the message is not read.
        ModuleInstanceFactory.Ability.tts().cancelSpeak();
    }

    /**
     * Handles 205009. With no header, or outside full duplex mode, it does nothing. Otherwise it
     * aborts without cancelling speech or clearing the executor's queue, reports the fail end, and
     * tells the UI through 208011 with the content stopFullDuplex.
     */
    private void processCommandAbortFullDuplex(AssistantMessage<?> message) {
        if (message == null || message.getHeader() == null) {
            return;
        }
        KitLog.info(TAG, "processCommandAbortFullDuplex "
                + KitLog.getSecurityString(message.getHeader().getSessionId())
                + "_" + message.getHeader().getInteractionId());
        if (!FullDuplex.stateManager().isFullDuplexMode()) {
            return;
        }
        KitLog.info(TAG, "processCommandAbortFullDuplex is in fullDuplex ,abort business");
        // The arguments are abortTts false, removeAbilityExecutorMsg false and
        // needReportIntentionExecuteFailEnd true, matching handleCancelRecognize and
        // fullDuplexTimeOutExit.
        abortBusiness(message, false, false, true);
        // notify UI
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("stopFullDuplex");
        VoiceKitMessage voiceKitMessage
                = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload, message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208011, voiceKitMessage);
    }

    private void processCommandAcquisitionCanceled(AssistantMessage<?> message) {
        // A cancelled acquisition returns the interaction to READYING unless it has already
        // reached INTENTION_HANDLE or been parked in PSEUDO, so a late cancel does not undo those
        // states.
        if (FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message))
                != BusinessFlowState.INTENTION_HANDLE
                && FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message))
                != BusinessFlowState.PSEUDO) {
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        }
    }

    private void processCommandAcquisitionStarted(AssistantMessage<?> message) {
        // Registered for 101001; enters DATA_ACQUISITION for the header's interaction.
        FrameworkBus.flowState().switchTo(BusinessFlowState.DATA_ACQUISITION, message.getHeader());
    }

    private String processCommandAcquisitionStopped(AssistantMessage<?> message) {
        // Moves to INTENTION_UNDERSTAND and prepares TTS on the calling thread, then returns "0";
        // processCommandIntentionUnderstandStart does the same preparation on the thread pool
        // instead.
        FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_UNDERSTAND, message.getHeader());
        KitLog.debug(TAG, "status switch to INTENTION_UNDERSTAND, call tts prepare");
        ModuleInstanceFactory.Ability.tts().prepare();
        return "0";
    }

    private void processCommandAppExit(AssistantMessage<?> message) {
        // Forwards the exit body unchanged to the north interface as 108006.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 108006, message.getBody());
    }

    private void processCommandBusinessFinished(AssistantMessage<?> message) {
        // The interrupt check uses the current interaction from BusinessFlowId, not the message's.
        // When interrupt info is stored for it, the north interface gets 208003 before the
        // message's flow returns to READYING.
        if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                BusinessFlowId.getInstance().getInteractionId())) != null) {
            KitLog.info(TAG, "send business finish when interrupt");
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    208003);
        }
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
    }

    private void processCommandCancelRecognize(AssistantMessage<?> message) {
        // A cancel for an interaction that is not recognizing is dropped only under the fixed
        // package that isHiCarPackageName checks; in every other case it reaches
        // handleCancelRecognize.
        if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(message)) && isHiCarPackageName()) {
            KitLog.info(TAG, "current interactionId not in recognizing");
            return;
        }
        handleCancelRecognize(message);
    }

    private void processCommandCommonRejectionLastResultAcquired(AssistantMessage<?> message) {
        // Only logs the header; the common rejection last result needs no further action here.
        KitLog.info(TAG, "processCommandCommonRejectionLastResultAcquired " + message.getHeader().getSecureInfo());
    }

    private void processCommandCommonRejectionStopRecord(AssistantMessage<?> message) {
        InteractionIdInfo info = InteractionIdInfo.build(message.getHeader().getSessionId(),
                message.getHeader().getInteractionId());
        // Recording is stopped with 108026 only when the header's interaction is in common
        // rejection mode; otherwise the message is ignored.
        boolean isRejectionMode = CommonRejection.Helper.stateManager()
                .isCommonRejectionMode(info);
        if (!isRejectionMode) {
            return;
        }
        KitLog.info(TAG, "processCommandCommonRejectionStopRecord stopRecord");
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108026);
    }

    private void processCommandCommonRejectionVadEndPointAcquired(Session session) {
        // Treated like a normal VAD end point, so handleStopAcquisition applies its stale-id and
        // recognizing checks.
        handleStopAcquisition(session);
    }

    private void processCommandDataProcessInitSuccess() {
        // The same code 108003 goes to both the north interface and the commander.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108003);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                108003);
    }

    private void processCommandDataProcessStarted(AssistantMessage<?> message) {
        // 108013 is sent to data acquisition only after the state has moved to DATA_PROCESS.
        FrameworkBus.flowState().switchTo(BusinessFlowState.DATA_PROCESS, message.getHeader());

        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108013);
    }

    private void processCommandDirectivesExecuteFinished(AssistantMessage<?> message) {
        // Acts only on full duplex headers; a null message or header reaches the Optional default
        // of false and returns.
        if (!(boolean) Optional.ofNullable(message).map(AssistantMessage::getHeader)
                .map(Session::isFullDuplexMode).orElse(false)) {
            return;
        }
        KitLog.info(TAG, "fullDuplex directivesExecute finish, session= " + message.getHeader().getSecureInfo());
        // Restarts the directives-finished timer: any queued 208010 is removed before a new one is
        // queued, so repeated finishes push the timeout back instead of stacking timers.
        msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                208010);
        // The delay is read from the state manager, where handleStartFullDuplexRecognize stores
        // it; when 208010 fires, processCommandFullduplexDirectivesFinishedTimeOut handles it.
        msgSender.sendMsgDelayed(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                208010,
                FullDuplex.stateManager().getTimeoutValueOfDirectivesFinished(), message);

        // notify UI
        UiPayload uiPayload = new UiPayload();
        // The UI gets executeDirectiveFinished through 208011, the same control channel used for
        // stopFullDuplex and fullDuplexTimeout.
        uiPayload.setContent("executeDirectiveFinished");
        VoiceKitMessage voiceKitMessage
                = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload, message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208011, voiceKitMessage);
    }

    private void processCommandDirectivesExecuteStart(AssistantMessage<?> message) {
        // Like the finish handler, this ignores messages whose header is missing or not in full
        // duplex mode.
        if (!(boolean) Optional.ofNullable(message).map(AssistantMessage::getHeader)
                .map(Session::isFullDuplexMode).orElse(false)) {
            return;
        }
        KitLog.info(TAG, "fullDuplex directivesExecute start, session= " + message.getHeader().getSecureInfo());
        // While directives run, the directives-finished exit flag is cleared and the pending
        // 208010 is removed, so the timer restarted in processCommandDirectivesExecuteFinished
        // counts from the end of execution.
        FullDuplex.stateManager().setExitFullDuplexByDirectivesFinished(false);
        msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                208010);
    }

    private void processCommandDispatchDsMessage(AssistantMessage<?> message) {
        // Only an IntentCallbackPair body reaches the decision service; any other body is ignored.
        message.getBody(IntentCallbackPair.class).ifPresent(pair -> {
            ModuleInstanceFactory.Ability.decisionService().dispatchDsMessage(pair.getIntent(), pair.getCallback());
        });
    }

    private void processCommandDmAbortFullDuplex(AssistantMessage<?> message) {
        // Unlike processCommandAbortFullDuplex, this path does not call abortBusiness: it parks
        // the interaction in PSEUDO and asks only data acquisition to stop, with 108005.
        KitLog.info(TAG, "processCommandDmAbortFullDuplex currentState ="
                + FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message)));
        // get into pseudo state
        FrameworkBus.flowState().switchTo(BusinessFlowState.PSEUDO, message.getHeader());
        // inform data acquisition to abort the business
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER,
                PlatformModule.DATA_ACQUISITION, 108005, message);
    }

    private void processCommandExitFullDuplex(AssistantMessage<?> message) {
        // Exit on request is gated by needExitFullDuplex; when it passes, the same teardown as a
        // timeout runs, without the interaction checks of fullDuplexExitIfNeeded.
        if (!FullDuplex.stateManager().needExitFullDuplex()) {
            KitLog.warn(TAG, "processCommandExitFullDuplex ignore, not satisfy exit conditions.");
            return;
        }
        fullDuplexTimeOutExit(message);
    }

    private void processCommandFullduplexDirectivesFinishedTimeOut(AssistantMessage<?> message) {
        // exit fullDuplex
        KitLog.info(TAG, "processCommandFullduplexDirectivesFinishedTimeOut");
        // Sets this timer's exit flag and goes on to fullDuplexExitIfNeeded only when the state
        // manager reports that the invalid-intentions condition also holds. The handler below
        // mirrors this, so the exit check runs from whichever timeout handler finds the other
        // condition met.
        FullDuplex.stateManager().setExitFullDuplexByDirectivesFinished(true);
        if (FullDuplex.stateManager().needExitFullDuplexByInvalidIntentions()) {
            fullDuplexExitIfNeeded(message);
        }
    }

    private void processCommandFullduplexInvalidIntentionsTimeOut(AssistantMessage<?> message) {
        // exit fullDuplex
        KitLog.info(TAG, "processCommandFullduplexInvalidIntentionsTimeOut");
        // Mirror of the directives-finished handler for the 208006 timer queued in
        // handleStartFullDuplexRecognize.
        FullDuplex.stateManager().setExitFullDuplexByInvalidIntentions(true);
        if (FullDuplex.stateManager().needExitFullDuplexByDirectivesFinished()) {
            fullDuplexExitIfNeeded(message);
        }
    }

    private void processCommandFullduplexLastResultAcquired(AssistantMessage<?> message) {
        // After a full duplex final result the next recording opens straight away; a stale or
        // inactive header is dropped first.
        if (isMessageInvalid(message.getHeader())) {
            return;
        }

        // Enters INTENTION_UNDERSTAND, including TTS preparation, unless the interaction is
        // already there.
        if (BusinessFlowStateManager.getInstance()
                .getCurrentState(InteractionIdInfo.build(message)) != BusinessFlowState.INTENTION_UNDERSTAND) {
            processCommandIntentionUnderstandStart(message);
        }

        // The previous interaction's self-record setting is carried forward through a fresh
        // intent, because prepareForRecognize reads self_record from the intent it is given.
        boolean appRecording = FrameworkBus.flowState().isAppRecording(InteractionIdInfo.build(message));

        Intent intent = new Intent();
        intent.putExtra("self_record", appRecording);
        // prepareForRecognize starts the new flow and sets the state before 108024 asks
        // acquisition to continue.
        prepareForRecognize(message, intent);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108024);
    }

    private void processCommandFullduplexVadEndPointAcquired(Session session) {
        // 108023 goes to acquisition only for a current, active full duplex interaction.
        if (isMessageInvalid(session)) {
            return;
        }
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108023);
    }

    private void processCommandIntentionUnderstandStart(AssistantMessage<?> message) {
        FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_UNDERSTAND, message.getHeader());
        // TTS preparation runs on the shared thread pool, so the handler returns after the state
        // switch; in offline mode the preparation is skipped.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            if (BaseUtils.isOfflineMode()) {
                KitLog.warn(TAG, "isOfflineMode do not prepare tts");
                return;
            }
            KitLog.debug(TAG, "status switch to INTENTION_UNDERSTAND, call tts prepare");
            ModuleInstanceFactory.Ability.tts().prepare();
        });
    }

    private void processCommandPostMessage(AssistantMessage<?> message) {
        // Only an IntentCallbackPair body reaches the operation ability; any other body is
        // ignored.
        message.getBody(IntentCallbackPair.class).ifPresent(pair -> {
            ModuleInstanceFactory.Ability.operation().postMessage(pair.getIntent(), pair.getCallback());
        });
    }

    private void processCommandProcessError(AssistantMessage<?> message) {
        // The error body is only logged; every module gets the bare 108017, and acquisition and
        // the handler also get the message.
        message.getBody(ErrorInfo.class).ifPresent(error -> {
            KitLog.info(TAG, "error info: " + error);
        });
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108017, message);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_PROCESS, 108017);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_UNDERSTAND, 108017);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_HANDLER, 108017, message);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 108017);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR, 108017);
        // The abort that follows cancels no speech, sends 108005 to the same modules, including
        // the executor, and returns the flow to READYING.
        abortBusiness(message, false);
    }

    private void processCommandReleasePlatform(AssistantMessage<?> message) {
        // Clears the SDK, recognize engine, TTS engine and visible flags before the app-exit
        // teardown, so the engine and visible handlers start from unset flags afterwards.
        ModuleInstanceFactory.State.platformState().setSdkCreated(false);
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(false);
        ModuleInstanceFactory.State.platformState().setVisibleStarted(false);
        ModuleInstanceFactory.State.platformState().setVisibleStopped(false);
        // The delay-time record is reported before its cache is reset, so the last values are sent
        // first.
        OperationReportUtils.getInstance().reportDelayTimeRecord();
        OperationReportUtils.getInstance().getDelayTimeRecord().resetCache();
        // handleAppExit does the abort, component cleanup and state resets shared with the exit
        // path.
        handleAppExit(message);
    }

    private void processCommandReleaseRecognizeEngine(AssistantMessage<?> message) {
        // The end type is set to "1" before the abort, then the recognizer is destroyed and its
        // init flag cleared.
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
        abortBusiness(message, false);
        ModuleInstanceFactory.Ability.recognize().destroyEngine();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
    }

    private void processCommandReleaseTtsEngine(AssistantMessage<?> message) {
        // The engine is destroyed only for an Intent body, but the init flag is cleared in every
        // case.
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            ModuleInstanceFactory.Ability.tts().destroyEngine(intent);
        }
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(false);
    }

    private void processCommandRequestError(AssistantMessage<?> message) {
        // Registered for both 101003 and 101010. The error body goes to the north interface as
        // 108012 before recognition is cancelled.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108012, message.getBody());
        handleCancelRecognize(message);
    }

    private void processCommandResendNlu(AssistantMessage<?> message) {
        // A non-null message is required, and its header is then used without a further check.
        if (message == null) {
            KitLog.warn(TAG, "processCommandResendNlu msg is null");
            return;
        }
        // Starts a ResendNlu flow, stores the header's message id in BusinessFlowId and marks the
        // interaction as recognizing before 208009 hands the message to acquisition.
        BusinessFlowUtil.createNewFlow("ResendNlu", message, false);
        BusinessFlowId.getInstance().setResendNluMessageId(message.getHeader().getMessageId());
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), true);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208009, message);
    }

    private void processCommandResultStarted(AssistantMessage<?> message) {
        // A missing or non-Boolean body counts as a normal result.
        boolean isRejectionDirective = message.getBody(Boolean.class).orElse(false);
        boolean isRejectionMode =
                CommonRejection.Helper.stateManager().isCommonRejectionMode(InteractionIdInfo.build(message));
        // Only a rejection directive in common rejection mode passes false as the extra switch
        // argument, which the log describes as leaving the voice ball status unchanged; any other
        // result uses the plain switch.
        if (isRejectionMode && isRejectionDirective) {
            KitLog.info(TAG, "commonRejectionMode rejection result, not switch voice ball status.");
            FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_HANDLE, message.getHeader(), false);
        } else {
            FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_HANDLE, message.getHeader());
        }

    }

    private void processCommandStartAcquisition(AssistantMessage<?> message) {
        // if voice input is enabled
        if (FrameworkBus.flowFlag().isVoiceInputEnabled()) {
            KitLog.info(TAG, "Voice input is enabled, will trigger recording as input source");
            handleStartRecognize(message);
        } else {
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
            KitLog.info(TAG, "Voice input is disabled, will wait keyboard as input source");
        }
    }

    private void processCommandStartFreeWakeupRecord() {
        // Record notices carry no payload and go to the north interface only, except start record,
        // which also informs the commander.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108027);
    }

    private void processCommandStartFullDuplexRecognize(AssistantMessage<?> message) {
        // The header is stamped with the current interaction id from BusinessFlowId, whatever id
        // the caller sent.
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        message.getHeader().setInteractionId(interactionId);

        // A missing or non-Intent body becomes an empty intent rather than null.
        Intent intent = message.getBody(Intent.class).orElse(new Intent());
        // Session state from the client context is applied before the request is forwarded; the
        // recording itself is set up by handleStartFullDuplexRecognizeReally, registered for
        // 201001.
        setupSessionState(intent);

        boolean isRecognizing = FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(sessionId, interactionId));
        KitLog.info(TAG, "fullduplexRecognize current state is "
                + FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(sessionId, interactionId))
                + "; isRecognizing=" + isRecognizing);

        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208008, message);
    }

    private void processCommandStartRecord() {
        // Same code 108010 to the north interface and the commander.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108010);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                108010);
    }

    private void processCommandStopBusiness(AssistantMessage<?> message) {
        // Stop request. The end type is recorded and active interactions are cleared first, so
        // in-flight full duplex messages fail isInActiveMsg from here on.
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
        FrameworkBus.flowState().clearActiveInteraction();
        // The header is aligned with the current interaction before the abort, which is called
        // with every option on, including front-VAD cancellation.
        message.getHeader().setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        abortBusiness(message, true, true, false, true);
        // Reports are sent after the abort, once the interaction has been torn down.
        reportIntentionExcuteRecord();
        OperationReportUtils.getInstance().reportChatModeRecord();
    }

    private void processCommandStopFreeWakeupRecord() {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108028);
    }

    private void processCommandStopRecord() {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108011);
    }

    private void processCommandUpdateEvent(AssistantMessage<?> message) {
        // The body's string form is passed as the voice event; a null body becomes the text
        // "null".
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(message.getHeader(),
                String.valueOf(message.getBody()));
    }

    private void processCommandUpdateVoiceContext(AssistantMessage<?> message) {
        // Starts an updateVoiceContext flow and sends 208004 with the message to both acquisition
        // and the commander; reached by 105012 and 106010.
        BusinessFlowUtil.createNewFlow("updateVoiceContext", message, false);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208004, message);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                208004, message);
    }

    private void processDownLoadTtsToneEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // Downloads the tone engines listed in the intent's toneColor int array; a non-Intent
            // body is ignored.
            ModuleInstanceFactory.Ability.tts().downloadTtsToneEngine(intent.getIntArrayExtra(
                    "toneColor"));
        }
    }

    private void processDsDonateUpdateEvent(AssistantMessage<?> message) {
        Optional<String> body = message.getBody(String.class);
        // Donated events carry no header, so null is passed in its place.
        body.ifPresent(voiceEvent -> ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(null, voiceEvent));
    }

    private void processInitMultiInstanceStopSpeak(AssistantMessage<?> message) {
        Optional<DsEventCallerAppinfo> body = message.getBody(DsEventCallerAppinfo.class);
        // Stops speech only for the caller named in the body; without such a body nothing happens.
        body.ifPresent(dsEventCallerAppinfo ->
                ModuleInstanceFactory.Ability.tts().stopSpeak(dsEventCallerAppinfo));
    }

    private void processInitMultiInstanceTtsEngine(AssistantMessage<?> message) {
        Optional<DsEventTtsInfo> body = message.getBody(DsEventTtsInfo.class);
        body.ifPresent(dsEventTtsInfo -> {
            DsEventCallerAppinfo dsEventCallerAppinfo = dsEventTtsInfo.getDsEventCallerAppinfo();
            // Registers a TTS callback for the caller's package and instance before any engine
            // work.
            ModuleInstanceFactory.Ability.tts().registerCallback(
                    new TtsDecisionCallback(dsEventCallerAppinfo.getPackageName(),
                            dsEventCallerAppinfo.getInstanceId()),
                    "NORTH_INTERFACE_TTS_SDK", dsEventCallerAppinfo);
            // The caller's engine is initialized only if its init has not finished, so repeated
            // requests reuse the existing engine.
            if (!ModuleInstanceFactory.Ability.tts().isTtsEngineInitFinished(dsEventCallerAppinfo)) {
                ModuleInstanceFactory.Ability.tts().initTtsEngine(dsEventTtsInfo.getIntent(), dsEventCallerAppinfo);
            }
        });
    }

    private void processInitRecognizeEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // Only an Intent body initializes the recognizer; the init flag is not touched here.
            ModuleInstanceFactory.Ability.recognize().initRecognizeEngine(intent);
        }
    }

    private void processInitTtsEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // Only an Intent body initializes the TTS engine.
            ModuleInstanceFactory.Ability.tts().initTtsEngine(intent);
        }
    }

    private void processInitVisible(AssistantMessage<?> message) {
        message.getBody(BundleListPair.class).ifPresent(pair -> {
            // Only a BundleListPair body initializes visible.
            ModuleInstanceFactory.Ability.visible().initVisible(pair.getBundle(), pair.getList());
        });
    }

    private void processIsSpeaking(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof LatchFlagPair) {
            LatchFlagPair pair = (LatchFlagPair) body;
            // The flag is set before countDown, so a thread waiting on the latch sees the result.
            // A body of any other type leaves the latch untouched.
            pair.getFlag().set(ModuleInstanceFactory.Ability.tts().isSpeaking());
            pair.getLatch().countDown();
        }
    }

    private void processIsTtsToneEngineExist(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof LatchFlagCounter) {
            LatchFlagCounter counter = (LatchFlagCounter) body;
            // Same latch pattern as processIsSpeaking, with the tone code taken from the counter
            // itself.
            counter.getFlag().set(ModuleInstanceFactory.Ability.tts().isTtsToneEngineExist(counter.getCode()));
            counter.getLatch().countDown();
        }
    }

    private void processMultiInstanceTextToSpeak(AssistantMessage<?> message) {
        Optional<DsEventTtsInfo> body = message.getBody(DsEventTtsInfo.class);
        body.ifPresent(dsEventTtsInfo -> {
            // Speaks for a multi-instance caller with an empty utterance id; a body whose intent
            // is null is skipped.
            if (dsEventTtsInfo.getIntent() != null) {
                String textContent = SecureIntentUtil.getSecureIntentString(dsEventTtsInfo.getIntent(),
                        "textContent");
                String utteranceId = "";
                ModuleInstanceFactory.Ability.tts().textToSpeak(textContent, utteranceId, dsEventTtsInfo.getIntent(),
                        dsEventTtsInfo.getDsEventCallerAppinfo());
            }
        });
    }

    private void processReleaseVisible(AssistantMessage<?> message) {
        // Releasing clears both visible flags, so the next start or stop is not answered as a
        // duplicate by processStartVisible or processStopVisible.
        ModuleInstanceFactory.Ability.visible().releaseVisible();
        ModuleInstanceFactory.State.platformState().setVisibleStarted(false);
        ModuleInstanceFactory.State.platformState().setVisibleStopped(false);
    }

    private void processSpeakDirective(AssistantMessage<?> message) {
        // Current speech is cancelled before the new text, even when the body turns out not to be
        // an Intent.
        ModuleInstanceFactory.Ability.tts().cancelSpeak();
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // The intent's own toneColor wins; only without it are the stored tone color and kids
            // mode applied.
            if (!intent.hasExtra("toneColor")) {
                addToneColor2SpeakIntent(intent);
            }
            // ttsMode and synthesisMode defaults are then written over any values the caller
            // supplied, unless the default is -1.
            addTtsMode2SpeakIntent(intent);
            addSynthesisMode2SpeakIntent(intent);
            String textContent = SecureIntentUtil.getSecureIntentString(intent, "textContent");
            // The utteranceId extra is passed as the second textToSpeak argument.
            String interriptInfo = SecureIntentUtil.getSecureIntentString(intent, "utteranceId");
            ModuleInstanceFactory.Ability.tts().textToSpeak(textContent, interriptInfo,intent);
        }

    }

    private void processStartVisible(AssistantMessage<?> message) {
        // When visible is already started, the north interface gets 108021 and nothing restarts;
        // otherwise a Bundle body starts visible and requests its info.
        if (ModuleInstanceFactory.State.platformState().isVisibleStarted()) {
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    108021);
            return;
        }
        Object body = message.getBody();
        if (body instanceof Bundle) {
            ModuleInstanceFactory.Ability.visible().startVisible((Bundle) body);
            ModuleInstanceFactory.Ability.visible().getVisibleInfo();
        }
    }

    private void processStopSpeak(AssistantMessage<?> message) {
        // Calls stopSpeak, while processCancelSpeak calls cancelSpeak.
        ModuleInstanceFactory.Ability.tts().stopSpeak();
    }

    private void processStopVisible(AssistantMessage<?> message) {
        // Mirror of processStartVisible: an already stopped visible is answered with 108022.
        if (ModuleInstanceFactory.State.platformState().isVisibleStopped()) {
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    108022);
            return;
        }
        ModuleInstanceFactory.Ability.visible().stopVisible();
    }

    private void processTextToSpeak(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // Speaks textContent with an empty utterance id and without the tone and mode defaults
            // that processSpeakDirective adds.
            String textContent = SecureIntentUtil.getSecureIntentString(intent, "textContent");
            ModuleInstanceFactory.Ability.tts().textToSpeak(textContent, "",intent);
        }
    }

    private void processUpdateSwitch(AssistantMessage<?> message) {
        // Copies each present switch extra into VoiceKitSdkContext; absent keys keep their stored
        // values. Example: an intent with only toneColor 3 updates toneColor alone, which
        // addToneColor2SpeakIntent later reads for speak directives.
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            if (intent.hasExtra("toneColor")) {
                int toneColor = SecureIntentUtil.getSecureIntentInt(intent, "toneColor",
                        Constants.Tts.DEFAULT_TONE_COLOR);
                KitLog.debug(TAG, "toneColor: {}", toneColor);
                VoiceKitSdkContext.getInstance().update("toneColor", toneColor);
            }
            if (intent.hasExtra("isTts")) {
                // isTts falls back to true only if the extra is present but cannot be read as a
                // boolean.
                boolean isTts = SecureIntentUtil.getSecureIntentBoolean(intent, "isTts", true);
                KitLog.debug(TAG, "isTts: {}", isTts);
                VoiceKitSdkContext.getInstance().update("isTts", isTts);
            }
            if (intent.hasExtra("requestType")) {
                String requestType = SecureIntentUtil.getSecureIntentString(intent,
                        "requestType");
                KitLog.info(TAG, "processUpdateSwitch requestType: {}" + requestType);
                VoiceKitSdkContext.getInstance().update("requestType",
                        requestType);
            }
            if (intent.hasExtra("ttsMode")) {
                int ttsMode = SecureIntentUtil.getSecureIntentInt(intent, "ttsMode", -1);
                KitLog.debug(TAG, "processUpdateSwitch ttsMode: {}", ttsMode);
                VoiceKitSdkContext.getInstance().update("ttsMode", ttsMode);
            }
            if (intent.hasExtra("synthesisMode")) {
                // synthesisMode falls back to 0 here, while ttsMode falls back to -1.
                int synthesisMode = SecureIntentUtil.getSecureIntentInt(intent, "synthesisMode", 0);
                KitLog.debug(TAG, "processUpdateSwitch synthesisMode: {}", synthesisMode);
                VoiceKitSdkContext.getInstance().update("synthesisMode", synthesisMode);
            }
        }
    }

    private void renewSession(AssistantMessage<?> message) {
        // Starts a fresh session on 206022. Nothing changes unless the body is an Intent with a
        // non-empty sessionId extra.
        KitLog.info(TAG, "renewSession");
        if (message == null) {
            return;
        }
        Object body = message.getBody();
        Intent intent = null;
        if (body != null && body instanceof Intent) {
            intent = (Intent) body;
        }
        if (intent == null) {
            return;
        }

        // set session information into BusinessFlowId
        if (!intent.hasExtra("sessionId")) {
            return;
        }

        CharSequence sessionId = SecureIntentUtil.getSecureIntentString(intent, "sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            KitLog.warn(TAG, "empty session id");
            return;
        }

        // The new id is stored in BusinessFlowId, then flow, full duplex and common rejection
        // state and the visible and business-flow caches are cleared.
        BusinessFlowId.getInstance().setSessionId(sessionId.toString());

        // reset business flow state
        FrameworkBus.flowState().resetState();
        // reset fullduplex state
        FullDuplex.stateManager().resetState();
        CommonRejection.Helper.stateManager().resetState();
        // reset visible cache
        VisibleInfoCacheManager.getInstance().clear();

        VoiceBusinessFlowCache.getInstance().clear();

        // The upload flag defaults to true, so an intent without isUploadContactList still uploads
        // contacts.
        if (!SecureIntentUtil.getSecureIntentBoolean(intent,
                "isUploadContactList", true)) {
            KitLog.warn(TAG, "no upload contact");
            return;
        }
        ContactUploadManager.getInstance().uploadContactInfo();
    }

    private void reportIntentionExcuteRecord() {
        // Nothing is reported without a dialog id.
        if (TextUtils.isEmpty(OperationReportUtils.getInstance()
                .getIntentionExecuteRecord().getDialogId())) {
            return;
        }
        // In a skill scene a report is sent only while the skill state is "running"; outside a
        // skill scene the state does not matter.
        if (!TextUtils.equals(OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .getSkillState(), "running")
                && (OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .isSkillScene())) {
            // in a skill scene only a running skill reports data
            return;
        }

        // A dialog not marked finished gets result "6" before sending.
        if (!OperationReportUtils.getInstance().getIntentionExecuteRecord().isDialogFinishedFlag()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setResult("6");
        }
        // Net type is "1" with a network and "0" without, and the end time is the current time in
        // milliseconds.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setNetType(isNetworkAvailable ? "1"
                        : "0");
        OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setEndTime(String.valueOf(System.currentTimeMillis()));
        OperationReportUtils.getInstance().reportIntentionExecuteRecord();
    }

    private void resetFullDuplexTimeout() {
        // Removes both pending self-addressed timers, 208006 for invalid intentions and 208010 for
        // directives finished, so neither handler fires for a timer that was reset.
        msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                208006);
        msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                208010);
        FullDuplex.stateManager().resetTimeoutState();
    }

    private void setupSessionState(Intent recognizeIntent) {
        // Applies the client context of a recognize intent to the shared session state.
        if (recognizeIntent == null) {
            KitLog.warn(TAG, "setupSessionState recognizeIntent is null");
            return;
        }
        // The client_context extra is parsed as JSON into a RecognizeContext; a missing extra
        // yields an empty RecognizeContext instead of null.
        RecognizeContext recognizeContext = Optional.ofNullable(SecureIntentUtil
                        .getSecureIntentString(recognizeIntent, "client_context"))
                .map(str -> GsonUtils.toBean(str, RecognizeContext.class))
                .orElse(new RecognizeContext());
        HeaderPayload clientHeaderPayload = recognizeContext
                .getContextsPayload("ClientContext",
                        "System");
        // Without a ClientContext/System payload nothing changes, not even userVoiceInput.
        if (clientHeaderPayload == null) {
            return;
        }
        JsonObject data = clientHeaderPayload.getPayload().getJsonObject();
        SessionState sessionState = ModuleInstanceFactory.State.platformState().getSessionState();
        // userVoiceInput takes the payload value, or true when the key is absent; isInDriveMode
        // below is changed only when present.
        JsonPrimitive userVoiceInputPrimitive = data.getAsJsonPrimitive("userVoiceInput");
        if (userVoiceInputPrimitive != null) {
            KitLog.info(TAG, "setUserVoiceInput =" + userVoiceInputPrimitive.getAsBoolean());
            sessionState.setUserVoiceInput(userVoiceInputPrimitive.getAsBoolean());
        } else {
            sessionState.setUserVoiceInput(true);
        }
        JsonPrimitive inDriveModePrimitive = data.getAsJsonPrimitive("isInDriveMode");
        if (inDriveModePrimitive != null) {
            KitLog.info(TAG, "setInDriveMode =" + inDriveModePrimitive.getAsBoolean());
            sessionState.setInDriveMode(inDriveModePrimitive.getAsBoolean());
        }

    }

    private void fullDuplexExitIfNeeded(AssistantMessage<?> message) {
        // check if interaction is running, record last interaction status
        InteractionIdInfo idInfo;
        InteractionIdInfo lastIdInfo;
        // Delays the exit while recognition is still producing a result, checking the current
        // interaction and the one before it.
        idInfo = InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                BusinessFlowId.getInstance().getInteractionId());
        BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(idInfo);
        BusinessFlowState lastState = BusinessFlowState.PSEUDO;
        // id - 1 is computed as an int and narrowed to short, so a current id of 0 gives -1.
        lastIdInfo = InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                (short) (BusinessFlowId.getInstance().getInteractionId() - 1));
        // For a first dialog the previous state stays PSEUDO and cannot block the exit.
        if (!FullDuplex.stateManager().isFirstDialog(idInfo)) {
            lastState = FrameworkBus.flowState().getCurrentState(lastIdInfo);
        }
        KitLog.info(TAG, "fullDuplexExitIfNeeded, current status= " + currentState
                + ", last status= " + lastState);
        // Example with current id 5: if 5 is in DATA_PROCESS or INTENTION_UNDERSTAND, the exit
        // waits on 5; else if 4 is in INTENTION_UNDERSTAND, it waits on 4; otherwise full duplex
        // exits now.
        if (currentState == BusinessFlowState.DATA_PROCESS
                || currentState == BusinessFlowState.INTENTION_UNDERSTAND) {
            KitLog.info(TAG, "fullDuplexExitIfNeeded , do not exit for having received ASRStarted.");
            FullDuplex.stateManager().setExitWaitIdInfo(idInfo);
        } else {
            if (lastState == BusinessFlowState.INTENTION_UNDERSTAND) {
                FullDuplex.stateManager().setExitWaitIdInfo(lastIdInfo);
                KitLog.info(TAG, "fullDuplexExitIfNeeded , do not exit for last interaction have not completed.");
                return;
            }
            // Reached when neither interaction is still understanding, so the exit happens
            // immediately.
            fullDuplexTimeOutExit(message);
        }
    }

    /**
     * exits full duplex mode: aborts the business, resets the timeout state and notifies the UI.
     */
    private void fullDuplexTimeOutExit(AssistantMessage<?> message) {
        KitLog.info(TAG, "fullDuplexTimeOutExit");

        // abortBusiness gets a new message built from the body, with null as the other builder
        // argument, while the UI notice below uses the original header.
        abortBusiness(AssistantMessage.builder(message.getBody(), null).build(),
                false,
                false,
                true);

        // reset fullDuplex timeout value
        FullDuplex.stateManager().resetTimeoutState();

        // notify UI
        UiPayload uiPayload = new UiPayload();
        // The UI is told fullDuplexTimeout over 208011 whether the exit came from a timer or from
        // processCommandExitFullDuplex.
        uiPayload.setContent("fullDuplexTimeout");
        VoiceKitMessage voiceKitMessage
                = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload, message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208011, voiceKitMessage);
    }

    private void handleAppExit(AssistantMessage<?> message) {
        // The background flag is set before the abort, so it is already raised while teardown
        // messages go out.
        FrameworkBus.flowFlag().setAppSwitchingToBackground(true);
        abortBusiness(message);

        // cleanup components
        PlatformBootstrap.getInstance().cleanup();
        // Bootstrap components are cleaned up, then the session id is cleared and flow, full
        // duplex, rejection, OMT and cache state are reset; renewSession performs a similar reset.
        BusinessFlowId.getInstance().setSessionId("");

        // reset business flow state
        FrameworkBus.flowState().resetState();
        FullDuplex.stateManager().resetState();
        CommonRejection.Helper.stateManager().resetState();
        OmtStateManager.getInstance().clear();
        VisibleInfoCacheManager.getInstance().clear();
        VoiceBusinessFlowCache.getInstance().clear();
    }

    private void handleAppStart(AssistantMessage<?> message) {
        // The sessionId extra sets the session, and a present but empty value gets a new UUID;
        // when the extra is missing, the previous id is kept.
        message.getBody(Intent.class)
                .filter(intent -> intent.hasExtra("sessionId"))
                .map(intent -> intent.getCharSequenceExtra("sessionId"))
                .ifPresent(sessionId -> {
                    if (!TextUtils.isEmpty(sessionId)) {
                        BusinessFlowId.getInstance().setSessionId(sessionId.toString());
                    } else {
                        BusinessFlowId.getInstance().setSessionId(UuidUtils.getUuid());
                    }
                });
        // start components
        PlatformBootstrap.getInstance().startAll();
        // notify north interface and commander
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 108002);
        // Components start before 108002 goes to both the north interface and the commander.
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER, 108002);
    }

    private void handleCancelRecognize(AssistantMessage message) {
        // In full duplex mode a cancel becomes a full abort that leaves speech running and reports
        // the fail end.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "handleCancelRecognize is in fullDuplex ,abort business");
            abortBusiness(message, false, false, true);
            return;
        }

        KitLog.info(TAG, "handleCancelRecognize current status is "
                + FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(BusinessFlowId
                .getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId())));
        // Recognition is marked off and the OMT status set to 1 for the message's own interaction,
        // even when that interaction is stale.
        InteractionIdInfo info = InteractionIdInfo.build(message);
        // interaction is off recording
        FrameworkBus.flowState().setRecognizing(info, false);
        Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(info))
                .ifPresent(omtInfo -> omtInfo.setStatus(1));
        // Only a current interaction records end type "1" and asks acquisition to stop with
        // 108018.
        if (message.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "handleCancelRecognize not current ");
            return;
        }
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108018, message);
    }

    private void handleDataAcquisitionInitTimeout(AssistantMessage message) {
        // The state goes to READYING for every caller; registered for both 108001 and 101002.
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        // A stale interaction stops here, while a current one also tells the north interface
        // 108001 and asks acquisition to stop with 108005.
        if (message.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "handleDataAcquisitionInitTimeout not current interaction, skip");
            return;
        }
        // notify north interface and stop data acquisition
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 108001);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108005, message);
    }

    private void handleStartFullDuplexRecognize(AssistantMessage<?> message) {
        KitLog.info(TAG, "handleStartFullDuplexRecognize");
        Optional<Intent> bodyOptional = message.getBody(Intent.class);
        // True only for an Intent body with neither fullduplex_rejection nor
        // fullduplex_prepare_recognize set; a missing body gives false. Example: both false gives
        // true and the timer restarts; prepare true gives false.
        boolean needWaitDirectivesFinished = bodyOptional
                .map(intent -> !SecureIntentUtil.getSecureIntentBoolean(intent,
                        "fullduplex_rejection", false)
                        && !SecureIntentUtil.getSecureIntentBoolean(intent,
                        "fullduplex_prepare_recognize", false)).orElse(false);
        // Only requests that wait for directives skip the activity check; the others are dropped
        // when inactive or while an abort is running.
        if (!needWaitDirectivesFinished && isInActiveMsg(InteractionIdInfo.build(message))) {
            KitLog.error(TAG, "{ "
                    + Optional.ofNullable(message.getHeader()).map(Session::getSecureInfo).orElse("")
                    + " } may be inactive or being aborting , skip");
            return;
        }
        // The header is flagged as full duplex before it is forwarded.
        Optional.ofNullable(message).map(AssistantMessage::getHeader)
                .ifPresent(session -> session.setFullDuplexMode(true));
        bodyOptional.filter(intent -> needWaitDirectivesFinished).ifPresent(intent -> {
            // set fullDuplex timeout value
            String timeOutOfDFinished = SecureIntentUtil
                    .getSecureIntentString(intent, "fullDuplexDirectivesFinishedTimeOut");
            // Timeouts arrive as strings and are parsed with Long.valueOf; a missing extra falls
            // back to the FullDuplex constant.
            long timeDFinished = (long) Optional.ofNullable(timeOutOfDFinished)
                    .map(Long::valueOf)
                    .orElse(FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT);
            // Only stored here; the directives-finished timer itself is queued later by
            // processCommandDirectivesExecuteFinished.
            FullDuplex.stateManager().setTimeoutValueOfDirectivesFinished(timeDFinished);
            String timeOutOfIIllegal = SecureIntentUtil
                    .getSecureIntentString(intent, "fullDuplexInvalidIntentionsTimeOut");
            long timeOfIIllegal = (long) Optional.ofNullable(timeOutOfIIllegal)
                    .map(Long::valueOf)
                    .orElse(FullDuplex.Constants.FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT);
            // remove last timeout message
            msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208006);
            // start a new timeout message
            FullDuplex.stateManager().setExitFullDuplexByInvalidIntentions(false);
            // The old 208006 was removed and its exit flag cleared just before this, so a restart
            // replaces the previous invalid-intentions timer instead of adding one.
            msgSender.sendMsgDelayed(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208006,
                    timeOfIIllegal, message);
        });

        // fullduplex process
        processCommandStartFullDuplexRecognize(message);
    }

    private void handleStartFullDuplexRecognizeReally(AssistantMessage<?> message) {
        Intent intent = message.getBody(Intent.class).orElse(new Intent());
        // Registered for 201001. With fullduplex_need_update_id true or absent, the message goes
        // through prepareForRecognize.
        boolean needUpdateId = SecureIntentUtil.getSecureIntentBoolean(intent,
                "fullduplex_need_update_id", true);
        if (needUpdateId) {
            prepareForRecognize(message, intent);
        } else {
            // With the flag false, no ids are updated; the interaction must still be active, and
            // only a new flow is started.
            if (isInActiveMsg(InteractionIdInfo.build(message))) {
                KitLog.error(TAG, "handleStartFullDuplexRecognizeReally ignore, fullDuplex already stopped");
                return;
            }
            BusinessFlowUtil.createNewFlow("startNewFullDuplexDialog", message, false);
        }

        // source type
        if (TextUtils.isEmpty(OperationReportUtils.getInstance()
                .getIntentionExecuteRecord().getSourceType())) {
            // Source type is filled from the intent only when none is recorded yet.
            OperationReportUtils.getInstance().getIntentionExecuteRecord()
                    .setSourceType(SecureIntentUtil.getSecureIntentString(intent,
                            "sourceType"));
        }
        // 208001 goes to acquisition with the message, as in the non full duplex start.
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208001, message);
    }

    private void handleStartRecognize(AssistantMessage<?> message) {
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        // The header is overwritten with BusinessFlowId's current interaction id, whatever id the
        // caller sent.
        message.getHeader().setInteractionId(interactionId);

        Intent intent = message.getBody(Intent.class).orElse(new Intent());
        // An interruptInfo parcelable marks the request as an interrupt of current speech.
        InterruptTtsInfo interruptTtsInfo
                = SecureIntentUtil.getSecureIntentParcelable(intent, "interruptInfo",
                InterruptTtsInfo.class);
        boolean isNextInterrupt = false;
        if (interruptTtsInfo != null) {
            isNextInterrupt = true;
        }

        // Session state from the client context is applied before the interrupt checks.
        setupSessionState(intent);

        // check whether interrupt exists
        if (isNextInterrupt) {
            // check permission
            if (!IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
                // An interrupt start is refused when the SDK config does not support interrupts or
                // the current interaction is not active.
                KitLog.error(TAG, "handleStartRecognize nextInterrupt, but not support interrupt");
                return;
            }
            // check is current interaction
            if (!FrameworkBus.flowState().isInteractionActive(InteractionIdInfo.build(sessionId, interactionId))) {
                KitLog.error(TAG, "handleStartRecognize nextInterrupt, but current inactive");
                return;
            }
        } else {
            // For a normal start, the current interaction's OMT info, if any, gets status 1.
            Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(
                    InteractionIdInfo.build(sessionId, interactionId)))
                    .ifPresent(omtInfo -> omtInfo.setStatus(1));
        }
        boolean isCurrentInterrupt = FrameworkBus.flowState().getInterruptInfo(
                InteractionIdInfo.build(sessionId, interactionId)) != null;
        boolean isRecognizing = FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(sessionId, interactionId));
        KitLog.info(TAG, "handleStartRecognize current state is "
                + FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(sessionId, interactionId))
                + " ;isCurrentInterrupt = " + isCurrentInterrupt + "; isNextInterrupt=" + isNextInterrupt
                + "; isRecognizing=" + isRecognizing);
        // When already recognizing: if the current recognition is not an interrupt, or the new
        // request is one, the start is ignored. Only an interrupt recognition followed by a normal
        // start cancels the running recognition and its speech, then starts again.
        if (isRecognizing) {
            if (!isCurrentInterrupt || isNextInterrupt) {
                KitLog.info(TAG, "isRecognizing TRUE, both not interrupt, ignore duplicate recognize");
                return;
            }
            KitLog.info(TAG, "isRecognizing TRUE, first interrupt second normal");
            // cancel the running interrupt recognition first
            handleCancelRecognize(message);
            // cancel tts because recognized has been restarted
            ModuleInstanceFactory.Ability.tts().cancelSpeak();
        }
        // Any queued 205004 for the executor is removed before the new recognition starts.
        FrameworkBus.msg().removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR,
                205004);
        // start recognize
        handleStartRecognizeReally(message, intent, interruptTtsInfo, isNextInterrupt);
    }

    private void handleStartRecognizeReally(AssistantMessage<?> message, Intent intent,
                                    InterruptTtsInfo interruptTtsInfo, boolean isNextInterrupt) {
        // A new startRecognize flow is created, with !isNextInterrupt as the third argument, so
        // interrupts pass false.
        BusinessFlowUtil.createNewFlow("startRecognize", message, !isNextInterrupt);
        short interactionId = message.getHeader().getInteractionId();
        String sessionId = message.getHeader().getSessionId();
        // Interrupt starts set ext_init_if_necessary false and recordType INTERRUPT on the intent,
        // and save the interrupt info under this interaction, where handleStartRecognize and
        // abortInteractionInterrupt look for it.
        if (isNextInterrupt) {
            // update intent info
            intent.putExtra("ext_init_if_necessary", false);
            intent.putExtra("recordType", RecordStartType.INTERRUPT.getType());
            // put interrupt into flow state
            FrameworkBus.flowState().saveInterruptInfo(InteractionIdInfo.build(sessionId,
                    interactionId), interruptTtsInfo);
            OperationReportUtils.getInstance().getInterruptRecord()
                    .setBreakDiag(String.valueOf(BusinessFlowId.getInstance().getDialogId()));

            OperationReportUtils.getInstance().getInterruptRecord()
                    .setStartTime(String.valueOf(System.currentTimeMillis()));
        }
        // Source type is overwritten from the intent unless it is already "2", so a recorded "2"
        // survives later starts.
        if (!TextUtils.equals(OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .getSourceType(), "2")) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord()
                    .setSourceType(SecureIntentUtil.getSecureIntentString(intent,
                            "sourceType"));
        }
        // The full duplex state is set to NONE and the audio stream ids are cleared in both the
        // state manager and the header, so a normal start leaves no full duplex leftovers.
        FullDuplex.stateManager().switchTo(InteractionIdInfo.build(sessionId, interactionId),
                FullDuplex.State.NONE);
        // reset audioStreamId
        FullDuplex.stateManager().setCurrentAudioStreamId("");
        message.getHeader().setFullDuplexMode(false);
        message.getHeader().setAudioStreamId("");

        // start recognize
        String messageId = message.getHeader().getMessageId();
        KitLog.info(TAG, "handleStartRecognize interactionId=" + interactionId + " sessionId="
                + KitLog.getSecurityString(sessionId) + " messageId=" + KitLog.getSecurityString(messageId));

        // set status
        if (SecureIntentUtil.getSecureIntentBoolean(intent,
                "continueFrontVad", false)) {
            // With continueFrontVad set, READYING is entered with false as the extra argument, as
            // in the common rejection branch of processCommandResultStarted.
            KitLog.info(TAG, "commonRejectionMod start recognize, not switch voice ball status.");
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader(), false);
        } else {
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        }

        // interaction is on recording
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), true);
        // record whether the app records by itself
        FrameworkBus.flowState().setAppRecording(InteractionIdInfo.build(message),
                SecureIntentUtil.getSecureIntentBoolean(intent, "self_record", false));

        // handle to data acquisition module
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208001, message);

        // The record timer starts after acquisition has been told, followed by 109001 to the
        // commander.
        ModuleInstanceFactory.Ability.visible().startRecordTimer();

        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                109001);
    }

    private void handleStopAcquisition(Session session) {
        // Stops recording with 108004 and hides tips only for a current interaction that is still
        // recognizing; a null, stale or non-recognizing session is logged and skipped.
        if (session == null) {
            KitLog.error(TAG, "handleStopAcquisition session is null");
            return;
        }
        short interactionId = session.getInteractionId();
        // Example: with current id 6, an end point for interaction 5 is skipped here.
        if (interactionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.error(TAG, interactionId + " not current interaction, skip");
            return;
        }
        if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(session
                .getSessionId(), interactionId))) {
            KitLog.error(TAG, interactionId + " isRecognizing false, skip");
            return;
        }
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108004);
        ModuleInstanceFactory.Ability.visible().hideTips();
    }

    private void handleStopRecognize(AssistantMessage<?> message) {
        // cancelWhenDataAcquisition defaults to true when the body is not an Intent or lacks the
        // extra.
        Boolean cancelWhenDataAcquisition = message.getBody(Intent.class)
                .filter(intent -> intent.hasExtra("cancelWhenDataAcquisition"))
                .map(intent -> SecureIntentUtil.getSecureIntentBoolean(intent,
                        "cancelWhenDataAcquisition", true))
                .orElse(true);
        BusinessFlowState flowState = FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message));
        KitLog.info(TAG, "handleStopRecognize current status is " + flowState
                + ", cancelWhenDataAcquisition: " + cancelWhenDataAcquisition);
        // In DATA_ACQUISITION with the flag true, recognition is cancelled. In DATA_ACQUISITION
        // with it false, or in DATA_PROCESS, recording stops with 108004 and the speech end time
        // is recorded. Any other state does nothing.
        if (flowState == BusinessFlowState.DATA_ACQUISITION && cancelWhenDataAcquisition) {
            handleCancelRecognize(message);
        } else if (flowState == BusinessFlowState.DATA_ACQUISITION
                || flowState == BusinessFlowState.DATA_PROCESS) {
            OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
            msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                    108004);
            OperationReportUtils.getInstance()
                    .getOperationNluIntentionCollect().setSpeechEndTime(System.currentTimeMillis());
        } else {
            KitLog.info(TAG, "other case, break.");
        }
    }

    private void initAbilityCommand() {
        // 108001 takes the same path as 101002, both through handleDataAcquisitionInitTimeout.
        consumers.addCommand(108001,
                message -> handleDataAcquisitionInitTimeout(message));
    }

    private void initAssistantControllerCommand() {
        // Self-addressed timers queued by this class with sendMsgDelayed, and removed again by
        // resetFullDuplexTimeout.
        consumers.addCommand(208006,
                message -> processCommandFullduplexInvalidIntentionsTimeOut(message));
        consumers.addCommand(208010,
                message -> processCommandFullduplexDirectivesFinishedTimeOut(message));
    }

    private void initDataAcquisitionCommand() {
        // Record start and stop notices need no message and go to commands; everything else goes
        // to consumers. 101004 and 102004 both stop acquisition, and 101003 and 101010 both take
        // the request-error path; 101010 also resets the full duplex timers in processMessage.
        commands.addCommand(101006,
                () -> processCommandStartRecord());
        commands.addCommand(101007,
                () -> processCommandStopRecord());
        commands.addCommand(101013,
                () -> processCommandStartFreeWakeupRecord());
        commands.addCommand(101014,
                () -> processCommandStopFreeWakeupRecord());
        consumers.addCommand(101004,
                message -> handleStopAcquisition(message.getHeader()));
        consumers.addCommand(101003,
                message -> processCommandRequestError(message));
        consumers.addCommand(101010,
                message -> processCommandRequestError(message));
        consumers.addCommand(101002,
                message -> handleDataAcquisitionInitTimeout(message));
        consumers.addCommand(101005,
                message -> processCommandIntentionUnderstandStart(message));
        consumers.addCommand(101011,
                message -> processCommandAcquisitionCanceled(message));
        consumers.addCommand(101001,
                message -> processCommandAcquisitionStarted(message));
        consumers.addCommand(201001,
                message -> handleStartFullDuplexRecognizeReally(message));
    }

    private void initDataProcessCommand() {
        // 102003 is also in FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES, so a process error clears the full
        // duplex timers before processCommandProcessError runs.
        commands.addCommand(102002,
                () -> processCommandDataProcessInitSuccess());
        consumers.addCommand(102008,
                message -> processCommandFullduplexVadEndPointAcquired(message.getHeader()));
        consumers.addCommand(102009,
                message -> processCommandFullduplexLastResultAcquired(message));
        consumers.addCommand(102010,
                message -> processCommandCommonRejectionVadEndPointAcquired(message.getHeader()));
        consumers.addCommand(102011,
                message -> processCommandCommonRejectionLastResultAcquired(message));
        consumers.addCommand(102004,
                message -> handleStopAcquisition(message.getHeader()));
        consumers.addCommand(102001,
                message -> processCommandDataProcessStarted(message));
        consumers.addCommand(102003,
                message -> processCommandProcessError(message));
    }

    private void initIntentionExecutorCommand() {
        // 205002 and 206020 both start recognition, and 105012 and 106010 both update the voice
        // context. 105006 also resets the full duplex timers before reaching
        // processCommandAppExit.
        consumers.addCommand(205002,
                message -> handleStartRecognize(message));
        consumers.addCommand(205001,
                message -> processCommandStartAcquisition(message));
        consumers.addCommand(105001,
                message -> processCommandBusinessFinished(message));
        consumers.addCommand(105018,
                message -> processSpeakDirective(message));
        consumers.addCommand(105006,
                message -> processCommandAppExit(message));
        consumers.addCommand(105012,
                message -> processCommandUpdateVoiceContext(message));
        consumers.addCommand(105020,
                message -> processCommandResendNlu(message));
        consumers.addCommand(105019,
                message -> processCommandUpdateEvent(message));
        consumers.addCommand(205006,
                message -> abortInteractionInterrupt(message));
        consumers.addCommand(205009,
                message -> processCommandAbortFullDuplex(message));
        consumers.addCommand(205011,
                message -> processCommandCommonRejectionStopRecord(message));
        consumers.addCommand(205010,
                message -> addActiveInteraction(message));
        consumers.addCommand(105015,
                message -> processCommandDirectivesExecuteStart(message));
        consumers.addCommand(105016,
                message -> processCommandDirectivesExecuteFinished(message));
    }

    private void initIntentionHandlerCommand() {
        // Result start, exit request and dialog-manager abort for full duplex.
        consumers.addCommand(304106,
                message -> processCommandResultStarted(message));
        consumers.addCommand(304107,
                message -> processCommandExitFullDuplex(message));
        consumers.addCommand(304111,
                message -> processCommandDmAbortFullDuplex(message));
    }

    private void initIntentionUnderStandCommand() {
        // 103001 and 101005 both enter intention understanding.
        consumers.addCommand(103001,
                message -> processCommandIntentionUnderstandStart(message));
    }

    private void initNorthInterfaceCommand() {
        // 106002, 106004, 106009 and 106011 are also in FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES, so
        // releasing the platform, cancelling recognition, stopping business or releasing the
        // recognizer also clears the full duplex timers.
        consumers.addCommand(206020,
                message -> handleStartRecognize(message));
        consumers.addCommand(206028,
                message -> handleStartFullDuplexRecognize(message));
        consumers.addCommand(106010,
                message -> processCommandUpdateVoiceContext(message));
        consumers.addCommand(206022,
                message -> renewSession(message));
        consumers.addCommand(106001,
                message -> handleAppStart(message));
        consumers.addCommand(106009,
                message -> processCommandStopBusiness(message));
        consumers.addCommand(106002,
                message -> processCommandReleasePlatform(message));
        consumers.addCommand(106011,
                message -> processCommandReleaseRecognizeEngine(message));
        consumers.addCommand(106012,
                message -> processCommandReleaseTtsEngine(message));
        consumers.addCommand(206023,
                message -> processIsSpeaking(message));
        consumers.addCommand(206029,
                message -> processIsTtsToneEngineExist(message));
        consumers.addCommand(206030,
                message -> processDownLoadTtsToneEngine(message));
        consumers.addCommand(206024,
                message -> processTextToSpeak(message));
        consumers.addCommand(206025,
                message -> processStopSpeak(message));
        consumers.addCommand(206026,
                message -> processCancelSpeak(message));
        consumers.addCommand(106014,
                message -> processCommandPostMessage(message));
        consumers.addCommand(106004,
                message -> processCommandCancelRecognize(message));
        consumers.addCommand(106003,
                message -> handleStopRecognize(message));
        consumers.addCommand(106015,
                message -> processInitRecognizeEngine(message));
        consumers.addCommand(206021,
                message -> processUpdateSwitch(message));
        consumers.addCommand(106020,
                message -> processInitVisible(message));
        consumers.addCommand(106018,
                message -> processStartVisible(message));
        consumers.addCommand(106019,
                message -> processStopVisible(message));
        consumers.addCommand(106022,
                message -> processReleaseVisible(message));
        consumers.addCommand(106021,
                message -> processInitTtsEngine(message));
        consumers.addCommand(106024,
                message -> processCommandDispatchDsMessage(message));
    }

    private void initProcessMsg() {
        // Creates fresh tables and fills them group by group; this must complete before
        // processMessage runs, since that method dereferences commands.
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        initIntentionUnderStandCommand();
        initIntentionHandlerCommand();
        initDataProcessCommand();
        initDataAcquisitionCommand();
        initIntentionExecutorCommand();
        initNorthInterfaceCommand();
        initAbilityCommand();
        initAssistantControllerCommand();
        initVoicekitServiceCommand();
    }

    private void initVoicekitServiceCommand() {
        // Multi-instance TTS requests and donated voice events; each handler ignores a body of the
        // wrong type.
        consumers.addCommand(210002,
                message -> processInitMultiInstanceTtsEngine(message));
        consumers.addCommand(210003,
                message -> processMultiInstanceTextToSpeak(message));
        consumers.addCommand(210004,
                message -> processInitMultiInstanceStopSpeak(message));
        consumers.addCommand(210007,
                message -> processDsDonateUpdateEvent(message));
    }

}
