package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;

/**
 * State shared across the platform. ModuleInstanceFactory.State returns a PseudoPlatformState when
 * no implementation has been set.
 */
public interface PlatformStateInterface {
    /**
     * Get appUuid
     * @return appUuid
     */
    String getAppUuid();

    /**
     * Set appUuid
     * @param appUuid appUuid
     */
    void setAppUuid(String appUuid);

    /**
     * Get ai engine state
     * @return ai engine state
     */
    boolean isAiEngineInit();

    /**
     * Get sdk state
     * @return sdk states
     */
    boolean isSdkCreated();

    /**
     * Get the interrupt info of current interaction
     * @param interactionIdInfo interactionIdInfo
     * @return interrupt info
     */
    InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo);

    /**
     * Set recognize engine state.
     *
     * @param initState engine state
     */
    void setRecognizeEngineInit(boolean initState);

    /**
     * Set sdk state
     *
     * @param sdkCreated sdk create state
     */
    void setSdkCreated(boolean sdkCreated);

    /**
     * Set tts engine state.
     *
     * @param ttsEngineState engine state
     */
    void setTtsEngineInit(boolean ttsEngineState);

    /**
     * Whether tts is allowed by the platform
     * @return true if tts is allowed
     */
    boolean isTtsAllowedByPlatform();

    /**
     * Enable voice input
     */
    void enableVoiceInput();

    /**
     * Disable voice input
     */
    void disableVoiceInput();

    /**
     * Get visible stop state
     * @return visible stop state
     */
    boolean isVisibleStopped();

    /**
     * Set visible stop state
     * @param visibleStopped visible stop state
     */
    void setVisibleStopped(boolean visibleStopped);

    /**
     * Get visible start state
     * @return visible start state
     */
    boolean isVisibleStarted();

    /**
     * Set visible start state
     * @param visibleStarted visible start state
     */
    void setVisibleStarted(boolean visibleStarted);

    /**
     * get app Udid
     * @return app Udid.
     */
    String getAppPrivacyUdid();

    /**
     * set app Udid
     * @param appPrivacyUdid app Udid
     */
    void setAppPrivacyUdid(String appPrivacyUdid);

    /**
     * Get session state
     *
     * @return The SessionState
     */
    SessionState getSessionState();
}
