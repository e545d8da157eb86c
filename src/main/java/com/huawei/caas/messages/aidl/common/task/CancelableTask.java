package com.huawei.caas.messages.aidl.common.task;

/**
 * CancelableTask
 *
 */
public abstract class CancelableTask extends CaasTask {
    /**
     * Not volatile and never read by run(); subclasses must check isCanceled themselves.
     */
    private boolean mIsCanceled = false;

    /**
     * cancel the task
     */
    public void cancel() {
        mIsCanceled = true;
    }

    /**
     * if the task is canceled
     *
     * @return {@code true} if the task is canceled
     */
    public boolean isCanceled() {
        return mIsCanceled;
    }
}
