/*
 * Answers brand checks from a system property and the SDK level, and holds a compile-type string
 * set from outside.
 */
package com.huawei.meetime.vendor.constant;

import android.os.Build;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class CompileType {
    public static final String EMUI_TYPE = "EMUI";
    public static final String HONOR_TYPE = "HONOR";

    static String compileType;

    public static boolean isHonor() {
        // The property is read again on every call, and equalsIgnoreCase returns false for null,
        // so a missing property counts as not Honor.
        return HONOR_TYPE.equalsIgnoreCase(SystemPropertiesApi.create().get("ro.product.system.brand"));
    }

    public static boolean isHonorT() {
        return isHonor() && Build.VERSION.SDK_INT >= VERSION_CODES_T;
    }

    private static final int VERSION_CODES_T = 33;

    public static void setCompileType(String compileType) {
        CompileType.compileType = compileType;
    }
}
