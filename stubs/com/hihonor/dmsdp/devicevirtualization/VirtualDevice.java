/*
 * Holds a device's id, name, type and capabilities, copying the capability set in and out; nothing
 * fills the data map, so getData returns null.
 */
package com.hihonor.dmsdp.devicevirtualization;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the device virtualization SDK's virtual device: its id, name, type, capabilities
 * and data items (none here).
 */
public class VirtualDevice {
    private final String mDeviceId;

    private final String mDeviceName;

    private final String mDeviceType;

    private final EnumSet<Capability> mCapabilities;

    private final Map<String, String> mData = new HashMap<>();

    public VirtualDevice() {
        this("", "", "", EnumSet.noneOf(Capability.class));
    }

    public VirtualDevice(String deviceId, String deviceName, String deviceType, EnumSet<Capability> capabilities) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
        mCapabilities = capabilities != null ? EnumSet.copyOf(capabilities) : EnumSet.noneOf(Capability.class);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public Collection<Capability> getDeviceCapability() {
        return EnumSet.copyOf(mCapabilities);
    }

    public String getData(String key) {
        return mData.get(key);
    }
}
