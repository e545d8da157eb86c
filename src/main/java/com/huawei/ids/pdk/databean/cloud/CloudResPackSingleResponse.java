/*
 * Receives the server answer for one resource: id, version, download URL, size, digest, domain, a
 * custom app string and an optional sub-resource name and version, each mapped from the JSON key
 * in its @SerializedName. The fields are protected, so subclasses and classes in the same package
 * can read and write them directly as well as through the accessors.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * 获取二方的云侧资源版本批量更新结果单个包
 */
public class CloudResPackSingleResponse {
    @SerializedName("resId")
    protected String mResId;

    @SerializedName("resVersion")
    protected String mResVersion;

    /**
     * Kept as the raw string from the reply; nothing here checks its form.
     */
    @SerializedName("resUrl")
    protected String mResUrl;

    /**
     * Boxed, so it stays null when a deserialised reply has no resSize; unbox only after a null
     * check.
     */
    @SerializedName("resSize")
    protected Integer mResSize;

    @SerializedName("resDigest")
    protected String mResDigest;

    @SerializedName("domain")
    protected String mDomain;

    @SerializedName("appCustom")
    protected String mAppCustom;

    /**
     * Primitive boolean, so it reads false when the reply omits supportSubRes.
     */
    @SerializedName("supportSubRes")
    protected boolean mSupportSub;

    @SerializedName("subResName")
    protected String mSubResName;

    @SerializedName("subResVersion")
    protected String mSubResVersion;

    public String getAppCustom() {
        return mAppCustom;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getResDigest() {
        return mResDigest;
    }

    public String getResId() {
        return mResId;
    }

    public Integer getResSize() {
        return mResSize;
    }

    public String getResUrl() {
        return mResUrl;
    }

    public String getResVersion() {
        return mResVersion;
    }

    public String getSubResName() {
        return mSubResName;
    }

    public String getSubResVersion() {
        return mSubResVersion;
    }

    public boolean isSupportSub() {
        return mSupportSub;
    }

    public void setAppCustom(String appCustom) {
        mAppCustom = appCustom;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setResDigest(String resDigest) {
        mResDigest = resDigest;
    }

    public void setResId(String resId) {
        mResId = resId;
    }

    public void setResSize(Integer resSize) {
        mResSize = resSize;
    }

    public void setResUrl(String resUrl) {
        mResUrl = resUrl;
    }

    public void setResVersion(String resVersion) {
        mResVersion = resVersion;
    }

    public void setSubResName(String subResName) {
        mSubResName = subResName;
    }

    public void setSubResVersion(String subResVersion) {
        mSubResVersion = subResVersion;
    }

    public void setSupportSub(boolean supportSub) {
        mSupportSub = supportSub;
    }
}
