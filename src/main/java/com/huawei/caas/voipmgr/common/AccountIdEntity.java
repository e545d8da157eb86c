/*
 * Holds an account id with its device type, account and device-notes versions, a country ISO check
 * flag and scenario data, all set and read through plain accessors. isValid checks only the
 * account id and device type through RegexUtils. toString builds a log line in which the account
 * id goes through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * AccountIdEntity
 */
public class AccountIdEntity {
    private String accountId;

    private Integer deviceType;

    private Integer accountVer;

    private Integer deviceNotesVer;

    private boolean isForceCheckCountryIso;

    private String scenario;

    /**
     * Being a primitive int, this defaults to 0 until setTriggeredScenario runs, unlike the
     * Integer fields, which stay null.
     */
    private int triggeredScenario;

    public String getAccountId() {
        return accountId;
    }

    public Integer getAccountVersion() {
        return accountVer;
    }

    public Integer getDeviceNotesVersion() {
        return deviceNotesVer;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public boolean getIsForceCheckCountryIso() {
        return isForceCheckCountryIso;
    }

    public String getScenario() {
        return scenario;
    }

    public int getTriggeredScenario() {
        return triggeredScenario;
    }

    /**
     * Is the AccountIdEntity valid
     *
     * @return true represent valid, false otherwise
     */
    public boolean isValid() {
        // Passes false as the second argument to both RegexUtils checks; the versions, flag and
        // scenario fields play no part in the result.
        return RegexUtils.isAccountId(accountId, false)
                && RegexUtils.isDeviceType(deviceType, false);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountVersion(Integer accountVer) {
        this.accountVer = accountVer;
    }

    public void setDeviceNotesVersion(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsForceCheckCountryIso(boolean isForceCheckCountryIso) {
        this.isForceCheckCountryIso = isForceCheckCountryIso;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setTriggeredScenario(int triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    @Override
    public String toString() {
        // Leaves out scenario and triggeredScenario; Integer fields that were never set print as
        // null.
        return "AccountIdEntity{accountId = " + MoreStrings.toSafeString(
                accountId) + ", devType = " + deviceType + ", accountVer = " + accountVer
                + ", deviceNotesVer = " + deviceNotesVer + ", isForceCheckCountryIso = "
                + isForceCheckCountryIso + "}";
    }
}
