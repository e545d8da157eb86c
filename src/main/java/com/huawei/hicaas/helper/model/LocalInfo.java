/*
 * Wraps one deviceComId string with a getter, and toString prints it only after passing it through
 * maskPhoneNumber from the imported common MoreStrings class.
 */
package com.huawei.hicaas.helper.model;

import com.huawei.caas.common.utils.MoreStrings;

public class LocalInfo {
    private String deviceComId;

    public LocalInfo(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    @Override
    public String toString() {
        return "LocalCallInfoEx { deviceComId=" + MoreStrings.maskPhoneNumber(deviceComId) + " }";
    }
}
