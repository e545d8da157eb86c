/*
 * Holds the device facts that DialogRequestParam serializes into its Device event. The constructor
 * fills most fields from Android build values, the platform proxy and utility classes. Callers
 * then override or complete the rest through setters. Fields with no setter (device type, carrier
 * code, OS version, OS type, ROM version) keep their constructor values, and manufacturer, feature
 * level and API version stay null or zero unless a setter supplies them.
 */
package com.huawei.hiassistant.voice.common.bean;

import android.os.Build;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

/**
 * 通过kit设置的设备信息
 *
 */
public class Device {
    private static final String TAG = "Device";
    /**
     * 设备型号
     */
    private String deviceType;

    /**
     * 设备名称 对于手机则为:"phone"
     */
    private String deviceName;

    /**
     * 厂商
     */
    private String deviceManufacturer;

    /**
     * 品牌
     */
    private String deviceBrand;

    /**
     * 运营商代码
     */
    private String mccmnc;

    /**
     * 软件系统版本
     */
    private String osVersion;

    /**
     * 系统类型
     */
    private String osType;

    private String romVersion;

    private String sysVersion;

    private boolean isSupportCamera;

    private int ohosApiVersion;

    /**
     * 特征串
     */
    private String featureLevel;

    /**
     * 硬件版本
     */
    private String hardWare;

    /**
     * Values are read once, so an instance reflects the system at the moment it was built; create
     * a new Device to pick up later changes.
     */
    public Device() {
        this.romVersion = Build.DISPLAY;
        this.osVersion = Build.VERSION.RELEASE;
        this.sysVersion = PackageUtil.getFakeEmuiVersion();
        this.deviceType = DeviceUtil.getDeviceModel();
        // Default name, which DialogRequestParam replaces when the SDK context holds a
        // "deviceName" value.
        this.deviceName = "phone";
        // Carrier code is always empty here, and no setter exists, so it stays empty in every
        // serialized Device.
        this.mccmnc = "";
        this.osType = SystemProxyFactory.getProxy().getOsType();
        this.deviceBrand = PropertyUtil.getBrand();
        // Defaults to true; DialogRequestParam overwrites it with the SDK config flag.
        this.isSupportCamera = true;
        // Taken from the same platform proxy as the OS type; setHardWare can replace it
        // afterwards.
        this.hardWare = SystemProxyFactory.getProxy().getHisiPlatformVersion();
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFeatureLevel() {
        return featureLevel;
    }

    public String getHardWare() {
        return hardWare;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public int getOhosApiVersion() {
        return ohosApiVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public boolean isSupportCamera() {
        return isSupportCamera;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFeatureLevel(String featureLevel) {
        this.featureLevel = featureLevel;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    /**
     * Defaults to 0 until this is called; DialogRequestParam sets it from the platform proxy.
     */
    public void setOhosApiVersion(int ohosApiVersion) {
        this.ohosApiVersion = ohosApiVersion;
    }

    public void setSupportCamera(boolean isSupportCamera) {
        this.isSupportCamera = isSupportCamera;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }
}
