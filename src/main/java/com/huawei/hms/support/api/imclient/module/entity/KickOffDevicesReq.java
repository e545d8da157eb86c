package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class KickOffDevicesReq extends ImKitBaseReq {
    @Packed
    private List<String> deviceIds;

    public KickOffDevicesReq() {
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }
}
