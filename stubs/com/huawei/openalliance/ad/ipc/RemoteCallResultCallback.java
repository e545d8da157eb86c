package com.huawei.openalliance.ad.ipc;

/**
 * Stand-in for the ad SDK's answer channel of a remote (bridge) call.
 *
 * @param <T> the data's type
 */
public interface RemoteCallResultCallback<T> {
    /**
     * Receives the result of a call.
     *
     * @param callName the name the answer goes back to
     * @param result the result code and data
     */
    void onRemoteCallResult(String callName, CallResult<T> result);
}
