package com.huawei.hicaas.aidl;

import android.os.Bundle;

/**
 * Base of the callers' response callbacks: each answer of the CaaS service arrives through
 * onRequestCallback and is handed to processCallback.
 */
public abstract class HwResponseCallback extends IHwResponseCallback.Stub {
    @Override
    public void onRequestCallback(int resultCode, String message, Bundle bundle) {
        processCallback(resultCode, message, bundle);
    }

    /**
     * Handles one answer of the service.
     *
     * @param resultCode 0 on success, else the error code
     * @param message the message of the answer
     * @param bundle the result data, may be null
     */
    public abstract void processCallback(int resultCode, String message, Bundle bundle);
}
