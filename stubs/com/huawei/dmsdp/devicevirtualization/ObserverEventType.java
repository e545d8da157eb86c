package com.huawei.dmsdp.devicevirtualization;

/**
 * Stands in for the device virtualization SDK's kind of observed event.
 */
public enum ObserverEventType {
    VIRTUALDEVICE
}
