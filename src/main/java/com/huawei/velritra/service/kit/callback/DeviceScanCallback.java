package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.result.DiscoveredDevice;

import java.util.List;

/**
 * 扫描设备的回调
 */
public interface DeviceScanCallback {
    /**
     * session创建回调
     *
     * @param session 会话
     */
    void onSessionCreated(String session);

    /**
     * 扫描成功的回调
     *
     * @param result 扫描的设备
     */
    void onDeviceDiscovered(List<DiscoveredDevice> result);

    /**
     * 设备扫描完成后的回调
     */
    void onDeviceDiscoveryFinished();

    /**
     * 扫描失败的回调
     *
     * @param errorCode 失败的错误码
     */
    void onFailure(int errorCode);
}
