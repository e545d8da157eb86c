/*
 * Sends one GET to the events URL when a prepare has been requested, holding later chain tasks
 * until it ends. startPrepare clears the static prepared flag, and doExecute sees it under the
 * shared lock. It then sends the request on the calling thread with a 5000 connect timeout and a
 * timeout Runnable posted for 4000 ms. finishPrepare then sets the flag and removes that Runnable.
 * doExecute always returns true, so the chain continues whether or not the request succeeds.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;

public class PrepareRequestTask extends AbsHttpRequestTask {

    private static final int PREPARE_TIMEOUT = 4000;

    private static final String TAG = "GetPrepareRequestTask";

    private final static Object lock = new Object();

    /**
     * Static, so one startPrepare affects the next doExecute of any instance. It is true by
     * default, meaning no request is sent.
     */
    private static boolean prepared = true;

    private static Runnable timeoutTask;

    public static void setTimeoutTask(Runnable timeoutTask) {
        PrepareRequestTask.timeoutTask = timeoutTask;
    }

    public static void startPrepare() {
        synchronized (lock) {
            KitLog.debug(TAG, "doPrepare");
            PrepareRequestTask.prepared = false;
        }
    }

    public static void finishPrepare() {
        synchronized (lock) {
            KitLog.debug(TAG, "releasePrepare");
            PrepareRequestTask.prepared = true;
            cancelTimeoutTimer();
        }
    }

    private void startTimeoutTimer() {
        cancelTimeoutTimer();
        KitLog.debug(TAG, "startTimeOutTimer");
        // timeoutTask must be set through setTimeoutTask beforehand. It runs only if finishPrepare
        // has not removed it within 4000 ms.
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(PrepareRequestTask.timeoutTask, PREPARE_TIMEOUT);
    }

    private static void cancelTimeoutTimer() {
        KitLog.debug(TAG, "cancelTimeOutTimer");
        if (PrepareRequestTask.timeoutTask != null) {
            ModuleInstanceFactory.Tools.THREAD_POOL.removeCallbacks(PrepareRequestTask.timeoutTask);
        }
    }

    @Override
    public boolean doExecute(Bundle extraInfoBundle, HttpReqManager httpManager, HttpRspCallback rspCallback) {
        // The request runs while holding lock, so startPrepare, finishPrepare and other doExecute
        // calls wait until it ends. A second doExecute then sees prepared as true and sends
        // nothing.
        synchronized (lock) {
            KitLog.info(TAG, "isPrepared=" + PrepareRequestTask.prepared);
            if (!PrepareRequestTask.prepared) {
                if (extraInfoBundle == null) {
                    KitLog.error(TAG, "doExecute bundle is null");
                    return true;
                }
                KitLog.debug(TAG, "doGetPreparedAsync " + UuidUtils.getUuid());
                HttpConfig config = new HttpConfig();
                config.setConnectAddress(extraInfoBundle.getString("recognizeUrl"));
                String event = extraInfoBundle.getString("requestEvent");
                try {
                    RequestCall preRequestCall = HttpReqManager.newGetBuilder().url(config.getEventsUrl(event, extraInfoBundle))
                        .tag("prepare").event(event)
                        .build();
                    preRequestCall.setConnectTimeout(5000).prepareSubmit();
                    startTimeoutTimer();
                    // No HttpRspCallback is passed, so the response and any failure go to
                    // HttpReqManager with a null callback.
                    doHttpRequest(preRequestCall, httpManager, null, extraInfoBundle, null);
                } catch (IllegalArgumentException e) {
                    KitLog.error(TAG, "IllegalArgumentException when doGetPreparedAsync HttpManager");
                    rspCallback.onError(null, e, 0, event, extraInfoBundle);
                }
                PrepareRequestTask.finishPrepare();
                return true;
            }
            return true;
        }
    }
}
