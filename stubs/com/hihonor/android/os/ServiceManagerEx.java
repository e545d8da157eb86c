package com.hihonor.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

/*
 * Stand-in for the system extension com.hihonor.android.os.ServiceManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }

    public static IBinder checkService(String name) {
        return ServiceManager.checkService(name);
    }
}
