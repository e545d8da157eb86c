/*
 * Wraps one emitted value and delivers it to an observer through onNext, doing nothing when the
 * observer is null.
 */
package com.huawei.hmf.taskstream.impl;

import com.huawei.hmf.taskstream.ExecuteResult;
import com.huawei.hmf.taskstream.Observer;

public class NextExecuteResult<TResult> implements ExecuteResult {
    private TResult result;

    public NextExecuteResult(TResult result) {
        this.result = result;
    }

    @Override
    public final void onComplete(Observer observer) {
        if (null != observer) {
            observer.onNext(result);
        }
    }
}
