/*
 * Base for each phase step; Sender calls nextStep after setting its own phase.
 */
package com.huawei.redpacket.sender;

public abstract class SenderState extends SenderPhase {
    public abstract void nextStep(Sender parent);

    public abstract String getState();
}
