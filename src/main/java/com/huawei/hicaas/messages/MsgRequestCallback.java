package com.huawei.hicaas.messages;

import android.os.Binder;

import com.huawei.caas.messages.common.IRequestCallback;

/**
 * Clears the calling identity before handing a result to subclasses, so onSuccess and onFailure
 * run with this process's own identity.
 */
public abstract class MsgRequestCallback<T> implements IRequestCallback<T> {
    @Override
    public void onRequestFailure(int errorCode, String errorDesc) {
        // Cleared before the subclass callback so any binder call made from onFailure is checked
        // against this process.
        Binder.clearCallingIdentity();
        onFailure(errorCode, errorDesc);
    }

    @Override
    public void onRequestSuccess(int code, T response) {
        // Same as the failure path: identity is cleared first, then onSuccess runs.
        Binder.clearCallingIdentity();
        onSuccess(code, response);
    }

    /**
     * callback exec on success
     *
     * @param code request code
     * @param response success response
     */
    public abstract void onSuccess(int code, T response);

    /**
     * called on request fail
     *
     * @param code error code
     * @param errorDesc error desc
     */
    public abstract void onFailure(int code, String errorDesc);
}
