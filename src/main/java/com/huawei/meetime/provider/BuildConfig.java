package com.huawei.meetime.provider;

/**
 * define for build
 */
public final class BuildConfig {
    /**
     * debug flag
     */
    public static final boolean DEBUG = false;
    /**
     * application id
     */
    public static final String APPLICATION_ID = "com.huawei.meetime.provider";
    /**
     * build type
     */
    public static final String BUILD_TYPE = "release";
    /**
     * flavor type
     */
    public static final String FLAVOR = "rom";
    /**
     * version code
     */
    public static final int VERSION_CODE = 1;
    /**
     * version name
     */
    public static final String VERSION_NAME = "1.0.0";
    /**
     * channel type
     */
    public static final String channelType = "rom";
}
