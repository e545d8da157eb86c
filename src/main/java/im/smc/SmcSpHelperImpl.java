/*
 * Stores and reads the SMC service settings and the related account data in shared preferences,
 * using SharedPreferencesUtils and the application context from AppHolder. Most methods are
 * get/put pairs over a single key. The receive-message flag, the four access flags, the use status
 * and the account id are also cached in instance fields. Each getter fills its field from storage
 * on first use, and each setter writes storage first and then the field, so the two match as long
 * as these keys are written only through this object. The class is registered as a singleton
 * behind SmcSpHelperApi, so all callers share one cache.
 */
package im.smc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;

@ApiDefine(uri = SmcSpHelperApi.class)
@Singleton
public class SmcSpHelperImpl implements SmcSpHelperApi {
    public static final String TAG = "u";
    /**
     * Cached receive-message value: -1 means not yet read, 1 means on and 0 means off; useStatus
     * and the four access fields below use the same scheme.
     */
    public int receiveMsg = -1;
    public int useStatus = -1;
    /**
     * Cached account id; while it is null or empty, getAccountId reads storage again.
     */
    public String accountId;
    public int locationAccess = -1;
    public int contactsAccess = -1;
    public int microphoneAccess = -1;
    public int storageAccess = -1;

    @Override
    public String getSmcStatus() {
        String status = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "smc_service_status");
        LogUtils.info(TAG, "getSmcStatus " + status);
        return status;
    }

    @Override
    public void setSmcStatus(String status) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "smc_service_status", status);
    }

    @Override
    public long getSmcStatusApplyTime() {
        long time = SharedPreferencesUtils.getLong(AppHolder.getInstance().getContext(), "smc_service_apply_time");
        LogUtils.info(TAG, "getSmcStatusApplyTime " + time);
        return time;
    }

    @Override
    public void setSmcStatusApplyTime() {
        // Stores milliseconds since boot, counting deep sleep, so the saved value can only be
        // compared with SystemClock.elapsedRealtime() and not with wall-clock time.
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "smc_service_apply_time", SystemClock.elapsedRealtime());
    }

    @Override
    public long getSmcStatusApplyDelayTime() {
        long time = SharedPreferencesUtils.getLong(AppHolder.getInstance().getContext(), "smc_service_apply_delay_time");
        LogUtils.info(TAG, "getSmcStatusApplyDelayTime " + time);
        return time;
    }

    @Override
    public void setSmcStatusApplyDelayTime(long time) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "smc_service_apply_delay_time", time);
    }

    @Override
    public String getVoiceSmcStatus() {
        String str = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "voi_smc_service_status");
        LogUtils.info(TAG, "getVoiceSmcStatus " + str);
        return str;
    }

    @Override
    public void setVoiceSmcStatus(String status) {
        // A null or empty status is rejected and the stored value stays as it was, unlike
        // setSmcStatus, which writes whatever it is given.
        if (TextUtils.isEmpty(status)) {
            LogUtils.error(TAG, "setVoiceSmcStatus status is null");
            return;
        }
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "voi_smc_service_status",
                status);
    }

    @Override
    public boolean isUserInputUsed() {
        return SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(),
                "beidou_is_user_input_used", false);
    }

    @Override
    public void setUserInputUsed(boolean used) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_is_user_input_used", used);
    }

    @Override
    public boolean isReceiveMsg() {
        Context context = AppHolder.getInstance().getContext();
        // Once the field holds 0 or 1, the answer comes from memory and storage is not read again.
        if (receiveMsg != -1) {
            return receiveMsg == 1;
        }
        // The default of 1 makes an unset key read as on, and that default is cached like a stored
        // value.
        receiveMsg = SharedPreferencesUtils.getInt(context, "beidou_account_setting_receive_msg_", 1);
        return receiveMsg == 1;
    }

    @Override
    public void setReceiveMsg(boolean value) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_receive_msg_", value ? 1 : 0);
        // The cache is updated after the write, so a later isReceiveMsg sees the new value without
        // reading storage.
        receiveMsg = value ? 1 : 0;
    }

    @Override
    public boolean isShowReceiveMsgSwitch() {
        return SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(), "beidou_account_sync_show_receive", true);
    }

    @Override
    public void hideReceiveMsgSwitch() {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_sync_show_receive", false);
        // Hiding the switch also forces receiving on, so the user cannot be left with receiving
        // off and no switch to change it.
        setReceiveMsg(true);
    }

    @Override
    public boolean hasLocationAccess() {
        Context context = AppHolder.getInstance().getContext();
        if (locationAccess != -1) {
            return locationAccess == 1;
        }
        // No default is passed, so an unset key yields whatever SharedPreferencesUtils.getInt
        // returns by default; only a stored 1 counts as granted.
        locationAccess = SharedPreferencesUtils.getInt(context, "beidou_account_setting_location_");
        return locationAccess == 1;
    }

    @Override
    public void setLocationAccess(boolean value) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_location_", value ? 1 : 0);
        locationAccess = value ? 1 : 0;
    }

    @Override
    public boolean hasContactsAccess() {
        Context context = AppHolder.getInstance().getContext();
        if (contactsAccess != -1) {
            return contactsAccess == 1;
        }

        contactsAccess = SharedPreferencesUtils.getInt(context, "beidou_account_setting_contacts_");
        LogUtils.info(TAG, "hasContactsAccess: " + contactsAccess);
        return contactsAccess == 1;
    }

    @Override
    public void setContactsAccess(boolean value) {
        LogUtils.info(TAG, "setContactsAccess: " + value);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_contacts_", value ? 1 : 0);
        contactsAccess = value ? 1 : 0;
    }

    @Override
    public boolean hasMicrophoneAccess() {
        Context context = AppHolder.getInstance().getContext();
        if (microphoneAccess != -1) {
            return microphoneAccess == 1;
        }

        microphoneAccess = SharedPreferencesUtils.getInt(context, "beidou_account_setting_microphone_");
        LogUtils.info(TAG, "hasMicrophoneAccess: " + microphoneAccess);
        return microphoneAccess == 1;
    }

    @Override
    public void setMicrophoneAccess(boolean value) {
        LogUtils.info(TAG, "setMicrophoneAccess: " + value);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_microphone_", value ? 1 : 0);
        microphoneAccess = value ? 1 : 0;
    }

    @Override
    public boolean hasStorageAccess() {
        Context context = AppHolder.getInstance().getContext();
        if (storageAccess != -1) {
            return storageAccess == 1;
        }

        storageAccess = SharedPreferencesUtils.getInt(context, "beidou_account_setting_storage_");
        LogUtils.info(TAG, "hasStorageAccess: " + storageAccess);
        return storageAccess == 1;
    }

    @Override
    public void setStorageAccess(boolean value) {
        LogUtils.info(TAG, "setStorageAccess: " + value);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_storage_", value ? 1 : 0);
        storageAccess = value ? 1 : 0;
    }

    @Override
    public boolean isBeidouAccount(String deviceId) {
        // An empty or null id never matches, even when no account id is stored.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // getAccountId may load the id from storage here, and TextUtils.equals treats two nulls as
        // equal and a single null as different.
        return TextUtils.equals(deviceId, getAccountId());
    }

    @Override
    public int getUseStatusFromSp(String accountId) {
        Context context = AppHolder.getInstance().getContext();
        // Unlike checkSmcUseStatus, there is no per-account fallback here, so this returns -1 when
        // the local key was never written.
        if (useStatus == -1) {
            useStatus = SharedPreferencesUtils.getInt(context, "beidou_local_use_status", -1);
        }
        LogUtils.info(TAG, "getUseStatusFromSp " + useStatus);
        // Stores the given id as the current account as a side effect; an empty id is ignored and
        // the previous id is kept.
        setAccountId(accountId);
        return useStatus;
    }

    @Override
    public String getAccountId() {
        LogUtils.info(TAG, "getAccountId");
        // An empty cached id falls through to storage, so an unset key is read again on every
        // call.
        if (!TextUtils.isEmpty(accountId)) {
            return accountId;
        }
        accountId = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "beidou_account_id");
        return accountId;
    }

    @Override
    public void setAccountId(String value) {
        LogUtils.info(TAG, "setAccountId");
        // Rejecting empty values keeps the last valid id in both storage and the cache.
        if (TextUtils.isEmpty(value)) {
            LogUtils.warn(TAG, "setAccountId params error");
            return;
        }
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_id", value);
        accountId = value;
    }

    @Override
    public boolean checkSmcUseStatus(String accountId) {
        Context context = AppHolder.getInstance().getContext();
        if (useStatus == -1) {
            useStatus = SharedPreferencesUtils.getInt(context, "beidou_local_use_status", -1);
        }

        // If the local key is unset, the status is taken from the per-account key and copied to
        // the local key. For example, when only the per-account key for the given id holds 1, the
        // local key becomes 1 and the method returns true; later calls then use the cache.
        if (useStatus == -1) {
            useStatus = SharedPreferencesUtils.getInt(context,
                    "official_account_setting_use_status_" + accountId, -1);
            if (useStatus != -1) {
                SharedPreferencesUtils.put(context, "beidou_local_use_status", useStatus);
            }
        }
        LogUtils.info(TAG, "checkSmcUseStatus " + useStatus);
        // The id is saved only after the lookup, which already used the id passed in.
        setAccountId(accountId);
        return useStatus == 1;
    }

    @Override
    public void setEnableToSp() {
        LogUtils.info(TAG, "setEnableToSp");
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_local_use_status", 1);
        useStatus = 1;
    }

    @Override
    public void setDisableToSp() {
        LogUtils.info(TAG, "setDisableToSp");
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_local_use_status", 0);
        // Disabling also clears the skip-reminder key, so the power-related reminder can appear
        // again after the service is next enabled.
        MsgAutoClearSpUtils.remove(AppHolder.getInstance().getContext(), "skip_remind_of_smc_power_avoid");
        useStatus = 0;
    }

    @Override
    public void setUseStatusToSp(int status) {
        LogUtils.info(TAG, "setUseStatusToSp " + status);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_local_use_status", status);
        // Any int is accepted; writing -1 makes the next getUseStatusFromSp or checkSmcUseStatus
        // treat the status as unset.
        useStatus = status;
    }

    @Override
    public int getBeidouPrivacyAgreeStatus() {
        int agreeStatus = SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(), "beidou_local_privacy_status", 0);
        LogUtils.info(TAG, "BeidouPrivacyAgreeStatus " + agreeStatus);
        return agreeStatus;
    }

    @Override
    public boolean isBeidouPrivacyAgree() {
        // Only a stored 2 counts as agreed; an unset key reads as 0.
        return getBeidouPrivacyAgreeStatus() == 2;
    }

    @Override
    public void saveBeidouPrivacyAgreeStatus(Context context, int value) {
        // Writes through the caller's context, while the getter reads through the AppHolder
        // context.
        SharedPreferencesUtils.put(context, "beidou_local_privacy_status", value);
    }

    @Override
    public boolean isNeedSync() {
        return SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(), "beidou_is_need_sync", false);
    }

    @Override
    public void setNeedSync(boolean value) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_is_need_sync", value);
    }

    @Override
    public boolean isShowBeiDouStatusDialog(Context context) {
        long timeLimit = SharedPreferencesUtils.getLong(context, "smc_key_status_dialog_time");
        // A stored 0 means the dialog time was never saved, so the dialog is shown.
        if (timeLimit == 0) {
            return true;
        }

        // Wall-clock milliseconds are used, matching saveBeiDouStatusDialogTime. If the clock is
        // set back before the saved time, the difference is negative and the dialog stays hidden.
        long timePassed = System.currentTimeMillis() - timeLimit;
        // Example: saved at T and checked at T + 90,000,000 ms gives 90,000,000 > 86,400,000, so
        // the dialog is shown again; at T + 3,600,000 it is not.
        return timePassed > 86400000L; // 24H
    }

    @Override
    public void saveBeiDouStatusDialogTime(Context context) {
        SharedPreferencesUtils.put(context, "smc_key_status_dialog_time", System.currentTimeMillis());
    }

    @Override
    public boolean isFirstSmcDialogAgree() {
        boolean isAgree = SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(), "smc_key_first_dialog_agree", false);
        LogUtils.info(TAG, "isFirstSmcDialogAgree " + isAgree);
        return isAgree;
    }

    @Override
    public void saveIsFirstSmcDialogAgree(Context context, boolean isAgree) {
        SharedPreferencesUtils.put(context, "smc_key_first_dialog_agree", isAgree);
    }

    @Override
    public boolean isFirstH5PictureQualityTips() {
        // An unset key reads as false.
        boolean isFirst = SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(), "smc_key_first_i_see_h5_popover", false);
        LogUtils.info(TAG, "isFirstH5PictureQualityTips " + isFirst);
        return isFirst;
    }

    @Override
    public void setFirstH5PictureQualityTips(Context context, boolean isFirst) {
        SharedPreferencesUtils.put(context, "smc_key_first_i_see_h5_popover", isFirst);
    }
}
