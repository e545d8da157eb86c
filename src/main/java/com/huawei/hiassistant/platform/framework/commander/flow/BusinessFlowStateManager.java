/*
 * Tracks the state of each business-flow interaction, keyed by session id and interaction id, and
 * decides which state changes are accepted. switchTo is the main path: it reads the last state,
 * updates the network checker's idle status, and on READYING clears the recognizing flag and marks
 * OMT info; then handleAbnormalSwitch consults a table of special transitions that may send a
 * cancel-acquisition message and may reject the change. An accepted change is recorded, may be
 * reported to the UI as a voice ball state, may cancel TTS, and on READYING drops the record
 * again. Side maps hold recognizing flags, app-recording flags and interrupt info, and a deque of
 * active interactions gates entry into DATA_ACQUISITION. Every writing method takes one static
 * lock; most reads do not.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedBlockingDeque;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.InteractionIdInfoArrayMap;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class BusinessFlowStateManager implements BusinessFlowStateManagerInterface {
    private static final Object lock = new Object();
    /**
     * Holds at most 20 entries because recordInteractionState calls removeOldest before each put
     * once the size reaches 20.
     */
    private InteractionIdInfoArrayMap<BusinessFlowState> interactionStates = new InteractionIdInfoArrayMap<>(new ArrayMap(20));
    private InteractionIdInfoArrayMap<Boolean> recognizingStates = new InteractionIdInfoArrayMap<>(new ArrayMap(20));
    private InteractionIdInfoArrayMap<Boolean> appRecordingStates = new InteractionIdInfoArrayMap<>(new ArrayMap(20));
    /**
     * Wrapped with Collections.synchronizedMap, so each single get or put is synchronized on the
     * map even from the unlocked getInterruptInfo.
     */
    private Map<InteractionIdInfo, InterruptInfo> interruptInfos = Collections.synchronizedMap(new FixedLinkedHashMap(20));
    /**
     * Only interactions with an id above zero are added, and handleAbnormalSwitch rejects any
     * switch into DATA_ACQUISITION for an interaction missing from here.
     */
    private volatile FixedLinkedBlockingDeque<InteractionIdInfo> activeInteractions = new FixedLinkedBlockingDeque<>(20);
    /**
     * Built once at construction and keyed by the strings createKey produces, so each lookup must
     * use createKey with the same pair of states.
     */
    private Map<String, AbnormalStateSwitch> abnormalStateSwitches = createAbnormalStateSwitches();

    public static class StateManagerHolder {
        private static final BusinessFlowStateManager instance = new BusinessFlowStateManager();

        public static BusinessFlowStateManager getInstance() {
            return instance;
        }
    }

    public static BusinessFlowStateManager getInstance() {
        return StateManagerHolder.getInstance();
    }

    private BusinessFlowStateManager() {
    }

    /**
     * Rule for one start-to-end transition: whether switchTo accepts it, plus an optional behavior
     * run on the session before that decision is returned.
     */
    public static class AbnormalStateSwitch {
        private boolean allowed;
        private Behavior behavior;
        private BusinessFlowState endState;
        private BusinessFlowState startState;

        public AbnormalStateSwitch(BusinessFlowState start, BusinessFlowState end, boolean allowed, Behavior behavior) {
            this.startState = start;
            this.endState = end;
            this.allowed = allowed;
            this.behavior = behavior;
        }

        /**
         * Both createKey and getKey go through this format, so a rule stored under getKey is found
         * by createKey for the same pair of states.
         */
        private static String formatKey(BusinessFlowState start, BusinessFlowState end) {
            return start + "->" + end;
        }

        public static String createKey(BusinessFlowState start, BusinessFlowState end) {
            return formatKey(start, end);
        }

        public String getKey() {
            return formatKey(this.startState, this.endState);
        }

        public static Behavior getBehavior(AbnormalStateSwitch abnormalStateSwitch) {
            return abnormalStateSwitch.behavior;
        }

        public static boolean isAllowed(AbnormalStateSwitch abnormalStateSwitch) {
            return abnormalStateSwitch.allowed;
        }

        @FunctionalInterface
        public interface Behavior {
            void apply(Session session);
        }
    }

    /**
     * Sets the OMT info's status to 1 when its interaction reaches READYING.
     */
    private static void markOmtInfoReady(OmtInfo omtInfo) {
        omtInfo.setStatus(1);
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void switchTo(BusinessFlowState state, Session session) {
        // Defaults to reporting the state to the UI and to not forcing the change.
        switchTo(state, session, true);
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void switchTo(BusinessFlowState state, Session session, boolean callState) {
        switchTo(state, session, callState, false);
    }

    private void clearInteractionOnReady(BusinessFlowState state, InteractionIdInfo interactionKey, BusinessFlowState lastState) {
        // READYING ends the interaction's record; this runs after recordInteractionState, so the
        // READYING entry just stored is removed and getCurrentState falls back to READYING for id
        // 0 or PSEUDO otherwise. When the last state was PSEUDO the entry is kept.
        if (lastState != BusinessFlowState.PSEUDO && state == BusinessFlowState.READYING) {
            KitLog.info("BusinessFlowStateManager", "switch to ready, remove current interaction state.");
            this.interactionStates.remove(interactionKey);
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void switchTo(BusinessFlowState state, Session session, boolean callState, boolean isForceChangeState) {
        synchronized (lock) {
            short interactionId = session.getInteractionId();
            InteractionIdInfo interactionKey = InteractionIdInfo.build(session.getSessionId(), interactionId);
            BusinessFlowState lastState = getCurrentState(interactionKey);
            // Idle is true only for READYING or PSEUDO, and it is set before the switch is
            // validated, so it changes even when the switch is later rejected.
            ModuleInstanceFactory.Commander.networkCheckProvider().setIdleStatus(state == BusinessFlowState.READYING || state == BusinessFlowState.PSEUDO);
            // Clearing the recognizing flag and marking OMT info also happen before validation and
            // stay done if the switch is rejected.
            if (state == BusinessFlowState.READYING) {
                FrameworkBus.flowState().setRecognizing(interactionKey, false);
                Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(interactionKey)).ifPresent(omtInfo -> markOmtInfoReady(omtInfo));
            }
            // A true result means the switch is accepted; any behavior from the rule table has
            // already run by this point.
            if (handleAbnormalSwitch(lastState, state, session)) {
                recordInteractionState(interactionKey, state);
                if (callState) {
                    notifyVoiceBallState(lastState, state, interactionKey, isForceChangeState);
                }
                // Entering DATA_ACQUISITION cancels ongoing speech only for a plain recognition:
                // no saved interrupt info, no app recording and full duplex state NONE for this
                // interaction. Any one of these keeps TTS playing.
                if (state == BusinessFlowState.DATA_ACQUISITION && getInterruptInfo(interactionKey) == null && !FrameworkBus.flowState().isAppRecording(interactionKey) && FullDuplex.stateManager().getCurrentState(interactionKey) == FullDuplex.State.NONE) {
                    KitLog.debug("BusinessFlowStateManager", "neither interrupt nor fullduplex , normal recognize cancel tts speak");
                    ModuleInstanceFactory.Ability.tts().cancelSpeak();
                }
                // Runs after notifyVoiceBallState, so in full duplex the READYING entry is still
                // counted when the voice ball state is resolved.
                clearInteractionOnReady(state, interactionKey, lastState);
                KitLog.info("BusinessFlowStateManager", "success switch from " + lastState + " to " + state);
                return;
            }
            // A rejected switch records nothing and sends no UI message.
            KitLog.warn("BusinessFlowStateManager", "invalid state switch from " + lastState + " to " + state);
        }
    }

    private void notifyVoiceBallState(BusinessFlowState lastState, BusinessFlowState state, InteractionIdInfo interactionKey, boolean isForceChangeState) {
        // Outside full duplex only the current interaction may change the voice ball; in full
        // duplex older interactions still report.
        if (FullDuplex.stateManager().getCurrentState(interactionKey) == FullDuplex.State.NONE && interactionKey.getInteractionId() != BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info("BusinessFlowStateManager", "skip voice ball status changed while not current interaction");
        } else if (TextUtils.isEmpty(lastState.getBusinessFlowState()) || lastState.getBusinessFlowState().equals(state.getBusinessFlowState())) {
            KitLog.info("BusinessFlowStateManager", "skip voice ball state change and stay in " + lastState.getBusinessFlowState());
        } else {
            BusinessFlowState uiState = resolveVoiceBallState(state, interactionKey);
            Serializable[] logArgs = new Serializable[4];
            logArgs[0] = lastState.getBusinessFlowState();
            logArgs[1] = state.getBusinessFlowState();
            logArgs[2] = uiState;
            logArgs[3] = interactionKey.getSessionId() + "_" + ((int) interactionKey.getInteractionId());
            KitLog.debug("BusinessFlowStateManager", "change voice ball state from {} to {} uiState {}, sessionId_interactionId = {}", logArgs);
            UiPayload payload = new UiPayload();
            payload.setContent(uiState.getBusinessFlowState());
            // The force flag travels as an Intent extra and is attached only when true, so
            // receivers see no Intent at all for a normal change.
            if (isForceChangeState) {
                Intent intent = new Intent();
                intent.putExtra("isForceChangeState", isForceChangeState);
                payload.setIntent(intent);
            }
            // The UI receives the resolved state's string, which can differ from the requested
            // state in full duplex.
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE, 208002, VoiceKitMessage.buildUiMessage(UiMessageType.SYS_FLOW_STATE, payload));
        }
    }

    // In full duplex mode the voice ball shows the most active state among all recorded interactions.
    private BusinessFlowState resolveVoiceBallState(BusinessFlowState state, InteractionIdInfo interactionKey) {
        // Outside full duplex the requested state is shown unchanged.
        if (FullDuplex.stateManager().getCurrentState(interactionKey) == FullDuplex.State.NONE) {
            return state;
        }
        Iterator<Map.Entry<InteractionIdInfo, BusinessFlowState>> it = this.interactionStates.getIterator();
        Set<BusinessFlowState> states = new HashSet<>(8);
        while (it.hasNext()) {
            states.add(it.next().getValue());
        }
        // Priority from high to low is DATA_ACQUISITION, DATA_PROCESS, INTENTION_UNDERSTAND,
        // READYING, INTENTION_HANDLE. For example, recorded states INTENTION_HANDLE and READYING
        // give READYING.
        if (states.contains(BusinessFlowState.DATA_ACQUISITION)) {
            return BusinessFlowState.DATA_ACQUISITION;
        }
        if (states.contains(BusinessFlowState.DATA_PROCESS)) {
            return BusinessFlowState.DATA_PROCESS;
        }
        if (states.contains(BusinessFlowState.INTENTION_UNDERSTAND)) {
            return BusinessFlowState.INTENTION_UNDERSTAND;
        }
        if (states.contains(BusinessFlowState.READYING)) {
            return BusinessFlowState.READYING;
        }
        if (states.contains(BusinessFlowState.INTENTION_HANDLE)) {
            return BusinessFlowState.INTENTION_HANDLE;
        }
        // Reached when no recorded state matches, including when nothing is recorded.
        return BusinessFlowState.PSEUDO;
    }

    /**
     * Rejects when the last state's string is empty or equals the new one. Entering
     * DATA_ACQUISITION also needs the interaction to be active. Otherwise a pair with no rule is
     * accepted, and a pair with a rule runs its behavior and returns its allowed flag. For
     * example, INTENTION_HANDLE to DATA_ACQUISITION for an active interaction sends a cancel and
     * is then rejected.
     */
    private boolean handleAbnormalSwitch(BusinessFlowState lastState, BusinessFlowState state, Session session) {
        if (TextUtils.isEmpty(lastState.getBusinessFlowState()) || lastState.getBusinessFlowState().equals(state.getBusinessFlowState())) {
            return false;
        }
        if (state != BusinessFlowState.DATA_ACQUISITION || isInteractionActive(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()))) {
            AbnormalStateSwitch ass = this.abnormalStateSwitches.get(AbnormalStateSwitch.createKey(lastState, state));
            if (ass == null) {
                return true;
            }
            Optional.ofNullable(AbnormalStateSwitch.getBehavior(ass)).ifPresent(behavior -> applyBehavior(session, behavior));
            return AbnormalStateSwitch.isAllowed(ass);
        }
        return false;
    }

    private static void applyBehavior(Session session, AbnormalStateSwitch.Behavior behavior) {
        behavior.apply(session);
    }

    private void recordInteractionState(InteractionIdInfo interactionKey, BusinessFlowState state) {
        synchronized (lock) {
            // only interactions close to the current one are recorded
            if (BusinessFlowId.getInstance().getInteractionId() - interactionKey.getInteractionId() <= 20) {
                // The subtraction happens in int, so with a current id of 30 an interaction of 5
                // gives 25 and is not recorded, while ids above the current one give a negative
                // difference and are recorded.
                if (this.interactionStates.size() >= 20) {
                    // Eviction runs before the put whether or not the key is already present, so
                    // updating an existing key at size 20 still drops the oldest entry.
                    this.interactionStates.removeOldest();
                }
                this.interactionStates.put(interactionKey, state);
            }
        }
    }

    private boolean isIdleState(BusinessFlowState state) {
        // resetFullDuplexStatus leaves interactions in these states alone and moves all others to
        // READYING.
        return state == BusinessFlowState.INTENTION_HANDLE || state == BusinessFlowState.READYING || state == BusinessFlowState.PSEUDO;
    }

    /**
     * DATA_ACQUISITION or DATA_PROCESS to INTENTION_HANDLE are accepted after sending a cancel;
     * INTENTION_HANDLE to DATA_ACQUISITION sends a cancel and is rejected; the other listed pairs
     * are rejected without side effects. Any pair not listed is accepted.
     */
    private Map<String, AbnormalStateSwitch> createAbnormalStateSwitches() {
        AbnormalStateSwitch ass1 = new AbnormalStateSwitch(BusinessFlowState.DATA_ACQUISITION, BusinessFlowState.INTENTION_HANDLE, true, session -> cancelAcquisitionFromDataAcquisition(session));
        Map<String, AbnormalStateSwitch> switches = new HashMap<>();
        switches.put(ass1.getKey(), ass1);
        registerDataProcessSwitch(switches);
        AbnormalStateSwitch ass3 = new AbnormalStateSwitch(BusinessFlowState.INTENTION_UNDERSTAND, BusinessFlowState.DATA_PROCESS, false, null);
        switches.put(ass3.getKey(), ass3);
        AbnormalStateSwitch ass4 = new AbnormalStateSwitch(BusinessFlowState.INTENTION_UNDERSTAND, BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        switches.put(ass4.getKey(), ass4);
        AbnormalStateSwitch ass5 = new AbnormalStateSwitch(BusinessFlowState.INTENTION_HANDLE, BusinessFlowState.DATA_ACQUISITION, false, session -> cancelAcquisitionFromIntentionHandle(session));
        switches.put(ass5.getKey(), ass5);
        AbnormalStateSwitch ass6 = new AbnormalStateSwitch(BusinessFlowState.INTENTION_HANDLE, BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        switches.put(ass6.getKey(), ass6);
        AbnormalStateSwitch ass7 = new AbnormalStateSwitch(BusinessFlowState.READYING, BusinessFlowState.INTENTION_UNDERSTAND, false, null);
        switches.put(ass7.getKey(), ass7);
        AbnormalStateSwitch ass8 = new AbnormalStateSwitch(BusinessFlowState.READYING, BusinessFlowState.DATA_PROCESS, false, null);
        switches.put(ass8.getKey(), ass8);
        return switches;
    }

    private void registerDataProcessSwitch(Map<String, AbnormalStateSwitch> switches) {
        AbnormalStateSwitch dataprocessToIntentionHandle = new AbnormalStateSwitch(BusinessFlowState.DATA_PROCESS, BusinessFlowState.INTENTION_HANDLE, true, session -> cancelAcquisitionFromDataProcess(session));
        switches.put(dataprocessToIntentionHandle.getKey(), dataprocessToIntentionHandle);
    }

    private static void cancelAcquisitionFromDataAcquisition(Session session) {
        // Interactions older than the current one skip the cancel, so a late transition of a stale
        // interaction never cancels the acquisition of the current one.
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info("BusinessFlowStateManager", "skip abnormalStateSwitches from DATA_ACQUISITION to INTENTION_HANDLE");
            return;
        }
        // Sends the message the log below describes as cancelling acquisition to the data
        // acquisition module, passing the session.
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108005, session);
        KitLog.warn("BusinessFlowStateManager", "cancel acquisition for status switch from " + BusinessFlowState.DATA_ACQUISITION + " to " + BusinessFlowState.INTENTION_HANDLE);
    }

    private static void cancelAcquisitionFromDataProcess(Session session) {
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info("BusinessFlowStateManager", "skip abnormalStateSwitches from DATA_PROCESS to INTENTION_HANDLE");
            return;
        }
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108005, session);
        KitLog.warn("BusinessFlowStateManager", "cancel acquisition for status switch from " + BusinessFlowState.DATA_PROCESS + " to " + BusinessFlowState.INTENTION_HANDLE);
    }

    private static void cancelAcquisitionFromIntentionHandle(Session session) {
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info("BusinessFlowStateManager", "skip abnormalStateSwitches from INTENTION_HANDLE to DATA_ACQUISITION");
            return;
        }
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION, 108005, session);
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void addActiveInteraction(InteractionIdInfo interactionKey) {
        synchronized (lock) {
            KitLog.info("BusinessFlowStateManager", "addActiveInteraction " + ((int) interactionKey.getInteractionId()) + ",activeInteractions size " + this.activeInteractions.size());
            // Ids of zero or below are never added, so such interactions can never switch into
            // DATA_ACQUISITION through switchTo.
            if (interactionKey.getInteractionId() > 0) {
                this.activeInteractions.offer(interactionKey);
            }
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public boolean isInteractionActive(InteractionIdInfo interactionKey) {
        boolean contains;
        synchronized (lock) {
            contains = this.activeInteractions.contains(interactionKey);
        }
        return contains;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void clearActiveInteraction() {
        synchronized (lock) {
            KitLog.info("BusinessFlowStateManager", "clearActiveInteraction");
            this.activeInteractions.clear();
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public BusinessFlowState getCurrentState(InteractionIdInfo interactionKey) {
        // Read without the lock. An unrecorded key gives READYING for interaction id 0 and PSEUDO
        // for any other id, so a fresh interaction 7 starts in PSEUDO.
        BusinessFlowState state = this.interactionStates.get(interactionKey);
        if (state != null) {
            return state;
        }
        if (interactionKey.getInteractionId() == 0) {
            return BusinessFlowState.READYING;
        }
        return BusinessFlowState.PSEUDO;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public boolean isRecognizing(InteractionIdInfo interactionKey) {
        Boolean recognizing = this.recognizingStates.get(interactionKey);
        // An interaction with no recorded flag counts as not recognizing.
        boolean ret = recognizing != null && recognizing.booleanValue();
        KitLog.debug("BusinessFlowStateManager", "isRecognizing sessionId={} interactionId={} : {}", interactionKey.getSessionId(), Short.valueOf(interactionKey.getInteractionId()), Boolean.valueOf(ret));
        return ret;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public boolean isAppRecording(InteractionIdInfo interactionKey) {
        KitLog.debug("BusinessFlowStateManager", "isAppRecord sessionId={} interactionId={}", interactionKey.getSessionId(), Short.valueOf(interactionKey.getInteractionId()));
        Boolean isAppRecording = this.appRecordingStates.get(interactionKey);
        return isAppRecording != null ? isAppRecording.booleanValue() : false;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionKey) {
        return this.interruptInfos.get(interactionKey);
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void resetFullDuplexStatus() {
        synchronized (lock) {
            KitLog.info("BusinessFlowStateManager", "resetFullDuplexStatus");
            // Sessions are collected first and switched afterwards because switchTo to READYING
            // removes entries from interactionStates, which would disturb this iteration. switchTo
            // takes the same lock again, which Java monitors allow.
            Iterator<Map.Entry<InteractionIdInfo, BusinessFlowState>> it = this.interactionStates.getIterator();
            List<Session> sessions = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry<InteractionIdInfo, BusinessFlowState> entry = it.next();
                // Each non-idle interaction is moved to READYING through the normal switchTo path,
                // so the abnormal-switch rules and UI reporting still apply.
                if (!isIdleState(entry.getValue()) && entry.getKey() != null) {
                    Serializable[] logArgs = new Serializable[2];
                    logArgs[0] = entry.getValue();
                    logArgs[1] = entry.getKey().getSessionId() + "_" + ((int) entry.getKey().getInteractionId());
                    KitLog.debug("BusinessFlowStateManager", "old state = {} ,new state = READYING\uff0csessionId_interactionId = {}", logArgs);
                    Session session = new Session();
                    session.setSessionId(entry.getKey().getSessionId()).setInteractionId(entry.getKey().getInteractionId());
                    sessions.add(session);
                }
            }
            for (Session session : sessions) {
                switchTo(BusinessFlowState.READYING, session);
            }
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void setRecognizing(InteractionIdInfo interactionKey, boolean isRecognizing) {
        synchronized (lock) {
            KitLog.debug("BusinessFlowStateManager", "setRecognizing sessionId={} interactionId={} isRecognizing={}", interactionKey.getSessionId(), Short.valueOf(interactionKey.getInteractionId()), Boolean.valueOf(isRecognizing));
            // Uses the same window as recordInteractionState: interactions more than 20 behind the
            // current id are ignored.
            if (BusinessFlowId.getInstance().getInteractionId() - interactionKey.getInteractionId() <= 20) {
                if (this.recognizingStates.size() >= 20) {
                    this.recognizingStates.removeOldest();
                }
                this.recognizingStates.put(interactionKey, Boolean.valueOf(isRecognizing));
            }
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void setAppRecording(InteractionIdInfo interactionKey, boolean isAppRecord) {
        synchronized (lock) {
            KitLog.debug("BusinessFlowStateManager", "setAppRecord sessionId={} interactionId={} recognizing={}", interactionKey.getSessionId(), Short.valueOf(interactionKey.getInteractionId()), Boolean.valueOf(isAppRecord));
            // Same window and eviction rule as setRecognizing; a flag set for an id more than 20
            // behind the current one is dropped silently.
            if (BusinessFlowId.getInstance().getInteractionId() - interactionKey.getInteractionId() <= 20) {
                if (this.appRecordingStates.size() >= 20) {
                    this.appRecordingStates.removeOldest();
                }
                this.appRecordingStates.put(interactionKey, Boolean.valueOf(isAppRecord));
            }
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void saveInterruptInfo(InteractionIdInfo interactionKey, InterruptTtsInfo ttsInfo) {
        synchronized (lock) {
            KitLog.info("BusinessFlowStateManager", "recordInterruptInfo =" + ((int) interactionKey.getInteractionId()));
            // A new InterruptInfo replaces any earlier one for the key, and its presence stops
            // switchTo from cancelling TTS on DATA_ACQUISITION.
            this.interruptInfos.put(interactionKey, new InterruptInfo(ttsInfo));
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface
    public void resetState() {
        // The log line is written before the lock is taken.
        KitLog.info("BusinessFlowStateManager", "resetState");
        synchronized (lock) {
            // App-recording flags are not cleared here, so they remain after a reset.
            this.interruptInfos.clear();
            this.interactionStates.clear();
            this.recognizingStates.clear();
            this.activeInteractions.clear();
        }
    }
}
