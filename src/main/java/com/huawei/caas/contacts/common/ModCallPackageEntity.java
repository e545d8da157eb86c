package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Modify CallPackage Entity.
 *
 */
public class ModCallPackageEntity {
    /**
     * accountId of the requester, which is a phone number with a country code
     */
    private String accountId;

    /**
     * Device ID of the requester
     */
    private String deviceId;

    /**
     * Remaining traditional call time.
     */
    private int remainingPSTNTime;

    /**
     * Remaining audio call time.
     */
    private int remainingAudioTime;

    /**
     * Remaining video call time.
     */
    private int remainingVideoTime;

    /**
     * Call package information.
     */
    private CallPackageEntity callPackageList;

    public String getAccountId() {
        return accountId;
    }

    public CallPackageEntity getCallPackageList() {
        return callPackageList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getRemainingAudioTime() {
        return remainingAudioTime;
    }

    public int getRemainingPSTNTime() {
        return remainingPSTNTime;
    }

    public int getRemainingVideoTime() {
        return remainingVideoTime;
    }

    /**
     * Check if the request is valid.
     *
     * @return true/false.
     */
    public boolean isValid() {
        // Both checks must pass; the true flag passed to isAccountId is kept as it stands, and
        // callPackageList, the remaining times and a zero or negative time are not checked.
        return RegexUtils.isAccountId(accountId, true) &&
                RegexUtils.isDeviceIdValid(deviceId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCallPackageList(CallPackageEntity callPackage) {
        this.callPackageList = callPackage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRemainingAudioTime(int remainingAudioTime) {
        this.remainingAudioTime = remainingAudioTime;
    }

    public void setRemainingPSTNTime(int remainingPSTNTime) {
        this.remainingPSTNTime = remainingPSTNTime;
    }

    public void setRemainingVideoTime(int remainingVideoTime) {
        this.remainingVideoTime = remainingVideoTime;
    }

    /**
     * Save the log safely.
     *
     * @return string.
     */
    @Override
    public String toString() {
        // callPackageList is turned into a string with String.valueOf, so a request whose package
        // was never set is logged with null. The int times are turned into strings first
        // so they pass through the same masking as the IDs.
        return "ModCallPackageEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", deviceId = " + MoreStrings.toSafeString(deviceId) +
                ", remainingPSTNTime = " + MoreStrings.toSafeString(String.valueOf(remainingPSTNTime)) +
                ", remainingAudioTime = " + MoreStrings.toSafeString(String.valueOf(remainingAudioTime)) +
                ", remainingVideoTime = " + MoreStrings.toSafeString(String.valueOf(remainingVideoTime)) +
                ", callPackageList = " + MoreStrings.toSafeString(String.valueOf(callPackageList)) +
                "}";
    }
}
