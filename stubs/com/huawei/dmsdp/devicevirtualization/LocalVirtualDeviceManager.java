package com.huawei.dmsdp.devicevirtualization;

import java.util.EnumSet;

/*
 * Stand-in for the system extension com.huawei.dmsdp.devicevirtualization.LocalVirtualDeviceManager of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class LocalVirtualDeviceManager extends VirtualManager {
    /** The kit's answer when the device does not exist. */
    private static final int DEVICE_NOT_FOUND = -2;

    /**
     * There are no local virtual devices here (no modem of another device): subscribing finds none.
     */
    public static int subscribe(ILocalVirtualDeviceObserver observer, EnumSet<VirtualDeviceType> types) {
        return DEVICE_NOT_FOUND;
    }
}
