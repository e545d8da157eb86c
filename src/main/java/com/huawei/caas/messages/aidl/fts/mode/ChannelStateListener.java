package com.huawei.caas.messages.aidl.fts.mode;

/**
 * receive channel event
 */
public interface ChannelStateListener {
    /**
     * receive channel state change
     *
     * @param channelId channel id
     * @param channelState channel state
     */
    void onChannelStateChanged(String channelId, int channelState);
}
