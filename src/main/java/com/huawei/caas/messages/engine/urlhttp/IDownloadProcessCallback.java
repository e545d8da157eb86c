/*
 * Declares how a download reports failure status, per-content byte progress, and success code.
 */
package com.huawei.caas.messages.engine.urlhttp;

public interface IDownloadProcessCallback {
    void onProcessFailure(int statusCode);

    void onProcessProgress(long fileTotalLength, long hasReadLength, int contentIndex);

    void onProcessSuccess(int responseCode);
}
