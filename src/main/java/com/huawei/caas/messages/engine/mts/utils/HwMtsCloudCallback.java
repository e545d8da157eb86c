/*
 * Receives cloud request results over Binder, each tagged with a long callback id, and forwards
 * each one to the local IRequestCallback registered under that id. Callers register before a
 * request goes out. A delivered result removes the entry, so each registration is answered once.
 * Success also drops any retry task held by SdkRetryTaskController. A failure reported while a
 * retry task exists, with an error HwMtsUtils.isErrorOfConnection accepts, leaves both the
 * callback and the task in place so a later result can still be delivered.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.util.Log;

import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mts 云端回调实现
 */
public class HwMtsCloudCallback extends ICaasMtsCloudCallback.Stub {

    private static final String TAG = HwMtsCloudCallback.class.getSimpleName();

    private static volatile HwMtsCloudCallback mInstance = null;

    private Map<Long, IRequestCallback> mLocalCallbackMap = new ConcurrentHashMap<>();

    /**
     * A single shared instance, and so a single callback map, is used for all registrations.
     */
    public static synchronized HwMtsCloudCallback getInstance() {
        if (mInstance == null) {
            synchronized (HwMtsCloudCallback.class) {
                if (mInstance == null) {
                    mInstance = new HwMtsCloudCallback();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onRequestFailure(long callback, int errorCode, String errorMessage) {
        if (mLocalCallbackMap == null) {
            Log.e(TAG, "Params local callback is empty when cloud return fail.");
            return;
        }

        // Reads the entry without removing it, because a retryable failure must leave it
        // registered. The conditional remove below delivers only if the id still maps to this same
        // callback, so a result arriving at the same time cannot deliver a second time.
        IRequestCallback localCallback = mLocalCallbackMap.get(callback);
        if (localCallback == null) {
            Log.e(TAG, "Cannot find the callback id is " + callback);
            return;
        }

        // With no retry task, the failure is delivered at once. With a task and a connection
        // error, nothing happens. With a task and any other error, the task is dropped and the
        // failure delivered.
        if (SdkRetryTaskController.getInstance().getRetryTask(callback) == null) {
            if (mLocalCallbackMap.remove(callback, localCallback)) {
                localCallback.onRequestFailure(errorCode, errorMessage);
            }
        } else {
            if (!HwMtsUtils.isErrorOfConnection(errorCode)) {
                SdkRetryTaskController.getInstance().removeRetryTask(callback);
                if (mLocalCallbackMap.remove(callback, localCallback)) {
                    localCallback.onRequestFailure(errorCode, errorMessage);
                }
            }
        }
    }

    @Override
    public void onRequestSuccess(long callback, int errorCode, String errorMessage) {
        if (mLocalCallbackMap == null) {
            Log.e(TAG, "Params local callback is empty when cloud return success.");
            return;
        }

        // Removing first claims the callback, so a concurrent failure for the same id finds
        // nothing and delivers nothing.
        IRequestCallback localCallback = mLocalCallbackMap.remove(callback);
        if (localCallback == null) {
            Log.e(TAG, "Cannot find the callback id is " + callback);
            return;
        }

        SdkRetryTaskController.getInstance().removeRetryTask(callback);
        localCallback.onRequestSuccess(errorCode, errorMessage);
        mLocalCallbackMap.remove(callback);
    }

    /**
     * A null callback is ignored, and registering an existing id replaces its earlier callback.
     */
    public void registerLocalCallback(long id, IRequestCallback callback) {
        if (callback == null) {
            Log.e(TAG, "registerLocalCallback fail callback is null.");
            return;
        }

        mLocalCallbackMap.put(id, callback);
    }

    public void unregisterLocalCallback(long id) {
        mLocalCallbackMap.remove(id);
    }
}
