/*
 * Describes one resource package as read from JSON, covering its id, version, digest, target
 * device and system fields, an optional sub-resource name and version, and a list of
 * CloudResMetaData entries. checkValueValid ties these together: it checks the package-level
 * fields first and then delegates to each entry's own checkValueValid, so a package counts as
 * valid only when every entry is. The remaining methods are plain accessors for the Gson-mapped
 * fields.
 */
package com.huawei.ids.pdk.databean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.List;

/**
 * 资源信息内容
 */
public class CloudResPackJsonInfo {
    private static final String TAG = "CloudResPackJsonInfo";

    @SerializedName("resId")
    private String resId;

    @SerializedName("version")
    private String version;

    @SerializedName("digest")
    private String digest;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("productName")
    private String productName;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("romVersion")
    private String romVersion;

    @SerializedName("releaseNotes")
    private String releaseNotes;

    @SerializedName("district")
    private String district;

    /**
     * A primitive boolean, so it reads false when never set, and then the sub-resource name and
     * version are not required by checkValueValid.
     */
    @SerializedName("supportSubRes")
    private boolean supportSub;

    @SerializedName("domain")
    private String domain;

    @SerializedName("subResName")
    private String subResName;

    @SerializedName("subResVersion")
    private String subResVersion;

    @SerializedName("fileName")
    private String fileName;

    /**
     * The JSON key is ResMetaData with a capital R, unlike the camel-case keys above.
     */
    @SerializedName("ResMetaData")
    private List<CloudResMetaData> mCloudResMetaData;

    /**
     * Checks run in order and return on the first failure: resId and version non-empty (failing
     * without a log), a non-empty metadata list, sub-resource name and version when supportSub is
     * true, then each metadata entry. For example supportSub true with subResName "x" and
     * subResVersion "" fails at the third check. Fields such as digest, deviceType, domain and
     * fileName are not examined.
     */
    public boolean checkValueValid() {
        if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(version)) {
            return false;
        }
        if (mCloudResMetaData == null || mCloudResMetaData.isEmpty()) {
            IdsLog.e(TAG, "mCloudResMetaData is null");
            return false;
        }
        if (isSupportSub() && (TextUtils.isEmpty(subResName) || TextUtils.isEmpty(subResVersion))) {
            IdsLog.e(TAG, "sub error");
            return false;
        }
        // Stops at the first entry whose own checkValueValid fails, so later entries are neither
        // checked nor logged.
        for (int i = 0; i < mCloudResMetaData.size(); i++) {
            if (!mCloudResMetaData.get(i).checkValueValid()) {
                return false;
            }
        }
        return true;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDigest() {
        return digest;
    }

    public String getDistrict() {
        return district;
    }

    public String getDomain() {
        return domain;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public String getResId() {
        return resId;
    }

    /**
     * Returns the stored list itself, possibly null, not a copy.
     */
    public List<CloudResMetaData> getResMetaData() {
        return mCloudResMetaData;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getSubResName() {
        return subResName;
    }

    public String getSubResVersion() {
        return subResVersion;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSupportSub() {
        return supportSub;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResMetaData(List<CloudResMetaData> cloudResMetaData) {
        this.mCloudResMetaData = cloudResMetaData;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSubResName(String subResName) {
        this.subResName = subResName;
    }

    public void setSubResVersion(String subResVersion) {
        this.subResVersion = subResVersion;
    }

    public void setSupportSub(boolean supportSub) {
        this.supportSub = supportSub;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
