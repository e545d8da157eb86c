package com.huawei.dmsdpsdk;

/**
 * Stands in for the device virtualization SDK's record of a service that a remote device offers,
 * known by the device's id and name and the service's type.
 */
public class DMSDPDeviceService {
    private final String mDeviceId;

    private final String mDeviceName;

    private final int mServiceType;

    public DMSDPDeviceService(String deviceId, String deviceName, int serviceType) {
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mServiceType = serviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getServiceType() {
        return mServiceType;
    }
}
