/*
 * Receives assistant messages on its own handler thread, looks up each message type in two
 * dispatch tables, and passes the work to an ActionExecutor. Dialog and event responses are
 * checked (body, session, directives, message name) before they reach the executor. Each response
 * either replaces the executor's queued directive sets and starts them, or is appended to that
 * queue. The choice depends on the message name, the directive policy, whether the response
 * belongs to the executor's current dialog, and the executor's state. initInHandler must run
 * before processMessage, because it builds both dispatch tables and the executor.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ExecutorState;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.List;
import java.util.Optional;

/**
 * 意图执行模块
 *
 */
public class IntentionExecutor extends HandlerThreadModule {
    private static final String TAG = "IntentionExecutor";
    /**
     * Error code checked in handleDialogErrorResult; on a match a "NoInput" UI control message is
     * sent before the usual error handling.
     */
    private static final int ERROR_NO_ASR_TEXT = 10006;

    /**
     * Null until initInHandler runs; nearly every handler below delegates to it and shares its
     * directive-set queue and state.
     */
    private ActionExecutor actionExecutor;
    private IntentionExecutorInterface.CallBack intentionExecutorCallBack;
    /**
     * Handlers that take no message argument; processMessage tries these before consumers.
     */
    private SwitchCommand commands;
    /**
     * Handlers that receive the message itself; consulted only when commands did not handle the
     * type.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;
    private AllActionsManager allActionsManager;

    private IntentionExecutor() {
        super(TAG);
    }

    /**
     * Order matters: the dispatch tables are built first, and the callback and AllActionsManager
     * are created before ActionExecutor because its constructor needs both.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();

        intentionExecutorCallBack = new IntentionExecutorCallBackImpl();
        KitLog.debug(TAG, "AllActionsManager onInit start");
        allActionsManager = new AllActionsManager();
        allActionsManager.initActionsManagers();
        KitLog.debug(TAG, "ActionExecutor onInit continue");
        actionExecutor = new ActionExecutor(intentionExecutorCallBack, allActionsManager);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Several types share a handler: 304101, 304105 and 304104 all go to processCommandResult, and
     * 305101 and 306101 both go to processCommandSendActionToExecutor.
     */
    private void initProcessMsg() {
        // single command
        commands = new SwitchCommand();
        commands.addCommand(108005, this::processCommandBusinessAbort);
        commands.addCommand(108025, this::checkCurrentDirectiveSet);

        // message command
        consumers = new SwitchConsumer<>();
        consumers.addCommand(304101, this::processCommandResult);
        consumers.addCommand(304105, this::processCommandResult);
        consumers.addCommand(304104, this::processCommandResult);
        consumers.addCommand(304103, this::processCommandEventResult);
        consumers.addCommand(105004, this::processCommandDismissGuardCompleted);
        consumers.addCommand(107002, this::processCommandTtsCompleted);
        consumers.addCommand(305101, this::processCommandSendActionToExecutor);
        consumers.addCommand(306101, this::processCommandSendActionToExecutor);
        consumers.addCommand(205003, this::processCommandCallReturn);
        consumers.addCommand(205004, this::processCommandInterruptTimerExpired);
        consumers.addCommand(304108, this::processCommandDisResult);
    }

    /**
     * Keys are the type as a decimal string. For example, type 108005 becomes "108005", matches in
     * commands, and processCommandBusinessAbort runs without the message. Types matched by neither
     * table are only logged.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int what = msg.getType();
        KitLog.info(TAG, "handMsg what = " + what + " name->" + MessageSparse.getName(what));
        if (commands.process(String.valueOf(what))) {
            KitLog.debug(TAG, "handMsg end: what = " + what + " name->" + MessageSparse.getName(what));
            return;
        }
        if (consumers.process(String.valueOf(what), msg)) {
            KitLog.debug(TAG, "handMsg end: what = " + what + " name->" + MessageSparse.getName(what));
            return;
        }
        KitLog.info(TAG, "unknown messageType:" + what);
    }

    /**
     * Results for interactions no longer active are dropped here, whereas processCommandDisResult
     * passes its message to handleDmMessage without this check.
     */
    private void processCommandResult(AssistantMessage<?> msg) {
        if (!isMessageActive(msg)) {
            return;
        }
        handleDmMessage(msg);
    }

    /**
     * Applies the same interaction-activity gate as processCommandResult before notifying the
     * executor.
     */
    private void processCommandTtsCompleted(AssistantMessage<?> msg) {
        if (!isMessageActive(msg)) {
            return;
        }
        actionExecutor.onTtsCompleted(msg);
    }

