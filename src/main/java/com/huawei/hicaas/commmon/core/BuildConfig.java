package com.huawei.hicaas.commmon.core;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String DP_FLAVOR = "dp";
    public static final String FLAVOR = "full";
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.hicaas.commmon.core";
}
