package com.huawei.hicaas.hwfeature.api;

import android.os.RemoteException;

/**
 * Service that applies for and releases the power resources a call needs.
 */
public interface IPowerKitService {
    boolean applyForResourceUse(String reason, int targetType, long duration, String description) throws RemoteException;

    boolean isDeviceInSleepMode() throws RemoteException;

    boolean unapplyForResourceUse(String reason, int targetType, String description) throws RemoteException;
}
