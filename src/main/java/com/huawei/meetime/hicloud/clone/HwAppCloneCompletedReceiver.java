/*
 * Reacts to the clone-completed broadcast by recording the clone state and, when the cloned data
 * shows a logged-in account with privacy consent, starting automatic registration. onReceive
 * stores the context in mContext and posts a message to a main-looper Handler, which moves the
 * work to ThreadExecutor. onAppCloneCompleted checks local consent and login state, then asks
 * HmsManager for account info asynchronously. handleHmsInfoResult restores the account's privacy
 * status and starts AutoRegisterJobIntentService only when no app activity is open.
 */
package com.huawei.meetime.hicloud.clone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.AutoRegisterJobIntentService;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AutoRegisterHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.pluginresources.LanguageStoreHelper;

public class HwAppCloneCompletedReceiver extends BroadcastReceiver {
    private static final String APP_CLONE_COMPLETED = "com.huawei.hicloud.clone.meetime.APP_CLONE_COMPLETED";
    private static final int APP_CLONE_COMPLETED_MSG = 1;
    private static final String TAG = "HwAppCloneCompletedReceiver";
    /**
     * Written by onReceive on the main thread and read later on a worker thread. The context
     * parameter of onAppCloneCompleted is taken from this field when the task runs.
     */
    private Context mContext = null;

    /**
     * Only message 1 (APP_CLONE_COMPLETED_MSG) is acted on. The work is then handed to
     * ThreadExecutor, so preference writes, event reporting and language extraction run off the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogUtils.info(HwAppCloneCompletedReceiver.TAG, "handleMessage: " + msg.what);
            if (msg.what != 1) {
                LogUtils.info(HwAppCloneCompletedReceiver.TAG, "HwAppCloneCompletedReceiver other action, do nothing.");
                return;
            }
            ThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    HwAppCloneCompletedReceiver.this.onAppCloneCompleted(HwAppCloneCompletedReceiver.this.mContext);
                }
            });
        }
    };

    /**
     * Status is saved and events are reported before any check, so they happen even when
     * registration is skipped later. The gates then stop at the first failure: first no confirmed
     * privacy in history, then a login state other than 0. Account info is requested only when
     * both pass.
     */
    private void onAppCloneCompleted(Context context) {
        saveCloneCompletedStatus(context);
        AutoRegisterHaHelper.ScenarioEnum scenario = AutoRegisterHaHelper.ScenarioEnum.AUTO_REGISTER_FOR_CLONE_SUCCESS;
        AutoRegisterHaHelper.reportOperationEvent("1387", scenario, "receive clone msg");
        AutoRegisterHaHelper.reportExceptionEvent("60000000", scenario, "receive clone msg");
        new LanguageStoreHelper().reExtractCurrentLanguage(this.mContext.getResources().getConfiguration().getLocales().get(0));
        if (!LoginUtils.isHistoryPrivacyConfirmed(context)) {
            AutoRegisterHaHelper.reportExceptionEvent("60000000", AutoRegisterHaHelper.ScenarioEnum.INVALID, "no any privacy confirmed");
            LogUtils.info(TAG, "onAppCloneCompleted no any privacy confirmed");
        } else if (LoginUtils.getLoginStateFromDb(context) != 0) {
            AutoRegisterHaHelper.reportExceptionEvent("60000000", AutoRegisterHaHelper.ScenarioEnum.INVALID, "origin device does not login");
            LogUtils.info(TAG, "onAppCloneCompleted origin device does not login");
        } else {
            HmsManager.getInstance().getHmsInfoWithoutPrivacy(true,
                    (resultCode, parcelHmsInfoEntity, errorIntent) -> handleHmsInfoResult(context, resultCode, parcelHmsInfoEntity, errorIntent));
        }
    }

    /**
     * A non-zero result or a missing entity sets the clone auto-register status to 1 and stops.
     * Otherwise it uses the encrypted uid when present, or encrypts the plain uid, and
     * getHistoryPrivacy restores the stored privacy time and status through the callback.
     * Registration starts only when that call returns true and no latest active activity exists.
     */
    private void handleHmsInfoResult(Context context, int resultCode, ParcelHmsInfoEntity parcelHmsInfoEntity, Intent errorIntent) {
        if (resultCode != 0 || parcelHmsInfoEntity == null) {
            LogUtils.info(TAG, "onAppCloneCompleted hmAccount info get failed: " + resultCode);
            SharedPreferencesUtils.saveCloneAutoRegisterStatus(context, 1);
            return;
        }
        LogUtils.info(TAG, "onAppCloneCompleted getHmsInfo successful");
        if (!LoginUtils.getHistoryPrivacy(context, TextUtils.isEmpty(parcelHmsInfoEntity.getEncryptUid()) ? EncryptUtil.encrypt(parcelHmsInfoEntity.getUid()) : parcelHmsInfoEntity.getEncryptUid(),
                (privacyContext, privacyTime, privacyStatus, ignored) -> SharedPreferencesUtils.restorePrivacyStatus(privacyContext, privacyTime, privacyStatus))) {
            AutoRegisterHaHelper.reportExceptionEvent("60000000", AutoRegisterHaHelper.ScenarioEnum.INVALID, "login account did not confirm privacy");
            LogUtils.warn(TAG, "onAppCloneCompleted login account did not confirm privacy");
        } else if (HiCallApplication.getInstance().getLatestActiveActivity().orElse(null) == null) {
            LogUtils.info(TAG, "onAppCloneCompleted start auto login service.");
            // These preference updates are made before the service start and remain even if the
            // start fails.
            LoginUtils.saveHiCallEnableManual(this.mContext, false);
            SharedPreferencesUtils.clearUserEnterGuidancePageFlag(context);
            SharedPreferencesUtils.saveCloneAutoRegisterStatus(context, 1);
            startAutoRegisterService(context);
        } else {
            LogUtils.info(TAG, "onAppCloneCompleted already enter meetime.");
        }
    }

    /**
     * These writes reset capability_query_time to 0 and set is_clone_complete for every broadcast
     * that reaches the handler, whatever the later checks decide.
     */
    private static void saveCloneCompletedStatus(Context context) {
        SharedPreferencesUtils.put(context, "capability_query_time", 0L);
        SharedPreferencesUtils.put(context, "is_clone_complete", true);
        LogUtils.info(TAG, "onAppCloneCompleted: ");
    }

    /**
     * Sends reason code 1 under AUTO_REGISTER_REASON. A failed start is only logged and not
     * retried.
     */
    private void startAutoRegisterService(Context context) {
        Intent intent = new Intent();
        intent.putExtra("AUTO_REGISTER_REASON", 1);
        intent.setClass(context, AutoRegisterJobIntentService.class);
        if (!ServiceHelper.startService(context, intent)) {
            LogUtils.error(TAG, "startAutoRegisterService fail");
        }
    }

    /**
     * Rejects a null intent, a null context or an empty action, and drops any action other than
     * APP_CLONE_COMPLETED after logging its receipt. mContext is set before the message is posted
     * so the handler's task can read it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null || TextUtils.isEmpty(intent.getAction())) {
            LogUtils.error(TAG, "HwAppCloneCompletedReceiver onReceive intent is null");
            return;
        }
        LogUtils.info(TAG, "receive clone msg: " + intent.getAction());
        this.mContext = context;
        String action = intent.getAction();
        if (action.equals(APP_CLONE_COMPLETED)) {
            this.handler.sendEmptyMessage(1);
        }
    }
}
