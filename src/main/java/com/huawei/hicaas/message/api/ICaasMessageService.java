/*
 * Contract for getting a message service binder by type and for syncing new messages.
 */
package com.huawei.hicaas.message.api;

import android.os.IBinder;

public interface ICaasMessageService {
    IBinder getMessageService(int serviceType);

    void pushSyncNewMessage();
}
