package com.huawei.health.h5pro.utils;

/**
 * Environment of the H5 content servers.
 */
public class EnvironmentHelper {
    /**
     * Build type whose servers the pages come from.
     */
    public enum BuildType {
        RELEASE,
        BETA,
        GREEN
    }
}
