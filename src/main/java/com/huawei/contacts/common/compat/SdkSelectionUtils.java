package com.huawei.contacts.common.compat;

/**
 *  SdkSelectionUtils
 *
 */
public class SdkSelectionUtils {
    /**
     * whether the build targets android N or above.
     */
    public static final boolean TARGET_N_SDK = true;
}
