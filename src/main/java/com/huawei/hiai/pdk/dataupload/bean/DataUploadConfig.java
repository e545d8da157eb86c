/*
 * Holds settings for data upload: app, algorithm, chip, ROM, OS and brand details, an AuthInfo,
 * two endpoint URLs and an UploadMode. The nested Builder collects each value through a chained
 * setter, and build passes it to the private constructor, which copies all twelve values into the
 * bean. Afterwards the class offers only getters, so its fields cannot be reassigned once built.
 * Nothing is validated, so a missing URL, mode or AuthInfo simply reads back as null.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;

/**
 * PDK Configuration class
 */
public class DataUploadConfig {

    /**
     * Unlike DataUploadBean, no field here has Gson annotations; several share their names with
     * DataUploadBean fields, though nothing in this class moves values between the two.
     */
    private String mAlgorithmName;
    private String mAlgorithmVersion;
    private String mAppName;
    private String mAppVersion;
    /**
     * Held by reference as passed to setAuthInfo; this class neither reads nor checks it.
     */
    private AuthInfo mAuthInfo;
    /**
     * The two URLs are plain strings with no format check; a malformed or null value is returned
     * unchanged by its getter.
     */
    private String mAuthenticationUrl;
    private String mChipPlatform;
    private String mDataUploadUrl;
    private String mDeviceBrand;
    private String mOsVersion;
    private String mRomVersion;
    private UploadMode mUploadMode;

    /**
     * Copies all twelve builder values one to one; the null check matters only for a direct call,
     * since build always passes the builder itself.
     */
    private DataUploadConfig(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mAuthInfo = builder.mAuthInfo;
        this.mUploadMode = builder.mUploadMode;
        this.mAppName = builder.mAppName;
        this.mAppVersion = builder.mAppVersion;
        this.mAlgorithmName = builder.mAlgorithmName;
        this.mAlgorithmVersion = builder.mAlgorithmVersion;
        this.mChipPlatform = builder.mChipPlatform;
        this.mRomVersion = builder.mRomVersion;
        this.mOsVersion = builder.mOsVersion;
        this.mDeviceBrand = builder.mDeviceBrand;
        this.mDataUploadUrl = builder.mDataUploadUrl;
        this.mAuthenticationUrl = builder.mAuthenticationUrl;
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

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public String getAuthenticationUrl() {
        return mAuthenticationUrl;
    }

    public String getChipPlatform() {
        return mChipPlatform;
    }

    public String getDataUploadUrl() {
        return mDataUploadUrl;
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    public UploadMode getUploadMode() {
        return mUploadMode;
    }

    /**
     * Building Class
     */
    public static class Builder {

        private String mAlgorithmName;
        private String mAlgorithmVersion;
        private String mAppName;
        private String mAppVersion;
        private AuthInfo mAuthInfo;
        private String mAuthenticationUrl;
        private String mChipPlatform;
        private String mDataUploadUrl;
        private String mDeviceBrand;
        private String mOsVersion;
        private String mRomVersion;
        private UploadMode mUploadMode;

        /**
         * Each call yields a new config from the builder's current values, so one builder can
         * produce several configs that differ only in later setter calls.
         */
        public DataUploadConfig build() {
            return new DataUploadConfig(this);
        }

        public Builder setAuthInfo(AuthInfo authInfo) {
            this.mAuthInfo = authInfo;
            return this;
        }

        public Builder setUploadMode(UploadMode uploadMode) {
            this.mUploadMode = uploadMode;
            return this;
        }

        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder setAlgorithmName(String algorithmName) {
            this.mAlgorithmName = algorithmName;
            return this;
        }

        public Builder setAlgorithmVersion(String algorithmVersion) {
            this.mAlgorithmVersion = algorithmVersion;
            return this;
        }

        public Builder setChipPlatform(String chipPlatform) {
            this.mChipPlatform = chipPlatform;
            return this;
        }

        public Builder setRomVersion(String romVersion) {
            this.mRomVersion = romVersion;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.mOsVersion = osVersion;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.mDeviceBrand = deviceBrand;
            return this;
        }

        public Builder setDataUploadUrl(String dataUploadUrl) {
            this.mDataUploadUrl = dataUploadUrl;
            return this;
        }

        public Builder setAuthenticationUrl(String authenticationUrl) {
            this.mAuthenticationUrl = authenticationUrl;
            return this;
        }
    }

    /**
     * Two modes with no behaviour of their own; if no mode is set, getUploadMode returns null
     * rather than either constant.
     */
    public enum UploadMode {
        EFFICIENCY, POWER_CONSUMPTION
    }
}
