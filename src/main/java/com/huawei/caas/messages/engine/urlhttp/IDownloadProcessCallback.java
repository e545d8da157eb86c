package com.huawei.caas.messages.engine.urlhttp;

public interface IDownloadProcessCallback {
    /**
     * Reports a failed download with its status code.
     */
    void onProcessFailure(int i);

    void onProcessProgress(long j, long j2, int i);

    void onProcessSuccess(int i);
}
