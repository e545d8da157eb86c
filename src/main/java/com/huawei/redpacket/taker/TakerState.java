/*
 * Base for one phase of taking a red packet. nextStep runs the phase with the shared bag, and
 * getState names it.
 */
package com.huawei.redpacket.taker;

import androidx.annotation.NonNull;

import com.huawei.redpacket.model.OpenRedPacketResp;

public abstract class TakerState extends TakerPhase {

    public abstract void nextStep(@NonNull TakerBag bag);

    abstract public String getState();

    /**
     * Receives the phase's result code and, where there is one, the open-packet response.
     */
    public interface StateListener {
        void onDone(int resultCode, OpenRedPacketResp result);
    }
}
