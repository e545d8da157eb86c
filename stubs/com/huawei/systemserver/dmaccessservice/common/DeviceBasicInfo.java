package com.huawei.systemserver.dmaccessservice.common;

/**
 * Stands in for the system device manager's record of a trusted nearby device: its network id,
 * name and kind.
 */
public class DeviceBasicInfo {
    /**
     * The kinds of device the device manager knows.
     */
    public enum DeviceType {
        PHONE, PAD, TV, CAR, WATCH, SPEAKER, PC, UNKNOWN
    }

    private final String mDeviceId;

    private final String mDeviceName;

    private final DeviceType mDeviceType;

    public DeviceBasicInfo(String deviceId, String deviceName, DeviceType deviceType) {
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

    public DeviceType getDeviceType() {
        return mDeviceType;
    }
}
