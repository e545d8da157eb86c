/*
 * Creates converter objects by reflection from a class token, using that class's no-argument
 * constructor, and then gives each new instance a type string through setType; the one-argument
 * overload passes an empty type.
 */
package com.huawei.caas.adapter;

import android.util.Log;

public class CaasToRcsConverterFactory {
    private static final String TAG = "CaasToRcsConverterFactory";

    private CaasToRcsConverterFactory() {
    }

    public static <T extends CaasToRcsConverter> T getCaasToRcsConverter(Class<T> converter) {
        return getCaasToRcsConverter(converter, "");
    }

    public static <T extends CaasToRcsConverter> T getCaasToRcsConverter(Class<T> converter, String type) {
        T instance;
        // A null class, or a failure during construction (logged), yields null instead of an
        // exception, so callers must check the result.
        if (converter != null) {
            try {
                instance = converter.newInstance();
            } catch (InstantiationException e) {
                Log.e(TAG, "getRcsToCaasConverter InstantiationException: ");
                instance = null;
            } catch (IllegalAccessException e) {
                Log.e(TAG, "getRcsToCaasConverter InstantiationException: ");
                instance = null;
            }
            if (instance != null) {
                instance.setType(type);
            }
            return instance;
        }
        instance = null;
        return instance;
    }
}
