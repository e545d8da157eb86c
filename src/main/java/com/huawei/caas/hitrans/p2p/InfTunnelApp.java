package com.huawei.caas.hitrans.p2p;

/**
 * InfTunnelApp
 *
 */
public interface InfTunnelApp extends ChannelDataReceiver, ChannelStateListener {
    /**
     * getAppId
     *
     * @return appId
     */
    int getAppId();
}
