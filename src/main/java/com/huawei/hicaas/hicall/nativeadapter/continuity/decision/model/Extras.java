/*
 * Carries two extra device fields, the deviceComId string and an int hiCallDeviceType, with plain
 * accessors. toString routes deviceComId through MoreStrings.maskPhoneNumber.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model;

import com.huawei.caas.common.utils.MoreStrings;

public class Extras {
    private String deviceComId;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int hiCallDeviceType;

    public String getDeviceComId() {
        return this.deviceComId;
    }

    public int getHiCallDeviceType() {
        return this.hiCallDeviceType;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setHiCallDeviceType(int hiCallDeviceType) {
        this.hiCallDeviceType = hiCallDeviceType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Extras { ");
        sb.append(", deviceComId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceComId));
        sb.append(", hiCallDeviceType = ");
        // Appended as the raw int value.
        sb.append(this.hiCallDeviceType);
        sb.append(" }");
        return sb.toString();
    }
}
