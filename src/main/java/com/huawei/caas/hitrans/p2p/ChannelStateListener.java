package com.huawei.caas.hitrans.p2p;

/**
 * ChannelStateListener
 *
 */
public interface ChannelStateListener {
    /**
     * onStateChanged
     *
     * @param remoteComId remoteComId
     * @param state state
     *@param reasonCode reasonCode
     */
    void onStateChanged(String remoteComId, int state, int reasonCode);
}
