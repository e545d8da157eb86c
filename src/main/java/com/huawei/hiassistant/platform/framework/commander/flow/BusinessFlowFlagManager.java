/*
 * Holds process-wide flags for the business flow: whether voice input is enabled, whether a
 * business is aborting, whether the app is moving to the background, and whether a timeout was
 * reported. The single instance is reached through a holder class, so it is built the first time
 * getInstance touches that holder. voiceInputEnabled is read and written only under a static lock,
 * while the aborting and background flags are volatile and written without it. resetAllFlags
 * restores those three flags to their defaults but leaves timeoutNotified as it is.
 * isTtsRequestAllowedInCurrentFlow reads no flag here; it asks the flow state for the current
 * interaction instead.
 */
package com.huawei.hiassistant.platform.framework.commander.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;

public class BusinessFlowFlagManager implements BusinessFlowFlagManagerInterface {
    /**
     * Guards only voiceInputEnabled; it is static, but the private constructor means the holder's
     * instance is the only one that uses it.
     */
    private static final Object lock = new Object();
    private volatile boolean appSwitchingToBackground = false;
    private volatile boolean businessAborting = false;
    /**
     * Only setTimeoutNotified writes this, and resetAllFlags does not clear it, so a true value
     * stays until a caller sets it back.
     */
    private boolean timeoutNotified = false;
    /**
     * Starts true, so voice input is allowed until disableVoiceInput runs, and resetAllFlags sets
     * it back to true.
     */
    private boolean voiceInputEnabled = true;

    public static class FlagManagerHolder {
        /**
         * The JVM initializes the holder class once, on its first use, so the instance is created
         * on the first getInstance call rather than when the outer class loads.
         */
        private static final BusinessFlowFlagManager instance = new BusinessFlowFlagManager();

        public static BusinessFlowFlagManager getInstance() {
            return instance;
        }
    }

    public static BusinessFlowFlagManager getInstance() {
        return FlagManagerHolder.getInstance();
    }

    /**
     * Private so that the holder's field is the only way to obtain an instance.
     */
    private BusinessFlowFlagManager() {
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public void disableVoiceInput() {
        synchronized (lock) {
            KitLog.info("BusinessFlowFlagManager", "disableVoiceInput");
            this.voiceInputEnabled = false;
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public void enableVoiceInput() {
        synchronized (lock) {
            KitLog.info("BusinessFlowFlagManager", "enableVoiceInput");
            this.voiceInputEnabled = true;
        }
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public boolean isAppSwitchingToBackground() {
        return this.appSwitchingToBackground;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public boolean isBusinessAborting() {
        return this.businessAborting;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public boolean isTimeoutNotified() {
        return this.timeoutNotified;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public boolean isTtsRequestAllowedInCurrentFlow() {
        // The key comes from the session and interaction ids that BusinessFlowId currently holds,
        // so the answer always concerns the latest interaction, never an older one still
        // finishing.
        BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId()));
        KitLog.info("BusinessFlowFlagManager", "isTtsRequestAllowedInCurrentFlow: currentState=" + currentState);
        // TTS is allowed only while that interaction is in INTENTION_HANDLE; every other state,
        // including READYING and PSEUDO, gives false.
        return currentState == BusinessFlowState.INTENTION_HANDLE;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public boolean isVoiceInputEnabled() {
        boolean enabled;
        // Reading under the same lock as the writers makes the latest enable or disable call
        // visible to this thread.
        synchronized (lock) {
            enabled = this.voiceInputEnabled;
        }
        return enabled;
    }

    /**
     * Writes voiceInputEnabled under the same lock that the enable and disable methods take.
     */
    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public void resetAllFlags() {
        KitLog.info("BusinessFlowFlagManager", "resetAllFlags");
        this.businessAborting = false;
        synchronized (lock) {
            this.voiceInputEnabled = true;
        }
        // The volatile flags are written outside the lock, so a reader may see some flags reset
        // before others.
        this.appSwitchingToBackground = false;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public void setAppSwitchingToBackground(boolean switchingToBackground) {
        KitLog.info("BusinessFlowFlagManager", "setAppSwitchingToBackground=" + switchingToBackground);
        this.appSwitchingToBackground = switchingToBackground;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public void setBusinessAborting(boolean abortingState) {
        KitLog.info("BusinessFlowFlagManager", "setBusinessAborting=" + abortingState);
        this.businessAborting = abortingState;
    }

    @Override // com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface
    public void setTimeoutNotified(boolean isNotified) {
        // Unlike the other setters this one writes no log line.
        this.timeoutNotified = isNotified;
    }
}
