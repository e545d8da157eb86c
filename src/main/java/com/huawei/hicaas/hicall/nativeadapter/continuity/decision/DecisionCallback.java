/*
 * Base for decision-service reply callbacks. Subclasses implement onResult, a callback can hold
 * another as resultCallback to pass results on to, and onTimeout does nothing unless overridden.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.decision;

import android.os.RemoteException;

import com.huawei.common.service.IDecisionCallback;

import java.util.Map;

/**
 * Callback of decision interface.
 */
public abstract class DecisionCallback extends IDecisionCallback.Stub {
    protected DecisionCallback resultCallback;

    @Override
    public abstract void onResult(Map result) throws RemoteException;

    public void onTimeout() {
    }

    /**
     * Returns this so the call can be chained.
     */
    public DecisionCallback setResultCallback(DecisionCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    public DecisionCallback clearResultCallback() {
        return setResultCallback(null);
    }
}
