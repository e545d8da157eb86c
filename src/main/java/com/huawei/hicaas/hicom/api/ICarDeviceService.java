package com.huawei.hicaas.hicom.api;

/**
 * 车机设备能力API
 *
 */
public interface ICarDeviceService {
    /**
     * 查询车机虚拟摄像头的位置
     *
     * @param deviceId deviceId
     * @return String
     */
    String getCameraLocation(String deviceId);

    /**
     * 获取车机设备信息
     *
     * @param carDeviceCallback 车机设备回调
     */
    void initCarCameraList(ICarDeviceCallback carDeviceCallback);
}
