package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * An IM entity sent to or from the IM service.
 */
public class DeviceStatusNotify implements IMessageEntity {
    public DeviceStatusNotify() {
    }
}
