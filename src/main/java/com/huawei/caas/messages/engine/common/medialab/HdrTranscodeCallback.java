package com.huawei.caas.messages.engine.common.medialab;

import android.net.Uri;

/**
 * hdr转码回调
 */
public interface HdrTranscodeCallback {
    /**
     * 转码完成回调
     *
     * @param uri 输入uri
     * @param resultFile 输出路径
     */
    void onFinish(Uri uri, Uri resultFile);

    /**
     * 转码进度更新回调
     *
     * @param index 当前进度
     * @param sumCount 总数
     */
    void onUpdate(int index, int sumCount);

    /**
     * 转码失败回调
     *
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onError(int errorCode, String message);
}
