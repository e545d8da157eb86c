/*
 * Sub-application that, on creation, checks whether the installed version code is newer than the
 * stored one and then, on a background thread, clears local data left by a cancelled OTA privacy
 * consent once the user is unlocked. If an account id was saved for that cancellation, it
 * schedules a persisted job that fetches account info, compares it with the saved id and sends a
 * delete-device request. The job retries through the scheduler, and a static attempt counter
 * shared by both classes caps it at five runs. The instance set in the constructor is exposed
 * through getInstance, and postTask runs work on the main thread.
 */
package com.huawei.meetime;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.notification.channel.OtherNotificationChannelManager;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

public class HiServiceApplication extends IAppContract.SubApplication {
    private static final String TAG = HiServiceApplication.class.getSimpleName();

    /**
     * Job id used both to cancel and to schedule, so rescheduling replaces any pending sync job
     * instead of queuing a second one.
     */
    private static final int JOB_SYNC_OTA_DELETE_DEVICE = 3;

    private static final long SYNC_OTA_DELETE_DEVICE_INTERVAL = 4 * 1000L;

    /**
     * Compared in onStartJob against the counter before it is incremented: runs with counts 0 to 4
     * proceed and the run that sees 5 gives up, so at most five info requests are sent per
     * cancellation.
     */
    private static final long RETRY_SYNC_OTA_DELETE_DEVICE_MAX_TIMES = 5L;

    /**
     * Held only in memory, so a process restart sets it back to 0; stopSync also resets it after
     * every terminal outcome.
     */
    private static int retrySyncOtaDeleteDeviceTimes = 0;

    /**
     * Volatile so that a thread other than the constructing one sees the instance stored by
     * setApp.
     */
    private static volatile HiServiceApplication sApplication;

    private Context mContext;

    /**
     * 是否是版本升级后第一次启动
     */
    private boolean mIsUpgradeVersion;

