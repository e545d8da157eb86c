/*
 * Callback told when a module's device is disconnected.
 */
package com.huawei.hicaas.hicom.emcom;

public interface ICaasConnectCallback {
    void disconnectDevice(String moduleName, String deviceId);
}
