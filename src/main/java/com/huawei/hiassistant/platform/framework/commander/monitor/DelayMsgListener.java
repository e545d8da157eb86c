/*
 * Records the time at which each tracked voice-flow message arrives and, when a flow ends or
 * restarts, logs the delays between those times. onReceive lets through only ids that
 * MessageFilter allows and hands them to a SwitchCommand, which runs the handler the constructor
 * registered for that id. Each handler either stamps one shared timestamp field with
 * System.currentTimeMillis() or drives the flow life cycle. restartFlow logs any pending record,
 * clears the fields and opens a new flow; endFlow logs and sets flowFinished, so nothing more is
 * logged until the next restart. A cancel clears the fields without logging.
 */
package com.huawei.hiassistant.platform.framework.commander.monitor;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;

/**
 * 消息时延消息处理
 */
public class DelayMsgListener implements MessageListenerInterface {
    private static final String TAG = "DelayMsgListener";
    /**
     * Epoch milliseconds from System.currentTimeMillis(); resetTimers returns every one of these
     * fields to -1 between flows.
     */
    private long triggerTime;
    private long speechStartTime;
    private long firstAsrTime;
    private long speechEndTime;
    private long lastAsrTime;
    private long nluTime;
    private long cardStartTime;
    private long appStartTime;
    private long ttsStartTime;
    private long cardEndTime;
    private long appEndTime;
    private long ttsEndTime;
    private long flowStartTime;
    /**
     * True from endFlow until the next restartFlow; while it is set, logDelayRecord returns
     * without logging.
     */
    private boolean flowFinished;
    /**
     * Dispatch table filled in the constructor, from message id to handler.
     */
    private SwitchCommand switchCommand = new SwitchCommand();

    /**
     * 接收到Message
     *
     * @param msgId message id
     */
    @Override
    public void onReceive(int msgId) {
        // A handler runs only when its id is both allowed here and registered in the constructor;
        // any other id is dropped silently.
        if (MessageFilter.getInstance().isAllowed(msgId)) {
            processCommand(msgId);
        }
    }

    private void processCommand(int msgId) {
        // The id is passed to SwitchCommand as its decimal string, for example 107006 becomes
        // "107006".
        switchCommand.process(String.valueOf(msgId));
    }

    /**
     * 构造函数
     */
    public DelayMsgListener() {
        // -1 表示尚未记录
        flowStartTime = -1;
        triggerTime = -1;
        speechStartTime = -1;
        firstAsrTime = -1;
        speechEndTime = -1;
        lastAsrTime = -1;
        nluTime = -1;
        cardStartTime = -1;
        appStartTime = -1;
        ttsStartTime = -1;
        cardEndTime = -1;
        appEndTime = -1;
        ttsEndTime = -1;
        flowFinished = false;
        // End and error both go through endFlow, cancel only clears the fields, and restart opens
        // a new flow; each remaining id stamps one timestamp.
        switchCommand.addCommand(105006, this::onFlowEnd);
        switchCommand.addCommand(106002, this::onFlowError);
        switchCommand.addCommand(108005, this::onFlowCancel);
        switchCommand.addCommand(208001, this::onFlowRestart);
        switchCommand.addCommand(101001, this::recordTriggerTime);
        switchCommand.addCommand(107007, this::recordSpeechStartTime);
        switchCommand.addCommand(102001, this::recordFirstAsrTime);
        // Both 102001 and 107005 write firstAsrTime, so whichever arrives later in a flow is the
        // value that counts; 302102 and 107001 share speechEndTime in the same way.
        switchCommand.addCommand(107005, this::recordFirstAsrTimeAlt);
        switchCommand.addCommand(302102, this::recordSpeechEndTime);
        switchCommand.addCommand(107001, this::markSpeechEnd);
        switchCommand.addCommand(107004, this::recordLastAsrTime);
        switchCommand.addCommand(307105, this::recordNluTime);
        switchCommand.addCommand(205005, this::recordCardStartTime);
        switchCommand.addCommand(105002, this::recordAppStartTime);
        switchCommand.addCommand(107006, this::recordTtsStartTime);
        switchCommand.addCommand(106008, this::recordCardEndTime);
        switchCommand.addCommand(105003, this::recordAppEndTime);
        switchCommand.addCommand(107002, this::recordTtsEndTime);
    }

    private void onFlowEnd() {
        endFlow();
    }

    private void onFlowError() {
        endFlow();
    }

    /**
     * Unlike end and error, a cancel writes no log and leaves flowFinished unchanged.
     */
    private void onFlowCancel() {
        clearTimers();
    }

    private void onFlowRestart() {
        restartFlow();
    }

    private void recordTriggerTime() {
        triggerTime = System.currentTimeMillis();
    }

    private void recordSpeechStartTime() {
        speechStartTime = System.currentTimeMillis();
    }

