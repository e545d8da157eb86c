package com.hihonor.dmsdp.devicevirtualization;

/**
 * Stands in for the device virtualization SDK's observer of virtual devices.
 */
public interface IVirtualDeviceObserver {
    void onDeviceCapabilityStateChange(VirtualDevice virtualDevice, Capability capability, int event);

    void onDeviceStateChange(VirtualDevice virtualDevice, int event);
}
