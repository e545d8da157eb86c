package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, kept in device protected storage so that they can be read
 * before the user unlocks the device (for example by an incoming call).
 */
public final class SharePreferenceUtil {
    private SharePreferenceUtil() {
    }

    /** The default preferences in device protected storage. */
    public static SharedPreferences getDefaultSpDev(Context context) {
        Context storageContext = context.isDeviceProtectedStorage() ? context
                : context.createDeviceProtectedStorageContext();
        return storageContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
    }
}
