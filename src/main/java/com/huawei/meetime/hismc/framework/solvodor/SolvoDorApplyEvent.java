/*
 * Event posted on the default EventBus by ApplySolvoDor. It pairs a scenario with a status that is
 * an apply status, a voice result code, or APPLY_FAIL (2).
 */
package com.huawei.meetime.hismc.framework.solvodor;

/**
 * SolvoDorApplyEvent
 */

public class SolvoDorApplyEvent {
    private int mScenario;

    private int mApplyStatus;

    public SolvoDorApplyEvent(int scenario, int applyStatus) {
        this.mScenario = scenario;
        this.mApplyStatus = applyStatus;
    }

    /**
     * For the voice scenario this holds the server's result code, for example 20001, rather than
     * an apply status.
     */
    public int getApplyStatus() {
        return mApplyStatus;
    }

    public int getScenario() {
        return mScenario;
    }
}
