/*
 * Turns callbacks from the intention executor into FrameworkBus messages addressed to other
 * platform modules. The constructor fills a SwitchConsumer table with one handler per command
 * name. onCommanderProcess tries that table first and only falls back to its switch when no
 * handler took the command; the switch maps the code to a numeric message for the assistant
 * controller. Timer commands pair up through the message code: START_TIMER sends a delayed message
 * to the executor using the timer's code, and REMOVE_TIMER removes executor messages under that
 * same code. Executor results and UI updates each use their own fixed routes.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

/**
 * execute intention CallBack impl
 *
 **/
public class IntentionExecutorCallBackImpl implements IntentionExecutorInterface.CallBack {
    private static final String TAG = "IntentionExecutorCallBackImpl";

    /**
     * Keyed by the CommanderCode name. Commands registered here never reach the switch in
     * onCommanderProcess.
     */
    private SwitchConsumer<Object> consumers = new SwitchConsumer<>();

    public IntentionExecutorCallBackImpl() {
        consumers.addCommand(IntentionExecutorInterface.CommanderCode.CALL_DECISION_SERVICE.name(),
                obj -> handleCallDecisionService(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED.name(),
                obj -> handleExecutorFinished(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.START_TIMER.name(),
                obj -> handleStartTimer(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER.name(),
                obj -> handleRemoveTimer(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_ACTION_TO_EXECUTOR.name(),
                obj -> handleSendActionToExecutor(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT.name(),
                obj -> handleSendInsertResult(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO.name(),
                obj -> handleUploadClientInfo(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED.name(),
                obj -> handleSendAppDialogFinished(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG.name(),
                obj -> handleSendAppContinueDialog(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_POST_MESSAGE.name(),
                obj -> handlePostMessage(obj));

        consumers.addCommand(IntentionExecutorInterface.CommanderCode.SEND_APP_REJECT_RECOGNIZE.name(),
                obj -> handleSendAppRejectRecognize(obj));
    }

    private void handleCallDecisionService(Object obj) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                304109, obj);
    }

    /**
     * Delays only when obj is an Intent with a positive delayTime and a parcelable "body"; the
     * body alone is then sent after the delay. For example, delayTime 500 with a body sends the
     * body after 500. The same delay without a body, or any non-Intent, sends the whole obj at
     * once.
     */
    private void handleExecutorFinished(Object obj) {
        long delayTime = 0L;
        Object realMessage = null;
        if (obj instanceof Intent) {
            delayTime = SecureIntentUtil.getSecureIntentLong((Intent) obj, "delayTime", 0L);
            realMessage = ((Intent) obj).getParcelableExtra("body");
        }

        if (delayTime > 0 && realMessage != null) {
            FrameworkBus.msg().sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105011, delayTime, realMessage);
        } else {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105011, obj);
        }
    }

    private <T> void handlePostMessage(T message) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                106014, message);
    }

    /**
     * Only an Integer payload is used, as the code of the messages to remove. Null or any other
     * type is ignored without logging.
     */
    private void handleRemoveTimer(Object obj) {
        Optional.ofNullable(obj)
            .filter((payload) -> payload instanceof Integer)
            .map((payload) -> (Integer) payload)
            .ifPresent((timerCode) -> {
                KitLog.debug(TAG, "onCommanderProcess REMOVE_TIMER {}", timerCode);
                // Sender and receiver are both the executor, matching how handleStartTimer posts
                // its delayed timer messages.
                FrameworkBus.msg().removeMsg(PlatformModule.INTENTION_EXECUTOR, 
                        PlatformModule.INTENTION_EXECUTOR, timerCode);
            });
    }

    private void handleSendActionToExecutor(Object obj) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                305101, obj);
    }

    private void handleSendAppContinueDialog(Object obj) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105014, obj);
    }

    /**
     * Same delay rule as handleExecutorFinished: it applies only to an Intent with a positive
     * delayTime and a non-null body, otherwise the original obj is sent at once under 105013.
     */
    private void handleSendAppDialogFinished(Object obj) {
        long delayTime = 0L;
        Object realMessage = null;
        if (obj instanceof Intent) {
            delayTime = SecureIntentUtil.getSecureIntentLong((Intent) obj, "delayTime", 0L);
            realMessage = ((Intent) obj).getParcelableExtra("body");
        }

        if (delayTime > 0 && realMessage != null) {
            FrameworkBus.msg().sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105013, delayTime, realMessage);
        } else {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105013, obj);
        }
    }

    private void handleSendAppRejectRecognize(Object obj) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                105021, obj);
    }

    private void handleSendInsertResult(Object obj) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                304101, obj);
    }

    /**
     * Only a TimerInfo payload starts a timer. Its timer code becomes the message code, its delay
     * length the delay, and its object the message body.
     */
    private void handleStartTimer(Object obj) {
        Optional.ofNullable(obj)
            .filter((payload) -> payload instanceof TimerInfo)
            .map((payload) -> (TimerInfo) payload)
            .ifPresent((timerInfo) -> {
                KitLog.debug(TAG, "onCommanderProcess START_TIMER " + timerInfo.getTimerCode()
                        + " " + timerInfo.getDelayTimeLength());
                FrameworkBus.msg().sendMsgDelayed(PlatformModule.INTENTION_EXECUTOR,
                        PlatformModule.INTENTION_EXECUTOR, timerInfo.getTimerCode(),
                        timerInfo.getDelayTimeLength(), timerInfo.getObject());
            });
    }

    private void handleUploadClientInfo(Object obj) {
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                304110, obj);
    }

    @Override
    public void onCommanderProcess(IntentionExecutorInterface.CommanderCode commandCode, Object obj) {
        if (commandCode == null) {
            return;
        }
        // A true result from process means a registered handler consumed the command, so the
        // switch below is skipped.
        if (consumers.process(commandCode.name(), obj)) {
            return;
        }
        // A code with no case below keeps 0 and is still sent to the assistant controller with
        // message code 0.
        int messageCode = 0;
        switch (commandCode) {
            case START_ACQUISITION:
                messageCode = 205001;
                break;
            case START_INTENT_ACQUISITION:
                messageCode = 205002;
                break;
            case CANCEL_INTERRUPT_RECOGNIZE:
                messageCode = 205006;
                break;
            case CANCEL_FULLDUPLEX_RECOGNIZE:
                messageCode = 205009;
                break;
            case UPDATE_VOICE_CONTEXT:
                messageCode = 105012;
                break;
            case RESEND_NLU:
                messageCode = 105020;
                break;
            case UPDATE_EVENT:
                messageCode = 105019;
                break;
            case SEND_SPEAK_DIRECTIVE:
                messageCode = 105018;
                break;
            case STOP_RECORD:
                messageCode = 205011;
                break;
            default:
                break;
        }
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                messageCode, obj);
    }

    @Override
    public void onError(IntentionExecutorInterface.ErrorCode code, String errMsg) {
        // Errors are only logged here and produce no bus message.
        KitLog.info(TAG, "onError = " + code + " ,errMsg: " + errMsg);
    }

    @Override
    public void onExecutorResult(IntentionExecutorInterface.ExecutorCode executorCode, Object obj) {
        // Only DISMISS_GUARD and CALLBACK_RESULT post a message back to the executor. Every other
        // result code is dropped.
        switch (executorCode) {
            case DISMISS_GUARD:
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        105004, obj);
                break;
            case CALLBACK_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_EXECUTOR,
                        205003, obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiProcess(Object obj) {
        // UI payloads go to the north interface, the one route in this class to that module.
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.NORTH_INTERFACE,
                205005, obj);
    }
}
