package com.huawei.hiim;

/**
 * BuildConfig
 *
 */
public final class BuildConfig {
    /**
     * DEBUG
     */
    public static final boolean DEBUG = false;
    /**
     * APPLICATION_ID
     */
    public static final String APPLICATION_ID = "com.huawei.hiim";
    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";
    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "1.0.0";
    /**
     * FLAVOR
     */
    public static final String FLAVOR = "rom";
    /**
     * VERSION_CODE
     */
    public static final int VERSION_CODE = 1;
    /**
     * channelType
     */
    public static final String channelType = "rom";
}
