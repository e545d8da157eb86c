/*
 * Carries one discovered device as eight plain string properties: discovery id and type, icon URI,
 * IP and MAC addresses, brand name, and product and sub-product IDs. Fastjson maps each one to the
 * JSON key in its annotation, which is the field name without its m prefix. No value is checked or
 * converted, so any key missing from the JSON leaves its property null.
 */
package com.huawei.velritra.service.kit.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 附近设备调用实体.
 */
public class DiscoveredDevice {
    /**
     * 发现设备的标记Id
     */
    @JSONField(name = "discoverId")
    public String mDiscoverId;

    /**
     * 发现通道类型.
     */
    @JSONField(name = "discoverType")
    public String mDiscoverType;

    /**
     * 图标URI.
     */
    @JSONField(name = "iconUrl")
    public String mIconUrl;

    /**
     * 发现设备的IP地址.
     */
    @JSONField(name = "ipAddress")
    public String mIpAddress;

    /**
     * 发现设备的Mac地址
     */
    @JSONField(name = "mac")
    public String mMac;

    /**
     * 发现设备的品牌名称.
     */
    @JSONField(name = "nameSpreading")
    public String mNameSpreading;

    /**
     * 发现设备的产品ID.
     */
    @JSONField(name = "productId")
    public String mProductId;

    /**
     * 发现设备的子产品ID.
     */
    @JSONField(name = "subProductId")
    public String mSubProductId;

    /**
     * Every getter and setter names the same JSON key as its field, so renaming a key means
     * changing it in all three places, or the field and its accessors would map to different keys.
     */
    @JSONField(name = "discoverId")
    public String getDiscoverId() {
        return mDiscoverId;
    }

    @JSONField(name = "discoverId")
    public void setDiscoverId(String discoverId) {
        mDiscoverId = discoverId;
    }

    @JSONField(name = "discoverType")
    public String getDiscoverType() {
        return mDiscoverType;
    }

    @JSONField(name = "discoverType")
    public void setDiscoverType(String discoverType) {
        mDiscoverType = discoverType;
    }

    @JSONField(name = "iconUrl")
    public String getIconUrl() {
        return mIconUrl;
    }

    @JSONField(name = "iconUrl")
    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * The IP address and MAC are kept exactly as the JSON supplies them; no format is parsed or
     * validated here.
     */
    @JSONField(name = "ipAddress")
    public String getIpAddress() {
        return mIpAddress;
    }

    @JSONField(name = "ipAddress")
    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    @JSONField(name = "mac")
    public String getMac() {
        return mMac;
    }

    @JSONField(name = "mac")
    public void setMac(String mac) {
        mMac = mac;
    }

    @JSONField(name = "nameSpreading")
    public String getNameSpreading() {
        return mNameSpreading;
    }

    @JSONField(name = "nameSpreading")
    public void setNameSpreading(String nameSpreading) {
        mNameSpreading = nameSpreading;
    }

    /**
     * productId and subProductId are independent strings, and nothing here requires one to be set
     * when the other is.
     */
    @JSONField(name = "productId")
    public String getProductId() {
        return mProductId;
    }

    @JSONField(name = "productId")
    public void setProductId(String productId) {
        mProductId = productId;
    }

    @JSONField(name = "subProductId")
    public String getSubProductId() {
        return mSubProductId;
    }

    @JSONField(name = "subProductId")
    public void setSubProductId(String subProductId) {
        mSubProductId = subProductId;
    }
}
