package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.os.RemoteException;

import com.huawei.hwvoipservice.IHiCallStateListener;

import java.util.Map;

/**
 * The call transfer (HiPlay) service behind CallTransferService: moves a call to another device
 * and tells the listeners of the call state.
 */
public interface ICallTransferService {
    void addHiCallStateChangedListener(String callSessionId, IHiCallStateListener listener) throws RemoteException;

    void removeHiCallStateChangedListener(String callSessionId);

    void onUnbind();

    int startTransfer(Map info);

    int stopTransfer(Map para);
}
