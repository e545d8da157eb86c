/*
 * Receives request results over Binder as an ISdkRequestCallback stub and passes them to an
 * IRequestCallback. Calls are posted on the given Handler when there is one and otherwise run on
 * the thread that invoked the stub. A success Bundle becomes an entity through processBundle,
 * which subclasses override. The base version returns null, so without an override every non-null
 * Bundle is reported as the failure "entity is null".
 */
package com.huawei.caas.messages.engine.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.common.IRequestCallback;

@SuppressWarnings("unchecked")
public class SdkCallbackAdapter<T extends Object> extends ISdkRequestCallback.Stub {
    private static final String TAG = SdkCallbackAdapter.class.getSimpleName();

    public static final String BUNDLE_KEY = "RESULT";

    private IRequestCallback<T> mCallback = null;

    private Handler mHandler = null;

    public SdkCallbackAdapter(IRequestCallback<T> callback) {
        this.mCallback = callback;
    }

    public SdkCallbackAdapter(IRequestCallback<T> callback, Handler handler) {
        this.mCallback = callback;
        this.mHandler = handler;
    }

    /**
     * Copies mCallback into a final local so that the posted lambda captures that reference.
     */
    private void handleRequestFailure(final int statusCode, final String result) {
        Log.e(TAG, "statusCode:" + statusCode + ", result:" + result);
        final IRequestCallback<T> callback = mCallback;
        if (callback != null) {
            if (mHandler != null) {
                mHandler.post(() -> callback.onRequestFailure(statusCode, result));
            } else {
                callback.onRequestFailure(statusCode, result);
            }
        }
    }

    @Override
    public void onRequestFailure(final int statusCode, final String result) throws RemoteException {
        processFailure(statusCode, result);
    }

    @Override
    public void onRequestSuccess(final int code, Bundle bundle) throws RemoteException {
        if (bundle != null) {
            T entity = null;
            try {
                // A ClassCastException while reading the Bundle leaves entity null, so the result
                // is reported as a failure as well.
                entity = processBundle(code, bundle);
            } catch (ClassCastException e) {
                Log.e(TAG, "class cast exception");
            }
            if (entity != null) {
                T finalEntity = entity;
                if (mHandler != null) {
                    mHandler.post(() -> processEntity(code, finalEntity));
                } else {
                    processEntity(code, entity);
                }
            } else {
                Log.e(TAG, "entity is null");
                // Failures found here go to processFailure directly, not through onRequestFailure,
                // so a subclass override of onRequestFailure does not see them.
                processFailure(code, "entity is null");
            }
        } else {
            Log.e(TAG, "bundle is null");
            processFailure(code, "bundle is null");
        }
    }

    public T processBundle(int code, Bundle bundle) throws ClassCastException {
        return null;
    }

    public void processEntity(int code, T entity) {
        IRequestCallback<T> callback = mCallback;
        if (callback != null) {
            callback.onRequestSuccess(code, entity);
        }
    }

    /**
     * Both onRequestFailure and the failure branches of onRequestSuccess route through here, so
     * overriding this method changes how failures from both are reported.
     */
    public void processFailure(final int statusCode, final String result) {
        handleRequestFailure(statusCode, result);
    }
}
