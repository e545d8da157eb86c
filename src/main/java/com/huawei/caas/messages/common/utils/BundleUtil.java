/*
 * Bundle getters that tolerate bad input. Each returns a default (false or null) when the bundle
 * is null, the key is empty, or the lookup throws ArrayIndexOutOfBoundsException, which is caught
 * and logged.
 */
package com.huawei.caas.messages.common.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class BundleUtil {
    private static final String TAG = "BundleUtil";

    private BundleUtil() {
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        if (bundle == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // Bundle.getBoolean itself returns false for a missing key or a value of another type,
            // so a false result cannot tell those cases apart from a stored false.
            return bundle.getBoolean(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Bundle getStringArrayList fail");
            return false;
        }
    }

    public static long[] getLongArray(Bundle bundle, String key) {
        if (bundle == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // A null result here also covers a missing key.
            return bundle.getLongArray(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Bundle getStringArrayList fail");
            return null;
        }
    }

    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        if (bundle == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return bundle.getStringArrayList(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Bundle getStringArrayList fail");
            return null;
        }
    }
}
