/*
 * Holds two device strings, prdVer and phoneType, through plain getters and setters with no
 * validation; unset values stay null.
 */
package com.huawei.himsg.official;

/**
 * 设备信息
 *
 */
public class DeviceInfoEntity {
    private String prdVer;
    private String phoneType;

    public String getPhoneType() {
        return phoneType;
    }

    public String getPrdVer() {
        return prdVer;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }
}
