package com.huawei.hicaas.hicom.api;

/**
 * IDeviceFindService
 */
public interface IDeviceFindService {
    /**
     * 启动设备发现
     *
     */
    void startDeviceFind();

    /**
     * 停止设备发现
     *
     */
    void stopDeviceFind();
}
