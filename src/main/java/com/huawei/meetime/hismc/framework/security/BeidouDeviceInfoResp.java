/*
 * Holds a device number and two key strings, one for encryption and one for signing, behind plain
 * getters and setters with no checks; the strings stay null until they are set.
 */
package com.huawei.meetime.hismc.framework.security;

public class BeidouDeviceInfoResp {
    private int deviceNo;

    private String encryptKey;

    private String signKey;

    public int getDeviceNo() {
        return deviceNo;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setDeviceNo(int deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
