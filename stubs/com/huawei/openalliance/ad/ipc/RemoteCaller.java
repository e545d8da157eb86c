/*
 * Stand-in for the ad SDK's remote caller (com.huawei.openalliance.ad.ipc), which no registry
 * serves: it hands a named call with its JSON to the ad service of the given package. No ad
 * service is on this device: the call is logged, and a caller that waits for an answer gets the
 * "no ad service" code (-1).
 */
package com.huawei.openalliance.ad.ipc;

import android.content.Context;
import android.util.Log;

/** Calls into the ad service. */
public final class RemoteCaller {
    /** Code of an answer when no ad service is there. */
    public static final int CODE_NO_SERVICE = -1;

    private static final String TAG = "RemoteCaller";

    private final String packageName;

    private RemoteCaller(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The caller of the ad service in that package.
     *
     * @param context a context
     * @param packageName the package of the ad service (may be null: the default service)
     * @return the caller
     */
    public static RemoteCaller getInstance(Context context, String packageName) {
        return new RemoteCaller(packageName);
    }

    /**
     * Calls the ad service.
     *
     * @param method the call's name
     * @param json the call's content
     * @param callback hears the answer, may be null
     * @param resultType the answer's data type, may be null
     * @param <T> the answer's data type
     */
    public <T> void call(String method, String json, RemoteCallResultCallback<T> callback, Class<T> resultType) {
        Log.i(TAG, "no ad service" + (packageName == null ? "" : " in " + packageName) + " for " + method);
        if (callback != null) {
            CallResult<T> result = new CallResult<>();
            result.setCode(CODE_NO_SERVICE);
            callback.onRemoteCallResult(method, result);
        }
    }
}
