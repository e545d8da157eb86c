/*
 * Gathers app, algorithm, device and OS details plus a list of DataContentBean entries into one
 * upload record mapped to JSON by Gson. Values are set on the nested Builder through chained
 * setters and copied field by field into the bean by the private constructor when build runs.
 * Under a Gson instance that honours Expose, the raw data bytes and the upload group count can be
 * read from JSON but are left out when writing, while the other fields travel both ways. The list
 * and the byte array are stored by reference, so later changes to them show through the bean.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data to be uploaded
 */
public class DataUploadBean {

    /**
     * Each Expose mark below takes effect only when Gson is built to honour Expose; fields then
     * appear under their SerializedName keys, which differ from the field names in several cases,
     * such as algorithmVer and romVer.
     */
    @Expose
    @SerializedName("algorithmName")
    private String mAlgorithmName;
    @Expose
    @SerializedName("algorithmVer")
    private String mAlgorithmVersion;
    @Expose
    @SerializedName("appName")
    private String mAppName;
    @Expose
    @SerializedName("appVer")
    private String mAppVersion;
    @Expose
    @SerializedName("chipsetPlatform")
    private String mChipPlatform;
    /**
     * Holds the per-item entries; the bean keeps the caller's list itself, so adding to that list
     * after build changes what gets serialized.
     */
    @Expose
    @SerializedName("data")
    private List<DataContentBean> mDataContentList;
    /**
     * serialize = false keeps these bytes out of the JSON written by an Expose-honouring Gson,
     * while such a Gson can still fill them when reading "dataValue".
     */
    @Expose(serialize = false)
    @SerializedName("dataValue")
    private byte[] mDataValue;
    /**
     * Stored exactly as passed to setClientTime; no unit or clock is applied here, and the value
     * is 0 when never set.
     */
    @Expose
    @SerializedName("clientTime")
    private long mClientTime;
    @Expose
    @SerializedName("deviceBrand")
    private String mDeviceBrand;
    @Expose
    @SerializedName("deviceCategory")
    private String mDeviceCategory;
    @Expose
    @SerializedName("deviceId")
    private String mDeviceId;
    @Expose
    @SerializedName("deviceModel")
    private String mDeviceModel;
    @Expose
    @SerializedName("osVersion")
    private String mOsVersion;
    @Expose
    @SerializedName("romVer")
    private String mRomVersion;
    /**
     * Like the data bytes, this count is read but never written by an Expose-honouring Gson; it is
     * 0 unless setUploadGroupCount is called.
     */
    @Expose(serialize = false)
    @SerializedName("uploadGroupCount")
    private int mUploadGroupCount;

    /**
     * Copies each builder value one to one; build never passes null, so the early return would
     * only leave every field at its default of null or 0.
     */
    private DataUploadBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mDeviceId = builder.mDeviceId;
        this.mAppVersion = builder.mAppVersion;
        this.mAppName = builder.mAppName;
        this.mAlgorithmVersion = builder.mAlgorithmVersion;
        this.mAlgorithmName = builder.mAlgorithmName;
        this.mClientTime = builder.mClientTime;
        this.mDeviceCategory = builder.mDeviceCategory;
        this.mDeviceModel = builder.mDeviceModel;
        this.mRomVersion = builder.mRomVersion;
        this.mChipPlatform = builder.mChipPlatform;
        this.mDeviceBrand = builder.mDeviceBrand;
        this.mOsVersion = builder.mOsVersion;
        this.mDataValue = builder.mDataValue;
        this.mDataContentList = builder.mDataContentList;
        this.mUploadGroupCount = builder.mUploadGroupCount;
    }

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChipPlatform() {
        return mChipPlatform;
    }

    public long getClientTime() {
        return mClientTime;
    }

    public List<DataContentBean> getDataContentList() {
        return mDataContentList;
    }

    public byte[] getDataValue() {
        return mDataValue;
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    public int getUploadGroupCount() {
        return mUploadGroupCount;
    }

    /**
     * Building Class
     */
    public static class Builder {

        private String mAlgorithmName;
        private String mAlgorithmVersion;
        private String mAppName;
        private String mAppVersion;
        private String mChipPlatform;
        private List<DataContentBean> mDataContentList;
        private byte[] mDataValue;
        private String mDeviceBrand;
        private String mDeviceCategory;
        private String mDeviceId;
        private String mDeviceModel;
        private String mOsVersion;
        private String mRomVersion;
        private int mUploadGroupCount;
        private long mClientTime;

        /**
         * Can be called repeatedly; each bean gets the builder's values at that moment, and beans
         * built from one builder share the same list and array.
         */
        public DataUploadBean build() {
            return new DataUploadBean(this);
        }

        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        public Builder setAlgorithmVersion(String algorithmVersion) {
            this.mAlgorithmVersion = algorithmVersion;
            return this;
        }

        public Builder setAlgorithmName(String algorithmName) {
            this.mAlgorithmName = algorithmName;
            return this;
        }

        public Builder setClientTime(long time) {
            this.mClientTime = time;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            this.mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.mDeviceModel = deviceModel;
            return this;
        }

        public Builder setRomVersion(String romVersion) {
            this.mRomVersion = romVersion;
            return this;
        }

        public Builder setChipPlatform(String chipPlatform) {
            this.mChipPlatform = chipPlatform;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.mDeviceBrand = deviceBrand;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.mOsVersion = osVersion;
            return this;
        }

        public Builder setDataValue(byte[] dataValue) {
            this.mDataValue = dataValue;
            return this;
        }

        /**
         * The list is neither copied nor checked, so a null or empty list passes through
         * unchanged.
         */
        public Builder setDataContentList(List<DataContentBean> dataContentList) {
            this.mDataContentList = dataContentList;
            return this;
        }

        public Builder setUploadGroupCount(int uploadGroupCount) {
            this.mUploadGroupCount = uploadGroupCount;
            return this;
        }
    }

}
