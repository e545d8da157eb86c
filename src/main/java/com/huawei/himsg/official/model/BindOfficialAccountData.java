/*
 * Request body to follow or leave an official account: the caller's account id, the device's type
 * and id, the target account id, an int operation type and a bindConfig wrapping the phone numbers
 * to bind. Scalar fields have getters and setters; bindConfig and the phone list can only be set.
 */
package com.huawei.himsg.official.model;

import java.util.List;

/**
 * Request to follow or leave an official account, with the numbers it binds (sent as JSON).
 */
public class BindOfficialAccountData {
    private String accountId;

    /**
     * Device type as an int, 0 until set, with no range check.
     */
    private int deviceType;

    private String deviceId;

    private String officialAccountId;

    /**
     * Operation type chooses follow or leave as an int; no constants or validation for it are
     * defined here.
     */
    private int optType;

    /**
     * Null until setBindConfig is called.
     */
    private PhoneListBean bindConfig;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setBindConfig(PhoneListBean bindConfig) {
        this.bindConfig = bindConfig;
    }

    /**
     * The phone numbers bound to the official account.
     */
    public static class PhoneListBean {
        /**
         * The setter keeps the caller's list itself, not a copy, so later changes by the caller
         * show through; null until set.
         */
        private List<String> phoneNoList;

        public void setPhoneNoList(List<String> phoneNoList) {
            this.phoneNoList = phoneNoList;
        }
    }
}
