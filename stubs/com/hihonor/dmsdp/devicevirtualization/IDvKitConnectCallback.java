package com.hihonor.dmsdp.devicevirtualization;

/**
 * Stands in for the device virtualization SDK's connection callback.
 */
public interface IDvKitConnectCallback {
    void onConnect(int result);

    void onDisconnect();
}
