/*
 * Holds the process-wide full-duplex state: a per-interaction state map, the last state switched
 * to, the current audio stream id, and ASR results and contexts keyed by stream id. Callers move
 * an interaction between states with switchTo, which also sets the global state that
 * isFullDuplexMode reads. Two exit flags and a wait id decide whether full duplex should end.
 * resetTimeoutState restores their defaults and resetState clears everything. Writes to the maps,
 * the wait id and the state run under one static lock, while the flags, the timeout and the stream
 * id are volatile fields set without it.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;

import java.util.Optional;

/**
 * Full duplex state hand-over machine.<br>
 * 全双工状态切换机
 */
class FullDuplexStateManager implements FullDuplexStateManagerInterface {
    private static final Object STATUS_LOCK = new Object();
    private static final String TAG = "FullDuplexStateManager";
    /**
     * Interaction to wait for before exiting; only setExitWaitIdInfo sets it (never to null), and
     * resetTimeoutState clears it.
     */
    private volatile InteractionIdInfo exitNeedWaitIdInfo;
    /**
     * Kept apart from currentState, so getCurrentState can still answer for an older interaction
     * while isFullDuplexMode reflects only the latest switch.
     */
    private FixedLinkedHashMap<InteractionIdInfo, FullDuplex.State> stateMap = new FixedLinkedHashMap<>(20);
    private FixedLinkedHashMap<String, String> audioContextMap = new FixedLinkedHashMap<>(20);
    private FixedLinkedHashMap<String, String> audioAsrResulttMap = new FixedLinkedHashMap<>(20);
    private volatile String audioStreamId = "";
    /**
     * Last state passed to switchTo for any interaction; NONE until the first switch and again
     * after resetState.
     */
    private volatile FullDuplex.State currentState = FullDuplex.State.NONE;
    /**
     * With these defaults (false and true) needExitFullDuplex is false until the
     * invalid-intentions flag is set; resetTimeoutState restores exactly these values.
     */
    private volatile boolean isNeedExitFullDuplexByInvalidIntentions = false;
    private volatile boolean isNeedExitFullDuplexByDirectivesFinished = true;
    private volatile Long directivesFinishedTimeout = FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT;

    private FullDuplexStateManager() {
    }

    /**
     * get an instance of FullDuplexManager<br>
     * 获取状态管理实例
     *
     * @return FullDuplexStateManager
     */
    public static FullDuplexStateManager getInstance() {
        // The holder class is initialised on first access, so the single instance is created
        // lazily and only once.
        return FullDuplexStateManager.SingletonHolder.INSTANCE;
    }

    @Override
    public String getAsrResultByAudioStreamId(String audioStreamId) {
        // Returns "" for a null id as well as for an id with no saved result, so callers get no
        // null here.
        return Optional.ofNullable(audioStreamId).map(audioAsrResulttMap::get).orElse("");
    }

    @Override
    public String getContextByAudioStreamId(String audioStreamId) {
        return Optional.ofNullable(audioStreamId).map(audioContextMap::get).orElse("");
    }

    @Override
    public String getCurrentAudioStreamId() {
        return audioStreamId;
    }

    @Override
    public FullDuplex.State getCurrentState(InteractionIdInfo interactionIdInfo) {
        // Unlike the string getters, this returns null rather than a default for a null or unknown
        // interaction.
        return Optional.ofNullable(interactionIdInfo).map(stateMap::get).orElse(null);
    }

    @Override
    public Optional<InteractionIdInfo> getExitWaitIdInfo() {
        return Optional.ofNullable(exitNeedWaitIdInfo);
    }

    @Override
    public Long getTimeoutValueOfDirectivesFinished() {
        return directivesFinishedTimeout;
    }

    @Override
    public boolean isFirstDialog(InteractionIdInfo interactionIdInfo) {
        if (interactionIdInfo == null) {
            return false;
        }
        // True when this interaction was switched to FIRST_TURN, or when the business-flow cache
        // reports no effective business yet; for example an interaction in MULTI_TURN still counts
        // as a first dialog until effective business has occurred.
        return getCurrentState(interactionIdInfo) == FullDuplex.State.FIRST_TURN || !VoiceBusinessFlowCache.getInstance().isOccurredEffectiveBusiness();
    }

    @Override
    public boolean isFullDuplexMode() {
        return currentState != FullDuplex.State.NONE;
    }

    @Override
    public boolean needExitFullDuplex() {
        // Both flags must be true: with the defaults (directives finished true, invalid intentions
        // false) the result is false, and it turns true after
        // setExitFullDuplexByInvalidIntentions(true) unless the directives flag was set to false.
        return isNeedExitFullDuplexByDirectivesFinished && isNeedExitFullDuplexByInvalidIntentions;
    }

