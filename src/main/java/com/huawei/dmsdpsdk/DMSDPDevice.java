package com.huawei.dmsdpsdk;

/**
 * Stands in for the device virtualization SDK's device: a remote device known by its id, name
 * and type.
 */
public class DMSDPDevice {
    private final String mDeviceId;

    private final String mDeviceName;

    private final int mDeviceType;

    public DMSDPDevice(String deviceId, String deviceName, int deviceType) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }
}
