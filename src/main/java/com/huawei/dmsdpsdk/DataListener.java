package com.huawei.dmsdpsdk;

/**
 * Stands in for the device virtualization SDK's data listener: told of each block of data of a
 * registered type that a device sends.
 */
public interface DataListener {
    void onDataReceive(DMSDPDevice dmsdpDevice, int dataType, byte[] data);
}
