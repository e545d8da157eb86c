package com.huawei.velritra.service.kit.callback;

/**
 * Both callbacks are empty by default, so subclasses override only the events they need.
 */
public class BleDeviceDataListener {

    /**
     * 蓝牙连接状态发生变化监听器
     *
     * @param deviceId   设备id
     * @param state      连接状态
     * @param last_state 上一次的状态
     */
    public void onConnectionStateChange(String deviceId, int state, int last_state) {
    }

    /**
     * 蓝牙设备特征变化监听器
     *
     * @param values 参数详情
     */
    public void onCharacteristicChanged(String values) {
    }
}
