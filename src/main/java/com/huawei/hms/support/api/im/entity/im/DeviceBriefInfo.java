package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * Device summary reported to the user.
 */
public class DeviceBriefInfo extends JsonBean {


    private String deviceId_;

    private String deviceName_;

    private String phoneType_;

    private String subDeviceCategory_;

    /**
     * 获取上报给用户的设备id
     * @return 上报给用户的设备id
     */
    public String getDeviceId() {
        return deviceId_;
    }

    /**
     * 获取上报给用户的设备名
     * @return 上报给用户的设备名
     */
    public String getDeviceName() {
        return deviceName_;
    }

    /**
     * 获取上报给用户的手机型号
     * @return 上报给用户的手机型号
     */
    public String getPhoneType() {
        return phoneType_;
    }

    /**
     * 获取上报给用户的手机OS版本
     * @return 上报给用户的系统版本号
     */
    public String getSubDeviceCategory() {
        return subDeviceCategory_;
    }

    /**
     * 设置上报给用户的设备id
     * @param deviceId 上报给用户的设备id
     */
    public void setDeviceId(String deviceId) {
        deviceId_ = deviceId;
    }

    /**
     * 设置上报给用户的设备名
     * @param deviceName 上报给用户的设备名
     */
    public void setDeviceName(String deviceName) {
        deviceName_ = deviceName;
    }

    /**
     * 设置上报给用户的手机型号
     * @param phoneType 上报给用户的手机型号
     */
    public void setPhoneType(String phoneType) {
        phoneType_ = phoneType;
    }

    /**
     * 设置上报给用户的系统版本号
     * @param osVersion 上报给用户的系统版本号
     */
    public void setSubDeviceCategory(String osVersion) {
        subDeviceCategory_ = osVersion;
    }


}
