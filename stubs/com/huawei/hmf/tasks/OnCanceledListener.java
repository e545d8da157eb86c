package com.huawei.hmf.tasks;

/**
 * Stand-in for the maker's task library: called when a task is canceled.
 */
public interface OnCanceledListener {
    void onCanceled();
}
