package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.AttachInfo;

import java.util.List;

/**
 * 设备附属设备发现回调
 */
public interface DeviceAttachListener {
    /**
     * 设备附属设备发现回调
     *
     * @param attachInfos 设备列表
     */
    void onDeviceAttachChange(List<AttachInfo> attachInfos);
}
