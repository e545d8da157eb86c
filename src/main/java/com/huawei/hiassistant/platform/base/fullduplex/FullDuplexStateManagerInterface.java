/*
 * Contract for the full-duplex state holder that FullDuplex.stateManager() returns. It covers
 * per-interaction states and the overall mode, the current audio stream id with ASR results and
 * contexts saved per stream id, and the flags, timeout and wait id that decide when full duplex
 * should end.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

import java.util.Optional;

/**
 * Full duplex state manager interface
 */

public interface FullDuplexStateManagerInterface {
    String getAsrResultByAudioStreamId(String audioStreamId);

    String getContextByAudioStreamId(String audioStreamId);

    String getCurrentAudioStreamId();

    FullDuplex.State getCurrentState(InteractionIdInfo interactionIdInfo);

    Optional<InteractionIdInfo> getExitWaitIdInfo();

    Long getTimeoutValueOfDirectivesFinished();

    boolean isFirstDialog(InteractionIdInfo interactionIdInfo);

    boolean isFullDuplexMode();

    /**
     * Combined exit check; the two methods below each report one of its conditions alone.
     */
    boolean needExitFullDuplex();

    boolean needExitFullDuplexByDirectivesFinished();

    boolean needExitFullDuplexByInvalidIntentions();

    void resetState();

    void resetTimeoutState();

    void saveAudioAsrResultMap(String audionStreamId, String asrResult);

    void saveAudioContextMap(String audionStreamId, String context);

    void setCurrentAudioStreamId(String audioStreamId);

    void setExitFullDuplexByDirectivesFinished(boolean isNeedExit);

    void setExitFullDuplexByInvalidIntentions(boolean isNeedExit);

    void setExitWaitIdInfo(InteractionIdInfo info);

    void setTimeoutValueOfDirectivesFinished(Long timeoutMills);

    void switchTo(InteractionIdInfo interactionIdInfo, FullDuplex.State switchStateTo);
}
