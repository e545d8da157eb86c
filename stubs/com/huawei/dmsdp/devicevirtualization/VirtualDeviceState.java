package com.huawei.dmsdp.devicevirtualization;

/*
 * Stand-in for the system extension com.huawei.dmsdp.devicevirtualization.VirtualDeviceState of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public enum VirtualDeviceState {
    RUNNING,
    BUSY,
    INVALID,
    READY
}
