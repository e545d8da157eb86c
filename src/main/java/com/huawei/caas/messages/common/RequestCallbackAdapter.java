/*
 * Adapts typed request results to the remote ISdkRequestCallback. A success result is packed into
 * a Bundle by createBundle and then forwarded, and a failure is forwarded as a code and a message.
 * Both paths do nothing when no remote callback was given, and a RemoteException is logged rather
 * than thrown.
 */
package com.huawei.caas.messages.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter class
 * @param <T>
 */
public class RequestCallbackAdapter<T> implements IRequestCallback<T> {
    private static final String RESULT_BUNDLE = "RESULT";
    private static final String TAG = "RequestCallbackAdapter";
    private ISdkRequestCallback mCallback;

    public RequestCallbackAdapter(ISdkRequestCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Stores the result under the key "RESULT", checking List first, then String, then other
     * Parcelable. A null or other-typed result yields an empty Bundle, since instanceof is false
     * for null.
     */
    public Bundle createBundle(T result) {
        Bundle bundle = new Bundle();
        if (result instanceof List) {
            bundle.putParcelableArrayList(RESULT_BUNDLE, (ArrayList<? extends Parcelable>) result);
        } else if (result instanceof String) {
            bundle.putString(RESULT_BUNDLE, (String) result);
        } else if (result instanceof Parcelable) {
            bundle.putParcelable(RESULT_BUNDLE, (Parcelable) result);
        } else {
            Log.e(TAG, "do nothing");
        }
        return bundle;
    }

    @Override
    public void onRequestFailure(int errCode, String errorMsg) {
        if (this.mCallback != null) {
            try {
                this.mCallback.onRequestFailure(errCode, errorMsg);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException");
            }
        }
    }

    @Override
    public void onRequestSuccess(int errCode, T result) {
        if (this.mCallback != null) {
            Bundle responseData = createBundle(result);
            try {
                this.mCallback.onRequestSuccess(errCode, responseData);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException");
            }
        }
    }
}
