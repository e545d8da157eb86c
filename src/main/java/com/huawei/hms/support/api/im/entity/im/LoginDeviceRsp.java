/*
 * Response bean carrying a list of DeviceBriefInfo; the list stays null until set, and the private
 * constructor blocks other classes from creating it with new.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.List;

public class LoginDeviceRsp extends JsonBean {

    private List<DeviceBriefInfo> deviceList_;

    private LoginDeviceRsp() {
    }

    public List<DeviceBriefInfo> getDeviceList() {
        return deviceList_;
    }

    public void setDeviceList(List<DeviceBriefInfo> deviceList) {
        this.deviceList_ = deviceList;
    }
}
