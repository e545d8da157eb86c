/*
 * Receives device state changes and per-capability state changes for devices, each with an error
 * code.
 */
package com.huawei.hicaas.hicom.dmsdp;

public interface ICaasVirtualDeviceObserver {
    void onDeviceStateChange(ICaasVirtualDevice device, int errorCode);

    void onDeviceCapabilityStateChange(ICaasVirtualDevice device, CaasCapability capability, int errorCode);
}
