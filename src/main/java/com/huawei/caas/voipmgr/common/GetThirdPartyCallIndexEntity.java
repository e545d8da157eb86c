/*
 * Request to look up a third-party incoming call identifier, carrying an app name and two caller
 * display names on top of BaseEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Entity class information for querying the third-party incoming call identifier.
 */
public class GetThirdPartyCallIndexEntity extends BaseEntity {
    private String appName;

    private String callerDisplayName1;

    private String callerDisplayName2;

    public String getAppName() {
        return this.appName;
    }

    public String getCallerDisplayName1() {
        return this.callerDisplayName1;
    }

    public String getCallerDisplayName2() {
        return this.callerDisplayName2;
    }

    @Override
    public boolean isValid() {
        // Checks only the inherited account id and device type, without calling super.isValid; the
        // app name and both display names are sent unchecked and may be null.
        return RegexUtils.isAccountId(this.accountId, false)
            && RegexUtils.isDeviceType(this.deviceType, false);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCallerDisplayName1(String callerDisplayName1) {
        this.callerDisplayName1 = callerDisplayName1;
    }

    public void setCallerDisplayName2(String callerDisplayName2) {
        this.callerDisplayName2 = callerDisplayName2;
    }

    @Override
    public String toString() {
        // Both display names go through MoreStrings.toSafeString, while the app name is printed as
        // stored, after the parent's text.
        return "GetThirdPartyCallIndexEntity{"
            + super.toString()
            + ", appName = "
            + this.appName
            + ", displayName1 = "
            + MoreStrings.toSafeString(this.callerDisplayName1)
            + ", displayName2 = "
            + MoreStrings.toSafeString(this.callerDisplayName2)
            + "}";
    }
}
