/*
 * Runs queued sets of directives from recognition results. Each directive is dispatched by its
 * header key to a reflectively found action method on a cached action group, and the dialog moves
 * through the INITIAL, RUNNING, HOLDING and DESTROYED states. Incoming messages become
 * SessionContext entries in allDirectiveSets according to their directive policy; startExecutor
 * makes the head entry current, and traverseDirectiveSet polls its directives until an action
 * returns a nonzero result code. Code 1 pauses the set until a TTS completion, timer, callback or
 * UI result calls startExecutor(2); codes 2 to 4 end the set, with 3 moving into HOLDING and 4
 * destroying the dialog. All action groups share the sharedData map, and each finished set is
 * broadcast on the framework bus and recorded through OperationReportUtils.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ActionGroupInterface;
import com.huawei.hiassistant.platform.base.module.ExecutorState;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.multipintentions.MultiIntentionManager;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.hag.HagReportUtil;
import com.huawei.hiassistant.platform.base.report.hag.OperateChips;
import com.huawei.hiassistant.platform.base.report.hag.OperateChipsPayload;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.framework.SessionDataHolder;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackPair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class ActionExecutor {
    /**
     * Key under which an action group may leave a JSONObject in sharedData; buildClientInfo
     * uploads it when a set finishes, and it is removed right after so the next set starts without
     * it.
     */
    private static final String KEY_CLIENT_INFO = "clientInfoKey";

    /**
     * Set once the EXECUTOR_FINISHED callback has fired, so onStop and onDestroy send it at most
     * once per dialog; cleanup resets it to false.
     */
    private boolean executorFinished;

    private IntentionExecutorInterface.CallBack callBack;

    /**
     * Action group instances keyed by the declaring class name, so one instance serves all action
     * methods of that class until cleanup clears the map.
     */
    private Map<String, ActionGroupInterface> actionGroups;

    /**
     * Built from the head of allDirectiveSets by switchDirectiveSet; its payload queue is what
     * traverseDirectiveSet drains, and it stays set after the head leaves the queue.
     */
    private SessionContext currentDirectiveSet;

    /**
     * Pending sets in arrival order; index 0 is the one startExecutor runs, and QueueAndExecute
     * only starts execution when the new set is the only entry.
     */
    private List<SessionContext> allDirectiveSets;

    private AllActionsManager allActionsManager;

    /**
     * Volatile so that a state written on one thread is seen by readers on another thread.
     */
    private volatile ExecutorState executorState;
    /**
     * Per-dialog map handed to every action group through setSharedDataInDialog; this class reads
     * clientInfoKey, recognize_session, UserInteraction_Indication, ignoreTtsId, voiceContext and
     * continuousDialogue from it, and cleanup empties it.
     */
    private Map<String, Object> sharedData = new HashMap<>();

    /**
     * Two sessions match only when both are non-null and their interaction id, dialog id and
     * session id are all equal; switchDirectiveSet treats any mismatch as a new session.
     */
    private boolean isSameInteraction(Session session, Session otherSession) {
        return session != null && otherSession != null && session.getInteractionId() == otherSession.getInteractionId()
                && session.getDialogId() == otherSession.getDialogId()
                && TextUtils.equals(session.getSessionId(), otherSession.getSessionId());
    }

    /**
     * Directives from a UI result message run outside the queue. If one returns 2, the rest of the
     * current set is discarded and the executor resumes in mode 2, where the now empty set makes
     * traverseDirectiveSet return 0, so the head set is removed and reported as finished.
     */
    private void executeUiResultDirective(HeaderPayload headerPayload) {
        if (executeAction(headerPayload) == 2) {
            SessionContext sessionContext = this.currentDirectiveSet;
            if (sessionContext != null && sessionContext.getPayloadQueue() != null) {
                this.currentDirectiveSet.getPayloadQueue().clear();
            }
            startExecutor(2);
        }
    }

    /**
     * Same handling as executeUiResultDirective, reached from a direct UI message instead of a
     * result message.
     */
    private void executeUiDirective(HeaderPayload headerPayload) {
        if (executeAction(headerPayload) == 2) {
            SessionContext sessionContext = this.currentDirectiveSet;
            if (sessionContext != null && sessionContext.getPayloadQueue() != null) {
                this.currentDirectiveSet.getPayloadQueue().clear();
            }
            startExecutor(2);
        }
    }

    /**
     * Runs one directive immediately and ignores its result code, so no state change or set switch
     * follows; used for messages without a recognized directive policy.
     */
    private void executeDirective(HeaderPayload headerPayload) {
        executeAction(headerPayload);
    }

    private static JsonObject getPayloadJson(HeaderPayload headerPayload) {
        return headerPayload.getPayload().getJsonObject();
    }

    /**
     * Runs after every set that leaves the queue. It uploads client info and sends 105016 with the
     * set's end index to three modules. It then stamps the end time and network type, and reports
     * the execute record either when the skill is "running" in a skill scene or when the dialog
     * has finished outside a skill scene.
     */
    private void onDirectiveSetFinished() {
        if (this.currentDirectiveSet != null) {
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO, buildClientInfo());
            // Removed only after buildClientInfo has read it, so the next set cannot upload stale
            // client info.
            this.sharedData.remove(KEY_CLIENT_INFO);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 105016, AssistantMessage.builder(Integer.valueOf(this.currentDirectiveSet.getEndIndex()), this.currentDirectiveSet.getSession()).build());
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_COMMANDER, 105016, AssistantMessage.builder(Integer.valueOf(this.currentDirectiveSet.getEndIndex()), this.currentDirectiveSet.getSession()).build());
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_CONTROLLER, 105016, AssistantMessage.builder(Integer.valueOf(this.currentDirectiveSet.getEndIndex()), this.currentDirectiveSet.getSession()).build());
        }
        OperationReportUtils.getInstance().getDelayTimeRecord().setIntentionExecuteEndTime(System.currentTimeMillis());
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setNetType(isNetworkAvailable ? "1" : "0");
        if (TextUtils.equals(OperationReportUtils.getInstance().getIntentionExecuteRecord().getSkillState(), "running") && OperationReportUtils.getInstance().getIntentionExecuteRecord().isSkillScene()) {
            reportIntentionExecuteRecord();
        } else if (OperationReportUtils.getInstance().getIntentionExecuteRecord().isDialogFinishedFlag() && !OperationReportUtils.getInstance().getIntentionExecuteRecord().isSkillScene()) {
            reportIntentionExecuteRecord();
        }
    }

    private void reportIntentionExecuteRecord() {
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setEndTime(String.valueOf(System.currentTimeMillis()));
        OperationReportUtils.getInstance().reportIntentionExecuteRecord();
    }

    /**
     * Needs a non-null currentDirectiveSet. The payload always carries the set's session; JSON
     * data is attached only when an action stored a JSONObject, and values of any other type are
     * ignored.
     */
    private SessionDataHolder buildClientInfo() {
        SessionDataHolder clientInfoPayload = new SessionDataHolder();
        clientInfoPayload.setSession(this.currentDirectiveSet.getSession());
        Object obj = this.sharedData.get(KEY_CLIENT_INFO);
        if (obj instanceof JSONObject) {
            clientInfoPayload.setJsonData((JSONObject) obj);
        }
        return clientInfoPayload;
    }

    // Each action result carries the result code in its low 3 bits and execute flags in bits 3-4.
    private int traverseDirectiveSet() {
        // Returns the low-3-bit code of the action that stopped the loop, or 0 when the set is
        // empty, fully executed or blocked by state; startExecutor decides from this value whether
        // the head set leaves the queue.
        SessionContext sessionContext = this.currentDirectiveSet;
        int result = 0;
        if (sessionContext == null || sessionContext.getPayloadQueue() == null || this.currentDirectiveSet.getPayloadQueue().size() == 0) {
            KitLog.warn("ActionExecutor", "traversing currentDirectiveSet null or empty");
            return 0;
        }
        ExecutorState state = getExecutorState();
        String messageName = this.currentDirectiveSet.getSession().getMessageName();
        KitLog.info("ActionExecutor", "traversing state:" + state + " msgName:" + messageName);
        // In HOLDING only a "postResult" set may still run, and in DESTROYED nothing runs.
        // Returning 0 here makes startExecutor drop the head set as finished without executing it.
        if ((state == ExecutorState.HOLDING && !"postResult".equals(messageName)) || state == ExecutorState.DESTROYED) {
            return 0;
        }
        // The first traversal after resetToInitial moves the state to RUNNING; a postResult set
        // running in HOLDING leaves the state at HOLDING.
        if (state == ExecutorState.INITIAL) {
            setExecutorState(ExecutorState.RUNNING);
        }
        Deque<HeaderPayload> directives = this.currentDirectiveSet.getPayloadQueue();
        int resultCode;
        do {
            HeaderPayload payload = directives.poll();
            // The queue ran dry, and the loop only continues after code 0, so this returns 0.
            if (payload == null) {
                return result & 7;
            }
            result = executeAction(payload);
            // Example: an action returning 9 (binary 01001) gives resultCode 1 and executeRet 8,
            // so the loop stops with the set paused and a commercial receipt may be sent.
            resultCode = result & 7;
            int executeRet = result & 24;
            OperationReportUtils.getInstance().reportDirectiveExecuteResult(payload.getHeaderKey(), resultCode);
            sendReceiptIfNeeded(executeRet, payload.getHeaderKey());
            KitLog.info("ActionExecutor", "executed result=" + resultCode + " left actions size=" + directives.size() + " executeRet=" + executeRet);
        } while (resultCode == 0);
        // Code 1 leaves the remaining directives queued, so a later startExecutor(2) continues
        // with the next one.
        if (resultCode == 1) {
            return resultCode;
        }
        // Code 2 discards the rest of the set, code 3 stops into HOLDING, and code 4 or any other
        // code destroys the dialog with the finished callback.
        if (resultCode == 2) {
            directives.clear();
        } else if (resultCode == 3) {
            onStop();
        } else if (resultCode == 4) {
            onDestroy(true);
        } else {
            KitLog.warn("ActionExecutor", "the return code is error");
            onDestroy(true);
        }
        return resultCode;
    }

    /**
     * Records the interrupt with break result "3", tagged with the current dialog and interaction
     * ids from BusinessFlowId.
     */
    private void reportInterruptRecord() {
        OperationReportUtils.getInstance().getInterruptRecord().setBreakResult("3").setDialogId(String.valueOf(BusinessFlowId.getInstance().getDialogId())).setInteraction(String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        OperationReportUtils.getInstance().reportInterruptRecord();
    }

    /**
     * Marks the executor finished before the callback; nothing is sent when no set has been made
     * current.
     */
    private void notifyExecutorFinished() {
        this.executorFinished = true;
        if (this.currentDirectiveSet != null) {
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED, this.currentDirectiveSet.getSession());
        }
    }

    /**
     * Same as notifyExecutorFinished, but passes the Intent carrying delayTime and the session, so
     * the receiver can postpone the notice.
     */
    private void notifyExecutorFinishedDelayed(Intent intent) {
        this.executorFinished = true;
        if (this.currentDirectiveSet != null) {
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED, intent);
        }
    }

    public final ExecutorState getExecutorState() {
        return this.executorState;
    }

    public SessionContext getCurrentDirectiveSet() {
        return this.currentDirectiveSet;
    }

    public List<SessionContext> getDirectiveSets() {
        return this.allDirectiveSets;
    }

    public Map<String, Object> getSharedData() {
        return this.sharedData;
    }

    /**
     * Only queues the set and announces 105015 with the directive type to the handler and the
     * controller; messages with null directives are dropped silently, and execution must be
     * started separately.
     */
    public void addDirectiveSet(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage.getDirectives() != null) {
            KitLog.info("ActionExecutor", "addDirectiveSet curr size:" + this.allDirectiveSets.size());
            SessionContext sessionContext = new SessionContext(voiceKitMessage.getSession(), voiceKitMessage.getDirectives(), voiceKitMessage.getResultSourceType(), voiceKitMessage.getDirectiveType());
            sessionContext.setPayloadList(voiceKitMessage.getContexts());
            this.allDirectiveSets.add(sessionContext);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 105015, AssistantMessage.builder(Integer.valueOf(voiceKitMessage.getDirectiveType()), voiceKitMessage.getSession()).build());
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER, 105015, AssistantMessage.builder(Integer.valueOf(voiceKitMessage.getDirectiveType()), voiceKitMessage.getSession()).build());
        }
    }

    /**
     * Called only from onDestroy. It drops the current set's entries from the queue, clears its
     * payloads, clears and forgets every action group, and empties sharedData. It then cancels
     * directive speech and removes the 205004 timer.
     */
    private void cleanup() {
        this.executorFinished = false;
        SessionContext sessionContext = this.currentDirectiveSet;
        if (sessionContext != null) {
            removeDirectiveSet(sessionContext.getSession());
            if (this.currentDirectiveSet.getPayloadQueue() != null) {
                this.currentDirectiveSet.getPayloadQueue().clear();
            }
        }
        this.actionGroups.values().forEach(actionGroup -> clearActionGroup(actionGroup));
        this.actionGroups.clear();
        this.sharedData.clear();
        ModuleInstanceFactory.Ability.tts().cancelDirectiveSpeak();
        this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);
    }

    /**
     * Wraps the text in a CONTROL UI message and hands it to the callback; onNewSession sends
     * "NEWSESSION" through this path.
     */
    public void sendUiControlMessage(String content) {
        KitLog.info("ActionExecutor", "sendUiControlMessage =" + content);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        this.callBack.onUiProcess(voiceKitMessage);
    }

    /**
     * Walks from the end so that removing by index does not shift entries not yet visited. It
     * removes every set with the same session id and dialog id, but keeps "postResult" sets unless
     * the state is DESTROYED. Example: with [A(s1,d1), B(s1,d1,postResult), C(s2,d1)] while
     * RUNNING, only A is removed.
     */
    private void removeDirectiveSet(Session session) {
        List<SessionContext> list = this.allDirectiveSets;
        if (list == null) {
            KitLog.warn("ActionExecutor", "removeDirectiveSet allDirectiveSets is null");
            return;
        }
        if (session == null) {
            KitLog.warn("ActionExecutor", "removeDirectiveSet session is null");
            return;
        }
        int size = list.size() - 1;
        KitLog.info("ActionExecutor", "removeDirectiveSet index=" + size);
        while (!this.allDirectiveSets.isEmpty() && size >= 0) {
            SessionContext sessionContext = this.allDirectiveSets.get(size);
            if (TextUtils.equals(sessionContext.getSession().getSessionId(), session.getSessionId()) && sessionContext.getSession().getDialogId() == session.getDialogId() && (getExecutorState() == ExecutorState.DESTROYED || !"postResult".equals(sessionContext.getSession().getMessageName()))) {
                KitLog.info("ActionExecutor", "removeDirectiveSet index:" + size + " " + sessionToString(sessionContext.getSession()));
                this.allDirectiveSets.remove(size);
            }
            size--;
        }
    }

    /**
     * Both branches install the new current set; onNewSession runs only when there was no previous
     * set or the interaction changed.
     */
    private void switchDirectiveSet(SessionContext sessionContext) {
        SessionContext nextDirectiveSet = new SessionContext(sessionContext);
        KitLog.info("ActionExecutor", "nextDirectiveSet:" + sessionToString(nextDirectiveSet.getSession()));
        if (this.currentDirectiveSet != null) {
            KitLog.info("ActionExecutor", "currentDirectiveSet:" + sessionToString(this.currentDirectiveSet.getSession()));
        }
        SessionContext previousDirectiveSet = this.currentDirectiveSet;
        if (previousDirectiveSet != null && isSameInteraction(previousDirectiveSet.getSession(), nextDirectiveSet.getSession())) {
            this.currentDirectiveSet = nextDirectiveSet;
        } else {
            this.currentDirectiveSet = nextDirectiveSet;
            onNewSession();
        }
    }

    /**
     * Cancels any pending 205004 timer, tells the UI a new session began, drops
     * UserInteraction_Indication, and stores the session as recognize_session, which onStop later
     * uses for the OMT lookup.
     */
    private void onNewSession() {
        this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);
        sendUiControlMessage("NEWSESSION");
        this.sharedData.remove("UserInteraction_Indication");
        SessionContext sessionContext = this.currentDirectiveSet;
        if (sessionContext != null && sessionContext.getSession() != null) {
            this.sharedData.put("recognize_session", this.currentDirectiveSet.getSession());
        }
    }

    /**
     * Validates the directive and looks up its method by header key. It takes the cached group of
     * the method's declaring class or creates one, deserializes the payload into the single
     * parameter type, and invokes the method. Only an Integer return is passed back; a non-Integer
     * return, a null bean or a reflection failure all give 0, so traversal moves on.
     */
    private int executeAction(HeaderPayload headerPayload) {
        if (isInvalidAction(headerPayload)) {
            return 0;
        }
        String headerKey = headerPayload.getHeaderKey();
        Method method = this.allActionsManager.getActionMethods().get(headerKey);
        try {
            Class<?> declaringClass = method.getDeclaringClass();
            KitLog.debug("ActionExecutor", "actionClass： {}", declaringClass);
            String name = declaringClass.getName();
            // A method declared outside ActionGroupInterface is skipped with result 0.
            if (!ActionGroupInterface.class.isAssignableFrom(declaringClass)) {
                KitLog.warn("ActionExecutor", "executeAction error, actionname = " + headerKey);
                return 0;
            }
            // A cached group is reused; otherwise a new instance is created through the class's
            // no-argument constructor.
            ActionGroupInterface actionGroupInterface = this.actionGroups.containsKey(name) ? this.actionGroups.get(name) : BaseUtils.getTargetInstance(declaringClass.newInstance(), ActionGroupInterface.class).orElse(null);
            if (actionGroupInterface != null) {
                // init and the shared map are applied on every dispatch, including to cached
                // groups.
                actionGroupInterface.init(this.callBack);
                actionGroupInterface.setSharedDataInDialog(this.sharedData);
            }
            this.actionGroups.putIfAbsent(name, actionGroupInterface);
            Class<?> cls = method.getParameterTypes()[0];
            Object bean = GsonUtils.toBean(headerPayload.getPayload().getJsonObject(), cls);
            if (bean == null) {
                KitLog.error("ActionExecutor", "invalid targetParameter, actionPayload is null");
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                Object invoke = method.invoke(actionGroupInterface, bean);
                // Only actions annotated with OPER_APP report how long they took.
                if (method.getAnnotation(Action.class).operateType() == OperateType.OPER_APP) {
                    reportAppOperateTime(currentTimeMillis);
                }
                if (invoke instanceof Integer) {
                    return ((Integer) invoke).intValue();
                }
                KitLog.debug("ActionExecutor", "actionPayload: {}", bean);
            }
        } catch (IllegalAccessException e) {
            KitLog.error("ActionExecutor", "IllegalAccessException error");
        } catch (InvocationTargetException e) {
            KitLog.error("ActionExecutor", "InvocationTargetException error");
        } catch (InstantiationException e) {
            KitLog.error("ActionExecutor", "InstantiationException error");
        }
        return 0;
    }

    /**
     * Does nothing when already HOLDING. Otherwise it sends the finished callback once and tells
     * the app the dialog finished, either directly or with an OMT delay. It then enters HOLDING
     * and stops every action group while keeping them cached for a later postResult set.
     */
    private void onStop() {
        KitLog.info("ActionExecutor", "onStop CurrentState = " + getExecutorState());
        if (getExecutorState() == ExecutorState.HOLDING) {
            return;
        }
        // An active OMT session delays the dialog-finished notification by its leave time.
        long longValue = Optional.ofNullable(this.sharedData)
                .filter(map -> isNotContinuousDialogue(map))
                .map(map -> getRecognizeSession(map))
                .map(session -> getOmtInfo(session))
                .filter(omtInfo -> isOmtActive(omtInfo))
                .map(omtInfo -> getLeaveTime(omtInfo))
                .orElse(0L);
        // Example: an active OMT with leave time 3000 sends an Intent with delayTime 3000 and the
        // session. With no OMT, an inactive OMT, a continuous dialogue or a missing session, the
        // value is 0 and the session is sent directly.
        if (longValue > 0) {
            KitLog.info("ActionExecutor", "omt delay execute DialogFinished");
            Intent intent = new Intent();
            intent.putExtra("delayTime", longValue);
            intent.putExtra("body", this.currentDirectiveSet.getSession());
            if (!this.executorFinished) {
                notifyExecutorFinishedDelayed(intent);
            }
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED, intent);
        } else {
            if (!this.executorFinished) {
                notifyExecutorFinished();
            }
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED, this.currentDirectiveSet.getSession());
        }
        setExecutorState(ExecutorState.HOLDING);
        this.actionGroups.values().forEach(actionGroup -> stopActionGroup(actionGroup));
    }

    /**
     * A directive is invalid when no actions are registered, its header key is unknown, or its
     * method does not take exactly one parameter; executeAction then returns 0, so the directive
     * is skipped.
     */
    private boolean isInvalidAction(HeaderPayload headerPayload) {
        Map<String, Method> allMethodMap = this.allActionsManager.getActionMethods();
        if (allMethodMap.isEmpty()) {
            KitLog.error("ActionExecutor", "executeAction allMethodMap is empty");
            return true;
        }
        String headerKey = headerPayload.getHeaderKey();
        KitLog.info("ActionExecutor", "executeAction name = " + headerKey);
        Method method = allMethodMap.get(headerKey);
        if (!allMethodMap.containsKey(headerKey)) {
            KitLog.error("ActionExecutor", "unknown action");
            return true;
        }
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes == null) {
            KitLog.error("ActionExecutor", "targetParameter is null");
            return true;
        }
        if (parameterTypes.length != 1) {
            KitLog.error("ActionExecutor", "Number of targetParameter is too many: " + parameterTypes.length);
            return true;
        }
        return false;
    }

    /**
     * A receipt is sent only when executeRet is exactly 8 (bit 3 set, bit 4 clear), HagReportUtil
     * says the header key needs one, and the current set holds a Commercial/Receipt payload whose
     * params also ask for it.
     */
    private void sendReceiptIfNeeded(int i, String str) {
        if (i != 8) {
            return;
        }
        if (this.currentDirectiveSet == null) {
            KitLog.warn("ActionExecutor", "currentDirectiveSet null");
            return;
        }
        if (!HagReportUtil.isNeedReceipt(str)) {
            KitLog.warn("ActionExecutor", "no need receipt");
            return;
        }
        Optional<HeaderPayload> receipt = this.currentDirectiveSet.findPayload("Commercial", "Receipt");
        if (!receipt.isPresent()) {
            KitLog.warn("ActionExecutor", "no receipt payload");
            return;
        }
        receipt.map(headerPayload -> getPayloadJson(headerPayload))
                .map(jsonObject -> toChipsPayload(jsonObject))
                .map(chipsPayload -> getChips(chipsPayload))
                .filter(chips -> isNeedReceipt(chips))
                .ifPresent(chips -> sendCommercialReceipt(chips));
    }

    private static OperateChipsPayload toChipsPayload(JsonObject jsonObject) {
        return GsonUtils.toBean(jsonObject, OperateChipsPayload.class);
    }

    private static OperateChips getChips(OperateChipsPayload operateChipsPayload) {
        return operateChipsPayload.getParams();
    }

    private static boolean isNeedReceipt(OperateChips operateChips) {
        return operateChips.isNeedReceipt();
    }

    /**
     * A TTS completion must wait only when interrupt info exists for the current session and
     * interaction, its TTS id matches ttsId, its status is not 2, and isNeedWaitForVad also says
     * to wait.
     */
    private boolean isNeedWaitInterrupt(String ttsId) {
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(sessionId, interactionId));
        if (interruptInfo == null) {
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt current is normal");
            return false;
        }
        InterruptTtsInfo interruptTtsInfo = interruptInfo.getInterruptTtsInfo();
        if (interruptTtsInfo == null) {
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt interruptTtsInfo is null");
            return false;
        }
        if (!TextUtils.equals(interruptTtsInfo.getTtsId(), ttsId)) {
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt tts id is not matched");
            return false;
        }
        if (interruptInfo.getInterruptStatus() == 2) {
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt already complete");
            return false;
        }
        boolean needWait = isNeedWaitForVad(interactionId, interruptInfo, interruptTtsInfo);
        if (!needWait) {
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt");
        }
        return needWait;
    }

    /**
     * Two dialogs match when the session id and dialog id are equal. Unless the recognize ability
     * type is 3, the current set's start index must also equal the message's result source type.
     */
    public boolean isSameDialog(VoiceKitMessage voiceKitMessage) {
        SessionContext sessionContext = this.currentDirectiveSet;
        if (sessionContext == null) {
            KitLog.info("ActionExecutor", "isSameDialog previous is null");
            return false;
        }
        if (voiceKitMessage == null) {
            KitLog.info("ActionExecutor", "isSameDialog current is null");
            return false;
        }
        if (ModuleInstanceFactory.Ability.recognize().getAbilityType() != 3 && this.currentDirectiveSet.getStartIndex() != voiceKitMessage.getResultSourceType()) {
            KitLog.info("ActionExecutor", "isSameDialog getResultSourceType is different" + this.currentDirectiveSet.getStartIndex() + " vs " + voiceKitMessage.getResultSourceType());
            return false;
        }
        String sessionId = this.currentDirectiveSet.getSession().getSessionId();
        long dialogId = this.currentDirectiveSet.getSession().getDialogId();
        String messageSessionId = voiceKitMessage.getSession().getSessionId();
        long messageDialogId = voiceKitMessage.getSession().getDialogId();
        KitLog.debug("ActionExecutor", "Previous ids: sessionId=" + sessionId + " dialogId=" + dialogId + " Current ids: sessionId=" + messageSessionId + " dialogId=" + messageDialogId);
        return TextUtils.equals(sessionId, messageSessionId) && dialogId == messageDialogId;
    }

    /**
     * Starts in INITIAL with an empty queue, no action groups and no current set.
     */
    public ActionExecutor(IntentionExecutorInterface.CallBack callBack, AllActionsManager allActionsManager) {
        this.callBack = callBack;
        this.allActionsManager = allActionsManager;
        this.actionGroups = new HashMap<>();
        this.currentDirectiveSet = null;
        this.allDirectiveSets = new ArrayList<>();
        resetToInitial();
    }

    /**
     * Sends the action's start and end times to the commander as 105017, with a null session when
     * no set is current.
     */
    private void reportAppOperateTime(long startTime) {
        Intent intent = new Intent();
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", System.currentTimeMillis());
        AssistantMessage build = AssistantMessage.builder(intent, Optional.ofNullable(this.currentDirectiveSet).map(sessionContext -> getSessionOf(sessionContext)).orElse(null)).build();
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_COMMANDER, 105017, build);
    }

    private static Session getSessionOf(SessionContext sessionContext) {
        return sessionContext.getSession();
    }

    /**
     * Returns an empty string for null and masks the session id through KitLog.getSecurityString
     * before it is logged.
     */
    private String sessionToString(Session session) {
        if (session == null) {
            return "";
        }
        long dialogId = session.getDialogId();
        return "sessionId=" + KitLog.getSecurityString(session.getSessionId()) + ",dialogId=" + dialogId
                + ",interactionId=" + (int) session.getInteractionId();
    }

    /**
     * Status 0 means voice activity never started: the interrupt is marked 2, interrupt
     * recognition is cancelled and the record reported, so there is no wait. With no speech end
     * time it waits. Example: with a wait time of 800 and 300 elapsed since speech end, the 205004
     * timer restarts with 500 and it waits; with 900 elapsed, the status becomes 2 and it does not
     * wait. An elapsed time of 0 or less also means no wait.
     */
    private boolean isNeedWaitForVad(short s, InterruptInfo interruptInfo, InterruptTtsInfo interruptTtsInfo) {
        if (interruptInfo.getInterruptStatus() == 0) {
            interruptInfo.setInterruptStatus(2);
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.CANCEL_INTERRUPT_RECOGNIZE, s);
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt for vad not start");
            reportInterruptRecord();
            return false;
        }
        if (interruptInfo.getSpeechEndTime() <= 0) {
            KitLog.info("ActionExecutor", "needWaitInterrupt for vad not end");
            return true;
        }
        long elapsed = System.currentTimeMillis() - interruptInfo.getSpeechEndTime();
        if (elapsed >= interruptTtsInfo.getInterruptWaitTime()) {
            interruptInfo.setInterruptStatus(2);
            KitLog.info("ActionExecutor", "noNeedWaitInterrupt for vad end time out");
            return false;
        }
        if (elapsed <= 0) {
            return false;
        }
        KitLog.info("ActionExecutor", "isNeedWaitInterrupt fire timeout message");
        this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);
        this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_TIMER, new TimerInfo<>(interruptTtsInfo.getInterruptWaitTime() - elapsed, 205004));
        return true;
    }

    /**
     * A false body discards the remaining directives, so the resume ends the set; either way the
     * paused set resumes in mode 2.
     */
    private void handleCallBackInfo(Boolean bool) {
        if (!bool.booleanValue()) {
            KitLog.info("ActionExecutor", "onCallBackInfo false");
            SessionContext sessionContext = this.currentDirectiveSet;
            if (sessionContext != null && sessionContext.getPayloadQueue() != null) {
                this.currentDirectiveSet.getPayloadQueue().clear();
            }
        }
        startExecutor(2);
    }

    /**
     * A failed keyguard dismissal also cancels speech before resuming, so the discarded set plays
     * nothing further.
     */
    private void handleDismissGuardResult(Boolean isDismissed) {
        if (!isDismissed.booleanValue()) {
            KitLog.info("ActionExecutor", "message error in dismissing keyguard");
            SessionContext sessionContext = this.currentDirectiveSet;
            if (sessionContext != null && sessionContext.getPayloadQueue() != null) {
                this.currentDirectiveSet.getPayloadQueue().clear();
            }
            ModuleInstanceFactory.Ability.tts().cancelSpeak();
        }
        startExecutor(2);
    }

    /**
     * Posts the operation intent built from the chips; the reply is only logged by
     * reportChipsReceipt.
     */
    private void sendCommercialReceipt(OperateChips operateChips) {
        KitLog.info("ActionExecutor", "sendCommercialReceipt");
        this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_POST_MESSAGE, new IntentCallbackPair(HagReportUtil.generateOperationIntent(operateChips), info -> reportChipsReceipt(info)));
    }

    private static void reportChipsReceipt(VoicekitCallbackInfo info) {
        KitLog.info("ActionExecutor", "reportChipsReceipt resultCode:" + (info != null ? (Object) Integer.valueOf(info.getResultCode()) : "NA"));
    }

    /**
     * Drops every pending set, stops all groups and destroys MultiIntentionManager; the state,
     * currentDirectiveSet and the cached groups are left as they are.
     */
    public final void onBusinessAbort() {
        KitLog.info("ActionExecutor", "onBusinessAbort");
        this.allDirectiveSets.clear();
        this.actionGroups.values().forEach(actionGroup -> stopActionGroupOnAbort(actionGroup));
        MultiIntentionManager.destroy();
    }

    /**
     * Only a Boolean body triggers handling; any other body is ignored.
     */
    public final void onCallBackInfo(AssistantMessage<?> assistantMessage) {
        KitLog.info("ActionExecutor", "onCallBackInfo CurrentState = " + getExecutorState());
        assistantMessage.getBody(Boolean.class).ifPresent(bool -> handleCallBackInfo(bool));
    }

    /**
     * Returns at once when already DESTROYED, so repeated calls notify and clean up only once.
     */
    public final void onDestroy(boolean shouldNotifyFinished) {
        KitLog.info("ActionExecutor", "onDestroy CurrentState = " + getExecutorState());
        if (getExecutorState() == ExecutorState.DESTROYED) {
            return;
        }
        // shouldNotifyFinished says whether the finished callback should fire; ClearSetAndExecute and QueueAndExecute
        // pass false when they tear down to replace the queue.
        if (!this.executorFinished && shouldNotifyFinished) {
            notifyExecutorFinished();
        }
        cleanup();
        setExecutorState(ExecutorState.DESTROYED);
    }

    public final void onDismissGuardCompleted(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        KitLog.info("ActionExecutor", "onDismissGuardCompleted CurrentState = " + getExecutorState());
        assistantMessage.getBody(Boolean.class).ifPresent(isDismissed -> handleDismissGuardResult(isDismissed));
    }

    /**
     * ClearSetAndExecute tears down a running or holding dialog without the finished callback,
     * resets the state, empties the queue, then queues the message and runs it in mode 1.
     * QueueAndExecute tears down only a holding dialog, resets after a destroy, and starts only
     * when the new set is alone; otherwise the set waits behind the running one. Any other policy
     * runs the directives immediately. Every path then sends 210005 to the voice kit service.
     */
    public final void onEventMessageResult(VoiceKitMessage voiceKitMessage) {
        KitLog.info("ActionExecutor", "onEventMessageResult");
        if (voiceKitMessage == null) {
            KitLog.info("ActionExecutor", "iaKitMessage is null");
            return;
        }
        if (TextUtils.equals(voiceKitMessage.getDirectivePolicy(), "ClearSetAndExecute")) {
            KitLog.info("ActionExecutor", "onEventMessageResult directivePolicy is ClearSetAndExecute");
            // In INITIAL or DESTROYED nothing needs tearing down, but resetToInitial still
            // follows.
            if (getExecutorState() == ExecutorState.RUNNING || getExecutorState() == ExecutorState.HOLDING) {
                onDestroy(false);
            }
            resetToInitial();
            if (getDirectiveSets().size() > 0) {
                clearDirectiveSet();
            }
            addDirectiveSet(voiceKitMessage);
            startExecutor(1);
        } else if (TextUtils.equals(voiceKitMessage.getDirectivePolicy(), "QueueAndExecute")) {
            if (getExecutorState() == ExecutorState.HOLDING) {
                onDestroy(false);
            }
            if (getExecutorState() == ExecutorState.DESTROYED) {
                resetToInitial();
            }
            KitLog.info("ActionExecutor", "onEventMessageResult directivePolicy is QueueAndExecute");
            addDirectiveSet(voiceKitMessage);
            if (getDirectiveSets().size() == 1) {
                KitLog.info("ActionExecutor", "onEventMessageResult newSize = 1");
                startExecutor(1);
            }
        } else {
            voiceKitMessage.getDirectives().forEach(headerPayload -> executeDirective(headerPayload));
        }
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.VOICE_KIT_SERVICE, 210005);
    }

    /**
     * Only 205004 is handled, and it is ignored when the interaction has changed or no interrupt
     * is recorded. Marking the status 2 makes a later isNeedWaitInterrupt for this TTS return
     * false, and the paused set resumes.
     */
    public final void onTimerExpired(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        KitLog.info("ActionExecutor", "onTimerExpired CurrentState = " + getExecutorState());
        if (assistantMessage.getType() == 205004) {
            if (BusinessFlowId.getInstance().getInteractionId() != assistantMessage.getInteractionId()) {
                KitLog.info("ActionExecutor", "time expired but interaction is different");
                return;
            }
            InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(assistantMessage));
            if (interruptInfo == null) {
                KitLog.info("ActionExecutor", "onTimerExpired current is not interrupt");
                return;
            }
            if (interruptInfo.getInterruptStatus() != 2) {
                KitLog.info("ActionExecutor", "onTimerExpired INTERRUPT_STATUS_CANCEL");
                interruptInfo.setInterruptStatus(2);
            }
            startExecutor(2);
        } else {
            KitLog.warn("ActionExecutor", "invalid type:" + MessageSparse.getName(assistantMessage.getType()));
        }
    }

    /**
     * A null message just resumes the paused set. Otherwise a completion is ignored when its TTS
     * id equals ignoreTtsId, when an interrupt is still pending, or when it belongs to an
     * interaction older than the current set. A pending voiceContext is pushed once before
     * resuming.
     */
    public final void onTtsCompleted(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            startExecutor(2);
            return;
        }
        KitLog.info("ActionExecutor", "onTtsCompleted" + getExecutorState());
        String ignoreTtsId = String.valueOf(this.sharedData.get("ignoreTtsId"));
        String ttsId = assistantMessage.getBody(String.class).orElse("");
        if (TextUtils.equals(ignoreTtsId, ttsId)) {
            KitLog.info("ActionExecutor", "onTtsCompleted, ignoreTtsId： " + ignoreTtsId);
            return;
        }
        if (isNeedWaitInterrupt(ttsId)) {
            KitLog.info("ActionExecutor", "onTtsCompleted needWaitInterrupt");
            return;
        }
        // Completion of speech from an earlier interaction must not advance a set that belongs to
        // a newer one.
        if (this.currentDirectiveSet != null && assistantMessage.getInteractionId() < this.currentDirectiveSet.getSession().getInteractionId()) {
            KitLog.info("ActionExecutor", " old tts complete can not start new session directives");
            return;
        }
        // voiceContext is consumed: it is sent with the TTS message header and then removed, so it
        // is forwarded only once.
        String str = Optional.ofNullable(this.sharedData.get("voiceContext")).map(String::valueOf).orElse(null);
        if (!TextUtils.isEmpty(str)) {
            KitLog.debug("ActionExecutor", "onTtsCompleted updateVoiceContext {}", str);
            this.callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT, AssistantMessage.builder(str, assistantMessage.getHeader()).build());
            this.sharedData.remove("voiceContext");
        }
        KitLog.debug("ActionExecutor", "onTtsCompleted completed " + sessionToString(assistantMessage.getHeader()));
        startExecutor(2);
    }

    /**
     * Each directive of the UI message runs immediately through executeUiDirective; a null message
     * is ignored.
     */
    public final void onUiMessage(VoiceKitMessage voiceKitMessage) {
        KitLog.info("ActionExecutor", "onUiMessageResult CurrentState = " + getExecutorState());
        Optional.ofNullable(voiceKitMessage).ifPresent(message -> handleUiMessage(message));
    }

    /**
     * The body must be a VoiceKitMessage; its directives run through executeUiResultDirective.
     */
    public final void onUiMessageResult(AssistantMessage<?> assistantMessage) {
        KitLog.info("ActionExecutor", "onUiMessageResult CurrentState = " + getExecutorState());
        assistantMessage.getBody(VoiceKitMessage.class).ifPresent(message -> handleUiMessageResult(message));
    }

    private void setExecutorState(ExecutorState executorState) {
        KitLog.info("ActionExecutor", "setExecutorState: " + this.executorState + " => " + executorState);
        this.executorState = executorState;
    }

    /**
     * Sets INITIAL directly, whatever the current state, so a destroyed executor can run again.
     */
    public final void resetToInitial() {
        this.executorState = ExecutorState.INITIAL;
        KitLog.info("ActionExecutor", "setExecutorState: " + this.executorState);
    }

    public void clearDirectiveSet() {
        KitLog.info("ActionExecutor", "clearDirectiveSet");
        this.allDirectiveSets.clear();
    }

    /**
     * Mode 1 makes the head set current before traversing it. Mode 2 resumes the current set
     * without switching and then acts as mode 1 for the following sets; unknown modes are logged
     * and treated like mode 2. The loop ends when the queue is empty or a set pauses with code 1.
     */
    public final void startExecutor(int i) {
        KitLog.info("ActionExecutor", "startExecutor begin executeMode " + i);
        while (!this.allDirectiveSets.isEmpty()) {
            SessionContext head = this.allDirectiveSets.get(0);
            if (i != 1) {
                if (i != 2) {
                    KitLog.error("ActionExecutor", "unknown execute mode:" + i);
                }
                i = 1;
            } else {
                switchDirectiveSet(this.allDirectiveSets.get(0));
            }
            int result = traverseDirectiveSet();
            KitLog.info("ActionExecutor", "this directiveset result:" + result);
            if (result != 0) {
                if (result == 1) {
                    return;
                }
                if (result != 2) {
                    if (result == 3 || result == 4) {
                        // Besides the head, this also removes other queued sets with the same
                        // session and dialog.
                        if (this.currentDirectiveSet != null) {
                            KitLog.info("ActionExecutor", "currentDirectiveSet is not null");
                            removeDirectiveSet(this.currentDirectiveSet.getSession());
                            Optional.ofNullable(this.currentDirectiveSet.getPayloadQueue()).ifPresent(deque -> clearDeque(deque));
                        }
                        // The set that just ran leaves the queue even when it is a kept "postResult" set.
                        this.allDirectiveSets.remove(head);
                    } else {
                        KitLog.warn("ActionExecutor", "the return code is error");
                    }
                } else {
                    // Code 2 finished the set early after discarding its rest, so the head leaves
                    // the queue.
                    this.allDirectiveSets.remove(0);
                }
            } else {
                // Code 0 means the set ran out of directives or was blocked by state.
                this.allDirectiveSets.remove(0);
            }
            KitLog.info("ActionExecutor", "directive set execute finished");
            // Reached for every set that left the queue, never for a paused one.
            onDirectiveSetFinished();
        }
    }

    private static void clearDeque(Deque deque) {
        deque.clear();
    }

    /**
     * Yields null when recognize_session is absent or not a Session, which empties the Optional
     * chain in onStop.
     */
    private Session getRecognizeSession(Map map) {
        return BaseUtils.getTargetInstance(this.sharedData.get("recognize_session"), Session.class).orElse(null);
    }

    private void handleUiMessage(VoiceKitMessage voiceKitMessage) {
        voiceKitMessage.getDirectives().forEach(headerPayload -> executeUiDirective(headerPayload));
    }

    private void handleUiMessageResult(VoiceKitMessage voiceKitMessage) {
        voiceKitMessage.getDirectives().forEach(headerPayload -> executeUiResultDirective(headerPayload));
    }

    /**
     * A missing or non-Boolean continuousDialogue counts as false, so the OMT delay is considered.
     */
    private static boolean isNotContinuousDialogue(Map map) {
        return !BaseUtils.getTargetInstance(map.get("continuousDialogue"), Boolean.class).orElse(Boolean.FALSE).booleanValue();
    }

    private static Long getLeaveTime(OmtInfo omtInfo) {
        return omtInfo.getLeaveTime();
    }

    private static boolean isOmtActive(OmtInfo omtInfo) {
        return omtInfo.isActive();
    }

    /**
     * OMT state is looked up by the session id and the interaction id.
     */
    private static OmtInfo getOmtInfo(Session session) {
        return OmtStateManager.getInstance().getOmtInfo(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()));
    }

    /**
     * clear is used when cleanup discards the groups; stop is used by onStop and onBusinessAbort,
     * which keep them cached.
     */
    private static void clearActionGroup(ActionGroupInterface actionGroupInterface) {
        actionGroupInterface.clear();
    }

    private static void stopActionGroup(ActionGroupInterface actionGroupInterface) {
        actionGroupInterface.stop();
    }

    private static void stopActionGroupOnAbort(ActionGroupInterface actionGroupInterface) {
        actionGroupInterface.stop();
    }
}
