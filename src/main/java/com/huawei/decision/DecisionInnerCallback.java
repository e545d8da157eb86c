package com.huawei.decision;

import com.huawei.common.service.IDecisionCallback;

/**
 * Binder callback handed to the decision service; it forwards the result to the caller's
 * DecisionCallback, which is cleared when the call times out so that a late result reaches no one.
 */
public abstract class DecisionInnerCallback extends IDecisionCallback.Stub {
    /**
     * Target that results are forwarded to; null once cleared.
     */
    protected DecisionCallback resultCallback;

    /**
     * 取消用户callback
     *
     * @return 当前callback
     */
    public DecisionInnerCallback clearResultCallback() {
        return setResultCallback(null);
    }

    public DecisionInnerCallback setResultCallback(DecisionCallback callback) {
        resultCallback = callback;
        return this;
    }
}
