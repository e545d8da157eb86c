/*
 * Callback that is handed a list of DeviceMovedEntity items.
 */
package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.DeviceMovedEntity;

import java.util.List;

/**
 * 设备移动回调
 */
public interface DeviceMovedListener {
    void onDeviceMoved(List<DeviceMovedEntity> result);
}
