package com.huawei.hicaas.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.security.CaasSecurityManager;

/**
 * Preferences utility class
 */
public class CaasSharedPreferencesUtil {
    private static final String SP_NAME = "caas_preference";

    /**
     * Holds an absolute wall-clock time in milliseconds. A value of 0 (absent) is read as already
     * expired.
     */
    private static final String HICALL_SERVICE_ADDRESS_EXPIRE_TIME = "hicall_service_address_expire_time";

    private static final String HA_ADDRESS_EXPIRE_TIME = "ha_address_expire_time";

    private static final String TAG = "CaasSharedPreferencesUtil";

    private static final String EMPTY_STRING = "";

    /**
     * hicall_quic_service_address
     */
    private static final String HICALL_QUIC_SERVICE_ADDRESS = "hicall_quic_service_address";

    /**
     * hicall_quic_service_address_expire_time
     */
    private static final String HICALL_QUIC_SERVICE_ADDRESS_EXPIRE_TIME =
            "hicall_quic_service_address_expire_time";

    /**
     * hicall_quic_service_port
     */
    private static final String HICALL_QUIC_SERVICE_PORT = "hicall_quic_service_port";

    /**
     * hicall_service_address
     */
    private static final String HICALL_SERVICE_ADDRESS = "hicall_service_address";

    /**
     * hicall_service_port
     */
    private static final String HICALL_SERVICE_PORT = "hicall_service_port";

    private static final String HWACCOUNT_ID_KEY = "hwaccount_id";

    /**
     * HWACCOUNT_ID_KEY_EX
     */
    private static final String HWACCOUNT_ID_KEY_EX = "hwaccount_id_ex";

    /**
     * hms_age_range_flag
     */
    private static final String HMS_AGE_RANGE_FLAG = "hms_age_range_flag";

    /**
     * KEY_PUSH_TOKEN
     */
    private static final String KEY_PUSH_TOKEN = "push_token";

    /**
     * KEY_PUSH_TOKEN_EX
     */
    private static final String KEY_PUSH_TOKEN_EX = "push_token_ex";

    /**
     * ha_address key
     */
    private static final String HA_ADDRESS = "ha_address";

    /**
     * hw_url key
     */
    private static final String HWURL_KEY = "hw_url";

    /**
     * Returned only when no context is given. It is kept distinct from AGE_NOT_STORED so callers
     * can tell a missing context from missing data.
     */
    private static final int AGE_UNKNOWN = -1;

    /**
     * Age did not store in local
     */
    private static final int AGE_NOT_STORED = -2;

    private static final String HWVOIPSERVICE_RUN_STATE = "hwvoipservice_run_state";

    private static final int HWVOIPSERVICE_STATE_DISABLE = 0;

    private static final int HWVOIPSERVICE_STATE_ENABLE = 1;

    private static final String APP_VERSION_CODE = "version_code";

    private static final String HWACCOUNT_REGISTER_COUNTRYCODE = "hwaccount_register_countrycode";

    private static final String PARAMETER_INVALID = "parameter invalid";

    private static final String TRS_CONFIG_VIDEO_CAPTURE = "trs_config_video_capture";

    private static final String TRS_CONFIG_EXTENDED_MAP = "trs_config_extended_map";

    private static final String OVERSEA_ACCOUNT_REGISTER_IN_CHINA = "oversea_account_register_in_china";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It fits in int, so the product does not
     * overflow before widening to long.
     */
    private static final long HICALL_SERVICE_ADDRESS_DEFAULT_USE_TIME = 24 * 60 * 60 * 1000;

    /**
     * In-memory copy of the decrypted account id. It is empty until first read or write, and it is
     * reset by removeAccountId.
     */
    private static String mAccountid = EMPTY_STRING;

    private static final String SCENE_REPLACE_MODEL_VERSION = "scene_replace_model_version";

    /**
     * extended config key
     */
    public static final String KEY_EXTENDED_CONFIG = "extendedConfig";

    /**
     * SharedPreferences instance.
     */
    private static volatile SharedPreferences sInstance;

    //avoid instantiation
    private CaasSharedPreferencesUtil() {

    }

