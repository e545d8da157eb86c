package com.huawei.hwdevicemanager;

import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

/**
 * Stands in for the system device manager's report of trusted devices coming and going.
 */
public interface IDeviceStateCallback {
    void onDeviceOnline(DeviceBasicInfo deviceBasicInfo);

    void onDeviceOffline(DeviceBasicInfo deviceBasicInfo);
}
