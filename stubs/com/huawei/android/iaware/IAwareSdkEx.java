package com.huawei.android.iaware;

import android.os.IBinder;

/**
 * Stands in for the system's iAware SDK extension, through which an app registers a binder for
 * the device's events (such as the thermal level). Plain Android has no iAware service: the
 * registration is not taken and no event is ever sent.
 */
public class IAwareSdkEx {
    /**
     * @return whether the service took the callback; never here
     */
    public static boolean registerCallback(int eventId, String packageName, IBinder binder) {
        return false;
    }
}
