/*
 * JSON bean with three string fields: st_, a device name and a phone type. It has no validation or
 * defaults, so each getter returns null until the matching setter is called.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class OfflineInfo extends JsonBean {
    private String st_;

    private String deviceName_;

    private String phoneType_;

    public OfflineInfo() {
    }

    public String getDeviceName() {
        return deviceName_;
    }

    public String getPhoneType() {
        return phoneType_;
    }

    public String getSt() {
        return st_;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName_ = deviceName;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType_ = phoneType;
    }

    public void setSt(String st) {
        this.st_ = st;
    }
}
