package com.huawei.meetime.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.ohos.localability.AbilityUtils;

import java.util.Locale;

/**
 * shared preferences utils.
 */
public class SharedPreferencesUtilsHelper {
    /**
     * Values passed to savePrivacyToFa: 1 for consent, 0 for refusal.
     */
    public static final int PRIVACY_CONFIRMED_ON = 1;
    public static final int PRIVACY_CONFIRMED_OFF = 0;

    public static final String HW_PUSHTOKEN_KEY = "hw_pushtoken";
    public static final String HW_UID_KEY = "hwaccount_uid";
    public static final String HAS_UPGRADE_QUERY_UID_SP_KEY = "has_upgrade_query_uid_sp";
    public static final String HAS_IM_LOGIN_MARK = "im_login_mark";
    /**
     * All reads and writes here go to this one file in device-protected storage.
     */
    private static final String SP_NAME = "hidsca_preference";
    private static final String PARAMETER_INVALID = "parameter invalid";
    private static final String HWACCOUNT_ID_KEY = "hwaccount_id";
    private static final String TAG = "SharedPreferencesUtilsHelper";
    private static final String KEY_FIRST_UPGRAD_STATUS = "first_upgrad_status";
    private static final String KEY_CANCAL_DEFAULT_PINNED_TOP_STATUS = "cancel_default_pinned_top_status";
    private static final String FA_BUNDLE_NAME = "com.huawei.meetime";
    private static final String FA_CLASS_NAME = "com.huawei.meetime.ability.SyncDataAbility";
    private static final String ACTION_SAVE_PRIVACY = "com.huawei.meetime.action.ACTION_SAVE_PRIVACY";

    /**
     * Stored per account: the key is prefixed with the account id and "_".
     */
    private static final String KEY_SYNC_CLOUD_A2P_CONFIG_NO_COMPETED_STATUS =
            "sync_cloud_a2p_config_no_completed_status";

