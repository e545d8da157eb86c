/*
 * Contract for tracking business-flow state: active interactions, the current BusinessFlowState,
 * interrupt info, and recording and recognizing flags, mostly read or set per InteractionIdInfo.
 * BusinessFlowUtil adds and clears active interactions through FrameworkBus.flowState().
 */
package com.huawei.hiassistant.platform.framework.bus.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;

public interface BusinessFlowStateManagerInterface {
    void addActiveInteraction(InteractionIdInfo interactionIdInfo);

    void clearActiveInteraction();

    BusinessFlowState getCurrentState(InteractionIdInfo info);

    InterruptInfo getInterruptInfo(InteractionIdInfo info);

    boolean isAppRecording(InteractionIdInfo info);

    boolean isInteractionActive(InteractionIdInfo info);

    boolean isRecognizing(InteractionIdInfo info);

    void resetFullDuplexStatus();

    void resetState();

    void saveInterruptInfo(InteractionIdInfo info, InterruptTtsInfo interruptInfo);

    void setAppRecording(InteractionIdInfo info, boolean isAppVoiceOpen);

    void setRecognizing(InteractionIdInfo info, boolean isRecognizing);

    /**
     * The three switchTo overloads move a session to a new state. The longer ones add a
     * noBroadcast flag and a local-domain ASR flag, whose effect is left to the implementation.
     */
    void switchTo(BusinessFlowState flowState, Session session);

    void switchTo(BusinessFlowState flowState, Session session, boolean noBroadcast);

    void switchTo(BusinessFlowState flowState, Session session,
                  boolean noBroadcast, boolean isLocalDomainAsr);
}
