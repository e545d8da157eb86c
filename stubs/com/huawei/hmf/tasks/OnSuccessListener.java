package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library: called with the result of a successful task.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
