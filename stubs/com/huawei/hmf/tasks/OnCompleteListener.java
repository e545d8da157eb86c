package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library: called when a task completes in any way.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
