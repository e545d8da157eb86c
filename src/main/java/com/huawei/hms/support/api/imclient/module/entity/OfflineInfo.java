/*
 * Holds three @Packed strings, st, deviceName and phoneType, each with a getter. Only deviceName
 * has a setter; the fields are package-private, so code in this package can assign the other two
 * directly.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class OfflineInfo implements IMessageEntity {
    @Packed
    String st;
    @Packed
    String deviceName;
    @Packed
    String phoneType;

    public String getDeviceName() {
        return deviceName;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getSt() {
        return st;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
