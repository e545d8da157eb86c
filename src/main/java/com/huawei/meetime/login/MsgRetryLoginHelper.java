/*
 * Keeps messages whose sending failed in a resend table and drives them to a retry once the
 * account is logged in. addToSendFailList stores each failure and, depending on the persisted
 * state, starts a login check, only stores it, or restarts the relogin job. The login check calls
 * the first-login callback: a failure schedules ReLoginJobService, and a success schedules
 * MsgResendJobService. The relogin job retries with a counter in ResendMsgDatabaseHelper and
 * clears the table when retries run out. The resend job replays every stored row and sets the
 * state back to STATE_UNLOGIN. The state field is shared by all these paths and is saved to
 * SharedPreferences so it survives restarts.
 */
package com.huawei.meetime.login;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.meetime.provider.ResendMsgDatabaseHelper;
import com.huawei.meetime.util.CaasUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Keeps failed messages and retries login and resending through scheduled jobs.
 */
public class MsgRetryLoginHelper {
    /**
     * Bundle key for the message id that addToSendFailList reads; a missing key gives 0, which is
     * then dropped as not retryable.
     */
    public static final String MSG_ID = "msgId";
    /**
     * FILE_STATUS and FAILED_MSG are the extra keys of the local resend-fail broadcast built in
     * updateMessageFailToDb.
     */
    public static final String FILE_STATUS = "file_status";
    public static final String FAILED_MSG = "failed_msg";
    private static final String ACTION_MSG_RESEND_FAIL = "com.huawei.action.MSG_RESEND_FAIL";
    // Login is retried at most RETRY_LOGIN_MAX_TIMES times with a linear backoff
    private static final int RETRY_LOGIN_MAX_TIMES = 3;
    /**
     * Override deadline for both jobs: the scheduler runs the job within 2000 ms even if its other
     * constraints are unmet.
     */
    private static final long RETRY_MAX_DELAY = 2000;
    /**
     * Initial backoff for the relogin job; with the linear policy each reschedule waits this times
     * the failure count, e.g. 60 s, 120 s, 180 s.
     */
    private static final long RETRY_LOGIN_INTERVAL = 60 * 1000L;
    private static final long RETRY_SEND_INTERVAL = 5 * 60 * 1000L;
    private static final int JOB_LOGIN_RETRY = 3;
    private static final int JOB_SEND_RETRY = 4;
    /**
     * 1440 * 60 * 1000 = 86,400,000 ms; resend rows whose message is older than this are dropped
     * instead of replayed.
     */
    private static final long ONE_DAY = 1440 * 60 * 1000L;
    /**
     * Created eagerly when the class loads, so the constructor's SharedPreferences read needs the
     * AppHolder context to exist by then.
     */
    private static volatile MsgRetryLoginHelper sInstance = new MsgRetryLoginHelper();
    private FirstLoginCallback mLoginCallback;
    /**
     * Volatile because it is read and written from executor threads, job callbacks and login
     * callbacks without a common lock.
     */
    private volatile int mState;
    /**
     * State codes stored under "msg_retry_login_state"; addToSendFailList switches on them to
     * decide what a new failure triggers.
     */
    private static final int STATE_UNLOGIN = 1000;
    private static final int STATE_LOGINING = 1001;
    private static final int STATE_LOGIN_SUCCESS = 1002;
    private static final int STATE_LOGIN_RETRY = 1003;
    private static final int STATE_CLEAR_DATA = 1004;
    private static final int STATE_SENDING = 1005;

    private static final String TAG = "MsgRetryLoginHelper";

