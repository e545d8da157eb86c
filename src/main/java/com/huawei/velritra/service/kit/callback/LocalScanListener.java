package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.LocalWeldeFenDevice;

import java.util.List;

/**
 * 局域网扫描监听器
 */
public class LocalScanListener {
    /**
     * 如需要，获取扫描到的设备列表
     *
     * @param deviceList 新发现的局域网设备列表
     */
    public void onScanNewDevice(List<LocalWeldeFenDevice> deviceList) {
    }

    /**
     * 如需要，获取扫描结束通知
     */
    public void onScanFinish() {
    }

    /**
     * 如需要，获取扫描失败回调
     *
     * @param code 错误码
     */
    public void onScanFailed(int code) {
    }
}
