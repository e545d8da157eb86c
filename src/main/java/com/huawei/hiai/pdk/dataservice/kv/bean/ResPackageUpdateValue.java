package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 此模块存放的是用来新增资源包时所依赖的元素。
 **/
public class ResPackageUpdateValue {

    /**
     * 区域信息
     */
    @SerializedName("district")
    private String district;

    /**
     * romVersion
     */
    @SerializedName("romVersion")
    private String romVersion;

    /**
     * osVersion
     */
    @SerializedName("osVersion")
    private String osVersion;

    /**
     * 设备类型信息
     */
    @SerializedName("deviceType")
    private String deviceType;

    /**
     * 产品名信息
     */
    @SerializedName("productName")
    private String productName;

    /**
     * 子资源名称
     */
    @SerializedName("subResName")
    private String subResName;

    /**
     * 子资源包版本
     */
    @SerializedName("subResVersion")
    private String subResVersion;

    /**
     * 是否支持子资源包
     */
    @SerializedName("supportSubRes")
    private boolean isSupportSubRes = false;

    /**
     * 区域信息
     * @return 区域信息
     */
    public String getDistrict() {
        return district;
    }

    /**
     * romVersion
     * @return romVersion
     */
    public String getRomVersion() {
        return romVersion;
    }

    /**
     * osVersion
     * @return osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 设备类型信息
     * @return 设备类型信息
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 产品名信息
     * @return 产品名信息
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 子资源名称
     * @return 子资源名称
     */
    public String getSubResName() {
        return subResName;
    }

    /**
     * 子资源包版本
     * @return 子资源包版本
     */
    public String getSubResVersion() {
        return subResVersion;
    }

    /**
     * 是否支持子资源包
     * @return 是否支持子资源包
     */
    public boolean getSupportSubRes() {
        return isSupportSubRes;
    }

    /**
     * 设置设备类型信息
     * @param deviceType 设备类型信息
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置区域信息
     * @param district  区域信息
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * 设置osVersion
     * @param osVersion osVersion
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * 设置产品名信息
     * @param productName 产品名信息
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 设置romVersion
     * @param romVersion romVersion
     */
    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /**
     * 设置子资源名称
     * @param subResName 子资源名称
     */
    public void setSubResName(String subResName) {
        this.subResName = subResName;
    }

    /**
     * 设置子资源包版本
     * @param subResVersion 子资源包版本
     */
    public void setSubResVersion(String subResVersion) {
        this.subResVersion = subResVersion;
    }

    /**
     * 设置是否支持子资源包
     * @param isSupportSubRes 是否支持子资源包
     */
    public void setSupportSubRes(boolean isSupportSubRes) {
        this.isSupportSubRes = isSupportSubRes;
    }
}
