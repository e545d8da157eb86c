package com.huawei.caas.contacts.common;

/**
 * DeviceInfoEntity
 */
public class DeviceInfoEntity {
}
