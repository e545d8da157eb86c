package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 联系人设备查询事件
 *
 */
public class ContactDeviceQueryEvent {
}