    /**
     * Obtains the local age range flag that is decoded using CaasSecurityManager.
     *
     * @param context the context
     */
    public static int getHmsAgeRangeFlag(Context context) {
        // Without a context the preference file cannot be opened, so the flag is reported as
        // unknown rather than not stored.
        if (context == null) {
            return AGE_UNKNOWN;
        }

        // An absent key yields the empty string here, which does not parse. That makes "never
        // stored" surface as AGE_NOT_STORED.
        String ageRangeFlag = CaasSharedPreferencesUtil.getString(context, HMS_AGE_RANGE_FLAG);
        int flag;
        try {
            flag = Integer.parseInt(CaasSecurityManager.decrypt(ageRangeFlag));
        } catch (NumberFormatException exception) {
            Log.e(TAG, "handleLogin - parse age range flag failed!");
            flag = AGE_NOT_STORED;
        }
        return flag;
    }

    /**
     * Sets the local age range flag that is encoded using CaasSecurityManager.
     *
     * @param context the context
     * @param hmsAgeRangeFlag the age range flag.
     */
    public static void setHmsAgeRangeFlag(Context context, int hmsAgeRangeFlag) {
        // String.valueOf of an int is never empty, so only the null context check can reject here.
        if (context == null || TextUtils.isEmpty(String.valueOf(hmsAgeRangeFlag))) {
            Log.e(TAG, "set account age range flag failed, para is invalid");
            return;
        }
        // Written with commit so the encrypted flag is on disk before this returns.
        CaasSharedPreferencesUtil.put(context, HMS_AGE_RANGE_FLAG,
                CaasSecurityManager.encrypt(String.valueOf(hmsAgeRangeFlag)), true);
    }

