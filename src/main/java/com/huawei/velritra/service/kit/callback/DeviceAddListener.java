package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.WeldeFenDevice;

import java.util.List;

/**
 * 设备添加监听器
 */
public interface DeviceAddListener {
    /**
     * 单个设备添加回调
     *
     * @param result 设备详情
     */
    void onDeviceAdd(WeldeFenDevice result);

    /**
     * 多个设备添加的回调
     *
     * @param result 设备详情
     */
    void onDeviceAdd(List<WeldeFenDevice> result);
}
