package com.huawei.hicaas.common.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.caas.common.security.CaasSecurityManager;

/**
 * the tools of shared preferences
 *
 */
public class SharedPreferencesUtils {
    /**
     * hicall phone number keyword
     */
    public static final String KEY_HICALL_PHONE_NUMBER = "hicall_phone_number";
    /**
     * phone number country iso keyword
     */
    private static final String PHONE_NUMBER_COUNTRY_ISO = "phone_number_country_iso";
    /**
     * keyword to judge whether it has remove old account
     */
    public static final String KEY_HAS_REMOVE_OLD_ACCOUNT = "HAS_REMOVE_OLD_ACCOUNT";
    /**
     * application version code keyword
     */
    public static final String APP_VERSION_CODE = "version_code";
    /**
     * sp name
     */
    private static final String SP_NAME = "hwvoip_sharedpreference_new";
    private static final String TAG = "SharedPreferencesUtils";
    private static final String PARAMETER_INVALID = "parameter invalid";
    /**
     * sp old name
     */
    private static final String OLD_SP_NAME = "hwvoip_preference";
    private static final String HICALL_PRIVACY_STATE = "hicall_privacy_state";
    private static final String HICALL_PRIVACY_TIME_STAMP = "hicall_privacy_timestamp";
    private static final String HI_CALL_ENABLE_STATE = "hi_call_enable_state";

    private SharedPreferencesUtils() {
    }

    /**
     * delete SharedPreference in DE
     *
     * @param context the context
     */
    public static void deleteSharedPreferenceFromDe(Context context) {
        if (context == null) {
            Log.w(TAG, "deleteSharedPreferenceFromDe: context is null");
            return;
        }
        // Clears only the current store in device-protected storage. apply is asynchronous, so the
        // clear may not be on disk when this method returns.
        Context tempContext = context.createDeviceProtectedStorageContext();
        SharedPreferences.Editor editor = tempContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.clear().apply();
    }

    /**
     * get information from SP
     *
     * @param context the context
     * @param key     the key
     * @return the return value, expect boolean
     */
    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /**
     * Reads from the old store, while putHiCallEnableState writes to the new store, so values it
     * stores are not seen here.
     */
    public static boolean getHiCallEnable(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, OLD_SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /**
     * get information from SP
     *
     * @param context the context
     * @param key     the key
     * @return the return value, expect int
     */
    public static int getInt(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return 0;
        }
        return getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    /**
     * get information from SP
     *
     * @param context the context
     * @param key     the key
     * @return the return value, expect long
     */
    public static long getLong(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return 0;
        }
        return getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .getLong(key, 0);
    }

    private static SharedPreferences getSharedPreferences(
            Context context, String name, int mode) {
        // Always uses device-protected storage, so values are available before user unlock; a
        // direct context.getSharedPreferences call would open a different file.
        return context.createDeviceProtectedStorageContext().getSharedPreferences(name, mode);
    }

    /**
     * get information from SP
     *
     * @param context the context
     * @param key     the key
     * @return the return value, expect String
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return "";
        }
        return getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * put hicall privacy flag
     *
     * @param context      the context
     * @param privacyState the hicall privacy flag
     */
    public static void putPrivacyState(Context context, boolean privacyState) {
        put(context, HICALL_PRIVACY_STATE, privacyState);
    }

    /**
     * put hicall enable flag
     *
     * @param context     the context
     * @param enableState the hicall enable flag
     */
    public static void putHiCallEnableState(Context context, boolean enableState) {
        put(context, HI_CALL_ENABLE_STATE, enableState);
    }

    /**
     * put hicall privacy clicking time
     *
     * @param context       the context
     * @param clickTimeInfo the hicall privacy clicking time
     */
    public static void putPrivacyTimeStamp(Context context, long clickTimeInfo) {
        put(context, HICALL_PRIVACY_TIME_STAMP, clickTimeInfo);
    }

    public static void putPhoneNumberCountryIso(Context context, String phoneNumberCountryIso) {
        put(context, PHONE_NUMBER_COUNTRY_ISO, phoneNumberCountryIso);
    }

    /**
     * put information which type is boolean
     *
     * @param context the context
     * @param key     the key of the intent
     * @param value   the value of the intent, expect type boolean
     */
    public static void put(Context context, String key, boolean value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return;
        }
        // commit writes synchronously and blocks the caller; its boolean result is ignored, so a
        // failed write goes unreported.
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    /**
     * put information which type is int
     *
     * @param context the context
     * @param key     the key of the intent
     * @param value   the value of the intent, expect type int
     */
    public static void put(Context context, String key, int value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .commit();
    }

    /**
     * put information which type is long
     *
     * @param context the context
     * @param key     the key of the intent
     * @param value   the value of the intent, expect type long
     */
    public static void put(Context context, String key, long value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .commit();
    }

    /**
     * put information which type is string
     *
     * @param context the context
     * @param key     the key of the intent
     * @param value   the value of the intent, expect type String
     */
    public static void put(Context context, String key, String value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

    private static void remove(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(key)
                .commit();
    }

    /**
     * save phone number to secure sp
     *
     * @param context context
     * @param phoneNumber phone number
     */
    public static void savePhoneNumber(Context context, String phoneNumber) {
        // Only the encrypted value is stored; readers of KEY_HICALL_PHONE_NUMBER via getString get
        // the encrypted string back.
        String encPhoneNumber = CaasSecurityManager.encrypt(phoneNumber);
        put(context, KEY_HICALL_PHONE_NUMBER, encPhoneNumber);
    }
}
