package com.hihonor.dmsdp.devicevirtualization;

/**
 * Stands in for the device virtualization SDK's discovery callback.
 */
public interface IDiscoveryCallback {
    void onFound(VirtualDevice virtualDevice, int state);

    void onState(int state);
}
