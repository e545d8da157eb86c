/*
 * Flags for the current business flow: voice input on or off, app moving to background, business
 * aborting, timeout notified and TTS allowed. A single method resets all of them.
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

public interface BusinessFlowFlagManagerInterface {
    void disableVoiceInput();

    void enableVoiceInput();

    boolean isAppSwitchingToBackground();

    boolean isBusinessAborting();

    boolean isTimeoutNotified();

    boolean isTtsRequestAllowedInCurrentFlow();

    boolean isVoiceInputEnabled();

    void resetAllFlags();

    void setAppSwitchingToBackground(boolean isAppSwitchingToBackground);

    void setBusinessAborting(boolean abort);

    void setTimeoutNotified(boolean timeoutNotified);
}
