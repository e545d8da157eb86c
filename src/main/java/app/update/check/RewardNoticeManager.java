/*
 * Asks the update service for a newer app build and shows an upgrade dialog, remembering a version
 * the user declined. checkForUpdate runs only for an active activity, with network available, and
 * once the free time is reported expired; it keeps the activity in a soft reference, and the
 * update SDK then calls updateCallback. Update info goes to handleUpdateInfo, which stores
 * latestVersionCode and shows the dialog unless that version is the saved no-reminder one. A
 * cancel goes to handleUserCancel, which may save latestVersionCode as that no-reminder version.
 * One shared instance comes from the nested holder.
 */
package app.update.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.utils.UpdateSdkUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;

import java.lang.ref.SoftReference;
import java.util.Optional;

import app.smc2.UpdateReminderUtils;

/**
 * 检查应用更新并提示升级
 */
public class RewardNoticeManager {
    public static final String TAG = "a";

    public final CheckUpdateCallBack updateCallback = new CheckUpdateCallBack() {

        /** 接口查询到新版本时，返回的升级信息。 **/
        @Override
        public void onUpdateInfo(Intent intent) {
            int status;
            // Status 7 is handled as update info and 4 as a user cancel. -99 is the default when
            // the extra is missing and is dropped silently, and any other value is only logged.
            status = IntentHelper.getIntExtra(intent, "status", -99);
            if (status == 7) {
                handleUpdateInfo(intent);
                return;
            }
            if (status == 4) {
                handleUserCancel(intent);
                return;
            }
            if (status == -99) {
                return;
            }

            LogUtils.info(TAG, "mUpdateCallback failed, status:" + status);
        }

        /** 安装包信息。 **/
        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogUtils.info(TAG, "mUpdateCallback onMarketInstallInfo");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtils.error(TAG, "mUpdateCallback onMarketStoreError: responseCode is " + responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtils.error(TAG, "mUpdateCallback onUpdateStoreError: responseCode is " + responseCode);
        }
    };

    public String latestVersionCode;

    public SoftReference<Context> activityRef;

    /**
     * 检测更新
     *
     * @param activity activity
     */
    public void checkForUpdate(@NonNull Activity activity) {
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.warn(TAG, "check update: activity is not active, not check update");
            return;
        }

        if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
            long serverTime = CaasUtil.getCurServerTime();
            // A non-positive server time is treated as unavailable, and the device clock is used
            // instead.
            if (serverTime <= 0) {
                serverTime = System.currentTimeMillis();
            }

            if (RewardInfoManager.getInstance().isFreeTimeExpired(serverTime)) {
                // The activity is held softly, so by the time the callback arrives it may be
                // cleared; handleUpdateInfo checks for that before showing the dialog.
                activityRef = new SoftReference<>(activity);
                UpdateParams updateParam =
                    new UpdateParams.Builder().setMustBtnOne(false).setTargetPkgName("com.huawei.meetime").build();
                UpdateSdkUtils.checkAppUpdate(activity, updateParam, updateCallback);
            }
        }
    }

    public final void handleUpdateInfo(Intent intent) {
        Optional parcelable =
            IntentHelper.getParcelableExtra(intent, "updatesdk_update_info");
        // Anything other than a present ApkUpgradeInfo ends handling with a log line, leaving
        // latestVersionCode unchanged.
        if (!parcelable.isPresent() || !(parcelable.get() instanceof ApkUpgradeInfo)) {
            LogUtils.info(TAG, "mUpdateCallback invalid info");
            return;
        }

        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) parcelable.get();
        // Stored as text so a later cancel can save this same value as the no-reminder version.
        this.latestVersionCode = NumericUtils.convertIntToString(upgradeInfo.getVersionCode_());
        LogUtils.info(TAG, "upgradeVersionCode:" + latestVersionCode);
        // If the user earlier declined this exact version, no dialog is shown. A different version
        // code gives a different string and is shown again.
        if (UpdateReminderUtils.getNoReminderNewVersion().equals(latestVersionCode)) {
            LogUtils.info(TAG, "same upgrade version, not remind version:" + latestVersionCode);
            return;
        }

        // The dialog needs the original activity; if it was collected or is no longer valid, the
        // update is skipped silently.
        if (activityRef != null && ActivityHelper.isValidContext(activityRef.get())) {
            UpdateSdkUtils.showUpdateDialog(activityRef.get(), upgradeInfo, true);
        }
    }

    public final void handleUserCancel(Intent intent) {
        int buttonStatus = IntentHelper.getIntExtra(intent, "buttonstatus", -99);
        LogUtils.info(TAG, "mUpdateCallback user cancel, buttonStatus:" + buttonStatus
            + " mUpgradeVersionCode:" + latestVersionCode);
        // Only buttonstatus 100 with a known version saves it. A cancel with 100 after update info
        // stores latestVersionCode, and the next check finding that version shows no dialog. If no
        // update info came first, latestVersionCode is empty and nothing is saved.
        if (buttonStatus == 100 && !TextUtils.isEmpty(latestVersionCode)) {
            UpdateReminderUtils.setNoReminderNewVersion(latestVersionCode);
        }
    }

    /**
     * 获取单例
     *
     * @return RewardNoticeManager
     */
    public static RewardNoticeManager getInstance() {
        return UpdateCheckerHolder.getInstance();
    }

    public RewardNoticeManager() {}

    /**
     * 单例持有者
     */
    public static class UpdateCheckerHolder {
        /**
         * Built when the holder class is first initialised, which getInstance triggers on its
         * first call.
         */
        public static final RewardNoticeManager INSTANCE = new RewardNoticeManager();

        public static RewardNoticeManager getInstance() {
            return INSTANCE;
        }
    }
}
