package com.huawei.hicaas.hicom.utils;

import com.huawei.android.os.BuildEx;

/**
 * Compatible Utility class.
 *
 */
public class CompatibleUtil {
    /**
     * Compare these against getEmuiVersion(). That method returns -1 outside Hw systems, so a
     * check such as version >= EMUI_10_0 is false there.
     */
    public static final int EMUI_10_0 = 21;
    public static final int EMUI_11_0 = 25;
    public static final int EMUI_11_1 = 27;

    private static final String TAG = CompatibleUtil.class.getSimpleName();

    /**
     * Get system property, return defaultValue when exception occurs.
     *
     * @param key Key.
     * @param defaultValue Default value.
     * @return System property value.
     */
    public static int getSystemProperty(String key, int defaultValue) {
        // All four getSystemProperty overloads delegate to the common utility. The overload is
        // chosen by the type of defaultValue; for example, 0L selects the long one.
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * Get system property, return defaultValue when exception occurs.
     *
     * @param key Key.
     * @param defaultValue Default value.
     * @return System property value.
     */
    public static boolean getSystemProperty(String key, boolean defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * Get system property, return defaultValue when exception occurs.
     *
     * @param key Key.
     * @param defaultValue Default value.
     * @return System property value.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * Get system property, return defaultValue when exception occurs.
     *
     * @param key Key.
     * @param defaultValue Default value.
     * @return System property value.
     */
    public static long getSystemProperty(String key, long defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    private CompatibleUtil() {
    }

    /**
     * Get EMUI version.
     *
     * @return EMUI version.
     */
    public static int getEmuiVersion() {
        if (isHwSystem()) {
            return BuildEx.VERSION.EMUI_SDK_INT;
        }
        // -1 is below every EMUI_ constant.
        return -1;
    }

    public static String getUDID() {
        return com.huawei.caas.common.utils.CompatibleUtil.getUDID();
    }

    /**
     * Check whether custom brand or not.
     *
     * @return Custom brand or not.
     */
    public static boolean isCustBrand() {
        // A missing property reads as false, so only devices that set it count as custom brand.
        return getSystemProperty("hw_sc.product.useBrandCust", false);
    }

    /**
     * Check whether Honor or not.
     *
     * @return Honor or not.
     */
    public static boolean isHonorDevice() {
        return com.huawei.caas.common.utils.CompatibleUtil.isHonorDevice();
    }

    /**
     * Check whether Hw device or not.
     *
     * @return Hw device or not.
     */
    public static boolean isHwDevice() {
        return com.huawei.caas.common.utils.CompatibleUtil.isHwDevice();
    }

    /**
     * Check whether Hw system or not.
     *
     * @return Hw system or not.
     */
    public static boolean isHwSystem() {
        // Custom-brand builds count as Hw systems even when isHwDevice() is false. getEmuiVersion
        // relies on this to decide whether to read EMUI_SDK_INT.
        return isHwDevice() || isCustBrand();
    }
}
