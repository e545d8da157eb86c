package com.huawei.hicaas.hicom.api;

import java.util.List;

/**
 * IDeviceFindCallback
 */
public interface IDeviceFindCallback {
    /**
     * 设备发现列表变化
     *
     * @param nearbyDeviceComIdList 周边设备comId列表
     */
    void onDeviceListChanged(List<String> nearbyDeviceComIdList);
}
