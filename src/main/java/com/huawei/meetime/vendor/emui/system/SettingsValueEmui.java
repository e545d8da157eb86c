/*
 * Reads and writes flags, counters, timestamps and strings in Android's Settings.Global and
 * Settings.Secure tables through the context's ContentResolver. Each getter has a save method that
 * uses the same table and key. For example, getFoldAnswerTimes reads what saveFoldAnswerTimes
 * writes under FoldScreen_Tip_Record_S. Every method calls canWrite first. If that check fails,
 * getters return the caller's default or EMPTY_VALUE, setters do nothing, and the two boolean
 * setters return false. The class keeps no mutable state, so its calls need no particular order.
 */
package com.huawei.meetime.vendor.emui.system;

import android.content.Context;
import android.provider.Settings;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import java.util.Map;

@Singleton
@ApiDefine(uri = SettingsValueApi.class)
public class SettingsValueEmui implements SettingsValueApi {
    /**
     * The three String getters return this when canWrite fails.
     */
    private static final String EMPTY_VALUE = "";

    /**
     * Every getter and setter is gated on this check. It is true only when context is non-null and
     * yields a non-null ContentResolver. It checks no permission, so it guards reads as well as
     * writes.
     */
    private boolean canWrite(Context context) {
        return context != null && context.getContentResolver() != null;
    }

    @Override
    public int getAFWWorkSlotId(Context context, int defaultValue) {
        // Settings.Global.getInt gives defaultValue when the key is absent or not an integer. The
        // canWrite branch gives it too, so getAFWWorkSlotId(null, -1) returns -1.
        return canWrite(context) ? Settings.Global.getInt(context.getContentResolver(), "afw_work_slotid", defaultValue) : defaultValue;
    }

    @Override
    public long getFirstStartInwardFoldScreenDialog(Context context, long defaultValue) {
        // This key is stored as a long in the Global table. saveFirstStartInwardFoldScreenDialog
        // writes the same key with putLong.
        return canWrite(context) ? Settings.Global.getLong(context.getContentResolver(), "FoldScreen_Tip_TimeStamp", defaultValue) : defaultValue;
    }

    @Override
    public int getFoldAnswerTimes(Context context, int defaultValue) {
        // getUserClickCloseTimes uses the sibling key FoldScreen_Tip_Record_X, so these two
        // counters are kept apart.
        return canWrite(context) ? Settings.Global.getInt(context.getContentResolver(), "FoldScreen_Tip_Record_S", defaultValue) : defaultValue;
    }

    @Override
    public int getHiCallDeviceIdHasBeenUpdated(Context context, int defaultValue) {
        // This key lives in the Secure table, unlike the fold-screen keys. Reading it from Global
        // would not see what saveHiCallDeviceIdHasBeenUpdated writes.
        return canWrite(context) ? Settings.Secure.getInt(context.getContentResolver(), "hicall_device_id_has_updated", defaultValue) : defaultValue;
    }

    @Override
    public int getIsSupportRecommendCard(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Global.getInt(context.getContentResolver(), "is_support_recommend_card", defaultValue) : defaultValue;
    }

    @Override
    public String getMetaDateValue(Context context) {
        // HICALL_SETTING_META_DATA_KEY and HICALL_SETTING_META_DATA_KEY_VERSION are inherited from
        // SettingsValueApi. The value and its version sit under separate Secure keys.
        return canWrite(context) ? Settings.Secure.getString(context.getContentResolver(), HICALL_SETTING_META_DATA_KEY) : EMPTY_VALUE;
    }

    @Override
    public String getMetaDateVersion(Context context) {
        return canWrite(context) ? Settings.Secure.getString(context.getContentResolver(), HICALL_SETTING_META_DATA_KEY_VERSION) : EMPTY_VALUE;
    }

    @Override
    public int getOtaCancelPrivacy(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Secure.getInt(context.getContentResolver(), "hw_hicall_setting_ota_cancel_privacy", defaultValue) : defaultValue;
    }

