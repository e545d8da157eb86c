package com.huawei.caas.hiconnector.server;

/**
 * IfWakeupLisenter
 */
public interface IfWakeupLisenter {

    void onPostWakeup(String wakeupPackage, boolean isWakeupSuccess);

    void onPreWakeup(String wakeupPackage);
}
