/*
 * Derives a product name from the device model once per process and caches it in a static field.
 */
package com.huawei.hicaas.mediaeffect.util;

import android.os.Build;
import android.text.TextUtils;

public class ProductUtil {
    private static final int PRODUCT_NAME_INDEX = 0;

    private static String PRODUCT_NAME;

    static {
        // Keeps the text before the first hyphen, so a model "ABC-L29" gives "ABC"; an empty model
        // gives "".
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            String[] names = model.split("-");
            PRODUCT_NAME = names[PRODUCT_NAME_INDEX];
        } else {
            PRODUCT_NAME = "";
        }
    }

    private ProductUtil() {
        // no instance
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }
}
