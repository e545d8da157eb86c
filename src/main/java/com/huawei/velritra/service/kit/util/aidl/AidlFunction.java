package com.huawei.velritra.service.kit.util.aidl;

import android.os.RemoteException;

/**
 * A call made on a service manager.
 */
public interface AidlFunction<T> {
    /**
     * Runs one call against a manager; RemoteException is left to the caller to handle.
     */
    void apply(T t) throws RemoteException;
}
