package com.huawei.caas.messages.rcsutil.urlhttp;

/**
 * Status-free variant of the process listener, reporting only success, failure and progress.
 */
public interface IProcessCallback {
    /**
     * 成功回调
     */
    void onProcessSuccess();

    /**
     * 失败回调
     */
    void onProcessFailure();

    /**
     * 进度回调
     *
     * @param resMax resMax
     * @param resCurrent resCurrent
     */
    void onProcessProgress(int resMax, int resCurrent);
}
