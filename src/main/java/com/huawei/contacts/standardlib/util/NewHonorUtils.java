package com.huawei.contacts.standardlib.util;

import com.huawei.base.utils.SystemPropertiesF;

public class NewHonorUtils {
    /**
     * Whether the product manufacturer is HONOR.
     */
    private final static boolean IS_NEW_HONOR_PRODUCT_SUPPORT =
            "HONOR".equals(SystemPropertiesF.get("ro.product.manufacturer"));

    /**
     * Is honor products boolean.
     *
     * @return the boolean
     */
    public static boolean isNewHonorProduct() {
        return IS_NEW_HONOR_PRODUCT_SUPPORT;
    }
}