    @Override
    public String getOtaUnregisterAccount(Context context) {
        // An unusable context yields EMPTY_VALUE, while a usable one with no stored entry yields
        // null from getString, so callers must handle both.
        return canWrite(context) ? Settings.Secure.getString(context.getContentResolver(), "hw_hicall_setting_ota_unregister_account") : EMPTY_VALUE;
    }

    @Override
    public int getPrivacyConfirmedStatus(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Secure.getInt(context.getContentResolver(), "hicall_is_privacy_confirmed", defaultValue) : defaultValue;
    }

    @Override
    public int getSleepStatus(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Secure.getInt(context.getContentResolver(), "hicall_sleep", defaultValue) : defaultValue;
    }

    @Override
    public int getSupportMessage(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Global.getInt(context.getContentResolver(), "is_support_message_feature", defaultValue) : defaultValue;
    }

    @Override
    public int getSupportRegion(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Secure.getInt(context.getContentResolver(), "was_hicall_supported_region", defaultValue) : defaultValue;
    }

    @Override
    public int getUserClickCloseTimes(Context context, int defaultValue) {
        return canWrite(context) ? Settings.Global.getInt(context.getContentResolver(), "FoldScreen_Tip_Record_X", defaultValue) : defaultValue;
    }

    @Override
    public long getVideoRingToneNotificationSettings(Context context, long defaultValue) {
        // getLong falls back to defaultValue when the key is absent or cannot be parsed as a long.
        return canWrite(context) ? Settings.Global.getLong(context.getContentResolver(), "video_ringtone_notification_settings", defaultValue) : defaultValue;
    }

    @Override
    public void saveAFWWorkSlotId(Context context, int defaultValue) {
        if (canWrite(context)) {
            // The parameter named defaultValue is the value that gets stored. For example,
            // saveAFWWorkSlotId(ctx, 2) makes getAFWWorkSlotId(ctx, 0) return 2.
            Settings.Global.putInt(context.getContentResolver(), "afw_work_slotid", defaultValue);
        }
    }

    @Override
    public void saveCaasPrivacy(Context context, int value) {
        if (canWrite(context)) {
            // No getter in this class reads caas_privacy.
            Settings.Secure.putInt(context.getContentResolver(), "caas_privacy", value);
        }
    }

    @Override
    public void saveFirstStartInwardFoldScreenDialog(Context context, long value) {
        if (canWrite(context)) {
            Settings.Global.putLong(context.getContentResolver(), "FoldScreen_Tip_TimeStamp", value);
        }
    }

    @Override
    public void saveFoldAnswerTimes(Context context, int value) {
        if (canWrite(context)) {
            Settings.Global.putInt(context.getContentResolver(), "FoldScreen_Tip_Record_S", value);
        }
    }

    @Override
    public void saveHiCallAbility(Context context, int value) {
        if (canWrite(context)) {
            // No getter in this class reads hiCall_enable, nor hicall_login_status below.
            Settings.Secure.putInt(context.getContentResolver(), "hiCall_enable", value);
        }
    }

    @Override
    public void saveHiCallDeviceIdHasBeenUpdated(Context context, int value) {
        if (canWrite(context)) {
            Settings.Secure.putInt(context.getContentResolver(), "hicall_device_id_has_updated", value);
        }
    }

    @Override
    public void saveHiCallLoginStatus(Context context, int value) {
        if (canWrite(context)) {
            Settings.Secure.putInt(context.getContentResolver(), "hicall_login_status", value);
        }
    }

    @Override
    public void saveIsSupportRecommendCard(Context context, int value) {
        if (canWrite(context)) {
            Settings.Global.putInt(context.getContentResolver(), "is_support_recommend_card", value);
        }
    }

    @Override
    public void saveMetaDataValue(Context context, String value) {
        if (canWrite(context)) {
            // getMetaDateValue reads this same inherited Secure key back.
            Settings.Secure.putString(context.getContentResolver(), HICALL_SETTING_META_DATA_KEY, value);
        }
    }

