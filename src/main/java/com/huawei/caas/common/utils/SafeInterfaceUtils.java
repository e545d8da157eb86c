package com.huawei.caas.common.utils;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;

/**
 * consume bundle func with standard try catch &
 * log printed wrapper function
 * use same try/catch block to simplify func operate
 */
public class SafeInterfaceUtils {
    private static final String TAG = "SafeInterfaceUtils";

    /**
     * private constructor of util class: SafeInterfaceUtils
     */
    private SafeInterfaceUtils() {

    }

    /**
     * get value of type bundle related String type according to key with try catch block
     *
     * @param bundle received bundle of input params
     * @param key key of bundle value to get
     * @param defaultValue default value of related key. null if need.
     * @return get method return String value or default when exception happened
     */
    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        // Null bundle or null key skips the lookup entirely and falls through to the default.
        if (bundle != null && key != null) {
            try {
                // Reading a key can unparcel the whole bundle, which is where
                // BadParcelableException and other runtime errors can surface.
                return bundle.getString(key, defaultValue);
            } catch (BadParcelableException ex) {
                Log.e(TAG, "getBundleString failed.");
            } catch (RuntimeException ex) {
                Log.e(TAG, "getBundleString error.");
            }
        }
        // Reached both on null input and after a caught failure, so callers cannot tell these
        // cases from a missing key.
        return defaultValue;
    }
}
