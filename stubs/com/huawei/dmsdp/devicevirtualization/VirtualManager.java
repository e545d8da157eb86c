package com.huawei.dmsdp.devicevirtualization;

/**
 * Stands in for the device virtualization SDK's base of the kit services.
 */
public class VirtualManager {
}
