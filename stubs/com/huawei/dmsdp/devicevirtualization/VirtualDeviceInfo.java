package com.huawei.dmsdp.devicevirtualization;

/*
 * Stand-in for the system extension com.huawei.dmsdp.devicevirtualization.VirtualDeviceInfo of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class VirtualDeviceInfo {
    private final String id;

    private final String name;

    private final VirtualDeviceState state;

    public VirtualDeviceInfo(String id, String name, VirtualDeviceState state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public VirtualDeviceState getState() {
        return state;
    }
}
