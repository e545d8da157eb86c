package com.huawei.caas.hiconnector.server;

/**
 * IfWakeupLisenter
 */
public interface IfWakeupLisenter {

    void onPostWakeup(String arg0, boolean arg1);

    void onPreWakeup(String arg0);
}
