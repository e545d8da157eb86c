/*
 * Starts a service from a context. It returns true when startService returns normally, and false
 * for a null argument or for a SecurityException or IllegalStateException, which is logged.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public class ServiceHelper {
    private static final String TAG = "ServiceHelper";

    private ServiceHelper() {}

    public static boolean startService(Context context, Intent service) {
        if (Objects.isNull(context) || Objects.isNull(service)) {
            return false;
        }
        try {
            context.startService(service);
            return true;
        } catch (SecurityException | IllegalStateException e) {
            LogUtils.error(TAG, "startService exception: " + e.getMessage());
            return false;
        }
    }
}
