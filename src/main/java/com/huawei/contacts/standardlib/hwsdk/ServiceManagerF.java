/*
 * Looks up a system service binder by name through the platform service manager and returns its
 * result unchanged.
 */
package com.huawei.contacts.standardlib.hwsdk;

import android.os.IBinder;

import com.huawei.android.os.ServiceManagerEx;

public class ServiceManagerF {
    public static IBinder getService(String serviceName) {
        return ServiceManagerEx.getService(serviceName);
    }
}
