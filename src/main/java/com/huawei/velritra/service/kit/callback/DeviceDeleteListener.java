package com.huawei.velritra.service.kit.callback;

/**
 * 设备删除回调
 */
public interface DeviceDeleteListener {
    /**
     * 设备删除回调
     *
     * @param deviceId 设备id
     */
    void onDeviceDelete(String deviceId);
}
