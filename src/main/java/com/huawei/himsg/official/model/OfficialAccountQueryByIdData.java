/*
 * Request body asking for one official account's data: the caller's account id, the device's type,
 * id and info, the target account id, a locale string and an update time. Each field has a plain
 * getter and setter, with no validation or defaults beyond Java's.
 */
package com.huawei.himsg.official.model;

/**
 * Request for one official account's data (sent as JSON).
 */
public class OfficialAccountQueryByIdData {
    private String accountId;

    private int deviceType;

    private String deviceId;

    private String officialAccountId;

    /**
     * deviceInfo and locale are plain strings with no format check; both are null until set.
     */
    private String deviceInfo;

    private String locale;

    /**
     * 0 until set; the class fixes no unit or meaning for the value.
     */
    private long updateTime;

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

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
