/*
 * Binder-side receiver that passes each remote onChange call on to the plain IDdsDataObserver
 * given at construction; SubscribeBuilder.setObserver creates one per observer.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.os.RemoteException;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * DdsObserverBinderImpl同步订阅的实现
 *
 */
public class DdsObserverBinderImpl extends IDdsDataObserverBinder.Stub {
    private static final String TAG = "DdsObserverBinderImpl";

    private IDdsDataObserver observer;

    public DdsObserverBinderImpl(IDdsDataObserver callback) {
        observer = callback;
    }

    /**
     * 同步变化后触发回调给上层
     *
     * @param ddsChangedData 同步变化的数据
     * @throws RemoteException 抛出远端异常
     */
    @Override
    public void onChange(DdsChangedData ddsChangedData) throws RemoteException {
        // The constructor accepts null, so with no observer a change is dropped with a log entry
        // instead of throwing.
        if (observer == null) {
            HiAILog.e(TAG, "observer is null");
            return;
        }
        observer.onChange(ddsChangedData);
    }
}
