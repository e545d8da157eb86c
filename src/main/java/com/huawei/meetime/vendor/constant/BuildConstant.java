/*
 * Keeps a BuildApi instance alongside build version numbers, some written as literals and some
 * read from the API once at class load.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.os.BuildApi;

public class BuildConstant {
    public static final BuildApi BUILD_API = BuildApi.create();
    /**
     * These five are compile-time constants that javac copies into callers, whereas the VERSION_*
     * fields below are read at run time and are never inlined.
     */
    public static final int EMUI_10_0 = 21;
    public static final int EMUI_10_1 = 23;
    public static final int EMUI_10_1_1 = 24;
    public static final int EMUI_11_0 = 25;
    public static final int EMUI_11_0_1 = 26;
    public static final int VERSION_CODES_EMUI_11_0 = BUILD_API.getVersionCodesEmui110();
    public static final int VERSION_CODES_EMUI_9_1 = BUILD_API.getVersionCodesEmui91();
    public static final int VERSION_CODES_UNKNOWN_EMUI = BUILD_API.getVersionCodesUnKownEmui();
    public static final int VERSION_EMUI_SDK_INT = BUILD_API.getVersionEmuiSdkInt();
}
