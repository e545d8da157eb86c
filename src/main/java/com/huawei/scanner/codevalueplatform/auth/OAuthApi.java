package com.huawei.scanner.codevalueplatform.auth;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 鉴权平台API
 */
public interface OAuthApi {
    /**
     * 获取应用鉴权信息
     *
     * @param params 请求参数
     * @return Flowable
     */
    @GET("rest.php?")
    Flowable<OAuthResponse> getOAuthInfo(@QueryMap Map<String, String> params);
}
