/*
 * Abstract result stub for the legacy decision interface that holds another DeprecatedCallback as
 * a forwarding target, which DeprecatedClient's inner callback forwards to and its timeout clears.
 */
package com.huawei.decision;

import android.os.RemoteException;

import com.huawei.common.service.IDecisionCallback;

import java.util.Map;

/**
 * 模拟一个废弃的DecisionCallback
 *
 */
public abstract class DeprecatedCallback extends IDecisionCallback.Stub implements TimeoutCallback {
    protected DeprecatedCallback resultCallback;

    /**
     * 取消用户callback
     *
     * @return 当前callback
     */
    public DeprecatedCallback clearResultCallback() {
        return setResultCallback(null);
    }

    @Override
    public abstract void onResult(Map results) throws RemoteException;

    /**
     * Returns this to allow chaining; passing null clears the target.
     */
    public DeprecatedCallback setResultCallback(DeprecatedCallback callback) {
        resultCallback = callback;
        return this;
    }
}