    /**
     * get hms info.
     *
     * @param context context
     * @return data
     */
    public static String getHmsInfo(Context context) {
        // Returns "" when there is no context or no stored id; the empty case is only logged.
        String accountId = getString(context, HWACCOUNT_ID_KEY);
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "getHmsInfo accountId null");
        }
        return accountId;
    }

    /**
     * save sync cloud a2p config init no completed status.
     *
     * @param context context.
     * @param status status.
     */
    public static void saveSyncCloudA2pConfigInitNoCompleted(Context context, boolean status) {
        // With no stored account id the key becomes "_" plus the suffix, shared by every account
        // without one.
        put(context, getHmsInfo(context) + "_" + KEY_SYNC_CLOUD_A2P_CONFIG_NO_COMPETED_STATUS, status);
    }

    /**
     * get sync cloud a2p config init no completed status.
     *
     * @param context context.
     * @return status status.
     */
    public static boolean getSyncCloudA2pConfigInitNoCompleted(Context context) {
        return getBoolean(context, getHmsInfo(context) + "_" + KEY_SYNC_CLOUD_A2P_CONFIG_NO_COMPETED_STATUS);
    }

    /**
     * save first upgrad status.
     *
     * @param context context
     * @param status status.
     */
    public static void saveFirstUpgradeStatus(Context context, boolean status) {
        put(context, getHmsInfo(context) + "_" + KEY_FIRST_UPGRAD_STATUS, status);
    }

    /**
     * get first upgrad status.
     *
     * @param context context
     * @return data
     */
    public static boolean getFirstUpgradeStatus(Context context) {
        // Defaults to true, so an account never seen before counts as a first upgrade.
        return getBoolean(context, getHmsInfo(context) + "_" + KEY_FIRST_UPGRAD_STATUS, true);
    }

    /**
     * save cancel pinned top status.
     *
     * @param context context
     * @param status status.
     */
    public static void saveCancelPinnedTopStatus(Context context, boolean status) {
        put(context, getHmsInfo(context) + "_" + KEY_CANCAL_DEFAULT_PINNED_TOP_STATUS, status);
    }

    /**
     * get cancel pinned top status.
     *
     * @param context context
     * @return data
     */
    public static boolean getCancelPinnedTopStatus(Context context) {
        // Defaults to false when nothing was saved for the account.
        return getBoolean(context, getHmsInfo(context) + "_" + KEY_CANCAL_DEFAULT_PINNED_TOP_STATUS);
    }

    /**
     * get bool.
     *
     * @param context context
     * @param key key
     * @param defaultValue defaultValue
     * @return data bool
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // A null context gives false even when defaultValue is true.
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * get string.
     *
     * @param context context
     * @param key key
     * @return data
     */
    public static String getString(Context context, String key) {
        // A null context or a missing key both give "".
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return "";
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * get hms info push token.
     *
     * @param context context
     * @return data
     */
    public static String getHmsInfoPushToken(Context context) {
        // The push token is stored encrypted and decrypted on every read.
        return Encryptor.decrypt(getString(context, HW_PUSHTOKEN_KEY));
    }

    /**
     * get huawei account id.
     *
     * @param context context
     * @return data
     */
    public static String getHmsInfoUid(Context context) {
        return Encryptor.decrypt(getString(context, HW_UID_KEY));
    }

    /**
     * Add data.
     *
     * @param context context
     * @param key key
     * @param value value bool
     */
    public static void put(Context context, String key, boolean value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk when this returns.
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Add data.
     *
     * @param context context
     * @param key key
     * @param value value String
     */
    public static void put(Context context, String key, String value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * remove data.
     *
     * @param context context
     * @param key key
     */
    public static void remove(Context context, String key) {
        // A null context is logged and nothing is removed.
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }

        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(key).commit();
    }

    /**
     * get bool.
     *
     * @param context context
     * @param key key
     * @return data bool
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * clear Beidou Info.
     *
     * @param context context
     */
    public static void clearBeidouInfo(Context context) {
        // Removes the Beidou and smc keys; a key that was never set is ignored.
        if (context == null) {
            return;
        }
        remove(context, "beidou_account_setting_contacts_");
        remove(context, "beidou_account_setting_location_");
        remove(context, "beidou_account_setting_microphone_");
        remove(context, "beidou_account_setting_storage_");
        remove(context, "beidou_account_setting_receive_msg_");
        remove(context, "beidou_account_sync_show_receive");
        remove(context, "beidou_local_use_status");
        remove(context, "beidou_local_privacy_status");
        remove(context, "beidou_account_id");
        remove(context, "beidou_is_need_sync");
        remove(context, "smc_contacts_reminder");
        remove(context, "smc_contacts_reminder_first");
        remove(context, "smc_service_status");
        remove(context, "smc_service_apply_time");
        remove(context, "smc_service_apply_delay_time");
    }

    /**
     * clear KidWatch Info.
     *
     * @param context context
     */
    public static void clearKidWatchInfo(Context context) {
        // Clears the uid, push token and the two markers; other account keys stay.
        if (context == null) {
            return;
        }
        remove(context, HW_UID_KEY);
        remove(context, HW_PUSHTOKEN_KEY);
        remove(context, HAS_UPGRADE_QUERY_UID_SP_KEY);
        remove(context, HAS_IM_LOGIN_MARK);
    }

    /**
     * get shared preferences.
     *
     * @param context context
     * @param name preferences name
     * @param mode preferences mode
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // Device-protected storage is readable before the user unlocks the device; every helper
        // here goes through it.
        Context deContext = context;
        // A context that is already device-protected is used as is.
        if (!context.isDeviceProtectedStorage()) {
            deContext = context.createDeviceProtectedStorageContext();
        }
        return deContext.getSharedPreferences(name, mode);
    }

    /**
     * Save the privacy confirmed state to the FA layer.
     *
     * @param privacyConfirmed Consent 1 / refused 0
     */
    public static void savePrivacyToFa(int privacyConfirmed) {
        // Sends the privacy choice to the FA layer by connecting once and disconnecting on
        // connect.
        Log.info(TAG, "save privacy to fa");
        try {
            Intent intent = new Intent();
            intent.putExtra("privacyConfirmed", privacyConfirmed);
            intent.setComponent(new ComponentName(FA_BUNDLE_NAME, FA_CLASS_NAME));
            intent.setAction(ACTION_SAVE_PRIVACY);
            AbilityUtils.connectAbility(AppHolder.getInstance().getContext(), intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    Log.info(TAG, "onServiceConnected");
                    // Disconnects with the same application context and callback that were used to
                    // connect.
                    AbilityUtils.disconnectAbility(AppHolder.getInstance().getContext(), this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.info(TAG, "onServiceDisconnected");
                }
            });
        } catch (SecurityException | IllegalStateException | IllegalArgumentException mgr) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Save a privacy statement TO THE Settings database.
     *
     * @param context  context
     * @param protocol Consent type
     */
    public static void saveProtocolAndVersionToSettingDb(Context context, String protocol) {
        if (context == null) {
            LogUtils.error(TAG, "saveProtocolAndVersionToSettingDb, context is null");
            return;
        }
        // An empty protocol is derived from the default locale's country, through its region.
        if (TextUtils.isEmpty(protocol)) {
            Locale locale = Locale.getDefault();
            int region = LoginUtils.getRegionByCountryIso(locale.getCountry());
            protocol = LoginUtils.getProtocolByRegion(region);
        }
        // The version is looked up for the final protocol, so both saved values match.
        String version = LoginUtils.getMetaDataKeyVersionByMetaData(protocol);
        SettingsValueApi.create().saveMetaDataValue(context, protocol);
        SettingsValueApi.create().saveMetaDataVersion(context, version);

        LogUtils.debug(TAG, "saveProtocolAndVersionToSettingDb, region="
                + LoginUtils.getRegionByProtocol(protocol) + " version=" + version);
    }
}
