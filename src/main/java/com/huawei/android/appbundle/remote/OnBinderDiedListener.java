package com.huawei.android.appbundle.remote;

/**
 * Binder death listener.
 */
public interface OnBinderDiedListener {
    /**
     * This method is invoked when the Remote Binder is dead.
     */
    void onBinderDied();
}
