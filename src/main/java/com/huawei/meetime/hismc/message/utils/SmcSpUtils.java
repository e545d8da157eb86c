/*
 * Keeps the settings of the SMC (beidou) feature in SharedPreferences, and caches the int-valued
 * ones and the account id in fields of this singleton. Each cached int starts at INVALID. A getter
 * reads its key only while the field still holds INVALID, and after that it answers from memory.
 * Each setter writes the key and the field together, so the two stay in step. The string, boolean
 * and long values (service status, apply times, sync and dialog flags) are not cached and are read
 * from preferences on every call. The dialog-time pair uses wall-clock time, while the apply time
 * uses time since boot.
 */
package com.huawei.meetime.hismc.message.utils;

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

import im.smc.SmcSpHelperImpl;

/**
 * SharedPreferences工具
 */
@Singleton
@ApiDefine(uri = SmcSpHelperApi.class)
public class SmcSpUtils extends SmcSpHelperImpl implements SmcSpHelperApi {
    /**
     * Log tag used by every message written from this class.
     */
    private static final String TAG = SmcSpUtils.class.getSimpleName();

    // 未读取或无效的状态
    private static final int INVALID = -1;

    // SharedPreferences存储北斗功能开启状态
    private static final int ENABLE = 1;

    // SharedPreferences存储北斗功能未开启状态
    private static final int DISABLE = 0;

    /**
     * Key holding the wall-clock millisecond time at which the in-service dialog was last recorded
     * as shown.
     */
    private static final String KEY_BEIDOU_STATUS_DIALOG_TIME = "smc_key_status_dialog_time";

    /**
     * Key in the auto-clear store. It is removed on disable, so a saved choice to skip the
     * reminder does not survive turning the feature off.
     */
    private static final String SKIP_REMIND = "skip_remind_of_smc_power_avoid";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the minimum gap between two in-service dialogs.
     */
    private static final long ONE_DAY_TIME = 24L * 60L * 60L * 1000L;

    /**
     * Cached account id. A null or empty value means it has not been loaded, so getAccountId reads
     * preferences again.
     */
    private String accountId;

    /**
     * Cached location-access state: INVALID until first read, then ENABLE or whatever int was
     * stored.
     */
    private int isLocationAccess = INVALID;

    /**
     * Cached contacts-access state, following the same INVALID-until-read rule as the location
     * field.
     */
    private int isContactsAccess = INVALID;

    /**
     * Holds ENABLE when messages are received, despite its name. Once loaded it is never re-read
     * from preferences by this instance.
     */
    private int isRejectMsg = INVALID;

    /**
     * Cached use status, shared by checkSmcUseStatus, getUseStatusFromSp and the three setters
     * that write it.
     */
    private int localUseStatus = INVALID;

    /**
     * Writes DISABLE to the local status key and updates the cache, so later status checks skip
     * the preference read.
     */
    @Override
    public void setDisableToSp() {
        LogUtils.info(TAG, "setDisableToSp");
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_local_use_status", DISABLE);
        MsgAutoClearSpUtils.remove(AppHolder.getInstance().getContext(), SKIP_REMIND);
        localUseStatus = DISABLE;
    }

    /**
     * Unlike disabling, enabling leaves the skip-remind flag untouched.
     */
    @Override
    public void setEnableToSp() {
        LogUtils.info(TAG, "setEnableToSp");
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_local_use_status", ENABLE);
        localUseStatus = ENABLE;
    }

