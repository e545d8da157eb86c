/*
 * Tracks registered execution states and decides whether a session's dialog can be reported
 * finished now or must wait. sendDialogFinished and notifySessionFinished check the session's
 * state, then either send on the framework bus right away or queue a pending message.
 * processStatusChange updates the matching state's local or remote status and, on a finish report,
 * drains the queue. A session counts as finished only if a matching state was registered first, so
 * registerState must precede these calls.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ExecutionStateProcess {
    private static final String TAG = ExecutionStateProcess.class.getSimpleName();

    /**
     * Searched in insertion order; the first state matching a session is the one read and updated.
     */
    private List<ExecutionState> states = new ArrayList<>();

    /**
     * Shared across all sessions: a flush sends every queued message, not only those of the
     * session whose status changed.
     */
    private Queue<PendingMessage> pendingMessages = new LinkedList<>();

    /**
     * 设置远程任务执行状态
     *
     * @param statusType 指令状态
     * @param state      会话信息
     */
    private void updateRemoteState(int statusType, ExecutionState state) {
        // Any value other than 1 counts as finished, not only 2.
        if (statusType == 1) {
            state.setRemoteStatus(ExecutionState.RemoteExecutionStatus.STARTED);
        } else {
            state.setRemoteStatus(ExecutionState.RemoteExecutionStatus.FINISHED);
        }
    }

    /**
     * 设置本地任务执行状态
     *
     * @param statusType 指令状态
     * @param state      会话信息
     */
    private void updateLocalState(int statusType, ExecutionState state) {
        if (statusType == 1) {
            state.setLocalStatus(ExecutionState.LocalExecutionStatus.STARTED);
        } else {
            state.setLocalStatus(ExecutionState.LocalExecutionStatus.FINISHED);
        }
    }

    /**
     * 注册等待会话
     *
     * @param state 会话信息
     */
    public void registerState(ExecutionState state) {
        states.add(state);
    }

    /**
     * Records a bus message type, body and target module so a deferred send can replay it later
     * from INTENTION_EXECUTOR.
     */
    public class PendingMessage<T> {

        private int type;

        private T body;

        private PlatformModule target;

        public PendingMessage(int type, T body, PlatformModule target) {
            this.type = type;
            this.body = body;
            this.target = target;
        }

        public int getType() {
            return type;
        }

        public T getBody() {
            return body;
        }

        public PlatformModule getTarget() {
            return target;
        }
    }

    /**
     * 判断所有执行状态
     *
     * @param session 消息内容
     */
    public void sendDialogFinished(Session session, Intent intent) {
        boolean isFinished = isSessionFinished(session);
        KitLog.debug(TAG, "isFinished is " + isFinished + "; intent=" + intent);

        VoiceKitMessage voiceKitMessage = buildFinishedMessage(session, intent);

        // A finished session is reported straight to the north interface; otherwise the same
        // message is held for the intention handler under a different type until a status change
        // flushes it.
        if (isFinished) {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR,
                    PlatformModule.NORTH_INTERFACE,
                    205005,
                    voiceKitMessage);
        } else {
            PendingMessage pendingMessage = new PendingMessage<>(105013,
                    voiceKitMessage, PlatformModule.INTENTION_HANDLER);
            pendingMessages.add(pendingMessage);
        }
    }

    private boolean isSessionFinished(Session session) {
        for (ExecutionState state : states) {
            // 过滤并不等待的消息
            if (state.isSameSession(session)) {
                ExecutionState.LocalExecutionStatus localStatus = state.getLocalStatus();
                ExecutionState.RemoteExecutionStatus remoteStatus = state.getRemoteStatus();

                // Each side counts as done when it never started or has finished; for example,
                // local STARTED with remote NONE gives false, and the message is queued.
                if ((localStatus == ExecutionState.LocalExecutionStatus.FINISHED || localStatus == ExecutionState.LocalExecutionStatus.NONE)
                        && (remoteStatus == ExecutionState.RemoteExecutionStatus.NONE || remoteStatus == ExecutionState.RemoteExecutionStatus.FINISHED)) {
                    return true;
                }
                return false;
            }
        }
        // With no registered state for the session the result is false, so callers queue rather
        // than send.
        return false;
    }

    private VoiceKitMessage buildFinishedMessage(Session session, Intent intent) {
        UiPayload uiContent = new UiPayload();
        uiContent.setContent("DialogFinished");
        // The intent is attached only when given, while the content marker is always
        // DialogFinished.
        if (intent != null) {
            uiContent.setIntent(intent);
        }
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiContent, session);
    }

    /**
     * 判断所有执行状态
     *
     * @param session 消息内容
     */
    public void notifySessionFinished(Session session) {
        boolean isFinished = isSessionFinished(session);
        KitLog.info(TAG, "isFinished is " + isFinished);

        if (isFinished) {
            // The same session notice goes to the assistant controller first and then to the
            // intention handler.
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER, 105001, session);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 105001, session);
        } else {
            PendingMessage pendingMessage = new PendingMessage<>(105011, session, PlatformModule.INTENTION_HANDLER);
            pendingMessages.add(pendingMessage);
        }
    }

    public void processStatusChange(Session session, int statusType, int directiveType) {
        KitLog.info(TAG, "processStatusChange：statusType is " + statusType +
                " directiveType is " + directiveType);

        // Only the first matching state is updated; directive type 1 selects local and 2 selects
        // remote, while other types change nothing but still allow the flush below.
        for (ExecutionState state : states) {
            if (state.isSameSession(session)) {
                KitLog.info(TAG, "session is same");
                if (directiveType == 1) {
                    updateLocalState(statusType, state);
                } else if (directiveType == 2) {
                    updateRemoteState(statusType, state);
                } else {
                    KitLog.info(TAG, "invalid directiveType");
                }
                break;
            }
        }

        // Status 2 drains the whole queue even when no state matched the session; for example,
        // after a queued notice, calling with status 2 and directive 1 marks local FINISHED and
        // then sends the queued 105011 message to the intention handler.
        if (statusType == 2) {
            while (!pendingMessages.isEmpty()) {
                PendingMessage pendingMessage = pendingMessages.poll();
                if (pendingMessage == null) {
                    KitLog.error(TAG, "message is null");
                    continue;
                }
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, pendingMessage.getTarget(), pendingMessage.getType(), pendingMessage.getBody());
            }
        }
    }
}
