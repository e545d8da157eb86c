package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * Device login or logout event.
 */
public class DeviceStatusNotify extends JsonBean {

    private String deviceId_;

    private String deviceName_;

    /**
     * // 0:登录上线 1：注销下线 2：默认
     */
    private int deviceStatus_;

    private String phoneType_;

    private String subDeviceCategory_;

    /**
     * Kept as a long, unlike the string timestamps in Conversation.
     */
    private long timestamp_;

    /**
     * 获取设备id
     * @return 设备id
     */
    public String getDeviceId() {
        return deviceId_;
    }

    /**
     * 获取设备名字
     * @return 设备名字
     */
    public String getDeviceName() {
        return deviceName_;
    }

    /**
     * 获取设备状态
     * @return 设备状态
     */
    public int getDeviceStatus() {
        return deviceStatus_;
    }

    /**
     * 获取手机类型
     * @return 手机类型
     */
    public String getPhoneType() {
        return phoneType_;
    }

    /**
     * 获取子设备类别
     * @return 子设备类别
     */
    public String getSubDeviceCategory() {
        return subDeviceCategory_;
    }

    /**
     * 获取时间戳
     * @return 时间戳
     */
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * 设置设备id
     * @param deviceId 设备id
     */
    public void setDeviceId(String deviceId) {
        deviceId_ = deviceId;
    }

    /**
     * 设置设备名字
     * @param deviceName 设备名字
     */
    public void setDeviceName(String deviceName) {
        deviceName_ = deviceName;
    }

    /**
     * 设置设备状态
     * @param deviceStatus 设备状态
     */
    public void setDeviceStatus(int deviceStatus) {
        deviceStatus_ = deviceStatus;
    }

    /**
     * 设置手机类型
     * @param phoneType 手机类型
     */
    public void setPhoneType(String phoneType) {
        phoneType_ = phoneType;
    }

    /**
     * 设置子设备类别
     * @param subDeviceCategory 子设备类别
     */
    public void setSubDeviceCategory(String subDeviceCategory) {
        subDeviceCategory_ = subDeviceCategory;
    }

    /**
     * 设置时间戳
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        timestamp_ = timestamp;
    }
}
