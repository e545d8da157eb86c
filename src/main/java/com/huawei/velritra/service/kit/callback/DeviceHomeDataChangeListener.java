package com.huawei.velritra.service.kit.callback;

/**
 * 设备家庭房间信息发生变化回调
 */
public interface DeviceHomeDataChangeListener {
    /**
     * 设备家庭房间信息发生变化回调
     */
    void onDeviceHomeDataChange();
}
