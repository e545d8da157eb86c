/*
 * Delivers a stored exception to an observer as a failure. A null observer is ignored, so
 * completing without a listener does nothing.
 */
package com.huawei.hmf.taskstream.impl;

import com.huawei.hmf.taskstream.ExecuteResult;
import com.huawei.hmf.taskstream.Observer;

public class ExceptionExecuteResult<TResult extends Exception> implements ExecuteResult {
    private Exception result;

    public ExceptionExecuteResult(Exception result) {
        this.result = result;
    }

    @Override
    public final void onComplete(Observer observer) {
        if (null != observer) {
            observer.onFailure(result);
        }
    }
}