    private void processCommandBusinessAbort() {
        actionExecutor.onBusinessAbort();
    }

    /**
     * Sends 205010 with the session to ASSISTANT_CONTROLLER only when the current directive set
     * exists, has queued payloads and carries a session; otherwise it just logs.
     */
    private void checkCurrentDirectiveSet() {
        SessionContext context = actionExecutor.getCurrentDirectiveSet();
        if (context == null || context.getPayloadQueue().isEmpty()) {
            KitLog.debug(TAG, "checkCurrentDirectiveSet empty");
            return;
        }
        Session session = context.getSession();
        if (session == null) {
            KitLog.debug(TAG, "checkCurrentDirectiveSet session is null");
            return;
        }
        KitLog.debug(TAG, "checkCurrentDirectiveSet addActiveInteraction " + session.getInteractionId());
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                205010, session);
    }

    /**
     * An interaction id of 0 is always treated as active; any other id is checked against the flow
     * state built from the message.
     */
    private boolean isMessageActive(AssistantMessage<?> msg) {
        short interactionId = msg.getInteractionId();
        KitLog.info(TAG, "isMessageActive interactionId=" + interactionId);
        if (interactionId != 0) {
            if (!FrameworkBus.flowState().isInteractionActive(InteractionIdInfo.build(msg))) {
                KitLog.info(TAG, "msg inactive, skip " + MessageSparse.getName(msg.getType()));
                return false;
            }
        }
        return true;
    }

    /**
     * A body that is not a VoiceKitMessage becomes null here and is rejected at the start of
     * handleEventMessage.
     */
    private void processCommandEventResult(AssistantMessage<?> msg) {
        VoiceKitMessage voiceKitMessage = msg.getBody(VoiceKitMessage.class).orElse(null);
        handleEventMessage(voiceKitMessage);
    }

    private void processCommandDismissGuardCompleted(AssistantMessage<?> msg) {
        actionExecutor.onDismissGuardCompleted(msg);
    }

    private void processCommandSendActionToExecutor(AssistantMessage<?> msg) {
        actionExecutor.onUiMessageResult(msg);
    }

    private void processCommandCallReturn(AssistantMessage<?> msg) {
        actionExecutor.onCallBackInfo(msg);
    }

    private void processCommandOmtTimerExpired(AssistantMessage<?> msg) {
        actionExecutor.onTimerExpired(msg);
    }

    private void processCommandInterruptTimerExpired(AssistantMessage<?> msg) {
        actionExecutor.onTimerExpired(msg);
    }

    private void processCommandDisResult(AssistantMessage<?> msg) {
        handleDmMessage(msg);
    }

    /**
     * Rejects the message when its body is not a VoiceKitMessage or when it lacks a session,
     * directives or a message name. Unknown message names fall back to handleDialogResult, the
     * same path as "dialogResult".
     */
    private void handleDmMessage(AssistantMessage<?> message) {
        Object body = message.getBody();
        VoiceKitMessage voiceResponse = body instanceof VoiceKitMessage ? (VoiceKitMessage) body : null;
        if (voiceResponse == null) {
            KitLog.error(TAG, "handleDmMessage msg.obj type error");
            return;
        }
        if (voiceResponse.getSession() == null) {
            KitLog.error(TAG, "handleDmMessage voiceResponse session is null");
            return;
        }
        List<HeaderPayload> directives = voiceResponse.getDirectives();

        if (directives == null || directives.isEmpty()) {
            KitLog.error(TAG, "handleDmMessage invalid voice response");
            return;
        }

        String messageName = voiceResponse.getSession().getMessageName();
        if (messageName == null) {
            KitLog.error(TAG, "handleDmMessage messageName empty");
            return;
        }
        KitLog.debug(TAG, "handleDmMessage messageName = {}", messageName);
        switch (messageName) {
            case "dialogResult":
            case "updateVoiceContextRsp":
                handleDialogResult(voiceResponse);
                break;
            case "postResult":
                handlePostResult(voiceResponse);
                break;
            case "lowPriorityDialogResult":
                handleLowPriorityResult(voiceResponse);
                break;
            case "dialogControl":
                handleControlResult(voiceResponse);
                break;
            default:
                KitLog.warn(TAG, "unknown message name:" + messageName);
                handleDialogResult(voiceResponse);
                break;
        }
    }

    /**
     * Event responses that are OMT "postResult" messages go through handlePostResult; every other
     * event response goes to onEventMessageResult.
     */
    private void handleEventMessage(VoiceKitMessage message) {
        if (message == null) {
            KitLog.error(TAG, "handleEventMessage: msg.obj type error");
            return;
        }
        List<HeaderPayload> directives = message.getDirectives();
        if (directives == null || directives.isEmpty()) {
            KitLog.error(TAG, "handleEventMessage: invalid voice response");
            return;
        }
        Session session = message.getSession();
        if (session != null && session.isOmt() && TextUtils.equals("postResult", session.getMessageName())) {
            KitLog.info(TAG, "omt post result");
            // Each map that yields null empties the Optional, so a missing Omt directive, payload,
            // JSON object or "type" field skips the block. handlePostResult still runs whether or
            // not the type is "visibleOmt".
            Optional.ofNullable(message)
                    .filter(msg -> msg.getSession().isOmt())
                    .map(msg -> msg.getVoicePayload("Command", "Omt"))
                    .map(HeaderPayload::getPayload)
                    .map(Payload::getJsonObject)
                    .filter(payload -> payload != null)
                    .map(payload -> payload.get("type"))
                    .map(JsonElement::getAsString)
                    .filter(type -> TextUtils.equals(type, "visibleOmt"))
                    .ifPresent(v -> {
                        KitLog.info(TAG, "visible omt");
                        if (actionExecutor.getExecutorState() == ExecutorState.RUNNING) {
                            // When the OMT type is "visibleOmt" and the executor is RUNNING, this
                            // flag is stored in the executor's shared data; pending 105011 and
                            // 105013 messages to INTENTION_HANDLER are then removed regardless of
                            // state.
                            actionExecutor.getSharedData().put("dialog_finished_break", Boolean.TRUE);
                        }
                        FrameworkBus.msg()
                                .removeMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 105011);
                        FrameworkBus.msg()
                                .removeMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 105013);
                    });
            handlePostResult(message);
            return;
        }

        actionExecutor.onEventMessageResult(message);
    }

    /**
     * Dialog-control responses bypass the dialog and state checks and go straight to the
     * executor's UI message path.
     */
    public final void handleControlResult(VoiceKitMessage msg) {
        actionExecutor.onUiMessage(msg);
    }

    /**
     * Never clears the queue. It refuses only a response for the same dialog while the executor is
     * DESTROYED; a response for another dialog is appended without destroying or resetting the
     * executor.
     */
    public final void handlePostResult(VoiceKitMessage voiceResponse) {
        boolean sameDialog = actionExecutor.isSameDialog(voiceResponse);

        if (sameDialog) {
            ExecutorState state = actionExecutor.getExecutorState();
            if (state == ExecutorState.DESTROYED) {
                KitLog.error(TAG, "executor error, dialogId = "
                        + "" + " state = " + state);
                return;
            }
        }
        handleSequentialDirectiveSet(voiceResponse);
    }

    /**
     * Stricter than handlePostResult for the same dialog, since HOLDING is also refused. A
     * response for a different dialog first destroys a RUNNING or HOLDING executor and resets it,
     * and is then appended.
     */
    public final void handleLowPriorityResult(VoiceKitMessage voiceResponse) {
        boolean sameDialog = actionExecutor.isSameDialog(voiceResponse);

        if (sameDialog) {
            ExecutorState state = actionExecutor.getExecutorState();
            if (state == ExecutorState.HOLDING || state == ExecutorState.DESTROYED) {
                KitLog.error(TAG, "executor error, dialogId = "
                        + " state = " + state);
                return;
            }
        } else {
            if (actionExecutor.getExecutorState() == ExecutorState.RUNNING
                    || actionExecutor.getExecutorState() == ExecutorState.HOLDING) {
                actionExecutor.onDestroy(false);
            }
            actionExecutor.resetToInitial();
        }
        handleSequentialDirectiveSet(voiceResponse);
    }

    /**
     * A nonzero error code skips the dialog-sameness checks and goes to handleDialogErrorResult.
     * For example, a new dialog arriving while the executor is RUNNING triggers onDestroy(false),
     * a possible delay report, and resetToInitial. Its directives then replace the queue unless
     * the policy is "QueueAndExecute".
     */
    private void handleDialogResult(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            KitLog.error(TAG, "handleNlpMessage voiceResponse is null");
            return;
        }
        if (actionExecutor == null) {
            KitLog.error(TAG, "executeForNewDialog actionExecutor is null");
            return;
        }

        long dialogId = voiceResponse.getSession().getDialogId();
        int errorCode = voiceResponse.getErrorCode();

        if (errorCode != 0) {
            handleDialogErrorResult(voiceResponse);
            return;
        }
        boolean sameDialog = actionExecutor.isSameDialog(voiceResponse);
        if (sameDialog) {
            ExecutorState state = actionExecutor.getExecutorState();
            if (state == ExecutorState.HOLDING || state == ExecutorState.DESTROYED) {
                KitLog.error(TAG, "executor error, dialogId= "
                        + dialogId + " state= " + state);
                return;
            }
        } else {
            if (actionExecutor.getExecutorState() == ExecutorState.RUNNING
                    || actionExecutor.getExecutorState() == ExecutorState.HOLDING) {
                actionExecutor.onDestroy(false);
                // The delay record is reported only when the flow state holds interrupt info for
                // this response's interaction.
                if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(voiceResponse)) != null) {
                    reportDelayTimeRecord(voiceResponse);
                }
            }
            actionExecutor.resetToInitial();
        }

        if (TextUtils.equals(voiceResponse.getDirectivePolicy(),
                "QueueAndExecute")) {
            KitLog.info(TAG, "handleDialogResult queue and execute");
            handleSequentialDirectiveSet(voiceResponse);
        } else {
            handleNewDirectiveSet(voiceResponse);
        }
    }

    /**
     * 上报耗时记录
     *
     */
    private void reportDelayTimeRecord(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            KitLog.warn(TAG, "reportDelayTimeRecord voiceKitMessage is null");
            return;
        }
        if (voiceResponse.getSession() == null) {
            KitLog.warn(TAG, "reportDelayTimeRecord voiceKitMessage session is null");
            return;
        }
        // The end time is set before reportDelayTimeRecord so the report includes it; the
        // interaction id is set and copyCacheValue is called only after reporting.
        OperationReportUtils.getInstance()
                .getDelayTimeRecord()
                .setIntentionExecuteEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().reportDelayTimeRecord();
        OperationReportUtils.getInstance()
                .getDelayTimeRecord()
                .setInteraction(String.valueOf(voiceResponse.getSession().getInteractionId()))
                .copyCacheValue();
    }

    /**
     * Steps run in order and can compound. A HOLDING executor is destroyed, and a RUNNING one is
     * destroyed only when the dialog differs. The executor is reset only if its state then reads
     * DESTROYED, and the error response always replaces any queued sets.
     */
    private void handleDialogErrorResult(VoiceKitMessage response) {
        KitLog.error(TAG, "handleNlpMessage: handle error result");
        if (response.getErrorCode() == ERROR_NO_ASR_TEXT) {
            handleNoInputError();
        }
        if (actionExecutor.getExecutorState() == ExecutorState.HOLDING) {
            actionExecutor.onDestroy(false);
        }
        if (!actionExecutor.isSameDialog(response)) {
            if (actionExecutor.getExecutorState() == ExecutorState.RUNNING) {
                actionExecutor.onDestroy(false);
            }
        }
        if (actionExecutor.getExecutorState() == ExecutorState.DESTROYED) {
            actionExecutor.resetToInitial();
        }
        handleNewDirectiveSet(response);
    }

    /**
     * Clearing before adding leaves this response as the only queued set; the start time is
     * recorded just before execution starts.
     */
    private void handleNewDirectiveSet(VoiceKitMessage response) {
        KitLog.info(TAG, "handleNewDirectiveSet");
        List<SessionContext> oldDirectiveSets = actionExecutor.getDirectiveSets();
        if (oldDirectiveSets.size() > 0) {
            actionExecutor.clearDirectiveSet();
        }
        actionExecutor.addDirectiveSet(response);

        OperationReportUtils.getInstance().getDelayTimeRecord().setIntentionExecuteStartTime(System.currentTimeMillis());

        actionExecutor.startExecutor(1);
    }

    /**
     * Starts the executor only when the new set is the only one queued. For example, adding to a
     * queue that already held two gives size 3, and no start is issued here.
     */
    private void handleSequentialDirectiveSet(VoiceKitMessage response) {
        actionExecutor.addDirectiveSet(response);
        int newSize = actionExecutor.getDirectiveSets().size();
        KitLog.info(TAG, "handleSequentialDirectiveSet newSize:" + newSize);
        if (newSize == 1) {
            actionExecutor.startExecutor(1);
        }
    }

    /**
     * Called only from handleDialogErrorResult for ERROR_NO_ASR_TEXT, before the error response
     * replaces the executor's queued sets.
     */
    private void handleNoInputError() {
        KitLog.info(TAG, "handleNoInputError");
        actionExecutor.sendUiControlMessage("NoInput");
    }
}
