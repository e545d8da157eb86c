/*
 * Holds the settings for one IDS session: a token, an access key pair, the access URL, locate,
 * language, app name and version, device id and category, environment and extra request headers.
 * Instances are only made through Builder, whose setters return the builder for chaining and whose
 * build copies the current values into a new immutable object. Each build is a snapshot, so later
 * setter calls do not change contexts already built, except that the header map is shared by
 * reference.
 */
package com.huawei.ids.pdk;

import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.RequestUtil;

import java.util.Map;
import java.util.Optional;

/**
 * IDS上下文
 */
public class IdsContext {
    /**
     * token
     */
    private final String mToken;

    /**
     * 地区
     */
    private final String mLocate;

    /**
     * 语言
     */
    private final String mLanguage;

    /**
     * 应用名称
     */
    private final String mAppName;

    /**
     * 应用版本号
     */
    private final String mAppVersion;

    /**
     * deviceId
     */
    private final String mDeviceId;

    /**
     * 应用部署地址
     */
    private final String mAccessUrl;

    /**
     * ak
     */
    private final String mAccessAk;

    /**
     * sk
     */
    private final String mAccessSk;

    /**
     * 扩展请求头
     */
    private final Map<String, String> mExtensionHeadMap;

    /**
     * 环境标识
     */
    private final String mEnvironment;

    /**
     * 终端类别
     */
    private final String mDeviceCategory;

    /**
     * Copies each builder field; the header map reference is copied, not the map, so changes to
     * the caller's map show through getExtensionHeadMap.
     */
    private IdsContext(Builder builder) {
        this.mToken = builder.mToken;
        this.mLocate = builder.mLocate;
        this.mAppName = builder.mAppName;
        this.mAccessAk = builder.mAccessAk;
        this.mAccessSk = builder.mAccessSk;
        this.mDeviceId = builder.mDeviceId;
        this.mLanguage = builder.mLanguage;
        this.mAccessUrl = builder.mAccessUrl;
        this.mAppVersion = builder.mAppVersion;
        this.mEnvironment = builder.mEnvironment;
        this.mDeviceCategory = builder.mDeviceCategory;
        this.mExtensionHeadMap = builder.mExtensionHeadMap;
    }

    public String getAccessAk() {
        return mAccessAk;
    }

    public String getAccessSk() {
        return mAccessSk;
    }

    public String getAccessUrl() {
        return mAccessUrl;
    }

    /**
     * Computed by RequestUtil from the stored device id on every call rather than cached.
     */
    public Optional<String> getAnonymousDeviceId() {
        return RequestUtil.getAnonymousDeviceId(mDeviceId);
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    /**
     * Returns the stored map itself, or null if setExtensionHead was never called.
     */
    public Map<String, String> getExtensionHeadMap() {
        return mExtensionHeadMap;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLocate() {
        return mLocate;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Locate starts as "CN" and app version as EnvironmentUtil.getAppVersionName(), read when the
     * builder is created; every other field stays null until set, and setting a default to null
     * replaces it.
     */
    public static class Builder {
        private static final String DEFAULT_LOCATE = "CN";

        /**
         * token
         */
        private String mToken;

        /**
         * ak
         */
        private String mAccessAk;

        /**
         * sk
         */
        private String mAccessSk;

        /**
         * 环境标识
         */
        private String mEnvironment;

        /**
         * 终端类别
         */
        private String mDeviceCategory;

        /**
         * 地区
         */
        private String mLocate = DEFAULT_LOCATE;

        /**
         * 语言
         */
        private String mLanguage;

        /**
         * 应用名称
         */
        private String mAppName;

        /**
         * 应用版本号
         */
        private String mAppVersion = EnvironmentUtil.getAppVersionName();

        /**
         * deviceId
         */
        private String mDeviceId;

        /**
         * 应用部署地址
         */
        private String mAccessUrl;

        /**
         * 拓展请求头
         */
        private Map<String, String> mExtensionHeadMap;

        /**
         * Does no validation, so unset fields reach the context as null; build may be called more
         * than once, each call taking the values set so far.
         */
        public IdsContext build() {
            return new IdsContext(this);
        }

        public Builder setAccessUrl(String accessUrl) {
            mAccessUrl = accessUrl;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        /**
         * Sets the ak and sk values together; passing null for either clears it.
         */
        public Builder setAuthInfo(String ak, String sk) {
            mAccessAk = ak;
            mAccessSk = sk;
            return this;
        }

        /**
         * Also overwrites the access URL, so whichever of this and setAccessUrl runs last decides
         * the URL.
         */
        public Builder setAuthorizedInfo(String accessUrl, String token) {
            this.mToken = token;
            this.mAccessUrl = accessUrl;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setEnvironment(String environment) {
            mEnvironment = environment;
            return this;
        }

        /**
         * Stores the caller's map without copying, so it is shared with every context built
         * afterwards.
         */
        public Builder setExtensionHead(Map<String, String> extensionHead) {
            mExtensionHeadMap = extensionHead;
            return this;
        }

        public Builder setLanguage(String language) {
            mLanguage = language;
            return this;
        }

        /**
         * Replaces the "CN" default.
         */
        public Builder setLocate(String locate) {
            mLocate = locate;
            return this;
        }
    }
}
