/*
 * Keeps the device's HMS push token in sync with the server and passes incoming push messages to
 * registered listeners. Token work runs one step at a time on a private HandlerThread. A token
 * fetched from HMS is compared with the one saved in shared preferences. A changed token is sent
 * through HwVoipManager.modifyDeviceInfo and saved only after a success status. Failures schedule
 * UpdatePushTokenJobService, which calls back into updatePushToken with a result callback, and a
 * retry counter decides when to stop. Push messages that arrive before any listener exists are
 * cached and later drained on PushService's main-thread handler.
 */
package com.huawei.hicaas.hms.push;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hms.callback.IPushMessageCallback;
import com.huawei.hicaas.hms.callback.IPushTokenCallBack;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.RemoteMessage;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class PushManager {
    /**
     * Base step in milliseconds for the retry job's minimum latency, scaled by mRetryTime in
     * addJobScheduler.
     */
    private static final long DELAY_TIME = 2000;

    /**
     * Number of job-driven attempts allowed before updatePushToken(IResultCallBack) reports the
     * work finished and resets the counter.
     */
    private static final int MAX_RETRY_TIME = 5;

    private static final int DEFAULT_REQUEST_ID = 0;

    private static final int MSG_GET_PUSH_TOKEN = 1;

    private static final int MSG_ON_NEW_PUSH_TOKEN = 2;

    /**
     * Static listener set backed by a ConcurrentHashMap, so listeners can be added from any thread
     * while onPushMessage iterates.
     */
    private static final Set<IPushMessageCallback> PUSH_MESSAGE_CALLBACKS = Collections.newSetFromMap(
            new ConcurrentHashMap<IPushMessageCallback, Boolean>());

    private static final String TAG = "CaasPushManager";

    /**
     * Status code a parsed server response must carry for the token update to count as saved.
     */
    private static final String RESPONSE_SUCCESS = "20000";

    private static volatile PushManager sInstance;

    private Handler mHandler;

    /**
     * Latest token held in memory, seeded from shared preferences; updatePushTokenToServer sends
     * whatever it holds when called.
     */
    private volatile String mPushToken;

    /**
     * One-shot callback set by getPushToken and cleared after the first non-empty token is
     * fetched.
     */
    private IPushTokenCallBack mPushTokenCallback;

    /**
     * One-shot callback from the job service; jobFinish reports to it and clears it.
     */
    private IResultCallBack mResultCallback;

    /**
     * Holds at most 200 messages while no listener exists; offer drops a message once the queue is
     * full.
     */
    private LinkedBlockingQueue<RemoteMessage> msgQueue = new LinkedBlockingQueue<>(200);

    /**
     * Counts job-driven attempts and also stretches the delay of the next job.
     */
    private int mRetryTime;

    private PushManager() {
        mPushToken = CaasSharedPreferencesUtil.getPushToken(ContextHolder.getInstance().getContext());
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // Handles both message types one at a time on the HandlerThread. The object attached to
        // MSG_ON_NEW_PUSH_TOKEN is not read, because the upload uses mPushToken.
        mHandler = new Handler(handlerThread.getLooper(), msg -> {
            Log.i(TAG, "handle message " + msg.what);
            switch (msg.what) {
                case MSG_GET_PUSH_TOKEN:
                    getPushTokenInternal();
                    break;
                case MSG_ON_NEW_PUSH_TOKEN:
                    updatePushTokenToServer();
                    break;
            }
            return true;
        });
    }

    /**
     * add update push token job scheduler
     */
    private void addJobScheduler() {
        Log.i(TAG, "addJobScheduler");
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }

        // Cancels any pending job with the same id before scheduling, so each call leaves one
        // retry job queued.
        scheduler.cancel(102);
        JobInfo.Builder builder = new JobInfo.Builder(102,
                new ComponentName(context.getPackageName(), UpdatePushTokenJobService.class.getName()));
        // The delay grows linearly with attempts: mRetryTime 0 gives 2000 ms, 2 gives 6000 ms, and
        // 5 gives 12000 ms.
        builder.setMinimumLatency(mRetryTime * DELAY_TIME + DELAY_TIME);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        int operResult = scheduler.schedule(builder.build());
        if (operResult == JobScheduler.RESULT_FAILURE) {
            Log.e(TAG, "add schedule job fail for update push token");
        }
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls don't build two
     * HandlerThreads.
     */
    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /**
     * Runs on the HandlerThread and blocks on the HMS getToken call.
     */
    private void getPushTokenInternal() {
        try {
            String token;
            token = HmsInstanceId.getInstance(ContextHolder.getInstance().getContext())
                    .getToken(CaasCommonUtil.getAppId(), "HCM");
            if (!TextUtils.isEmpty(token)) {
                if (mPushTokenCallback != null) {
                    mPushTokenCallback.onPushTokenUpdate(token);
                    mPushTokenCallback = null;
                }

                // Compares against the saved token, not mPushToken. A token that onNewPushToken
                // placed in memory but the server never confirmed is therefore still uploaded.
                if (!token.equals(CaasSharedPreferencesUtil.getPushToken(ContextHolder.getInstance().getContext()))) {
                    mPushToken = token;
                    updatePushTokenToServer();
                } else {
                    Log.i(TAG, "no change no update push token");
                    // An unchanged token reports finished, so the job is not rescheduled.
                    jobFinish(true);
                }
            } else {
                Log.e(TAG, "hms getToken is empty");
                // An empty token reports not finished, which makes the job system run the job
                // again.
                jobFinish(false);
            }
        } catch (ApiException e) {
            Log.e(TAG, "get push token failed");
            // A failed fetch queues another job, which re-enters through
            // updatePushToken(IResultCallBack).
            addJobScheduler();
        }
    }

    /**
     * Reports to the pending job callback at most once. True means finished; false asks the job to
     * run again.
     */
    private void jobFinish(boolean needReschedule) {
        if (mResultCallback != null) {
            mResultCallback.onResult(needReschedule);
            mResultCallback = null;
        }
    }

    private void updatePushTokenToServer() {
        Log.i(TAG, "update push token to server");
        // Snapshot, so the value saved on success is exactly the one sent even if mPushToken
        // changes before the callback.
        final String pushToken = mPushToken;
        ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
        modifyDevInfoEntity.setDeviceType(CaasCommonUtil.getDeviceType());
        modifyDevInfoEntity.setAccountId(CaasSharedPreferencesUtil.getAccountId(ContextHolder.getInstance().getContext()));
        modifyDevInfoEntity.setDeviceId(CaasCommonUtil.getDeviceId());
        modifyDevInfoEntity.setPushToken(pushToken);
        modifyDevInfoEntity.setScenario("Caas:update_push_token");
        // A non-zero return code and a failure callback are separate failure paths. Either one
        // queues a retry job.
        int errorCode = HwVoipManager.getInstance().modifyDeviceInfo(null, modifyDevInfoEntity,
                new IResponseCallback() {
                    @Override
                    public void onRequestFailure(int reqID, Object responseMsg) {
                        Log.e(TAG, "update push token fail");
                        // Reports not finished to any current job and also queues a fresh delayed
                        // job.
                        jobFinish(false);
                        addJobScheduler();
                    }

                    @Override
                    public void onRequestSuccess(int reqID, Object responseMsg) {
                        if (responseMsg == null) {
                            Log.e(TAG, " response is null");
                            // Null, unparsable and non-success responses all take the same failure
                            // path.
                            onRequestFailure(reqID, responseMsg);
                            return;
                        }
                        ParsedResponse parsedResponse = HwVoipManager.parseResponse(DEFAULT_REQUEST_ID, reqID,
                                responseMsg);
                        if (parsedResponse == null) {
                            Log.e(TAG, " parsedResponse is null");
                            onRequestFailure(reqID, responseMsg);
                            return;
                        }

                        if (!RESPONSE_SUCCESS.equals(parsedResponse.getStatusCode())) {
                            onRequestFailure(reqID, responseMsg);
                            return;
                        }
                        Log.i(TAG, "update push token success");

                        // Saved only after a success status; getPushTokenInternal compares against
                        // this stored value next time.
                        CaasSharedPreferencesUtil.putPushToken(ContextHolder.getInstance().getContext(), pushToken);
                        jobFinish(true);
                    }
                });
        if (errorCode != 0) {
            addJobScheduler();
        }
    }

    /**
     * Null listeners are ignored. Each registration triggers a drain of messages cached before it.
     */
    public void addPushListener(IPushMessageCallback pushListener) {
        if (pushListener == null) {
            return;
        }
        PUSH_MESSAGE_CALLBACKS.add(pushListener);
        consumeMsgQueue();
    }


    /**
     * Drains on PushService's main-thread handler. It returns at once while no listener is
     * registered, so cached messages wait for addPushListener.
     */
    public void consumeMsgQueue() {
        if (PUSH_MESSAGE_CALLBACKS.isEmpty()) {
            return;
        }
        PushService.getHandler().post(() -> {
            while (!msgQueue.isEmpty()) {
                Log.i(TAG, "MsgQueue is not empty, need to consume.");
                onPushMessage(msgQueue.poll());
            }
        });

    }

    /**
     * Only the owner user fetches a token; for other users no message is posted.
     */
    public void updatePushToken() {
        if (!CompatibleUtil.isOwnerUser()) {
            Log.w(TAG, "updatePushToken ignore for no owner user");
            return;
        }
        mHandler.sendEmptyMessage(MSG_GET_PUSH_TOKEN);
    }

    /**
     * Entry point for UpdatePushTokenJobService. Example: the sixth call since the last reset
     * raises mRetryTime to 6, reports finished without a fetch and resets the counter to 0.
     */
    public void updatePushToken(IResultCallBack resultCallBack) {
        if (resultCallBack == null) {
            return;
        }
        mRetryTime++;
        Log.i(TAG, "retry update push token: " + mRetryTime);
        if (mRetryTime > MAX_RETRY_TIME) {
            resultCallBack.onResult(true);
            mRetryTime = 0;
            return;
        }
        // Stored before posting, so the fetch result on the HandlerThread reaches this job.
        mResultCallback = resultCallBack;
        mHandler.sendEmptyMessage(MSG_GET_PUSH_TOKEN);
    }

    /**
     * get push token from HMS
     *
     * @param callback get push token callback
     */
    public void getPushToken(IPushTokenCallBack callback) {
        mPushTokenCallback = callback;
        updatePushToken();
    }

    /**
     * Empty tokens and tokens equal to the one in memory are ignored. Otherwise the token is
     * uploaded on the HandlerThread.
     */
    public void onNewPushToken(String token) {
        if (!TextUtils.isEmpty(token) && !token.equals(mPushToken)) {
            mPushToken = token;
            mHandler.obtainMessage(MSG_ON_NEW_PUSH_TOKEN, token).sendToTarget();
        }
    }

    public void onPushMessage(RemoteMessage message) {
        if (PUSH_MESSAGE_CALLBACKS.isEmpty()) {
            Log.i(TAG, "voipPushManager is not ready, cache this msg.");
            // Cached until a listener registers; the consumeMsgQueue call returns early here
            // because the set is still empty.
            this.msgQueue.offer(message);
            consumeMsgQueue();
            return;
        }
        // Each registered listener receives the same message object.
        for (IPushMessageCallback callback : PUSH_MESSAGE_CALLBACKS) {
            callback.onPushReceived(message);
        }
    }

    /**
     * update push token result callback
     */
    public interface IResultCallBack {
        /**
         * onResult
         *
         * @param isFinished is finished
         */
        void onResult(boolean isFinished);
    }
}
