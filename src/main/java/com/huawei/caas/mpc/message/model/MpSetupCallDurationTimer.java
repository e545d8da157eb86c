package com.huawei.caas.mpc.message.model;

/**
 * Message that sets the duration timer of a multi-party call.
 */
public class MpSetupCallDurationTimer extends BaseMessage {
    private int callDuration;

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }
}
