/*
 * Wraps a list of DeviceBriefInfo entries as a single @Packed field. The list starts empty rather
 * than null, but setDeviceList stores whatever reference it gets, null included.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceRsp implements IMessageEntity {
    @Packed
    private List<DeviceBriefInfo> deviceList = new ArrayList<>();

    public List<DeviceBriefInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceBriefInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
