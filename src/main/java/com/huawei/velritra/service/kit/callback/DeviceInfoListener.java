package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.DeviceStatusEntity;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;

import java.util.List;

/**
 * Status changes arrive as a batch list; info changes arrive one device at a time.
 */
public interface DeviceInfoListener {
    /**
     * 设备信息变化监听
     *
     * @param deviceId 设备id
     * @param result   设备数据
     */
    void onDeviceInfoChange(String deviceId, WeldeFenDevice result);

    /**
     * 设备在线离线变更
     *
     * @param result 设备状态列表
     */
    void onDeviceStatusChange(List<DeviceStatusEntity> result);
}
