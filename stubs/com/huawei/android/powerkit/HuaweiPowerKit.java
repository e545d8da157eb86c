package com.huawei.android.powerkit;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the system PowerKit SDK (com.huawei.android.powerkit): the client of the system's
 * power kit service, which keeps resources (CPU, network) for an app for a while. That service is
 * not on plain Android, so the client never connects (its listener hears nothing) and every
 * request is refused.
 */
public class HuaweiPowerKit {
    private HuaweiPowerKit() {
    }

    /**
     * @param context a context
     * @param connection told when the service connects (never here)
     * @return a client
     */
    public static HuaweiPowerKit getInstance(Context context, PowerKitConnection connection) {
        return new HuaweiPowerKit();
    }

    public boolean applyForResourceUse(String module, int resourceType, long timeoutMs, String reason)
            throws RemoteException {
        return false;
    }

    public boolean unapplyForResourceUse(String module, int resourceType, String reason) throws RemoteException {
        return false;
    }

    public boolean isUserSleeping() throws RemoteException {
        return false;
    }
}
