/*
 * Routes bus messages for the intention stage of a voice interaction and passes recognition
 * results on to the next modules. initInHandler builds a table from message type to handler and
 * loads an implementation class by reflection, handing it an IntentionHandlerCallback;
 * processMessage drops every message until that load has succeeded. Results come back through the
 * callback, which checks interaction state and then sends them to the executor, the north
 * interface, remote directive processing and the decision service, while also filling the
 * operation report records. Two fields join these paths: dmVoiceKitMessage, cached by the callback
 * and replayed when a business-finished message arrives, and disSession, set by onDisResult and
 * reused for responses and client-info uploads.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteDirectives;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.intentionexecutor.CompositeDirectivesManager;
import com.huawei.hiassistant.platform.framework.intentionhandler.remote.RemoteDirectivesProcessor;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The handler methods below and the callback's methods read and write the same instance fields, so
 * a change to one path can alter what another path sees.
 */
public class IntentionHandler extends HandlerThreadModule {
    /**
     * Both status values are passed to executionStateProcessor.processStatusChange: STATUS_STARTED
     * from the execution-started handler and STATUS_FINISHED from the execution-finished handler.
     */
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_STARTED = 1;
    private static final String TAG = "IntentionHandler";
    /**
     * Loaded by name in initInHandler. If the class is missing, cannot be created or does not
     * implement IntentionHandlerInterface, intentionHandlerImpl stays null and processMessage
     * ignores every message.
     */
    private static final String INTENTION_HANDLER_CLASS_NAME
            = "com.huawei.hiassistant.voice.intentionhandler.VoiceIntentionHandlerImpl";

    /**
     * Goes in the "resultCode" JSON field when the dialog decision executeEvent call returns
     * false.
     */
    private static final int RESULT_DS_EXECUTE_FAIL = -99;
    /**
     * Sent inside the JSON body as {"resultCode":-100}, while the status argument of sendResponse
     * stays RESULT_OK.
     */
    private static final int RESULT_BUSY = -100;
    private static final int RESULT_OK = 0;
    /**
     * Used only in onDisResult, with DATA_ID_AIASSIATANT, through the executeEvent overload that
     * takes no callback and returns a boolean.
     */
    private static final String EVENT_DIALOG_DECISION = "huawei.intent.action.DialogDecision";

    /**
     * Passed as the timeout argument, together with DECISION_CALLBACK, when each local dispatch is
     * reported to the decision service.
     */
    private static final long QUERY_TIME_OUT = 1500;
    /**
     * EVENT_REPORT and DEFAULT_DATA_ID label the report that dispatchResultToLocal sends for every
     * result it forwards.
     */
    private static final String EVENT_REPORT = "com.huawei.hivoice.intent.action.Report";
    private static final String DEFAULT_DATA_ID = "hivoice";
    private static final String DATA_ID_AIASSIATANT = "AIAssiatant";
    /**
     * The same processor instance is handed to remoteDirectivesProcessor, so remote directive
     * handling and the status changes made here act on one set of registered execution states.
     */
    private final ExecutionStateProcess executionStateProcessor = new ExecutionStateProcess();
    private final RemoteDirectivesProcessor remoteDirectivesProcessor = new RemoteDirectivesProcessor(executionStateProcessor);
    private final ClientInfoProcessor clientInfoProcessor = new ClientInfoProcessor();

    /**
     * Last result that carried at least one directive. Written by the callback's cacheDmMessage
     * and by onUpdateVoiceContextResult, read by processCommandBusinessFinished; the shown code
     * only overwrites it, never resets it, so it keeps the most recent such result.
     */
    private VoiceKitMessage dmVoiceKitMessage;
    private IntentionHandlerInterface intentionHandlerImpl;
    private CompositeDirectivesManager directivesManager;
    /**
     * JSON of the session from the most recent onDisResult call; null until the first call. It is
     * the target of the busy and dialog-decision responses and is passed to clientInfoProcessor.
     */
    private String disSession;
    /**
     * Created by initProcessMsg; it is keyed by the message type turned into a string, as looked
     * up in processMessage.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;
    /**
     * One static callback shared by every report call. onResult turns the result map into JSON,
     * puts it in the "response" extra of an Intent, wraps that in a CONTROL UI message with
     * content "DS_RESPONSE" and sends it to the north interface as message 205005; onTimeout only
     * logs.
     */
    private static final DecisionCallbackAdapter DECISION_CALLBACK = new DecisionCallbackAdapter() {
        @Override
        public void onResult(Map resultMap) throws RemoteException {
            KitLog.info(TAG, "ds onResult.");
            KitLog.debug(TAG, "ds return map: {}", GsonUtils.toJson(resultMap));
            Intent intent = new Intent();
            intent.putExtra("response", GsonUtils.toJson(resultMap));
            UiPayload payload = new UiPayload();
            payload.setContent("DS_RESPONSE");
            payload.setIntent(intent);
            VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.NORTH_INTERFACE,
                    205005,
                    message);
        }

