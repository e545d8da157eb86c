/*
 * Reads string values from the Android global settings table. The app's ContentResolver is cached
 * in a static field after the first successful fetch, and a caller-supplied default is returned
 * when no resolver is available or the stored value is empty.
 */
package com.huawei.hicallmanager.cfg;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;

public class PhoneCfgUtils {

    private static final String LOG_TAG = "PhoneCfgUtils-InCallUI";
    private static ContentResolver sContextContentResolver;
    private static final Object LOCK = new Object();

    private PhoneCfgUtils() {
    }

    /**
     * Fetched lazily. When the app context is still null it returns null without caching, so a
     * later call tries again.
     */
    private static ContentResolver getContentResolver() {
        if (sContextContentResolver == null) {
            synchronized (LOCK) {
                Context context = InCallApp.getContext();
                if (context == null) {
                    Log.error(LOG_TAG, "getContentResolver, context should not be null.");
                    return null;
                }
                sContextContentResolver = context.getContentResolver();
            }
        }
        return sContextContentResolver;
    }

    public static String getString(String key, String defaultValue) {
        if (getContentResolver() == null) {
            return defaultValue;
        }
        String value = Settings.Global.getString(getContentResolver(), key);
        Log.debug(LOG_TAG, "key=" + key + ", value=" + value);
        // Null and empty both map to defaultValue, so an unset key returns the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
