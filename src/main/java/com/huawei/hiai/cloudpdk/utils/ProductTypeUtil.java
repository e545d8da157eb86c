/*
 * Reads three system properties once, in the static initializer, through
 * SystemPropertiesUtil.getProp, and keeps them in constants. Every query then compares a cached
 * value against a fixed string without reading the properties again. A property that cannot be
 * read, or is empty, is cached as an empty string. In that case each check returns false and
 * getProductType returns "".
 */
package com.huawei.hiai.cloudpdk.utils;

/**
 * 产品形态判断工具类。
 */
public class ProductTypeUtil {
    /**
     * 车机产品形态
     */
    public static final String PRODUCT_TYPE_CAR = "car";

    /**
     * 平板产品形态
     */
    public static final String PRODUCT_TYPE_TABLET = "tablet";

    /**
     * 电视产品形态
     */
    public static final String PRODUCT_TYPE_TV = "tv";

    /**
     * 手表产品形态
     */
    public static final String PRODUCT_TYPE_WATCH = "watch";

    /**
     * 默认产品形态
     */
    public static final String PRODUCT_TYPE_DEFAULT = "default";

    private static final String PRODUCT_TYPE;

    private static final String PLATFORM_TYPE;

    private static final String DEVICE_MODEL;

    private static final String TAG = ProductTypeUtil.class.getSimpleName();

    /**
     * 产品形态属性定义
     */
    private static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";

    private static final String PROPERTY_PLATFORM_TYPE = "ro.board.platform";

    private static final String PROPERTY_DEVICE_MODEL = "ro.build.hw_emui_lite.enable";

    private static final String PRODUCT_TYPE_EMULATOR = "hmos_emulator";

    private static final String DEVICE_MODEL_LITE = "true";

    private static final String DEVICE_MODEL_DEFAULT = "";

    static {
        // Runs once at class load, so no method here sees a change to these properties made after
        // that.
        PRODUCT_TYPE = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_TYPE, "");
        PLATFORM_TYPE = SystemPropertiesUtil.getProp(PROPERTY_PLATFORM_TYPE, "");
        DEVICE_MODEL = SystemPropertiesUtil.getProp(PROPERTY_DEVICE_MODEL, "");
    }

    private ProductTypeUtil() {
    }

    /**
     * 获取产品形态信息
     */
    public static String getProductType() {
        return PRODUCT_TYPE;
    }

    /**
     * 判断是否是模拟器
     *
     * @return true:模拟器
     * false:非模拟器
     */
    public static boolean isEmulator() {
        // True only when the platform property equals PRODUCT_TYPE_EMULATOR exactly; the
        // comparison is case-sensitive.
        return PRODUCT_TYPE_EMULATOR.equals(PLATFORM_TYPE);
    }

    /**
     * 判断产品形态为智慧屏
     *
     * @return 产品形态为智慧屏返回true；产品形态不为智慧屏返回false.
     */
    public static boolean isHomeVision() {
        PdkLog.i(TAG, "product type is:" + PRODUCT_TYPE);
        return PRODUCT_TYPE_TV.equals(PRODUCT_TYPE);
    }

    /**
     * 判断device是否Lite
     *
     * @return 产品非Lite返回false；反之，返回true.
     */
    public static boolean isLite() {
        PdkLog.d(TAG, "device model is:" + DEVICE_MODEL);
        // Only the exact string "true" counts as lite; values such as "TRUE" or "1" give false.
        return DEVICE_MODEL_LITE.equals(DEVICE_MODEL);
    }
}
