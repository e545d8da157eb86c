/*
 * Holds back failure reports while needRetry is true. Each held-back failure is recorded and tied
 * to one SdkRetryTask per adapter, registered with SdkRetryTaskController under an id from
 * CaasProcessIdManager. When the task times out, it pauses and calls doRetry. If doRetry returns
 * false, or the task is exhausted, the last recorded failure is delivered through the base adapter
 * and the task is removed. A success removes the task after the base success handling.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.common.IRequestCallback;

public abstract class SdkCallbackRetryAdapter<T> extends SdkCallbackAdapter<T> {
    private static final String TAG = SdkCallbackRetryAdapter.class.getSimpleName();

    private static final long DEFAULT_RETRY_DURATION = 5 * 1000;

    private static final int DEFAULT_RETRY_TIME = 3;

    /**
     * 0 means no id has been assigned yet. The first held-back failure assigns one, and later
     * failures reuse it to look up the same task.
     */
    private long mRetryTaskId = 0L;

    private long mRetryDuration = DEFAULT_RETRY_DURATION;

    private int mRetryTime = DEFAULT_RETRY_TIME;

    private int mLastStatusCode;

    private String mLastResult;

    public SdkCallbackRetryAdapter(IRequestCallback<T> callback) {
        super(callback);
    }

    public SdkCallbackRetryAdapter(IRequestCallback<T> callback, Handler handler) {
        super(callback, handler);
    }

    public abstract boolean needRetry();

    public abstract boolean doRetry();

    @Override
    public void onRequestFailure(final int statusCode, final String result) throws RemoteException {
        if (!needRetry()) {
            super.onRequestFailure(statusCode, result);
            return;
        }

        // Overwritten on every held-back failure, so exhaustion reports the most recent status and
        // result.
        mLastStatusCode = statusCode;
        mLastResult = result;

        if (mRetryTaskId == 0L) {
            mRetryTaskId = CaasProcessIdManager.next();
        }

        SdkRetryTask retryTask = SdkRetryTaskController.getInstance().getRetryTask(mRetryTaskId);
        if (retryTask == null) {
            retryTask = new SdkRetryTask(mRetryDuration, mRetryTime, mRetryTaskId, 1) {
                @Override
                public void doLoginSuccess() {
                    // empty implementation
                }

                @Override
                public void doRetryExhausted() {
                    Log.i(SdkCallbackRetryAdapter.TAG,
                            "doRetryExhausted taskId is " + SdkCallbackRetryAdapter.this.mRetryTaskId);

                    try {
                        // Calls the base onRequestFailure and skips this class's override, so the
                        // final failure is delivered instead of starting another retry.
                        SdkCallbackRetryAdapter.super.onRequestFailure(SdkCallbackRetryAdapter.this.mLastStatusCode,
                                SdkCallbackRetryAdapter.this.mLastResult);
                    } catch (RemoteException e) {
                        Log.e(SdkCallbackRetryAdapter.TAG, "RemoteException when doRetryExhausted");
                    } finally {
                        // Placed in finally so the task is unregistered even when delivery throws.
                        SdkRetryTaskController.getInstance().removeRetryTask(SdkCallbackRetryAdapter.this.mRetryTaskId);
                    }
                }

                @Override
                public void doTimeout() {
                    Log.i(SdkCallbackRetryAdapter.TAG, "doTimeout taskId is " + SdkCallbackRetryAdapter.this.mRetryTaskId);
                    pause();

                    if (!SdkCallbackRetryAdapter.this.doRetry()) {
                        doRetryExhausted();
                    }
                }
            };

            SdkRetryTaskController.getInstance().addRetryTask(retryTask);
        } else {
            // A task already registered under this id is resumed rather than replaced.
            retryTask.resume();
        }
    }

    @Override
    public void onRequestSuccess(int code, Bundle bundle) throws RemoteException {
        super.onRequestSuccess(code, bundle);

        if (mRetryTaskId != 0L) {
            SdkRetryTaskController.getInstance().removeRetryTask(mRetryTaskId);
        }
    }
}