    private void recordFirstAsrTime() {
        firstAsrTime = System.currentTimeMillis();
    }

    private void recordFirstAsrTimeAlt() {
        firstAsrTime = System.currentTimeMillis();
    }

    private void recordSpeechEndTime() {
        speechEndTime = System.currentTimeMillis();
    }

    private void markSpeechEnd() {
        markSpeechEndTime();
    }

    private void recordLastAsrTime() {
        recordLastAsrTimeAlt();
    }

    private void recordNluTime() {
        recordNluTimeAlt();
    }

    private void recordCardStartTime() {
        cardStartTime = System.currentTimeMillis();
    }

    private void recordAppStartTime() {
        appStartTime = System.currentTimeMillis();
    }

    private void recordTtsStartTime() {
        ttsStartTime = System.currentTimeMillis();
    }

    private void recordCardEndTime() {
        cardEndTime = System.currentTimeMillis();
    }

    private void recordAppEndTime() {
        appEndTime = System.currentTimeMillis();
    }

    private void recordTtsEndTime() {
        ttsEndTime = System.currentTimeMillis();
    }

    private void resetTimers() {
        flowStartTime = -1;
        triggerTime = -1;
        speechStartTime = -1;
        firstAsrTime = -1;
        speechEndTime = -1;
        lastAsrTime = -1;
        nluTime = -1;
        cardStartTime = -1;
        appStartTime = -1;
        ttsStartTime = -1;
        cardEndTime = -1;
        appEndTime = -1;
        ttsEndTime = -1;
    }

    /**
     * The record is logged before resetTimers, because afterwards every field would be -1 and no
     * delay could be computed.
     */
    private void endFlow() {
        logDelayRecord();
        flowFinished = true;
        resetTimers();
    }

    private void restartFlow() {
        // This logs the previous flow only if it never reached endFlow; after an endFlow,
        // flowFinished makes this call do nothing.
        logDelayRecord();
        flowFinished = false;
        resetTimers();
        // This is set after resetTimers, which clears it. Only this line sets flowStartTime, so a
        // flow that was not opened by a restart message yields an invalid record.
        flowStartTime = System.currentTimeMillis();
        // Clears the timeout-notified mark on the shared flow flag so the new flow starts without
        // it.
        FrameworkBus.flowFlag().setTimeoutNotified(false);
    }

    private void clearTimers() {
        resetTimers();
    }

    private void markSpeechEndTime() {
        speechEndTime = System.currentTimeMillis();
    }

    private void recordLastAsrTimeAlt() {
        lastAsrTime = System.currentTimeMillis();
    }

    private void recordNluTimeAlt() {
        nluTime = System.currentTimeMillis();
    }

    private void logDelayRecord() {
        if (flowFinished) {
            return;
        }
        OperationReportConstants.DelayRecord record = buildDelayRecord();
        // Only a record that reports itself valid is tagged and logged.
        if (record != null && record.isValid()) {
            // The ids are those BusinessFlowId holds at logging time, not those from when the
            // timestamps were taken.
            record.setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setTurnId(BusinessFlowId.getInstance().getInteractionId());
            KitLog.info(TAG, record.toFormattedString());
        }
    }

    private OperationReportConstants.DelayRecord buildDelayRecord() {
        OperationReportConstants.DelayRecord delayRecord = new OperationReportConstants.DelayRecord(true);
        // Without a flow start, the record is returned at once with setIsValid(false) and carries
        // no delays.
        if (flowStartTime == -1) {
            return delayRecord.setIsValid(false);
        }
        // Each delay is set only when both of its timestamps were recorded; for example,
        // speechEndTime 1000 and ttsStartTime 1350 give setSpeechEndtoTtsStart(350).
        if (speechStartTime != -1 && firstAsrTime != -1) {
            delayRecord.setSpeechStartToFirstAsr(firstAsrTime - speechStartTime);
        }
        // The five remaining delays are all measured from speechEndTime, so none of them is set if
        // that time was never recorded.
        if (speechEndTime != -1) {
            if (lastAsrTime != -1) {
                delayRecord.setSpeechEndtoLastAsr(lastAsrTime - speechEndTime);
            }
            if (cardEndTime != -1) {
                delayRecord.setSpeechEndtoCardEnd(cardEndTime - speechEndTime);
            }
            if (ttsStartTime != -1) {
                delayRecord.setSpeechEndtoTtsStart(ttsStartTime - speechEndTime);
            }
            if (appStartTime != -1) {
                delayRecord.setSpeechEndtoAppStart(appStartTime - speechEndTime);
            }
            if (appEndTime != -1) {
                delayRecord.setSpeechEndtoAppEnd(appEndTime - speechEndTime);
            }
        }
        return delayRecord;
    }
}
