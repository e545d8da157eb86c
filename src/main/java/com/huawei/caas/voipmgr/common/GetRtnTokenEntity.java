/*
 * Request for an RTN token: the inherited BaseEntity fields plus the local communication id, which
 * isValid checks with RegexUtils.isDeviceComId after the parent's own check passes.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Parameters for obtaining the RTN token.
 */
public class GetRtnTokenEntity extends BaseEntity {
    /**
     * Communication ID of the local end.
     */
    private String deviceComId;

    /**
     * The getter and setter are named LocalComId but read and write the deviceComId field.
     */
    public String getLocalComId() {
        return this.deviceComId;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && RegexUtils.isDeviceComId(this.deviceComId);
    }

    public void setLocalComId(String localComId) {
        this.deviceComId = localComId;
    }

    @Override
    public String toString() {
        return "GetRtnTokenEntity{"
                + super.toString()
                + "deviceComId = "
                + MoreStrings.toSafeString(this.deviceComId)
                + "}";
    }
}
