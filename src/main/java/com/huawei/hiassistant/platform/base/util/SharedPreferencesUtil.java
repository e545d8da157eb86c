/*
 * Opens a named SharedPreferences file in device-protected storage and returns it as an Optional,
 * which is empty when the context is null or opening throws IllegalStateException.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;

/**
 * 用来获取SharedPreferences实例对象的工具类
 *
 */
public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";

    /**
     * 创建Optional类型的SharedPreferences
     *
     * @param context context
     * @param name name
     * @return SharedPreferences
     */
    public static Optional<SharedPreferences> getSharedPreferences(final Context context, final String name) {
        Context preferenceContext = null;
        SharedPreferences sharedPreference = null;
        if (context == null) {
            KitLog.error(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Device-protected storage can be read before the user unlocks the device; if no such
        // context comes back, the given context is used instead.
        preferenceContext = context.createDeviceProtectedStorageContext();
        if (preferenceContext == null) {
            KitLog.warn(TAG, "storageContext is null at getSharedPreferences");
            preferenceContext = context;
        }
        try {
            // The name is prefixed with BaseUtils.getMyProcessName, so each process opens its own
            // file for the same name.
            sharedPreference = preferenceContext.getSharedPreferences(BaseUtils.getMyProcessName(context) + name,
                    Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreference);
    }
}
