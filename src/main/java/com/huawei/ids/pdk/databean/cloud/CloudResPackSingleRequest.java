/*
 * Describes one resource in a batched update query: its id and version, the device type, product
 * name, OS, ROM and app versions, and a domain. CloudResPackBatchRequest holds a list of these and
 * serialises them as its resources, reading resId for its data tag.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询资源包更新接口单个请求数据包
 */
public class CloudResPackSingleRequest {
    @Expose(deserialize = false)
    @SerializedName("resId")
    private String resId;

    /**
     * Feeds CloudResPackBatchRequest.getValueHash, so changing it changes that hash even when the
     * ids stay the same.
     */
    @Expose(deserialize = false)
    @SerializedName("resVersion")
    private String resVersion;

    @Expose(deserialize = false)
    @SerializedName("deviceType")
    private String deviceType;

    @Expose(deserialize = false)
    @SerializedName("productName")
    private String productName;

    @Expose(deserialize = false)
    @SerializedName("osVersion")
    private String osVersion;

    @Expose(deserialize = false)
    @SerializedName("romVersion")
    private String romVersion;

    @Expose(deserialize = false)
    @SerializedName("appVersion")
    private String appVersion;

    @Expose(deserialize = false)
    @SerializedName("domain")
    private String domain;

    private String filterRule;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDomain() {
        return domain;
    }

    public String getFilterRule() {
        return filterRule;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getResId() {
        return resId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFilterRule(String filterRule) {
        this.filterRule = filterRule;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
