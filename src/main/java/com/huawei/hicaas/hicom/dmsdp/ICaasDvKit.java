/*
 * Entry point: connect with a callback, then obtain the virtual device manager; disConnect ends
 * the session.
 */
package com.huawei.hicaas.hicom.dmsdp;

import android.content.Context;

public interface ICaasDvKit {
    int connect(Context context, ICaasDvKitCallback callback);

    void disConnect();

    ICaasVirtualDeviceManager getVirtualDeviceManager();
}