        @Override
        public void onTimeout() {
            KitLog.error(TAG, "onTimeout.");
        }

    };

    /**
     * Only code with access to this private constructor can create the module; the base module
     * receives TAG.
     */
    private IntentionHandler() {
        super(TAG);
    }

    /**
     * sendMsgType is chosen by the caller: 304101 for normal results, 304104 for dialogControl
     * results and 304105 for voice-context updates. When MessageFilter rejects the intent, the
     * message goes instead to the north interface as 304102 and the type argument is ignored.
     * Whichever way it goes, the message is then reported to the decision service.
     */
    private void dispatchResultToLocal(VoiceKitMessage voiceKitMessage, int sendMsgType) {
        if (MessageFilter.getInstance().shouldProcessIntent(voiceKitMessage)) {
            // This changes the session object held by the message, so the later remote dispatch
            // and record updates see sender "DM" as well.
            voiceKitMessage.getSession().setSender("DM");
            // 下发本地
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                    sendMsgType, voiceKitMessage);
        } else {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE,
                    304102, voiceKitMessage);
        }

        // 数据上报给ds引擎
        Map<String, Object> map = new ArrayMap<>();
        // A null JSON result is replaced by an empty string, so the map never carries a null
        // content value.
        map.put("content", Optional.ofNullable(GsonUtils.toJson(voiceKitMessage)).orElse(""));
        ModuleInstanceFactory.Ability.decisionService().executeEvent(EVENT_REPORT,
                DEFAULT_DATA_ID, map, DECISION_CALLBACK, QUERY_TIME_OUT);
    }

    /**
     * Does nothing for a null message or a null or empty directive list; otherwise the processor
     * receives both the message and its directive list.
     */
    private void dispatchResultToRemote(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            KitLog.info(TAG, "handleRemoteDirectives illegal input params");
            return;
        }

        List<RemoteDirectives> remoteDirectives = voiceKitMessage.getRemoteDirectives();
        if (remoteDirectives == null || remoteDirectives.size() == 0) {
            KitLog.info(TAG, "handleRemoteDirectives empty");
            return;
        }

        remoteDirectivesProcessor.processDirectives(voiceKitMessage, remoteDirectives);
    }

    /**
     * Sends 304107 to the assistant controller only when all of these hold: the session is in
     * full-duplex mode, the state manager reports that an exit is needed, the interaction waiting
     * for exit equals this message's interaction, and the message is either a rejection or has a
     * non-zero error code. For example, a matching full-duplex message with error code 0 whose
     * "rejection" value is anything other than "REJECT" sends nothing.
     */
    private void exitFullDuplexIfNeeded(VoiceKitMessage voiceKitMessage) {
        Optional<VoiceKitMessage> voiceKitMessageOptional = Optional.ofNullable(voiceKitMessage);
        boolean isFullDuplexDialog = voiceKitMessageOptional.map(VoiceKitMessage::getSession)
                .map(Session::isFullDuplexMode).orElse(false);
        if (!isFullDuplexDialog || !FullDuplex.stateManager().needExitFullDuplex()) {
            return;
        }

        // voiceKitMessage cannot be null here, because a null message gives isFullDuplexDialog
        // false and the method has already returned.
        boolean isExitWaitingCurrent = FullDuplex.stateManager().getExitWaitIdInfo()
                .map(idInfo -> idInfo.equals(InteractionIdInfo.build(voiceKitMessage))).orElse(Boolean.FALSE);
        if (!isExitWaitingCurrent) {
            return;
        }

        boolean isRejection = isFullDuplexRejection(voiceKitMessageOptional);
        KitLog.info(TAG,"exitFullDuplexIfNeeded isRejection= " + isRejection);
        boolean isError = voiceKitMessageOptional.map(message -> message.getErrorCode() != 0)
                .orElse(Boolean.FALSE);
        if (isRejection || isError) {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.ASSISTANT_CONTROLLER,
                    304107,
                    voiceKitMessageOptional.map(VoiceKitMessage::getSession).orElse(null));
        }
    }

    /**
     * Walks message, payload header, payload, JSON object and key in turn; a missing step anywhere
     * yields "" rather than null.
     */
    private String getPayloadValueByKey(VoiceKitMessage message, String namespace, String name, String key) {
        if (message == null) {
            return "";
        }

        return Optional.ofNullable(message.getVoicePayload(namespace, name)).map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject).map(jsonObject -> jsonObject.get(key)).map(JsonElement::getAsString)
                .orElse("");
    }

    /**
     * Each registered type maps to one handler; 307106 and 107011 share
     * processCommandIntentionHandlerResult. A type that is not registered here reaches the debug
     * log in processMessage and is otherwise ignored.
     */
    private void initProcessMsg() {
        consumers = new SwitchConsumer<>();
        consumers.addCommand(105011, this::processCommandIntentionExecutorResult);
        consumers.addCommand(105001, this::processCommandBusinessFinished);
        consumers.addCommand(304109, this::processCommandCallDecisionService);
        consumers.addCommand(303101, this::processCommandStartIntentionHandler);
        consumers.addCommand(307106, this::processCommandIntentionHandlerResult);
        consumers.addCommand(107011, this::processCommandIntentionHandlerResult);
        consumers.addCommand(108005, this::processCommandBusinessAbort);
        consumers.addCommand(306102, this::processCommandIntentForSdk);
        consumers.addCommand(306106, this::processCommandEventForOthers);
        consumers.addCommand(307107, this::processCommandEventResult);
        consumers.addCommand(307109, this::processCommandUpdateVoiceContextResult);
        consumers.addCommand(107014, this::processCommandLastResultAcquired);
        consumers.addCommand(307110, this::processCommandDmWaitingResult);
        consumers.addCommand(307111, this::processCommandDisResult);
        consumers.addCommand(304110, this::processCommandUploadClientInfo);
        consumers.addCommand(105013, this::processCommandSendAppDialogFinished);
        consumers.addCommand(105014, this::processCommandSendAppContinueDialog);
        consumers.addCommand(105015, this::processCommandExecutionStarted);
        consumers.addCommand(105016, this::processCommandExecutionFinished);
        consumers.addCommand(106013, this::processCommandUpdateEvent);
        consumers.addCommand(105021, this::processCommandSendAppRejectRecognize);
    }

    /**
     * Only the states "READYING" and "PSEUDO" count as idle; any other value, including a null
     * state string, counts as busy.
     */
    private boolean isBusy(BusinessFlowState state) {
        String currentState = state.getBusinessFlowState();
        KitLog.info(TAG, "currentState is " + currentState);
        return !TextUtils.equals(currentState, "READYING")
                && !TextUtils.equals(currentState, "PSEUDO");
    }

    /**
     * Reads the "rejection" field from the directive found by "StartNewFullDuplexDialog" and
     * "System". The result is true only when that field equals "REJECT"; a missing directive,
     * payload or field gives false.
     */
    private boolean isFullDuplexRejection(Optional<VoiceKitMessage> message) {
        return message.map(VoiceKitMessage::getDirectives)
                .map(directives -> BaseUtils.parseHeaderPayload(directives,
                        "StartNewFullDuplexDialog",
                        "System"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("rejection"))
                .map(JsonElement::getAsString)
                .map(rejection -> TextUtils.equals(rejection, "REJECT"))
                .orElse(false);
    }

    /**
     * The setters fill the shared singleton record in place. The accomplish value becomes "2"
     * whenever isDialogInProgress is true, and otherwise takes the caller's value. The finished
     * flag is the OR of the message's own flag and isFinished. The count field is set to the
     * interaction id.
     */
    private void modifyIntentionExecuteRecord(VoiceKitMessage message, boolean isDialogInProgress,
                                              String accomplish, boolean isFinished) {
        OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setDialogFinishedFlag(message.isDialogFinished() || isFinished)
                .setDialogId(String.valueOf(message.getSession().getDialogId()))
                .setInteractionId(String.valueOf(message.getSession().getInteractionId()))
                .setDomain(message.getDomainId()).setSubDomain(message.getSubDomainId())
                .setIntentName(message.getIntentName())
                .setCount(String.valueOf(message.getSession().getInteractionId()))
                .setAccomplish(isDialogInProgress ? "2" : accomplish)
                .setResult(String.valueOf(message.getOriErrorCode()))
                .setModeStates(message.getModeStates())
                .setNluIntentId(message.getNluIntentId())
                .setNluIntentName(message.getNluIntentName())
                .setFinalNluIntentId(message.getFinalNluIntentId())
                .setFinalNluIntentName(message.getFinalNluIntentName())
                .setSkillTriggerWord(message.getSkillTriggerWordStr())
                .setSkillId(message.getSkillId())
                .setSubError(message.getSubErrorCode())
                .setSkillState(getPayloadValueByKey(message, "Command", "TaskState", "skillState"))
                .setScene(getPayloadValueByKey(message, "DialogInfo", "DialogStatus", "scene"));
        // For this one intent id the record takes the message's QA tags, and falls back to the
        // intent id only when those tags are an empty string.
        if ("1002102400020000".equals(message.getIntentId())) {
            String qaTag = message.getQaTags();
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setIntent(
                    "".equals(qaTag) ? message.getIntentId() : qaTag);
        } else {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setIntent(message.getIntentId());
        }

        // The first-round intent is copied from the intent just set, and then the flag is cleared,
        // so later calls keep that first value for as long as the flag stays false.
        if (OperationReportUtils.getInstance().getIntentionExecuteRecord().isNewReportTurn()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord()
                    .setFirstRoundIntentId(OperationReportUtils.getInstance().getIntentionExecuteRecord().getIntent());
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setNewReportTurn(false);
        }

        // The change-domain flag is only ever set to true here; a later message without a domain
        // change leaves an earlier true in place.
        if (message.isChangeDomain()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setChangeDomain(true);
        }
    }

    /**
     * Logs the session durations as a bracketed comma list such as "[a,b]", or an empty string
     * when the message, session or durations are missing.
     */
    private void printDurationInfo(VoiceKitMessage message) {
        KitLog.info(TAG, "printDurationInfo -> " +
                Optional.ofNullable(message).map(VoiceKitMessage::getSession)
                        .map(Session::getDurations)
                        .map(d -> d.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]")))
                        .orElse(""));
    }

    private void processCommandBusinessAbort(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleBusinessAbort(msg);
    }

    /**
     * A copy is handed over so that the implementation's changes do not touch the cached message.
     * When nothing has been cached yet, neither the handover nor the chat-mode report happens.
     */
    private void processCommandBusinessFinished(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandBusinessFinished");
        if (dmVoiceKitMessage != null) {
            intentionHandlerImpl.handleIntentionExecutorResult(dmVoiceKitMessage.copy());
            OperationReportUtils.getInstance().reportChatModeRecord();
        }
    }

    private void processCommandCallDecisionService(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleCallDecisionService(msg);
    }

    private void processCommandDisResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleDisResult(msg);
    }

    /**
     * The implementation is told only when no interrupt is recorded for this message's
     * interaction.
     */
    private void processCommandDmWaitingResult(AssistantMessage<?> msg) {
        InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(
                InteractionIdInfo.build(msg));
        if (interruptInfo == null) {
            intentionHandlerImpl.handleDmWaitingResult();
        }
    }

    /**
     * Replaces the event list outright; a body that is not a string array leaves the list empty.
     */
    private void processCommandEventForOthers(AssistantMessage<?> msg) {
        MessageFilter.getInstance().clearEvents();
        MessageFilter.getInstance().addEvents(msg.getBody(String[].class).orElse(new String[0]));
    }

    private void processCommandEventResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleEventResult(msg);
    }

    /**
     * Acts only when the body is an Integer, which is passed on as the error code together with
     * the message header.
     */
    private void processCommandExecutionFinished(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandExecutionFinished");
        Optional.ofNullable(msg).flatMap(resultMsg -> resultMsg.getBody(Integer.class)).ifPresent(errorCode ->
                executionStateProcessor.processStatusChange(msg.getHeader(), IntentionHandler.STATUS_FINISHED, errorCode));
    }

    private void processCommandExecutionStarted(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandExecutionStart");
        Optional.ofNullable(msg).flatMap(resultMsg -> resultMsg.getBody(Integer.class)).ifPresent(errorCode ->
                executionStateProcessor.processStatusChange(msg.getHeader(), IntentionHandler.STATUS_STARTED, errorCode));
    }

    /**
     * Replaces the intent list that MessageFilter checks in dispatchResultToLocal; a missing
     * string array leaves it empty, so no intent matches it.
     */
    private void processCommandIntentForSdk(AssistantMessage<?> msg) {
        MessageFilter.getInstance().clearIntents();
        MessageFilter.getInstance().addIntents(msg.getBody(String[].class).orElse(new String[0]));
    }

    /**
     * The execution-state processor is notified only when the body is a Session.
     */
    private void processCommandIntentionExecutorResult(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "execute end, report and switch state");
        if (msg != null) {
            msg.getBody(Session.class).ifPresent(session -> {
                executionStateProcessor.notifySessionFinished(session);
            });
        }
    }

    private void processCommandIntentionHandlerResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleIntentionHandlerResult(msg);
    }

    private void processCommandLastResultAcquired(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleLastResultAcquired(msg);
    }

    /**
     * Builds a CONTROL UI message with content "ContinueDialog" and forwards it to the north
     * interface as 205005; the Intent is attached only when the body holds one.
     */
    private void processCommandSendAppContinueDialog(AssistantMessage<?> msg) {
        KitLog.info(TAG, "send app ContinueDialog msg");
        UiPayload payload = new UiPayload();
        payload.setContent("ContinueDialog");
        if (msg != null) {
            msg.getBody(Intent.class).ifPresent(intent -> payload.setIntent(intent));
        }

        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.NORTH_INTERFACE,
                205005, message);
    }

    /**
     * Handles three body kinds, each in its own branch: an Intent, whose "session" extra is parsed
     * from JSON; a Session, with no intent; or a VoiceKitMessage, whose intent comes from its
     * "UiDisplay"/"control" payload when that payload is a UiPayload, and is null otherwise.
     */
    private void processCommandSendAppDialogFinished(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "send app DialogFinished msg");
        if (msg != null) {
            msg.getBody(Intent.class).ifPresent(path -> {
                KitLog.info(TAG, "instanceof intent");
                String sessionJson = SecureIntentUtil.getSecureIntentString(path, "session");
                Session session = GsonUtils.toBean(sessionJson, Session.class);
                executionStateProcessor.sendDialogFinished(session, path);
            });
            msg.getBody(Session.class).ifPresent(session -> {
                KitLog.info(TAG, "instanceof session");
                executionStateProcessor.sendDialogFinished(session, null);
            });
            msg.getBody(VoiceKitMessage.class).ifPresent(kitMessage -> {
                KitLog.info(TAG, "instanceof voiceKitMessage");
                HeaderPayload uiControlPayload = kitMessage.getVoicePayload(
                        "UiDisplay",
                        "control");
                // Without the control payload there is no session to report, so this branch stops.
                if (uiControlPayload == null) {
                    KitLog.error(TAG, "uiControlPayload is null");
                    return;
                }

                Intent intent = null;
                Payload payload = uiControlPayload.getPayload();
                if (payload instanceof UiPayload) {
                    KitLog.debug(TAG, "payload instanceof UiPayload");
                    intent = ((UiPayload) payload).getIntent();
                }
                executionStateProcessor.sendDialogFinished(kitMessage.getSession(), intent);
            });
        }
    }

    /**
     * Only five finish reasons are copied into the outgoing intent. For example, "timeout" becomes
     * the extra finishReason="timeout", while any other value, including the "" used when the body
     * is not an Intent, sends an intent with no extras. Either way the REJECT_RECOGNIZE message is
     * sent.
     */
    private void processCommandSendAppRejectRecognize(AssistantMessage<?> msg) {
        KitLog.info(TAG, "send app rejectRecognize msg");
        String finishReason;
        if (msg != null && msg.getBody() instanceof Intent) {
            Intent curIntent = (Intent) msg.getBody();
            finishReason = SecureIntentUtil.getSecureIntentString(curIntent, "finishReason");
        } else {
            finishReason = "";
        }
        KitLog.debug(TAG, "send app rejectRecognize , finishReason {}", finishReason);
        Intent intent = new Intent();
        switch (finishReason) {
            case "asrOverload":
            case "slbOverload":
            case "cloudServiceError":
            case "timeout":
            case "rejection":
                intent.putExtra("finishReason", finishReason);
                break;
            default:
                break;
        }

        UiPayload payload = new UiPayload();
        payload.setIntent(intent);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.REJECT_RECOGNIZE, payload);
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.NORTH_INTERFACE,
                205005, message);
    }

    private void processCommandStartIntentionHandler(AssistantMessage<?> msg) {
        intentionHandlerImpl.startIntentionHandler(msg);
    }

    /**
     * Each check returns early with a warning: the body must be a String, that string must be
     * valid JSON, it must parse to a VoiceEvent, and that event must have a session with a message
     * name.
     */
    private void processCommandUpdateEvent(AssistantMessage<?> msg) {
        if (!(msg.getBody() instanceof String)) {
            KitLog.warn(TAG, "updateEvent msg is not string");
            return;
        }
        String voiceEventStr = String.valueOf(msg.getBody());
        if (!GsonUtils.isJsonValid(voiceEventStr)) {
            KitLog.warn(TAG, "invalid input parameter:" + "NORTH_INTERFACE_UPDATE_EVENT");
            return;
        }

        VoiceEvent voiceEvent = GsonUtils.toBean(voiceEventStr, VoiceEvent.class);
        if (voiceEvent == null) {
            KitLog.warn(TAG, "voiceEvent null");
            return;
        }
        Session session = voiceEvent.getSession();
        if (session == null || TextUtils.isEmpty(session.getMessageName())) {
            KitLog.warn(TAG, "invalid parameter:" + "session");
            return;
        }

        switch (session.getMessageName()) {
            // Gives the session a fresh UUID when it has no message id, then forwards the original
            // JSON string to the recognizer.
            case "updateEvent":
                if (TextUtils.isEmpty(session.getMessageId())) {
                    session.setMessageId(UuidUtils.getUuid());
                }

                ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(session, voiceEventStr);
                break;
            // Rebuilds a VoiceKitMessage from the event's session, directives and contexts, and
            // sends it to the executor as 304103, the same type onEventResult uses for events that
            // are not sent to the SDK.
            case "dialogResult":
                KitLog.debug(TAG, "updateEvent dialog result:{}", GsonUtils.toJson(voiceEvent));
                VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
                voiceKitMessage.setSession(session);
                voiceKitMessage.setDirectives(voiceEvent.getDirectives());
                voiceKitMessage.setContexts(voiceEvent.getContexts());
                FrameworkBus.msg().sendMsg(
                        PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR,
                        304103,
                        voiceKitMessage);
                break;
            default:
                KitLog.info(TAG, "message name not match");
        }
    }

    private void processCommandUpdateVoiceContextResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleUpdateVoiceContextResult(msg);
    }

    /**
     * Uses the disSession from the latest onDisResult, or null when no such call has happened yet.
     */
    private void processCommandUploadClientInfo(AssistantMessage<?> msg) {
        clientInfoProcessor.process(msg, disSession);
    }

    /**
     * Nothing is reported when the record is a skill scene whose skill state is not "running".
     * Otherwise the record gets result "3", the current time as end time and a net type of "1" or
     * "0" from network availability, and is then reported. For example, skill state "running" in a
     * skill scene is still reported.
     */
    private void reportIntentionExcuteRecord() {
        if (!TextUtils.equals(OperationReportUtils.getInstance().getIntentionExecuteRecord().getSkillState(),
                "running")
                && OperationReportUtils.getInstance().getIntentionExecuteRecord().isSkillScene()) {
            return;
        }
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setResult("3");
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean isNetAvailability = NetworkUtil.isNetworkAvailable(context);
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setEndTime(String.valueOf(
                System.currentTimeMillis()));
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setNetType(isNetAvailability ? "1" : "0");
        OperationReportUtils.getInstance().reportIntentionExecuteRecord();
    }

    /**
     * The break result is "1" for error code 0 and "2" for any other code; the original error code
     * is recorded separately.
     */
    private void reportInterruptRecord(VoiceKitMessage resultMsg) {
        OperationReportUtils.getInstance().getInterruptRecord().setDialogId(
                String.valueOf(resultMsg.getSession().getDialogId()))
                .setInteraction(String.valueOf(resultMsg.getSession().getInteractionId()))
                .setResultTime(String.valueOf(System.currentTimeMillis()))
                .setBreakResult(resultMsg.getErrorCode() == 0 ? "1" : "2")
                .setErrorCode(String.valueOf(resultMsg.getOriErrorCode()));
        OperationReportUtils.getInstance().reportInterruptRecord();
    }

    /**
     * 发送服务忙的响应
     *
     * @param session 此次会话session
     */
    private void sendBusyResponse(String session) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resultCode", RESULT_BUSY);
        ModuleInstanceFactory.Ability.disService().sendResponse(session, RESULT_OK, jsonObject.toString());
    }

    /**
     * Fills the chat-mode record from the session ids and, when present, the CP name and ability.
     * Every A/B test entry with report id 522 writes the same field, so the last matching entry
     * wins.
     */
    private void setChatModeReportRecord(VoiceKitMessage resultMsg) {
        OperationReportUtils.getInstance().getChatModeReportRecord().setSessionId(
                resultMsg.getSession().getSessionId())
                .setDialogId(String.valueOf(resultMsg.getSession().getDialogId()))
                .setInteractionId(String.valueOf(resultMsg.getSession().getInteractionId()));
        resultMsg.getCpInfo().ifPresent(cpInfo -> OperationReportUtils.getInstance()
                .getChatModeReportRecord().setCpName(cpInfo.getName()).setAbility(cpInfo.getAbilityId()));
        resultMsg.getAbTestInfo().ifPresent(abTestInfoList ->
                abTestInfoList.stream()
                        .filter(abTestInfo -> abTestInfo.getReportId() == 522)
                        .forEach(abTestInfo -> OperationReportUtils.getInstance()
                                .getChatModeReportRecord().setAbtestInfo(abTestInfo.getAbtestInfoList().toString())));
    }

    /**
     * Works out three values from the directive names: single-round is "1" unless
     * "SimulatingClick" is present, and dialog-finished is set when "DialogFinished" appears. The
     * third value, "in progress", is taken from the record's current accomplish value, so once it
     * reads "2" it stays "2". For example, with accomplish "1" and directives [SimulatingClick]
     * the record becomes "2", and a following message without SimulatingClick still finds "2" and
     * keeps it.
     */
    private void setIntentionExecuteRecord(VoiceKitMessage resultMsg) {
        if (resultMsg == null) {
            return;
        }

        boolean hasSimulateClickDirective = false;
        boolean isDialogFinished = false;
        List<String> directiveNames = null;
        if (resultMsg.getDirectiveNames() != null) {
            directiveNames = resultMsg.getDirectiveNames();
            hasSimulateClickDirective = directiveNames.contains("SimulatingClick");
            isDialogFinished = directiveNames.contains("DialogFinished");
        }

        String isSingleRound = !hasSimulateClickDirective ? "1" : "2";
        modifyIntentionExecuteRecord(resultMsg, OperationReportUtils.getInstance()
                .getIntentionExecuteRecord().getAccomplish().equals("2"),
                isSingleRound, isDialogFinished);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The handler table is built before the reflective load, so it exists even if the load fails.
     * The directives manager is created and handed to the implementation only when the loaded
     * object implements the interface. Load errors are only logged and leave intentionHandlerImpl
     * null. Clearing the intent filter at the end means no intent goes to the SDK until a 306102
     * message supplies a list.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
        try {
            Class<?> intentHandlerImplClass = Class.forName(INTENTION_HANDLER_CLASS_NAME);
            Object handlerObject = intentHandlerImplClass.newInstance();
            if (handlerObject instanceof IntentionHandlerInterface) {
                intentionHandlerImpl = (IntentionHandlerInterface) handlerObject;
                directivesManager = new CompositeDirectivesManager();
                intentionHandlerImpl.init(new IntentionHandlerCallback(), directivesManager);
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }

        // 意图不下发SDK，单独配置
        MessageFilter.getInstance().clearIntents();
    }


    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }

        int msgType = msg.getType();
        KitLog.info(TAG, "pcsMsg: what->" + msgType + " name->" + MessageSparse.getName(msgType));
        // This check applies to every message type, including those like 306102 and 306106 whose
        // handlers never use the implementation.
        if (this.intentionHandlerImpl == null) {
            KitLog.warn(TAG, "intentionHandlerImpl is null");
            return;
        }
        if (consumers.process(String.valueOf(msgType), msg)) {
            return;
        }
        KitLog.debug(TAG, "Message ID is unknown:{} msgName:{}",
                msgType, MessageSparse.getName(msgType));
    }

    /**
     * An inner class, so its methods update the outer module's fields directly. Its constructor is
     * private, so the instance is created in initInHandler and passed to the implementation's
     * init.
     */
    public class IntentionHandlerCallback implements IntentionHandlerInterface.CallBack {

        private IntentionHandlerCallback() {
        }

        /**
         * The body of the built message is a Boolean that is true when the result asks to continue
         * front VAD, carried along with the result's session.
         */
        private AssistantMessage<?> buildResultMessage(VoiceKitMessage voiceKitMessage) {
            boolean isRejection = false;
            if (isCommonRejectionResult(voiceKitMessage)) {
                isRejection = true;
            }
            Boolean isInterrupt = Boolean.valueOf(isRejection);
            return AssistantMessage.builder(isInterrupt, voiceKitMessage.getSession()).build();
        }

        /**
         * Returns null for a null message rather than building anything.
         */
        private AssistantMessage<?> toAssistantMessage(VoiceKitMessage voiceKitMessage) {
            return Optional.ofNullable(voiceKitMessage).map(this::buildResultMessage).orElse(null);
        }

        /**
         * Reads the boolean "continueFrontVad" from the "StartRecord"/"UserInteraction" directive
         * payload; a missing directive, payload or field gives false.
         */
        private boolean isCommonRejectionResult(VoiceKitMessage voiceKitMessage) {
            boolean continueFrontVad = Optional.ofNullable(voiceKitMessage)
                    .map(VoiceKitMessage::getDirectives).map(this::findStartRecordPayload)
                    .map(HeaderPayload::getPayload)
                    .map(Payload::getJsonObject)
                    .map(this::getContinueFrontVad)
                    .map(JsonElement::getAsBoolean).orElse(false);
            KitLog.info(TAG, "isCommonRejectionResult continueFrontVad= " + continueFrontVad);
            return continueFrontVad;
        }

        /**
         * Compares the record's stored dialog id with the message's dialog id as a string. For
         * example, a stored "12" and a session dialog id of 13 give "13", so the result is true. A
         * null stored id also counts as changed. The message must not be null, because it is
         * wrapped with Optional.of.
         */
        private boolean isDialogIdChanged(VoiceKitMessage dmMessage) {
            String cacheDialogId = OperationReportUtils.getInstance().getIntentionExecuteRecord().getDialogId();
            String curDialogId = Optional.of(dmMessage).map(VoiceKitMessage::getSession)
                    .map(this::getDialogIdString).orElse("");

            boolean isChanged = !TextUtils.equals(cacheDialogId, curDialogId);
            KitLog.debug(TAG, "cacheDialogId={}, curDialogId={}, isDialogIdChanged={}",
                    cacheDialogId, curDialogId, isChanged);
            return isChanged;
        }

        /**
         * A result without directives does not replace the cached one, so business-finished
         * replays the last result that had any.
         */
        private void cacheDmMessage(VoiceKitMessage voiceKitMessage) {
            if (voiceKitMessage.getDirectives() != null && voiceKitMessage.getDirectives().size() > 0) {
                IntentionHandler.this.dmVoiceKitMessage = voiceKitMessage;
            }
        }

        private HeaderPayload findStartRecordPayload(List<HeaderPayload> directives) {
            return BaseUtils.parseHeaderPayload(directives, "StartRecord",
                    "UserInteraction");
        }

        private JsonElement getContinueFrontVad(JsonObject jsonObject) {
            return jsonObject.get("continueFrontVad");
        }

        /**
         * Interrupt results are reported every time. The first one marks the interrupt status 2,
         * so a later result for the same interaction is dropped at the check above. A
         * dialogControl result is dispatched locally as 304104 and then stops: it is not cached,
         * sent to remote or given chat-mode records. An interrupted result with an error goes only
         * to VAD handling. On a successful interrupt, the previous turn's record is reported if
         * the dialog id changed, before setIntentionExecuteRecord below overwrites that record
         * with this turn's values.
         */
        private void handleDmMessage(VoiceKitMessage resultMsg, short interactionId) {
            InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(
                    InteractionIdInfo.build(resultMsg));
            boolean isInterruptResult = interruptInfo != null;
            KitLog.info(TAG, "isInterruptResult = " + isInterruptResult);
            if (isInterruptResult) {
                reportInterruptRecord(resultMsg);
                if (interruptInfo.getInterruptStatus() == 2) {
                    KitLog.info(TAG, "interrupt is complete, skip result");
                    return;
                } else {
                    interruptInfo.setInterruptStatus(2);
                }
            }
            ExecutionState state = new ExecutionState();
            state.session = resultMsg.getSession();
            executionStateProcessor.registerState(state);

            exitFullDuplexIfNeeded(resultMsg);
            if ("dialogControl".equals(resultMsg.getSession().getMessageName())) {
                if (isFullDuplexRejection(Optional.of(resultMsg))) {
                    setIntentionExecuteRecord(resultMsg);
                }

                dispatchResultToLocal(resultMsg, 304104);
                return;
            }

            if (isInterruptResult && resultMsg.getErrorCode() != 0) {
                KitLog.info(TAG, "handleDmMessage: error result while interrupt");
                checkAndHandleVadForInterrupt(resultMsg, interruptInfo);
                return;
            }

            if (isInterruptResult && resultMsg.getErrorCode() == 0) {
                KitLog.info(TAG, "interrupt success. report intention execution record and delay time record.");
                if (isDialogIdChanged(resultMsg)) {
                    reportIntentionExcuteRecord();
                }
                OperationReportUtils.getInstance().reportChatModeRecord();
            }

            // Only a value yielded as a VoiceKitMessage is offered to the cache, and
            // cacheDmMessage then keeps it only if it has directives.
            BaseUtils.getTargetInstance(resultMsg, VoiceKitMessage.class).ifPresent(this::cacheDmMessage);
            dispatchResultToLocal(resultMsg, 304101);
            dispatchResultToRemote(resultMsg);
            setIntentionExecuteRecord(resultMsg);
            setChatModeReportRecord(resultMsg);
            printDurationInfo(resultMsg);
        }

        private String getDialogIdString(Session session) {
            return String.valueOf(session.getDialogId());
        }

        /**
         * Acts only once per interrupt: the speech end time is stamped before the TTS check, so a
         * later call finds it above zero and skips. When TTS is idle, any queued 205004 message is
         * removed before a new one is sent with the session, so at most one is pending.
         */
        private void checkAndHandleVadForInterrupt(VoiceKitMessage resultMsg, InterruptInfo interruptInfo) {
            KitLog.info(TAG, "checkAndHandleVadForInterrupt");

            if (interruptInfo.getSpeechEndTime() <= 0) {
                if (interruptInfo.getInterruptTtsInfo() == null) {
                    KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
                    return;
                }
                interruptInfo.setSpeechEndTime(System.currentTimeMillis());
                if (ModuleInstanceFactory.Ability.tts().isSpeaking()) {
                    KitLog.info(TAG, "handleAsrEnded tts not finished");
                    return;
                }
                KitLog.info(TAG, "handleAsrEnded fire timeout message");
                FrameworkBus.msg().removeMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR, 205004);
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR, 205004,
                        resultMsg.getSession());
            }
        }

        /**
         * Prefers the call params' directive list when it is non-empty. Otherwise it parses the
         * "directives" entry of the single directive map into one HeaderPayload and returns it as
         * a one-element list.
         */
        private List<HeaderPayload> getDirectivesFromCmd(CmdData cmdData) {
            if (cmdData.getCallParams().getDirectives() != null
                    && cmdData.getCallParams().getDirectives().size() > 0) {
                return cmdData.getCallParams().getDirectives();
            }

            HeaderPayload headerPayload = GsonUtils.toBean(
                    cmdData.getCallParams().getDirective().get("directives"), HeaderPayload.class);
            List<HeaderPayload> directives = new ArrayList<>();
            directives.add(headerPayload);
            return directives;
        }

        /**
         * disSession is stored before the callParams check, so even a call without params updates
         * the session used by later responses and client-info uploads. Dialog-decision requests
         * skip the busy check: they are run through the synchronous decision call and answered
         * with result code 0 or -99. Other requests get a busy response, or are sent to the
         * executor as 304108 with error code 0.
         */
        @Override
        public void onDisResult(CmdData cmdData) {
            if (cmdData == null) {
                KitLog.warn(TAG, "cmdData is null");
                return;
            }

            disSession = GsonUtils.toJson(cmdData.getSession());
            KitLog.debug(TAG, "onDisResult session is {}", disSession);
            if (cmdData.getCallParams() == null) {
                KitLog.warn(TAG, "callParams is null");
                return;
            }

            // Busy state is looked up by the global current session and interaction ids, not by
            // the ids in cmdData.
            BusinessFlowState state = FrameworkBus.flowState().getCurrentState(
                    InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                            BusinessFlowId.getInstance().getInteractionId()));
            Session oriSession = cmdData.getSession();
            if (oriSession != null
                    && "dialogDecision".equals(oriSession.getMessageName())) {
                // A copy of the session is made, so that the sender and receiver set next do not
                // alter the session held by cmdData.
                Session session = new Session(oriSession);
                session.setSender("APP").setReceiver("NativeDS");
                VoiceKitMessage dialogDecisionKitMessage = new VoiceKitMessage();
                dialogDecisionKitMessage.setSession(session);
                dialogDecisionKitMessage.setDirectives(getDirectivesFromCmd(cmdData));
                String content = GsonUtils.toJson(dialogDecisionKitMessage);
                Map<String, Object> map = new HashMap<>();
                map.put("content", content);
                boolean result = ModuleInstanceFactory.Ability.decisionService().executeEvent(EVENT_DIALOG_DECISION,
                        DATA_ID_AIASSIATANT, map, false);
                KitLog.info(TAG, "dialog decision execute result:" + result);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("resultCode", result ? RESULT_OK : RESULT_DS_EXECUTE_FAIL);
                ModuleInstanceFactory.Ability.disService().sendResponse(disSession, RESULT_OK, jsonObject.toString());
                return;
            }

            if (isBusy(state)) {
                KitLog.info(TAG, "voiceKit SDK is busy");
                sendBusyResponse(disSession);
            } else {
                VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
                voiceKitMessage.setSession(cmdData.getSession());
                voiceKitMessage.setDirectives(getDirectivesFromCmd(cmdData));
                voiceKitMessage.setErrorCode(0);
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.INTENTION_EXECUTOR,
                        304108,
                        voiceKitMessage);
            }
        }

        /**
         * OMT sessions are dropped unless an active OMT entry exists for their interaction. Note
         * the direction of the filter here: events it accepts go to the north interface as 304102,
         * and the rest go to the executor as 304103.
         */
        @Override
        public void onEventResult(VoiceKitMessage resultMsg) {
            Session session = resultMsg.getSession();
            if (session != null && session.isOmt()) {
                InteractionIdInfo idInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
                OmtInfo omtInfo = OmtStateManager.getInstance().getOmtInfo(idInfo);
                if (omtInfo == null || !omtInfo.isActive()) {
                    KitLog.warn(TAG, "omt not active");
                    return;
                }
            }
            if (MessageFilter.getInstance().shouldProcessEvent(resultMsg)) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                        PlatformModule.NORTH_INTERFACE, 304102, resultMsg);
            } else {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                        304103, resultMsg);
            }
        }

        /**
         * Missing ids are filled from BusinessFlowId: an interaction id of zero or less, or an
         * empty session id. Test results mark their interaction active and skip the recognizing
         * check, while other results are dropped unless their interaction is still recognizing.
         * The controller is notified and recognizing is cleared before the staleness check, so a
         * repeated non-test result for the same interaction is dropped. For example, with current
         * id 5, a non-full-duplex result with id 4 notifies the controller but is not handled
         * further.
         */
        @Override
        public void onResult(VoiceKitMessage resultMsg) {
            if (resultMsg == null) {
                KitLog.warn(TAG, "IntentionHandler result is null");
                return;
            }

            if (resultMsg.getSession() == null) {
                KitLog.warn(TAG, "IntentionHandler result session is null");
                return;
            }

            short interactionId = resultMsg.getSession().getInteractionId();
            if (interactionId <= 0) {
                KitLog.error(TAG, "no interaction id?");
                interactionId = BusinessFlowId.getInstance().getInteractionId();
                resultMsg.getSession().setInteractionId(interactionId);
            }

            if (TextUtils.isEmpty(resultMsg.getSession().getSessionId())) {
                KitLog.error(TAG, "no sessionId id?");
                resultMsg.getSession().setSessionId(BusinessFlowId.getInstance().getSessionId());
            }
            if (resultMsg.isTest()) {
                KitLog.info(TAG, "action test result , make interaction active");
                FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(resultMsg));
            } else {
                boolean isRecognizing = FrameworkBus.flowState().isRecognizing(
                        InteractionIdInfo.build(resultMsg));
                if (!isRecognizing) {
                    KitLog.info(TAG, String.format(Locale.ROOT,
                            "onResult %s, is not recognizing, ignore recognize result",
                            resultMsg.getSecureDmResult()));
                    return;
                }
                KitLog.debug(TAG, "onResult");
            }

            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER,
                    PlatformModule.ASSISTANT_CONTROLLER,
                    304106,
                    toAssistantMessage(resultMsg));

            FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(resultMsg), false);
            OmtStateManager.getInstance().clear();
            if (!resultMsg.getSession().isFullDuplexMode()
                    && interactionId < BusinessFlowId.getInstance().getInteractionId()) {
                KitLog.info(TAG, "skip not current interaction");
                return;
            }

            handleDmMessage(resultMsg, interactionId);
        }

        /**
         * A session with interaction id zero or less skips the active-interaction check. Unlike
         * onResult, there is no interrupt, full-duplex or recognizing handling here. The result is
         * cached under the same non-empty-directives rule, its execution state is registered and
         * records are filled before it goes locally as 304105 and to remote processing.
         */
        @Override
        public void onUpdateVoiceContextResult(VoiceKitMessage resultMsg) {
            if (resultMsg == null) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult result is null");
                return;
            }

            if (resultMsg.getSession() == null) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult result session is null");
                return;
            }

            // 检查交互有效性
            if (resultMsg.getSession().getInteractionId() > 0
                    && !FrameworkBus.flowState().isInteractionActive(
                    InteractionIdInfo.build(resultMsg))) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult interaction inactive");
                return;
            }

            if (resultMsg.getDirectives() != null && resultMsg.getDirectives().size() > 0) {
                IntentionHandler.this.dmVoiceKitMessage = resultMsg;
            }

            ExecutionState state = new ExecutionState();
            state.session = resultMsg.getSession();
            executionStateProcessor.registerState(state);
            setIntentionExecuteRecord(resultMsg);
            setChatModeReportRecord(resultMsg);
            dispatchResultToLocal(resultMsg, 304105);
            dispatchResultToRemote(resultMsg);
        }
    }
}
