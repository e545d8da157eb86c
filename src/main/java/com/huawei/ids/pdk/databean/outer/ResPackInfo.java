package com.huawei.ids.pdk.databean.outer;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.util.GsonUtil;

import java.util.Optional;

/**
 * Plain data holder for resource package metadata; the SerializedName values fix the JSON keys, so
 * renaming a field does not change the wire format.
 */
public class ResPackInfo {
    // total cached size for the domain
    @SerializedName("cacheSize")
    private int cacheSize;

    // domain name
    @SerializedName("domain")
    private String domain;

    // resource package ID
    @SerializedName("resId")
    private String resId;

    // resource package version
    @SerializedName("resVersion")
    private String resVersion;

    // resource package size
    @SerializedName("resSize")
    private int resSize;

    // ROM version
    @SerializedName("romVersion")
    private String romVersion;

    // OS version
    @SerializedName("osVersion")
    private String osVersion;

    // appCustom
    @SerializedName("appCustom")
    private String appCustom;

    // productName
    @SerializedName("productName")
    private String productName;

    // deviceType
    @SerializedName("deviceType")
    private String deviceType;

    // Whether to support sub-package downloading
    @SerializedName("supportSubRes")
    private boolean supportSubRes;

    // Subpackage name
    @SerializedName("subResName")
    private String subResName;

    // Subpackage version
    @SerializedName("subResVersion")
    private String subResVersion;

    /**
     * Get AppCustom
     *
     * @return AppCustom
     */
    public String getAppCustom() {
        return appCustom;
    }

    /**
     * Get Cache Size
     *
     * @return Cache Size
     */
    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * Get Device Type
     *
     * @return DeviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Get the Domain name
     *
     * @return Domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Get the OS Version
     *
     * @return OS Version
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Get the Product Name
     *
     * @return Product Name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Get the ResId
     *
     * @return ResId
     */
    public String getResId() {
        return resId;
    }

    /**
     * Get the ResSize
     *
     * @return ResSize
     */
    public int getResSize() {
        return resSize;
    }

    /**
     * Get the ResVersion
     *
     * @return ResVersion
     */
    public String getResVersion() {
        return resVersion;
    }

    /**
     * Get the RomVersion
     *
     * @return RomVersion
     */
    public String getRomVersion() {
        return romVersion;
    }

    /**
     * Get the SubResName
     *
     * @return SubResName
     */
    public String getSubResName() {
        return subResName;
    }

    /**
     * Get the SubResVersion
     *
     * @return SubResVersion
     */
    public String getSubResVersion() {
        return subResVersion;
    }

    /**
     * Get the SupportSubRes
     *
     * @return SupportSubRes
     */
    public boolean isSupportSubRes() {
        return supportSubRes;
    }

    /**
     * Set AppCustom
     *
     * @param appCustom AppCustom
     */
    public void setAppCustom(String appCustom) {
        this.appCustom = appCustom;
    }

    /**
     * Set Cache Size
     *
     * @param cacheSize Cache Size
     */
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Set Device Type
     *
     * @param deviceType Device Type
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set Domain name
     *
     * @param domain Domain name
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Set OS Version
     *
     * @param osVersion OS Version
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Set Product Name
     *
     * @param productName Product Name
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Set ResId
     *
     * @param resId ResId
     */
    public void setResId(String resId) {
        this.resId = resId;
    }

    /**
     * Set ResSize
     *
     * @param resSize ResSize
     */
    public void setResSize(int resSize) {
        this.resSize = resSize;
    }

    /**
     * Set ResVersion
     *
     * @param resVersion ResVersion
     */
    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    /**
     * Set RomVersion
     *
     * @param romVersion RomVersion
     */
    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /**
     * Set Sub Resource Name
     *
     * @param subResName Sub Resource Name
     */
    public void setSubResName(String subResName) {
        this.subResName = subResName;
    }

    /**
     * Set Sub Resource Version
     *
     * @param subResVersion Sub Resource Version
     */

    public void setSubResVersion(String subResVersion) {
        this.subResVersion = subResVersion;
    }

    /**
     * Set Support Sub Resource
     *
     * @param supportSubRes Support Sub Resource
     */

    public void setSupportSubRes(boolean supportSubRes) {
        this.supportSubRes = supportSubRes;
    }

    /**
     * Serialize this object to a JSON string
     *
     * @return Optional String
     */
    public Optional<String> toDetailString() {
        // The result is an Optional, so a serialization failure reaches the caller as a missing
        // value instead of an exception.
        return GsonUtil.parseObjectToStr(this);
    }
}
