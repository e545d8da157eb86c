/*
 * Keeps a set of flags, counters and timestamps in Android's Settings.System table, migrating each
 * one on first read from Settings.Secure or Settings.Global. Every public method first calls
 * canWrite; without permission to modify system settings, getters return the caller's default (or
 * EMPTY_VALUE) and savers write nothing. Each getter reads Settings.System first; if that value is
 * empty, or equals the caller's default, it reads the same key from the older table and passes the
 * result to the matching saver, so later reads are answered from Settings.System. A key's getter
 * and saver must therefore use the same key name.
 */
package com.huawei.meetime.vendor.hihonor.system;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import java.util.Map;

@ApiDefine(uri = SettingsValueApi.class)
@Singleton
public class SettingsValueHonor implements SettingsValueApi {
    private static final String TAG = "SettingsValueHonor";
    /**
     * Returned by the string getters when canWrite fails, before any settings table is read.
     */
    private static final String EMPTY_VALUE = "";

    /**
     * TextUtils.isEmpty treats both a missing key (null) and an empty string as absent, so either
     * sends the lookup to Settings.Secure; whatever Secure holds, null included, is written to
     * Settings.System and returned.
     */
    @Override
    public String getMetaDateValue(Context context) {
        if (!canWrite(context)) {
            return EMPTY_VALUE;
        }
        String metaDateValue = Settings.System.getString(context.getContentResolver(),
                SettingsValueApi.HICALL_SETTING_META_DATA_KEY);
        if (TextUtils.isEmpty(metaDateValue)) {
            metaDateValue = Settings.Secure.getString(context.getContentResolver(),
                    SettingsValueApi.HICALL_SETTING_META_DATA_KEY);
            // Copying the Secure value into System lets the next call stop at the first read; if
            // Secure is empty too, System stays empty and every later call repeats this fallback.
            saveMetaDataValue(context, metaDateValue);
        }
        LogUtils.debug(TAG, "metaDateValue:" + metaDateValue);
        return metaDateValue;
    }

    /**
     * Writes only to Settings.System; the Secure copy that getMetaDateValue falls back to is left
     * as it was, and the boolean from putString is not returned.
     */
    @Override
    public void saveMetaDataValue(Context context, String value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putString(context.getContentResolver(),
                SettingsValueApi.HICALL_SETTING_META_DATA_KEY, value);
    }

    /**
     * Same System-then-Secure lookup as getMetaDateValue, applied to the version key and migrated
     * through saveMetaDataVersion.
     */
    @Override
    public String getMetaDateVersion(Context context) {
        if (!canWrite(context)) {
            return EMPTY_VALUE;
        }
        String metaDateValue = Settings.System.getString(context.getContentResolver(),
                SettingsValueApi.HICALL_SETTING_META_DATA_KEY_VERSION);
        if (TextUtils.isEmpty(metaDateValue)) {
            metaDateValue = Settings.Secure.getString(context.getContentResolver(),
                    SettingsValueApi.HICALL_SETTING_META_DATA_KEY_VERSION);
            saveMetaDataVersion(context, metaDateValue);
        }
        LogUtils.debug(TAG, "metaDateVersion:" + metaDateValue);
        return metaDateValue;
    }

    @Override
    public void saveMetaDataVersion(Context context, String value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putString(context.getContentResolver(),
                SettingsValueApi.HICALL_SETTING_META_DATA_KEY_VERSION, value);
    }

    /**
     * The caller's default doubles as the marker for a missing entry, so a stored value equal to
     * defaultValue cannot be told apart from no entry. Example with defaultValue 0: System has
     * nothing, getInt returns 0, Secure holds 1, so 1 is written to System and returned; the next
     * call reads 1 from System and stops there.
     */
    @Override
    public int getSupportRegion(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int supportRegion = Settings.System.getInt(context.getContentResolver(),
                "was_hicall_supported_region", defaultValue);
        if (defaultValue == supportRegion) {
            supportRegion = Settings.Secure.getInt(context.getContentResolver(),
                    "was_hicall_supported_region", defaultValue);
            // If Secure lacks the key as well, defaultValue itself is written into System; since
            // it still equals the default, later calls keep reading Secure until a different value
            // appears.
            saveSupportRegion(context, supportRegion);
        }
        LogUtils.debug(TAG, "supportRegion:" + supportRegion);
        return supportRegion;
    }

