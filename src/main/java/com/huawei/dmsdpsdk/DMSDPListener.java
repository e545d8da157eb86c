package com.huawei.dmsdpsdk;

import java.util.Map;

/**
 * Stands in for the device virtualization SDK's listener of connected devices and of the services
 * (camera, microphone...) that a device offers.
 */
public interface DMSDPListener {
    void onDeviceChange(DMSDPDevice device, int changeType, Map<String, Object> extra);

    void onDeviceServiceChange(DMSDPDeviceService service, int state, Map<String, Object> extra);
}
