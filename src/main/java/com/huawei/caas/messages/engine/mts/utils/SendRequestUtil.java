/*
 * Sends MTS requests to the remote service: each request serializes a file entity to JSON, tags it
 * with a message id, and first registers the caller's callback under that id in HwMtsCloudCallback
 * so the reply can be routed back. The overloads without an id draw a fresh one and report a
 * failed remote call by returning false. The overload with a caller-supplied id always queues an
 * SdkRetryTask instead, which resends on login success or timeout and reports failure to the
 * callback once retries are exhausted.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.mts.model.BaseFileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.mts.HwMtsManager;

/**
 *  起到分装发送Remote request的作用
 *
 */
public class SendRequestUtil {
    private static final String TAG = "SendRequestUtil";

    public static boolean sendRequest(int type, IRequestCallback callback, BaseFileEntity fileParam) {
        // An empty scenario string is passed on, so this behaves as the scenario overload with no
        // scenario.
        return sendRequest(type, callback, fileParam, "");
    }

    public static boolean sendRequest(int type, IRequestCallback callback, BaseFileEntity fileParam, String scenario) {
        ICaasMtsService service = HwMtsManager.getMtsService();
        if (fileParam == null || service == null) {
            return false;
        }
        long msgId = CaasProcessIdManager.next();
        // Registering before the remote call means a reply that arrives at once already finds the
        // callback under msgId.
        HwMtsCloudCallback.getInstance().registerLocalCallback(msgId, callback);

        try {
            service.requestByJsonAndScenario(msgId, GsonUtils.parseJsonString(fileParam), type, scenario);
        } catch (RemoteException e) {
            Log.e(TAG, "Send request with exception." + e.getMessage());
            // Only a RemoteException yields false here, and this overload queues no retry.
            return false;
        }

        return true;
    }

    public static boolean sendRequest(int type, IRequestCallback callback, BaseFileEntity fileParam, long msgId,
                                      String scenario) {
        ICaasMtsService service = HwMtsManager.getMtsService();
        if (fileParam == null || service == null) {
            return false;
        }

        // The caller's msgId keys both the callback and the retry task below.
        HwMtsCloudCallback.getInstance().registerLocalCallback(msgId, callback);

        try {
            service.requestByJsonAndScenario(msgId, GsonUtils.parseJsonString(fileParam), type, scenario);
            // Task type 1 records that the service accepted the call; type 2 records that it
            // threw.
            addRetryTask(type, fileParam, msgId, 1, scenario);
        } catch (RemoteException e) {
            Log.e(TAG, "Send request with exception." + e.getMessage());
            addRetryTask(type, fileParam, msgId, 2, scenario);
        }

        // True is returned even after a RemoteException, because the queued retry task now carries
        // the request.
        return true;
    }

    private static void addRetryTask(int type, final BaseFileEntity fileParam, final long msgId, final int taskType,
                                     final String scenario) {
        // A 60 000 ms interval and a limit of 3 are handed to SdkRetryTask.
        long retryInterval = 60 * 1000;
        int maxRetry = 3;
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(retryInterval, maxRetry, msgId, taskType) {
            @Override
            public void doLoginSuccess() {
                Log.i(TAG, "Retry send " + taskType + " MTS request when login success. msgId = " + msgId);
                // fileParam is serialized again on each retry, so the resent JSON reflects the
                // entity's current state.
                retrySend(msgId, GsonUtils.parseJsonString(fileParam), type);
            }

            @Override
            public void doTimeout() {
                Log.i(TAG, "Retry send " + taskType + " MTS request when timeout. msgId = " + msgId);
                retrySend(msgId, GsonUtils.parseJsonString(fileParam), type);
            }

            @Override
            public void doRetryExhausted() {
                Log.i(TAG, "update " + taskType + " MTS request when RetryExhausted. msgId = " + msgId);

                // The callback registered for msgId receives failure code -1 with no data.
                HwMtsCloudCallback.getInstance().onRequestFailure(msgId, -1, null);
            }

            private void retrySend(long callbackId, String param, int remoteCallType) {
                Log.i(TAG, "Retry send MTS request. callbackId " + callbackId);
                // Without login the resend is skipped and the task type is left unchanged.
                if (!AppStateManager.isLogin()) {
                    Log.e(TAG, "Retry fail, user not login.");
                    return;
                }
                ICaasMtsService service = HwMtsManager.getMtsService();
                if (service != null) {
                    try {
                        service.requestByJsonAndScenario(callbackId, param, remoteCallType, scenario);
                        // After the resend the task type is set again, to 1 on success or 2 on a
                        // RemoteException, each with 60 000 ms passed along.
                        changeTaskType(1, 60 * 1000L);
                    } catch (RemoteException e) {
                        Log.e(TAG, "Timeout retry with exception." + e.getMessage());
                        changeTaskType(2, 60 * 1000L);
                    }
                }
            }
        });
    }
}