    @Override
    public void saveMetaDataVersion(Context context, String value) {
        if (canWrite(context)) {
            Settings.Secure.putString(context.getContentResolver(), HICALL_SETTING_META_DATA_KEY_VERSION, value);
        }
    }

    @Override
    public void saveOtaCancelPrivacy(Context context, int value) {
        if (canWrite(context)) {
            Settings.Secure.putInt(context.getContentResolver(), "hw_hicall_setting_ota_cancel_privacy", value);
        }
    }

    @Override
    public void saveOtaUnregisterAccount(Context context, String value) {
        if (canWrite(context)) {
            Settings.Secure.putString(context.getContentResolver(), "hw_hicall_setting_ota_unregister_account", value);
        }
    }

    @Override
    public boolean savePrivacyConfirmedStatus(Context context, int value) {
        // This method returns putInt's result, unlike most setters here. It is true when the write
        // went through, and false on a database error or when canWrite rejects the context.
        return canWrite(context) ? Settings.Secure.putInt(context.getContentResolver(), "hicall_is_privacy_confirmed", value) : false;
    }

    @Override
    public void saveSleepStatus(Context context, int value) {
        if (canWrite(context)) {
            Settings.Secure.putInt(context.getContentResolver(), "hicall_sleep", value);
        }
    }

    @Override
    public void saveSupportFeature(Context context, Map<String, String> supportMap) {
        // supportMap must be non-null once canWrite passes. Each of the twelve Secure keys is
        // copied from the map entry of the same name. A missing entry yields null from Map.get,
        // and that null is handed to putString.
        if (canWrite(context)) {
            Settings.Secure.putString(context.getContentResolver(), "is_support_field_enable_hicall_manually", supportMap.get("is_support_field_enable_hicall_manually"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_remove_device", supportMap.get("is_support_remove_device"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_online_search", supportMap.get("is_support_online_search"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_media_effect", supportMap.get("is_support_media_effect"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_message_switch", supportMap.get("is_support_message_switch"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_sync_photo", supportMap.get("is_support_sync_photo"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_call_reminder", supportMap.get("is_support_call_reminder"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_hicall_oversea", supportMap.get("is_support_hicall_oversea"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_login_status", supportMap.get("is_support_login_status"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_contacts_provider_permission", supportMap.get("is_support_contacts_provider_permission"));
            Settings.Secure.putString(context.getContentResolver(), "is_support_modify_same_vibration", supportMap.get("is_support_modify_same_vibration"));
            // saveSupportHaOnReport also writes is_support_hianalytics_report on its own, so
            // whichever call runs last sets the stored value.
            Settings.Secure.putString(context.getContentResolver(), "is_support_hianalytics_report", supportMap.get("is_support_hianalytics_report"));
        }
    }

    @Override
    public void saveSupportHaOnReport(Context context, String value) {
        if (canWrite(context)) {
            Settings.Secure.putString(context.getContentResolver(), "is_support_hianalytics_report", value);
        }
    }

    @Override
    public void saveSupportMessage(Context context, int value) {
        if (canWrite(context)) {
            Settings.Global.putInt(context.getContentResolver(), "is_support_message_feature", value);
        }
    }

    @Override
    public boolean saveSupportRegion(Context context, int value) {
        // Like savePrivacyConfirmedStatus, this reports whether the write succeeded.
        // getSupportRegion reads the same key.
        return canWrite(context) ? Settings.Secure.putInt(context.getContentResolver(), "was_hicall_supported_region", value) : false;
    }

    @Override
    public void saveUserClickCloseTimes(Context context, int value) {
        if (canWrite(context)) {
            // FoldScreen_Tip_Record_X is separate from the _S counter written by
            // saveFoldAnswerTimes.
            Settings.Global.putInt(context.getContentResolver(), "FoldScreen_Tip_Record_X", value);
        }
    }

    @Override
    public void saveVideoRingToneNotificationSettings(Context context, long value) {
        if (canWrite(context)) {
            // putLong matches the getLong used by getVideoRingToneNotificationSettings.
            Settings.Global.putLong(context.getContentResolver(), "video_ringtone_notification_settings", value);
        }
    }
}
