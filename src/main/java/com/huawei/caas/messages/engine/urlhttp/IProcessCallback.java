package com.huawei.caas.messages.engine.urlhttp;

/**
 * IProcessCallback
 */
public interface IProcessCallback {
    /**
     * callback when process success
     *
     */
    void onProcessSuccess();

    /**
     * callback when process failure
     *
     */
    void onProcessFailure();

    /**
     * callback when process progress
     *
     */
    void onProcessProgress(int total, int current);
}