    @Override
    public boolean needExitFullDuplexByDirectivesFinished() {
        KitLog.info(TAG, "needExitFullDuplexByInvalidIntentions = " + isNeedExitFullDuplexByInvalidIntentions
                + ", needExitFullDuplexByDirectivesFinished = " + isNeedExitFullDuplexByDirectivesFinished);
        return isNeedExitFullDuplexByDirectivesFinished;
    }

    @Override
    public boolean needExitFullDuplexByInvalidIntentions() {
        KitLog.info(TAG, "needExitFullDuplexByInvalidIntentions = " + isNeedExitFullDuplexByInvalidIntentions
                + ", needExitFullDuplexByDirectivesFinished = " + isNeedExitFullDuplexByDirectivesFinished);
        return isNeedExitFullDuplexByInvalidIntentions;
    }

    @Override
    public void resetState() {
        synchronized (STATUS_LOCK) {
            KitLog.info(TAG, "resetState");
            currentState = FullDuplex.State.NONE;
            audioStreamId = "";
            stateMap.clear();
            audioContextMap.clear();
            audioAsrResulttMap.clear();
            // Runs inside the lock here, but resetTimeoutState takes no lock when called on its
            // own.
            resetTimeoutState();
        }
    }

    @Override
    public void resetTimeoutState() {
        KitLog.info(TAG, "resetTimeoutState");
        // Restores only the exit flags, the 10-second directives timeout and the wait id; states,
        // maps and the stream id stay as they are.
        isNeedExitFullDuplexByInvalidIntentions = false;
        isNeedExitFullDuplexByDirectivesFinished = true;
        directivesFinishedTimeout = FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT;
        exitNeedWaitIdInfo = null;
    }

    @Override
    public void saveAudioAsrResultMap(String audiostreamId, String asrReslt) {
        synchronized (STATUS_LOCK) {
            KitLog.debug(TAG, "saveAudioAsrResultMap asrReslt audioStreamId ={}, asrRsult={}", audiostreamId, asrReslt);
            // A null stream id is skipped without error; a repeated id overwrites the earlier
            // result.
            Optional.ofNullable(audiostreamId).ifPresent(streamId -> audioAsrResulttMap.put(streamId, asrReslt));
        }
    }

    @Override
    public void saveAudioContextMap(String audiostreamId, String context) {
        synchronized (STATUS_LOCK) {
            KitLog.debug(TAG, "saveAudioContextMap  context audioStreamId ={}, context={}", audiostreamId, context);
            // Same rule as for ASR results: null ids are dropped and a repeated id replaces its
            // context.
            Optional.ofNullable(audiostreamId).ifPresent(streamId -> audioContextMap.put(streamId, context));
        }
    }

    @Override
    public void setCurrentAudioStreamId(String audioStreamId) {
        this.audioStreamId = audioStreamId;
    }

    @Override
    public void setExitFullDuplexByDirectivesFinished(boolean isNeedExit) {
        isNeedExitFullDuplexByDirectivesFinished = isNeedExit;
    }

    @Override
    public void setExitFullDuplexByInvalidIntentions(boolean isNeedExit) {
        isNeedExitFullDuplexByInvalidIntentions = isNeedExit;
    }

    @Override
    public void setExitWaitIdInfo(InteractionIdInfo info) {
        synchronized (STATUS_LOCK) {
            // A null info is ignored, so an earlier wait id stays in place.
            Optional.ofNullable(info).ifPresent(finallyInfo -> {
                KitLog.info(TAG, "setExitWaitIdInfo info:"
                        + KitLog.getSecurityString(finallyInfo.getSessionId() + "_" + finallyInfo.getInteractionId()));
                exitNeedWaitIdInfo = finallyInfo;
            });
        }
    }

    @Override
    public void setTimeoutValueOfDirectivesFinished(Long timeoutMills) {
        // Stored as given with no range or null check; resetTimeoutState puts back the 10-second
        // default.
        directivesFinishedTimeout = timeoutMills;
    }

    @Override
    public void switchTo(InteractionIdInfo interactionIdInfo, FullDuplex.State state) {
        synchronized (STATUS_LOCK) {
            Optional adapterInfoOptional = Optional.ofNullable(interactionIdInfo);
            if (adapterInfoOptional.isPresent()) {
                // The per-interaction entry and currentState change together under the lock, so
                // isFullDuplexMode follows whichever interaction switched last.
                stateMap.put(interactionIdInfo, state);
                // 用来打印信息
                String sessionIdAndInteractiongId = KitLog.getSecurityString(
                        interactionIdInfo.getSessionId() + "_" + interactionIdInfo.getInteractionId());
                currentState = state;
                KitLog.info(TAG, sessionIdAndInteractiongId + " switchTo " + currentState + " finish, currentState is "
                        + currentState);
            } else {
                // A null interaction leaves both the map and currentState unchanged.
                KitLog.error(TAG, "switchTo failed, interactionIdInfo is null");
            }
        }
    }

    public static class SingletonHolder {
        private static final FullDuplexStateManager INSTANCE = new FullDuplexStateManager();

        private SingletonHolder() {
        }
    }
}
