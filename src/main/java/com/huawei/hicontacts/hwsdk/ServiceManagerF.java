/*
 * Looks up a system service binder by name through ServiceManagerEx.
 */
package com.huawei.hicontacts.hwsdk;

import android.os.IBinder;

import com.huawei.android.os.ServiceManagerEx;

public class ServiceManagerF {
    private ServiceManagerF() {

    }

    public static IBinder getService(String name) {
        return ServiceManagerEx.getService(name);
    }

}
