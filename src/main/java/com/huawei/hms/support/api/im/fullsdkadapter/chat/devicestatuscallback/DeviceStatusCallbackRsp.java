/*
 * Holds one device-status update: what identifies and describes the device, its status and a long
 * timestamp. The values are kept as plain fields behind getters and setters that store them
 * unchanged. No validation or conversion happens, and the data is read and written only through
 * these accessors or the JsonBean base.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.devicestatuscallback;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DeviceStatusCallbackRsp extends JsonBean {
    /**
     * The String fields stay null until their setters run.
     */
    private String deviceId_;

    private String deviceName_;

    private int deviceStatus_;

    private String phoneType_;

    private String subDeviceCategory_;

    /**
     * Unlike the other fields, this one is a long, and it reads 0 until setTimestamp is called.
     */
    private long timestamp_;

    public String getDeviceId() {
        return deviceId_;
    }

    public String getDeviceName() {
        return deviceName_;
    }

    public String getPhoneType() {
        return phoneType_;
    }

    public String getSubDeviceCategory() {
        return subDeviceCategory_;
    }

    public long getTimestamp() {
        return timestamp_;
    }

    public void setDeviceId(String deviceId) {
        deviceId_ = deviceId;
    }

    public void setDeviceName(String deviceName) {
        deviceName_ = deviceName;
    }

    public void setPhoneType(String phoneType) {
        phoneType_ = phoneType;
    }

    public void setSubDeviceCategory(String subDeviceCategory) {
        subDeviceCategory_ = subDeviceCategory;
    }

    public void setTimestamp(long timestamp) {
        timestamp_ = timestamp;
    }
}
