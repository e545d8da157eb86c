package com.huawei.caas;

import android.os.RemoteException;

/**
 * ResourceApplier: asks the system's power kit to keep resources (CPU, network...) for a while;
 * PowerKitService implements it.
 */
public interface ResourceApplier {

    boolean applyForResourceUse(String reason, int targetType, long duration, String description)
            throws RemoteException;

    boolean unapplyForResourceUse(String reason, int targetType, String description) throws RemoteException;

    boolean isDeviceInSleepMode() throws RemoteException;
}
