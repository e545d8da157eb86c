package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.DeviceAlarmEntity;

/**
 * 设备异常的回调
 */

public interface DeviceAlarmListener {
    /**
     * 设备异常状态变化
     *
     * @param result 设备异常信息
     */
    void onDeviceAlarmStateChanged(DeviceAlarmEntity result);
}
