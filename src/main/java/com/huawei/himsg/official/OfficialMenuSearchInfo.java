/*
 * Plain holder for a device id and a locale string, with getters and setters and no validation.
 */
package com.huawei.himsg.official;

/**
 * 官方账号菜单搜索信息实现类
 */
public class OfficialMenuSearchInfo {
    // 设备id
    private String deviceId;
    // 语言
    private String locale;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocale() {
        return locale;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
