/*
 * Combines a local recognizer (type 1) and a cloud recognizer (type 2) behind one
 * RecognizeAbilityInterface that reports type 3. Most calls fan out over the abilities map, and a
 * few go to only one side. Each engine's init progress is kept in engineStates. Work that arrives
 * before an engine is ready is held back in one of three places: taskCache, the single pending
 * recognize and text slots, or per-type audio lists in audioCache. decisionListener is handed to
 * decisionEngine together with the caller's listener, and its init and error callbacks update
 * engineStates and replay held-back work. initRecognizeEngine has to run before recognition, and
 * destroy resets the states until the next init.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.PseudoRecognizeAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.manager.CachedTaskManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.RecognizeDecisionEngine;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeListenerImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy.StrategyUpdater;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.HiaiAbilityProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CoordinationAbilityProxy implements RecognizeAbilityInterface {
    private RecognizeAbilityInterface localAbility;

    private RecognizeAbilityInterface cloudAbility;

    /**
     * Both abilities feed this engine through RecognizeListenerImpl wrappers tagged with their
     * type; updateConfig(false) is called before each recognize or audio-event start, and destroy
     * resets it.
     */
    private RecognizeDecisionEngine decisionEngine = new RecognizeDecisionEngine();

    /**
     * One slot shared by both abilities: a later startRecognize overwrites an unconsumed earlier
     * request, and the first engine to report init consumes and clears it.
     */
    private Intent pendingIntent;

    private Session pendingSession;

    /**
     * Text NLU request waiting for an engine to report init; handleEngineInit replays it only when
     * both this and pendingTextBundle are set.
     */
    private Session pendingTextSession;

    private Bundle pendingTextBundle;

    /**
     * Kept so that an engine in state 2 can be re-initialized later from startRecognize or
     * sendFullDuplexRecognizeEvent; after destroy it is null, so such retries log and return.
     */
    private Intent initIntent;

    // ability types: 1 local, 2 cloud
    private Map<Integer, List<byte[]>> audioCache = new HashMap<Integer, List<byte[]>>() {
        {
            // Chunks are appended in arrival order while that engine is not in state 3, and
            // flushed by writeAudio ahead of the next chunk once it is.
            put(1, new ArrayList<>());
            put(2, new ArrayList<>());
        }
    };

    // engine states: 0 uninitialized, 1 initializing, 2 broken, 3 workable
    private Map<Integer, Integer> engineStates = new HashMap<Integer, Integer>() {
        {
            // Both start at 0, so the first initRecognizeEngine call initializes each engine.
            put(1, 0);
            put(2, 0);
        }
    };

    private Map<Integer, RecognizeAbilityInterface> abilities = new HashMap<>();

    /**
     * Holds full-duplex event tasks per ability until that ability reports init, when
     * executeTasksOfAbilityType replays only the tasks of that type.
     */
    private CachedTaskManager taskCache = new CachedTaskManager();

    private DecisionListenerInterface decisionListener = new DecisionListenerInterface() {
        @Override
        public void onInit(int abilityType) {
            // Posted to the recognize thread rather than run on the caller's thread, so state
            // changes and replays happen there.
            AbilityConnectorThread.Recognize.THREAD.post(() -> handleEngineInit(abilityType));
        }

        @Override
        public void onError(int abilityType, ErrorInfo errorInfo) {
            AbilityConnectorThread.Recognize.THREAD.post(() -> handleEngineError(abilityType, errorInfo));
        }

        private void handleEngineInit(int abilityType) {
            // State 3 is set before the replays, so writeAudio and the full-duplex audio and
            // stream events issued from now on go straight to this engine.
            engineStates.put(abilityType, 3);
            if (taskCache.hasTasks()) {
                taskCache.executeTasksOfAbilityType(abilityType);
            }

            // Only the first engine to report init consumes the pending request. For example, if
            // local reports first, local starts it, and cloud later finds the slot empty.
            if (pendingIntent != null && pendingSession != null) {
                KitLog.info("CoordinationAbilityProxy", "consume recognize task by " + abilityType);
                abilities.get(abilityType).startRecognize(pendingSession, pendingIntent);
                pendingIntent = null;
                pendingSession = null;
            }

            if (pendingTextBundle != null && pendingTextSession != null) {
                KitLog.info("CoordinationAbilityProxy", "consume recognize text task by " + abilityType);
                abilities.get(abilityType).startNluAnalyze(pendingTextSession, pendingTextBundle);
                pendingTextBundle = null;
                pendingTextSession = null;
            }
        }

        private void handleEngineError(int abilityType, ErrorInfo errorInfo) {
            // Only an engine still in state 0 or 1 drops to 2, which makes the next startRecognize
            // or full-duplex recognize event retry its init; an error from a workable engine
            // leaves it at 3.
            if (engineStates.get(abilityType) == 0
                    || engineStates.get(abilityType) == 1) {
                engineStates.put(abilityType, 2);
            }

            // Error code 16 from either ability also marks the local engine (type 1) as broken,
            // whatever its current state.
            if (errorInfo.getErrorCode() == 16) {
                engineStates.put(1, 2);
            }
        }
    };

    /**
     * Starts init only from state 0 or 2 and then marks the engine as initializing; an engine in
     * state 1 or 3 is left alone, so repeated calls do not restart it.
     */
    private void initEngine(int abilityType, Intent intent) {
        // A null intent leaves the state unchanged, so a broken engine stays at 2.
        if (intent == null) {
            KitLog.error("CoordinationAbilityProxy", "init params is null.");
            return;
        }

        int abilityState = engineStates.get(abilityType);
        if (abilityState == 2 || abilityState == 0) {
            abilities.get(abilityType).initRecognizeEngine(intent);
            engineStates.put(abilityType, 1);
        }
    }

    /**
     * Each ability gets its own listener tagged 1 or 2, so decisionEngine can tell the results
     * apart; abilities is filled only here and keeps the real proxies for the life of this object.
     */
    public CoordinationAbilityProxy(RecognizeListener recognizeListener) {
        KitLog.debug("CoordinationAbilityProxy", "CoordinationAbilityProxy");
        decisionEngine.setListeners(recognizeListener, decisionListener);
        cloudAbility = new CloudAbilityProxy(new RecognizeListenerImpl(2, decisionEngine));
        localAbility = new HiaiAbilityProxy(new RecognizeListenerImpl(1, decisionEngine));
        abilities.put(1, localAbility);
        abilities.put(2, cloudAbility);
    }

    /**
     * Nothing is registered here; results reach the caller through the listener given to the
     * constructor.
     */
    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callBack) {

    }

    /**
     * Afterwards the fields hold pseudo proxies until initRecognizeEngine restores them from
     * abilities, so calls routed through the fields, such as onEnergyDetected, reach the pseudo
     * proxies in between.
     */
    @Override
    public void destroy() {
        for (Map.Entry<Integer, RecognizeAbilityInterface> ability : abilities.entrySet()) {
            ability.getValue().destroy();
        }
        cloudAbility.destroy();
        localAbility.destroy();

        engineStates.put(1, 0);
        engineStates.put(2, 0);
        cloudAbility = new PseudoRecognizeAbilityProxy();
        localAbility = new PseudoRecognizeAbilityProxy();
        decisionEngine.reset();
        initIntent = null;
        pendingIntent = null;
        pendingSession = null;
        pendingTextBundle = null;
        taskCache.reset();
        for (Map.Entry<Integer, List<byte[]>> entry : audioCache.entrySet()) {
            entry.getValue().clear();
        }
        // Paired with the StrategyUpdater.register call made in initRecognizeEngine.
        StrategyUpdater.unregister();
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        initIntent = intent;
        // The map keeps the abilities across destroy, so the fields are pointed back at them.
        localAbility = abilities.get(1);
        cloudAbility = abilities.get(2);

        // Local is initialized before cloud, and each only if its state is 0 or 2.
        initEngine(1, intent);
        initEngine(2, intent);
        // register the strategy updater off the calling thread
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(StrategyUpdater::register);
    }

    /**
     * OR over both abilities: with local finished and cloud still initializing, this returns true.
     */
    @Override
    public boolean isInitEngineFinished() {
        boolean isFinished = false;
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            isFinished |= abilityProxy.getValue().isInitEngineFinished();
        }
        return isFinished;
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        KitLog.info("CoordinationAbilityProxy", "sendFullDuplexRecognizeEvent");
        // Each ability is handled separately: a ready one gets the event now, while another has
        // the task queued and, if its state is 2, a fresh init using initIntent.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            if (abilityProxy.getValue().isInitEngineFinished()) {
                abilityProxy.getValue().sendFullDuplexRecognizeEvent(session);
            } else {
                KitLog.info("CoordinationAbilityProxy",
                        "sendFullDuplexRecognizeEvent cache recognize task because of " + abilityProxy.getKey());
                taskCache.addRecognizeEventTask(abilityProxy.getValue(), session);
                if (engineStates.get(abilityProxy.getKey()) == 2) {
                    initEngine(abilityProxy.getKey(), initIntent);
                }
            }
        }
    }

    @Override
    public void cancelRecognize() {
        // Buffered audio is dropped as well, so it is not flushed into a later session.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            abilityProxy.getValue().cancelRecognize();
        }
        KitLog.debug("CoordinationAbilityProxy", "clear outdated audio cache by cancelRecognize.");
        for (Map.Entry<Integer, List<byte[]>> entry : audioCache.entrySet()) {
            entry.getValue().clear();
        }
    }

    @Override
    public void clearRecognizeState() {
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            // Unlike cancelRecognize, this leaves the audio buffers in place.
            abilityProxy.getValue().clearRecognizeState();
        }
    }

    @Override
    public void onEnergyDetected(Session session) {
        // Energy detection goes only to the cloud ability.
        cloudAbility.onEnergyDetected(session);
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        KitLog.info("CoordinationAbilityProxy", "sendFullDuplexAudioEvent");
        decisionEngine.updateConfig(false);
        // Gated on state 3 rather than isInitEngineFinished, and a broken engine is not
        // re-initialized here; its task just waits in taskCache.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            if (engineStates.get(abilityProxy.getKey()) == 3) {
                abilityProxy.getValue().sendFullDuplexAudioEvent(session);
            } else {
                KitLog.info("CoordinationAbilityProxy",
                        "sendFullDuplexAudioEvent cache recognize task because of " + abilityProxy.getKey());
                taskCache.addAudioEventTask(abilityProxy.getValue(), session);
            }
        }
    }

    @Override
    public int getAbilityType() {
        // Reports the coordination type, next to 1 for local and 2 for cloud.
        return 3;
    }

    @Override
    public void startNluAnalyze(Session session, Bundle bundle) {
        // Local handles the request only if it is in state 3. A text-recognize bundle also goes to
        // cloud if cloud is ready, and otherwise waits. Whenever local is not ready, the request
        // is stored as pending even if cloud took it. Example: local in state 1, cloud ready and
        // isTextRecognize true means cloud analyzes now and the request is also replayed by
        // whichever engine reports init next.
        boolean isInitFinished = false;
        if (engineStates.get(1) == 3) {
            localAbility.startNluAnalyze(session, bundle);
            isInitFinished = true;
        }
        if (bundle != null && bundle.getBoolean("isTextRecognize", false)) {
            if (!cloudAbility.isInitEngineFinished()) {
                pendingTextSession = session;
                pendingTextBundle = bundle;
            } else {
                cloudAbility.startNluAnalyze(session, bundle);
            }
        }
        if (isInitFinished) {
            return;
        }
        pendingTextSession = session;
        pendingTextBundle = bundle;
    }

    @Override
    public void uploadWakeupWords(String localWakeupWords, String cloudWakeupWords) {
        // Wake-up words of both kinds go to the cloud ability only.
        cloudAbility.uploadWakeupWords(localWakeupWords, cloudWakeupWords);
    }

    @Override
    public boolean checkSupportSemanticalVad() {
        KitLog.info("CoordinationAbilityProxy", "checkSupportSemanticalVad");
        boolean result = true;
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            // AND over both abilities: semantic VAD counts as supported only if local and cloud
            // both report it.
            result &= abilityProxy.getValue().checkSupportSemanticalVad();
        }
        return result;
    }

    @Override
    public String getHiVoiceAddress() {
        // A null cloudAbility yields an empty string instead of throwing.
        return Optional.ofNullable(cloudAbility)
                .map(RecognizeAbilityInterface::getHiVoiceAddress)
                .orElse("");
    }

    @Override
    public void startRecognize(Session session, Intent intent) {
        decisionEngine.updateConfig(false);
        // For example, with local finished and cloud still initializing, local starts now and the
        // request waits in the pending slot for cloud's init callback; a broken cloud is also
        // re-initialized.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            if (abilityProxy.getValue().isInitEngineFinished()) {
                abilityProxy.getValue().startRecognize(session, intent);
            } else {
                KitLog.info("CoordinationAbilityProxy", "cache recognize task because of " + abilityProxy.getKey());
                pendingIntent = intent;
                pendingSession = session;
                if (engineStates.get(abilityProxy.getKey()) == 2) {
                    initEngine(abilityProxy.getKey(), initIntent);
                }
            }
        }
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        KitLog.info("CoordinationAbilityProxy", "sendFullDuplexStreamRequestBodyEvent");
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            // Same gating as sendFullDuplexAudioEvent: a non-workable engine gets the request
            // queued in taskCache.
            if (engineStates.get(abilityProxy.getKey()) == 3) {
                abilityProxy.getValue().sendFullDuplexStreamRequestBodyEvent(session, intent);
            } else {
                KitLog.info("CoordinationAbilityProxy",
                        "sendFullDuplexStreamRequestBodyEvent cache recognize task because of " + abilityProxy.getKey());
                taskCache.addStreamRequestTask(abilityProxy.getValue(), session, intent);
            }
        }
    }

    @Override
    public void switchRealMachineTestMode(boolean isOn, Bundle bundle, RealMachineTestListener realMachineTestListener) {
        // Test-mode switching is routed to the cloud ability only.
        cloudAbility.switchRealMachineTestMode(isOn, bundle, realMachineTestListener);
    }

    @Override
    public void updateSwitch(Intent intent) {
        // Switch updates are routed to the cloud ability only.
        cloudAbility.updateSwitch(intent);
    }

    @Override
    public void startDialogProcess(Session session, String text, Intent intent) {
        // Local always receives the dialog request, while cloud receives it only when the intent's
        // dataType extra equals NLU_DATA_TYPE.
        localAbility.startDialogProcess(session, text, intent);
        if (TextUtils.equals(SecureIntentUtil.getSecureIntentString(intent, "dataType", ""),
                RecognizerIntent.NLU_DATA_TYPE)) {
            cloudAbility.startDialogProcess(session, text, intent);
        }
    }

    @Override
    public void updateVoiceContext(Session session, String context) {
        // Sent to both abilities whatever their engine state.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            abilityProxy.getValue().updateVoiceContext(session, context);
        }
    }

    @Override
    public void updateVoiceEvent(Session session, String events) {
        KitLog.debug("CoordinationAbilityProxy", "updateVoiceEvent");
        // Events that contain any of these three markers go to both abilities, and all others,
        // including null or empty ones, go only to cloud.
        if (!TextUtils.isEmpty(events) && (events.contains("VoiceReadOnly")
                || events.contains("VoiceNoticeOnly")
                || events.contains("ActiveVoiceInteraction"))) {
            for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
                abilityProxy.getValue().updateVoiceEvent(session, events);
            }
        } else {
            cloudAbility.updateVoiceEvent(session, events);
        }
    }

    @Override
    public void resendNlu(Session session, String type) {
        // Sent to both abilities whatever their engine state.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            abilityProxy.getValue().resendNlu(session, type);
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            // Example: local in state 1 and cloud in state 3 means chunk A goes into local's
            // buffer and straight to cloud. When local reaches 3 and chunk B arrives, local gets A
            // and then B. Buffered chunks are flushed only by a later write, so without one they
            // stay until cancelRecognize or destroy.
            if (engineStates.get(abilityProxy.getKey()) != 3) {
                audioCache.get(abilityProxy.getKey()).add(audio);
            } else {
                if (!audioCache.get(abilityProxy.getKey()).isEmpty()) {
                    List<byte[]> tempAudio = audioCache.get(abilityProxy.getKey());
                    for (int i = 0; i < tempAudio.size(); i++) {
                        abilityProxy.getValue().writeAudio(tempAudio.get(i));
                    }
                    audioCache.get(abilityProxy.getKey()).clear();
                }
                abilityProxy.getValue().writeAudio(audio);
            }
        }
    }

    @Override
    public void stopRecognize(Session session) {
        // Stop goes to both abilities regardless of state, so a pending request in the slot is not
        // cleared by it.
        for (Map.Entry<Integer, RecognizeAbilityInterface> abilityProxy : abilities.entrySet()) {
            abilityProxy.getValue().stopRecognize(session);
        }
    }
}
