/*
 * Mutable request holder with a getter and setter for each field: device id, account id, device
 * type, device info, locale and limit. Setters store values unchecked, so unset ints read 0 and
 * unset strings read null.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

public class QueryWeiboNewsReq {
    private String deviceId;

    private String accountId;

    private int deviceType;

    private String deviceInfo;

    private String locale;

    /**
     * Kept as given, including zero or negative values; nothing here caps it.
     */
    private int limit;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getLimit() {
        return limit;
    }

    public String getLocale() {
        return locale;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
