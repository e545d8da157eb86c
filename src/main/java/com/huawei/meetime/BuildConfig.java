package com.huawei.meetime;

public final class BuildConfig {
    /**
     * Build flavor.
     */
    public static final String FLAVOR = "marketOhos";

    /**
     * Name of build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * os flavor.
     */
    public static final String FLAVOR_os = "ohos";

    /**
     * channel flavor.
     */
    public static final String FLAVOR_channel = "market";

    /**
     * dev mode.
     */
    public static final boolean IS_DEV_MODE = false;

    /**
     * run ohos.
     */
    public static final boolean IS_RUN_OHOS = true;

    /**
     * channel type.
     */
    public static final String channelType = "market";

    /**
     * Build time
     */
    public static final String YEAR_OF_BUILD_TIME = "2024";

    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Name of the application package.
     */
    public static final String APPLICATION_ID = "com.huawei.meetime";

    /**
     * Version code of the application.
     */
    public static final int VERSION_CODE = 2010420686;

    /**
     * Version name of the application.
     */
    public static final String VERSION_NAME = "2.1.42.686";
}
