/*
 * Gives a single access point for reading device alarm states and for subscribing or unsubscribing
 * alarm listeners. Every call is passed straight on to one DeviceAlarmManagerImpl. The overloads
 * without a device id pass an empty string, which the subscribe documentation describes as meaning
 * all devices.
 */
package com.huawei.velritra.service.kit.manager;

import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceAlarmListener;
import com.huawei.velritra.service.kit.manager.impl.DeviceAlarmManagerImpl;
import com.huawei.velritra.service.kit.model.DeviceAlarmEntity;

import java.util.List;

/**
 * 设备告警（事件）管理器
 *
 */

public class DeviceAlarmManager {

    /**
     * Created once per DeviceAlarmManager. Because the constructor is private and the holder
     * builds the only instance, every caller goes through this same impl.
     */
    public DeviceAlarmManagerImpl mDeviceAlarmManagerImpl = new DeviceAlarmManagerImpl();

    /**
     * 获取所有设备告警状态， 查询当前设备最新的告警状态，包括已发生，以及无告警时的状态。
     * @param requestServiceId 需要查询告警状态的服务
     * @param smartSpaceDeviceId 设备SmartId
     * @param callback 回调函数
     */
    public void getAllDeviceAlarmState(String smartSpaceDeviceId, List<String> requestServiceId, DataCallback<List<DeviceAlarmEntity>> callback) {
        mDeviceAlarmManagerImpl.getAllDeviceAlarmState(smartSpaceDeviceId, requestServiceId, callback);
    }

    /**
     * 获取所有设备告警状态， 查询当前设备最新的告警状态，包括已发生，以及无告警时的状态。
     * @param requestServiceId 需要查询告警状态的服务
     * @param callback 回调函数
     */
    public void getAllDeviceAlarmState(List<String> requestServiceId, DataCallback<List<DeviceAlarmEntity>> callback) {
        // An empty device id is passed, so the query is not tied to one device.
        getAllDeviceAlarmState("", requestServiceId, callback);
    }

    /**
     * 订阅告警事件
     * @param requestServiceId 需要查询告警状态的服务
     * @param smartSpaceDeviceId SmartId，订阅所有设备事件时此参数设为空字符串
     */
    public void subscribeAlarmEvent(String smartSpaceDeviceId, List<String> requestServiceId, DeviceAlarmListener listener) {
        mDeviceAlarmManagerImpl.subscribeAlarmEvent(smartSpaceDeviceId, requestServiceId, listener);
    }

    /**
     * 订阅告警事件
     * @param requestServiceId 需要查询告警状态的服务
     */
    public void subscribeAlarmEvent(List<String> requestServiceId, DeviceAlarmListener listener) {
        subscribeAlarmEvent("", requestServiceId, listener);
    }

    /**
     * 取消订阅告警事件
     */
    public void unSubscribeAlarmEvent(DeviceAlarmListener listener) {
        // Takes only the listener, so removal is not tied to a device id or a service list.
        mDeviceAlarmManagerImpl.unSubscribeAlarmEvent(listener);
    }

    /**
     * The holder class is initialized on the first getInstance call. JVM class-initialization
     * rules then create INSTANCE lazily, exactly once, without explicit locking.
     */
    public static class DeviceAlarmManagerHolder {
        public static final DeviceAlarmManager INSTANCE = new DeviceAlarmManager();
    }

    public static DeviceAlarmManager getInstance() {
        return DeviceAlarmManagerHolder.INSTANCE;
    }

    /**
     * Private, so outside code cannot create instances and must use getInstance.
     */
    private DeviceAlarmManager() {}
}
