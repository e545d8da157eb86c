package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 设备解绑产生的事件
 */
public class DeviceUnbindEvent {
}
