/*
 * Detects Honor devices and API 31 or later builds by reading system properties through
 * HwSdkAdapter. Brand and manufacturer are read once at class load, while the SDK level is read on
 * each call.
 */
package com.huawei.scanner.codevalueplatform.util;

/**
 * 产品形态判断类
 *
 */
public class ProductUtils {
    private static final int API_LEVEL_ANDROID_S = 31;

    private static final String HONOR_TAG = "honor";

    private static final String TAG = "ProductUtils";

    private static final String PRODUCT_BRAND = HwSdkAdapter.getProperty("ro.product.brand", "");

    private static final String PRODUCT_MANUFACTURER = HwSdkAdapter.getProperty("ro.product.manufacturer", "");

    /**
     * 是否是全新的荣耀产品
     *
     * @return true，是荣耀产品
     */
    public static boolean isNewHonorProduct() {
        // Brand and manufacturer must both equal "honor" ignoring case, so an empty property fails
        // the check.
        return HONOR_TAG.equalsIgnoreCase(PRODUCT_BRAND)
            && HONOR_TAG.equalsIgnoreCase(PRODUCT_MANUFACTURER);
    }

    /**
     * 判断产品是荣耀产品并且是大于等于SDK 31 的产品
     *
     * @return true，荣耀产品且大于等于SDK 31
     */
    public static boolean isNewHonorSProduct() {
        return isNewHonorProduct() && isSProduct();
    }

    /**
     * 判断当前的产品是否大于等于 SDK 31
     *
     * @return true, 大于等于 SDK 31
     */
    public static boolean isSProduct() {
        // A missing property yields 0, which is below 31, so the check returns false.
        int apiLevel = HwSdkAdapter.getPropertyInt("ro.build.version.sdk", 0);
        return apiLevel >= API_LEVEL_ANDROID_S;
    }
}
