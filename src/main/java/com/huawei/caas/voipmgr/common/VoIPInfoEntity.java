/*
 * Holds a user's VoIP device communication ID with a getter, a setter and a toString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 用户的VoIP信息实体。
 *
 */
public class VoIPInfoEntity {
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        // The ID goes through MoreStrings.toSafeString before printing.
        return "VoIPInfoEntity{" + "deviceComId = " + MoreStrings.toSafeString(deviceComId) + '}';
    }
}
