package com.huawei.caas.messages.rcsutil.urlhttp;

/**
 * Download listener carrying HTTP status codes; progress reports the total, the current amount and
 * the percentage.
 */
public interface IDownloadProcessCallback {
    /**
     * 下载成功回调
     *
     * @param statusCode statusCode
     */
    void onProcessSuccess(int statusCode);

    /**
     * 下载失败回调
     *
     * @param statusCode statusCode
     */
    void onProcessFailure(int statusCode);

    /**
     * 下载进度回调
     *
     * @param resMax resMax
     * @param resCurrent resCurrent
     * @param percentage percentage
     */
    void onProcessProgress(int resMax, int resCurrent, int percentage);
}
