package com.huawei.meetime.vendor.api.system;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Map;

/**
 * Facade over persisted vendor settings; the string constants are the setting keys, so renaming a
 * value orphans data already stored under the old key.
 */
public interface SettingsValueApi {
    /**
     * Field that indicates whether support media effect.
     */
    String IS_SUPPORT_MEDIA_EFFECT = "is_support_media_effect";

    /**
     * Field that indicates whether support message switch.
     */
    String IS_SUPPORT_MESSAGE_SWITCH = "is_support_message_switch";

    /**
     * Field that indicates whether app support hianalytics report
     */
    String IS_SUPPORT_HA_REPORT = "is_support_hianalytics_report";

    /**
     * Field that indicates whether cloud support recommend card
     */
    String IS_SUPPORT_RECOMMEND_CARD = "is_support_recommend_card";

    /**
     * Field that indicates whether cloud support login status
     */
    String IS_SUPPORT_LOGIN_STATUS = "is_support_login_status";

    /**
     * Field that indicates if support sync photo.
     */
    String IS_SUPPORT_SYNC_PHOTO = "is_support_sync_photo";

    /**
     * Field that indicates whether cloud support online search
     */
    String IS_SUPPORT_ONLINE_SEARCH = "is_support_online_search";

    /**
     * Field that indicates if support field enable hicall manually.
     */
    String IS_SUPPORT_FIELD_ENABLE_HICALL_MANUALLY = "is_support_field_enable_hicall_manually";


    /**
     * Field that indicates if support remove device.
     */
    String IS_SUPPORT_REMOVE_DEVICE = "is_support_remove_device";

    /**
     * Field that indicates if support modify same vibration.
     */
    String IS_SUPPORT_MODIFY_SAME_VIBRATION = "is_support_modify_same_vibration";

    /**
     * Field that indicates if support call reminder.
     */
    String IS_SUPPORT_CALL_REMINDER = "is_support_call_reminder";

    /**
     * Field that indicates if support message feature.
     */
    String IS_SUPPORT_MESSAGE_FEATURE = "is_support_message_feature";

    /**
     * Field that indicates if support contacts provider permission.
     */
    String IS_SUPPORT_CONTACTS_PROVIDER_PERMISSION = "is_support_contacts_provider_permission";

    /**
     * Field that hicall support oversea
     */
    String IS_SUPPORT_HICALL_OVERSEA = "is_support_hicall_oversea";

    /**
     * meta key type version of hicall setting.
     */
    String HICALL_SETTING_META_DATA_KEY_VERSION = Constants.CONSTANTS_API.getHicallSettingMetaDataKeyVersion();

    /**
     * meta data value of hicall setting.
     */
    String HICALL_SETTING_META_DATA_KEY = Constants.HICALL_SETTING_META_DATA_KEY;

    /**
     * Field corresponding to the column to use for the settings values.
     */
    String HICALL_ABILITY = "hiCall_enable";

    /**
     * Field corresponding to the login status.
     */
    String HI_CALL_LOGIN_STATUS = "hicall_login_status";

    /**
     * If the column's value is 1, the user has confirmed privacy statement
     */
    String HI_CALL_IS_PRIVACY_CONFIRMED_SETTINGS
            = "hicall_is_privacy_confirmed";

    /**
     * Field update device id
     */
    String SETTINGS_HICALL_DEVICE_ID_HAS_BEEN_UPDATED
            = "hicall_device_id_has_updated";

    /**
     * Key read and written by saveOtaCancelPrivacy and getOtaCancelPrivacy.
     */
    String HICALL_SETTING_OTA_CANCEL_PRIVACY = "hw_hicall_setting_ota_cancel_privacy";

    /**
     * Key read and written by saveOtaUnregisterAccount and getOtaUnregisterAccount.
     */
    String HICALL_SETTING_OTA_UNREGISTER_ACCOUNT = "hw_hicall_setting_ota_unregister_account";

    /**
     * Key read and written by saveSleepStatus and getSleepStatus.
     */
    String HICALL_SLEEP = "hicall_sleep";

    /**
     * Field that indicates whitch region for hicall
     */
    String WAS_HICALL_SUPPORTED_REGION = "was_hicall_supported_region";

    /**
     * Setting for dialog controlled the reminder display when the usr doesn't
     * operate for a long time
     */
    String USER_CLICK_CLOSE_TIMES = "FoldScreen_Tip_Record_X";

    /**
     * Setting for user answer by multi-turn option times for the first time
     */
    String FOLD_ANSWER_TIMES = "FoldScreen_Tip_Record_S";

    /**
     * Setting for user first start foldscreen inward dialog
     */
    String FIRST_START_INWARD_FOLD_SCREEN_DIALOG = "FoldScreen_Tip_TimeStamp";

    /**
     * Field that indicates whether support caas privacy.
     */
    String CAAS_PRIVACY = "caas_privacy";

    /**
     * Settings for vidoe notification settings.
     */
    String VIDEO_RINGTONE_NOTIFICATION_SETTINGS = "video_ringtone_notification_settings";

