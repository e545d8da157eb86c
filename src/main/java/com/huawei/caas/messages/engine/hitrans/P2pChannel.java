/*
 * Mutable holder for one peer channel's remote comId, channel state, reconnect state and reconnect
 * count, with no checks on the values stored. toString masks the comId through
 * MoreStrings.maskPhoneNumber so the object can be logged.
 */
package com.huawei.caas.messages.engine.hitrans;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * P2pChannel
 */
public class P2pChannel {
    private String remoteComId;

    private int channelState;

    private int reconnectState;

    private int reconnectTimes;

    public int getChannelState() {
        return channelState;
    }

    public int getReconnectState() {
        return reconnectState;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    public String getRemoteComId() {
        return remoteComId;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setReconnectState(int reconnectState) {
        this.reconnectState = reconnectState;
    }

    public void setReconnectTimes(int reconnectTimes) {
        this.reconnectTimes = reconnectTimes;
    }

    public void setRemoteComId(String remoteComId) {
        this.remoteComId = remoteComId;
    }

    @Override
    public String toString() {
        // Only remoteComId is masked; the three integer fields are printed as they are.
        return "P2pChannel{"
                + "remoteComId='"
                + MoreStrings.maskPhoneNumber(remoteComId)
                + '\''
                + ", channelState="
                + channelState
                + ", reconnectState="
                + reconnectState
                + ", reconnectTimes="
                + reconnectTimes
                + '}';
    }
}