    /**
     * Bound to the main looper, so runnables passed to postTask run on the UI thread whatever
     * thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HiServiceApplication(@NonNull Context context) {
        super(context);
        setApp(this);
        // Keeps the application context rather than the passed one, so the field stays valid for
        // the whole process.
        mContext = context.getApplicationContext();
    }

    /**
     * Schedules the delete-device sync job to run no sooner than 4 seconds from now, once any
     * network is available; a null context only logs an error.
     */
    public static void addSyncOtaDeleteDeviceInfoJobScheduler(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "addSyncOtaDeleteDeviceInfoJobScheduler: context is null");
            return;
        }

        Object systemService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (systemService instanceof JobScheduler) {
            JobScheduler scheduler = (JobScheduler) systemService;
            // Cancelling first drops a job with the same id that is still pending, so only the
            // newly built job remains.
            scheduler.cancel(JOB_SYNC_OTA_DELETE_DEVICE);
            JobInfo.Builder builder = new JobInfo.Builder(JOB_SYNC_OTA_DELETE_DEVICE,
                new ComponentName(context.getPackageName(), SyncOtaDeleteDeviceJobService.class.getName()));
            builder.setMinimumLatency(SYNC_OTA_DELETE_DEVICE_INTERVAL);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // Persisted, so the job is kept across a device reboot and can still finish the sync
            // later.
            builder.setPersisted(true);
            // The result code is only logged; a failed schedule is not retried here.
            int resultCode = scheduler.schedule(builder.build());
            LogUtils.debug(TAG, "schedule job for sync ota delete device info: " + resultCode);
        }
    }

    public static String getTag() {
        return TAG;
    }

    private void checkIfUpgradeVersion() {
        // For example, an installed code of 120 against a stored 110 marks an upgrade; equal codes
        // leave the flag false.
        if (CaasUtil.getVersionCode(mContext) > SharedPreferencesUtils.getLong(mContext,
            "version_code")) {
            mIsUpgradeVersion = true;
        }
    }

    public static int getRetrySyncOtaDeleteDeviceTimes() {
        return retrySyncOtaDeleteDeviceTimes;
    }

    /**
     * Runs only while the user is unlocked and only when the OTA cancel-privacy setting is
     * nonzero; it resets that setting, copies the stored account id into the unregister setting,
     * then deletes user data on a worker thread.
     */
    private void deleteDataAfterUserUnlock() {
        boolean isUnlock = LoginUtils.isUserUnlocked(mContext);
        LogUtils.debug(TAG, "deleteDataAfterUserUnlock, isUnlock:" + isUnlock);
        if (!isUnlock) {
            return;
        }
        int privacyStatus = SettingsValueApi.create().getOtaCancelPrivacy(mContext,
            0);
        if (privacyStatus == 0) {
            LogUtils.debug(TAG, "deleteDataAfterUserUnlock, no need delete data");
            return;
        } else {
            // Resetting to 0 before deleting means a later onCreate sees 0 and does not repeat the
            // cleanup for the same cancellation.
            SettingsValueApi.create().saveOtaCancelPrivacy(mContext, 0);
        }
        String accountId = SharedPreferencesUtils.getHmsInfo(mContext);
        // The sync job reads this setting in onStartJob; an empty value makes the job stop at
        // once.
        SettingsValueApi.create().saveOtaUnregisterAccount(mContext, accountId);
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.debug(TAG, "deleteDataAfterUserUnlock, delete user data");
            LoginUtils.deleteDataForDeviceDeleted(mContext, true);
            // No job is scheduled without an account id, since there would be nothing to match
            // against.
            if (!TextUtils.isEmpty(accountId)) {
                addSyncOtaDeleteDeviceInfoJobScheduler(mContext);
            }
        });
    }

    public static void setRetrySyncOtaDeleteDeviceTimes(int times) {
        HiServiceApplication.retrySyncOtaDeleteDeviceTimes = times;
    }

    public static HiServiceApplication getInstance() {
        return sApplication;
    }

    private static synchronized void setApp(HiServiceApplication app) {
        HiServiceApplication.sApplication = app;
    }

    @Override
    public void asyncPreOnCreate() {
        super.asyncPreOnCreate();
    }

    @Override
    public void asyncProcessOnCreate() {
        super.asyncProcessOnCreate();
    }

    /**
     * isUpgradeVersion
     *
     * @return boolean
     */
    public boolean isUpgradeVersion() {
        return mIsUpgradeVersion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkIfUpgradeVersion();
        // The unlock check, data deletion and notification-channel setup stay off the thread that
        // calls onCreate.
        ThreadExecutor.getInstance().execute(() -> {
            deleteDataAfterUserUnlock();
            OtherNotificationChannelManager.getInstance().initNotificationChannel();
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 提交一个任务到主线程执行
     */
    public void postTask(Runnable runnable) {
        if (runnable == null) {
            LogUtils.error(TAG, "postTask fail, parameter is null");
            return;
        }
        mHandler.post(runnable);
    }

    /**
     * 更新版本号
     */
    public void updateVersion() {
        // Stores the code only when an upgrade was detected, so later checks compare against the
        // newer value.
        if (mIsUpgradeVersion) {
            long versionCode = CaasUtil.getVersionCode(mContext);
            SharedPreferencesUtils.put(mContext, "version_code", versionCode);
        }
    }

    /**
     * Job that sends the delete-device request for the account saved in the unregister setting;
     * onStartJob starts an asynchronous info request and a 10-second timeout, and every callback
     * path ends in jobFinished.
     */
    public static class SyncOtaDeleteDeviceJobService extends JobService {
        /**
         * Timeout handler: message 1 carries the job parameters and, if still queued after 10
         * seconds, finishes the job with reschedule set to true so the scheduler runs another
         * attempt.
         */
        public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService - msg.what: " + msg.what);
                if (msg.what == 1) {
                    Object jobParameters = msg.obj;
                    if (jobParameters instanceof JobParameters) {
                        jobFinished((JobParameters) jobParameters, true);
                    }
                }
                super.handleMessage(msg);
            }
        };

        public static void deleteDeviceData(Context context) {
            LoginUtils.deleteDataForDeviceDeleted(context, false);
        }

        public final void requestHmsInfo(Context context, JobParameters params, String accountId) {
            HmsManager.getInstance().getHmsInfo((errorCode, result, pendingIntent) ->
                handleHmsInfo(accountId, context, params, errorCode, result, pendingIntent));
        }

        /**
         * A successful request deletes local device data on a worker thread and ends the sync for
         * good; a failure finishes with reschedule so the next run retries, counting against the
         * attempt cap.
         */
        public final void handleDeleteResult(Context context, JobParameters params, boolean result) {
            LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, result=" + result);
            if (result) {
                ThreadExecutor.getInstance().execute(() -> deleteDeviceData(context));
                stopSync(context, params, true);
            } else {
                jobFinished(params, true);
                removePendingTimeout();
            }
        }

        public final void handleHmsInfo(String accountId, Context context, JobParameters params, int errorCode,
            ParcelHmsInfoEntity result, Intent pendingIntent) {
            if (errorCode == 0 && result != null) {
                LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, get hms success");
                // Uses the encrypted uid when present, otherwise encrypts the raw uid, so the
                // comparison is made against the same form as the saved id.
                String deleteAccountId = TextUtils.isEmpty(result.getEncryptUid()) ? EncryptUtil.encrypt(result.getUid()) : result
                    .getEncryptUid();
                // A case-insensitive mismatch means a different account is now signed in; no
                // request is sent and the saved id is cleared.
                if (!accountId.equalsIgnoreCase(deleteAccountId)) {
                    LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, account id not same");
                    stopSync(context, params, true);
                } else if (SharedPreferencesUtils.getPrivacyStatus()) {
                    LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, privacy is confirmed");
                    stopSync(context, params, true);
                } else {
                    // The request result arrives through the callback and is handled by
                    // handleDeleteResult.
                    LoginUtils.sendDeleteDeviceInfo(context, result, accountId, success -> handleDeleteResult(context, params, success));
                }
            } else {
                LogUtils.error(TAG, "SyncOtaDeleteDeviceJobService fail, get hms failed.");
                jobFinished(params, true);
                removePendingTimeout();
            }
        }

        public final void removePendingTimeout() {
            if (messageHandler.hasMessages(1)) {
                messageHandler.removeMessages(1);
            }
        }

        /**
         * Terminal exit: finishes without reschedule, cancels the timeout and resets the counter
         * to 0; clearing the account id also makes any later run stop at its empty-id check.
         */
        public final void stopSync(Context context, JobParameters params, boolean clearAccountId) {
            LogUtils.info(TAG, "SyncOtaDeleteDeviceJobService, stopSync isClearData:" +
                clearAccountId);
            if (clearAccountId) {
                SettingsValueApi.create().saveOtaUnregisterAccount(context, "");
            }
            jobFinished(params, false);
            removePendingTimeout();
            setRetrySyncOtaDeleteDeviceTimes(0);
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, onStartJob");
            Context context = AppHolder.getInstance().getContext();
            String accountId = SettingsValueApi.create().getOtaUnregisterAccount(context);
            if (TextUtils.isEmpty(accountId)) {
                LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, accountId is empty");
                stopSync(context, params, false);
                return false;
            }
            // Once five attempts have run, the saved id is cleared and the job stops instead of
            // retrying.
            if (getRetrySyncOtaDeleteDeviceTimes() >= RETRY_SYNC_OTA_DELETE_DEVICE_MAX_TIMES) {
                LogUtils.error(TAG, "SyncOtaDeleteDeviceJobService reach the max times, stop to retry.");
                stopSync(context, params, true);
                return false;
            }

            // The request goes out before the timeout is posted; any older timeout is removed so
            // only one is pending for this run.
            requestHmsInfo(context, params, accountId);
            removePendingTimeout();
            Message msg = Message.obtain(messageHandler, 1, params);
            messageHandler.sendMessageDelayed(msg, 10000L);
            // Returning true tells the scheduler the work continues after this method returns,
            // until jobFinished is called.
            setRetrySyncOtaDeleteDeviceTimes(getRetrySyncOtaDeleteDeviceTimes() + 1);
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            LogUtils.debug(TAG, "SyncOtaDeleteDeviceJobService, onStopJob");
            // Returning true asks the scheduler to reschedule the job when the system stops it
            // early.
            return true;
        }
    }
}
