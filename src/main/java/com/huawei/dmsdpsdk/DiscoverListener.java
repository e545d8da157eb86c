package com.huawei.dmsdpsdk;

import java.util.Map;

/**
 * Stands in for the device virtualization SDK's discovery listener.
 */
public interface DiscoverListener {
    void onDeviceFound(DMSDPDevice device);

    void onDeviceLost(DMSDPDevice device);

    void onDeviceUpdate(DMSDPDevice device, int changeType);

    void onStateChanged(int state, Map<String, Object> extra);
}
