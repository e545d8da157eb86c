/*
 * Reports a download's progress, its resulting file URI on success, or an error code and message
 * on failure.
 */
package com.huawei.hms.support.api.im.entity.im;

public interface DownloadCallback {
    void onFailed(int errorCode, String errorMessage);

    void onProgress(int progress);

    void onSuccess(String fileUri);
}
