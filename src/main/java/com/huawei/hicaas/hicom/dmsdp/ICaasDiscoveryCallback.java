/*
 * Receives results after ICaasVirtualDeviceManager.startDiscovery: onFound reports each device
 * together with an error code, and onState reports state codes.
 */
package com.huawei.hicaas.hicom.dmsdp;

public interface ICaasDiscoveryCallback {
    void onFound(ICaasVirtualDevice device, int errorCode);

    void onState(int stateCode);
}
