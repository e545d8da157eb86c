package com.huawei.caas.hiconnector.server;

/**
 * IfHbtProxy
 */
public interface IfHbtProxy {

    void onHeartbeatResponse();

    void prepareHeartbeatProxy(int proxyFd, boolean isIpV6);

    boolean setAolHeartbeat(int arg0, byte[] hbData, byte[] hbDataMask);
}
