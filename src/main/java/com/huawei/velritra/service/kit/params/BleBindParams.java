/*
 * Holds the description of a Bluetooth device being bound as fastjson-mapped fields: model, type,
 * display name, firmware and hardware versions, MAC and serial number. Every accessor repeats its
 * field's JSON key, so the keys, not the method names, fix the JSON shape. Two int constants name
 * the device type values 0 and 1.
 */
package com.huawei.velritra.service.kit.params;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 蓝牙绑定参数
 *
 */
public class BleBindParams {
    /**
     * 0 is also the default of the int mDeviceType, so an object whose JSON lacks deviceType reads
     * as BLE_DEVICE_NORMAL_TYPE.
     */
    public static final int BLE_DEVICE_NORMAL_TYPE = 0;
    public static final int BLE_DEVCICE_INTER_CONNECT_TYPE = 1;
    /**
     * 设备型号
     */
    @JSONField(name = "deviceModle")
    public String mDeviceModle;
    /**
     * 设备类型
     */
    @JSONField(name = "deviceType")
    public int mDeviceType;
    /**
     * 显示名称
     */
    @JSONField(name = "displayName")
    public String mDisplayName;
    /**
     * 固件版本
     */
    @JSONField(name = "firmwareVersion")
    public String mFirmwareVersion;
    /**
     * 硬件版本
     */
    @JSONField(name = "hardwareVersion")
    public String mHardwareVersion;
    /**
     * MAC
     */
    @JSONField(name = "mac")
    public String mMac;
    /**
     * SN码
     */
    @JSONField(name = "sn")
    public String mSn;

    /**
     * The key is spelled deviceModle, and JSON must use that exact spelling to fill mDeviceModle.
     */
    @JSONField(name = "deviceModle")
    public String getDeviceModle() {
        return mDeviceModle;
    }

    /**
     * deviceType is a primitive int, so it can never be null, and a missing key leaves 0.
     */
    @JSONField(name = "deviceType")
    public int getDeviceType() {
        return mDeviceType;
    }

    @JSONField(name = "displayName")
    public String getDisplayName() {
        return mDisplayName;
    }

    @JSONField(name = "firmwareVersion")
    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    @JSONField(name = "hardwareVersion")
    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    @JSONField(name = "mac")
    public String getMac() {
        return mMac;
    }

    @JSONField(name = "sn")
    public String getSn() {
        return mSn;
    }

    @JSONField(name = "deviceModle")
    public void setDeviceModle(String deviceModle) {
        this.mDeviceModle = deviceModle;
    }

    @JSONField(name = "deviceType")
    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * The displayName annotation ties this setter to the displayName key and to mDisplayName,
     * whatever the method itself is called.
     */
    @JSONField(name = "displayName")
    public void setDispalyName(String dispalyName) {
        this.mDisplayName = dispalyName;
    }

    @JSONField(name = "firmwareVersion")
    public void setFirmwareVersion(String firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
    }

    @JSONField(name = "hardwareVersion")
    public void setHardwareVersion(String hardwareVersion) {
        this.mHardwareVersion = hardwareVersion;
    }

    @JSONField(name = "mac")
    public void setMac(String mac) {
        this.mMac = mac;
    }

    @JSONField(name = "sn")
    public void setSn(String sn) {
        this.mSn = sn;
    }
}
