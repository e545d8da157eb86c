/*
 * Plain bean describing the reporting device. HagReportUtil fills every field in generateDevice
 * and nests the result inside EndPoint.
 */
package com.huawei.hiassistant.platform.base.report.hag;

/**
 * hag sdk receipt 使用的端设备的设备详情
 *
 */
public class EndPointDevice {
    private String brand;
    private String deviceId;
    /**
     * Numeric code taken from HagReportUtil's device-name map: 0 phone, 1 speaker, 2 pad, 3 hd, 4
     * for either watch name, 5 builtinCar. It is -1 when the name is null or not in the map, and
     * an unset instance keeps the int default 0.
     */
    private int deviceType;
    private String osVer;
    /**
     * Holds the device model, or Build.PRODUCT when the model is empty.
     */
    private String phoneType;
    private String prdVer;
    private String romVer;
    private String sysVer;

    public String getBrand() {
        return brand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPrdVer() {
        return prdVer;
    }

    public String getRomVer() {
        return romVer;
    }

    public String getSysVer() {
        return sysVer;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }
}
