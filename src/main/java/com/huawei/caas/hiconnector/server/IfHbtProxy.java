package com.huawei.caas.hiconnector.server;

/**
 * IfHbtProxy
 */
public interface IfHbtProxy {

    void onHeartbeatResponse();

    void prepareHeartbeatProxy(int arg0, boolean arg1);

    boolean setAolHeartbeat(int arg0, byte[] arg1, byte[] arg2);
}
