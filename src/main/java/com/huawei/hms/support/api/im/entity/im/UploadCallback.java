package com.huawei.hms.support.api.im.entity.im;

/**
 * 上传回调接口
 */
public interface UploadCallback {
    /**
     * 进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 成功
     *
     * @param messageItem 消息
     */
    void onSuccess(MessageItem messageItem);

    /**
     * 失败
     *
     * @param errorCode errorCode
     * @param errorInfo errorInfo
     */
    void onFailed(int errorCode, String errorInfo);
}