    /**
     * Returns the cached id when it is non-empty. Otherwise it reads the stored id and caches
     * that, even if it is empty, in which case the next call reads preferences again.
     */
    @Override
    public String getAccountId() {
        LogUtils.info(TAG, "getAccountId");
        if (!TextUtils.isEmpty(accountId)) {
            return accountId;
        }
        accountId = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "beidou_account_id");
        return accountId;
    }

    /**
     * An empty or null id is rejected with a warning, leaving both the stored id and the cached id
     * unchanged.
     */
    @Override
    public void setAccountId(String accountId) {
        LogUtils.info(TAG, "setAccountId");
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.warn(TAG, "setAccountId params error");
            return;
        }
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_id", accountId);
        this.accountId = accountId;
    }

    /**
     * Resolves the status in three steps: the cache, then the local key, then the per-account key
     * "official_account_setting_use_status_" + accountId. A value found in the per-account key is
     * copied into the local key. Example: local key missing, account key 1 → the cache and the
     * local key both become 1 and the method returns true. If both keys are missing, INVALID is
     * written, so later calls fall back to the per-account key again. As a side effect it also
     * records accountId unless that is empty.
     */
    @Override
    public boolean checkSmcUseStatus(String accountId) {
        Context context = AppHolder.getInstance().getContext();
        if (localUseStatus == INVALID) {
            localUseStatus = SharedPreferencesUtils.getInt(context, "beidou_local_use_status", INVALID);
        }
        if (localUseStatus == INVALID) {
            localUseStatus = SharedPreferencesUtils.getInt(context, "official_account_setting_use_status_" + accountId, INVALID);
            SharedPreferencesUtils.put(context, "beidou_local_use_status", localUseStatus);
        }

        LogUtils.info(TAG, "checkSmcUseStatus " + localUseStatus);
        setAccountId(accountId);
        return localUseStatus == ENABLE;
    }

    /**
     * Reads only the cache and the local key, with no per-account fallback. It can therefore
     * return INVALID (-1) where checkSmcUseStatus would have consulted the account key. It also
     * records accountId.
     */
    @Override
    public int getUseStatusFromSp(String accountId) {
        Context context = AppHolder.getInstance().getContext();
        if (localUseStatus == INVALID) {
            localUseStatus = SharedPreferencesUtils.getInt(context, "beidou_local_use_status", INVALID);
        }

        LogUtils.info(TAG, "getUseStatusFromSp " + localUseStatus);
        setAccountId(accountId);
        return localUseStatus;
    }

    /**
     * Stores any int as given. Storing INVALID makes the next status read go back to preferences.
     */
    @Override
    public void setUseStatusToSp(int useStatus) {
        LogUtils.info(TAG, "setUseStatusToSp " + useStatus);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_local_use_status", useStatus);
        localUseStatus = useStatus;
    }

    /**
     * An empty sender is never treated as the account. Otherwise the sender is compared with the
     * cached or stored id, and a missing stored id (null) compares unequal.
     */
    @Override
    public boolean isBeidouAccount(String fromAccount) {
        if (TextUtils.isEmpty(fromAccount)) {
            return false;
        }
        String beiDouAccount = getAccountId();
        return TextUtils.equals(fromAccount, beiDouAccount);
    }

    /**
     * Reads the key once and caches the result. The key is used as written, with no account suffix
     * appended.
     */
    @Override
    public boolean hasLocationAccess() {
        Context context = AppHolder.getInstance().getContext();
        if (isLocationAccess != INVALID) {
            return isLocationAccess == ENABLE;
        }
        isLocationAccess = SharedPreferencesUtils.getInt(context, "beidou_account_setting_location_");
        return isLocationAccess == ENABLE;
    }

    /**
     * Writes ENABLE or DISABLE and sets the cache to the same value, so no later read is needed.
     */
    @Override
    public void setLocationAccess(boolean locationAccessStatus) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_location_", (
                locationAccessStatus ? ENABLE : DISABLE));
        isLocationAccess = locationAccessStatus ? ENABLE : DISABLE;
    }

    /**
     * Same lazy, read-once pattern as hasLocationAccess, with the loaded value logged.
     */
    @Override
    public boolean hasContactsAccess() {
        Context context = AppHolder.getInstance().getContext();
        if (isContactsAccess != INVALID) {
            return isContactsAccess == ENABLE;
        }

        isContactsAccess = SharedPreferencesUtils.getInt(context, "beidou_account_setting_contacts_");
        LogUtils.info(TAG, "hasContactsAccess: " + isContactsAccess);
        return isContactsAccess == ENABLE;
    }

    @Override
    public void setContactsAccess(boolean contactsAccessStatus) {
        LogUtils.info(TAG, "setContactsAccess: " + contactsAccessStatus);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_contacts_", (
                contactsAccessStatus ? ENABLE : DISABLE));
        isContactsAccess = contactsAccessStatus ? ENABLE : DISABLE;
    }

    /**
     * Defaults to ENABLE when the key is absent, so receiving is on until it is explicitly turned
     * off.
     */
    @Override
    public boolean isReceiveMsg() {
        Context context = AppHolder.getInstance().getContext();
        if (isRejectMsg != INVALID) {
            return isRejectMsg == ENABLE;
        }
        isRejectMsg = SharedPreferencesUtils.getInt(context, "beidou_account_setting_receive_msg_", ENABLE);
        return isRejectMsg == ENABLE;
    }

    /**
     * Writes the key and the cache together so that isReceiveMsg reflects the change immediately.
     */
    @Override
    public void setReceiveMsg(boolean receiveMsgStatus) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_setting_receive_msg_", (
                receiveMsgStatus ? ENABLE : DISABLE));
        isRejectMsg = receiveMsgStatus ? ENABLE : DISABLE;
    }

    /**
     * Defaults to true, so the switch is shown until hideReceiveMsgSwitch runs.
     */
    @Override
    public boolean isShowReceiveMsgSwitch() {
        return SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(), "beidou_account_sync_show_receive", true);
    }

    /**
     * Hiding the switch also forces receiving on, because the user can no longer change it.
     */
    @Override
    public void hideReceiveMsgSwitch() {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_account_sync_show_receive", false);
        setReceiveMsg(true);
    }

    /**
     * Not cached. Defaults to false when never set.
     */
    @Override
    public boolean isNeedSync() {
        return SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(), "beidou_is_need_sync", false);
    }

    @Override
    public void setNeedSync(boolean isNeedSync) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "beidou_is_need_sync", isNeedSync);
    }

    /**
     * The status string is stored verbatim and read back by getSmcStatus without being checked.
     */
    @Override
    public void setSmcStatus(String status) {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "smc_service_status", status);
    }

    @Override
    public String getSmcStatus() {
        String serviceStatus = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), "smc_service_status");
        LogUtils.info(TAG, "getSmcStatus " + serviceStatus);
        return serviceStatus;
    }

    /**
     * Stores SystemClock.elapsedRealtime(), which counts from boot and restarts after a reboot. It
     * is only comparable with readings taken in the same boot.
     */
    @Override
    public void setSmcStatusApplyTime() {
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), "smc_service_apply_time", SystemClock.elapsedRealtime());
    }

    @Override
    public long getSmcStatusApplyTime() {
        long serviceApplyTime = SharedPreferencesUtils.getLong(AppHolder.getInstance().getContext(), "smc_service_apply_time");
        LogUtils.info(TAG, "getSmcStatusApplyTime " + serviceApplyTime);
        return serviceApplyTime;
    }

    /**
     * The delay is stored as given; it is paired with the apply time stored above.
     */
    @Override
    public void setSmcStatusApplyDelayTime(long smcStatusApplyDelayTime) {
        SharedPreferencesUtils.put(
                AppHolder.getInstance().getContext(), "smc_service_apply_delay_time", smcStatusApplyDelayTime);
    }

    @Override
    public long getSmcStatusApplyDelayTime() {
        long serviceApplyDelayTime =
                SharedPreferencesUtils.getLong(AppHolder.getInstance().getContext(), "smc_service_apply_delay_time");
        LogUtils.info(TAG, "getSmcStatusApplyDelayTime " + serviceApplyDelayTime);
        return serviceApplyDelayTime;
    }

    /**
     * 保存服务中弹窗的时间
     *
     * @param context context
     */
    @Override
    public void saveBeiDouStatusDialogTime(Context context) {
        // Uses System.currentTimeMillis(), a different clock from the elapsedRealtime used for the
        // apply time.
        SharedPreferencesUtils.put(context, KEY_BEIDOU_STATUS_DIALOG_TIME, System.currentTimeMillis());
    }

    /**
     * 判定是否需要显示BeiDou服务中弹窗的方法
     *
     * @param context context
     * @return true显示，false不显示。
     */
    @Override
    public boolean isShowBeiDouStatusDialog(Context context) {
        // A stored 0 is treated as never shown.
        long time = SharedPreferencesUtils.getLong(context, KEY_BEIDOU_STATUS_DIALOG_TIME);
        if (time == 0) {
            // 首次加载服务中页面显示弹窗
            return true;
        }
        // Example: saved at T, checked at T+25h → 90,000,000 > 86,400,000 → shown again. At T+23h
        // it is not shown. A clock moved backwards gives a negative gap, so the dialog is not
        // shown.
        return System.currentTimeMillis() - time > ONE_DAY_TIME;
    }
}
