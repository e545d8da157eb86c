package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * check new device info entity
 *
 */
public class NewVoIPInfoEntity {

    private String deviceComId;

    /**
     * get deviceComId
     *
     * @return deviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * set deviceComId
     *
     * @param deviceComId deviceComId
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        // deviceComId is passed through toSafeString before being logged.
        return "NewVoIPInfoEntity{deviceComId = "
                + MoreStrings.toSafeString(deviceComId)
                + '}';
    }
}
