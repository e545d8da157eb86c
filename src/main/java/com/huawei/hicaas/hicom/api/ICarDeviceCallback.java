package com.huawei.hicaas.hicom.api;

import java.util.List;

/**
 * 接收车机设备信息
 *
 */
public interface ICarDeviceCallback {
    /**
     * 接收车机设备信息
     *
     * @param cameraList cameraList
     */
    void onVirtualCamerasReceive(List<String> cameraList);
}
