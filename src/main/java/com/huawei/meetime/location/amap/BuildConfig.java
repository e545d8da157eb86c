package com.huawei.meetime.location.amap;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.meetime";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "marketHonor";
    public static final String channelType = "market";
    public static final String FLAVOR_channel = "market";
    public static final String FLAVOR_os = "honor";
    public static final boolean IS_RUN_OHOS = false;
}
