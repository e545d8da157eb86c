/*
 * Holds the platform's session-level state behind PlatformStateInterface: flags for visibility,
 * SDK creation and engine initialization, the app identifiers, and one SessionState created with
 * the object. Voice-input toggling, interrupt lookup and the TTS permission check are not stored
 * here. They are forwarded on each call to the flow flag and flow state objects obtained from
 * FrameworkBus, so those answers reflect what those objects hold at call time. The plain fields
 * have no synchronization.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.PlatformStateInterface;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * Platform state
 *
 */
public class PlatformStateImpl implements PlatformStateInterface {
    private static final String TAG = "PlatformStateImpl";

    private boolean visibleStarted;

    private boolean visibleStopped;

    /**
     * Stays null until setAppPrivacyUdid is called, unlike appUuid, which the constructor sets to
     * an empty string.
     */
    private String appPrivacyUdid;

    private String appUuid;

    private boolean recognizeEngineInit;

    private boolean ttsEngineInit;

    /**
     * Created once in the constructor, and getSessionState returns this same instance, so every
     * caller shares and mutates one object.
     */
    private SessionState sessionState;

    private boolean sdkCreated;

    public PlatformStateImpl() {
        appUuid = "";
        sessionState = new SessionState();
    }

    /**
     * Disable voice input
     *
     */
    @Override
    public void disableVoiceInput() {
        FrameworkBus.flowFlag().disableVoiceInput();
    }

    /**
     * Enable voice input
     *
     */
    @Override
    public void enableVoiceInput() {
        FrameworkBus.flowFlag().enableVoiceInput();
    }

    @Override
    public String getAppPrivacyUdid() {
        return appPrivacyUdid;
    }

    /**
     * Get appUuid string
     *
     */
    @Override
    public String getAppUuid() {
        return appUuid;
    }

    /**
     * Get interrupt Info
     *
     * @param interactionIdInfo InteractionIdInfo
     * @return InterruptInfo
     */
    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo) {
        return FrameworkBus.flowState().getInterruptInfo(interactionIdInfo);
    }

    @Override
    public SessionState getSessionState() {
        return sessionState;
    }

    @Override
    public boolean isAiEngineInit() {
        KitLog.info(TAG, "isRecognizeEngineInit = " + recognizeEngineInit + "  isTtsEngineInit = " + ttsEngineInit);
        // Engines count as ready only when both the recognizer flag and the TTS flag have been set
        // true; if either is false the result is false.
        return recognizeEngineInit && ttsEngineInit;
    }

    @Override
    public boolean isSdkCreated() {
        return sdkCreated;
    }

    @Override
    public boolean isTtsAllowedByPlatform() {
        KitLog.info(TAG, "isTtsAllowedByPlatform: isAppSwitchingToBackground=" + FrameworkBus.flowFlag().isAppSwitchingToBackground()
                + ", isBusinessAborting=" + FrameworkBus.flowFlag().isBusinessAborting());
        // TTS is allowed only when the current flow permits a TTS request and the app is neither
        // moving to the background nor aborting a business. For example, allowed-in-flow true with
        // aborting true gives false.
        return FrameworkBus.flowFlag().isTtsRequestAllowedInCurrentFlow() && !FrameworkBus.flowFlag().isAppSwitchingToBackground()
                && !FrameworkBus.flowFlag().isBusinessAborting();
    }

    @Override
    public boolean isVisibleStarted() {
        return visibleStarted;
    }

    @Override
    public boolean isVisibleStopped() {
        return visibleStopped;
    }

    /**
     * SetAppPrivacyUdid string
     *
     * @param appPrivacyUdid String
     */
    @Override
    public void setAppPrivacyUdid(String appPrivacyUdid) {
        this.appPrivacyUdid = appPrivacyUdid;
    }

    /**
     * Set appUuid string
     *
     * @param appUuid String AppUuid
     */
    @Override
    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    @Override
    public void setRecognizeEngineInit(boolean recognizeEngineInit) {
        this.recognizeEngineInit = recognizeEngineInit;
    }

    @Override
    public void setSdkCreated(boolean sdkCreated) {
        this.sdkCreated = sdkCreated;
    }

    @Override
    public void setTtsEngineInit(boolean ttsEngineInit) {
        this.ttsEngineInit = ttsEngineInit;
    }

    @Override
    public void setVisibleStarted(boolean visibleStarted) {
        this.visibleStarted = visibleStarted;
    }

    @Override
    public void setVisibleStopped(boolean visibleStopped) {
        this.visibleStopped = visibleStopped;
    }
}
