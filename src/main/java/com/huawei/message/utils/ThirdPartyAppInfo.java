/*
 * Describes a third-party app calling the message SDK. Package name, app id and SDK version are
 * fixed at construction through a nested builder. A permission flag starts false and stays the
 * only value that can change afterwards. The public string constants are key names that this class
 * exposes alongside its fields.
 */
package com.huawei.message.utils;

/**
 * 三方应用信息实体类
 */
public class ThirdPartyAppInfo {

    /**
     * SDK_VERSION
     */
    public static final String SDK_VERSION = "sdkVersion";

    /**
     * CALLING_APP_NAME
     */
    public static final String CALLING_APP_NAME = "callAppName";

    /**
     * CALLING_APP_ID
     */
    public static final String CALLING_APP_ID = "callAppId";

    /**
     * CALLING_APP_UID
     */
    public static final String CALLING_APP_UID = "callAppUid";

    /**
     * HANDLER_TYPE
     */
    public static final String HANDLER_TYPE = "handlerType";

    /**
     * 调用应用包名
     */
    private String mCallingAppName;

    /**
     * 应用唯一标识
     */
    private String mCallingAppId;

    /**
     * 应用调用sdk 版本号
     */
    private String mSdkVersion;

    /**
     * False until setPermissionResult is called, and mutable after construction.
     */
    private boolean mHasPermission = false;

    /**
     * Copies the builder's current values, so later builder changes do not affect an instance
     * already built; fields left unset stay null.
     */
    private ThirdPartyAppInfo(final Builder builder) {
        this.mCallingAppName = builder.mCallingAppName;
        this.mCallingAppId = builder.mCallingAppId;
        this.mSdkVersion = builder.mSdkVersion;
        // Set explicitly, so every newly built instance starts without permission.
        this.mHasPermission = false;
    }

    /**
     * Builder构造器
     */
    public static class Builder {

        /**
         * 调用三方应用包名
         */
        private String mCallingAppName;

        /**
         * 调用三方应用id
         */
        private String mCallingAppId;

        /**
         * 调用三方应用sdk版本号
         */
        private String mSdkVersion;

        /**
         * 设置变量
         *
         * @param callingAppName String
         * @return Builder
         */
        public Builder setCallingAppName(String callingAppName) {
            // Each setter returns the same builder, so calls can be chained before build().
            this.mCallingAppName = callingAppName;
            return this;
        }

        /**
         * 设置变量
         *
         * @param callingAppId String
         * @return Builder
         */
        public Builder setCallingAppId(String callingAppId) {
            this.mCallingAppId = callingAppId;
            return this;
        }

        /**
         * 设置变量
         *
         * @param sdkVersion String
         * @return Builder
         */
        public Builder setSdkVersion(String sdkVersion) {
            this.mSdkVersion = sdkVersion;
            return this;
        }

        /**
         * 构造三方应用信息实体类
         *
         * @return ThirdPartyAppInfo
         */
        public ThirdPartyAppInfo build() {
            // Each call creates a new instance, so one builder can be reused to build several with
            // the same values.
            return new ThirdPartyAppInfo(this);
        }
    }

    public String getCallingAppId() {
        return mCallingAppId;
    }

    public String getCallingAppName() {
        return mCallingAppName;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public boolean hasPermission() {
        return mHasPermission;
    }

    /**
     * The only setter on the built object; name, id and version cannot change after construction.
     */
    public void setPermissionResult(boolean hasPermission) {
        mHasPermission = hasPermission;
    }
}