    /**
     * Key read and written by saveAFWWorkSlotId and getAFWWorkSlotId.
     */
    String AFW_WORK_SLOT_ID = "afw_work_slotid";

    /**
     * Resolves the implementation registered under "Vendor"; the constants above are usable
     * without calling this.
     */
    static SettingsValueApi create(){
        return ApiFactory.create("Vendor", SettingsValueApi.class);
    }

    /**
     * Name says "Date" but reads the meta data value kept under HICALL_SETTING_META_DATA_KEY.
     */
    String getMetaDateValue(Context context);

    void saveMetaDataValue(Context context, String value);

    /**
     * Reads the version stored under HICALL_SETTING_META_DATA_KEY_VERSION.
     */
    String getMetaDateVersion(Context context);

    void saveMetaDataVersion(Context context, String value);

    /**
     * Returns defValue when no work-profile slot id has been saved.
     */
    int getAFWWorkSlotId(Context context,int defValue);

    void saveAFWWorkSlotId(Context context, int value);

    /**
     * Stored as an int; pair with getSupportMessage, which returns defValue when unset.
     */
    void saveSupportMessage(Context context, int value);

    int getSupportMessage(Context context, int defValue);

    /**
     * Save support cloud features
     *
     * @param context Context.
     * @param map     Map<String key, String value = 0/1>
     */
    void saveSupportFeature(Context context, Map<String, String> map);

    /**
     * Value is a string, unlike most savers here, which take ints.
     */
    void saveSupportHaOnReport(Context context, String value);

    /**
     * Pairs with getSleepStatus, which returns defValue when unset.
     */
    void saveSleepStatus(Context context, int value);

    int getSleepStatus(Context context, int defValue);

    void saveOtaCancelPrivacy(Context context, int value);

    int getOtaCancelPrivacy(Context context, int defValue);

    /**
     * Stored as a string, so getOtaUnregisterAccount takes no default argument.
     */
    void saveOtaUnregisterAccount(Context context, String value);

    String getOtaUnregisterAccount(Context context);

    /**
     * Save support region value
     * true  = support region
     * false = not support region
     *
     * @param context Context.
     * @param value   region value= 0/1
     */
    boolean saveSupportRegion(Context context, int value);

    /**
     * Returns defValue when saveSupportRegion has not stored a value.
     */
    int getSupportRegion(Context context, int defValue);

    /**
     * Save support recommend card status
     * 0   = not support recommend card.
     * 1   = support recommend card
     *
     * @param context Context.
     * @param value   support recommend card status= 0/1
     */
    void saveIsSupportRecommendCard(Context context, int value);

    /**
     * Returns defValue when no status has been saved.
     */
    int getIsSupportRecommendCard(Context context, int defValue);

    /**
     * Save login status.
     * 0   = not login
     * 1   = login
     *
     * @param context Context.
     * @param value   login status= 0/1
     */
    void saveHiCallLoginStatus(Context context, int value);

    /**
     * Save whether the MeeTime calling ability is on (setting hiCall_enable).
     *
     * @param context Context.
     * @param value   0 off, 1 on
     */
    void saveHiCallAbility(Context context, int value);

    /**
     * Save setting status of caas privacy.
     * 0   = need to show dialog.
     * 1   = show notifications directly.
     * @param context context.
     * @param value value.
     */
    void saveCaasPrivacy(Context context, int value);

    /**
     * Value 1 means the privacy statement was confirmed; the boolean return reports the outcome of
     * the write.
     */
    boolean savePrivacyConfirmedStatus(Context context, int value);

    /**
     * Returns defValue when never confirmed or saved.
     */
    int getPrivacyConfirmedStatus(Context context, int defValue);

    /**
     * user click close of reminder display
     */
    void saveUserClickCloseTimes(Context context, int value);

    /**
     * Returns defValue when no close count has been saved.
     */
    int getUserClickCloseTimes(Context context, int defValue);

    /**
     * save time of user answer by multi-turn option
     */
    void saveFoldAnswerTimes(Context context, int value);

    /**
     * Returns defValue when no answer count has been saved.
     */
    int getFoldAnswerTimes(Context context, int defValue);

    /**
     * save time of user first start foldscreen inward dialog
     */
    void saveFirstStartInwardFoldScreenDialog(Context context, long value);

    /**
     * Stored as a long timestamp; returns defValue when the dialog has never been shown.
     */
    long getFirstStartInwardFoldScreenDialog(Context context, long defValue);

    /**
     * set device id had been updated state
     */
    void saveHiCallDeviceIdHasBeenUpdated(Context context, int value);

    /**
     * get device id had been updated state
     */
    int getHiCallDeviceIdHasBeenUpdated(Context context, int defValue);

    /**
     * Save vidoe notification settings status.
     * 0   = Off
     * 1   = Audio
     * @param context context.
     * @param value value.
     */
    void saveVideoRingToneNotificationSettings(Context context, long value);

    /**
     * Get video notification settings status.
     * 0   = Off
     * 1   = Audio
     * @param context context.
     * @param defValue defValue.
     * @return notification settings, not found return defValue.
     */
    long getVideoRingToneNotificationSettings(Context context, long defValue);
}
