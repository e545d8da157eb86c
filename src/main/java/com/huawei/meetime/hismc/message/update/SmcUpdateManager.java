/*
 * Checks for a newer app version through the update SDK and reacts to what the SDK reports back.
 * checkUpdateVersion asks only when the activity is active, the network is up and the reward free
 * time has expired. That expiry is judged by server time, or by the device clock when no server
 * time is known. The shared callback sends status 7 to handleHasUpdateInfo, which stores the
 * offered version code and shows the update dialog unless that code was marked earlier. Status 4
 * goes to handleCancel, which marks the stored code so it is skipped later, so it relies on
 * handleHasUpdateInfo having run first in the same flow.
 */
package com.huawei.meetime.hismc.message.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.utils.UpdateUtil;
import com.huawei.meetime.utils.UpdateSdkUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;

import java.lang.ref.SoftReference;
import java.util.Optional;

public class SmcUpdateManager {

    private static final String TAG = "SmcUpdateManager";

    /**
     * Held softly so the singleton does not keep the activity alive; the dialog is skipped once
     * the reference is cleared or the context is no longer valid.
     */
    private SoftReference<Context> mContextRef;

    /**
     * Version code of the last offered update as a string; null until an update-info callback
     * succeeds, and kept across later checks.
     */
    private String mUpgradeVersionCode;

    private final CheckUpdateCallBack mUpdateCallback = new CheckUpdateCallBack() {
        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtils.error(TAG, "mUpdateCallback onMarketStoreError: responseCode = " + responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtils.error(TAG, "mUpdateCallback onUpdateStoreError: responseCode = " + responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // -99 is the fallback when the intent carries no status, so a missing status is
            // ignored silently while any other unhandled value is logged.
            int status = IntentHelper.getIntExtra(intent, "status", -99);
            // 7: a new version is available, 4: the user cancelled
            if (status == 7) {
                handleHasUpdateInfo(intent);
            } else if (status == 4) {
                handleCancel(intent);
            } else if (status != -99) {
                LogUtils.info(TAG, "mUpdateCallback failed, status:" + status);
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            LogUtils.info(TAG, "mUpdateCallback onMarketInstallInfo.");
        }
    };

    private SmcUpdateManager() {
    }

    /**
     * The holder class gives a lazily created singleton through class initialisation, which the
     * JVM runs once.
     */
    private static class SingletonHolder {
        private static final SmcUpdateManager INSTANCE = new SmcUpdateManager();
    }

    public static SmcUpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void checkUpdateVersion(Activity activity) {
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.warn(TAG, "check update: activity is not active, not check update");
            return;
        }
        NetworkStatusManager networkStatusManager = NetworkStatusManager.getInstance();
        if (!networkStatusManager.isNetworkAvailable()) {
            return;
        }
        // A non-positive server time is treated as unknown, and the local wall clock is used
        // instead.
        long serverTime = CaasUtil.getCurServerTime();
        if (serverTime <= 0) {
            serverTime = System.currentTimeMillis();
        }

        RewardInfoManager rewardInfoManager = RewardInfoManager.getInstance();
        boolean rewardFreeTimeExpired = rewardInfoManager.isFreeTimeExpired(serverTime);
        if (!rewardFreeTimeExpired) {
            return;
        }

        // Stored before the SDK call because handleHasUpdateInfo later shows its dialog on this
        // context, not on the one the SDK returns.
        mContextRef = new SoftReference<>(activity);
        UpdateParams updateParams = new UpdateParams.Builder()
                .setMustBtnOne(false)
                .setTargetPkgName("com.huawei.meetime")
                .build();
        UpdateSdkUtils.checkAppUpdate(activity, updateParams, mUpdateCallback);
    }

    private void handleCancel(Intent intent) {
        int buttonStatus = IntentHelper.getIntExtra(intent, "buttonstatus", -99);
        LogUtils.info(TAG, "mUpdateCallback user cancel, buttonStatus:" + buttonStatus + " mUpgradeVersionCode:" + mUpgradeVersionCode);
        // Only a button status of 100 together with a known version code records the opt-out; any
        // other cancel leaves future reminders on.
        if (buttonStatus == 100 && !TextUtils.isEmpty(mUpgradeVersionCode)) {
            UpdateUtil.setNoReminderNewVersion(mUpgradeVersionCode);
        }
    }

    private void handleHasUpdateInfo(Intent intent) {
        Optional updateInfoListObj = IntentHelper.getParcelableExtra(intent, "updatesdk_update_info");
        // The extra must be present and an ApkUpgradeInfo; anything else ends here and leaves the
        // stored version code untouched.
        if (!updateInfoListObj.isPresent() || !(updateInfoListObj.get() instanceof ApkUpgradeInfo)) {
            LogUtils.info(TAG, "mUpdateCallback invalid info");
            return;
        }
        ApkUpgradeInfo apkUpgradeInfo = (ApkUpgradeInfo) updateInfoListObj.get();
        mUpgradeVersionCode = NumericUtils.convertIntToString(apkUpgradeInfo.getVersionCode_());
        LogUtils.info(TAG, "upgradeVersionCode:" + mUpgradeVersionCode);
        // When the offered code equals the one saved by handleCancel, no dialog appears, so a user
        // who declined one version is asked again only for a different code.
        if (UpdateUtil.getNoReminderNewVersion().equals(mUpgradeVersionCode)) {
            LogUtils.info(TAG, "same upgrade version, not remind version:" + mUpgradeVersionCode);
        } else {
            if (mContextRef != null && ActivityHelper.isValidContext(mContextRef.get())) {
                UpdateSdkUtils.showUpdateDialog(mContextRef.get(), apkUpgradeInfo, true);
            }
        }
    }
}
