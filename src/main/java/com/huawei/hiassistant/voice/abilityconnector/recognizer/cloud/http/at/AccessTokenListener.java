package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

/**
 * access token 监听
 */
public interface AccessTokenListener {
    /**
     * 获取 AccessToken 失败返回
     *
     * @param error 错误信息
     */
    void onFailed(ErrorInfo error);

    /**
     * 获取 AccessToken返回
     *
     * @param accessToken accessToken
     */
    void onSuccess(String accessToken);
}
