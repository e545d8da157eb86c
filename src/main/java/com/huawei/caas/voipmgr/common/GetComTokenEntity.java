/*
 * Token request that adds the device comId to the BaseEntity fields. The accessors are named for
 * the local comId but read and write deviceComId, the name toString prints.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Token entity.
 *
 */
public class GetComTokenEntity extends BaseEntity {
    private String deviceComId;

    public String getLocalComId() {
        return deviceComId;
    }

    public void setLocalComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        return "GetComTokenEntity{" + super.toString() + ", deviceComId = " + MoreStrings.toSafeString(deviceComId)
            + "}";
    }
}
