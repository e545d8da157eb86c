package com.huawei.hicontacts.meetime.synchronize.event;

/**
 * 电话号码处理事件
 */
public class PhoneNumberProcessEvent {
}
