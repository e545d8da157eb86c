/*
 * Wraps the Disposable for a new subscription and passes it to an observer through onSubscribe. A
 * null observer is skipped, so nothing is delivered.
 */
package com.huawei.hmf.taskstream.impl;

import com.huawei.hmf.taskstream.Disposable;
import com.huawei.hmf.taskstream.ExecuteResult;
import com.huawei.hmf.taskstream.Observer;

public class SubscribeExecuteResult implements ExecuteResult {
    private Disposable result;

    public SubscribeExecuteResult(Disposable result) {
        this.result = result;
    }

    @Override
    public final void onComplete(Observer observer) {
        if (null != observer) {
            observer.onSubscribe(result);
        }
    }
}
