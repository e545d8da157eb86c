package com.huawei.meetime.location.mapfeature;

/**
 * BuildConfig
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean IS_RUN_OHOS = Boolean.parseBoolean("true");

    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.meetime.location.mapfeature";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "marketOhos";
    public static final String channelType = "market";
    public static final String FLAVOR_os = "ohos";
    public static final String FLAVOR_channel = "market";
}
