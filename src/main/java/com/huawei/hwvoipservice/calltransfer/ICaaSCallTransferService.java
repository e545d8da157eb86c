package com.huawei.hwvoipservice.calltransfer;

import android.os.IBinder;

/**
 * The call transfer service as the service pool finds it in the ServiceFactory: gives the binder
 * of its ICaaSCallTransfer.
 */
public interface ICaaSCallTransferService {
    IBinder getService();
}
