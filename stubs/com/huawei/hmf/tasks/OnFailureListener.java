package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library: called with the exception of a failed task.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