    private MsgRetryLoginHelper() {
        // Always true here because the field starts null. It builds the callback that turns a
        // first-login result into a state change plus the matching job.
        if (mLoginCallback == null) {
            mLoginCallback = new FirstLoginCallback() {
                @Override
                public void onFirstLoginFail() {
                    LogUtils.info(TAG, "onFirstLoginFail");
                    setState(STATE_UNLOGIN);
                    restartReloginScheduler();
                }

                @Override
                public void onFirstLoginSuccess() {
                    LogUtils.info(TAG, "onFirstLoginSuccess");
                    setState(STATE_LOGIN_SUCCESS);
                    restartResendScheduler();
                }
            };
            // Restores the last saved state, defaulting to STATE_UNLOGIN on first run, so a
            // restart continues from the previous phase.
            mState = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(), "msg_retry_login_state",
                    STATE_UNLOGIN);
        }
    }

    /**
     * Returns the singleton instance.
     *
     * @return MsgRetryLoginHelper
     */
    public static synchronized MsgRetryLoginHelper getInstance() {
        // Only reached if sInstance is ever set to null, since the field is initialized eagerly;
        // synchronized keeps two callers from building two instances.
        if (sInstance == null) {
            sInstance = new MsgRetryLoginHelper();
        }
        return sInstance;
    }

    /**
     * Schedules the relogin job.
     */
    public static void restartReloginScheduler() {
        // Also resets the relogin counter to 0 before scheduling, so each restart begins a fresh
        // round of retries.
        startReloginAndResendScheduler();
    }

    /**
     * Schedules the resend job.
     */
    public static void restartResendScheduler() {
        startResendScheduler();
    }

    /**
     * Opt types 2, 3, 4 and 10 are the types that doResend sends through their own calls rather
     * than resendMessage. Those are not marked failed or broadcast; e.g. optType 0 gives true, and
     * optType 10 gives false.
     */
    private static boolean isNeedUpdateToDb(ResendMsgDatabaseHelper.ResendMsg msg) {
        int optType = msg.getOptType();
        return optType != 2 && optType != 3 && optType != 4 && optType != 10;
    }

    /**
     * True when msgId is 0 or optType is 4; e.g. msgId 7 with optType 2 gives false and is stored,
     * while msgId 7 with optType 4 is skipped.
     */
    private static boolean isNoNeedToRetry(ResendMsgDatabaseHelper.ResendMsg msg) {
        return !(msg.getMsgId() != 0 && msg.getOptType() != 4);
    }

    /**
     * Every stored message is reported failed and then removed from the table; STATE_CLEAR_DATA is
     * held meanwhile so new failures are still stored rather than triggering login.
     */
    private static void onClearMsgData(ResendMsgDatabaseHelper helper) {
        // Holding STATE_CLEAR_DATA makes addToSendFailList only insert new failures during the
        // loop instead of starting another login check.
        MsgRetryLoginHelper.getInstance().setState(STATE_CLEAR_DATA);
        List<ResendMsgDatabaseHelper.ResendMsg> list = helper.queryResendMsg();
        for (ResendMsgDatabaseHelper.ResendMsg msg : list) {
            updateMessageFailToDb(msg);
            // Rows are deleted by row id plus a "msgId-optType" key, e.g. msgId 42 with optType 0
            // gives "42-0", the same key format doResend uses.
            helper.deleteResendMsg(msg.getId(), msg.getMsgId() + "-" + msg.getOptType());
        }
        MsgRetryLoginHelper.getInstance().setState(STATE_UNLOGIN);
    }

    /**
     * Runs the query and deletes on the calling thread; the relogin timeout path submits it to the
     * executor for that reason.
     */
    public static void clearResendMsgData(ResendMsgDatabaseHelper helper) {
        onClearMsgData(helper);
    }

    private static void revokeMsg(HwMessageData data) {
        // Builds a fresh message carrying only the id, recipient device type and the file-delete
        // scenario, rather than passing the caller's object on.
        HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(data.getMsgId());
        messageData.setRecipientDevType(data.getRecipientDevType());
        LogUtils.info(TAG, "scenario is:mt_msg_fileDelete");
        messageData.setScenario("mt_msg_fileDelete");
        HwMsgManager.revokeMessage(messageData);
    }

    public static void revokeFailedMessage(HwMessageData data) {
        revokeMsg(data);
    }

    private static void updateMessageFailToDb(ResendMsgDatabaseHelper.ResendMsg msg) {
        if (!isNeedUpdateToDb(msg)) {
            return;
        }
        // Marks the stored row failed with -1, then tells local listeners through an in-process
        // broadcast that carries the ids, thread, content type and file status.
        ResendMsgDatabaseHelper.getInstance().updateFailMessageToTable(msg, -1);
        HwMessageData data = new HwMessageData();
        data.setMsgId(msg.getMsgId());
        data.setGlobalMsgId(msg.getGlobalMsgId());
        data.setThreadId(msg.getThreadId());
        data.setMsgContentType(msg.getContentType());
        Intent intent = new Intent(ACTION_MSG_RESEND_FAIL);
        intent.putExtra(FAILED_MSG, data);
        intent.putExtra(FILE_STATUS, msg.getFileStatus());
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Sets the state of the given helper.
     *
     * @param helper helper
     * @param state state
     */
    public static void setHelperState(MsgRetryLoginHelper helper, int state) {
        // Static bridge so the nested job services, which have no instance reference, can change
        // the singleton's private state.
        helper.setState(state);
    }

    /**
     * Returns the log tag.
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Result of the first login attempt.
     */
    public interface FirstLoginCallback {
        void onFirstLoginFail();

        void onFirstLoginSuccess();
    }

    /**
     * Forwards the login result to a FirstLoginCallback and unregisters itself.
     */
    public static class InnerLoginCallbackImpl implements LoginManager.IInnerLoginCallback {
        /**
         * May be null; both result branches then skip the forward but still unregister.
         */
        private FirstLoginCallback loginCallback;

        public InnerLoginCallbackImpl(FirstLoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void onLoginCallback(int ret, int retCode, String reason) {
            LogUtils.info(TAG, "onLogin result: " + ret);
            if (ret == 0) {
                if (this.loginCallback != null) {
                    this.loginCallback.onFirstLoginSuccess();
                }
            } else if (this.loginCallback != null) {
                this.loginCallback.onFirstLoginFail();
            }
            // Unregisters after the first result so this wrapper is one-shot and a later login
            // does not replay the callback.
            LoginManager.getInstance().removeInnerLoginCallback(this);
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int kickedWay) {
            LogUtils.info(TAG,
                    String.format(Locale.ENGLISH, "onLoginStateChange - newState: %s, "
                            + "oldState: %s, reason: %s", newState, oldState, kickedWay));
        }

        @Override
        public void onLogoutCallback(int ret, int retCode, String reason) {
            LogUtils.info(TAG, "onLogout result: " + ret);
        }
    }

    /**
     * Job that retries the login.
     */
    public static class ReLoginJobService extends JobService {
        /**
         * Made once per service instance in onStartJob and registered with LoginManager only while
         * a login attempt is pending.
         */
        LoginManager.IInnerLoginCallback callback;

        private LoginManager.IInnerLoginCallback setLoginCallback(
            WeakReference<ReLoginJobService> reLoginJobService, JobParameters params) {
            // Holds the service through a WeakReference so the callback kept by LoginManager does
            // not keep a destroyed service alive; jobFinished is skipped if it is gone.
            return new LoginManager.IInnerLoginCallback() {
                @Override
                public void onLoginCallback(int ret, int retCode, String reason) {
                    ResendMsgDatabaseHelper instance = ResendMsgDatabaseHelper.getInstance();
                    // Counter of failed relogins kept in ResendMsgDatabaseHelper, so it survives
                    // across job runs and is reset to 0 on success or timeout.
                    int reloginTimes = instance.getReloginTimes();
                    LogUtils.info(TAG, "ReLoginWorker IInnerLoginCallback reloginTimes : " + reloginTimes);
                    if (ret == 0) {
                        LogUtils.info(TAG, "ReLoginWorker IInnerLoginCallback login success");
                        MsgRetryLoginHelper.setHelperState(getInstance(), STATE_LOGIN_SUCCESS);
                        instance.updateReloginTimes(0);
                        if (reLoginJobService != null && reLoginJobService.get() != null) {
                            reLoginJobService.get().jobFinished(params, false);
                            restartResendScheduler();
                        }
                    } else if (reloginTimes < RETRY_LOGIN_MAX_TIMES) {
                        LogUtils.info(TAG, "ReLoginWorker IInnerLoginCallback login fail to retry");
                        instance.updateReloginTimes(reloginTimes + 1);
                        if (reLoginJobService != null && reLoginJobService.get() != null) {
                            // Passing true asks the scheduler to rerun the job after the linear
                            // backoff set in startReloginAndResendScheduler.
                            reLoginJobService.get().jobFinished(params, true);
                        }
                    } else {
                        LogUtils.info(TAG, "ReLoginWorker IInnerLoginCallback login fail to timeout");
                        // Gives up: every stored message is reported failed and removed, ending
                        // with state STATE_UNLOGIN.
                        ThreadExecutor.getInstance().execute(() -> clearResendMsgData(instance));
                        instance.updateReloginTimes(0);
                        if (reLoginJobService != null && reLoginJobService.get() != null) {
                            reLoginJobService.get().jobFinished(params, false);
                        }
                    }
                    // Unregisters after handling one result so a later login started elsewhere
                    // does not run this retry logic again.
                    LoginManager.getInstance().removeInnerLoginCallback(this);
                }

                @Override
                public void onLoginStateChange(int newState, int oldState, int kickedWay) {
                }

                @Override
                public void onLogoutCallback(int ret, int retCode, String reason) {
                }
            };
        }

        @Override
        public void onCreate() {
            super.onCreate();
            LogUtils.info(TAG, "ReLoginJobService onCreate");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtils.info(TAG, "ReLoginJobService onDestroy");
            // Removes any pending callback so a login result arriving after destruction is not
            // handled.
            LoginManager.getInstance().removeInnerLoginCallback(callback);
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            LogUtils.info(TAG, "ReLoginJobService onStartJob");
            if (callback == null) {
                // The callback keeps the params from the start that created it, and jobFinished is
                // later called with those params.
                callback = setLoginCallback(new WeakReference<>(this), params);
            }
            // Already logged in: reset the counter, end the job without reschedule and go straight
            // to resending.
            if (LoginManager.getInstance().isLogin()) {
                ResendMsgDatabaseHelper.getInstance().updateReloginTimes(0);
                jobFinished(params, false);
                restartResendScheduler();
                return false;
            } else {
                LoginManager.getInstance().addInnerLoginCallback(callback);
                LoginManager.getInstance().login(0, null, TAG + "_" + "onStartJob");
                MsgRetryLoginHelper.setHelperState(getInstance(), STATE_LOGIN_RETRY);
                // True tells the scheduler the work goes on asynchronously until the login
                // callback calls jobFinished.
                return true;
            }
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            LogUtils.info(TAG, "ReLoginJobService onStopJob");
            LoginManager.getInstance().removeInnerLoginCallback(callback);
            // Returning false means the scheduler will not reschedule a stopped job; recovery then
            // depends on a later restartReloginScheduler call.
            return false;
        }
    }

    /**
     * Job that resends the stored failed messages.
     */
    public static class MsgResendJobService extends JobService {
        private void doResend(WeakReference<MsgResendJobService> service, JobParameters params) {
            // While STATE_SENDING holds, a new failure in addToSendFailList cancels both jobs and
            // starts a fresh login check.
            MsgRetryLoginHelper.setHelperState(getInstance(), STATE_SENDING);
            List<ResendMsgDatabaseHelper.ResendMsg> list =
                    ResendMsgDatabaseHelper.getInstance().cacheAllResendMsg();
            for (ResendMsgDatabaseHelper.ResendMsg msg : list) {
                if (msg == null) {
                    continue;
                }
                String resendMsgId = msg.getMsgId() + "-" + msg.getOptType();
                HwMessageData messageData =
                        ResendMsgDatabaseHelper.getInstance().queryMessageDataByMsgId(msg.getMsgId()).orElse(null);
                if (messageData == null) {
                    ResendMsgDatabaseHelper.getInstance().deleteResendMsg(msg.getId(), resendMsgId);
                    LogUtils.info(TAG, "origin msg deleted! msgId:" + msg.getMsgId() + ",optType:" + msg.getOptType());
                    continue;
                }
                // Uses server time; e.g. a message sent 25 hours ago exceeds 86,400,000 ms and its
                // row is deleted without a retry.
                if (CaasUtil.getCurServerTime() - messageData.getMsgTime() > ONE_DAY) {
                    ResendMsgDatabaseHelper.getInstance().deleteResendMsg(msg.getId(), resendMsgId);
                    LogUtils.info(TAG,
                            "origin msg expired! msgId:" + msg.getMsgId() + ",optType:" + msg.getOptType());
                    continue;
                }
                LogUtils.info(TAG,
                        "do Resend msgId:" + msg.getMsgId() + ",optType:" + msg.getOptType());
                // Opt type picks the call: 3 sends displayed, 2 sends delivered, 4 revokes, 10
                // marks the thread read, and any other type resends the message. Only the type 10
                // row is deleted here; other rows stay in the table after their call.
                if (msg.getOptType() == 3) {
                    HwMsgManager.sendMessageDisplayed(messageData);
                } else if (msg.getOptType() == 2) {
                    HwMsgManager.sendMessageDelivered(messageData);
                } else if (msg.getOptType() == 4) {
                    revokeFailedMessage(messageData);
                } else if (msg.getOptType() == 10) {
                    HwMessageData readData = new HwMessageData();
                    readData.setThreadId(messageData.getThreadId());
                    readData.setRecipientDevType(messageData.getRecipientDevType());
                    HwMsgManager.setMessageRead(readData);
                    ResendMsgDatabaseHelper.getInstance().deleteResendMsg(msg.getId(), resendMsgId);
                } else {
                    // Builds a new message holding only the id, internal type 2 and the retry
                    // scenario, instead of replaying the stored message data.
                    messageData = new HwMessageData();
                    messageData.setMsgId(msg.getMsgId());
                    messageData.setInternalMsgType(2);
                    messageData.setScenario("mt_msg_retry_send");
                    LogUtils.info(TAG, "else scenario is:mt_msg_retry_send");
                    HwMsgManager.resendMessage(messageData);
                }
            }
            // Reached after the loop whatever each call returned, so the job always ends without
            // reschedule once every row has been tried.
            setSuccessIfReached(service, params);
        }

        private void setMediaMessageSentListener() {
            HwMtsManager instance = HwMtsManager.getInstance();
            // Without an MTS manager the media listener is not set; text resends still go ahead.
            if (instance == null) {
                LogUtils.error(TAG, "HwMtsManager.getInstance() return null");
                return;
            }
            // Both listeners come from ResendMsgDatabaseHelper, so the outcome of each resend
            // started in doResend is reported there.
            instance.setSendStatusCallback(ResendMsgDatabaseHelper.getInstance().getMediaMsgSentListener());
        }

        private void setMessageSentListener() {
            HwMsgManager.setOnMessageSentListener(ResendMsgDatabaseHelper.getInstance().getMsgSentListener());
        }

        private void setSuccessIfReached(WeakReference<MsgResendJobService> service, JobParameters params) {
            LogUtils.info(TAG, "MsgResendJobService resendMessage success");
            // Going back to STATE_UNLOGIN means the next stored failure starts a new login check
            // instead of only being queued.
            MsgRetryLoginHelper.setHelperState(getInstance(), STATE_UNLOGIN);
            if (service != null && service.get() != null) {
                service.get().jobFinished(params, false);
            }
        }

        @Override
        public void onCreate() {
            super.onCreate();
            LogUtils.info(TAG, "MsgResendJobService onCreate");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtils.info(TAG, "MsgResendJobService onDestroy");
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            LogUtils.info(TAG, "MsgResendJobService onStartJob");
            WeakReference<MsgResendJobService> service = new WeakReference<>(this);
            // Listeners are set before the resend starts so no send result comes back before a
            // listener is in place.
            setMessageSentListener();
            setMediaMessageSentListener();
            // The database reads and sends run on the executor rather than the job's main-thread
            // callback; returning true keeps the job alive until jobFinished.
            ThreadExecutor.getInstance().execute(() -> doResend(service, params));
            return true;
        }


        @Override
        public boolean onStopJob(JobParameters params) {
            LogUtils.warn(TAG, "MsgResendJobService onStopJob");
            // False: a stopped resend job is not rescheduled by the scheduler.
            return false;
        }
    }

    private static void startReloginAndResendScheduler() {
        ResendMsgDatabaseHelper.getInstance().updateReloginTimes(0);
        Context context = AppHolder.getInstance().getContext();
        Object jobcheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // If the system service is missing or of another type, nothing is scheduled and the
        // counter reset above still stands.
        if (!(jobcheduler instanceof JobScheduler)) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) jobcheduler;
        // Cancelling the same job id first makes this call replace any pending relogin job instead
        // of failing or duplicating it.
        jobScheduler.cancel(JOB_LOGIN_RETRY);

        JobInfo.Builder builder = new JobInfo.Builder(JOB_LOGIN_RETRY,
                new ComponentName(context.getPackageName(), ReLoginJobService.class.getName()));
        builder.setBackoffCriteria(RETRY_LOGIN_INTERVAL, JobInfo.BACKOFF_POLICY_LINEAR);
        // No network requirement, so together with the 2 s deadline the job runs almost at once;
        // persisted jobs also survive a device reboot.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setOverrideDeadline(RETRY_MAX_DELAY);
        builder.setPersisted(true);
        int res = jobScheduler.schedule(builder.build());
        LogUtils.debug(TAG, "schedule job for retry to login: " + res);
    }

    private static void startResendScheduler() {
        Context context = AppHolder.getInstance().getContext();
        Object jobcheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (!(jobcheduler instanceof JobScheduler)) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) jobcheduler;
        // Replaces any pending resend job with the same id; the relogin counter is not touched on
        // this path.
        jobScheduler.cancel(JOB_SEND_RETRY);

        JobInfo.Builder builder = new JobInfo.Builder(JOB_SEND_RETRY,
                new ComponentName(context.getPackageName(), MsgResendJobService.class.getName()));
        // Backoff of 5 minutes applies only if the job asks for a reschedule, which doResend never
        // does.
        builder.setBackoffCriteria(RETRY_SEND_INTERVAL, JobInfo.BACKOFF_POLICY_LINEAR);
        builder.setOverrideDeadline(RETRY_MAX_DELAY);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setPersisted(true);

        int res = jobScheduler.schedule(builder.build());
        LogUtils.debug(TAG, "schedule job for retry to login: " + res);
    }

    private void setState(int state) {
        // Skips both the field write and the SharedPreferences write when nothing changes.
        if (mState == state) {
            return;
        }

        mState = state;
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "msg_retry_login_state", state);
    }

    private void checkLocalCallerInfo() {
        // With no connectivity the stored messages are reported failed and cleared at once, and no
        // login is tried.
        if (!NetworkUtil.checkConnectivityStatus(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "no network.");
            onClearMsgData(ResendMsgDatabaseHelper.getInstance());
            return;
        }

        // Set before the asynchronous lookup, so failures that arrive meanwhile are only stored,
        // not used to start a second check.
        setState(STATE_LOGINING);

        // If no local caller info, request local caller info.
        if (LoginManager.getInstance().getLocalInfo() == null) {
            LogUtils.info(TAG, "no local caller info.");
            LoginManager.getInstance().getLocalInfo(null, 0, info -> {
                // A null result is treated as a login failure, which sets STATE_UNLOGIN and
                // schedules the relogin job.
                if (info == null) {
                    LogUtils.warn(TAG, "cannot get local caller info.");

                    if (mLoginCallback != null) {
                        mLoginCallback.onFirstLoginFail();
                    }
                } else {
                    checkHiDscaLogin();
                }
            }, "checkLocalCallerInfo");
        } else {
            checkHiDscaLogin();
        }
    }

    /**
     * Synchronized on the singleton so two threads cannot run the check at once; the login results
     * still arrive later, outside this lock.
     */
    private synchronized void checkLoginBeforeSendingMessage() {
        checkLocalCallerInfo();
    }

    private void checkHiDscaLogin() {
        if (!LoginManager.getInstance().isLogin()) {
            LogUtils.info(TAG, "not login. Try login first.");
            // The wrapper forwards the login result to mLoginCallback once and then unregisters
            // itself.
            InnerLoginCallbackImpl loginCallback = new InnerLoginCallbackImpl(mLoginCallback);
            LoginManager.getInstance().addInnerLoginCallback(loginCallback);
            LoginManager.getInstance().login(0, null, TAG + "_" + "checkHiDscaLogin");
        } else {
            LogUtils.info(TAG, "login succeeded.");

            if (mLoginCallback != null) {
                // Already logged in counts as a first-login success: STATE_LOGIN_SUCCESS and an
                // immediate resend job.
                mLoginCallback.onFirstLoginSuccess();
            }
        }
    }

    /**
     * Stores a failed message for resending and triggers login or resend as the current state requires.
     *
     * @param msgBundle       msgBundle
     * @param msgFileStutas msgFileStutas
     */
    public void addToSendFailList(Bundle msgBundle, FileStatus msgFileStutas) {
        // A null bundle is dropped on the caller's thread; all other work runs on the executor, so
        // callers return at once.
        if (msgBundle == null) {
            LogUtils.warn(TAG, "addToSendFailList msgBundle is null");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            long msgId = BundleHelper.getLong(msgBundle, MSG_ID, 0);
            LogUtils.info(TAG, "addToSendFailList msgId: " + msgId + ", mState : " + mState);
            ResendMsgDatabaseHelper.ResendMsg resendMsg = new ResendMsgDatabaseHelper.ResendMsg();
            resendMsg.setMsgId(msgId);
            resendMsg.setGlobalMsgId(BundleHelper.getString(msgBundle, "global_msgid", ""));
            // msgFileStutas must be non-null, because name() is read from it to store the file
            // status as a string.
            resendMsg.setFileStatus(msgFileStutas.name());
            resendMsg.setOptType(BundleHelper.getInt(msgBundle, "message_operation_ype", 0));
            resendMsg.setThreadId(BundleHelper.getLong(msgBundle, "threadId", 0));
            resendMsg.setContentType(
                    BundleHelper.getInt(msgBundle, "message_content_type", 0));
            // Failures with msgId 0 or optType 4 are never stored.
            if (isNoNeedToRetry(resendMsg)) {
                LogUtils.info(TAG, "not to resend for msgId : " + msgId + ", optType : " + resendMsg.getOptType());
                return;
            }
            LogUtils.info(TAG, "addToSendFailList optType: " + resendMsg.getOptType());
            // Each branch stores the row; they differ only in what else runs, so a failure is
            // never lost whatever the state.
            switch (mState) {
                case STATE_UNLOGIN:
                    ResendMsgDatabaseHelper.getInstance().insertResendMsg(resendMsg);
                    checkLoginBeforeSendingMessage();
                    break;
                case STATE_LOGINING:
                    ResendMsgDatabaseHelper.getInstance().insertResendMsg(resendMsg);
                    break;
                // During clearing the row is stored and will be replayed by a later login and
                // resend cycle.
                case STATE_CLEAR_DATA:
                    ResendMsgDatabaseHelper.getInstance().insertResendMsg(resendMsg);
                    break;
                case STATE_LOGIN_SUCCESS:
                case STATE_SENDING:
                    // A failure after login or during resend cancels both jobs and starts over
                    // from a login check, so the new row is replayed too.
                    cancelScheduler();
                    setState(STATE_UNLOGIN);
                    ResendMsgDatabaseHelper.getInstance().insertResendMsg(resendMsg);
                    checkLoginBeforeSendingMessage();
                    break;
                case STATE_LOGIN_RETRY:
                    ResendMsgDatabaseHelper.getInstance().insertResendMsg(resendMsg);
                    // Restarting the relogin job resets the retry counter to 0, so a new failure
                    // during retries buys another full round of attempts.
                    startReloginAndResendScheduler();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Cancels the relogin and resend jobs.
     */
    public void cancelScheduler() {
        Context context = AppHolder.getInstance().getContext();
        Object jobcheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (!(jobcheduler instanceof JobScheduler)) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) jobcheduler;
        jobScheduler.cancel(JOB_LOGIN_RETRY);
        // Cancels both job ids 3 and 4; cancelling an id with no pending job has no effect.
        jobScheduler.cancel(JOB_SEND_RETRY);
    }

    /**
     * Resets the state and starts login when stored messages are waiting for resend.
     */
    public void init() {
        ThreadExecutor.getInstance().execute(() -> {
            // Resets any persisted state on the executor thread before reading the table, so an
            // interrupted phase from an earlier run does not block new work.
            setState(STATE_UNLOGIN);
            List<ResendMsgDatabaseHelper.ResendMsg> resendMsgList =
                    ResendMsgDatabaseHelper.getInstance().queryResendMsg();
            // Empty table: state stays STATE_UNLOGIN and no login is tried until the next failure
            // arrives.
            if (resendMsgList.size() > 0) {
                checkLoginBeforeSendingMessage();
            }
        });
    }
}