    /**
     * Puts a string value into the shared preferences, replacing any existing value for
     * the given key.
     *
     * @param context application context info
     * @param key a String, or null
     * @param value a String, or null
     * @param waitResult if wait operation result, true means wait result and false means get result after a moment
     * @return true if set successfully, false otherwise
     */
    public static boolean put(Context context, String key, String value, boolean waitResult) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // commit blocks and reports the disk write result. apply returns at once and always
        // reports true, even if the later write fails.
        if (waitResult) {
            return sharedPreferences.edit().putString(key, value).commit();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
            return true;
        }
    }

    /**
     * Puts a boolean value into the shared preferences, replacing any existing value for
     * the given key.
     *
     * @param context application context info
     * @param key a String, or null
     * @param value a boolean
     * @param waitResult if wait operation result, true means wait result and false means get result after a moment
     * @return true if set successfully, false otherwise
     */
    public static boolean put(Context context, String key, boolean value, boolean waitResult) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (waitResult) {
            return sharedPreferences.edit().putBoolean(key, value).commit();
        } else {
            sharedPreferences.edit().putBoolean(key, value).apply();
            return true;
        }
    }

    /**
     * Puts a int value into the shared preferences, replacing any existing value for
     * the given key.
     *
     * @param context application context info
     * @param key a String, or null
     * @param value a int
     * @return true if set successfully, false otherwise
     */
    public static boolean put(Context context, String key, int value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Int and long puts always commit synchronously, unlike the string and boolean overloads.
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Puts a long value into the shared preferences, replacing any existing value for
     * the given key.
     *
     * @param context application context info
     * @param key a String, or null
     * @param value a long
     * @return true if set successfully, false otherwise
     */
    public static boolean put(Context context, String key, long value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * Get a long value from shared preferences
     *
     * @param context application context info
     * @param key the key value of the data
     * @return a long value related to the key
     */
    public static long getLong(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return 0L;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // 0 doubles as "absent". The expiry checks rely on this to treat a missing timestamp as
        // expired.
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * Get an integer value from shared preferences
     *
     * @param context application context info
     * @param key key the key value of the data
     * @return an integer value related to the key
     */
    public static int getInt(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return 0;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Get a string value from shared preferences.
     *
     * @param context application context info
     * @param key key the key value of the data
     * @return a string value related to the key
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            // Returns null only for a null context. A missing key yields the empty string instead.
            return null;
        }
        return getSharedPreferences(context).getString(key, EMPTY_STRING);
    }

    /**
     * Get a boolean value from shared preferences.
     *
     * @param context application context info
     * @param key key the key value of the data
     * @param defValue default value
     * @return a boolean value related to the key
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return defValue;
        }
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Remove a value from shared preferences.
     *
     * @param context application context info
     * @param key key the key value of the data
     * @return true if remove successfully, false otherwise
     */
    public static boolean remove(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
            return false;
        }

        return getSharedPreferences(context).edit().remove(key).commit();
    }

    /**
     * Obtains the shared preferences.
     *
     * @param context Application context
     * @return SharedPreferences instance.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // The first caller's context decides the storage. Later contexts are ignored because the
        // instance is cached for the process.
        if (sInstance == null) {
            // Device-protected storage makes the file readable before the user first unlocks the
            // device after boot.
            Context deviceEncryptedContext = context.createDeviceProtectedStorageContext();
            sInstance = deviceEncryptedContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sInstance;
    }

    /**
     * delete the sharedPreference from device encrypt storage.
     *
     * @param context context information.
     */
    public static void clear(Context context) {
        if (context == null) {
            Log.w(TAG, "deleteSharedPreferenceFromDe: context is null");
            return;
        }
        // apply is asynchronous, so a read right after this can still see old values from disk
        // only if the process restarts before the write lands.
        getSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Clears the account related data stored in preferences.
     */
    public static void clearByAccount() {
        // The account id and service address are removed through the context first. They need no
        // cached instance.
        Context context = ContextHolder.getInstance().getContext();
        removeAccountId(context);
        clearHiCallServiceAddress(context);
        // If preferences were never opened in this process, the remaining keys are left on disk
        // untouched.
        if (sInstance == null) {
            return;
        }
        SharedPreferences.Editor editor = sInstance.edit();
        editor.remove(HMS_AGE_RANGE_FLAG);
        editor.remove(HA_ADDRESS);
        editor.remove(HA_ADDRESS_EXPIRE_TIME);
        editor.remove(KEY_PUSH_TOKEN);
        editor.remove(KEY_PUSH_TOKEN_EX);
        editor.remove(HWACCOUNT_REGISTER_COUNTRYCODE);
        editor.remove(HWURL_KEY);
        // The removals are batched into one commit, so they land together or not at all.
        editor.commit();
    }

    /**
     * Save AccountId to SharePreference. and encrypt accountId
     *
     * @param context The application context of application
     * @param accountId accountId
     * @return boolean value. if execute successfully return true,or false
     */
    public static boolean putAccountId(Context context, String accountId) {
        boolean ret = false;
        // The new encrypted key is written first and the plain legacy key is dropped after. A
        // crash in between leaves both keys rather than neither.
        ret = put(context, HWACCOUNT_ID_KEY_EX, CaasSecurityManager.encrypt(accountId), true);

        // compatible
        if (getSharedPreferences(context).contains(HWACCOUNT_ID_KEY)) {
            remove(context, HWACCOUNT_ID_KEY);
        }
        // The cache is updated even when the commit failed, so reads in this process still return
        // the new id.
        mAccountid = accountId;
        return ret;
    }

    /**
     * Get AccountID from SharePreference and decrypt accountId
     *
     * @param context The application context of application
     * @return AccountId
     */
    public static String getAccountId(Context context) {
        String accountId;
        // An empty cached value is treated as not loaded, so an account id of "" is always looked
        // up again.
        if (!TextUtils.isEmpty(mAccountid)) {
            return mAccountid;
        }

        // compatible
        if (getSharedPreferences(context).contains(HWACCOUNT_ID_KEY_EX)) {
            // Only the encrypted-key path fills the cache. The legacy path fills it through
            // putAccountId.
            mAccountid = CaasSecurityManager.decrypt(getString(context, HWACCOUNT_ID_KEY_EX));
            return mAccountid;
        } else {
            // This is the migration path. Any plain legacy value, or the empty string if neither
            // key exists, is re-saved encrypted and the plain key is removed.
            accountId = getString(context, HWACCOUNT_ID_KEY);
            if (accountId == null) {
                Log.i(TAG, "AccountId is null.");
            }
            putAccountId(context, accountId);
        }
        return accountId;
    }

    /**
     * Remove HwAccountId from preferences.
     *
     * @param context The Application Context of service.
     */
    public static void removeAccountId(Context context) {
        if (!TextUtils.isEmpty(mAccountid)) {
            mAccountid = EMPTY_STRING;
        }
        remove(context, HWACCOUNT_ID_KEY);
        remove(context, HWACCOUNT_ID_KEY_EX);
    }

    /**
     * Get hiCall service address from shared preferences
     *
     * @param context ApplicationContext
     * @return hiCall service address
     */
    public static String getHiCallServiceAddress(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        return getString(context, HICALL_SERVICE_ADDRESS);
    }

    /**
     * Get hiCall service port from shared preferences
     *
     * @param context ApplicationContext
     * @return hiCall service port
     */
    public static int getHiCallServicePort(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, HICALL_SERVICE_PORT);
    }

    /**
     * Set hiCall service address, especially set address could work for about 24 hours
     *
     * @param context ApplicationContext
     * @param address input hiCall service address
     * @param port input hiCall service port
     */
    public static void setHiCallServiceAddress(Context context, String address, int port) {
        // Port 0 is rejected because getHiCallServicePort uses 0 to mean "not stored".
        if (context == null || TextUtils.isEmpty(address) || port == 0) {
            Log.e(TAG, "set hicall service address failed, para is invalid");
            return;
        }
        // The address, port and expiry are three separate writes. A failure in between can leave
        // an address with a stale or missing expiry.
        put(context, HICALL_SERVICE_ADDRESS, address, true);
        put(context, HICALL_SERVICE_PORT, port);
        put(context,
                HICALL_SERVICE_ADDRESS_EXPIRE_TIME,
                System.currentTimeMillis() + HICALL_SERVICE_ADDRESS_DEFAULT_USE_TIME);
    }

    /**
     * Check if hiCall service address expired or not
     *
     * @param context ApplicationContext
     * @return true expired, otherwise not expired
     */
    public static boolean isServiceAddressExpired(Context context) {
        long expireTimeSet = getLong(context, HICALL_SERVICE_ADDRESS_EXPIRE_TIME);
        // Example: a value set at time T by the setter expires once the current time is past T +
        // 86,400,000. An expiry of 0 always counts as expired.
        return expireTimeSet == 0 || System.currentTimeMillis() > expireTimeSet;
    }

    /**
     * Clear hiCall service address from shared preferences.
     *
     * @param context ApplicationContext
     */
    public static void clearHiCallServiceAddress(Context context) {
        if (context == null) {
            return;
        }
        remove(context, HICALL_SERVICE_ADDRESS);
        remove(context, HICALL_SERVICE_PORT);
        remove(context, HICALL_SERVICE_ADDRESS_EXPIRE_TIME);
    }

    /**
     * Get hiCall service quic ip address from shared preferences
     *
     * @param context ApplicationContext
     * @return hiCall service address
     */
    public static String getHiCallQuicServiceAddress(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        return getString(context, HICALL_QUIC_SERVICE_ADDRESS);
    }

    /**
     * Get hiCall service quic port from shared preferences
     *
     * @param context ApplicationContext
     * @return hiCall service quic port
     */
    public static int getHiCallQuicServicePort(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, HICALL_QUIC_SERVICE_PORT);
    }

    /**
     * Set hiCall quic service address, especially set address could work for about 24 hours
     *
     * @param context ApplicationContext
     * @param address input hiCall service address
     * @param port input hiCall quic service port
     */
    public static void setHiCallQuicServiceAddress(Context context, String address, int port) {
        if (context == null || TextUtils.isEmpty(address) || port == 0) {
            Log.e(TAG, "set hicall service address failed, para is invalid");
            return;
        }
        put(context, HICALL_QUIC_SERVICE_ADDRESS, address, true);
        put(context, HICALL_QUIC_SERVICE_PORT, port);
        put(context,
                HICALL_QUIC_SERVICE_ADDRESS_EXPIRE_TIME,
                System.currentTimeMillis() + HICALL_SERVICE_ADDRESS_DEFAULT_USE_TIME);
    }

    /**
     * Clear hiCall quic service address from shared preferences.
     *
     * @param context ApplicationContext
     */
    public static void clearHiCallQuicServiceAddress(Context context) {
        if (context == null) {
            Log.e(TAG, "clearHiCallQuicServiceAddress failed, context is invalid");
            return;
        }
        remove(context, HICALL_QUIC_SERVICE_ADDRESS);
        remove(context, HICALL_QUIC_SERVICE_PORT);
        remove(context, HICALL_QUIC_SERVICE_ADDRESS_EXPIRE_TIME);
    }

    /**
     * Check if hiCall quic service address expired or not.
     *
     * @param context ApplicationContext
     * @return true expired, otherwise not expired
     */
    public static boolean isQuicServiceAddressExpired(Context context) {
        long expireTimeSet = getLong(context, HICALL_QUIC_SERVICE_ADDRESS_EXPIRE_TIME);
        return expireTimeSet == 0 || System.currentTimeMillis() > expireTimeSet;
    }

    /**
     * Get Ha service address from shared preferences
     *
     * @param context ApplicationContext
     * @return Ha service address
     */
    public static String getHaAddress(Context context) {
        return getString(context, HA_ADDRESS);
    }

    /**
     * Save Ha service address
     *
     * @param context ApplicationContext
     * @param address Ha service address
     */
    public static void saveHaAddress(Context context, String address) {
        // The expiry is written before the address. Unlike the HiCall setters, a null or empty
        // address is not rejected.
        put(context, HA_ADDRESS_EXPIRE_TIME,
                System.currentTimeMillis() + HICALL_SERVICE_ADDRESS_DEFAULT_USE_TIME);
        put(context, HA_ADDRESS, address, true);
    }

    /**
     * Check if ha address expired or not
     *
     * @param context ApplicationContext
     * @return true expired, otherwise not expired
     */
    public static boolean isHaAddressExpired(Context context) {
        long expireTimeSet = getLong(context, HA_ADDRESS_EXPIRE_TIME);
        return expireTimeSet == 0 || System.currentTimeMillis() > expireTimeSet;
    }

    /**
     * Obtains the push token.
     *
     * @param context The Application Context of service.
     * @return TOKEN.
     */
    public static String getPushToken(Context context) {
        String token;

        // compatible
        if (getSharedPreferences(context).contains(KEY_PUSH_TOKEN_EX)) {
            // Decryption happens on every call. The token is not cached the way the account id is.
            token = CaasSecurityManager.decrypt(getString(context, KEY_PUSH_TOKEN_EX));
        } else {
            // This is the migration path. A missing plain token is stored encrypted as the empty
            // string, so the encrypted key exists afterwards.
            token = getString(context, KEY_PUSH_TOKEN);
            if (token == null) {
                Log.i(TAG, "PushToken is null.");
            }
            putPushToken(context, token);
        }
        return token;
    }

    /**
     * Save token to preference. and encrypt token.
     *
     * @param context The Application Context of service.
     * @param pushToken push token.
     * @return boolean value. if execute successfully return true,or false
     */
    public static boolean putPushToken(Context context, String pushToken) {
        boolean result;

        result = put(context, KEY_PUSH_TOKEN_EX,
                CaasSecurityManager.encrypt(pushToken), true);

        if (getSharedPreferences(context).contains(KEY_PUSH_TOKEN)) {
            remove(context, KEY_PUSH_TOKEN);
        }
        return result;
    }

    /**
     * Get hwUrl from SharePreference.
     *
     * @param context The application context of application
     * @return stored hw url
     */
    public static String getHwUrl(Context context) {
        String hwUrl = getString(context, HWURL_KEY);
        return hwUrl;
    }

    /**
     * Save hwUrl to SharePreference.
     *
     * @param context The application context of application
     * @param url hw url
     * @return result of saving
     */
    public static boolean saveHwUrl(Context context, String url) {
        return put(context, HWURL_KEY, url, true);
    }

    /**
     * check if component disable state or not.
     *
     * @param context Context
     * @return hwvoipservice component disable or not.
     */
    public static boolean isComponentDisable(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null, can not get the state of hwvoipservice");
            return false;
        }
        // Only this package reports a disabled state. In every other package the check answers
        // false without reading settings.
        if (!"com.huawei.hwvoipservice".equals(context.getPackageName())) {
            Log.i(TAG, "not hwvoipservice");
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        // A missing setting defaults to enabled.
        int state = Settings.Secure.getInt(cr, HWVOIPSERVICE_RUN_STATE, HWVOIPSERVICE_STATE_ENABLE);
        return state == HWVOIPSERVICE_STATE_DISABLE;
    }

    /**
     * set component state to disable or enable.
     *
     * @param context Context
     * @param shouldDisabled input value
     */
    public static void setComponentDisable(Context context, boolean shouldDisabled) {
        if (context == null) {
            Log.e(TAG, "context is null, can not set the state of hwvoipservice");
            return;
        }
        // Unlike the getter, no package check is made here. Writing Settings.Secure needs the
        // matching system permission.
        ContentResolver cr = context.getContentResolver();
        if (shouldDisabled) {
            Settings.Secure.putInt(cr, HWVOIPSERVICE_RUN_STATE, HWVOIPSERVICE_STATE_DISABLE);
        } else {
            Settings.Secure.putInt(cr, HWVOIPSERVICE_RUN_STATE, HWVOIPSERVICE_STATE_ENABLE);
        }
    }

    /**
     * The stored code is cleared by clearByAccount on account removal.
     */
    public static boolean saveRegisterCountryCode(Context context, String countryCode) {
        return put(context, HWACCOUNT_REGISTER_COUNTRYCODE, countryCode, true);
    }

    public static String getRegisterCountryCode(Context context) {
        return getString(context, HWACCOUNT_REGISTER_COUNTRYCODE);
    }

    public static boolean removeRegisterCountryCode(Context context) {
        return remove(context, HWACCOUNT_REGISTER_COUNTRYCODE);
    }

    /**
     * Camera video capture related TRS config
     *
     * @param context Context
     */
    public static String getVideoCaptureTrsConfig(Context context) {
        return getString(context, TRS_CONFIG_VIDEO_CAPTURE);
    }

    /**
     * Camera video capture related TRS config
     *
     * @param context Context
     * @param config  config
     */
    public static void saveVideoCaptureTrsConfig(Context context, String config) {
        put(context, TRS_CONFIG_VIDEO_CAPTURE, config, true);
    }

    /**
     * get scene model version
     *
     * @param context Context
     */
    public static int getSceneReplaceModelVersion(Context context) {
        return getInt(context, SCENE_REPLACE_MODEL_VERSION);
    }

    /**
     * save scene model version
     *
     * @param context Context
     * @param version version code
     */
    public static void saveSceneReplaceModelVersion(Context context, int version) {
        put(context, SCENE_REPLACE_MODEL_VERSION, version);
    }

    /**
     * get trsconfig extended config
     *
     * @param context Context
     */
    public static String getExtendedTrsConfig(Context context) {
        return getString(context, TRS_CONFIG_EXTENDED_MAP);
    }

    /**
     * save trsconfig extended config
     *
     * @param context Context
     * @param config  config
     */
    public static void saveExtendedTrsConfig(Context context, String config) {
        put(context, TRS_CONFIG_EXTENDED_MAP, config, true);
    }

    /**
     * get HiCall last version code
     *
     * @param context Context
     * @return long HiCall version code
     */
    public static long getVersionCode(Context context) {
        if (context == null) {
            return 0L;
        }
        return getLong(context, APP_VERSION_CODE);
    }

    /**
     * save Oversea Account Register In China Flag
     *
     * @param context Context
     * @param isOverSeaAccountRegisteredCNCC result
     */
    public static void saveOverseaAccountRegisterInChinaFlag(Context context,
            boolean isOverSeaAccountRegisteredCNCC) {
        // Stored with commit. There is no getter here, so the value is read elsewhere by its key.
        put(context, OVERSEA_ACCOUNT_REGISTER_IN_CHINA, isOverSeaAccountRegisteredCNCC, true);
    }
}