    /**
     * Unlike most savers here, returns putInt's result, and false when canWrite fails, so a caller
     * can see that nothing was stored.
     */
    @Override
    public boolean saveSupportRegion(Context context, int value) {
        if (!canWrite(context)) {
            return false;
        }
        return Settings.System.putInt(context.getContentResolver(),
                "was_hicall_supported_region", value);
    }

    /**
     * Write-only: no getter in this class reads this key back, and no Secure or Global copy is
     * involved.
     */
    @Override
    public void saveCaasPrivacy(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "caas_privacy", value);
    }

    /**
     * Write-only as well; only Settings.System is updated.
     */
    @Override
    public void saveHiCallAbility(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "hiCall_enable", value);
    }

    @Override
    public void saveHiCallLoginStatus(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "hicall_login_status", value);
    }

    /**
     * Same default-as-missing lookup as getSupportRegion; with defaultValue -1 and a stored -1,
     * the Secure table is still consulted and its value copied over.
     */
    @Override
    public int getHiCallDeviceIdHasBeenUpdated(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int isUpdated = Settings.System.getInt(context.getContentResolver(),
                "hicall_device_id_has_updated", defaultValue);
        if (defaultValue == isUpdated) {
            isUpdated = Settings.Secure.getInt(context.getContentResolver(),
                    "hicall_device_id_has_updated", defaultValue);
            saveHiCallDeviceIdHasBeenUpdated(context, isUpdated);
        }
        LogUtils.debug(TAG, "isUpdated:" + isUpdated);
        return isUpdated;
    }

    @Override
    public void saveHiCallDeviceIdHasBeenUpdated(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "hicall_device_id_has_updated", value);
    }

    /**
     * String variant of the fallback, keyed on the unregistered-account setting; an empty System
     * value sends the read to Secure, and the value found is written to the debug log.
     */
    @Override
    public String getOtaUnregisterAccount(Context context) {
        if (!canWrite(context)) {
            return EMPTY_VALUE;
        }
        String unregisterAccount = Settings.System.getString(context.getContentResolver(),
                "hw_hicall_setting_ota_unregister_account");
        if (TextUtils.isEmpty(unregisterAccount)) {
            unregisterAccount = Settings.Secure.getString(context.getContentResolver(),
                    "hw_hicall_setting_ota_unregister_account");
            saveOtaUnregisterAccount(context, unregisterAccount);
        }
        LogUtils.debug(TAG, "unregisterAccount:" + unregisterAccount);
        return unregisterAccount;
    }

    /**
     * Writes the account string to Settings.System only; a null value is passed straight to
     * putString.
     */
    @Override
    public void saveOtaUnregisterAccount(Context context, String value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putString(context.getContentResolver(),
                "hw_hicall_setting_ota_unregister_account", value);
    }

    /**
     * Integer lookup with the same rule as getSupportRegion: only a System value different from
     * defaultValue ends the search without consulting Secure.
     */
    @Override
    public int getOtaCancelPrivacy(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int cancelPrivacy = Settings.System.getInt(context.getContentResolver(),
                "hw_hicall_setting_ota_cancel_privacy", defaultValue);
        if (defaultValue == cancelPrivacy) {
            cancelPrivacy = Settings.Secure.getInt(context.getContentResolver(),
                    "hw_hicall_setting_ota_cancel_privacy", defaultValue);
            saveOtaCancelPrivacy(context, cancelPrivacy);
        }
        LogUtils.debug(TAG, "cancelPrivacy:" + cancelPrivacy);
        return cancelPrivacy;
    }

    @Override
    public void saveOtaCancelPrivacy(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "hw_hicall_setting_ota_cancel_privacy", value);
    }

    /**
     * The migration goes through savePrivacyConfirmedStatus, whose boolean is ignored here, so the
     * Secure value is returned even if copying it into System did not succeed.
     */
    @Override
    public int getPrivacyConfirmedStatus(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int confirmedStatus = Settings.System.getInt(context.getContentResolver(),
                "hicall_is_privacy_confirmed", defaultValue);
        if (defaultValue == confirmedStatus) {
            confirmedStatus = Settings.Secure.getInt(context.getContentResolver(),
                    "hicall_is_privacy_confirmed", defaultValue);
            savePrivacyConfirmedStatus(context, confirmedStatus);
        }
        LogUtils.debug(TAG, "confirmedStatus:" + confirmedStatus);
        return confirmedStatus;
    }

    /**
     * Returns putInt's result, or false when canWrite fails, letting callers confirm the status
     * was stored.
     */
    @Override
    public boolean savePrivacyConfirmedStatus(Context context, int value) {
        if (!canWrite(context)) {
            return false;
        }
        return Settings.System.putInt(context.getContentResolver(),
                "hicall_is_privacy_confirmed", value);
    }

    /**
     * Same System-then-Secure lookup keyed on the sleep setting, with the found value logged at
     * debug level.
     */
    @Override
    public int getSleepStatus(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int sleepStatus = Settings.System.getInt(context.getContentResolver(),
                "hicall_sleep", defaultValue);
        if (defaultValue == sleepStatus) {
            sleepStatus = Settings.Secure.getInt(context.getContentResolver(),
                    "hicall_sleep", defaultValue);
            saveSleepStatus(context, sleepStatus);
        }
        LogUtils.debug(TAG, "sleepStatus:" + sleepStatus);
        return sleepStatus;
    }

    @Override
    public void saveSleepStatus(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "hicall_sleep", value);
    }

    /**
     * Copies twelve feature flags from featureMap into Settings.System, each stored under the same
     * name as its map key; other map entries are ignored. featureMap must not be null, and a key
     * missing from the map yields null from get, which is then passed to putString.
     */
    @Override
    public void saveSupportFeature(Context context, Map<String, String> featureMap) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putString(context.getContentResolver(),
                "is_support_field_enable_hicall_manually",
                featureMap.get("is_support_field_enable_hicall_manually"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_remove_device",
                featureMap.get("is_support_remove_device"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_online_search",
                featureMap.get("is_support_online_search"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_media_effect",
                featureMap.get("is_support_media_effect"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_message_switch",
                featureMap.get("is_support_message_switch"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_sync_photo",
                featureMap.get("is_support_sync_photo"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_call_reminder",
                featureMap.get("is_support_call_reminder"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_hicall_oversea",
                featureMap.get("is_support_hicall_oversea"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_login_status",
                featureMap.get("is_support_login_status"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_contacts_provider_permission",
                featureMap.get("is_support_contacts_provider_permission"));
        Settings.System.putString(context.getContentResolver(),
                "is_support_modify_same_vibration",
                featureMap.get("is_support_modify_same_vibration"));
        // This key is also written by saveSupportHaOnReport, so whichever of the two runs last
        // decides the stored value.
        Settings.System.putString(context.getContentResolver(),
                "is_support_hianalytics_report",
                featureMap.get("is_support_hianalytics_report"));
    }

    @Override
    public void saveSupportHaOnReport(Context context, String value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putString(context.getContentResolver(),
                "is_support_hianalytics_report", value);
    }

    /**
     * Pairs with getSupportMessage, which calls this to copy a value found in Settings.Global.
     */
    @Override
    public void saveSupportMessage(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "is_support_message_feature", value);
    }

    /**
     * Falls back to Settings.Global, not Secure, when the System value equals defaultValue, and
     * logs nothing; a Global value is copied to System through saveSupportMessage.
     */
    @Override
    public int getSupportMessage(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int isSupport = Settings.System.getInt(context.getContentResolver(),
                "is_support_message_feature", defaultValue);
        if (defaultValue == isSupport) {
            isSupport = Settings.Global.getInt(context.getContentResolver(),
                    "is_support_message_feature", defaultValue);
            saveSupportMessage(context, isSupport);
        }
        return isSupport;
    }

    /**
     * Pairs with getAFWWorkSlotId, which uses this to migrate a Global value.
     */
    @Override
    public void saveAFWWorkSlotId(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "afw_work_slotid", value);
    }

    /**
     * Global fallback like getSupportMessage; with defaultValue -1, a System miss returns -1, so
     * the Global value is read, saved to System and returned.
     */
    @Override
    public int getAFWWorkSlotId(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int subId = Settings.System.getInt(context.getContentResolver(),
                "afw_work_slotid", defaultValue);
        if (defaultValue == subId) {
            subId = Settings.Global.getInt(context.getContentResolver(),
                    "afw_work_slotid", defaultValue);
            saveAFWWorkSlotId(context, subId);
        }
        return subId;
    }

    /**
     * Pairs with getUserClickCloseTimes, which reads the same key.
     */
    @Override
    public void saveUserClickCloseTimes(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "FoldScreen_Tip_Record_X", value);
    }

    /**
     * Same Global fallback; a counter stored as exactly defaultValue is read again from Global on
     * every call.
     */
    @Override
    public int getUserClickCloseTimes(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int subId = Settings.System.getInt(context.getContentResolver(),
                "FoldScreen_Tip_Record_X", defaultValue);
        if (defaultValue == subId) {
            subId = Settings.Global.getInt(context.getContentResolver(),
                    "FoldScreen_Tip_Record_X", defaultValue);
            saveUserClickCloseTimes(context, subId);
        }
        return subId;
    }

    /**
     * Uses putLong so the full 64-bit value is kept, matching the getLong read in
     * getFirstStartInwardFoldScreenDialog.
     */
    @Override
    public void saveFirstStartInwardFoldScreenDialog(Context context, long value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putLong(context.getContentResolver(),
                "FoldScreen_Tip_TimeStamp", value);
    }

    /**
     * Long variant of the Global fallback: with defaultValue 0L and no System entry, getLong
     * returns 0, the Global value is read and copied into System with putLong.
     */
    @Override
    public long getFirstStartInwardFoldScreenDialog(Context context, long defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        long needShow = Settings.System.getLong(context.getContentResolver(),
                "FoldScreen_Tip_TimeStamp", defaultValue);
        if (defaultValue == needShow) {
            needShow = Settings.Global.getLong(context.getContentResolver(),
                    "FoldScreen_Tip_TimeStamp", defaultValue);
            saveFirstStartInwardFoldScreenDialog(context, needShow);
        }
        return needShow;
    }

    /**
     * Pairs with getFoldAnswerTimes, which reads the same key.
     */
    @Override
    public void saveFoldAnswerTimes(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "FoldScreen_Tip_Record_S", value);
    }

    /**
     * Global fallback for this counter; a value equal to defaultValue sends the read to Global and
     * is then saved back to System.
     */
    @Override
    public int getFoldAnswerTimes(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int hasInvoke = Settings.System.getInt(context.getContentResolver(),
                "FoldScreen_Tip_Record_S", defaultValue);
        if (defaultValue == hasInvoke) {
            hasInvoke = Settings.Global.getInt(context.getContentResolver(),
                    "FoldScreen_Tip_Record_S", defaultValue);
            saveFoldAnswerTimes(context, hasInvoke);
        }
        return hasInvoke;
    }

    /**
     * Stored as a long through putLong, matching getVideoRingToneNotificationSettings.
     */
    @Override
    public void saveVideoRingToneNotificationSettings(Context context, long value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putLong(context.getContentResolver(),
                "video_ringtone_notification_settings", value);
    }

    /**
     * Long Global fallback, same steps as getFirstStartInwardFoldScreenDialog but for this key.
     */
    @Override
    public long getVideoRingToneNotificationSettings(Context context, long defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        long needShow = Settings.System.getLong(context.getContentResolver(),
                "video_ringtone_notification_settings", defaultValue);
        if (defaultValue == needShow) {
            needShow = Settings.Global.getLong(context.getContentResolver(),
                    "video_ringtone_notification_settings", defaultValue);
            saveVideoRingToneNotificationSettings(context, needShow);
        }
        return needShow;
    }

    /**
     * Pairs with getIsSupportRecommendCard, which calls this to migrate a Global value.
     */
    @Override
    public void saveIsSupportRecommendCard(Context context, int value) {
        if (!canWrite(context)) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(),
                "is_support_recommend_card", value);
    }

    /**
     * Global fallback for this flag; only a System value different from defaultValue is returned
     * without reading Global.
     */
    @Override
    public int getIsSupportRecommendCard(Context context, int defaultValue) {
        if (!canWrite(context)) {
            return defaultValue;
        }
        int isSupport = Settings.System.getInt(context.getContentResolver(),
                "is_support_recommend_card", defaultValue);
        if (defaultValue == isSupport) {
            isSupport = Settings.Global.getInt(context.getContentResolver(),
                    "is_support_recommend_card", defaultValue);
            saveIsSupportRecommendCard(context, isSupport);
        }
        return isSupport;
    }

    /**
     * Gate used by every public method, reads included. A null context or null content resolver
     * yields false before Settings.System.canWrite runs, because the || short-circuits; otherwise
     * the result is whether the app may modify system settings.
     */
    private boolean canWrite(Context context) {
        return !(context == null || context.getContentResolver() == null)
                && Settings.System.canWrite(context);
    }
}
