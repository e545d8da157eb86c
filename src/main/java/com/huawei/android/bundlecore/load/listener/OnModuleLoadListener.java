package com.huawei.android.bundlecore.load.listener;

/**
 * Listener for loading a module.
 * <p>
 * {@link #onFailed} is called with the loading failure error code,
 * and {@link #onCompleted} is called after the module is completely loaded.
 */
public interface OnModuleLoadListener {
    /**
     * Called when a module is loaded successfully.
     */
    void onCompleted();

    /**
     * Called when there was an error in loading a module.
     * Please refer to the error code description in {@code ModuleLoadError} when the error occurs
     *
     * @param errorCode Internal error code
     */
    void onFailed(int errorCode);
}
