/*
 * Holds a single device comId that is stored and returned unchanged. toString wraps it with
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Registration。
 *
 */
public class RcsRegistrationEntity {
    /**
     * Null until setDeviceComId is called, and the setter accepts any value without checking it.
     */
    private String deviceComId;

    /**
     * GetDeviceComId
     *
     * @return deviceComId DeviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * SetDeviceComId
     *
     * @param deviceComId DeviceComId
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        return "RcsRegistrationEntity{"
               + "deviceComId = "
               + MoreStrings.toSafeString(deviceComId)
               + '}';
    }
}
