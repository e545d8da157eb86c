/*
 * Configuration request identified by account ID, device ID and device comId.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Obtain the configuration information.
 *
 */
public class GetConfigEntity extends BaseEntity {
    private String comId;

    public String getComId() {
        return comId;
    }

    @Override
    public boolean isValid() {
        // Replaces the base validation and does not call super.isValid: accountId and deviceId,
        // inherited from BaseEntity, and comId must all pass their RegexUtils checks, with the
        // account check given false.
        return RegexUtils.isAccountId(accountId, false) && RegexUtils.isDeviceIdValid(deviceId)
            && RegexUtils.isDeviceComId(comId);
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    @Override
    public String toString() {
        return "RegionUrlEntity{, deviceId = " + MoreStrings.toSafeString(deviceId)
            + ", accountId = " + MoreStrings.toSafeString(accountId)
            + ", comId = " + MoreStrings.toSafeString(comId)
            + ", scenario = " + MoreStrings.toSafeString(scenario) + "}";
    }
}
