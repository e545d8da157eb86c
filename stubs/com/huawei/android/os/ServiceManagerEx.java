package com.huawei.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Stands in for the system extension's service manager: wraps Android's own service manager.
 */
public class ServiceManagerEx {
    protected ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    public static IBinder checkService(String name) {
        return ServiceManager.checkService(name);
    }
}
