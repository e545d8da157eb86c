package com.huawei.meetime.datasource.smsinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

/**
 * sms info shared perferences utils
 *
 */
public class SmsInfoSharedPreferencesUtils {
    public static final String SMS_INFO_SP_FOR_UNAUTHORIZED_TIME_KEY = "sms_info_sp_for_unauthorized_time_key";

    /**
     * Sentinel for "no time stored yet", meant to be passed as the default to getLong with
     * SMS_INFO_SP_FOR_UNAUTHORIZED_TIME_KEY.
     */
    public static final long SMS_INFO_SP_FOR_UNAUTHORIZED_TIME_EMPTY_VALUE = -1L;

    private static final String SMS_INFO_SP_FILE = "sms_info_sp_file";

    private static final String TAG = SmsInfoSharedPreferencesUtils.class.getSimpleName();

    private SmsInfoSharedPreferencesUtils() {
    }

    /**
     * Clear the configuration in the SP file.
     */
    public static void clearSpFile() {
        LogUtils.info(TAG, "smc info sp file cleared");
        SharedPreferencesHelper.clear(AppHolder.getInstance().getContext(), SMS_INFO_SP_FILE);
    }

    /**
     * Obtain the value of the Long corresponding to the specified key.
     * If the key does not exist, the preset value is returned.
     *
     * @param key          The key.
     * @param defaultValue Preset value.
     * @return The return value is the long corresponding to the key.
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(
            AppHolder.getInstance().getContext(), SMS_INFO_SP_FILE, Context.MODE_PRIVATE);
        try {
            // A value stored under this key with a different type throws ClassCastException. The
            // catch below turns that into defaultValue instead of a crash.
            return sharedPreferences.getLong(key, defaultValue);
        } catch (ClassCastException exception) {
            LogUtils.error(TAG, "class cast error. key is " + key);
            return defaultValue;
        }
    }

    /**
     * Saves the object to a file corresponding to the preferences.
     *
     * @param key   The key.
     * @param value The object.
     * @param <T>   Parameter type.
     */
    public static <T> void put(String key, T value) {
        // The value always goes to SMS_INFO_SP_FILE, the same file that getLong, clearSpFile and
        // the listeners use.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
            SMS_INFO_SP_FILE, key, value);
    }

    /**
     * Register the listener for sms info change.
     *
     * @param listener The listener to register.
     */
    public static void registerInfoChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Registering on the preferences object for SMS_INFO_SP_FILE means only changes to that
        // file reach the listener. Unregister with the same listener to stop callbacks.
        SharedPreferencesHelper.getSharedPreferences(AppHolder.getInstance().getContext(),
            SMS_INFO_SP_FILE, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unregister the listener for sms info change.
     *
     * @param listener The listener to unregister.
     */
    public static void unregisterInfoChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferencesHelper.getSharedPreferences(AppHolder.getInstance().getContext(),
            SMS_INFO_SP_FILE, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
