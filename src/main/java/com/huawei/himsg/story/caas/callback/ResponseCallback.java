package com.huawei.himsg.story.caas.callback;

import android.os.Bundle;

/**
 * caas 请求回调
 */
public interface ResponseCallback {
    /**
     * 成功回调
     *
     * @param response 请求响应
     * @param bundle 扩展参数
     */
    void onSuccess(String response, Bundle bundle);

    /**
     * 失败回调
     */
    void onFailure();
}
