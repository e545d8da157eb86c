package com.huawei.hiai.pdk.utils;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.SystemPropertiesUtil;

/**
 * This class is used to get the product type.
 *
 */
public class ProductTypeUtil {
    /**
     * default type
     */
    public static final String PRODUCT_TYPE_DEFAULT = "default";

    /**
     * car type
     */
    public static final String PRODUCT_TYPE_CAR = "car";

    /**
     * tv type
     */
    public static final String PRODUCT_TYPE_TV = "tv";

    /**
     * tablet type
     */
    public static final String PRODUCT_TYPE_TABLET = "tablet";

    /**
     * watch type
     */
    public static final String PRODUCT_TYPE_WATCH = "watch";

    private static final String TAG = "ProductTypeUtil";

    private static final String PRODUCT_TYPE_EMULATOR = "hmos_emulator";

    private static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";

    private static final String PROPERTY_PLATFORM_TYPE = "ro.board.platform";

    private static final String DEVICE_MODEL_LITE = "true";

    private static final String DEVICE_MODEL_DEFAULT = "";

    private static final String PROPERTY_DEVICE_MODEL = "ro.build.hw_emui_lite.enable";

    private static final String PRODUCT_TYPE_SMURFS_ROBOT = "SMF-20";

    private static final String PROPERTY_PRODUCT_MODEL = "ro.product.model";

    /**
     * All four properties are read once at class load. Changes made later are not seen.
     */
    private static String sProductType = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_TYPE, "");

    private static String sPlatformType = SystemPropertiesUtil.getProp(PROPERTY_PLATFORM_TYPE, "");

    private static String sDeviceModel = SystemPropertiesUtil.getProp(PROPERTY_DEVICE_MODEL, DEVICE_MODEL_DEFAULT);

    private static String sProductModel = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_MODEL, "");

    private ProductTypeUtil() {
    }

    /**
     * Get product model, such as COR-AL10
     *
     * @return the value of PROPERTY_PRODUCT_MODEL
     */
    public static String getProductModel() {
        return sProductModel;
    }

    /**
     * Get product type, such as "default", "car", "tablet", "tv"
     *
     * @return the value of PROPERTY_PRODUCT_TYPE
     */
    public static String getProductType() {
        return sProductType;
    }

    /**
     * Get terminal type
     *
     * @return terminal type
     */
    public static int getTerminalType() {
        // -1 marks an unreadable product type. Every non-empty value maps to 1, 2 or 3.
        if (TextUtils.isEmpty(sProductType)) {
            HiAILog.w(TAG, "sProductType is empty");
            return -1;
        }
        switch (sProductType) {
            case PRODUCT_TYPE_DEFAULT: {
                return 1;
            }
            case PRODUCT_TYPE_TABLET: {
                return 2;
            }
            case PRODUCT_TYPE_TV: {
                return 3;
            }
            // Car, watch and any unlisted type all share the default code 1.
            case PRODUCT_TYPE_CAR:
            case PRODUCT_TYPE_WATCH:
            default:
                return 1;
        }
    }

    /**
     * judge whether device is the robot, a car or a watch
     *
     * @return true if is the robot, a car or a watch
     */
    public static boolean isConditionDevice() {
        String productModel = getProductModel();
        // judge whether it's smurfs robot
        if (PRODUCT_TYPE_SMURFS_ROBOT.equals(productModel)) {
            return true;
        }
        String productType = getProductType();
        if (PRODUCT_TYPE_CAR.equals(productType)) {
            return true;
        }
        return PRODUCT_TYPE_WATCH.equals(productType);
    }

    /**
     * Judge whether system is emulator
     *
     * @return system is emulator
     */
    public static boolean isEmulator() {
        return PRODUCT_TYPE_EMULATOR.equals(sPlatformType);
    }

    /**
     * check device is home vision or not
     *
     * @return true if is home vision
     */
    public static boolean isHomeVision() {
        HiAILog.i(TAG, "product type is:" + sProductType);
        // Logs on every call at info level.
        return PRODUCT_TYPE_TV.equals(sProductType);
    }

    /**
     * check device is lite or not
     *
     * @return true if is lite
     */
    public static boolean isLite() {
        HiAILog.d(TAG, "device model is:" + sDeviceModel);
        // Lite only when the property is exactly "true". An unset property reads as "" and yields
        // false.
        return DEVICE_MODEL_LITE.equals(sDeviceModel);
    }
}
