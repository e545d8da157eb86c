package com.huawei.android.appbundle.remote;

import android.os.IBinder;

/**
 * Remote call.
 * @param <T> the remote caller Type
 */
public interface RemoteCall<T> {
    /**
     * To get IInterface.
     * @param remote the Remote caller
     * @return the Remote caller object
     */
    T asInterface(IBinder remote);
}
