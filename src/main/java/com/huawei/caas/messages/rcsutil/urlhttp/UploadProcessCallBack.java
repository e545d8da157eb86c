package com.huawei.caas.messages.rcsutil.urlhttp;

/**
 * 上传回调态
 */
public interface UploadProcessCallBack {
    /**
     * onProcessSuccess.
     *
     * @param code code
     */
    void onProcessSuccess(int code);

    /**
     * onProcessFailure.
     *
     * @param code code
     */
    void onProcessFailure(int code);

    /**
     * onProcessProgress.
     *
     * @param uploadSize 文件size
     * @param progress 进度
     */
    void onProcessProgress(int uploadSize, int progress);
}
